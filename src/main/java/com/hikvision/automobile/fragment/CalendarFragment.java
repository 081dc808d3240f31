/*
 * Shows a bottom-anchored dialog with a month calendar in which days that have recordings are
 * marked. It keeps the last day the user tapped, and the host reads it through getSelectedDate.
 * Both buttons dismiss the dialog and then pass the clicked view on to the host activity, if the
 * host is a View.OnClickListener. On dismissal, a time-axis playback host gets setDateEnabled.
 */
package com.hikvision.automobile.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.hikvision.automobile.R;
import com.hikvision.automobile.activity.TimeAxisPlaybackActivity;
import com.hikvision.automobile.activity.TimeAxisPlaybackRemoteActivity;
import com.hikvision.automobile.customview.Calendar.MNCalendar;
import com.hikvision.automobile.customview.Calendar.MNCalendarRecordModel;
import com.hikvision.automobile.customview.Calendar.OnCalendarItemClickListener;
import com.hikvision.automobile.utils.DateTimeUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * 选择日历对话框Fragment
 */
public class CalendarFragment extends AbsDialogFragment {

    public static final String PARAM_SELECTED_DATE = "selected_date";
    public static final String PARAM_RECORD_DATE_LIST = "record_date_list";
    private MNCalendar mCalendarView;
    private Date mSelectedDate;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@Nullable View convertView, LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Reuses a view passed in; otherwise it inflates the layout without attaching it to the
        // container.
        return convertView == null ? inflater.inflate(R.layout.fragment_calendar, container, false) : convertView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.findViewById(R.id.btn_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The host receives the button view itself, so it can tell sure from cancel by the
                // view.
                dismiss();
                if (getActivity() != null && getActivity() instanceof View.OnClickListener) {
                    ((View.OnClickListener) getActivity()).onClick(v);
                }
            }
        });
        view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (getActivity() != null && getActivity() instanceof View.OnClickListener) {
                    ((View.OnClickListener) getActivity()).onClick(v);
                }
            }
        });

        mCalendarView = (MNCalendar) view.findViewById(R.id.calendar_view);
        // PARAM_SELECTED_DATE must be a string that getDateByYYYYMMDD can parse. It sets both the
        // initial highlight and the value returned until a day is tapped.
        String selectedDate = getArguments().getString(PARAM_SELECTED_DATE);
        Calendar selectedCalendar = Calendar.getInstance();
        mSelectedDate = DateTimeUtil.getDateByYYYYMMDD(selectedDate);
        selectedCalendar.setTime(mSelectedDate);
        mCalendarView.setSelectedCalendar(selectedCalendar);
        mCalendarView.setOnCalendarItemClickListener(new OnCalendarItemClickListener() {
            @Override
            public void onClick(Date date) {
                // Only records the date. The host gets it later through getSelectedDate.
                mSelectedDate = date;
            }
        });
        // Each date string becomes a record model, and the calendar marks that day. A null or
        // empty list leaves no day marked.
        ArrayList<String> recordDateList = getArguments().getStringArrayList(PARAM_RECORD_DATE_LIST);
        if (recordDateList != null && recordDateList.size() > 0) {
            ArrayList<MNCalendarRecordModel> dates = new ArrayList<>();
            for (String dateString : recordDateList) {
                MNCalendarRecordModel calendarModel = new MNCalendarRecordModel();
                calendarModel.setRecordDate(DateTimeUtil.getDateByYYYYMMDD(dateString));
                dates.add(calendarModel);
            }
            mCalendarView.setEventData(dates);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Configures the dialog window: the background is removed, the dim is set to 0.8, and the
        // window fills the width and height, anchored to the bottom.
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(null);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.dimAmount = 0.8f;
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);
    }

    /**
     * Cancel does not reset this value, so it still holds the last tapped or initial date.
     */
    public Date getSelectedDate() {
        return mSelectedDate;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Any other host gets no call on dismissal.
        if (mActivity instanceof TimeAxisPlaybackActivity) {
            ((TimeAxisPlaybackActivity)mActivity).setDateEnabled();
        } else if (mActivity instanceof TimeAxisPlaybackRemoteActivity) {
            ((TimeAxisPlaybackRemoteActivity)mActivity).setDateEnabled();
        }
    }
}
