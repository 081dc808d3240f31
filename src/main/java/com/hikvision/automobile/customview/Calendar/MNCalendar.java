/*
 * Month-by-month calendar view that pages through the months spanned by a list of records.
 * setEventData reads the first and last record dates as bounds, fills mMonthList with "year-month"
 * strings, builds a new pager adapter and jumps to the last month. Paging by swipe or by the
 * previous/next buttons goes through onPageSelected, which resets mCurrentCalendar, the title and
 * which buttons are enabled. setSelectedCalendar and setOnCalendarItemClickListener only store
 * values, so they must be called before setEventData to reach the adapter.
 */
package com.hikvision.automobile.customview.Calendar;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hikvision.automobile.R;
import com.hikvision.automobile.utils.DateTimeUtil;
import com.hikvision.automobile.utils.HikLog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * simple custom view thats calendar.
 * <p/>
 */

public class MNCalendar extends LinearLayout implements View.OnClickListener {
    private static final String TAG = MNCalendar.class.getSimpleName();
    private Context mContext;
    private TextView tvTitle;
    private Calendar mSelectedCalendar;
    /**
     * Holds the moment of construction, so the title shows today's month until a page is selected.
     */
    private Calendar mCurrentCalendar = Calendar.getInstance();
    /**
     * setEventData replaces this list and turns a null argument into an empty list.
     */
    private ArrayList<MNCalendarRecordModel> mRecordData = new ArrayList<>();

    private ViewPager vpCalendar;
    /**
     * Kept so the previous listener can be removed when the adapter is rebuilt.
     */
    private ViewPager.OnPageChangeListener mPageChangeListener;
    private OnCalendarItemClickListener mOnCalendarItemClickListener;

    /**
     * 显示日历最小月份
     */
    private int mMinMonth;
    /**
     * 显示日历最小年份
     */
    private int mMinYear;
    /**
     * 显示日历最大月份
     */
    private int mMaxMonth;
    /**
     * 显示日历最大年份
     */
    private int mMaxYear;
    /**
     * 包含所有月份的一个集合，存放格式为：2017-10，2017-11...
     */
    private ArrayList<String> mMonthList;

    private ImageButton ibPrevious, ibNext;

    public MNCalendar(Context context) {
        this(context, null);
    }

    public MNCalendar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MNCalendar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    private void init() {
        initViews();
    }

    private void initViews() {
        // inflate attaches the layout to this view, and every findViewById below depends on it.
        inflate(mContext, R.layout.mn_layout_calendar, this);

        //日历标题
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText(DateTimeUtil.getYYYYMMByDate(getCurrentDate()));

        vpCalendar = (ViewPager) findViewById(R.id.vp_calendar);
        ibPrevious = (ImageButton) findViewById(R.id.ib_previous);
        ibPrevious.setOnClickListener(this);
        ibNext = (ImageButton) findViewById(R.id.ib_next);
        ibNext.setOnClickListener(this);
    }

    private void initViewPagerAdapter() {
        // The adapter gets the month list, records, selected calendar and listener as they are
        // now; later setter calls do not reach it until the next setEventData.
        MNViewPagerAdapter pagerAdapter = new MNViewPagerAdapter(mContext, mSelectedCalendar, mMonthList, mRecordData, mOnCalendarItemClickListener);
        vpCalendar.setAdapter(pagerAdapter);
        // Removing the old listener first keeps repeated setEventData calls from stacking
        // listeners, each of which would redo the title and button work.
        if (mPageChangeListener != null) {
            vpCalendar.removeOnPageChangeListener(mPageChangeListener);
        }
        mPageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Entries look like "2017-9", with the month not zero-padded, so splitting on "-"
                // gives the year and the 1-based month.
                String monthStr = mMonthList.get(position);
                int year = Integer.parseInt(monthStr.split("-")[0]);
                int month = Integer.parseInt(monthStr.split("-")[1]);
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(DateTimeUtil.getDateByYYYYMM(year + "-" + month));
                mCurrentCalendar = calendar;
                tvTitle.setText(DateTimeUtil.getYYYYMMByDate(getCurrentDate()));

                // Previous is disabled on the first page and next on the last; with a single month
                // both are off.
                if (mMonthList.size() > 1) {
                    if (position == 0) {
                        //第一个位置
                        ibNext.setEnabled(true);
                        ibPrevious.setEnabled(false);
                    } else if (position == mMonthList.size() - 1) {
                        //最后一个位置
                        ibNext.setEnabled(false);
                        ibPrevious.setEnabled(true);
                    } else {
                        ibNext.setEnabled(true);
                        ibPrevious.setEnabled(true);
                    }
                } else {
                    //只有一页
                    ibNext.setEnabled(false);
                    ibPrevious.setEnabled(false);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };
        vpCalendar.addOnPageChangeListener(mPageChangeListener);
    }

