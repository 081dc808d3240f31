/*
 * Shows a single-choice list of option labels passed in the launching intent, marks the one that
 * matches the current value, and applies whichever option is tapped or committed. The play-buffer,
 * platform and feedback types are settled locally. Sensitivity level is sent through AdasApi.
 * Every other type goes to the device, through SystemSettingApi on the new protocol or as AmbaUtil
 * request 2 on the old one, whose reply returns through receiverMessage, mHandler and
 * handleMessage. Each success path puts the shown label and type into the result and finishes.
 * mOptionsShow and mOptionsRequest are parallel arrays, both indexed by mChosenPosition.
 */
package com.hikvision.automobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calverel.library.CalverelApi;
import com.calverel.library.api.AdasApi;
import com.calverel.library.api.SystemSettingApi;
import com.calverel.library.enums.DeviceCapability.LCDAutoPowerOffType;
import com.calverel.library.enums.DeviceCapability.LanguageType;
import com.calverel.library.enums.DeviceCapability.ScreenSaverTimeType;
import com.calverel.library.enums.DeviceCapability.ShutdownDelayType;
import com.calverel.library.enums.DeviceCapability.StandbyScreenType;
import com.calverel.library.enums.DeviceCapability.UnitType;
import com.calverel.library.enums.ImageCapability.AspectRatioType;
import com.calverel.library.enums.ImageCapability.EncodeModeType;
import com.calverel.library.enums.ImageCapability.ResolutionType;
import com.calverel.library.enums.ImageCapability.VideoFormatType;
import com.calverel.library.enums.ImageCapability.VideoQualityType;
import com.calverel.library.enums.IntelligentCapability.ParkingSurveillanceModeType;
import com.calverel.library.enums.IntelligentCapability.ParkingSurveillanceVoltageType;
import com.calverel.library.enums.IntelligentCapability.SensitivityType;
import com.calverel.library.enums.IntelligentCapability.SensorType;
import com.calverel.library.enums.NetworkCapability.WifiAutoShutdownType;
import com.calverel.library.enums.StorageCapability.ClipDurationType;
import com.calverel.library.listener.CalverelResponseListener;
import com.calverel.library.model.AdasParamInfoModel;
import com.calverel.library.model.bo.BaseBO;
import com.calverel.library.model.bo.SetSettingBO;
import com.calverel.library.model.dto.SetAdasSettingDTO;
import com.calverel.library.model.dto.SetSettingDTO;
import com.hikvision.automobile.R;
import com.hikvision.automobile.adapter.ParamListAdapter;
import com.hikvision.automobile.base.BaseActivity;
import com.hikvision.automobile.fragment.HikDialogFragment;
import com.hikvision.automobile.listener.AmbaListener;
import com.hikvision.automobile.model.OptionsModel;
import com.hikvision.automobile.utils.AmbaUtil;
import com.hikvision.automobile.utils.AppUpdateUtil;
import com.hikvision.automobile.utils.PreferencesUtils;
import com.calverel.library.util.WeakReferenceHandler;

import java.util.ArrayList;
import java.util.List;

public class ParamsListActivity extends BaseActivity implements AmbaListener, WeakReferenceHandler.IHandler, View.OnClickListener {
    private final String TAG = ParamsListActivity.class.getSimpleName();

    /**
     * Intent extra keys. The first five are read in onCreate, PARAM_ADAS_OBJ is read in
     * setAdasSensitivityLevel, and PARAM_PARAM and PARAM_TYPE are also the keys of the returned
     * result.
     */
    public final static String PARAM_OPTIONS_SHOW = "param_options_show";
    public final static String PARAM_OPTIONS_REQUEST = "param_options_request";
    public final static String PARAM_PARAM = "param_param";
    public final static String PARAM_TYPE = "param_type";
    public final static String PARAM_TITLE = "param_title";
    public final static String PARAM_ADAS_OBJ = "param_adas_obj";

    /**
     * Labels shown in the list and returned as the result; the entry at the same index in
     * mOptionsRequest is the value actually stored or sent.
     */
    private CharSequence[] mOptionsShow;
    private CharSequence[] mOptionsRequest;
    /**
     * Index of the selected option. It stays 0 when no label matches the current value, even
     * though no row is marked then.
     */
    private int mChosenPosition;
    /**
     * Either one of the TYPE_ constants below, which pick a local or ADAS path, or a device
     * setting key such as "resolution" that is sent to the camera.
     */
    private String mType;

