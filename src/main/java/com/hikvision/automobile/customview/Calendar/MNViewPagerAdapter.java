/*
 * Builds the calendar's month pages on demand. Each position parses its month string into a
 * Calendar and makes a new MNCalendarMonthPagerView that gets the adapter's selected day, record
 * list and click listener. The adapter caches no page: the pager adds each page when it is
 * instantiated and removes it when it is destroyed, so a page that comes back into range is built
 * again from its month string.
 */
package com.hikvision.automobile.customview.Calendar;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.hikvision.automobile.utils.DateTimeUtil;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * A page for each month of the list ("yyyy-M" entries, oldest first).
 */
public class MNViewPagerAdapter extends PagerAdapter {
    private Context mContext;
    /**
     * Passed unchanged to every page this adapter builds.
     */
    private Calendar mSelectedCalendar;
    private ArrayList<String> mMonthList;
    /**
     * Handed to each page as it is built; a page that already exists gets new records only through
     * its own updateEventData.
     */
    private ArrayList<MNCalendarRecordModel> mRecordData;
    private OnCalendarItemClickListener mOnCalendarItemClickListener;

    public MNViewPagerAdapter(Context context, Calendar selectedCalendar, ArrayList<String> monthList,
                              ArrayList<MNCalendarRecordModel> recordData,
                              OnCalendarItemClickListener onCalendarItemClickListener) {
        mContext = context;
        mSelectedCalendar = selectedCalendar;
        mMonthList = monthList;
        mRecordData = recordData;
        mOnCalendarItemClickListener = onCalendarItemClickListener;
    }

    @Override
    public int getCount() {
        return mMonthList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key returned by instantiateItem is the page view itself, so comparing identity is
        // enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Calendar month = Calendar.getInstance();
        // Only the year and month of the parsed date matter, because the page moves its copy to
        // the first of the month.
        month.setTime(DateTimeUtil.getDateByYYYYMM(mMonthList.get(position)));
        MNCalendarMonthPagerView view = new MNCalendarMonthPagerView(mContext, month, mSelectedCalendar,
                mRecordData, mOnCalendarItemClickListener);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
