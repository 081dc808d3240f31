/*
 * Lets the user view and edit a device's daylight saving rule: on/off, start and end as month,
 * week of month, weekday and time, and a bias in minutes. CalverelApi.isNewProtocol() picks the
 * transport each time. The new protocol uses TimeApi callbacks. The old one sends numbered
 * AmbaUtil requests and gets replies through receiverMessage, which reposts them to handleMessage.
 * On every resume the current rule is fetched, and both reply paths feed getDaylightTimeSuccess,
 * which fills the shared fields and labels. Picker dialogs edit those same fields, and the commit
 * button sends them; a confirmed save returns a result and finishes.
 */
package com.hikvision.automobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calverel.library.CalverelApi;
import com.calverel.library.api.TimeApi;
import com.calverel.library.listener.CalverelResponseListener;
import com.calverel.library.model.bo.BaseBO;
import com.calverel.library.model.bo.GetDaylightTimeBO;
import com.calverel.library.model.dto.SetDaylightTimeDTO;
import com.hikvision.automobile.R;
import com.hikvision.automobile.base.BaseActivity;
import com.hikvision.automobile.listener.AmbaListener;
import com.hikvision.automobile.utils.AmbaUtil;
import com.hikvision.automobile.utils.HikLog;
import com.calverel.library.util.WeakReferenceHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements AmbaListener to receive old-protocol replies, and WeakReferenceHandler.IHandler so
 * mHandler can call handleMessage with them.
 */
public class SummerTimeActivity extends BaseActivity implements AmbaListener, WeakReferenceHandler.IHandler {

    private static final String TAG = SummerTimeActivity.class.getSimpleName();

    /**
     * Extra keys for the result Intent built in setDaylightTimeSuccess.
     */
    public static final String PARAM_TYPE = "param_type";
    public static final String PARAM_PARAM = "param_param";

    private ToggleButton tbSummerEnable;
    private TextView tvStartDate;
    private TextView tvEndDate;
    private TextView tvBias;
    /**
     * 1 when daylight saving is on, 0 when off; filled from the device on load and from the toggle
     * on commit.
     */
    private int enable;
    /**
     * The start rule as raw protocol values: month 1..12, week 1..6, day 0..6 (old) or 1..7 (new),
     * hour 0..23, minute 0..59. Month and week are 0 until something is loaded, and the dialogs
     * treat that as 1.
     */
    private int month1;
    private int week1;
    private int day1;
    private int hour1;
    private int minute1;
    /**
     * The end rule, with the same ranges and defaults as the start fields.
     */
    private int month2;
    private int week2;
    private int day2;
    private int hour2;
    private int minute2;
    /**
     * Bias in minutes. When picked it is a multiple of 30 from 30 to 180; 0 only comes from the
     * device and is shown as the minute_0 label.
     */
    private int bias;

    /**
     * Strings sent on commit: dates as "m<month>.<week>.<day>" and times as "H:M" with no zero
     * padding. For example, March, week 2, day 1 at 2:05 becomes "m3.2.1" and "2:5". They stay
     * null until a load or a dialog confirm sets them.
     */
    private String mStartDate;
    private String mStartTime;
    private String mEndDate;
    private String mEndTime;

