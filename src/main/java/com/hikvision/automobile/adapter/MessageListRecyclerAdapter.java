/*
 * Binds each GetMessageBO into an item_message_list row, showing its creation time formatted by
 * DateTimeUtil, its title, its content and its message type as text. If a listener has been set, a
 * click on a row is forwarded to it with the row's adapter position.
 */
package com.hikvision.automobile.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hikvision.automobile.R;
import com.hikvision.automobile.model.httpbo.GetMessageBO;
import com.hikvision.automobile.utils.DateTimeUtil;

import java.util.List;

public class MessageListRecyclerAdapter extends RecyclerView.Adapter<MessageListRecyclerAdapter.ViewHolder> {

    private LayoutInflater mInflater;

    private Context mContext;

    /**
     * Kept by reference, so the row count follows this list's current size.
     */
    private List<GetMessageBO> mData;

    private OnItemClickListener mListener;

    public MessageListRecyclerAdapter(Context context, List<GetMessageBO> data) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        this.mData = data;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = mInflater.inflate(R.layout.item_message_list, viewGroup, false);
        return new ViewHolder(itemView);
    }

    /**
     * The click listener is attached only when one is already set at bind time. A listener set
     * later reaches only rows bound after that.
     */
    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        GetMessageBO getMessageBO = mData.get(position);
        viewHolder.tvCreateTime.setText(DateTimeUtil.getYYYYMMDDHHMMSSByTime(getMessageBO.getCreateTime()));
        viewHolder.tvMessageTitle.setText(getMessageBO.getTitle());
        viewHolder.tvMessageContent.setText(getMessageBO.getContent());
        // String.valueOf turns the type into text. An int passed straight to setText would be read
        // as a string resource id.
        viewHolder.tvMessageType.setText(String.valueOf(getMessageBO.getMessageType()));
        if (mListener != null) {
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Uses the position captured when the row was bound.
                    mListener.onItemClicked(view, position);
                }
            });
        }
    }

    /**
     * Looks up the four text views once per row so rebinding does not search the layout again.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvCreateTime;

        TextView tvMessageTitle;

        TextView tvMessageContent;

        TextView tvMessageType;

        ViewHolder(View itemView) {
            super(itemView);
            tvCreateTime = itemView.findViewById(R.id.tv_create_time);
            tvMessageTitle = itemView.findViewById(R.id.tv_message_title);
            tvMessageContent = itemView.findViewById(R.id.tv_message_content);
            tvMessageType = itemView.findViewById(R.id.tv_message_type);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }

    /**
     * Callback for row clicks, receiving the clicked view and its bound position.
     */
    public interface OnItemClickListener {
        void onItemClicked(View view, int position);
    }
}
