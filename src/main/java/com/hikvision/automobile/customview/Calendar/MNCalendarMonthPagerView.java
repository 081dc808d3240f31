package com.hikvision.automobile.customview.Calendar;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * One month page of the calendar: six weeks of day cells, seven to a row, starting on the Sunday
 * on or before the first of the month. Cells of the neighbouring months are hidden by the adapter
 * but keep their place, so each day stands under its weekday.
 */
public class MNCalendarMonthPagerView extends RecyclerView {
    private MNCalendarAdapter mAdapter;

    public MNCalendarMonthPagerView(Context context, Calendar currentCalendar, Calendar selectedCalendar,
                                    ArrayList<MNCalendarRecordModel> recordData,
                                    OnCalendarItemClickListener onCalendarItemClickListener) {
        super(context);
        setLayoutManager(new GridLayoutManager(context, 7));
        Calendar day = (Calendar) currentCalendar.clone();
        day.set(Calendar.DAY_OF_MONTH, 1);
        day.add(Calendar.DAY_OF_MONTH, Calendar.SUNDAY - day.get(Calendar.DAY_OF_WEEK));
        ArrayList<Date> days = new ArrayList<>();
        for (int i = 0; i < 42; i++) {
            days.add(day.getTime());
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        mAdapter = new MNCalendarAdapter(context, days, recordData, currentCalendar, selectedCalendar);
        mAdapter.setOnCalendarItemClickListener(onCalendarItemClickListener);
        setAdapter(mAdapter);
    }

    public void updateEventData(ArrayList<MNCalendarRecordModel> recordData) {
        mAdapter.updateEventData(recordData);
    }
}
