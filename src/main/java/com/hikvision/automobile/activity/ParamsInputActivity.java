/*
 * Lets the user edit one device or profile value in a single text field and commit it. The
 * PARAM_TYPE extra selects the mode. setInputRules applies length limits and number input, and for
 * the ADAS and BSD modes it loads a min/max range from capabilities cached in preferences into the
 * m*Min and m*Max fields, which the check methods later compare against. On commit, onClick sends
 * the value by mode: a calverel SystemSettingApi or AdasApi call, an AmbaUtil request whose reply
 * comes back through receiverMessage and mHandler, or a user-info mutation for the stored session.
 * Each success path shown ends in setSettingSuccess, which returns the mode and the raw text with
 * RESULT_OK and finishes, while rejected input and failure callbacks show a toast and keep the
 * screen open.
 */
package com.hikvision.automobile.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calverel.library.CalverelApi;
import com.calverel.library.api.AdasApi;
import com.calverel.library.api.SystemSettingApi;
import com.calverel.library.enums.IntelligentCapability.AdasType;
import com.calverel.library.enums.IntelligentCapability.BsdType;
import com.calverel.library.listener.CalverelResponseListener;
import com.calverel.library.model.AdasParamInfoModel;
import com.calverel.library.model.AdasTypeInfoModel;
import com.calverel.library.model.BsdParamInfoModel;
import com.calverel.library.model.BsdTypeInfoModel;
import com.calverel.library.model.CalibrationModel;
import com.calverel.library.model.bo.BaseBO;
import com.calverel.library.model.bo.GetAdasCalibrationBO;
import com.calverel.library.model.bo.GetIntelligentADASCapabilitiesBO;
import com.calverel.library.model.bo.GetIntelligentBSDCapabilitiesBO;
import com.calverel.library.model.bo.SetSettingBO;
import com.calverel.library.model.dto.SetAdasCalibrationDTO;
import com.calverel.library.model.dto.SetAdasSettingDTO;
import com.calverel.library.model.dto.SetBsdSettingDTO;
import com.calverel.library.model.dto.SetSettingDTO;
import com.hikvision.at.idea.IdCard;
import com.hikvision.at.mc.contract.user.UserInfoMutation;
import com.hikvision.at.mc.contract.user.Users;
import com.hikvision.at.mc.idea.user.UserInfo;
import com.hikvision.at.user.idea.Session;
import com.hikvision.automobile.R;
import com.hikvision.automobile.base.BaseActivity;
import com.hikvision.automobile.listener.AmbaListener;
import com.hikvision.automobile.utils.AmbaUtil;
import com.hikvision.automobile.utils.ErrorCodesUtil;
import com.hikvision.automobile.utils.FirmwareUtil;
import com.hikvision.automobile.utils.HikLog;
import com.hikvision.automobile.utils.PreferencesUtils;
import com.calverel.library.util.WeakReferenceHandler;
import com.hikvision.util.accessor.Accessor;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Single-field editor for calverel and user-profile settings. The mode comes from the PARAM_TYPE
 * extra and picks the layout, the input rules, the range check and the request sent on commit. On
 * success the activity returns the entered text and finishes.
 */
public class ParamsInputActivity extends BaseActivity implements AmbaListener, WeakReferenceHandler.IHandler, View.OnClickListener {
    /**
     * Intent extra keys: PARAM_TYPE carries one of the mode constants below, PARAM_TITLE the title
     * bar text and PARAM_PARAM the starting text of the field; setSettingSuccess reuses PARAM_TYPE
     * and PARAM_PARAM as the keys of the result intent.
     */
    public static final String PARAM_TYPE = "param_type";
    public static final String PARAM_TITLE = "param_title";
    public static final String PARAM_PARAM = "param_param";
    /**
     * Mode values for PARAM_TYPE, each matched by a case in setInputRules and onClick; a value not
     * listed falls to the default cases, which leave the field unrestricted and make the commit
     * button do nothing.
     */
    public static final String PARAM_CAR_PLATE_NUM = "car_plate_num";
    public static final String PARAM_TRAIN_INFO = "train_info";
    public static final String PARAM_OVERSPEED_ALARM = "overspeed_alarm";
    public static final String PARAM_PARK_MONITOR_THRESHOLD = "park_monitor_threshold";
    public static final String PARAM_USER_NICKNAME = "user_nickname";
    public static final String PARAM_USER_NAME = "user_name";
    public static final String PARAM_USER_ID = "user_id";
    public static final String PARAM_USER_ADDRESS = "user_address";
    public static final String PARAM_USER_EMAIL = "user_email";
    /**
     * Extra key for a parcelable UserInfo; the nickname, name and ID modes copy it with one field
     * changed, and without it their commit does nothing.
     */
    public static final String PARAM_USER_INFO = "param_user_info";
    /**
     * TAG is also the key under which this activity registers and removes its AmbaUtil listener,
     * so the registration in onResume and the removal in onPause refer to the same entry.
     */
    private static final String TAG = ParamsInputActivity.class.getSimpleName();
    /**
     * Extra key for the serialized AdasParamInfoModel that setAdasSpeed and setAdasTtc change and
     * send back; both use it without a null check, so a caller opening a speed or TTC mode must
     * supply it.
     */
    public static final String PARAM_ADAS_OBJ = "param_adas_obj";
    /**
     * Shown only in modes with a range check, where the hint helpers fill it with the allowed
     * minimum and maximum.
     */
    private TextView tvHint;
    /**
     * Given text only in the calibration modes, where it shows the centimetre unit next to the
     * field.
     */
    private TextView tvUnit;
    /**
     * Accepted speed range, inclusive at both ends, shared by the ADAS and BSD speed modes;
     * setAdasSpeedHint or setBsdSpeedHint writes it during onCreate and checkAdasSpeed or
     * checkBsdSpeed reads it on commit.
     */
    private int mSpeedMax;
    private int mSpeedMin;
    /**
     * Extra key for a GetAdasCalibrationBO with all five current calibration values;
     * setAdasCalibration needs it to resend the values that are not being edited.
     */
    public static final String PARAM_ADAS_CALIBRATION_OBJ
            = "param_adas_calibration_obj";
    /**
     * The four ADAS speed modes share one input rule, one check and one request path; they differ
     * only in which AdasType entry supplies the range.
     */
    public static final String PARAM_FCW_SPEED = "fcw_speed";
    public static final String PARAM_LDW_SPEED = "ldw_speed";
    public static final String PARAM_HMW_SPEED = "hmw_speed";
    public static final String PARAM_PCW_SPEED = "pcw_speed";
    /**
     * The only TTC mode; its range comes from the FCW entry of the ADAS capabilities.
     */
    public static final String PARAM_FCW_TTC = "fcw_ttc";
    /**
     * Calibration modes: each edits one of five values that are always sent together in one
     * calibration request.
     */
    public static final String PARAM_VERTICAL_DISTANCE = "vertical_distance";
    /**
     * Inclusive range for the calibration mode in use, written by setAdasCalibrationHint and read
     * by checkAdasCalibration.
     */
    private int mCalibrationMin;
    private int mCalibrationMax;
    public static final String PARAM_HEADER_DISTANCE = "header_distance";
    public static final String PARAM_HEADER_LINE_PERCENT = "header_line_percent";
    public static final String PARAM_LEFT_WHEEL_DISTANCE = "left_wheel_distance";
    public static final String PARAM_RIGHT_WHEEL_DISTANCE = "right_wheel_distance";
    /**
     * BSD speed modes: they reuse mSpeedMin and mSpeedMax, filled from the BSD capabilities
     * instead of the ADAS ones.
     */
    public static final String PARAM_LEFT_SPEED = "left_speed";
    public static final String PARAM_RIGHT_SPEED = "right_speed";
    public static final String PARAM_LEFT_LEVEL_2_SPEED = "left_level_2_speed";
    public static final String PARAM_RIGHT_LEVEL_2_SPEED = "right_level_2_speed";
    public static final String PARAM_GLOBAL_SPEED = "global_speed";
    /**
     * Inclusive TTC range, used only by the FCW TTC mode.
     */
    private int mTtcMax;
    private int mTtcMin;