    private void setCurrentPager() {
        // Opens on the newest month. Moving there fires onPageSelected, which sets the title and
        // buttons. With one page the pager is already at index 0, and ViewPager fires no selection
        // for the page already showing, so both buttons are turned off here.
        vpCalendar.setCurrentItem(mMonthList.size() - 1);
        if (mMonthList.size() == 1) {
            ibNext.setEnabled(false);
            ibPrevious.setEnabled(false);
        }
    }

    public void setSelectedCalendar(Calendar calendar) {
        mSelectedCalendar = calendar;
    }

    public void setOnCalendarItemClickListener(OnCalendarItemClickListener onCalendarItemClickListener) {
        mOnCalendarItemClickListener = onCalendarItemClickListener;
    }

    public void setEventData(ArrayList<MNCalendarRecordModel> recordData) {
        mRecordData = recordData;

        if (mRecordData == null) {
            mRecordData = new ArrayList<>();
        }

        // With an empty list the bounds keep their earlier values, which are zero before any data
        // has been set.
        if (mRecordData.size() > 0) {

            Calendar calendar = Calendar.getInstance();
            // The first record gives the start month and the last record gives the end month;
            // Calendar.MONTH is 0-based, hence the +1.
            calendar.setTime(mRecordData.get(0).getRecordDate());
            mMinMonth = calendar.get(Calendar.MONTH) + 1;
            mMinYear = calendar.get(Calendar.YEAR);

            HikLog.infoLog(TAG, "mMinMonth = " + mMinMonth);
            HikLog.infoLog(TAG, "mMinYear = " + mMinYear);

            calendar.setTime(mRecordData.get(mRecordData.size() - 1).getRecordDate());
            mMaxMonth = calendar.get(Calendar.MONTH) + 1;
            mMaxYear = calendar.get(Calendar.YEAR);

            HikLog.infoLog(TAG, "mMaxMonth = " + mMaxMonth);
            HikLog.infoLog(TAG, "mMaxYear = " + mMaxYear);
        }

        mMonthList = new ArrayList<>();

        // Example: bounds 2017-11 and 2018-2 give "2017-11", "2017-12", "2018-1", "2018-2". Any
        // year between the two adds all twelve months.
        if (mMinYear == mMaxYear) {
            for (int i = mMinMonth; i <= mMaxMonth; i++) {
                mMonthList.add(mMinYear + "-" + i);
            }
        } else {
            for (int i = mMinYear; i <= mMaxYear; i++) {
                if (i == mMinYear) {
                    for (int j = mMinMonth; j <= 12; j++) {
                        mMonthList.add(mMinYear + "-" + j);
                    }
                } else if (i == mMaxYear) {
                    for (int j = 1; j <= mMaxMonth; j++) {
                        mMonthList.add(mMaxYear + "-" + j);
                    }
                } else {
                    for (int j = 1; j <= 12; j++) {
                        mMonthList.add(i + "-" + j);
                    }
                }
            }
        }

        // Both calls read mMonthList, so they must run after it is filled.
        initViewPagerAdapter();
        setCurrentPager();

        //更新每个Pager数据
        for (int i = 0; i < vpCalendar.getChildCount(); i++) {
            MNCalendarMonthPagerView view = (MNCalendarMonthPagerView) vpCalendar.getChildAt(i);
            if (view != null) {
                view.updateEventData(recordData);
            }
        }
    }

    public Date getCurrentDate() {
        return mCurrentCalendar.getTime();
    }

    public void setNextMonth() {
        // ViewPager clamps the index to its page range, so at either end the call leaves the page
        // as it is.
        vpCalendar.setCurrentItem(vpCalendar.getCurrentItem() + 1);
    }

    public void setLastMonth() {
        vpCalendar.setCurrentItem(vpCalendar.getCurrentItem() - 1);
    }

    @Override
    public void onClick(View v) {
        // Both buttons share this listener, and the view id tells which one was pressed.
        int id = v.getId();
        if (id == R.id.ib_previous) {

            setLastMonth();

        } else if (id == R.id.ib_next) {

            setNextMonth();

        }
    }
}