    /**
     * Label tables indexed by zero-based position: month[m-1], week[w-1], day for Sunday-first old
     * days, dayNew for Monday-first new days, and dst[bias/30-1].
     */
    private String [] month;
    private String [] week;
    private String [] day;
    private String [] dayNew;
    private String [] dst;
    /**
     * Reposts listener callbacks to handleMessage while referring to the activity only weakly.
     */
    private final WeakReferenceHandler<SummerTimeActivity> mHandler =
            new WeakReferenceHandler<>(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The label arrays are built here, before any listener, because every dialog and
        // formDateString index into them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_summer_time);
        initTitleBar(getString(R.string.dst));

        month = new String[] {
                getString(R.string.january),
                getString(R.string.february),
                getString(R.string.march),
                getString(R.string.april),
                getString(R.string.may),
                getString(R.string.june),
                getString(R.string.july),
                getString(R.string.august),
                getString(R.string.september),
                getString(R.string.october),
                getString(R.string.november),
                getString(R.string.december)
        };

        week = new String[] {
                getString(R.string.first_week),
                getString(R.string.second_week),
                getString(R.string.third_week),
                getString(R.string.fourth_week),
                getString(R.string.fifth_week),
                getString(R.string.sixth_week)
        };

        day = new String[] {
                getString(R.string.sunday),
                getString(R.string.monday),
                getString(R.string.tuesday),
                getString(R.string.wednesday),
                getString(R.string.thursday),
                getString(R.string.friday),
                getString(R.string.saturday)
        };

        dayNew = new String[] {
                getString(R.string.monday),
                getString(R.string.tuesday),
                getString(R.string.wednesday),
                getString(R.string.thursday),
                getString(R.string.friday),
                getString(R.string.saturday),
                getString(R.string.sunday)
        };

        dst = new String[] {
                getString(R.string.minute_30),
                getString(R.string.minute_60),
                getString(R.string.minute_90),
                getString(R.string.minute_120),
                getString(R.string.minute_150),
                getString(R.string.minute_180)
        };

        tbSummerEnable = (ToggleButton) findViewById(R.id.tb_summer_enable);
        tvStartDate = (TextView) findViewById(R.id.tv_start_date);
        tvEndDate = (TextView) findViewById(R.id.tv_end_date);
        tvBias = (TextView) findViewById(R.id.tv_bias);


        // Start-date dialog: five pickers for month, week, weekday, hour and minute, seeded from
        // the start fields and written back only on confirm.
        findViewById(R.id.rl_start_date).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View view = LayoutInflater.from(SummerTimeActivity.this)
                        .inflate(R.layout.dialog_ok_cancel_with_number_picker_multi, null);
                showCustomDialog(view, R.style.CustomDialog, null, null, null, true);
                final NumberPicker numberPicker1 = (NumberPicker) view.findViewById(R.id.number_picker_1);
                final NumberPicker numberPicker2 = (NumberPicker) view.findViewById(R.id.number_picker_2);
                final NumberPicker numberPicker3 = (NumberPicker) view.findViewById(R.id.number_picker_3);
                final NumberPicker numberPicker4 = (NumberPicker) view.findViewById(R.id.number_picker_4);
                final NumberPicker numberPicker5 = (NumberPicker) view.findViewById(R.id.number_picker_5);

                // Picker values run from 1, so value v shows month[v-1]; the week picker follows
                // the same scheme with 1..6.
                numberPicker1.setDisplayedValues(month);
                numberPicker1.setMinValue(1);
                numberPicker1.setMaxValue(month.length);

                numberPicker2.setDisplayedValues(week);
                numberPicker2.setMinValue(1);
                numberPicker2.setMaxValue(6);

                // New protocol: Monday-first days numbered 1..7; old protocol: Sunday-first 0..6
                if(CalverelApi.getInstance().isNewProtocol()) {
                    numberPicker3.setDisplayedValues(dayNew);
                    numberPicker3.setMinValue(1);
                    numberPicker3.setMaxValue(7);
                } else {
                    numberPicker3.setDisplayedValues(day);
                    numberPicker3.setMinValue(0);
                    numberPicker3.setMaxValue(6);
                }

                // Only the maximum is set for hour and minute, so their range starts at the
                // picker's default minimum of 0.
                numberPicker4.setMaxValue(23);
                numberPicker5.setMaxValue(59);
                // Before any load, month1 and week1 are 0, which is outside the picker range, so
                // January and the first week are preselected instead.
                numberPicker1.setValue(month1 == 0 ? 1 : month1);
                numberPicker2.setValue(week1 == 0 ? 1 : week1);
                numberPicker3.setValue(day1);
                numberPicker4.setValue(hour1);
                numberPicker5.setValue(minute1);

                view.findViewById(R.id.dialog_cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissCustomDialog();
                    }
                });

                view.findViewById(R.id.dialog_confirm).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The raw picker values become both the wire strings and the stored
                        // fields, so a later commit sends exactly what was picked.
                        mStartDate = "m" + numberPicker1.getValue() + "." + numberPicker2.getValue() + "." + numberPicker3.getValue();
                        mStartTime = numberPicker4.getValue() + ":" + numberPicker5.getValue();
                        month1 = numberPicker1.getValue();
                        week1 = numberPicker2.getValue();
                        day1 = numberPicker3.getValue();
                        hour1 = numberPicker4.getValue();
                        minute1 = numberPicker5.getValue();
                        if(CalverelApi.getInstance().isNewProtocol()) {
                            // Formats the label from zero-based indexes; the new-protocol day is
                            // shifted down by one, so Monday (1) shows dayNew[0].
                            tvStartDate.setText(formDateString(month1 - 1, week1 - 1, day1 -1, hour1, minute1));
                        } else {
                            // Old-protocol days are already 0..6, so they index the Sunday-first
                            // day table directly.
                            tvStartDate.setText(formDateString(month1 - 1, week1 - 1, day1, hour1, minute1));
                        }
                        dismissCustomDialog();
                    }
                });
            }
        });

        // End-date dialog, identical to the start dialog but reading and writing the end fields
        // and the mEndDate and mEndTime strings.
        findViewById(R.id.rl_end_date).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View view = LayoutInflater.from(SummerTimeActivity.this)
                        .inflate(R.layout.dialog_ok_cancel_with_number_picker_multi, null);
                showCustomDialog(view, R.style.CustomDialog, null, null, null, true);
                final NumberPicker numberPicker1 = (NumberPicker) view.findViewById(R.id.number_picker_1);
                final NumberPicker numberPicker2 = (NumberPicker) view.findViewById(R.id.number_picker_2);
                final NumberPicker numberPicker3 = (NumberPicker) view.findViewById(R.id.number_picker_3);
                final NumberPicker numberPicker4 = (NumberPicker) view.findViewById(R.id.number_picker_4);
                final NumberPicker numberPicker5 = (NumberPicker) view.findViewById(R.id.number_picker_5);

                numberPicker1.setDisplayedValues(month);
                numberPicker1.setMinValue(1);
                numberPicker1.setMaxValue(month.length);

                numberPicker2.setDisplayedValues(week);
                numberPicker2.setMinValue(1);
                numberPicker2.setMaxValue(6);
                if(CalverelApi.getInstance().isNewProtocol()) {
                    numberPicker3.setDisplayedValues(dayNew);
                    numberPicker3.setMinValue(1);
                    numberPicker3.setMaxValue(7);
                } else {
                    numberPicker3.setDisplayedValues(day);
                    numberPicker3.setMinValue(0);
                    numberPicker3.setMaxValue(6);
                }
                numberPicker4.setMaxValue(23);
                numberPicker5.setMaxValue(59);
                // As with the start rule, a month or week of 0 (nothing loaded yet) is shown as 1.
                numberPicker1.setValue(month2 == 0 ? 1 : month2);
                numberPicker2.setValue(week2 == 0 ? 1 : week2);
                numberPicker3.setValue(day2);
                numberPicker4.setValue(hour2);
                numberPicker5.setValue(minute2);


                view.findViewById(R.id.dialog_cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissCustomDialog();
                    }
                });

                view.findViewById(R.id.dialog_confirm).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Stores the end rule in the same wire format and fields that
                        // setDaylightTimeSuccess and setDaylightTime later read.
                        mEndDate = "m" + numberPicker1.getValue() + "." + numberPicker2.getValue() + "." + numberPicker3.getValue();
                        mEndTime = numberPicker4.getValue() + ":" + numberPicker5.getValue();
                        month2 = numberPicker1.getValue();
                        week2 = numberPicker2.getValue();
                        day2 = numberPicker3.getValue();
                        hour2 = numberPicker4.getValue();
                        minute2 = numberPicker5.getValue();
                        if(CalverelApi.getInstance().isNewProtocol()) {
                            tvEndDate.setText(formDateString(month2 - 1, week2 - 1, day2 - 1, hour2, minute2));
                        } else {
                            tvEndDate.setText(formDateString(month2 - 1, week2 - 1, day2, hour2, minute2));
                        }
                        dismissCustomDialog();
                    }
                });
            }
        });

        // Bias dialog: picker value v stands for v*30 minutes, so 1..6 covers 30 to 180.
        findViewById(R.id.rl_bias).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View view = LayoutInflater.from(SummerTimeActivity.this)
                        .inflate(R.layout.dialog_ok_cancel_with_number_picker, null);
                showCustomDialog(view, R.style.CustomDialog, null, null, null, true);
                TextView titleView = (TextView) view.findViewById(R.id.tv_title);
                titleView.setText(getText(R.string.dst_bias));
                final NumberPicker numberPicker = (NumberPicker) view.findViewById(R.id.number_picker);

                numberPicker.setDisplayedValues(dst);
                numberPicker.setMinValue(1);
                numberPicker.setMaxValue(dst.length);

                // A bias of 0 has no picker entry, so the first entry (30 minutes) is preselected;
                // otherwise 90 minutes selects value 3.
                if(bias == 0) {
                    numberPicker.setValue(1);
                } else {
                    numberPicker.setValue(bias / 30);
                }

                view.findViewById(R.id.dialog_cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissCustomDialog();
                    }
                });

                view.findViewById(R.id.dialog_confirm).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // For example, value 4 stores 120 minutes and shows dst[3].
                        bias = numberPicker.getValue() * 30;
                        tvBias.setText(dst[numberPicker.getValue() - 1]);
                        dismissCustomDialog();
                    }
                });
            }
        });

        findViewById(R.id.btn_commit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle is read only here, so flipping it has no effect until commit.
                enable = tbSummerEnable.isChecked() ? 1 : 0;
                // Whichever transport is used, the screen closes only when its reply arrives: the
                // success callback for the new protocol, or message 112 for the old one.
                if(CalverelApi.getInstance().isNewProtocol()) {
                    setDaylightTime();
                } else {
                    // If nothing was loaded or picked, the date and time strings are still null
                    // when they are sent.
                    AmbaUtil.getInstance().sendRequestForSummerTime(String.valueOf(enable), mStartDate, mStartTime,
                            mEndDate, mEndTime, String.valueOf(bias));
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Settings are fetched again on every resume. On the old protocol the listener is
        // registered before request 105 is sent, so the reply cannot be missed.
        if(!CalverelApi.getInstance().isNewProtocol()) {
            addSubscribeList();
            AmbaUtil.getInstance().sendRequest(105, null, null);
        } else {
            getDaylightTime();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(!CalverelApi.getInstance().isNewProtocol()) {
            // Unregisters by TAG, the same key used in addSubscribeList, so no replies reach a
            // paused screen.
            AmbaUtil.getInstance().removeAmbaListener(TAG);
        }
    }

    private void addSubscribeList() {
        // 105 is the read reply and 112 the write acknowledgement, both handled in handleMessage.
        List<Integer> subscribeList = new ArrayList<>();
        subscribeList.add(105);
        subscribeList.add(112);
        AmbaUtil.getInstance().registerAmbaListener(TAG, subscribeList, this);
    }

    private void getDaylightTime() {
        TimeApi.getDaylightTime(new CalverelResponseListener<GetDaylightTimeBO>() {
            @Override
            public void onCalverelResponseSuccess(GetDaylightTimeBO dto) {
                // Removes the "m" prefix so "m3.2.1" becomes "3.2.1", which getDaylightTimeSuccess
                // splits on dots; the times are passed through unchanged.
                getDaylightTimeSuccess(dto.isDaylightEnabled(), dto.getBias(),
                        dto.getStartDate().replace("m", ""),
                        dto.getStartTime(),
                        dto.getEndDate().replace("m", ""),
                        dto.getEndTime());
            }

            @Override
            public void onCalverelResponseFailure(BaseBO failure) {
                // On failure the fields keep their previous values and the error message is shown
                // as a toast.
                showToastFailure(SummerTimeActivity.this, failure.getErrorMsg());
            }
        });
    }

    private void setDaylightTime() {
        // Copies the shared fields as they stand; the date strings keep their "m" prefix, matching
        // the format the device returns.
        SetDaylightTimeDTO  setDaylightTimeDTO = new SetDaylightTimeDTO();
        setDaylightTimeDTO.setDaylightEnabled(enable == 1);
        setDaylightTimeDTO.setBias(bias);
        setDaylightTimeDTO.setStartDate(mStartDate);
        setDaylightTimeDTO.setStartTime(mStartTime);
        setDaylightTimeDTO.setEndDate(mEndDate);
        setDaylightTimeDTO.setEndTime(mEndTime);
        TimeApi.setDaylightTime(setDaylightTimeDTO, new CalverelResponseListener<BaseBO>() {
            @Override
            public void onCalverelResponseSuccess(BaseBO dto) {
                setDaylightTimeSuccess();
            }

            @Override
            public void onCalverelResponseFailure(BaseBO failure) {
                showToastFailure(SummerTimeActivity.this, failure.getErrorMsg());
            }
        });
    }

    @Override
    public void receiverMessage(int msgID, String msg) {
        // Rather than acting on the listener call directly, it packs the message id and payload
        // into a Message and hands it to mHandler.
        Message message = Message.obtain();
        message.what = msgID;
        message.obj = msg;
        mHandler.sendMessage(message);
    }

    @Override
    public void handleMessage(@NonNull Message message) {
        int msgID = message.what;
        // A null payload becomes "" so preHandleMessage always gets a string; a false result from
        // it stops all handling.
        String msg = message.obj == null ? "" : message.obj.toString();
        if (!preHandleMessage(msg)) {
            return;
        }

        switch (msgID) {
            case 105:
                // Reads a 105 reply. A daylight_saving of "1" means enabled, and "m" is stripped
                // from both dates and times. Any missing key or non-numeric value is caught and
                // logged, and the screen keeps its old values.
                JSONObject obj = JSON.parseObject(msg);
                try {
                    getDaylightTimeSuccess(
                            Integer.parseInt(obj.getString("daylight_saving")) == 1,
                            Integer.parseInt(obj.getString("DST_Bias")),
                            obj.getString("start_date").replace("m", ""),
                            obj.getString("start_time").replace("m", ""),
                            obj.getString("end_date").replace("m", ""),
                            obj.getString("end_time").replace("m", ""));
                } catch (Exception e) {
                    HikLog.errorLog(TAG, e.getMessage());
                }
                break;
            case 112:
                // Message 112 confirms an old-protocol save and ends the screen the same way the
                // new-protocol success callback does.
                setDaylightTimeSuccess();
                break;
            default:
                break;
        }
    }

    private void getDaylightTimeSuccess(boolean enable, int bias, String startDate, String startTime, String endDate, String endTime) {
        // Expects dates as "M.W.D" and times as "H:M". A short or non-numeric part throws; the
        // exception is caught and logged, leaving any fields already assigned in place.
        try {
            this.enable = enable ? 1 : 0;
            tbSummerEnable.setChecked(enable);
            this.bias = bias;
            // Maps the bias to a label, for example 60 minutes to dst[60/30-1] = dst[1]; 0 gets
            // its own label.
            if (bias != 0) {
                tvBias.setText(dst[bias / 30 - 1]);
            } else {
                tvBias.setText(getString(R.string.minute_0));
            }
            month1 = Integer.parseInt(startDate.split("\\.")[0]);
            week1 = Integer.parseInt(startDate.split("\\.")[1]);
            day1 = Integer.parseInt(startDate.split("\\.")[2]);
            hour1 = Integer.parseInt(startTime.split(":")[0]);
            minute1 = Integer.parseInt(startTime.split(":")[1]);
            // Rebuilds the wire strings with the "m" prefix, so a commit without edits sends back
            // what was loaded. For example, "3.2.0" and "2:0" give "m3.2.0" and "2:0".
            mStartDate = "m" + month1 + "." + week1 + "." + day1;
            mStartTime = hour1 + ":" + minute1;
            // The same protocol-dependent day shift as in the dialogs keeps the label consistent
            // with the picker.
            if(CalverelApi.getInstance().isNewProtocol()) {
                tvStartDate.setText(formDateString(month1 - 1, week1 - 1, day1 - 1, hour1, minute1));
            } else {
                tvStartDate.setText(formDateString(month1 - 1, week1 - 1, day1, hour1, minute1));
            }

            month2 = Integer.parseInt(endDate.split("\\.")[0]);
            week2 = Integer.parseInt(endDate.split("\\.")[1]);
            day2 = Integer.parseInt(endDate.split("\\.")[2]);
            hour2 = Integer.parseInt(endTime.split(":")[0]);
            minute2 = Integer.parseInt(endTime.split(":")[1]);
            mEndDate = "m" + month2 + "." + week2 + "." + day2;
            mEndTime = hour2 + ":" + minute2;
            if(CalverelApi.getInstance().isNewProtocol()) {
                tvEndDate.setText(formDateString(month2 - 1, week2 - 1, day2 - 1, hour2, minute2));
            } else {
                tvEndDate.setText(formDateString(month2 - 1, week2 - 1, day2, hour2, minute2));
            }
        } catch (Exception e) {
            HikLog.errorLog(TAG, e.getMessage());
        }
    }

    // Builds "<month> <week> <day> HH:MM"; an index of -1 falls back to a default entry
    private String formDateString(int numberMonth, int numberWeek, int numberDay, int hour, int minute) {
        // An index of -1 comes from a raw 0, as in the new-protocol day 0, which falls to index 6
        // (the last dayNew entry).
        if(numberMonth == -1) {
            numberMonth = 0;
        }

        if(numberWeek == -1) {
            numberWeek = 0;
        }

        if(numberDay == -1) {
            numberDay = 6;
        }
        StringBuilder mStringBuilder = new StringBuilder();
        // The protocol chooses the weekday table, matching the indexes its callers computed.
        if(CalverelApi.getInstance().isNewProtocol()) {
            mStringBuilder.append(month[numberMonth] + " ").append(week[numberWeek] + ' ').append(dayNew[numberDay] + ' ');
        } else {
            mStringBuilder.append(month[numberMonth] + " ").append(week[numberWeek] + ' ').append(day[numberDay] + ' ');
        }

        // Pads hour and minute to two digits, so 9 and 5 render as "09:05", unlike the unpadded
        // wire time.
        if (hour < 10) {
            mStringBuilder.append("0");
        }
        mStringBuilder.append(hour + ":");
        if (minute < 10) {
            mStringBuilder.append("0");
        }
        mStringBuilder.append(String.valueOf(minute));
        return mStringBuilder.toString();
    }

    private void setDaylightTimeSuccess() {
        // Returns the on/off label under PARAM_PARAM and "daylight_DST" under PARAM_TYPE with
        // RESULT_OK so the caller can update its summary, then closes.
        showToastSuccess(this, getString(R.string.setting_success));
        Intent intent = new Intent();
        intent.putExtra(PARAM_PARAM, enable == 1 ? getString(R.string.on) : getString(R.string.off));
        intent.putExtra(PARAM_TYPE, "daylight_DST");
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void disconnectShutdown() {
        // After the base class handles the lost connection, this screen closes too, since it can
        // no longer read or save settings.
        super.disconnectShutdown();
        finish();
    }
}