    /**
     * Extra key for the serialized BsdParamInfoModel that setBsdSpeed changes and sends; the BSD
     * speed modes use it without a null check.
     */
    public static final String PARAM_BSD_OBJ = "param_bsd_obj";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mType has to be read first because layoutResOf and both switches depend on it; a missing
        // PARAM_TYPE extra leaves it null, and switching on a null String throws a
        // NullPointerException in layoutResOf.
        mType = getIntent().getStringExtra(PARAM_TYPE);
        // The layout must be set before any findViewById call, and the address mode gets a
        // different layout that still has to contain the same view ids.
        setContentView(layoutResOf(mType));
        etInput = (EditText) findViewById(R.id.et_input);
        etInput.setText(getIntent().getStringExtra(PARAM_PARAM));
        tvHint = (TextView) findViewById(R.id.tv_hint);
        tvUnit = (TextView) findViewById(R.id.tv_unit);
        findViewById(R.id.btn_commit).setOnClickListener(this);
        initTitleBar(getIntent().getStringExtra(PARAM_TITLE));
        // Stays null when the caller sends no user info; the profile cases in onClick check for
        // that.
        mUserInfo = getIntent().getParcelableExtra(PARAM_USER_INFO);
        // Runs after tvHint and tvUnit are looked up, because the hint helpers it calls write to
        // those views and to the range fields.
        setInputRules();
    }

    /**
     * Set input rules.
     */
    private void setInputRules() {
        // Each case replaces the whole filter array, so only the length limit given here applies;
        // numeric modes also switch to number input and allow nine characters, so the largest
        // entry, 999999999, still fits in an int.
        switch (mType) {
            case PARAM_CAR_PLATE_NUM:
                etInput.setHint(getString(R.string.car_plate_num_hint));
                etInput.setFilters(new InputFilter[] {new InputFilter.LengthFilter(12)});
                break;
            case PARAM_TRAIN_INFO:
                etInput.setHint(getString(R.string.train_info_hint));
                etInput.setFilters(new InputFilter[] {new InputFilter.LengthFilter(15)});
                break;
            // No hint text is set in this mode; its range of 0 to 255 is checked only when the
            // value is committed.
            case PARAM_OVERSPEED_ALARM:
                etInput.setInputType(InputType.TYPE_CLASS_NUMBER);
                etInput.setFilters(new InputFilter[] {new InputFilter.LengthFilter(9)});
                break;
            case PARAM_PARK_MONITOR_THRESHOLD:
                etInput.setInputType(InputType.TYPE_CLASS_NUMBER);
                etInput.setFilters(new InputFilter[] {new InputFilter.LengthFilter(9)});
                break;
            case PARAM_USER_NICKNAME:
                etInput.setHint(getString(R.string.user_nickname_hint));
                etInput.setFilters(new InputFilter[] {new InputFilter.LengthFilter(20)});
                break;
            case PARAM_USER_NAME:
                etInput.setHint(getString(R.string.user_name_hint));
                etInput.setFilters(new InputFilter[] {new InputFilter.LengthFilter(20)});
                break;
            case PARAM_USER_ID:
                etInput.setHint(getString(R.string.user_id));
                etInput.setFilters(new InputFilter[] {new InputFilter.LengthFilter(18)});
                break;
            case PARAM_USER_EMAIL:
                etInput.setHint(getString(R.string.user_email));
                etInput.setFilters(new InputFilter[] {new InputFilter.LengthFilter(20)});
                break;
            case PARAM_USER_ADDRESS:
                // Uses the resource-id overload of setHint directly instead of resolving the
                // string first, with the same result.
                etInput.setHint(R.string.user_address_hint);
                etInput.setFilters(new InputFilter[] {new InputFilter.LengthFilter(50)});
                break;
            case PARAM_FCW_SPEED:
            case PARAM_LDW_SPEED:
            case PARAM_HMW_SPEED:
            case PARAM_PCW_SPEED:
                etInput.setHint(getString(R.string.input_number_hint));
                etInput.setInputType(InputType.TYPE_CLASS_NUMBER);
                etInput.setFilters(new InputFilter[] {new InputFilter.LengthFilter(9)});
                // Called only after the input type and filters are set; it reads mType, which
                // onCreate has already filled.
                setAdasSpeedHint();
                break;
            case PARAM_FCW_TTC:
                etInput.setHint(getString(R.string.input_number_hint));
                etInput.setInputType(InputType.TYPE_CLASS_NUMBER);
                etInput.setFilters(new InputFilter[] {new InputFilter.LengthFilter(9)});
                setAdasTtcHint();
                break;
            case PARAM_VERTICAL_DISTANCE:
            case PARAM_HEADER_DISTANCE:
            case PARAM_HEADER_LINE_PERCENT:
            case PARAM_LEFT_WHEEL_DISTANCE:
            case PARAM_RIGHT_WHEEL_DISTANCE:
                etInput.setHint(getString(R.string.input_number_hint));
                etInput.setInputType(InputType.TYPE_CLASS_NUMBER);
                etInput.setFilters(new InputFilter[] {new InputFilter.LengthFilter(9)});
                // Only the calibration modes set a unit, and the unit is the same for all five of
                // them.
                tvUnit.setText(getString(R.string.cm_unit));
                setAdasCalibrationHint();
                break;
            case PARAM_LEFT_SPEED:
            case PARAM_RIGHT_SPEED:
            case PARAM_LEFT_LEVEL_2_SPEED:
            case PARAM_RIGHT_LEVEL_2_SPEED:
            case PARAM_GLOBAL_SPEED:
                etInput.setHint(getString(R.string.input_number_hint));
                etInput.setInputType(InputType.TYPE_CLASS_NUMBER);
                etInput.setFilters(new InputFilter[] {new InputFilter.LengthFilter(9)});
                setBsdSpeedHint();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only the older protocol needs the AmbaUtil listener; with the new protocol the calverel
        // calls deliver their own callbacks.
        if (!CalverelApi.getInstance().isNewProtocol()) {
            addSubscribeList();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (!CalverelApi.getInstance().isNewProtocol()) {
            // Removed on pause so replies that arrive while the screen is not in front no longer
            // reach this activity; onResume registers it again.
            AmbaUtil.getInstance().removeAmbaListener(TAG);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Add subscribe list of <code>AmbaUtil</code>.
     */
    private void addSubscribeList() {
        // Subscribes to message id 2 only, the same id passed to sendRequest by every AmbaUtil
        // request in this class and the only id handled in handleMessage.
        List<Integer> subscribeList = new ArrayList<>();
        subscribeList.add(2);
        AmbaUtil.getInstance().registerAmbaListener(TAG, subscribeList, this);
    }

    /**
     * @return Layout id of param-input activity
     */
    @LayoutRes
    private static int layoutResOf(@NonNull String type) {
        // Only the address mode, which allows 50 characters, gets the multi-line layout; every
        // other mode shares the single-line one.
        @LayoutRes int layoutRes;
        switch (type) {
            case PARAM_USER_ADDRESS:
                layoutRes = R.layout.activity_params_multiline_input;
                break;
            default:
                layoutRes = R.layout.activity_params_input;
                break;
        }
        return layoutRes;
    }

    @Override
    public void onClick(View v) {
        // Only the commit button has this activity set as its click listener, so any other id
        // falls through to the default case.
        switch (v.getId()) {
            case R.id.btn_commit:
                switch (mType) {
                    case PARAM_CAR_PLATE_NUM:
                        setCarPlateNum();
                        break;
                    case PARAM_TRAIN_INFO:
                        setTrainInfo();
                        break;
                    case PARAM_OVERSPEED_ALARM:
                        setOverSpeedAlarm();
                        break;
                    case PARAM_PARK_MONITOR_THRESHOLD:
                        setParkMonitorThreshold();
                        break;
                    case PARAM_USER_NICKNAME:
                        // With no user info from the intent the click is ignored without any
                        // message, because a full UserInfo is needed to build the modified copy.
                        if (mUserInfo != null) {
                            // The builder starts from the existing profile and replaces only the
                            // nickname, so the other fields are sent back unchanged.
                            UserInfo userInfo = UserInfo.builder(mUserInfo)
                                    .nickname(etInput.getText().toString())
                                    .build();
                            setUserInfo(userInfo);
                        }
                        break;
                    case PARAM_USER_NAME:
                        if (mUserInfo != null) {
                            UserInfo userInfo = UserInfo.builder(mUserInfo)
                                    .name(etInput.getText().toString())
                                    .build();
                            setUserInfo(userInfo);
                        }
                        break;
                    case PARAM_USER_ID:
                        if (mUserInfo != null) {
                            // The ID text is wrapped in an IdCard before it goes into the copied
                            // profile; the other profile fields stay as they were.
                            UserInfo userInfo = UserInfo.builder(mUserInfo)
                                    .idCard(IdCard.of(etInput.getText().toString()))
                                    .build();
                            setUserInfo(userInfo);
                        }
                        break;
                    case PARAM_USER_EMAIL:
                        // The user info has no e-mail field: the value goes back to the profile
                        // screen, which shows it.
                        setSettingSuccess();
                        break;
                    case PARAM_FCW_SPEED:
                    case PARAM_LDW_SPEED:
                    case PARAM_HMW_SPEED:
                    case PARAM_PCW_SPEED:
                        // The four speed modes share one check, and the range it uses differs by
                        // mode only through the fields that setAdasSpeedHint filled.
                        checkAdasSpeed();
                        break;
                    case PARAM_FCW_TTC:
                        checkAdasTtc();
                        break;
                    case PARAM_VERTICAL_DISTANCE:
                    case PARAM_HEADER_DISTANCE:
                    case PARAM_HEADER_LINE_PERCENT:
                    case PARAM_LEFT_WHEEL_DISTANCE:
                    case PARAM_RIGHT_WHEEL_DISTANCE:
                        checkAdasCalibration();
                        break;
                    case PARAM_LEFT_SPEED:
                    case PARAM_RIGHT_SPEED:
                    case PARAM_LEFT_LEVEL_2_SPEED:
                    case PARAM_RIGHT_LEVEL_2_SPEED:
                    case PARAM_GLOBAL_SPEED:
                        checkBsdSpeed();
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Set car plate number.
     */
    private void setCarPlateNum() {
        String content = etInput.getText().toString();
        // An empty plate number is rejected here, unlike the train info, where empty text is
        // accepted.
        if (TextUtils.isEmpty(content)) {
            showToastWarning(this, getString(R.string.car_plate_num_error));
            return;
        }
        // The progress dialog is shown before either path; the new-protocol callbacks dismiss it,
        // and on the older path it stays until the reply finishes the activity.
        showCustomProgressDialog(getString(R.string.set_param_loading));
        if (CalverelApi.getInstance().isNewProtocol()) {
            setSettingCarPlateNum(content);
        } else {
            // The older protocol sends the text under id 2 and returns at once; the reply comes
            // back through receiverMessage and handleMessage, which then call setSettingSuccess.
            AmbaUtil.getInstance().sendRequest(2, content, PARAM_CAR_PLATE_NUM);
        }
    }

    /**
     * Set car plate number when new calverel protocol.
     *
     * @param carPlateNum Car plate number
     */
    private void setSettingCarPlateNum(String carPlateNum) {
        SetSettingDTO setSettingDTO = new SetSettingDTO();
        // The setting type string tells SystemSettingApi which device value the parameter
        // replaces.
        setSettingDTO.setType("plateNumber");
        setSettingDTO.setParam(carPlateNum);
        SystemSettingApi.setSetting(setSettingDTO, new CalverelResponseListener<SetSettingBO>() {
            @Override
            public void onCalverelResponseSuccess(SetSettingBO bo) {
                dismissCustomDialog();
                // The dialog is dismissed before setSettingSuccess finishes the activity, so it is
                // not left open when the screen closes.
                setSettingSuccess();
            }

            @Override
            public void onCalverelResponseFailure(BaseBO bo) {
                dismissCustomDialog();
                // On failure the activity stays open with the typed text, so the user can correct
                // it and commit again.
                showToastFailure(ParamsInputActivity.this, bo.getErrorMsg());
            }
        });
    }

    /**
     * Set train info.
     */
    private void setTrainInfo() {
        String content = etInput.getText().toString();
        // The pattern needs 1 to 6 letters or digits, a slash, then three groups of 1 to 2 letters
        // or digits joined by hyphens: AB1234/1-2-3 matches, AB1234/1-2 does not; the longest
        // match is 6+1+2+1+2+1+2 = 15 characters, equal to the length filter.
        boolean isMatched = Pattern.matches("[a-zA-Z0-9]{1,6}/[a-zA-Z0-9]{1,2}-[a-zA-Z0-9]{1,2}-[a-zA-Z0-9]{1,2}", content);
        // Empty text is accepted as well as a match, so the user can clear the value; any other
        // text gets the warning and nothing is sent.
        if (TextUtils.isEmpty(content) || isMatched) {
            showCustomProgressDialog(getString(R.string.set_param_loading));
            if (CalverelApi.getInstance().isNewProtocol()) {
                setSettingTrainInfo(content);
            } else {
                AmbaUtil.getInstance().sendRequest(2, content, PARAM_TRAIN_INFO);

            }
        } else {
            showToastWarning(this, getString(R.string.train_info_num_error));
        }
    }

    /**
     * @param trainInfo Train info
     * @description Set train info when new calverel protocol.
     */
    private void setSettingTrainInfo(String trainInfo) {
        SetSettingDTO setSettingDTO = new SetSettingDTO();
        setSettingDTO.setType("trainInfo");
        setSettingDTO.setParam(trainInfo);
        SystemSettingApi.setSetting(setSettingDTO, new CalverelResponseListener<SetSettingBO>() {
            @Override
            public void onCalverelResponseSuccess(SetSettingBO bo) {
                dismissCustomDialog();
                setSettingSuccess();
            }

            @Override
            public void onCalverelResponseFailure(BaseBO bo) {
                dismissCustomDialog();
                showToastFailure(ParamsInputActivity.this, bo.getErrorMsg());
            }
        });
    }

    /**
     * Set overspeed alarm.
     */
    private void setOverSpeedAlarm() {
        String content = etInput.getText().toString();
        // Starting at -1 makes empty or unparsable text fail the range check below, because a
        // failed parse leaves the value unchanged.
        int speed = -1;
        try {
            speed = Integer.parseInt(content);
        } catch (NumberFormatException e) {
            // Non-numeric or empty input stays out of range and is rejected below
        }
        // The accepted range is 0 to 255 inclusive: 255 passes, 256 and -1 are rejected with a
        // failure toast.
        if (speed < 0 || speed > 255) {
            showToastFailure(this, getString(R.string.setting_failure));
            return;
        }
        if (CalverelApi.getInstance().isNewProtocol()) {
            // The original text is sent, not the parsed number, so an entry of 080 goes out as the
            // string 080.
            setSettingOverspeedAlarm(content);
        } else {
            AmbaUtil.getInstance().sendRequest(2, content, PARAM_OVERSPEED_ALARM);
        }
    }

    /**
     * @description Set overspeed alarm when new calverel protocol.
     */
    private void setSettingOverspeedAlarm(String overspeedAlarm) {
        SetSettingDTO setSettingDTO = new SetSettingDTO();
        // Setting type string for this value; the text is passed as the parameter without
        // conversion.
        setSettingDTO.setType("speedingPrompt");
        setSettingDTO.setParam(overspeedAlarm);
        SystemSettingApi.setSetting(setSettingDTO, new CalverelResponseListener<SetSettingBO>() {
            @Override
            public void onCalverelResponseSuccess(SetSettingBO bo) {
                setSettingSuccess();
            }

            @Override
            public void onCalverelResponseFailure(BaseBO bo) {
                showToastFailure(ParamsInputActivity.this, bo.getErrorMsg());
            }
        });
    }

    /**
     * Set parking monitoring threshold.
     */
    private void setParkMonitorThreshold() {
        String content = etInput.getText().toString();
        // No range or format check happens in this mode; the text, even if empty, is sent as it
        // stands.
        if (CalverelApi.getInstance().isNewProtocol()) {
            setSettingParkMonitorThreshold(content);
        } else {
            AmbaUtil.getInstance().sendRequest(2, content, PARAM_PARK_MONITOR_THRESHOLD);
        }
    }

    /**
     * @param threshold Parking monitoring threshold
     * @description Set parking monitoring threshold when new calverel protocol.
     */
    private void setSettingParkMonitorThreshold(String threshold) {
        SetSettingDTO setSettingDTO = new SetSettingDTO();
        // The setting type string is used exactly as written here, and the device matches it by
        // that text.
        setSettingDTO.setType("partMontorThreshold");
        setSettingDTO.setParam(threshold);
        SystemSettingApi.setSetting(setSettingDTO, new CalverelResponseListener<SetSettingBO>() {
            @Override
            public void onCalverelResponseSuccess(SetSettingBO bo) {
                setSettingSuccess();
            }

            @Override
            public void onCalverelResponseFailure(BaseBO bo) {
                showToastFailure(ParamsInputActivity.this, bo.getErrorMsg());
            }
        });
    }

    /**
     * Get speed threshold range and set them to hint.
     */
    private void setAdasSpeedHint() {
        tvHint.setVisibility(View.VISIBLE);
        // Defaults of 0 to 999 stay in force when the capabilities, their type list or a matching
        // entry are missing; in that case the hint view is visible but gets no range text.
        mSpeedMax = 999;
        mSpeedMin = 0;
        // Capabilities come from preferences stored under the current firmware info and the
        // adas_capabilities key, and the result is cast to the ADAS capabilities type.
        GetIntelligentADASCapabilitiesBO bo = (GetIntelligentADASCapabilitiesBO)
                PreferencesUtils.getObjFromSp(ParamsInputActivity.this,
                        FirmwareUtil.getInstance(ParamsInputActivity.this).getFirmInfo(), "adas_capabilities");
        if (bo == null) {
            HikLog.errorLog(TAG, "GetIntelligentADASCapabilitiesBO == null");
            return;
        }
        AdasTypeInfoModel[] adasTypeInfoModels = bo.getAdasTypeInfos();
        if (null == adasTypeInfoModels) {
            HikLog.errorLog(TAG, "AdasTypeInfoModel == null");
            return;
        }
        // For example, an FCW entry with a speed range of 30 to 120 sets mSpeedMin to 30 and
        // mSpeedMax to 120 and puts both numbers in the hint; the break stops at the first entry
        // of the matching type.
        switch (mType) {
            case PARAM_FCW_SPEED:
                for (AdasTypeInfoModel adasTypeInfoModel : adasTypeInfoModels) {
                    if (AdasType.FCW == adasTypeInfoModel.getType()) {
                        mSpeedMax = adasTypeInfoModel.getSpeed().getMax();
                        mSpeedMin = adasTypeInfoModel.getSpeed().getMin();
                        // All four ADAS speed modes, and the BSD ones further down, format their
                        // range with the same hint string resource.
                        tvHint.setText(getString(R.string.fcw_speed_threshold_hint, mSpeedMin, mSpeedMax));
                        break;
                    }
                }
                break;
            case PARAM_LDW_SPEED:
                for (AdasTypeInfoModel adasTypeInfoModel : adasTypeInfoModels) {
                    if (AdasType.LDW == adasTypeInfoModel.getType()) {
                        mSpeedMax = adasTypeInfoModel.getSpeed().getMax();
                        mSpeedMin = adasTypeInfoModel.getSpeed().getMin();
                        tvHint.setText(getString(R.string.fcw_speed_threshold_hint, mSpeedMin, mSpeedMax));
                        break;
                    }
                }
                break;
            case PARAM_HMW_SPEED:
                for (AdasTypeInfoModel adasTypeInfoModel : adasTypeInfoModels) {
                    if (AdasType.HMW == adasTypeInfoModel.getType()) {
                        mSpeedMax = adasTypeInfoModel.getSpeed().getMax();
                        mSpeedMin = adasTypeInfoModel.getSpeed().getMin();
                        tvHint.setText(getString(R.string.fcw_speed_threshold_hint, mSpeedMin, mSpeedMax));
                        break;
                    }
                }
                break;
            case PARAM_PCW_SPEED:
                for (AdasTypeInfoModel adasTypeInfoModel : adasTypeInfoModels) {
                    if (AdasType.PCW == adasTypeInfoModel.getType()) {
                        mSpeedMax = adasTypeInfoModel.getSpeed().getMax();
                        mSpeedMin = adasTypeInfoModel.getSpeed().getMin();
                        tvHint.setText(getString(R.string.fcw_speed_threshold_hint, mSpeedMin, mSpeedMax));
                        break;
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Check the speed that input by user.
     */
    private void checkAdasSpeed() {
        String inputStr = etInput.getText().toString();
        // Empty input is caught before parsing with a warning; otherwise it would reach the range
        // check as 0.
        if (TextUtils.isEmpty(inputStr)) {
            showToastWarning(this, getString(R.string.input_number_hint));
            return;
        }
        // If parsing throws, value stays 0 and then goes through the same range check as any other
        // number.
        int value = 0;
        try {
            value = Integer.parseInt(inputStr);
        } catch (Exception e) {
        }
        // With a range of 30 to 120, an entry of 25 or 121 gets the failure toast, while 30 and
        // 120 are both accepted.
        if (value < mSpeedMin || value > mSpeedMax) {
            showToastFailure(this, getString(R.string.setting_failure));
        } else {
            setAdasSpeed(value);
        }
    }

    /**
     * Set adas speed.
     *
     * @param value Speed value
     */
    private void setAdasSpeed(int value) {
        // The model from the intent carries the current settings for this alarm type; it is
        // changed in place and sent as the only element of the request.
        AdasParamInfoModel adasParamInfoModel
                = (AdasParamInfoModel) getIntent().getSerializableExtra(PARAM_ADAS_OBJ);
        SetAdasSettingDTO setAdasSettingDTO = new SetAdasSettingDTO();
        // Channel 1 and enabled are fixed for every request from this screen, whatever the extra
        // model holds.
        setAdasSettingDTO.setChanNo(1);
        setAdasSettingDTO.setEnable(true);
        // Only the speed is replaced; every other field of the model keeps the value it had when
        // the caller put it in the intent.
        adasParamInfoModel.setSpeed(value);
        AdasParamInfoModel[] paramInfoModels = new AdasParamInfoModel[1];
        paramInfoModels[0] = adasParamInfoModel;
        setAdasSettingDTO.setParamInfos(paramInfoModels);
        AdasApi.setAdasSetting(setAdasSettingDTO, new CalverelResponseListener<BaseBO>() {
            @Override
            public void onCalverelResponseSuccess(BaseBO bo) {
                dismissCustomDialog();
                // The success toast is shown before setSettingSuccess, which then returns the
                // typed text and closes the screen.
                showToastSuccess(ParamsInputActivity.this, getString(R.string.setting_success));
                setSettingSuccess();
            }

            @Override
            public void onCalverelResponseFailure(BaseBO bo) {
                dismissCustomDialog();
                showToastFailure(ParamsInputActivity.this, bo.getErrorMsg());
            }
        });
    }

    /**
     * Get FCW ttc threshold range and set them to hint.
     */
    private void setAdasTtcHint() {
        tvHint.setVisibility(View.VISIBLE);
        // Same defaults as the speed range: 0 to 999 until an FCW entry with a TTC range is found.
        mTtcMax = 999;
        mTtcMin = 0;
        GetIntelligentADASCapabilitiesBO bo = (GetIntelligentADASCapabilitiesBO)
                PreferencesUtils.getObjFromSp(ParamsInputActivity.this,
                        FirmwareUtil.getInstance(ParamsInputActivity.this).getFirmInfo(), "adas_capabilities");
        if (bo == null) {
            HikLog.errorLog(TAG, "GetIntelligentADASCapabilitiesBO == null");
            return;
        }
        AdasTypeInfoModel[] adasTypeInfoModels = bo.getAdasTypeInfos();
        if (null == adasTypeInfoModels) {
            HikLog.errorLog(TAG, "AdasTypeInfoModel == null");
            return;
        }
        switch (mType) {
            case PARAM_FCW_TTC:
                for (AdasTypeInfoModel adasTypeInfoModel : adasTypeInfoModels) {
                    if (AdasType.FCW == adasTypeInfoModel.getType()) {
                        // The TTC range is taken only from the FCW entry; other ADAS types are not
                        // checked for one.
                        mTtcMax = adasTypeInfoModel.getTtc().getMax();
                        mTtcMin = adasTypeInfoModel.getTtc().getMin();
                        tvHint.setText(getString(R.string.fcw_ttc_time_hint, mTtcMin, mTtcMax));
                        break;
                    }
                }
                break;
            default:
                break;
        }
    }
    /**
     * Check the ttc that input by user.
     */
    private void checkAdasTtc() {
        String inputStr = etInput.getText().toString();
        if (TextUtils.isEmpty(inputStr)) {
            showToastWarning(this, getString(R.string.input_number_hint));
            return;
        }
        int value = 0;
        try {
            value = Integer.parseInt(inputStr);
        } catch (Exception e) {
        }
        // The range is inclusive, so the minimum and maximum from the FCW entry are both accepted
        // values.
        if (value < mTtcMin || value > mTtcMax) {
            showToastFailure(this, getString(R.string.setting_failure));
        } else {
            setAdasTtc(value);
        }
    }

    /**
     * Set adas ttc.
     *
     * @param value ttc value
     */
    private void setAdasTtc(int value) {
        AdasParamInfoModel adasParamInfoModel
                = (AdasParamInfoModel) getIntent().getSerializableExtra(PARAM_ADAS_OBJ);
        SetAdasSettingDTO setAdasSettingDTO = new SetAdasSettingDTO();
        setAdasSettingDTO.setChanNo(1);
        setAdasSettingDTO.setEnable(true);
        // Only the TTC is replaced in the model from the intent; the speed and other fields go out
        // as the caller supplied them.
        adasParamInfoModel.setTtc(value);
        AdasParamInfoModel[] paramInfoModels = new AdasParamInfoModel[1];
        paramInfoModels[0] = adasParamInfoModel;
        setAdasSettingDTO.setParamInfos(paramInfoModels);
        AdasApi.setAdasSetting(setAdasSettingDTO, new CalverelResponseListener<BaseBO>() {
            @Override
            public void onCalverelResponseSuccess(BaseBO bo) {
                dismissCustomDialog();
                showToastSuccess(ParamsInputActivity.this, getString(R.string.setting_success));
                setSettingSuccess();
            }

            @Override
            public void onCalverelResponseFailure(BaseBO bo) {
                dismissCustomDialog();
                showToastFailure(ParamsInputActivity.this, bo.getErrorMsg());
            }
        });
    }

    /**
     * Get ADAS calibration threshold range and set them to hint.
     */
    private void setAdasCalibrationHint() {
        tvHint.setVisibility(View.VISIBLE);
        // Same defaults as the other ranges, kept when the capabilities or their calibration part
        // are missing.
        mCalibrationMax = 999;
        mCalibrationMin = 0;
        GetIntelligentADASCapabilitiesBO bo = (GetIntelligentADASCapabilitiesBO)
                PreferencesUtils.getObjFromSp(ParamsInputActivity.this,
                        FirmwareUtil.getInstance(ParamsInputActivity.this).getFirmInfo(), "adas_capabilities");
        if (bo == null) {
            HikLog.errorLog(TAG, "GetIntelligentADASCapabilitiesBO == null");
            return;
        }
        // Unlike the speed ranges, which come from an array of type entries, the calibration
        // ranges come from a single CalibrationModel with one range per value.
        CalibrationModel calibration = bo.getCalibration();
        if (null == calibration) {
            HikLog.errorLog(TAG, "CalibrationModel == null");
            return;
        }
        switch (mType) {
            case PARAM_VERTICAL_DISTANCE:
                mCalibrationMax = calibration.getVerticalDistance().getMax();
                mCalibrationMin = calibration.getVerticalDistance().getMin();
                tvHint.setText(getString(R.string.vertical_distance_hint, mCalibrationMin, mCalibrationMax));
                break;
            case PARAM_HEADER_DISTANCE:
                mCalibrationMax = calibration.getHeaderDistance().getMax();
                mCalibrationMin = calibration.getHeaderDistance().getMin();
                tvHint.setText(getString(R.string.header_distance_hint, mCalibrationMin, mCalibrationMax));
                break;
            case PARAM_HEADER_LINE_PERCENT:
                mCalibrationMax = calibration.getHeaderLinePercent().getMax();
                mCalibrationMin = calibration.getHeaderLinePercent().getMin();
                tvHint.setText(getString(R.string.header_line_percent_hint, mCalibrationMin, mCalibrationMax));
                break;
            case PARAM_LEFT_WHEEL_DISTANCE:
                mCalibrationMax = calibration.getLeftDistance().getMax();
                mCalibrationMin = calibration.getLeftDistance().getMin();
                tvHint.setText(getString(R.string.left_wheel_distance_hint, mCalibrationMin, mCalibrationMax));
                break;
            case PARAM_RIGHT_WHEEL_DISTANCE:
                mCalibrationMax = calibration.getRightDistance().getMax();
                mCalibrationMin = calibration.getRightDistance().getMin();
                tvHint.setText(getString(R.string.right_wheel_distance_hint, mCalibrationMin, mCalibrationMax));
                break;
            default:
                break;
        }
    }
    /**
     * Check the ADAS calibration that input by user.
     */
    private void checkAdasCalibration() {
        String inputStr = etInput.getText().toString();
        if (TextUtils.isEmpty(inputStr)) {
            showToastWarning(this, getString(R.string.input_number_hint));
            return;
        }
        int value = 0;
        try {
            value = Integer.parseInt(inputStr);
        } catch (Exception e) {
        }
        if (value < mCalibrationMin || value > mCalibrationMax) {
            showToastFailure(this, getString(R.string.setting_failure));
        } else {
            setAdasCalibration(value);
        }
    }

    /**
     * Set adas calibration.
     *
     * @param value Calibration value
     */
    private void setAdasCalibration(int value) {
        SetAdasCalibrationDTO dto = new SetAdasCalibrationDTO();
        // The extra holds the five values currently set on the device; it is used without a null
        // check, so the caller must supply it in every calibration mode.
        GetAdasCalibrationBO bo
                = (GetAdasCalibrationBO) getIntent().getSerializableExtra(PARAM_ADAS_CALIBRATION_OBJ);
        // All five values are copied first because the request always carries the full set; the
        // switch then overwrites only the edited one, so editing vertical distance to 150 sends
        // 150 with the other four values from the extra.
        dto.setVerticalDistance(bo.getVerticalDistance());
        dto.setHeaderDistance(bo.getHeaderDistance());
        dto.setHeaderLinePercent(bo.getHeaderLinePercent());
        dto.setLeftWheelDistance(bo.getLeftWheelDistance());
        dto.setRightWheelDistance(bo.getRightWheelDistance());
        switch (mType) {
            case PARAM_VERTICAL_DISTANCE:
                dto.setVerticalDistance(value);
                break;
            case PARAM_HEADER_DISTANCE:
                dto.setHeaderDistance(value);
                break;
            case PARAM_HEADER_LINE_PERCENT:
                dto.setHeaderLinePercent(value);
                break;
            case PARAM_LEFT_WHEEL_DISTANCE:
                dto.setLeftWheelDistance(value);
                break;
            case PARAM_RIGHT_WHEEL_DISTANCE:
                dto.setRightWheelDistance(value);
                break;
            default:
                break;
        }
        // On success the typed text is returned and the screen closes; on failure the error
        // message from the response is shown and the screen stays open.
        AdasApi.setAdasCalibration(dto, new CalverelResponseListener<BaseBO>() {
            @Override
            public void onCalverelResponseSuccess(BaseBO bo) {
                setSettingSuccess();
            }

            @Override
            public void onCalverelResponseFailure(BaseBO bo) {
                showToastFailure(ParamsInputActivity.this, bo.getErrorMsg());
            }
        });
    }

    /**
     * Get BSD speed threshold range and set them to hint.
     */
    private void setBsdSpeedHint() {
        tvHint.setVisibility(View.VISIBLE);
        mSpeedMax = 999;
        mSpeedMin = 0;
        // BSD capabilities are read the same way as the ADAS ones, from the same firmware info but
        // under the bsd_capabilities key.
        GetIntelligentBSDCapabilitiesBO bo = (GetIntelligentBSDCapabilitiesBO)
                PreferencesUtils.getObjFromSp(ParamsInputActivity.this,
                        FirmwareUtil.getInstance(ParamsInputActivity.this).getFirmInfo(), "bsd_capabilities");
        if (bo == null) {
            HikLog.errorLog(TAG, "GetIntelligentBSDCapabilitiesB= null");
            return;
        }
        BsdTypeInfoModel[] bsdTypeInfoModels = bo.getBsdTypeInfos();
        if (null == bsdTypeInfoModels) {
            HikLog.errorLog(TAG, "BsdTypeInfoModel == null");
            return;
        }
        switch (mType) {
            case PARAM_LEFT_SPEED:
                for (BsdTypeInfoModel bsdTypeInfoModel : bsdTypeInfoModels) {
                    // Each BSD mode looks up its own BsdType entry; the first match supplies the
                    // range and the loop stops there.
                    if (BsdType.LEFT == bsdTypeInfoModel.getType()) {
                        mSpeedMax = bsdTypeInfoModel.getSpeed().getMax();
                        mSpeedMin = bsdTypeInfoModel.getSpeed().getMin();
                        tvHint.setText(getString(R.string.fcw_speed_threshold_hint, mSpeedMin, mSpeedMax));
                        break;
                    }
                }
                break;
            case PARAM_RIGHT_SPEED:
                for (BsdTypeInfoModel bsdTypeInfoModel : bsdTypeInfoModels) {
                    if (BsdType.RIGHT == bsdTypeInfoModel.getType()) {
                        mSpeedMax = bsdTypeInfoModel.getSpeed().getMax();
                        mSpeedMin = bsdTypeInfoModel.getSpeed().getMin();
                        tvHint.setText(getString(R.string.fcw_speed_threshold_hint, mSpeedMin, mSpeedMax));
                        break;
                    }
                }
                break;
            case PARAM_LEFT_LEVEL_2_SPEED:
                for (BsdTypeInfoModel bsdTypeInfoModel : bsdTypeInfoModels) {
                    if (BsdType.LEFT_LEVEL_2 == bsdTypeInfoModel.getType()) {
                        mSpeedMax = bsdTypeInfoModel.getSpeed().getMax();
                        mSpeedMin = bsdTypeInfoModel.getSpeed().getMin();
                        tvHint.setText(getString(R.string.fcw_speed_threshold_hint, mSpeedMin, mSpeedMax));
                        break;
                    }
                }
                break;
            case PARAM_RIGHT_LEVEL_2_SPEED:
                for (BsdTypeInfoModel bsdTypeInfoModel : bsdTypeInfoModels) {
                    if (BsdType.RIGHT_LEVEL_2 == bsdTypeInfoModel.getType()) {
                        mSpeedMax = bsdTypeInfoModel.getSpeed().getMax();
                        mSpeedMin = bsdTypeInfoModel.getSpeed().getMin();
                        tvHint.setText(getString(R.string.fcw_speed_threshold_hint, mSpeedMin, mSpeedMax));
                        break;
                    }
                }
                break;
            case PARAM_GLOBAL_SPEED:
                for (BsdTypeInfoModel bsdTypeInfoModel : bsdTypeInfoModels) {
                    if (BsdType.GLOBAL == bsdTypeInfoModel.getType()) {
                        mSpeedMax = bsdTypeInfoModel.getSpeed().getMax();
                        mSpeedMin = bsdTypeInfoModel.getSpeed().getMin();
                        tvHint.setText(getString(R.string.fcw_speed_threshold_hint, mSpeedMin, mSpeedMax));
                        break;
                    }
                }
                break;
            default:
                break;
        }
    }
    /**
     * Check the BSD speed that input by user.
     */
    private void checkBsdSpeed() {
        String inputStr = etInput.getText().toString();
        if (TextUtils.isEmpty(inputStr)) {
            showToastWarning(this, getString(R.string.input_number_hint));
            return;
        }
        int value = 0;
        try {
            value = Integer.parseInt(inputStr);
        } catch (Exception e) {
        }
        // The same shared speed fields as the ADAS check, filled here by setBsdSpeedHint, since
        // only one of the two hint helpers runs for a given mode.
        if (value < mSpeedMin || value > mSpeedMax) {
            showToastFailure(this, getString(R.string.setting_failure));
        } else {
            setBsdSpeed(value);
        }
    }

    /**
     * Set BSD speed.
     *
     * @param value Speed value
     */
    private void setBsdSpeed(int value) {
        BsdParamInfoModel bsdParamInfoModel
                = (BsdParamInfoModel) getIntent().getSerializableExtra(PARAM_BSD_OBJ);
        SetBsdSettingDTO setBsdSettingDTO = new SetBsdSettingDTO();
        setBsdSettingDTO.setChanNo(1);
        setBsdSettingDTO.setEnable(true);
        // Only the speed of the BSD model from the intent is replaced; it is then sent as the only
        // element of the request.
        bsdParamInfoModel.setSpeed(value);
        BsdParamInfoModel[] paramInfoModels = new BsdParamInfoModel[1];
        paramInfoModels[0] = bsdParamInfoModel;
        setBsdSettingDTO.setParamInfos(paramInfoModels);
        // The BSD request goes through AdasApi with the same fixed channel 1 and enabled flag as
        // the ADAS requests.
        AdasApi.setBsdSetting(setBsdSettingDTO, new CalverelResponseListener<BaseBO>() {
            @Override
            public void onCalverelResponseSuccess(BaseBO bo) {
                dismissCustomDialog();
                showToastSuccess(ParamsInputActivity.this, getString(R.string.setting_success));
                setSettingSuccess();
            }

            @Override
            public void onCalverelResponseFailure(BaseBO bo) {
                dismissCustomDialog();
                showToastFailure(ParamsInputActivity.this, bo.getErrorMsg());
            }
        });
    }

    /**
     * Return the entered value as result and finish this activity.
     */
    private void setSettingSuccess() {
        // The result carries the mode and the raw text, not a parsed number: in an ADAS speed mode
        // an entry of 080 sends 80 to the device but returns 080 to the caller.
        Intent intent = new Intent();
        intent.putExtra(PARAM_TYPE, mType);
        intent.putExtra(PARAM_PARAM, etInput.getText().toString());
        setResult(Activity.RESULT_OK, intent);
        // The result is set before finish so the caller receives RESULT_OK together with these
        // extras.
        finish();
    }

    @Override
    public void receiverMessage(int msgID, String msg) {
        // The id and text are wrapped in a Message and sent to mHandler, which was built with this
        // activity as its IHandler, so the reply is handled in handleMessage rather than inside
        // the listener call.
        Message message = Message.obtain();
        message.what = msgID;
        message.obj = msg;
        mHandler.sendMessage(message);
    }

    @Override
    public void handleMessage(@NonNull Message message) {
        int msgID = message.what;
        // A message without an object becomes an empty string before it goes to preHandleMessage.
        String msg = null == message.obj ? "" : message.obj.toString();
        // Only when preHandleMessage accepts the text does a reply with id 2 lead to
        // setSettingSuccess; otherwise this method takes no further action and the screen stays
        // open.
        if (preHandleMessage(msg)) {
            switch (msgID) {
                case 2:
                    setSettingSuccess();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void disconnectShutdown() {
        // After the base class has handled the disconnect, the screen closes without setting a
        // result, so the caller gets the default cancelled result.
        super.disconnectShutdown();
        finish();
    }

    /**
     * Built when the activity is constructed, holding this activity through a weak reference;
     * receiverMessage posts every AmbaUtil reply through it.
     */
    private WeakReferenceHandler<ParamsInputActivity> mHandler = new WeakReferenceHandler<>(this);

    /**
     * Bound in onCreate; every commit path reads the typed text from it, and setSettingSuccess
     * returns that text.
     */
    private EditText etInput = null;

    /**
     * The mode from PARAM_TYPE; it is set once in onCreate and read by every switch in the class.
     */
    private String mType;

    /**
     * Profile copy from the intent, used as the base for each modified UserInfo; it is null if the
     * caller sent none.
     */
    private UserInfo mUserInfo;

    /**
     * @description Submit the modified user info for the current session.
     */
    private void setUserInfo(UserInfo userInfo) {
        // The session saved in preferences supplies the id that the user-info change is sent
        // under.
        Session session = PreferencesUtils.readSession(this);
        // The request carries the full modified profile, not just the changed field, and its
        // outcome arrives through the Accessor callback.
        Users.connections().toModifyUserInfo()
                .sessionId(session.getId())
                .userInfo(userInfo)
                .asAccessor().access(new Accessor.Callback<UserInfoMutation.Result>() {
                                         @Override
                                         public void onResult(@NonNull UserInfoMutation.Result result) {
                                             // The returned result is not inspected; reaching this
                                             // callback is enough to return the typed text and
                                             // close the screen.
                                             setSettingSuccess();
                                         }

                                         @Override
                                         public void onException(@NonNull Exception exc) {
                                             // The exception is turned into a readable message by
                                             // ErrorCodesUtil, and the screen stays open so the
                                             // user can try again.
                                             showToastFailure(ParamsInputActivity.this, ErrorCodesUtil.getHttpErrorMsg(exc));
                                         }
                                     }
        );
    }
}
