/*
 * Grid adapter that draws one day cell per Date in mData and styles it from the record list,
 * today's date and the selected date. Each date comparison goes through DateTimeUtil's
 * year-month-day strings. Tapping a day that has a record reports the date to the listener, stores
 * it in selectedCalendar and redraws the grid so only the new selection shows its background.
 * Dates whose month differs from currentCalendar's month are hidden.
 */
package com.hikvision.automobile.customview.Calendar;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.hikvision.automobile.R;
import com.hikvision.automobile.utils.DateTimeUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class MNCalendarAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private ArrayList<Date> mData;
    private ArrayList<MNCalendarRecordModel> mRecordData;
    private Calendar currentCalendar;
    private Calendar selectedCalendar;
    private OnCalendarItemClickListener onCalendarItemClickListener;

    public void setOnCalendarItemClickListener(OnCalendarItemClickListener onCalendarItemClickListener) {
        this.onCalendarItemClickListener = onCalendarItemClickListener;
    }

    /**
     * currentCalendar decides which month is shown; dates in data from other months are hidden
     * when bound.
     */
    public MNCalendarAdapter(Context context, ArrayList<Date> data, ArrayList<MNCalendarRecordModel> eventData, Calendar currentCalendar, Calendar selectedCalendar) {
        mContext = context;
        mData = data;
        mRecordData = eventData;
        this.currentCalendar = currentCalendar;
        this.selectedCalendar = selectedCalendar;
    }

    /**
     * Replaces the records and redraws every cell.
     */
    public void updateEventData(ArrayList<MNCalendarRecordModel> mEventData) {
        mRecordData = mEventData;
        notifyDataSetChanged();
    }

    /**
     * Only stores the calendar, which takes effect at the next bind; updateSelectedCalendar also
     * redraws.
     */
    public void setSelectedCalendar(Calendar selectedCalendar) {
        this.selectedCalendar = selectedCalendar;
    }

    public void updateSelectedCalendar(Calendar selectedCalendar) {
        this.selectedCalendar = selectedCalendar;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.mn_item_calendar, parent, false);

        return new MyViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof MyViewHolder) {
            MyViewHolder myViewHolder = (MyViewHolder) holder;
            final Date datePosition = mData.get(position);
            String position_yyyy_MM_dd = DateTimeUtil.getYYYYMMDDByDate(datePosition);

            // Holders are reused, so the background here, and the visibility and colour below, are
            // reset on every bind instead of being kept from an earlier date.
            myViewHolder.ivBg.setVisibility(View.GONE);
            myViewHolder.tvDay.setText(String.valueOf(datePosition.getDate()));

            boolean hasRecord = false;
            // Linear scan for each cell that stops at the first record on the same calendar day;
            // time of day is ignored.
            if (this.mRecordData != null && this.mRecordData.size() > 0) {
                for (int i = 0; i < this.mRecordData.size(); i++) {
                    MNCalendarRecordModel mnCalendarRecordModel = this.mRecordData.get(i);
                    Date recordDate = mnCalendarRecordModel.getRecordDate();
                    String event_yyyy_MM_dd = DateTimeUtil.getYYYYMMDDByDate(recordDate);
                    if (event_yyyy_MM_dd.equals(position_yyyy_MM_dd)) {
                        hasRecord = true;
                        break;
                    }
                }
            }

            if (hasRecord) {
                //有回放数据
                myViewHolder.ivRecord.setVisibility(View.VISIBLE);
                // A disabled view receives no clicks, so only days with records can be selected.
                myViewHolder.itemView.setEnabled(true);
                myViewHolder.tvDay.setTextColor(ContextCompat.getColor(mContext, R.color.color_6c7381));
            } else {
                //无回放数据
                myViewHolder.ivRecord.setVisibility(View.INVISIBLE);
                myViewHolder.itemView.setEnabled(false);
                myViewHolder.tvDay.setTextColor(ContextCompat.getColor(mContext, R.color.color_cccccc));
            }

            Date currentDate = currentCalendar.getTime();
            // Only month numbers are compared (Date.getMonth is 0-based). GONE cells take up no
            // space in the grid.
            if (datePosition.getMonth() != currentDate.getMonth()) {
                //不是当前月份的天数，不显示
                myViewHolder.itemView.setVisibility(View.GONE);
            } else {
                myViewHolder.itemView.setVisibility(View.VISIBLE);
            }

            Date nowDate = new Date();
            String now_yyyy_MM_dd = DateTimeUtil.getYYYYMMDDByDate(nowDate);
            //当前日期
            if (now_yyyy_MM_dd.equals(position_yyyy_MM_dd)) {
                myViewHolder.tvDay.setTextColor(ContextCompat.getColor(mContext, R.color.color_27afdf));
            }

            //选择日期
            if (selectedCalendar != null) {
                Date selectedDate = selectedCalendar.getTime();
                String selected_yyyy_MM_dd = DateTimeUtil.getYYYYMMDDByDate(selectedDate);
                if (selected_yyyy_MM_dd.equals(position_yyyy_MM_dd)) {
                    myViewHolder.ivBg.setVisibility(View.VISIBLE);
                    myViewHolder.tvDay.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                }
            }

            myViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Looks up the date by the position captured when the cell was bound.
                    Date datePosition = mData.get(position);

                    if (onCalendarItemClickListener != null) {
                        onCalendarItemClickListener.onClick(datePosition);
                    }

                    // A Calendar is created on the first tap when none was supplied; otherwise
                    // setTime changes the object that was passed in, so any holder of that
                    // reference sees the new date.
                    if (selectedCalendar == null) {
                        selectedCalendar = Calendar.getInstance();
                    }
                    selectedCalendar.setTime(datePosition);
                    notifyItemChanged(position);
                    // A full redraw is needed so the previously selected cell loses its
                    // background; notifyItemChanged alone would refresh only this cell.
                    notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    private static class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivBg;
        private TextView tvDay;
        private ImageView ivRecord;

        MyViewHolder(View itemView) {
            super(itemView);
            ivBg = (ImageView) itemView.findViewById(R.id.iv_bg);
            tvDay = (TextView) itemView.findViewById(R.id.tv_day);
            ivRecord = (ImageView) itemView.findViewById(R.id.iv_record);
        }
    }
}
