package com.hikvision.automobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hikvision.automobile.R;
import com.hikvision.automobile.model.OptionsModel;

import java.util.List;

/**
 * Rows of ParamsListActivity: the option's name, and a check mark on the option whose status is
 * set. The list is the caller's own, so its status changes show after notifyDataSetChanged.
 */
public class ParamListAdapter extends BaseAdapter {

    private Context mContext;
    private List<OptionsModel> mDataList;

    public ParamListAdapter(Context context, List<OptionsModel> dataList) {
        mContext = context;
        mDataList = dataList;
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_params_list, parent, false);
            viewHolder.tvParam = (TextView) convertView.findViewById(R.id.tv_param);
            viewHolder.ivChecked = (ImageView) convertView.findViewById(R.id.iv_checked);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        OptionsModel option = mDataList.get(position);
        viewHolder.tvParam.setText(option.getOptionName());
        // A recycled row keeps the mark of the row it showed before, so both cases are set.
        viewHolder.ivChecked.setVisibility(option.isStatus() ? View.VISIBLE : View.GONE);
        return convertView;
    }

    private static class ViewHolder {
        TextView tvParam;
        ImageView ivChecked;
    }
}