    public final static String TYPE_PLAY_BUFFER = "type_play_buffer";
    public final static String TYPE_PLATFORM_TYPE = "type_platform_type";
    public final static String TYPE_FEEDBACK_SERIAL_NUMBER = "feedback_serial_number";
    public final static String TYPE_FEEDBACK_VIDEO_SOURCE = "feedback_video_source";
    public final static String TYPE_SENSITIVITY_LEVEL = "type_sensitivity_level";

    /**
     * Receives the messages posted by receiverMessage and delivers them to handleMessage.
     */
    private WeakReferenceHandler<ParamsListActivity> mHandler = new WeakReferenceHandler<>(this);
    private List<OptionsModel> mOptionList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_params_list);
        ListView mList = (ListView) findViewById(R.id.lv_param);

        // Without extras the activity returns here, before the title bar and commit button are set
        // up.
        Bundle bundle = getIntent().getExtras();
        if (null == bundle) {
            return;
        }
        mOptionsShow = bundle.getCharSequenceArray(PARAM_OPTIONS_SHOW);
        mOptionsRequest = bundle.getCharSequenceArray(PARAM_OPTIONS_REQUEST);
        String chosenStr = bundle.getString(PARAM_PARAM);
        mType = bundle.getString(PARAM_TYPE);
        String title = bundle.getString(PARAM_TITLE);
        initTitleBar(title);
        findViewById(R.id.btn_commit).setOnClickListener(this);
        TextView tvTip = (TextView) findViewById(R.id.tv_tip);
        // The tip text is shown only for the play buffer choice.
        if (TYPE_PLAY_BUFFER.equalsIgnoreCase(mType)) {
            tvTip.setVisibility(View.VISIBLE);
        } else {
            tvTip.setVisibility(View.GONE);
        }

        // With no labels the screen keeps its title and commit button, but the list gets no
        // adapter.
        if (null == mOptionsShow) {
            return;
        }
        for (CharSequence mEntry : mOptionsShow) {
            mOptionList.add(new OptionsModel(mEntry));
        }

        // Marks the first label equal to the current value. For labels ["1s","2s","3s"] and
        // current "2s", row 1 is marked and mChosenPosition becomes 1.
        for (int i = 0; i < mOptionList.size(); i++) {
            if (mOptionList.get(i).getOptionName().equals(chosenStr)) {
                mChosenPosition = i;
                mOptionList.get(i).setStatus(true);
                break;
            }
        }

        final ParamListAdapter mAdapter = new ParamListAdapter(this, mOptionList);
        mList.setAdapter(mAdapter);
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clears the old mark before setting the new one, then moves the index. From row
                // 1, tapping row 2 unmarks row 1, marks row 2 and sets mChosenPosition to 2. The
                // choice is then applied at once, without waiting for the commit button.
                mOptionList.get(mChosenPosition).setStatus(false);
                mOptionList.get(position).setStatus(true);
                mAdapter.notifyDataSetChanged();
                mChosenPosition = position;
                setSingleParamRequest();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The AmbaUtil listener is only used on the old protocol, so registering here and removing
        // in onPause are both skipped on the new one.
        if (CalverelApi.getInstance().isNewProtocol()) {
            return;
        }

        addSubscribeList();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (CalverelApi.getInstance().isNewProtocol()) {
            return;
        }

        // Removes the listener by the same TAG it was registered under, so no device reply reaches
        // a paused screen.
        AmbaUtil.getInstance().removeAmbaListener(TAG);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    private void addSubscribeList() {
        List<Integer> subscribeList = new ArrayList<>();
        // Subscribes to message IDs 9 and 2. ID 2 is the reply to the set request sent in
        // setSingleParamRequest and is handled in handleMessage.
        subscribeList.add(9);
        // 用于设置一些单一的参数
        subscribeList.add(2);

        AmbaUtil.getInstance().registerAmbaListener(TAG, subscribeList, this);
    }

    /**
     * The progress dialog is shown before the type check, so it is also shown on the local
     * branches that finish straight away.
     */
    private void setSingleParamRequest() {
        showCustomProgressDialog(getString(R.string.set_param_loading));
        // 播放缓存时间
        if (TYPE_PLAY_BUFFER.equalsIgnoreCase(mType)) {
            // Saves the request value under the "play_buffer" preference and returns the shown
            // label to the caller.
            PreferencesUtils.putString(this, "play_buffer", mOptionsRequest[mChosenPosition].toString());
            Intent intent = new Intent();
            intent.putExtra(PARAM_PARAM, mOptionsShow[mChosenPosition]);
            intent.putExtra(PARAM_TYPE, mType);
            setResult(RESULT_OK, intent);
            finish();
        } else if (TYPE_PLATFORM_TYPE.equalsIgnoreCase(mType)) {
            Intent intent = new Intent();
            intent.putExtra(PARAM_PARAM, mOptionsShow[mChosenPosition]);
            intent.putExtra(PARAM_TYPE, mType);
            setResult(RESULT_OK, intent);
            finish();
        } else if (TYPE_FEEDBACK_SERIAL_NUMBER.equalsIgnoreCase(mType)
                || TYPE_FEEDBACK_VIDEO_SOURCE.equalsIgnoreCase(mType)) {
            Intent intent = new Intent();
            intent.putExtra(PARAM_PARAM, mOptionsShow[mChosenPosition]);
            intent.putExtra(PARAM_TYPE, mType);
            setResult(RESULT_OK, intent);
            finish();
        } else if (TYPE_SENSITIVITY_LEVEL.equalsIgnoreCase(mType)) {
            setAdasSensitivityLevel();
        } else {
            // On the new protocol the value goes out as a typed DTO. Otherwise the raw request
            // string is sent as message 2 with mType, and the screen waits for the reply in
            // handleMessage.
            if (CalverelApi.getInstance().isNewProtocol()) {
                setSingleParam();
                return;
            }

            AmbaUtil.getInstance().sendRequest(
                    2, mOptionsRequest[mChosenPosition].toString(), mType);
        }
    }

    private void setSingleParam() {
        // Always targets channel 1. The param is the enum code of the chosen request string, sent
        // as text; an unknown type sends "-1".
        SetSettingDTO setSettingDTO = new SetSettingDTO();
        setSettingDTO.setChanNo(1);
        setSettingDTO.setType(mType);
        setSettingDTO.setParam(String.valueOf(getSingleParamIntValue(mType, mOptionsRequest[mChosenPosition].toString())));

        SystemSettingApi.setSetting(setSettingDTO, new CalverelResponseListener<SetSettingBO>() {
            @Override
            public void onCalverelResponseSuccess(final SetSettingBO bo) {
                dismissCustomDialog();
                // A result of 0 means the device accepted the value. setSingleParamSuccess still
                // finishes only if the echoed type matches mType.
                if (bo.getResult() == 0) {
                    // 设置成功
                    showToastSuccess(ParamsListActivity.this, getString(R.string.setting_success));
                    setSingleParamSuccess(bo.getType());
                } else {
                    // 设置失败
                    showSingleDialog(getString(R.string.dialog_title_sure), bo.getErrorMsg(), getString(R.string.already_known), new HikDialogFragment.OnClickListener() {
                        @Override
                        public void onClick(HikDialogFragment dialog, int id) {
                            if (id == ID_BTN_POSITIVE) {
                                AppUpdateUtil.getInstance();
                                dialog.dismiss();
                                setSingleParamSuccess(bo.getType());
                                finish();
                            }
                        }
                    });
                }
            }

            @Override
            public void onCalverelResponseFailure(BaseBO bo) {
                dismissCustomDialog();
                // On a transport failure the screen stays open, so the user can pick again.
                showToastFailure(ParamsListActivity.this, bo.getErrorMsg());
            }
        });
    }

    /**
     * Turns a request description into the integer code of the enum for that setting key. For type
     * "language", the chosen request string is looked up with LanguageType.getTypeByDescription.
     * Keys outside the switch keep -1.
     */
    private int getSingleParamIntValue(String type, String param) {
        int intValue = -1;

        switch (type) {
            case "resolution":
                intValue = ResolutionType.getTypeByDescription(param);
                break;
            case "aspectRatio":
                intValue = AspectRatioType.getTypeByDescription(param);
                break;
            case "encodeMode":
                intValue = EncodeModeType.getTypeByDescription(param);
                break;
            case "videoQuality":
                intValue = VideoQualityType.getTypeByDescription(param);
                break;
            case "videoFormat":
                intValue = VideoFormatType.getTypeByDescription(param);
                break;
            case "language":
                intValue = LanguageType.getTypeByDescription(param);
                break;
            case "shutdownDelay":
                intValue = ShutdownDelayType.getTypeByDescription(param);
                break;
            case "LCDPoweroff":
                intValue = LCDAutoPowerOffType.getTypeByDescription(param);
                break;
            case "screenSaverTime":
                intValue = ScreenSaverTimeType.getTypeByDescription(param);
                break;
            case "wifiShutdown":
                intValue = WifiAutoShutdownType.getTypeByDescription(param);
                break;
            case "clipDuration":
                intValue = ClipDurationType.getTypeByDescription(param);
                break;
            case "gSensorSensitity":
                intValue = SensorType.getTypeByDescription(param);
                break;
            case "standbyScreen":
                intValue = StandbyScreenType.getTypeByDescription(param);
                break;
            case "parkingSurveillanceVoltage":
                intValue = ParkingSurveillanceVoltageType.getTypeByDescription(param);
                break;
            case "units":
                intValue = UnitType.getTypeByDescription(param);
                break;
            case "parkingSurveillanceMode":
                intValue = ParkingSurveillanceModeType.getTypeByDescription(param);
                break;
            default:
                break;
        }

        return intValue;
    }

    private void setSingleParamSuccess(String type) {
        // Compares case-insensitively against the type echoed by the device. When they differ
        // nothing happens and the activity stays open, with its progress dialog already dismissed
        // by the caller.
        if (mType.equalsIgnoreCase(type)) {
            Intent intent = new Intent();
            intent.putExtra(PARAM_PARAM, mOptionsShow[mChosenPosition]);
            intent.putExtra(PARAM_TYPE, mType);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void receiverMessage(int msgID, String msg) {
        // Wraps the listener callback in a Message, using msgID as what and the text as obj, so
        // the work is done in handleMessage through mHandler.
        Message message = Message.obtain();
        message.what = msgID;
        message.obj = msg;
        mHandler.sendMessage(message);
    }

    @Override
    public void handleMessage(@NonNull Message message) {
        int msgID = message.what;
        // A null payload becomes an empty string. Processing stops when preHandleMessage returns
        // false.
        String msg = message.obj == null ? "" : message.obj.toString();
        if (!preHandleMessage(msg)) {
            return;
        }
        switch (msgID) {
            case 2:
                dismissCustomDialog();

                // The reply is JSON whose "type" field names the setting that was changed, and it
                // is matched against mType.
                JSONObject obj = JSON.parseObject(msg);
                setSingleParamSuccess(obj.getString("type"));

                break;
            default:
                break;
        }
    }

    private void setAdasSensitivityLevel() {
        // Modifies the ADAS model the caller serialized into the intent and sends it back as the
        // only entry of the array, with channel 1 and enable set to true.
        AdasParamInfoModel adasParamInfoModel = (AdasParamInfoModel) getIntent().getSerializableExtra(PARAM_ADAS_OBJ);

        SetAdasSettingDTO setAdasSettingDTO = new SetAdasSettingDTO();
        setAdasSettingDTO.setChanNo(1);
        setAdasSettingDTO.setEnable(true);
        // The level comes straight from the row index, so the order of the shown options must
        // match the order SensitivityType.getValue uses.
        adasParamInfoModel.setSensitivityLevel(SensitivityType.getValue(mChosenPosition));
        setAdasSettingDTO.setParamInfos(new AdasParamInfoModel[] { adasParamInfoModel });

        AdasApi.setAdasSetting(setAdasSettingDTO, new CalverelResponseListener<BaseBO>() {
            @Override
            public void onCalverelResponseSuccess(BaseBO bo) {
                // On success the label is returned and the screen closes. On failure the error is
                // toasted and the user can choose again.
                dismissCustomDialog();
                showToastSuccess(ParamsListActivity.this, getString(R.string.setting_success));
                Intent intent = new Intent();
                intent.putExtra(PARAM_PARAM, mOptionsShow[mChosenPosition]);
                intent.putExtra(PARAM_TYPE, mType);
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void onCalverelResponseFailure(BaseBO bo) {
                dismissCustomDialog();
                showToastFailure(ParamsListActivity.this, bo.getErrorMsg());
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Commit resends the currently selected option along the same path as a tap on a row.
            case R.id.btn_commit:
                setSingleParamRequest();
                break;
        }
    }

    @Override
    public void disconnectShutdown() {
        // After the base disconnect handling, the screen closes, since no setting can be applied
        // without the device.
        super.disconnectShutdown();
        finish();
    }
}
