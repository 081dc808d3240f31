/*
 * Runs the camera settings screen: it loads the device's current settings, shows only the rows the
 * device supports, and sends each change back over whichever protocol CalverelApi reports.
 * onCreate registers a receiver that matches the protocol, then calls getAllParams. The reply
 * fills the rows through the setTextSummary and setSwitchChecked pairs, which also flag group
 * titles by index in mTitleArray. Taps go to three shared listeners that pick a legacy key and a
 * new-protocol key, send a request or open a child screen, and get results back in
 * onActivityResult. Legacy replies are reposted through mHandler and dispatched by message ID in
 * handleMessage, while a one-second runnable keeps the shown device time moving.
 */
package com.hikvision.automobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calverel.library.CalverelApi;
import com.calverel.library.api.StorageApi;
import com.calverel.library.api.SystemApi;
import com.calverel.library.api.SystemSettingApi;
import com.calverel.library.api.TimeApi;
import com.calverel.library.enums.ImageCapability.ResolutionType;
import com.calverel.library.enums.ImageCapability.VideoFormatType;
import com.calverel.library.listener.CalverelResponseListener;
import com.calverel.library.listener.NotificationListener;
import com.calverel.library.model.NotificationModel;
import com.calverel.library.model.bo.BaseBO;
import com.calverel.library.model.bo.GetAllCurrentSettingsBO;
import com.calverel.library.model.bo.GetCompressionCapabilitiesBO;
import com.calverel.library.model.bo.GetDeviceCapabilitiesBO;
import com.calverel.library.model.bo.GetImageCapabilitiesBO;
import com.calverel.library.model.bo.GetIntelligentADASCapabilitiesBO;
import com.calverel.library.model.bo.GetIntelligentAlertCapabilitiesBO;
import com.calverel.library.model.bo.GetIntelligentBSDCapabilitiesBO;
import com.calverel.library.model.bo.GetIntelligentDBACapabilitiesBO;
import com.calverel.library.model.bo.GetIntelligentPromptCapabilitiesBO;
import com.calverel.library.model.bo.GetIntelligentSensorCapabilitiesBO;
import com.calverel.library.model.bo.GetNetworkCapabilitiesBO;
import com.calverel.library.model.bo.GetPictureCapabilitiesBO;
import com.calverel.library.model.bo.GetSDInfoBO;
import com.calverel.library.model.bo.GetSDLetterBO;
import com.calverel.library.model.bo.GetSettingBO;
import com.calverel.library.model.bo.GetStorageCapabilitiesBO;
import com.calverel.library.model.bo.GetTimeCapabilitiesBO;
import com.calverel.library.model.bo.GetTimeZoneBO;
import com.calverel.library.model.bo.SetSettingBO;
import com.calverel.library.model.dto.BaseChannelDTO;
import com.calverel.library.model.dto.FormatSDDTO;
import com.calverel.library.model.dto.GetSDInfoDTO;
import com.calverel.library.model.dto.GetSettingDTO;
import com.calverel.library.model.dto.ResetDefaultDTO;
import com.calverel.library.model.dto.SetSDLockStatusDTO;
import com.calverel.library.model.dto.SetSettingDTO;
import com.hikvision.automobile.R;
import com.hikvision.automobile.base.BaseActivity;
import com.hikvision.automobile.constant.GlobalConfiguration;
import com.hikvision.automobile.customview.CustomDialog;
import com.hikvision.automobile.fragment.HikDialogFragment;
import com.hikvision.automobile.listener.AmbaListener;
import com.hikvision.automobile.model.GetAllParamsJson;
import com.hikvision.automobile.model.GetOptionsJson;
import com.hikvision.automobile.model.NotificationJson;
import com.hikvision.automobile.utils.AmbaUtil;
import com.hikvision.automobile.utils.AnalysicResult;
import com.hikvision.automobile.utils.DateTimeUtil;
import com.hikvision.automobile.utils.FirmwareUtil;
import com.hikvision.automobile.utils.HikLog;
import com.hikvision.automobile.utils.PhoneUtil;
import com.hikvision.automobile.utils.PreferencesUtils;
import com.hikvision.automobile.utils.TranslateUtil;
import com.calverel.library.util.WeakReferenceHandler;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Camera settings screen that talks to the device over one of two protocols. With the new protocol
 * it reads capability objects cached in preferences and calls CalverelApi. Otherwise it sends
 * numbered AmbaUtil requests and gets the replies through receiverMessage. Each row is shown only
 * when the device reports it, and a group title appears once any row in its group is shown.
 */
public class SettingActivity extends BaseActivity implements AmbaListener, WeakReferenceHandler.IHandler,NotificationListener {
	private static final String TAG = SettingActivity.class.getSimpleName();
	/**
	 * Request codes passed to startActivityForResult; onActivityResult switches on them to decide
	 * which extras to read and what follow-up request, if any, to send.
	 */
	private static final int REQUEST_CODE_SET_SINGLE_PARAM = 1;
	private static final int REQUEST_CODE_SET_INPUT_PARAM = 2;
	private static final int REQUEST_CODE_SET_MULTI_INPUT_PARAM = 3;
	private static final int REQUEST_CODE_SET_HORIZONTAL_LINE = 4;
	private static final int REQUEST_CODE_SET_TIME_ZONE = 5;
	private static final int REQUEST_CODE_SET_SUMMER_TIME = 6;
	/**
	 * receiverMessage sends each legacy reply here as a Message, and the handler delivers it to
	 * handleMessage below, which is this class's IHandler callback, so reply handling is
	 * serialized through one handler.
	 */
	private final WeakReferenceHandler<SettingActivity> mHandler = new WeakReferenceHandler<>(this);
	/**
	 * Parallel lists: index i of mOptionList is the raw value sent to the device and index i of
	 * mOptionListCN is its translated label. Both are handed to ParamsListActivity as the request
	 * and show arrays, so they must stay the same length. getOptionsListener can point mOptionList
	 * at a capability object's list instead of refilling it.
	 */
	private List<String> mOptionList = new ArrayList<String>();
	private List<String> mOptionListCN = new ArrayList<String>();
	/**
	 * The seek bars run from 0 to max minus min, so a bar position plus the min gives the device
	 * value. For example, min 1 and max 10 give a bar max of 9, and a device volume of 4 sets
	 * progress 3. Only the new-protocol load assigns these, so on the legacy path both min values
	 * stay 0.
	 */
	private int mVolumeMin, mVolumeMax;
	private int mBrightnessMin, mBrightnessMax;
	/**
	 * True means the date-time dialog follows the phone clock and its pickers are disabled. The
	 * checkbox in showTimeChangeDialog flips it, and the value persists between dialog openings.
	 */
	private Boolean mSyncTime = true;
	/**
	 * SD password used to prefill the unlock and format screens. It is filled from legacy reply
	 * 103 or from the format_sd result, and formatSD encrypts it before sending.
	 */
	private String mSDPassword = "";
	/**
	 * Set just before the legacy forced unlock request, so that reply 102 shows the reboot prompt
	 * once for that request and then clears the flag.
	 */
	private boolean mForceUnlock = false;
	/**
	 * The legacy on/off string from the last toggle click. When a sound or microphone set
	 * succeeds, it is copied into GlobalConfiguration.sVoiceStatus.
	 */
	private String mLastSettingValue = "";
	/**
	 * Marks a date_time set started from the dialog, so only that reply to message 2 shows a
	 * success toast.
	 */
	private boolean mIsSettingDateTime = false;
	/**
	 * Set when message 112 or 114 triggers a date_time read. Case 1 in handleMessage accepts only
	 * the first date_time reply after that and then clears the flag.
	 */
	private boolean mTimeToUpdate = false;

	//设备能力集
	private GetImageCapabilitiesBO mImageCapabilities;
	/**
	 * Capability objects read from preferences in getAllCurrentSettings, keyed by firmware info,
	 * and used only on the new protocol. A null object means the data was absent: its rows keep
	 * their layout visibility, and the listeners skip it as an option source.
	 */
	private GetPictureCapabilitiesBO mPictureCapabilities;
	private GetCompressionCapabilitiesBO mCompressionCapabilities;
	private GetDeviceCapabilitiesBO mDeviceCapabilities;
	private GetNetworkCapabilitiesBO mNetworkCapabilities;
	private GetStorageCapabilitiesBO mStorageCapabilities;
	private GetIntelligentPromptCapabilitiesBO mIntelligentPromptCapabilities;
	private GetIntelligentAlertCapabilitiesBO mIntelligentAlertCapabilities;
	private GetIntelligentSensorCapabilitiesBO mIntelligentSensorCapabilities;
	private GetIntelligentADASCapabilitiesBO mADASCapabilitiesBO;
	private GetIntelligentDBACapabilitiesBO mDBACapabilitiesBO;
	private GetIntelligentBSDCapabilitiesBO mBSDCapabilitiesBO;
	private GetTimeCapabilitiesBO mTimeCapabilities;

	//各分组标题是否显示
	private SparseBooleanArray mTitleArray = new SparseBooleanArray(10);
	/**
	 * Raw vanish-line values from the device, passed to HorizontalLineActivity and replaced by its
	 * result. When no vertical value applies, the horizontal one is also shown as the row's
	 * summary.
	 */
	private String mVerticalLineValue;
	private String mHorizonLineValue;

	private ToggleButton tbGPS, tbCycleOver, tbFatigueDrivingTip, tbTurnOnLightTip;
	private ToggleButton tbTrafficLightRemind, tbFrontStartRemind, tbSpeedLimitRecognition, tbSound;
	private ToggleButton tbDistCorr, tbWdr, tbAutoRotate, tbPressVoice, tbSpeakerVoice, tbScreenAutoBrightness, tbPreviewSubWindow, tbWaterMark, tbTouchTip, tbMobileData;
	private ToggleButton tbMotionDetect, tbParkMonitor, tbLinkCapture, tbSubRecord;
	private ToggleButton tbAbnormalTip, tbSensor;
	/**
	 * Clock shown in the date-time dialog: mHourNow, mMinuteNow and mSecondNow are advanced by the
	 * timer task and timeHandler rather than re-read from the phone each second.
	 */
	private NumberPicker hourPicker, minutePicker, secondPicker;
	private boolean mToggleViewChecked;
	private View mToggleView;
	private int mSecondNow, mMinuteNow, mHourNow;
	private DatePicker datePicker;
	private Timer mTimer;
	private TimerTask mTask;
	private CheckBox cbSyncSystemTime;
	/**
	 * Time zone index parsed from a legacy reply. It is appended to the date_time string sent in
	 * showTimeChangeDialog.
	 */
	private int mTimeZonePosition;
	/**
	 * Token returned by addNotificationListener; onDestroy must pass it back to unregister this
	 * screen.
	 */
	private int mNotificationListenerIndex;
	private SeekBar sbScreenBrightness, sbVolume;
	private RelativeLayout rlPowerOffDelay, rlCarPlateNum, rlDateTime, rlAutoPowerOff, rlStandbyScreen, rlDeviceInfo, rlTrainInfo, rlScreenSave,rlUnit;
	private RelativeLayout rlVideoResolution, rlVideoRatio, rlVideoEncodeMode, rlVideoQuality, rlVideoStandard, rlVideoDuration, rlSensor;
	private RelativeLayout rlSDInfo, rlSDReset, rlSDLock, rlSDFormat, rlTimezone, rlSummerTime, rlLanguage;
	private RelativeLayout rlADAS, rlDBA, rlBSD, rlIntelligentDriving, rlHorizontalLine, rlAdasMode, rlParkingSurveillance, rlScreenBrightness, rlVolume;
	private RelativeLayout rlWifiConfig, rlWifiStaConfig, rlWifiAutoShutdown, rlPlatformConfig, rlReset, rlReboot, rlParkMonitorThreshold, rlOverspeedAlarm,rlParkingSurveillanceVoltage;
	private TextView tvVoice, tvPowerOffDelay, tvAutoPowerOff, tvDateTime, tvCarPlateNum;
	private TextView tvVideoResolution, tvVideoRatio, tvVideoStandard, tvVideoQuality, tvVideoEncodeMode, tvAdasMode;
	private TextView tvSDLock, tvTrainInfo, tvWifiAutoShutdown, tvStandbyScreen, tvHorizontalLine , tvUnit;
	private TextView tvScreenSave, tvParkMonitorThreshold, tvIntelligentDriving,tvParkingSurveillanceVoltage;
	private TextView tvOverspeedAlarm, tvVideoDuration, tvSensor, tvLanguage, tvTimezone, tvSummerTime;
	private TextView tvBasic, tvScreen, tvNetwork, tvDrive, tvImage, tvStorage, tvOther, tvParkingSurveillance;


    /**
     * Views must be bound before listeners attach, and the reply receiver must be registered
     * before getAllParams sends its request, so the first reply has somewhere to go.
     */
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		initTitleBar(getResources().getString(R.string.camera_manager));
		initView();
		initListener();
		if (CalverelApi.getInstance().isNewProtocol()) {
			mNotificationListenerIndex = CalverelApi.getInstance().addNotificationListener(this);
		} else {
			addSubscribeList();
		}
		getAllParams();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Stops the dialog timer and the self-reposting updateTime chain, which would otherwise keep
	 * firing every second. It then unregisters the same kind of receiver onCreate registered,
	 * chosen by the same protocol check.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		cancelTimerTask();
		timeHandler.removeCallbacks(updateTime);
		if (CalverelApi.getInstance().isNewProtocol()) {
			CalverelApi.getInstance().removeNotificationListener(mNotificationListenerIndex);
		} else {
			AmbaUtil.getInstance().removeAmbaListener(TAG);
		}
	}

	/**
	 * Registers, under TAG, the legacy message IDs this screen consumes. handleMessage switches on
	 * the same IDs, so a new reply type needs an entry in both places; onDestroy removes the
	 * registration by TAG.
	 */
	private void addSubscribeList() {
		List<Integer> subscribeList = new ArrayList<Integer>();
		subscribeList.add(3); //获取全部参数
		subscribeList.add(9); //获取列表
		subscribeList.add(2); //设置参数
		subscribeList.add(4); //格式化SD
		subscribeList.add(12); //恢复默认
		subscribeList.add(32); //系统重启
		subscribeList.add(1555);
		subscribeList.add(101); //SD状态
		subscribeList.add(102); //设置SD状态
		subscribeList.add(103); //获取SD的加密密码
		subscribeList.add(7); //通知
		subscribeList.add(1); //获取单个参数
		subscribeList.add(113); //时区
		subscribeList.add(114);
		subscribeList.add(112);
		AmbaUtil.getInstance().registerAmbaListener(TAG, subscribeList, this);
	}

	/**
	 * Binds each row and its value view. setTextSummary and setSwitchChecked cast each value
	 * view's parent to RelativeLayout, so every text or toggle must stay a direct child of its
	 * RelativeLayout row in the layout.
	 */
	private void initView() {
		tvBasic = (TextView) findViewById(R.id.tv_basic);
		rlLanguage = (RelativeLayout) findViewById(R.id.rl_language);
		tvLanguage = (TextView) findViewById(R.id.tv_language);
		rlPowerOffDelay = (RelativeLayout) findViewById(R.id.rl_power_off_dalay);
		tvPowerOffDelay = (TextView) findViewById(R.id.tv_power_off_delay);
		rlCarPlateNum = (RelativeLayout) findViewById(R.id.rl_car_plate_num);
		tvCarPlateNum = (TextView) findViewById(R.id.tv_car_plate_num);
		rlDateTime = (RelativeLayout) findViewById(R.id.rl_date_time);
		tvDateTime = (TextView) findViewById(R.id.tv_time);
		rlDeviceInfo = (RelativeLayout) findViewById(R.id.rl_device_info);
		rlTrainInfo = (RelativeLayout) findViewById(R.id.rl_train_info);
		tvTrainInfo = (TextView) findViewById(R.id.tv_train_info);
		tbWaterMark = (ToggleButton) findViewById(R.id.tb_water_mark);
		tbTouchTip = (ToggleButton) findViewById(R.id.tb_touch_tip);
		rlScreenSave = (RelativeLayout) findViewById(R.id.rl_screen_save);
		tvScreenSave = (TextView) findViewById(R.id.tv_screen_save);
		rlUnit=(RelativeLayout)findViewById(R.id.rl_unit);
		tvUnit=(TextView)findViewById(R.id.tv_unit);
		tvScreen = (TextView) findViewById(R.id.tv_screen);
		rlAutoPowerOff = (RelativeLayout) findViewById(R.id.rl_auto_power_off);
		tvAutoPowerOff = (TextView) findViewById(R.id.tv_auto_power_off);
		tbAutoRotate = (ToggleButton) findViewById(R.id.tb_auto_rotate);
		rlStandbyScreen = (RelativeLayout) findViewById(R.id.rl_standby_screen);
		tvStandbyScreen = (TextView) findViewById(R.id.tv_standby_screen);
		rlScreenBrightness = (RelativeLayout) findViewById(R.id.rl_screen_brightness);
		sbScreenBrightness = (SeekBar) findViewById(R.id.sb_screen_brightness);
		tbScreenAutoBrightness = (ToggleButton) findViewById(R.id.tb_screen_auto_brightness);
		tbPreviewSubWindow = (ToggleButton) findViewById(R.id.tb_preview_sub_window);
		tvVoice = (TextView) findViewById(R.id.tv_volume);
		tbPressVoice = (ToggleButton) findViewById(R.id.tb_press_voice);
		tbSpeakerVoice = (ToggleButton) findViewById(R.id.tb_speaker_voice);
		rlVolume = (RelativeLayout) findViewById(R.id.rl_volume);
		sbVolume = (SeekBar) findViewById(R.id.sb_volume);

		tvNetwork = (TextView) findViewById(R.id.tv_network);
		rlWifiConfig = (RelativeLayout) findViewById(R.id.rl_wifi_config);
		rlWifiStaConfig = (RelativeLayout) findViewById(R.id.rl_wifi_sta_config);
		rlWifiAutoShutdown = (RelativeLayout) findViewById(R.id.rl_wifi_auto_shutdown);
		tvWifiAutoShutdown = (TextView) findViewById(R.id.tv_wifi_auto_shutdown);
		tbMobileData = (ToggleButton) findViewById(R.id.tb_mobile_data);
		tbGPS = (ToggleButton) findViewById(R.id.tb_gps);
		rlPlatformConfig = (RelativeLayout) findViewById(R.id.rl_platform_config);

		tvImage = (TextView) findViewById(R.id.tv_image);
		rlVideoResolution = (RelativeLayout) findViewById(R.id.rl_video_resolution);
		tvVideoResolution = (TextView) findViewById(R.id.tv_video_resolution);
		rlVideoRatio = (RelativeLayout) findViewById(R.id.rl_video_ratio);
		tvVideoRatio = (TextView) findViewById(R.id.tv_video_ratio);
		rlVideoEncodeMode = (RelativeLayout) findViewById(R.id.rl_video_encode_mode);
		tvVideoEncodeMode = (TextView) findViewById(R.id.tv_video_encode_mode);
		rlVideoQuality = (RelativeLayout) findViewById(R.id.rl_video_quality);
		tvVideoQuality = (TextView) findViewById(R.id.tv_video_quality);
		tbDistCorr = (ToggleButton) findViewById(R.id.tb_dist_corr);
		rlVideoStandard = (RelativeLayout) findViewById(R.id.rl_video_standard);
		tvVideoStandard = (TextView) findViewById(R.id.tv_video_standard);
		tbWdr = (ToggleButton) findViewById(R.id.tb_wdr);

		tvStorage = (TextView) findViewById(R.id.tv_storage);
		rlVideoDuration = (RelativeLayout) findViewById(R.id.rl_video_duration);
		tvVideoDuration = (TextView) findViewById(R.id.tv_video_duration);
		tbSound = (ToggleButton) findViewById(R.id.tb_sound);
		tbCycleOver = (ToggleButton) findViewById(R.id.tb_cycle_over);//循环覆盖
		tbLinkCapture = (ToggleButton) findViewById(R.id.tb_link_capture);//联动抓拍
		tbSubRecord = (ToggleButton) findViewById(R.id.tb_sub_record);
		rlSDInfo = (RelativeLayout) findViewById(R.id.rl_sd_info);
		rlSDLock = (RelativeLayout) findViewById(R.id.rl_sd_lock);
		tvSDLock = (TextView) findViewById(R.id.tv_sd_lock);
		rlSDReset = (RelativeLayout) findViewById(R.id.rl_sd_reset);
		tbAbnormalTip = (ToggleButton) findViewById(R.id.tb_abnormal_tip);
		rlSDFormat = (RelativeLayout) findViewById(R.id.rl_sd_format);

		//*******************************************
		//智能驾驶类
		tvDrive = (TextView) findViewById(R.id.tv_drive);
		tbFatigueDrivingTip = (ToggleButton) findViewById(R.id.tb_fatigue_driving_tip);
		tbTurnOnLightTip = (ToggleButton) findViewById(R.id.tb_turn_on_light_tip);
		tbTrafficLightRemind = (ToggleButton) findViewById(R.id.tb_traffic_light_remind);
		tbFrontStartRemind = (ToggleButton) findViewById(R.id.tb_front_start_remind);
		tbSensor = (ToggleButton) findViewById(R.id.tb_sensor);//智能抓拍开关
		rlSensor = (RelativeLayout) findViewById(R.id.rl_sensor);
		tvSensor = (TextView) findViewById(R.id.tv_sensor);
		tbParkMonitor = (ToggleButton) findViewById(R.id.tb_park_monitor);//驻车监控
		rlParkMonitorThreshold = (RelativeLayout) findViewById(R.id.rl_park_monitor_threshold);
		tvParkMonitorThreshold = (TextView) findViewById(R.id.tv_park_monitor_threshold);
		rlParkingSurveillanceVoltage = (RelativeLayout) findViewById(R.id.rl_parking_surveillance_voltage);
		tvParkingSurveillanceVoltage=(TextView)findViewById(R.id.tv_parking_surveillance_voltage);
		tbSpeedLimitRecognition = (ToggleButton) findViewById(R.id.tb_speed_limit_recognition);
		rlIntelligentDriving = (RelativeLayout) findViewById(R.id.rl_intelligent_driving);//智能驾驶
		tvIntelligentDriving = (TextView) findViewById(R.id.tv_intelligent_driving);
		rlOverspeedAlarm = (RelativeLayout) findViewById(R.id.rl_overspeed_alarm);//超速提醒
		tvOverspeedAlarm = (TextView) findViewById(R.id.tv_overspeed_alarm);
		tbMotionDetect = (ToggleButton) findViewById(R.id.tb_motion_detect);//移动侦测
		rlAdasMode = (RelativeLayout) findViewById(R.id.rl_adas_mode);//ADAS模式
		tvAdasMode = (TextView) findViewById(R.id.tv_adas_mode);
		rlHorizontalLine = (RelativeLayout) findViewById(R.id.rl_horizontal_line);//地平线
		tvHorizontalLine = (TextView) findViewById(R.id.tv_horizontal_line);
		//***********************************************
		//驻车监控
		tvParkingSurveillance = (TextView) findViewById(R.id.tv_parking_surveillance);
		rlParkingSurveillance = (RelativeLayout) findViewById(R.id.rl_parking_surveillance);
		//***********************************************
		rlADAS = (RelativeLayout) findViewById(R.id.rl_adas);
		rlDBA = (RelativeLayout) findViewById(R.id.rl_dba);
		rlBSD = (RelativeLayout) findViewById(R.id.rl_bsd);

		tvOther = (TextView) findViewById(R.id.tv_other);
		rlReset = (RelativeLayout) findViewById(R.id.rl_reset);
		rlReboot = (RelativeLayout) findViewById(R.id.rl_reboot);
		rlTimezone = (RelativeLayout) findViewById(R.id.rl_timezone);
		tvTimezone = (TextView) findViewById(R.id.tv_timezone);
		rlSummerTime = (RelativeLayout) findViewById(R.id.rl_summer_time);
		tvSummerTime = (TextView) findViewById(R.id.tv_summer_time);
	}

	/**
	 * Each row goes to one of three shared listeners: getOptionsListener for pick-from-a-list
	 * rows, changeSwitchListener for toggles, and showDetailListener for rows that open a screen
	 * or dialog. A new row needs a case in its listener and an entry in getViewByType.
	 */
	private void initListener() {
		//********************************************
		//基本
		rlLanguage.setOnClickListener(getOptionsListener);
		tbAutoRotate.setOnClickListener(changeSwitchListener);//自动翻转
		rlPowerOffDelay.setOnClickListener(getOptionsListener);//关机延时
		rlCarPlateNum.setOnClickListener(showDetailListener);//车牌号
		rlDateTime.setOnClickListener(showDetailListener);//日期时间
		//********************************************
		//屏幕
		rlAutoPowerOff.setOnClickListener(getOptionsListener);//屏幕自动关闭
		rlStandbyScreen.setOnClickListener(getOptionsListener);//待机屏幕
		//********************************************
		//声音
		tbPressVoice.setOnClickListener(changeSwitchListener);//按键声音
		tbSpeakerVoice.setOnClickListener(changeSwitchListener);//扬声器
		//********************************************
		//通用
		rlDeviceInfo.setOnClickListener(showDetailListener);//机器调试信息
		rlTrainInfo.setOnClickListener(showDetailListener);//车次信息
		tbWaterMark.setOnClickListener(changeSwitchListener);//屏幕水印
		tbTouchTip.setOnClickListener(changeSwitchListener);//触摸提示音
		rlScreenSave.setOnClickListener(getOptionsListener);//屏幕保护
		rlUnit.setOnClickListener(getOptionsListener);//单位
		//********************************************
		sbScreenBrightness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {//屏幕亮度
			@Override
			public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Undoes the offset used when the bar was set up: with a min of 10, a bar at 50
				// sends 60. The request is sent once per drag, when the finger lifts, and goes
				// through SystemSettingApi.
				int progress = seekBar.getProgress() + mBrightnessMin;
				SetSettingDTO setSettingDTO = new SetSettingDTO();
				setSettingDTO.setType("screenBrightness");
				setSettingDTO.setParam(String.valueOf(progress));
				SystemSettingApi.setSetting(setSettingDTO, new CalverelResponseListener<SetSettingBO>() {
					@Override
					public void onCalverelResponseSuccess(SetSettingBO bo) {
						showToastSuccess(SettingActivity.this, getString(R.string.setting_success));
					}

					@Override
					public void onCalverelResponseFailure(BaseBO bo) {
						showToastFailure(SettingActivity.this, bo.getErrorMsg());
					}
				});
			}
		});
		tbScreenAutoBrightness.setOnClickListener(changeSwitchListener);//自动调节
		tbPreviewSubWindow.setOnClickListener(changeSwitchListener);//预览画中画
		//********************************************
		rlWifiConfig.setOnClickListener(showDetailListener);
		rlWifiStaConfig.setOnClickListener(showDetailListener);//修改WiFi连接设置
		rlWifiAutoShutdown.setOnClickListener(getOptionsListener);
		tbMobileData.setOnClickListener(changeSwitchListener);//移动数据
		tbGPS.setOnClickListener(changeSwitchListener);//GPS
		rlPlatformConfig.setOnClickListener(showDetailListener);//平台配置
		//********************************************
		sbVolume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				int progress = seekBar.getProgress() + mVolumeMin;
				// Firmware names ending in -F1 get the value scaled by 0.7 before sending, and the
				// load paths divide by 0.7. Both directions truncate, so 10 becomes 7 and reads
				// back as 10, while 4 becomes 2 and reads back as 2.
				if (FirmwareUtil.getInstance(SettingActivity.this).getFirmName().toUpperCase().endsWith("-F1")) {
					progress = (int) (progress * 0.7);
				}
				if (CalverelApi.getInstance().isNewProtocol()) {
					SetSettingDTO setSettingDTO = new SetSettingDTO();
					setSettingDTO.setType("volume");
					setSettingDTO.setParam(String.valueOf(progress));
					SystemSettingApi.setSetting(setSettingDTO, new CalverelResponseListener<SetSettingBO>() {
						@Override
						public void onCalverelResponseSuccess(SetSettingBO bo) {
							showToastSuccess(SettingActivity.this, getString(R.string.setting_success));
						}

						@Override
						public void onCalverelResponseFailure(BaseBO bo) {
							showToastFailure(SettingActivity.this, bo.getErrorMsg());
						}
					});
				} else {
					// Legacy set request: message 2 with the value and the key beep_volume. The
					// reply comes back as case 2 in handleMessage.
					AmbaUtil.getInstance().sendRequest(2, String.valueOf(progress), "beep_volume");
				}
			}
		});
		//********************************************
		rlVideoResolution.setOnClickListener(getOptionsListener);//视频分辨率
		rlVideoRatio.setOnClickListener(getOptionsListener);//画面比例
		rlVideoEncodeMode.setOnClickListener(getOptionsListener);//编码模式
		rlVideoQuality.setOnClickListener(getOptionsListener);//视频质量
		tbDistCorr.setOnClickListener(changeSwitchListener);//失真校正
		rlVideoStandard.setOnClickListener(getOptionsListener);//视频制式
		tbWdr.setOnClickListener(changeSwitchListener);//宽动态范围
		//********************************************
		rlVideoDuration.setOnClickListener(getOptionsListener);
		tbSound.setOnClickListener(changeSwitchListener);//设备声音
		tbCycleOver.setOnClickListener(changeSwitchListener);//循环覆盖
		tbLinkCapture.setOnClickListener(changeSwitchListener);//联动抓拍
		tbSubRecord.setOnClickListener(changeSwitchListener);//子码流录像
		//********************************************
		rlSDInfo.setOnClickListener(showDetailListener);//SD卡信息
		rlSDLock.setOnClickListener(showDetailListener);//锁定SD卡
		rlSDReset.setOnClickListener(showDetailListener);//解除SD卡锁定
		tbAbnormalTip.setOnClickListener(changeSwitchListener);//SD卡异常提醒
		rlSDFormat.setOnClickListener(showDetailListener);//格式化SD卡
		//********************************************
		tbFatigueDrivingTip.setOnClickListener(changeSwitchListener);//疲劳驾驶提醒
		tbTurnOnLightTip.setOnClickListener(changeSwitchListener);//开车灯提醒
		tbTrafficLightRemind.setOnClickListener(changeSwitchListener);//交通灯变绿提醒
		tbFrontStartRemind.setOnClickListener(changeSwitchListener);//前车启动提醒
		//********************************************
		tbSensor.setOnClickListener(changeSwitchListener);//智能抓拍
		rlSensor.setOnClickListener(getOptionsListener);//智能抓拍敏感度设置
		//********************************************
		tbParkMonitor.setOnClickListener(changeSwitchListener);//驻车监控
		rlParkMonitorThreshold.setOnClickListener(showDetailListener);//驻车监控阈值设置
		//********************************************
		tbSpeedLimitRecognition.setOnClickListener(changeSwitchListener);//限速识别
		rlIntelligentDriving.setOnClickListener(getOptionsListener);//智能驾驶
		rlParkingSurveillanceVoltage.setOnClickListener(getOptionsListener);//驻车监控电压设置
		rlOverspeedAlarm.setOnClickListener(showDetailListener);//超速提醒
		tbMotionDetect.setOnClickListener(changeSwitchListener);//移动侦测
		rlAdasMode.setOnClickListener(getOptionsListener);//ADAS模式
		rlHorizontalLine.setOnClickListener(showDetailListener);//摄像头安装结果检测
		//********************************************
		rlParkingSurveillance.setOnClickListener(showDetailListener);//驻车监控
		//********************************************
		rlADAS.setOnClickListener(showDetailListener);//ADAS标定
		rlDBA.setOnClickListener(showDetailListener);//DBA标定
		rlBSD.setOnClickListener(showDetailListener);//BSD标定
		//********************************************
		rlReset.setOnClickListener(showDetailListener);//恢复出厂设置
		rlReboot.setOnClickListener(showDetailListener);//重启
		if(!CalverelApi.getInstance().isNewProtocol()){
			rlTimezone.setOnClickListener(showDetailListener);//时区
		}
		rlSummerTime.setOnClickListener(showDetailListener);//夏令时
	}

	/**
	 * Opens the progress dialog that setAllCurrentSettings, handleMessage case 3 or the failure
	 * callback later dismisses.
	 */
	private void getAllParams() {
		showCustomProgressDialog(getString(R.string.get_param_loading));
		if (CalverelApi.getInstance().isNewProtocol()) {
			getAllCurrentSettings();
		} else {
			AmbaUtil.getInstance().sendRequest(3, null, null);
		}
	}

	/**
	 * Capabilities are read from preferences, not requested here; a missing object is only logged.
	 * The current values come from one getAllCurrentSettings call on channel 1, and its success
	 * drives the rest of the screen setup.
	 */
	private void getAllCurrentSettings() {
		mImageCapabilities = (GetImageCapabilitiesBO) PreferencesUtils.getObjFromSp(this, FirmwareUtil.getInstance(this).getFirmInfo(), "image_capabilities");
		if (mImageCapabilities == null) {
			HikLog.infoLog(TAG, "mImageCapabilities == null");
		}
		mPictureCapabilities = (GetPictureCapabilitiesBO) PreferencesUtils.getObjFromSp(this, FirmwareUtil.getInstance(this).getFirmInfo(), "picture_capabilities");
		if (mPictureCapabilities == null) {
			HikLog.infoLog(TAG, "mPictureCapabilities == null");
		}
		mCompressionCapabilities = (GetCompressionCapabilitiesBO) PreferencesUtils.getObjFromSp(this, FirmwareUtil.getInstance(this).getFirmInfo(), "compression_capabilities");
		if (mCompressionCapabilities == null) {
			HikLog.infoLog(TAG, "mCompressionCapabilities == null");
		}
		mDeviceCapabilities = (GetDeviceCapabilitiesBO) PreferencesUtils.getObjFromSp(this, FirmwareUtil.getInstance(this).getFirmInfo(), "device_capabilities");
		if (mDeviceCapabilities == null) {
			HikLog.infoLog(TAG, "mDeviceCapabilities == null");
		}
		mNetworkCapabilities = (GetNetworkCapabilitiesBO) PreferencesUtils.getObjFromSp(this, FirmwareUtil.getInstance(this).getFirmInfo(), "network_capabilities");
		if (mNetworkCapabilities == null) {
			HikLog.infoLog(TAG, "mNetworkCapabilities == null");
		}
		mStorageCapabilities = (GetStorageCapabilitiesBO) PreferencesUtils.getObjFromSp(this, FirmwareUtil.getInstance(this).getFirmInfo(), "storage_capabilities");
		if (mStorageCapabilities == null) {
			HikLog.infoLog(TAG, "mStorageCapabilities == null");
		}

		mIntelligentPromptCapabilities = (GetIntelligentPromptCapabilitiesBO) PreferencesUtils.getObjFromSp(this, FirmwareUtil.getInstance(this).getFirmInfo(), "prompt_capabilities");
		if (mIntelligentPromptCapabilities == null) {
			HikLog.infoLog(TAG, "mIntelligentPromptCapabilities == null");
		}
		mIntelligentAlertCapabilities = (GetIntelligentAlertCapabilitiesBO) PreferencesUtils.getObjFromSp(this, FirmwareUtil.getInstance(this).getFirmInfo(), "alert_capabilities");
		if (mIntelligentAlertCapabilities == null) {
			HikLog.infoLog(TAG, "mIntelligentAlertCapabilities == null");
		}
		mIntelligentSensorCapabilities = (GetIntelligentSensorCapabilitiesBO) PreferencesUtils.getObjFromSp(this, FirmwareUtil.getInstance(this).getFirmInfo(), "sensor_capabilities");
		if (mIntelligentSensorCapabilities == null) {
			HikLog.infoLog(TAG, "mIntelligentSensorCapabilities == null");
		}

		mADASCapabilitiesBO = (GetIntelligentADASCapabilitiesBO) PreferencesUtils.getObjFromSp(this, FirmwareUtil.getInstance(this).getFirmInfo(), "adas_capabilities");
		if (mADASCapabilitiesBO == null) {
			HikLog.infoLog(TAG, "mADASCapabilitiesBO == null");
		}
		mDBACapabilitiesBO = (GetIntelligentDBACapabilitiesBO) PreferencesUtils.getObjFromSp(this, FirmwareUtil.getInstance(this).getFirmInfo(), "dba_capabilities");
		if (mDBACapabilitiesBO == null) {
			HikLog.infoLog(TAG, "mDBACapabilitiesBO == null");
		}
		mBSDCapabilitiesBO = (GetIntelligentBSDCapabilitiesBO) PreferencesUtils.getObjFromSp(this, FirmwareUtil.getInstance(this).getFirmInfo(), "bsd_capabilities");
		if (mBSDCapabilitiesBO == null) {
			HikLog.infoLog(TAG, "mBSDCapabilitiesBO == null");
		}
		mTimeCapabilities = (GetTimeCapabilitiesBO) PreferencesUtils.getObjFromSp(this, FirmwareUtil.getInstance(this).getFirmInfo(), "time_capabilities");
		if (mTimeCapabilities == null) {
			HikLog.infoLog(TAG, "mTimeCapabilities == null");
		}
		BaseChannelDTO baseChannelDTO = new BaseChannelDTO();
		baseChannelDTO.setChanNo(1);
		SystemSettingApi.getAllCurrentSettings(baseChannelDTO, new CalverelResponseListener<GetAllCurrentSettingsBO>() {
			@Override
			public void onCalverelResponseSuccess(GetAllCurrentSettingsBO bo) {
				setAllCurrentSettings(bo);
			}

			@Override
			public void onCalverelResponseFailure(BaseBO bo) {
				dismissCustomDialog();
				showToastFailure(SettingActivity.this, bo.getErrorMsg());
			}
		});
	}

	/**
	 * Group indexes used in mTitleArray: 1 basic, 2 screen, 3 voice, 4 network, 5 image, 6
	 * storage, 7 driving, 8 other, 9 parking, as matched to titles at the end of this method. A
	 * group's title is made visible once any of its rows is shown. This method only ever shows
	 * titles, so a title hidden in the layout stays hidden unless some row flags its group.
	 */
	private void setAllCurrentSettings(GetAllCurrentSettingsBO bo) {
		dismissCustomDialog();
		if (mTimeCapabilities != null) {
			if (mTimeCapabilities.hasTimeZone()) {
				getTimezone();
			}
			// The device gives DST as "1" for on; any other value, including null, becomes "off"
			// before translation.
			setTextSummary(mTimeCapabilities.hasDST(), "DST", "1".equalsIgnoreCase(bo.getDaylightSavingTime()) ? "on" : "off", 1);
			setTextSummary(mTimeCapabilities.hasDateTime(), "dateTime", bo.getDateTime(), 1);
		}
		if (mDeviceCapabilities != null) {
			setTextSummary(mDeviceCapabilities.hasPlateNumber(), "plateNumber", bo.getPlateNumber(), 1);//车牌号
			// Enum-valued settings show their description, and a null enum becomes an empty
			// string. Because setTextSummary only hides on null, these rows still appear with
			// blank text.
			setTextSummary(mDeviceCapabilities.getLanguageList() != null, "language", bo.getLanguage() == null ? "" : bo.getLanguage().getDescription(), 1);//语言
			setTextSummary(mDeviceCapabilities.getShutdownDelayList() != null, "shutdownDelay", bo.getShutdownDelay() == null ? "" : bo.getShutdownDelay().getDescription(), 1);//关机延时
			setTextSummary(mDeviceCapabilities.hasTrainInfo(), "trainInfo", bo.getTrainInfo(), 1);//车次信息
			setTextSummary(mDeviceCapabilities.getUnitList() != null, "units", bo.getUnitType() == null ? "" : bo.getUnitType().getDescription(), 1);//单位
		}
		if (mDeviceCapabilities != null) {
			setTextSummary(mDeviceCapabilities.getLCDPowerOffList() != null, "LCDPoweroff", bo.getLCDAutoPowerOff() == null ? "" : bo.getLCDAutoPowerOff().getDescription(), 2);//lcd自动关闭延迟
			setSwitchChecked(mDeviceCapabilities.hasLCDRotate(), "LCDRotate", bo.getLCDRotate(), 2);//lcd是否颠倒
			setTextSummary(mDeviceCapabilities.getScreenSaverTime() != null, "screenSaverTime", bo.getEnterScreenSaverTime() == null ? "" : bo.getEnterScreenSaverTime().getDescription(), 2);//进入屏保时间
			setTextSummary(mDeviceCapabilities.getStandbyScreen() != null, "standbyScreen", bo.getStandbyScreen() == null ? "" : bo.getStandbyScreen().getDescription(), 2);//lcd待机
		}
		if (mDeviceCapabilities != null) {
			setSwitchChecked(mDeviceCapabilities.hasBtnPressTip(), "btnPressTip", bo.getBtnPressTip(), 3);//按键声音
			setSwitchChecked(mDeviceCapabilities.hasSpeakerSwitch(), "speakerSwitch", bo.getSpeakerSwitch(), 3);//扬声器
			// A volume that fails to parse stays 0. With min 0 and max 15, a non-F1 device
			// reporting "10" gives a bar max of 15 and progress 10.
			if (mDeviceCapabilities.hasVolume()) {
				rlVolume.setVisibility(View.VISIBLE);
				mTitleArray.put(3, true);
				int volume = 0;
				try {
					volume = Integer.parseInt(bo.getVolume());
					if (FirmwareUtil.getInstance(this).getFirmName().toUpperCase().endsWith("-F1")) {
						volume = (int) (volume / 0.7);
					}
				} catch (Exception e) {
					HikLog.errorLog(TAG, e.getMessage());
				}
				mVolumeMax = mDeviceCapabilities.getVolumeMax();
				mVolumeMin = mDeviceCapabilities.getVolumeMin();
				sbVolume.setMax(mVolumeMax - mVolumeMin);
				sbVolume.setProgress(volume - mVolumeMin);
			}
			// Same offset scheme as volume: a min of 5 with a reported brightness of 20 puts the
			// bar at 15.
			if (mDeviceCapabilities.getScreenBrightness() != null) {
				rlScreenBrightness.setVisibility(View.VISIBLE);
				mTitleArray.put(3, true);
				int brightness = 0;
				try {
					brightness = Integer.parseInt(bo.getScreenBrightness());
				} catch (Exception e) {
					HikLog.errorLog(TAG, e.getMessage());
				}
				mBrightnessMax = mDeviceCapabilities.getScreenBrightness().getMax();
				mBrightnessMin = mDeviceCapabilities.getScreenBrightness().getMin();
				sbScreenBrightness.setMax(mBrightnessMax - mBrightnessMin);
				sbScreenBrightness.setProgress(brightness - mBrightnessMin);
			}
			setSwitchChecked(mDeviceCapabilities.hasScreenAutoBrightness(), "screenAutoBrightness", bo.getScreenAutoBrightness(), 3);//自动调节
			setSwitchChecked(mDeviceCapabilities.hasPreviewSubWindow(), "previewSubWindow", bo.getPreviewSubWindow(), 3);//预览画中画
			// The touch tip row is flagged under group 5 here, so its title follows the image
			// group.
			setSwitchChecked(mDeviceCapabilities.hasTouchTip(), "touchTip", bo.getTouchTip(), 5);//触摸提示音
			setSwitchChecked(mDeviceCapabilities.hasWaterMark(), "waterMark", bo.getWaterMark(), 3);//录像水印
		}
		if (mNetworkCapabilities != null) {
			setTextSummary(mNetworkCapabilities.getWifiAutoShutdownList() != null, "wifiShutdown", bo.getWifiAutoShutdown() == null ? "" : bo.getWifiAutoShutdown().getDescription(), 4);//无线网络自动关闭
			setSwitchChecked(mNetworkCapabilities.hasMobileData(), "mobileData", bo.getMobileData(), 4);//移动数据
		}
		if (mIntelligentSensorCapabilities != null) {
			setSwitchChecked(mIntelligentSensorCapabilities.hasGPS(), "gps", bo.getGPS(), 4);//GPS
		}
		if (mPictureCapabilities != null) {
			setSwitchChecked(mPictureCapabilities.hasDistortionCalibration(), "distortionCalibration", bo.getDistortionCalibration(), 5);//失真校正
			setSwitchChecked(mPictureCapabilities.hasWDR(), "WDR", bo.getSupportWDR(), 5);//宽动态范围
			// Vanish-line values are stored even when the row stays hidden. The summary text shows
			// only the horizontal value, and only when the device has no vertical line; otherwise
			// the row shows with no summary.
			mHorizonLineValue = bo.getHorizonVanishLine();
			mVerticalLineValue = bo.getVerticalVanishLine();
			if (mPictureCapabilities.hasHorizonVanishLine()) {
				rlHorizontalLine.setVisibility(View.VISIBLE);
				mTitleArray.put(7, true);
				if (!mPictureCapabilities.hasVerticalVanishLine()) {
					tvHorizontalLine.setText(mHorizonLineValue);
				}
			}
			setSwitchChecked(mPictureCapabilities.hasLinkageRec(), "linkageRec", bo.getLinkageRec(), 6);//联动抓拍
		}
		if (mCompressionCapabilities != null) {
			setTextSummary(mCompressionCapabilities.getResolutionList() != null, "resolution", bo.getResolution() == null ? "" : bo.getResolution().getDescription(), 5);//分辨率
			setTextSummary(mCompressionCapabilities.getAspectRatioList() != null, "aspectRatio", bo.getAspectRatio() == null ? "" : bo.getAspectRatio().getDescription(), 5);//画面比例
		}
		// Image capabilities are a fallback used only when both the compression and picture
		// objects are missing. When used, they drive the same resolution, ratio, correction, WDR,
		// linkage and vanish-line rows.
		if (mCompressionCapabilities == null && mPictureCapabilities == null && mImageCapabilities != null) {
			setTextSummary(mImageCapabilities.getResolutionList() != null, "resolution", bo.getResolution() == null ? "" : bo.getResolution().getDescription(), 5);//分辨率
			setTextSummary(mImageCapabilities.getAspectRatioList() != null, "aspectRatio", bo.getAspectRatio() == null ? "" : bo.getAspectRatio().getDescription(), 5);//画面比例
			setSwitchChecked(mImageCapabilities.hasDistortionCalibration(), "distortionCalibration", bo.getDistortionCalibration(), 5);//失真校正
			setSwitchChecked(mImageCapabilities.hasWDR(), "WDR", bo.getSupportWDR(), 5);//宽动态范围
			setSwitchChecked(mImageCapabilities.hasLinkageRec(), "linkageRec", bo.getLinkageRec(), 6);//联动抓拍
			mHorizonLineValue = bo.getHorizonVanishLine();
			mVerticalLineValue = bo.getVerticalVanishLine();
			if (mImageCapabilities.hasHorizonVanishLine()) {
				rlHorizontalLine.setVisibility(View.VISIBLE);
				mTitleArray.put(7, true);
				if (!mImageCapabilities.hasVerticalVanishLine()) {
					tvHorizontalLine.setText(mHorizonLineValue);
				}
			}
		}
		if (mStorageCapabilities != null) {
			setTextSummary(mStorageCapabilities.getClipDurationList() != null, "clipDuration", bo.getClipDuration() == null ? "" : bo.getClipDuration().getDescription(), 6);//视频片段时长
			setSwitchChecked(mStorageCapabilities.hasMicrophone(), "microphone", bo.getMicrophone(), 6);//麦克风
			setSwitchChecked(mStorageCapabilities.hasCycleRecord(), "cycleRecord", bo.getCycleRecord(), 6);//循环覆盖
			setSwitchChecked(mStorageCapabilities.hasSubRec(), "subRec", bo.getBSubRec(), 6);//子录像
		}
		if (mIntelligentAlertCapabilities != null) {
			setSwitchChecked(mIntelligentAlertCapabilities.hasSDAbnormalTip(), "SDAbnormalTip", bo.getSDAbnormalTip(), 6);

		}
		if (mIntelligentAlertCapabilities != null) {
			setSwitchChecked(mIntelligentAlertCapabilities.hasFatiguedDrivingAlert(), "fatiguedDrivingAlert", bo.getFatiguedDrivingAlert(), 7);//疲劳驾驶提醒
			setTextSummary(mIntelligentAlertCapabilities.hasSpeedingPrompt(), "speedingPrompt", bo.getSpeedingPrompt(), 7);//超速提醒
		}
		if (mIntelligentPromptCapabilities != null) {
			setSwitchChecked(mIntelligentPromptCapabilities.hasLightOnPrompt(), "lightOnPrompt", bo.getLightOnPrompt(), 7);//开车灯提醒
			setSwitchChecked(mIntelligentPromptCapabilities.hasMotionDetect(), "motionDetect", bo.getMotionDetect(), 7);//移动侦测
			setSwitchChecked(mIntelligentPromptCapabilities.hasGreenLightPrompt(), "greenLightPrompt", bo.getGreenLightPrompt(), 7);//交通灯提醒
			setSwitchChecked(mIntelligentPromptCapabilities.hasFrontVehicleStartingPrompt(), "frontVehicleStartingPrompt", bo.getFrontVehicleStartingPrompt(), 7);//前车启动提醒
			setSwitchChecked(mIntelligentPromptCapabilities.hasSpeedLimitDetection(), "speedLimitDetection", bo.getSpeedLimitDetection(), 7);//限速识别
		}
		if (mIntelligentSensorCapabilities != null) {
			setSwitchChecked(mIntelligentSensorCapabilities.hasGSensor(), "gSensorEnable", bo.getGSensorEnable(), 6);//智能抓拍
			setTextSummary(mIntelligentSensorCapabilities.getGSensorSensitivityList() != null, "gSensorSensitity", bo.getGSensorSensitivity() == null ? "" : bo.getGSensorSensitivity().getDescription(), 6);//智能抓拍敏感度
			// The parking row opens a separate screen, so any one of these five capability entries
			// is enough to show it and its group title.
			if (mIntelligentSensorCapabilities.hasParkingSurveillance()
			|| mIntelligentSensorCapabilities.getParkingMonitorThreshold() != null
			|| mIntelligentSensorCapabilities.getParkingSurveillanceVoltage() != null
			|| mIntelligentSensorCapabilities.getParkingSurveillanceMode() != null
			|| mIntelligentSensorCapabilities.hasParkingSurveillanceCollisionAlert()) {
				rlParkingSurveillance.setVisibility(View.VISIBLE);
				mTitleArray.put(9, true);
			}
		}
		// Records that the horizontal line feature is unsupported when the row ended up hidden.
		// This code writes only false, never true.
		if (rlHorizontalLine.getVisibility() != View.VISIBLE) {
			PreferencesUtils.putBoolean(this, "horizontal_line_support", false);
		}
		// Uses the globally cached SD status: "no card" greys out the format, lock and reset rows.
		// Any other status asks the device for the lock state, which getSDLockStatusSuccess then
		// applies.
		if ("no card".equalsIgnoreCase(GlobalConfiguration.sSDStatus)) {
			rlSDFormat.setEnabled(false);
			rlSDFormat.setAlpha(0.5f);
			rlSDLock.setEnabled(false);
			rlSDLock.setAlpha(0.5f);
			rlSDReset.setEnabled(false);
			rlSDReset.setAlpha(0.5f);
			tvSDLock.setText(getString(R.string.sd_card_remove));
			tvSDLock.setAlpha(0.5f);
		} else {
			getSDStatus();//获取SD状态
		}
		// Action rows have no value to show, so they appear purely on capability flags and flag
		// their group.
		if (mStorageCapabilities != null) {
			if (mStorageCapabilities.hasRemoteFormatting() || mStorageCapabilities.hasFormatting()) {
				rlSDFormat.setVisibility(View.VISIBLE);//格式化SD卡
				mTitleArray.put(6, true);
			}
			if (mStorageCapabilities.hasSDInfo()) {
				rlSDInfo.setVisibility(View.VISIBLE);//SD卡信息
				mTitleArray.put(6, true);
			}
			if (mStorageCapabilities.hasSDEncrypt()) {
				rlSDLock.setVisibility(View.VISIBLE);//SD卡锁定
				rlSDReset.setVisibility(View.VISIBLE);//SD卡解锁
				mTitleArray.put(6, true);
			}
		}
		if (mNetworkCapabilities != null) {
			if (mNetworkCapabilities.hasWifiSta()) {
				rlWifiStaConfig.setVisibility(View.VISIBLE);//修改WiFi连接设置
				mTitleArray.put(4, true);
			}
			if (mNetworkCapabilities.hasWifiPwd()) {
				rlWifiConfig.setVisibility(View.VISIBLE);//修改WiFi连接密码
				mTitleArray.put(4, true);
			}
			if (mNetworkCapabilities.hasAPN()) {
				rlPlatformConfig.setVisibility(View.VISIBLE);//平台配置
				mTitleArray.put(4, true);
			}
		}
		if (mDeviceCapabilities != null) {
			if (mDeviceCapabilities.hasParamRestore()) {
				rlReset.setVisibility(View.VISIBLE);//恢复出厂设置
				mTitleArray.put(8, true);
			}
			if (mDeviceCapabilities.hasRestart()) {
				rlReboot.setVisibility(View.VISIBLE);//重启
				mTitleArray.put(8, true);
			}
			if (mDeviceCapabilities.hasDeviceInfo()) {
				rlDeviceInfo.setVisibility(View.VISIBLE);//机器调试信息
				mTitleArray.put(1, true);
			}
		}
		if (mADASCapabilitiesBO != null) {
			rlADAS.setVisibility(View.VISIBLE);//ADAS标定
			mTitleArray.put(7, true);
		}
		if (mDBACapabilitiesBO != null) {
			rlDBA.setVisibility(View.VISIBLE);//DBA标定
			mTitleArray.put(7, true);
		}
		if (mBSDCapabilitiesBO != null) {
			rlBSD.setVisibility(View.VISIBLE);//BSD标定
			mTitleArray.put(7, true);
		}
		if (mTitleArray.get(1)) {
			tvBasic.setVisibility(View.VISIBLE);
		}
		if (mTitleArray.get(2)) {
			tvScreen.setVisibility(View.VISIBLE);
		}
		if (mTitleArray.get(3)) {
			tvVoice.setVisibility(View.VISIBLE);
		}
		if (mTitleArray.get(4)) {
			tvNetwork.setVisibility(View.VISIBLE);
		}
		if (mTitleArray.get(5)) {
			tvImage.setVisibility(View.VISIBLE);
		}
		if (mTitleArray.get(6)) {
			tvStorage.setVisibility(View.VISIBLE);
		}
		if (mTitleArray.get(7)) {
			tvDrive.setVisibility(View.VISIBLE);
		}
		if (mTitleArray.get(8)) {
			tvOther.setVisibility(View.VISIBLE);
		}
		if (mTitleArray.get(9)) {
			tvParkingSurveillance.setVisibility(View.VISIBLE);
		}
		// Removing before posting keeps a single updateTime chain, even when settings reload, for
		// example after the video standard changes. Without it, the clock would advance two
		// seconds per second.
		timeHandler.removeCallbacks(updateTime);
		timeHandler.post(updateTime);
	}

	/**
	 * Shows the row only when the capability flag is true and param is non-null. An empty string
	 * still counts as present. An unmapped type or a view with no parent leaves everything
	 * unchanged, and the group flag is set only when the row becomes visible.
	 */
	private void setTextSummary(boolean value, String type, String param, int parentType) {
		View view = getViewByType(type);
		if (view == null || view.getParent() == null) {
			return;
		}
		if (!value) {
			((RelativeLayout) view.getParent()).setVisibility(View.GONE);
		} else if (param != null) {
			((RelativeLayout) view.getParent()).setVisibility(View.VISIBLE);
			((TextView) view).setText(TranslateUtil.translateToCN(param, SettingActivity.this));
			mTitleArray.put(parentType, true);
		} else {
			((RelativeLayout) view.getParent()).setVisibility(View.GONE);
		}
	}

	/**
	 * The toggle's checked state comes straight from the boolean setting, and the group is flagged
	 * only when the row is shown.
	 */
	private void setSwitchChecked(boolean value, String type, boolean param, int parentType) {
		View view = getViewByType(type);
		if (view == null || view.getParent() == null) {
			return;
		}
		if (value) {
			((RelativeLayout) view.getParent()).setVisibility(View.VISIBLE);
			((ToggleButton) view).setChecked(param);
			mTitleArray.put(parentType, true);
		} else {
			((RelativeLayout) view.getParent()).setVisibility(View.GONE);
		}
	}

	/**
	 * The time zone row is forced visible under group 1 once the request succeeds. A failure shows
	 * the error but leaves the row as it was.
	 */
	private void getTimezone() {
		TimeApi.getTimeZone(new CalverelResponseListener<GetTimeZoneBO>() {
			@Override
			public void onCalverelResponseSuccess(GetTimeZoneBO bo) {
				setTextSummary(true, "timeZone", bo.getTimeZone(), 1);
			}

			@Override
			public void onCalverelResponseFailure(BaseBO bo) {
				showToastFailure(SettingActivity.this, bo.getErrorMsg());
			}
		});
	}

	/**
	 * Both protocols end in getSDLockStatusSuccess. The new one calls it from the getSDInfo
	 * callback, and the legacy one through reply 101 in handleMessage.
	 */
	private void getSDStatus() {
		if (CalverelApi.getInstance().isNewProtocol()) {
			getSDLockStatus();
		} else {
			AmbaUtil.getInstance().sendRequest(101, null, null);//获取状态
		}
	}

	/**
	 * A failed query disables the lock and unlock rows but leaves the format row's state
	 * untouched.
	 */
	private void getSDLockStatus() {
		GetSDInfoDTO getSDInfoDTO = new GetSDInfoDTO();
		StorageApi.getSDInfo(getSDInfoDTO, new CalverelResponseListener<GetSDInfoBO>() {
			@Override
			public void onCalverelResponseSuccess(GetSDInfoBO bo) {
				getSDLockStatusSuccess(bo.getSDStatus());
			}

			@Override
			public void onCalverelResponseFailure(BaseBO bo) {
				rlSDLock.setEnabled(false);
				rlSDLock.setAlpha(0.5f);
				rlSDReset.setEnabled(false);
				rlSDReset.setAlpha(0.5f);
			}
		});
	}

	/**
	 * Lock state decides which SD actions are allowed. Unlocked allows locking only. Locked allows
	 * both, and on the legacy protocol also fetches the password for prefill. Nonsupport disables
	 * both. Any other status only updates the text.
	 */
	private void getSDLockStatusSuccess(String status) {
		tvSDLock.setText(TranslateUtil.translateToCN(status, SettingActivity.this));
		tvSDLock.setAlpha(1.0f);
		if ("unlocked".equals(status)) { //未锁定
			rlSDLock.setEnabled(true);
			rlSDLock.setAlpha(1.0f);
			rlSDReset.setEnabled(false);
			rlSDReset.setAlpha(0.5f);
		} else if ("locked".equals(status)) { //已锁定
			rlSDLock.setEnabled(true);
			rlSDLock.setAlpha(1.0f);
			rlSDReset.setEnabled(true);
			rlSDReset.setAlpha(1.0f);
			if (!CalverelApi.getInstance().isNewProtocol()) {
				getSDPassword();
			}
		} else if ("nonsupport".equals(status)) { //不支持
			rlSDLock.setEnabled(false);
			rlSDLock.setAlpha(0.5f);
			rlSDReset.setEnabled(false);
			rlSDReset.setAlpha(0.5f);
		}
	}

	private void getSDPassword() {
		AmbaUtil.getInstance().sendRequest(103, null, null);//获取密码
	}

	/**
	 * New-protocol set on the given channel. On success, an echoed microphone type commits
	 * mLastSettingValue to the global voice status. On failure, the toggle from
	 * changeSwitchListener is put back to the state it had before the click. Other listeners clear
	 * mToggleView, so a failed non-toggle setting rolls nothing back.
	 */
	private void setSetting(int chanNo, String type, String param) {
		SetSettingDTO setSettingDTO = new SetSettingDTO();
		setSettingDTO.setChanNo(chanNo);
		setSettingDTO.setType(type);
		setSettingDTO.setParam(param);
		SystemSettingApi.setSetting(setSettingDTO, new CalverelResponseListener<SetSettingBO>() {
			@Override
			public void onCalverelResponseSuccess(SetSettingBO bo) {
				dismissCustomDialog();
				String type = bo.getType();
				showToastSuccess(SettingActivity.this, getString(R.string.setting_success));
				if ("microphone".equalsIgnoreCase(type)) {
					GlobalConfiguration.sVoiceStatus = mLastSettingValue;
				}
			}

			@Override
			public void onCalverelResponseFailure(BaseBO bo) {
				dismissCustomDialog();
				showToastFailure(SettingActivity.this, bo.getErrorMsg());
				if (mToggleView != null) {
					if (mToggleView instanceof ToggleButton) {
						((ToggleButton) mToggleView).setChecked(mToggleViewChecked);//设置失败,恢复按钮
					}
				}
			}
		});
	}

	/**
	 * Wraps the reply with its message ID as what and the text as obj, so all replies are handled
	 * in order through mHandler.
	 */
	@Override
	public void receiverMessage(int msgID, String msg) {
		Message message = Message.obtain();
		message.what = msgID;
		message.obj = msg;
		mHandler.sendMessage(message);
	}

	/**
	 * A null payload becomes an empty string. When preHandleMessage rejects a reply, a rejected
	 * set reply (ID 2) still reverts the pending toggle; every other rejected reply is dropped.
	 */
	@Override
	public void handleMessage(@NonNull Message message) {
		int msgID = message.what;
		final String msg;
		if (message.obj == null) {
			msg = "";
		} else {
			msg = message.obj.toString();
		}
		if (!preHandleMessage(msg)) {
			if (2 == msgID) {
				if (mToggleView != null) {
					if (mToggleView instanceof ToggleButton) {
						((ToggleButton) mToggleView).setChecked(mToggleViewChecked);
					}
				}
			}
			return;
		}
		switch (msgID) {
			case 1://获取单个参数
				// Only the date_time read requested after 112 or 114 updates the clock text; other
				// single-parameter replies are ignored.
				if (mTimeToUpdate && "date_time".equalsIgnoreCase(AnalysicResult.getType(msg))) {
					dismissCustomDialog();
					mTimeToUpdate = false;
					tvDateTime.setText(AnalysicResult.getParam(msg));
				}
				break;
			// Reply to the list request sent by getOptionsListener on the legacy protocol. The
			// options it carries open the picker through setParams.
			case 9://获取列表
				dismissCustomDialog();
				GetOptionsJson resultJson = JSON.parseObject(msg, GetOptionsJson.class);
				setParams(resultJson);
				break;
			case 2://设置参数
				dismissCustomDialog();
				String type = AnalysicResult.getType(msg);
				// date_time sets get a toast only when the dialog started them. Every other type
				// gets a toast, and sound_switch also commits the new value globally.
				if ("date_time".equalsIgnoreCase(type)) {
					if (mIsSettingDateTime) {
						mIsSettingDateTime = false;
						showToastSuccess(SettingActivity.this, getString(R.string.setting_success));//设置成功toast
					}
					break;
				} else {
					showToastSuccess(SettingActivity.this, getString(R.string.setting_success));//设置成功toast
					if ("sound_switch".equalsIgnoreCase(type)) {
						GlobalConfiguration.sVoiceStatus = mLastSettingValue;
					}
					break;
				}
			case 3://获取全部参数
				dismissCustomDialog();
				GetAllParamsJson json = JSON.parseObject(msg, GetAllParamsJson.class);
				setAllParams(json);
				break;
			case 4://格式化SD
				// On F devices the direct format reply is ignored. Completion is taken from the
				// format_success or format_error notification instead, whose handlers also restart
				// the heartbeat that cleanSD stopped.
				if (FirmwareUtil.isFDevice()) {
					break;
				}
				dismissCustomDialog();
				showToastSuccess(SettingActivity.this, getString(R.string.sd_clean_success));//格式化成功toast
				GlobalConfiguration.sSDStatus = "normal";
				break;
			// 设备通知
			case 7:
				// Notification types map onto the shared SD handlers used by the new protocol, so
				// both protocols update the rows the same way.
				NotificationJson notificationJson = AmbaUtil.getNotificationJSON(msg);
				if ("format_success".equalsIgnoreCase(notificationJson.getType())) {
					receivedFormatSuccess();
				} else if ("format_error".equalsIgnoreCase(notificationJson.getType())) {
					receivedFormatFailed();
				} else if ("SD_rm".equalsIgnoreCase(notificationJson.getType())) {
					receivedSDStatusChange("SD_rm");
				} else if (AmbaUtil.isCardError(notificationJson.getType())) {
					receivedSDStatusChange("SD_err");
				} else if ("SD_insert".equalsIgnoreCase(notificationJson.getType())) {
					receivedSDStatusChange("SD_insert");
				}
				break;
			case 12://恢复默认
				resetDefaultSuccess();
				break;
			case 32://系统重启
				rebootSystemSuccess();
				break;
			case 101://SD状态
				dismissCustomDialog();
				// The sd_status field holds the lock state string that getSDLockStatusSuccess
				// expects.
				JSONObject sdStatusObj = JSON.parseObject(msg);
				String status = sdStatusObj.getString("sd_status");
				getSDLockStatusSuccess(status);
				break;
			case 102://设置SD状态
				dismissCustomDialog();
				if (mForceUnlock) {
					mForceUnlock = false;
					showRebootDialog2();
				}
				break;
			case 103://获取SD密码
				dismissCustomDialog();
				JSONObject passwordObj = JSON.parseObject(msg);
				// The returned password is kept for prefill and later formatting.
				mSDPassword = passwordObj.getString("sd_passwd");
				break;
			// These two IDs dismiss the dialog, request a date_time read with a token (answered as
			// case 1), and then fall through to parse the time zone from the same payload.
			case 112:
			case 114:
				dismissCustomDialog();
				mTimeToUpdate = true;
				AmbaUtil.getInstance().sendRequest(AmbaUtil.getInstance().getTokenNumber(), 1, null, "date_time");
				// 继续执行时区更新
			case 113:
				// The time zone text is updated only while isResumed is true.
				if (isResumed) {
					ArrayList<String> timezones = DateTimeUtil.getTimeZoneList(this);
					JSONObject timezoneObj = JSON.parseObject(msg);
					String timezone = timezoneObj.getString("time_zone");
					try {
						// The second comma-separated field is an index into DateTimeUtil's list: a
						// field of 8 selects entry 8 and stores "8" globally. A missing field, a
						// non-number or an out-of-range index lands in the catch, which blanks the
						// text.
						int position = Integer.parseInt(timezone.split(",")[1]);
						GlobalConfiguration.sTimeZone = String.valueOf(position);
						mTimeZonePosition = position;
						tvTimezone.setText(timezones.get(position));
					} catch (Exception e) {
						HikLog.errorLog(TAG, e.getMessage());
						tvTimezone.setText("");
					}
				}
				break;
			// Only closes the progress dialog; the payload is not read.
			case 1555:
				dismissCustomDialog();
				break;
		}
	}

	/**
	 * Legacy counterpart of setAllCurrentSettings. params is an array of objects, and each key
	 * lookup takes the first object containing it. A row whose key is absent is hidden, and group
	 * titles use the same 1 to 9 numbering.
	 */
	private void setAllParams(GetAllParamsJson json) {
		JSONArray params = json.getParam();
		if (params != null) {
			setTextSummary(tvTimezone, params, "time_zone", 1);
			setTextSummary(tvSummerTime, params, "daylight_DST", 1);
			setTextSummary(tvDateTime, params, "date_time", 1);
			setTextSummary(tvCarPlateNum, params, "car_plate_num", 1);
			setTextSummary(tvLanguage, params, "language", 1); // 设备语言
			setTextSummary(tvPowerOffDelay, params, "poweroff_delay", 1);
			setTextSummary(tvTrainInfo, params, "train_info", 1);
			setTextSummary(tvAutoPowerOff, params, "lcd_autopoweroff", 2);
			setSwitchChecked(tbAutoRotate, params, "lcd_auto_rotate", 2);
			setSwitchChecked(tbPressVoice, params, "btn_press_tip", 3);
			setSwitchChecked(tbSpeakerVoice, params, "speaker_switch", 3);
			// There is no min offset here because mVolumeMin stays 0 on this path. The device
			// value becomes the bar position directly, apart from the F1 division, and
			// onStopTrackingTouch sends the position back unchanged.
			for (int i = 0; i < params.size(); i++) {
				if (params.getJSONObject(i).containsKey("beep_volume")) {
					rlVolume.setVisibility(View.VISIBLE);
					mTitleArray.put(3, true);
					int volume = 0;
					try {
						volume = Integer.parseInt(params.getJSONObject(i).getString("beep_volume"));
						if (FirmwareUtil.getInstance(this).getFirmName().toUpperCase().endsWith("-F1")) {
							volume = (int) (volume / 0.7);
						}
					} catch (Exception e) {
						HikLog.errorLog(TAG, e.getMessage());
					}
					sbVolume.setProgress(volume);
					break;
				}
			}
			setTextSummary(tvWifiAutoShutdown, params, "wifi_auto_shutdown", 4);
			setSwitchChecked(tbMobileData, params, "mobile_data", 4);
			setSwitchChecked(tbGPS, params, "gps", 4);

			setTextSummary(tvVideoResolution, params, "video_resolution", 5);
			setTextSummary(tvVideoRatio, params, "video_aspectratio", 5);
			setSwitchChecked(tbDistCorr, params, "dist_corr", 5);
			setSwitchChecked(tbWdr, params, "wdr_switch", 5);
			setTextSummary(tvVideoDuration, params, "video_log_duration", 6);
			setSwitchChecked(tbSound, params, "sound_switch", 6);
			setSwitchChecked(tbCycleOver, params, "rec_cyclecover", 6);
			setSwitchChecked(tbAbnormalTip, params, "sd_abnormal_tip", 6);
			setSwitchChecked(tbLinkCapture, params, "linkage_rec", 6);
			setSwitchChecked(tbSubRecord, params, "b_sub_rec", 6);
			setSwitchChecked(tbFatigueDrivingTip, params, "fatigue_driving_tip", 7);
			setSwitchChecked(tbTurnOnLightTip, params, "turn_on_light_tip", 7);
			setTextSummary(tvIntelligentDriving, params, "intelligent_detec", 7);//ADAS, BSD, LDW
			setTextSummary(tvSensor, params, "g_sensor_sensitity", 6);//智能抓拍
			setSwitchChecked(tbMotionDetect, params, "motion_detect", 7);//移动侦测
			setTextSummary(tvOverspeedAlarm, params, "overspeed_alarm", 7);//超速提醒
			setSwitchChecked(tbTrafficLightRemind, params, "traffic_light_remind", 7);
			setSwitchChecked(tbFrontStartRemind, params, "front_start_remind", 7);
			setSwitchChecked(tbSpeedLimitRecognition, params, "speed_limit_recognition", 7);//限速识别
			setSwitchChecked(tbParkMonitor, params, "park_monitor", 9);//停车监视
			setTextSummary(tvParkMonitorThreshold, params, "park_monitor_threshold", 9);//停车监视门限
			setTextSummary(tvHorizontalLine, params, "horizonline", 7);//水平线
			// A visible row means the device sent horizonline, so its shown text becomes the value
			// passed to HorizontalLineActivity.
			if (rlHorizontalLine.getVisibility() != View.VISIBLE) {
				PreferencesUtils.putBoolean(this, "horizontal_line_support", false);
			} else {
				mHorizonLineValue = tvHorizontalLine.getText().toString();
			}
			// getParamValue returns an empty string when the key is absent, so a reply without
			// sd_card_status falls into the status query.
			if (getParamValue(params, "sd_card_status").equalsIgnoreCase("no card")) {
				rlSDFormat.setEnabled(false);
				rlSDFormat.setAlpha(0.5f);
				rlSDLock.setEnabled(false);
				rlSDLock.setAlpha(0.5f);
				rlSDReset.setEnabled(false);
				rlSDReset.setAlpha(0.5f);
				tvSDLock.setText(getString(R.string.sd_card_remove));
				tvSDLock.setAlpha(0.5f);
			} else {
				getSDStatus();//获取SD状态
			}
			// On F devices these four rows are not touched and keep the layout's visibility.
			if (!FirmwareUtil.isFDevice()) {
				setTextSummary(tvVideoEncodeMode, params, "encode_mode", 5);
				setTextSummary(tvVideoStandard, params, "video_standard", 5);
				setTextSummary(tvVideoQuality, params, "video_quality", 5);
				setTextSummary(tvAdasMode, params, "adas_mode", 7);
			}
			// cmd_capability is a JSON array in which element i holds the key "cmd" plus i. For
			// example, [{"cmd0":4},{"cmd1":32}] shows the format and reboot rows.
			String cmdCapability = getParamValue(params, "cmd_capability");
			if (!TextUtils.isEmpty(cmdCapability)) {
				JSONArray arr = JSON.parseArray(cmdCapability);
				if (arr != null) {
					for (int i = 0; i < arr.size(); i++) {
						if (arr.getJSONObject(i).getInteger("cmd" + i) == 4) {
							rlSDFormat.setVisibility(View.VISIBLE);//格式化SD卡
							mTitleArray.put(6, true);
						} else if (arr.getJSONObject(i).getInteger("cmd" + i) == 100) {
							rlSDInfo.setVisibility(View.VISIBLE);//SD卡信息
							mTitleArray.put(6, true);
						} else if (arr.getJSONObject(i).getInteger("cmd" + i) == 101) {
							rlSDLock.setVisibility(View.VISIBLE);//SD卡锁定
							rlSDReset.setVisibility(View.VISIBLE);//SD卡解锁
							mTitleArray.put(6, true);
						} else if (arr.getJSONObject(i).getInteger("cmd" + i) == 1552) {
							rlWifiStaConfig.setVisibility(View.VISIBLE);//修改WiFi连接设置
							mTitleArray.put(4, true);
						} else if (arr.getJSONObject(i).getInteger("cmd" + i) == 1554) {
							rlWifiConfig.setVisibility(View.VISIBLE);//修改WiFi连接密码
							mTitleArray.put(4, true);
						} else if (arr.getJSONObject(i).getInteger("cmd" + i) == 12) {
							rlReset.setVisibility(View.VISIBLE);//恢复出厂设置
							mTitleArray.put(8, true);
						} else if (arr.getJSONObject(i).getInteger("cmd" + i) == 32) {
							rlReboot.setVisibility(View.VISIBLE);//重启
							mTitleArray.put(8, true);
						} else if (arr.getJSONObject(i).getInteger("cmd" + i) == 11) {
							rlDeviceInfo.setVisibility(View.VISIBLE);//机器调试信息
							mTitleArray.put(1, true);
						} else if (arr.getJSONObject(i).getInteger("cmd" + i) == 2049) {
							rlPlatformConfig.setVisibility(View.VISIBLE);//平台配置
							mTitleArray.put(4, true);
						}
					}
				}
			} else {
				// With no capability list, a fixed default set of action rows is shown. The WiFi
				// station and platform rows are not in that set.
				rlSDInfo.setVisibility(View.VISIBLE);
				rlSDFormat.setVisibility(View.VISIBLE);
				rlSDLock.setVisibility(View.VISIBLE);
				rlSDReset.setVisibility(View.VISIBLE);
				rlWifiConfig.setVisibility(View.VISIBLE);
				rlReset.setVisibility(View.VISIBLE);
				rlReboot.setVisibility(View.VISIBLE);
				rlDeviceInfo.setVisibility(View.VISIBLE);
				mTitleArray.put(4, true);
				mTitleArray.put(6, true);
				mTitleArray.put(8, true);
			}
		}
		if (mTitleArray.get(1)) {
			tvBasic.setVisibility(View.VISIBLE);
		}
		if (mTitleArray.get(2)) {
			tvScreen.setVisibility(View.VISIBLE);
		}
		if (mTitleArray.get(3)) {
			tvVoice.setVisibility(View.VISIBLE);
		}
		if (mTitleArray.get(4)) {
			tvNetwork.setVisibility(View.VISIBLE);
		}
		if (mTitleArray.get(5)) {
			tvImage.setVisibility(View.VISIBLE);
		}
		if (mTitleArray.get(6)) {
			tvStorage.setVisibility(View.VISIBLE);
		}
		if (mTitleArray.get(7)) {
			tvDrive.setVisibility(View.VISIBLE);
		}
		if (mTitleArray.get(8)) {
			tvOther.setVisibility(View.VISIBLE);
		}
		if (mTitleArray.get(9)) {
			tvParkingSurveillance.setVisibility(View.VISIBLE);
		}
		timeHandler.removeCallbacks(updateTime);
		timeHandler.post(updateTime);
	}

	/**
	 * The first object with the key supplies the text. A time_zone key also sends message 113 so
	 * the index-based name can replace the raw text in case 113.
	 */
	private void setTextSummary(TextView tvParam, JSONArray params, String key, int type) {
		for (int i = 0; i < params.size(); i++) {
			if (params.getJSONObject(i).containsKey(key)) {
				tvParam.setText(TranslateUtil.translateToCN(params.getJSONObject(i).getString(key), this));
				((RelativeLayout) tvParam.getParent()).setVisibility(View.VISIBLE);
				mTitleArray.put(type, true);
				if ("time_zone".equalsIgnoreCase(key)) {
					AmbaUtil.getInstance().sendRequest(113, null, null);
				}
				return;
			}
		}
		((RelativeLayout) tvParam.getParent()).setVisibility(View.GONE);
	}

	/**
	 * Only the exact, case-sensitive value "off" unchecks the toggle; "on", "1" or anything else
	 * checks it.
	 */
	public void setSwitchChecked(ToggleButton tbParam, JSONArray params, String key, int type) {
		for (int i = 0; i < params.size(); i++) {
			if (params.getJSONObject(i).containsKey(key)) {
				if (params.getJSONObject(i).getString(key).equals("off")) {
					tbParam.setChecked(false);
				} else {
					tbParam.setChecked(true);
				}
				((RelativeLayout) tbParam.getParent()).setVisibility(View.VISIBLE);
				mTitleArray.put(type, true);
				return;
			}
		}
		((RelativeLayout) tbParam.getParent()).setVisibility(View.GONE);
	}

	/**
	 * Returns the first value found for the key, or an empty string when no object has it, so
	 * callers can compare without a null check.
	 */
	private String getParamValue(JSONArray params, String key) {
		String value = "";
		for (int i = 0; i < params.size(); i++) {
			if (params.getJSONObject(i).containsKey(key)) {
				value = params.getJSONObject(i).getString(key);
				break;
			}
		}
		return value;

	}

	//根据设备返回的选项打开单项参数选择列表
	public void setParams(GetOptionsJson resultJson) {
		View view = getViewByType(resultJson.getParam());
		String chosenStr;
		// ToggleButton is itself a TextView, so this check rejects only unmapped types.
		if (view == null || !(view instanceof TextView)) {
			showToastFailure(this, getString(R.string.get_data_failed));
			return;
		}
		chosenStr = ((TextView) view).getText().toString();
		mOptionList.clear();
		mOptionListCN.clear();
		if (resultJson.getOptions() != null && resultJson.getOptions().size() != 0) {
			for (int i = 0; i < resultJson.getOptions().size(); i++) {
				mOptionList.add(resultJson.getOptions().getString(i));
				mOptionListCN.add(TranslateUtil.translateToCN(resultJson.getOptions().getString(i), this));
			}
			if ("video_log_duration".equalsIgnoreCase(resultJson.getParam())) {
				// On F devices a trailing 5minute option is removed from both lists together. For
				// example, 1minute, 3minute and 5minute become two choices.
				if (mOptionList.get(mOptionList.size() - 1).equalsIgnoreCase("5minute") && FirmwareUtil.isFDevice()) {
					mOptionList.remove(mOptionList.size() - 1);
					mOptionListCN.remove(mOptionListCN.size() - 1);
				}
			}
			CharSequence[] optionsRequest = mOptionList.toArray(new CharSequence[mOptionList.size()]);
			CharSequence[] options = mOptionListCN.toArray(new CharSequence[mOptionListCN.size()]);
			Bundle bundle = new Bundle();
			bundle.putCharSequenceArray("param_options_show", options);
			bundle.putCharSequenceArray("param_options_request", optionsRequest);
			bundle.putString("param_title", TranslateUtil.translateToCN(resultJson.getParam(), this));
			bundle.putString("param_param", TranslateUtil.translateToCN(chosenStr, this));
			bundle.putString("param_type", resultJson.getParam());
			Intent intent = new Intent(this, ParamsListActivity.class);
			intent.putExtras(bundle);
			startActivityForResult(intent, REQUEST_CODE_SET_SINGLE_PARAM);
		} else {
			showToastFailure(this, getString(R.string.get_data_failed));
		}
	}

	/**
	 * New-protocol twin of setParams. It expects mOptionList and mOptionListCN to have been
	 * prepared by getOptionsListener just before the call.
	 */
	private void setParamsList(String type) {
		View view = getViewByType(type);
		String chosenStr;
		if (view == null || !(view instanceof TextView)) {
			showToastFailure(this, getString(R.string.get_data_failed));
			return;
		}
		chosenStr = ((TextView) view).getText().toString();
		if ("video_log_duration".equalsIgnoreCase(type)) {
			if (mOptionList.get(mOptionList.size() - 1).equalsIgnoreCase("5minute") && FirmwareUtil.isFDevice()) {
				mOptionList.remove(mOptionList.size() - 1);
				mOptionListCN.remove(mOptionListCN.size() - 1);
			}
		}
		CharSequence[] optionsRequest = mOptionList.toArray(new CharSequence[mOptionList.size()]);
		CharSequence[] options = mOptionListCN.toArray(new CharSequence[mOptionListCN.size()]);
		Bundle bundle = new Bundle();
		bundle.putCharSequenceArray("param_options_show", options);
		bundle.putCharSequenceArray("param_options_request", optionsRequest);
		bundle.putString("param_title", TranslateUtil.translateToCN(type, this));
		bundle.putString("param_param", TranslateUtil.translateToCN(chosenStr, this));
		bundle.putString("param_type", type);
		Intent intent = new Intent(this, ParamsListActivity.class);
		intent.putExtras(bundle);
		startActivityForResult(intent, REQUEST_CODE_SET_SINGLE_PARAM);
	}

	/**
	 * Ignores rapid repeat taps. It clears mToggleView so a failure while picking from a list
	 * cannot roll back an earlier toggle. type is the legacy key and newType the new-protocol key;
	 * a case that sets only one of them works on only that protocol.
	 */
	private View.OnClickListener getOptionsListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (PhoneUtil.isFastClick()) {
				HikLog.infoLog(TAG, "fast click");
				return;
			}
			mToggleView = null;
			String type = null;
			String newType = null;
			switch (v.getId()) {
				case R.id.rl_language:
					type = "language";
					newType = "language";
					if (mDeviceCapabilities != null) {
						mOptionList = mDeviceCapabilities.getLanguageList();
					}
					break;
				case R.id.rl_power_off_dalay:
					type = "poweroff_delay";
					newType = "shutdownDelay";
					if (mDeviceCapabilities != null) {
						mOptionList = mDeviceCapabilities.getShutdownDelayList();
					}
					break;
				case R.id.rl_auto_power_off:
					type = "lcd_autopoweroff";
					newType = "LCDPoweroff";
					if (mDeviceCapabilities != null) {
						mOptionList = mDeviceCapabilities.getLCDPowerOffList();
					}
					break;
				case R.id.rl_screen_save:
					type = "enterScreenSaverTime";
					newType = "screenSaverTime";
					if (mDeviceCapabilities != null) {
						mOptionList = mDeviceCapabilities.getScreenSaverTime();
					}
					break;
				case R.id.rl_standby_screen:
					newType = "standbyScreen";
					if (mDeviceCapabilities != null) {
						mOptionList = mDeviceCapabilities.getStandbyScreen();
					}
					break;
				case R.id.rl_unit:
					newType = "units";
					if (mDeviceCapabilities != null) {
						mOptionList = mDeviceCapabilities.getUnitList();
					}
					break;
				case R.id.rl_wifi_auto_shutdown:
					type = "wifi_auto_shutdown";
					newType = "wifiShutdown";
					if (mNetworkCapabilities != null) {
						mOptionList = mNetworkCapabilities.getWifiAutoShutdownList();
					}
					break;
				case R.id.rl_video_resolution:
					type = "video_resolution";
					newType = "resolution";
					if (mCompressionCapabilities != null) {
						mOptionList = mCompressionCapabilities.getResolutionList();
					} else if (mImageCapabilities != null) {
						mOptionList = mImageCapabilities.getResolutionList();
					}
					break;
				case R.id.rl_video_ratio:
					type = "video_aspectratio";
					newType = "aspectRatio";
					if (mCompressionCapabilities != null) {
						mOptionList = mCompressionCapabilities.getAspectRatioList();
					} else if (mImageCapabilities != null) {
						mOptionList = mImageCapabilities.getAspectRatioList();
					}
					break;
				case R.id.rl_video_encode_mode:
					type = "encode_mode";
					newType = "encodeMode";
					if (mCompressionCapabilities != null) {
						mOptionList = mCompressionCapabilities.getEncodeModeList();
					} else if (mImageCapabilities != null) {
						mOptionList = mImageCapabilities.getEncodeModeList();
					}
					break;
				case R.id.rl_video_quality:
					type = "video_quality";
					newType = "videoQuality";
					if (mCompressionCapabilities != null) {
						mOptionList = mCompressionCapabilities.getVideoQualityList();
					} else if (mImageCapabilities != null) {
						mOptionList = mImageCapabilities.getVideoQualityList();
					}
					break;
				case R.id.rl_video_standard:
					type = "video_standard";
					newType = "videoFormat";
					if (mPictureCapabilities != null) {
						mOptionList = mPictureCapabilities.getVideoFormatList();
					} else if (mImageCapabilities != null) {
						mOptionList = mImageCapabilities.getVideoFormatList();
					}
					break;
				case R.id.rl_video_duration:
					type = "video_log_duration";
					newType = "clipDuration";
					if (mStorageCapabilities != null) {
						mOptionList = mStorageCapabilities.getClipDurationList();
					}
					break;
				case R.id.rl_sensor:
					type = "g_sensor_sensitity";
					newType = "gSensorSensitity";
					if (mIntelligentSensorCapabilities != null) {
						mOptionList = mIntelligentSensorCapabilities.getGSensorSensitivityList();
					}
					break;
				case R.id.rl_intelligent_driving:
					type = "intelligent_detec";
					break;
				case R.id.rl_adas_mode:
					type = "adas_mode";
					break;
				case R.id.rl_parking_surveillance_voltage:
					newType="parkingSurveillanceVoltage";
					if(mIntelligentSensorCapabilities !=null){
						mOptionList=mIntelligentSensorCapabilities.getParkingSurveillanceVoltage();
					}
					break;
			}
			// The new protocol already has the options, so it builds translated labels and opens
			// the list directly; a null list opens nothing. The legacy protocol asks the device
			// for options with message 9 and continues in handleMessage case 9.
			if (CalverelApi.getInstance().isNewProtocol()) {
				mOptionListCN.clear();
				if (mOptionList != null) {
					for (int i = 0; i < mOptionList.size(); i++) {
						mOptionListCN.add(TranslateUtil.translateToCN(mOptionList.get(i), SettingActivity.this));
					}
					setParamsList(newType);
				}
			} else {
				AmbaUtil.getInstance().sendRequest(9, type, null);
			}
		}
	};

    /**
     * By the time onClick runs the ToggleButton has already flipped, so isChecked is the requested
     * state. Each case derives both encodings: on/off for the legacy protocol and 1/0 for the new
     * one. Cases that set only newType exist only on the new protocol.
     */
    private View.OnClickListener changeSwitchListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			String type = null;
			String newType = null;
			String param = null;
			String newParam = null;
			switch (view.getId()) {
				case R.id.tb_auto_rotate:
					type = "lcd_auto_rotate";
					newType = "LCDRotate";
					param = tbAutoRotate.isChecked() ? "on" : "off";
					newParam = tbAutoRotate.isChecked() ? "1" : "0";
					break;
				case R.id.tb_press_voice:
					type = "btn_press_tip";
					newType = "btnPressTip";
					param = tbPressVoice.isChecked() ? "on" : "off";
					newParam = tbPressVoice.isChecked() ? "1" : "0";
					break;
				case R.id.tb_speaker_voice:
					type = "speaker_switch";
					newType = "speakerSwitch";
					param = tbSpeakerVoice.isChecked() ? "on" : "off";
					newParam = tbSpeakerVoice.isChecked() ? "1" : "0";
					break;
				case R.id.tb_water_mark:
					type = "waterMark";
					newType = "waterMark";
					param = tbWaterMark.isChecked() ? "on" : "off";
					newParam = tbWaterMark.isChecked() ? "1" : "0";
					break;
				case R.id.tb_touch_tip: //触摸提示音
					type = "touchTip";
					newType = "touchTip";
					param = tbTouchTip.isChecked() ? "on" : "off";
					newParam = tbTouchTip.isChecked() ? "1" : "0";
					break;
				case R.id.tb_screen_auto_brightness:
					newType = "screenAutoBrightness";
					newParam = tbScreenAutoBrightness.isChecked() ? "1" : "0";
					break;
				case R.id.tb_preview_sub_window:
					newType = "previewSubWindow";
					newParam = tbPreviewSubWindow.isChecked() ? "1" : "0";
					break;
				case R.id.tb_mobile_data:
					type = "mobile_data";
					newType = "mobileData";
					param = tbMobileData.isChecked() ? "on" : "off";
					newParam = tbMobileData.isChecked() ? "1" : "0";
					break;
				case R.id.tb_gps:
					type = "gps";
					newType = "gps";
					param = tbGPS.isChecked() ? "on" : "off";
					newParam = tbGPS.isChecked() ? "1" : "0";
					break;
				case R.id.tb_dist_corr:
					type = "dist_corr";
					newType = "distortionCalibration";
					param = tbDistCorr.isChecked() ? "on" : "off";
					newParam = tbDistCorr.isChecked() ? "1" : "0";
					break;
				case R.id.tb_wdr:
					type = "wdr_switch";
					newType = "WDR";
					param = tbWdr.isChecked() ? "on" : "off";
					newParam = tbWdr.isChecked() ? "1" : "0";
					break;
				case R.id.tb_sound:
					type = "sound_switch";
					newType = "microphone";
					param = tbSound.isChecked() ? "on" : "off";
					newParam = tbSound.isChecked() ? "1" : "0";
					break;
				case R.id.tb_cycle_over:
					type = "rec_cyclecover";
					newType = "cycleRecord";
					param = tbCycleOver.isChecked() ? "on" : "off";
					newParam = tbCycleOver.isChecked() ? "1" : "0";
					break;
				case R.id.tb_abnormal_tip:
					type = "sd_abnormal_tip";
					newType = "SDAbnormalTip";
					param = tbAbnormalTip.isChecked() ? "on" : "off";
					newParam = tbAbnormalTip.isChecked() ? "1" : "0";
					break;
				case R.id.tb_link_capture:
					type = "linkage_rec";
					newType = "linkageRec";
					param = tbLinkCapture.isChecked() ? "on" : "off";
					newParam = tbLinkCapture.isChecked() ? "1" : "0";
					break;
				case R.id.tb_sub_record:
					type = "b_sub_rec";
					newType = "subRec";
					param = tbSubRecord.isChecked() ? "on" : "off";
					newParam = tbSubRecord.isChecked() ? "1" : "0";
					break;
				case R.id.tb_fatigue_driving_tip:
					type = "fatigue_driving_tip";
					newType = "fatiguedDrivingAlert";
					param = tbFatigueDrivingTip.isChecked() ? "on" : "off";
					newParam = tbFatigueDrivingTip.isChecked() ? "1" : "0";
					break;
				case R.id.tb_turn_on_light_tip:
					type = "turn_on_light_tip";
					newType = "lightOnPrompt";
					param = tbTurnOnLightTip.isChecked() ? "on" : "off";
					newParam = tbTurnOnLightTip.isChecked() ? "1" : "0";
					break;
				case R.id.tb_motion_detect:
					type = "motion_detect";
					newType = "motionDetect";
					param = tbMotionDetect.isChecked() ? "on" : "off";
					newParam = tbMotionDetect.isChecked() ? "1" : "0";
					break;
				case R.id.tb_traffic_light_remind:
					type = "traffic_light_remind";
					newType = "greenLightPrompt";
					param = tbTrafficLightRemind.isChecked() ? "on" : "off";
					newParam = tbTrafficLightRemind.isChecked() ? "1" : "0";
					break;
				case R.id.tb_front_start_remind:
					type = "front_start_remind";
					newType = "frontVehicleStartingPrompt";
					param = tbFrontStartRemind.isChecked() ? "on" : "off";
					newParam = tbFrontStartRemind.isChecked() ? "1" : "0";
					break;
				case R.id.tb_sensor:
					newType = "gSensorEnable";
					newParam = tbSensor.isChecked() ? "1" : "0";
					break;
				case R.id.tb_speed_limit_recognition:
					type = "speed_limit_recognition";
					newType = "speedLimitDetection";
					param = tbSpeedLimitRecognition.isChecked() ? "on" : "off";
					newParam = tbSpeedLimitRecognition.isChecked() ? "1" : "0";
					break;
				case R.id.tb_park_monitor:
					type = "park_monitor";
					newType = "parkingSurveillance";
					param = tbParkMonitor.isChecked() ? "on" : "off";
					newParam = tbParkMonitor.isChecked() ? "1" : "0";
					break;
			}
			// Shows the progress dialog that the set reply or a rejection dismisses. The clicked
			// toggle is then found through newType so a failure can revert it.
			showCustomProgressDialog(getString(R.string.set_param_loading));
			mToggleView = getViewByType(newType);
			if (CalverelApi.getInstance().isNewProtocol()) {
				// Stores the state to restore on failure: turning WDR on sends "1" and keeps
				// false, so a failed set switches it back off.
				mToggleViewChecked = "1".equalsIgnoreCase(newParam) ? false : true;
				setSetting(1, newType, newParam);
			} else {
				mToggleViewChecked = "on".equalsIgnoreCase(param) ? false : true;
				// Remembers the sound value being sent before the device confirms it; case 2 later
				// commits the same value to sVoiceStatus.
				if ("sound_switch".equalsIgnoreCase(type)) {
					GlobalConfiguration.sVoiceStatusOld = param;
				}
				AmbaUtil.getInstance().sendRequest(2, param, type);
			}
			// Stores the legacy on/off string even on the new protocol, because setSetting's
			// microphone branch commits this same value.
			mLastSettingValue = param;
			HashMap<String, String> map = new HashMap<String, String>();
			map.put(type, param);
			// The analytics event id comes from the legacy key, and keys without a mapping give an
			// empty id.
			MobclickAgent.onEvent(SettingActivity.this, getUmengEventIdByType(type), map);
		}
	};

    /**
     * Opens detail screens and dialogs. Like getOptionsListener, it clears mToggleView first so a
     * later set failure cannot revert an unrelated toggle.
     */
    private View.OnClickListener showDetailListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			mToggleView = null;
			Intent intent;
			switch (view.getId()) {
				case R.id.rl_device_info: //机器调试信息
					MobclickAgent.onEvent(SettingActivity.this, "S_device_information");
					intent = new Intent(SettingActivity.this, DeviceInfoActivity.class);
					startActivity(intent);
					break;
				case R.id.rl_car_plate_num:
					intent = new Intent(SettingActivity.this, ParamsInputActivity.class);
					intent.putExtra("param_type", "car_plate_num");
					intent.putExtra("param_title", getString(R.string.car_plate_num));
					intent.putExtra("param_param", tvCarPlateNum.getText().toString());
					startActivityForResult(intent, REQUEST_CODE_SET_INPUT_PARAM);
					break;
				case R.id.rl_date_time:
					// The time_capabilities preference defaults to true, which shows a warning
					// instead of the dialog; the manual time dialog opens only when the preference
					// is stored as false.
					if (PreferencesUtils.getBoolean(SettingActivity.this, "time_capabilities", true)) {
						showToastWarning(SettingActivity.this, getString(R.string.auto_sync_time_setting_hint));
					} else {
						showTimeChangeDialog();
					}
					break;
				case R.id.rl_train_info:
					intent = new Intent(SettingActivity.this, ParamsInputActivity.class);
					intent.putExtra("param_type", "train_info");
					intent.putExtra("param_title", getString(R.string.train_info));
					intent.putExtra("param_param", tvTrainInfo.getText().toString());
					startActivityForResult(intent, REQUEST_CODE_SET_INPUT_PARAM);
					break;
				case R.id.rl_wifi_config:
					intent = new Intent(SettingActivity.this, ParamsMultiInputActivity.class);
					intent.putExtra("param_type", "set_wifi_ap");
					intent.putExtra("param_title", getString(R.string.change_wifi_mode));
					startActivityForResult(intent, REQUEST_CODE_SET_MULTI_INPUT_PARAM);
					break;
				case R.id.rl_wifi_sta_config:
					intent = new Intent(SettingActivity.this, WifiListActivity.class);
					intent.putExtra("wifiMode", 1);
					startActivity(intent);
					break;
				case R.id.rl_platform_config:
					intent = new Intent(SettingActivity.this, ParamsMultiInputActivity.class);
					intent.putExtra("param_type", "set_platform_info");
					intent.putExtra("param_title", getString(R.string.platform_info));
					startActivityForResult(intent, REQUEST_CODE_SET_MULTI_INPUT_PARAM);
					break;
				case R.id.rl_sd_info: //SD卡信息
					MobclickAgent.onEvent(SettingActivity.this, "S_SD_information");
					intent = new Intent(SettingActivity.this, SDInfoActivity.class);
					startActivity(intent);
					break;
				case R.id.rl_sd_lock:
					// The lock row compares its shown text with translated state names. Unlocked
					// opens the set-password screen, locked opens the enter-password screen with
					// the known password, and any other text, such as the removed-card message,
					// does nothing.
					if (TranslateUtil.translateToCN("unlocked", SettingActivity.this).equals(tvSDLock.getText().toString())) {
						intent = new Intent(SettingActivity.this, ParamsMultiInputActivity.class);
						intent.putExtra("param_type", "set_sd_psd");
						intent.putExtra("param_title", getString(R.string.sd_lock_title));
						startActivityForResult(intent, REQUEST_CODE_SET_MULTI_INPUT_PARAM);
					} else if (TranslateUtil.translateToCN("locked", SettingActivity.this).equals(tvSDLock.getText().toString())) {
						intent = new Intent(SettingActivity.this, ParamsMultiInputActivity.class);
						intent.putExtra("param_type", "input_sd_psd");
						intent.putExtra("param_title", getString(R.string.sd_unlock_title));
						intent.putExtra("param_param", mSDPassword);
						startActivityForResult(intent, REQUEST_CODE_SET_MULTI_INPUT_PARAM);
					}
					break;
				case R.id.rl_sd_reset:
					showResetSDLockStatusDialog();
					break;
				case R.id.rl_sd_format:
					// A locked card needs its password first. That screen returns as format_sd in
					// onActivityResult, which stores the password and then asks for format
					// confirmation.
					if (TranslateUtil.translateToCN("locked", SettingActivity.this).equals(tvSDLock.getText().toString())) {
						intent = new Intent(SettingActivity.this, ParamsMultiInputActivity.class);
						intent.putExtra("param_type", "format_sd");
						intent.putExtra("param_title", getString(R.string.sd_unlock_title));
						intent.putExtra("param_param", mSDPassword);
						startActivityForResult(intent, REQUEST_CODE_SET_MULTI_INPUT_PARAM);
					} else {
						showCleanSDAlertDialog();
					}
					break;
				case R.id.rl_park_monitor_threshold:
					final View numberPickerView = LayoutInflater.from(SettingActivity.this).inflate(R.layout.dialog_ok_cancel_with_number_picker, null);
					showCustomDialog(numberPickerView, R.style.CustomDialog, null, null, null, true);
					((TextView) numberPickerView.findViewById(R.id.tv_title)).setText(getText(R.string.park_monitor_threshold));
					final NumberPicker thresholdPicker = (NumberPicker) numberPickerView.findViewById(R.id.number_picker);
					// The threshold range is 160 to 255, and non-numeric current text starts the
					// picker at 160. Confirm sends a legacy set and updates the text without
					// waiting for the reply.
					thresholdPicker.setMaxValue(255);
					thresholdPicker.setMinValue(160);
					try {
						thresholdPicker.setValue(Integer.parseInt(tvParkMonitorThreshold.getText().toString()));
					} catch (Exception e) {
						thresholdPicker.setValue(160);
					}
					numberPickerView.findViewById(R.id.dialog_cancel).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							dismissCustomDialog();
						}
					});
					numberPickerView.findViewById(R.id.dialog_confirm).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							String content = String.valueOf(thresholdPicker.getValue());
							AmbaUtil.getInstance().sendRequest(2, content, "park_monitor_threshold");
							tvParkMonitorThreshold.setText(content);
						}
					});
					break;
				case R.id.rl_overspeed_alarm:
					final View overspeedView = LayoutInflater.from(SettingActivity.this).inflate(R.layout.dialog_ok_cancel_with_number_picker, null);
					showCustomDialog(overspeedView, R.style.CustomDialog, null, null, null, true);
					((TextView) overspeedView.findViewById(R.id.tv_title)).setText(getText(R.string.overspeed_alarm));
					final NumberPicker overspeedPicker = (NumberPicker) overspeedView.findViewById(R.id.number_picker);
					// The overspeed range is 0 to 255, and unreadable text starts at 0. Confirm
					// sends park-style legacy set message 2 with the key overspeed_alarm.
					overspeedPicker.setMaxValue(255);
					overspeedPicker.setMinValue(0);
					try {
						overspeedPicker.setValue(Integer.parseInt(tvOverspeedAlarm.getText().toString()));
					} catch (Exception e) {
						overspeedPicker.setValue(0);
					}
					overspeedView.findViewById(R.id.dialog_cancel).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							dismissCustomDialog();
						}
					});
					overspeedView.findViewById(R.id.dialog_confirm).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							String content = String.valueOf(overspeedPicker.getValue());
							AmbaUtil.getInstance().sendRequest(2, content, "overspeed_alarm");
							tvOverspeedAlarm.setText(content);
						}
					});
					break;
				case R.id.rl_horizontal_line: //摄像头安装结果检查
					intent = new Intent(SettingActivity.this, HorizontalLineActivity.class);
					intent.putExtra("param_horizon_value", mHorizonLineValue);
					intent.putExtra("param_vertical_value", mVerticalLineValue);
					startActivityForResult(intent, REQUEST_CODE_SET_HORIZONTAL_LINE);
					break;
				case R.id.rl_reset:
					showResetAlertDialog();
					break;
				case R.id.rl_reboot:
					showRebootDialog();
					break;
				// This row has a listener only on the legacy protocol, since initListener skips it
				// otherwise.
				case R.id.rl_timezone:
					intent = new Intent(SettingActivity.this, TimezoneActivity.class);
					startActivityForResult(intent, REQUEST_CODE_SET_TIME_ZONE);
					break;
				case R.id.rl_summer_time:
					intent = new Intent(SettingActivity.this, SummerTimeActivity.class);
					startActivityForResult(intent, REQUEST_CODE_SET_SUMMER_TIME);
					break;
				case R.id.rl_parking_surveillance: //驻车监控
					startActivity(new Intent(SettingActivity.this, ParkingSurveillanceSettingActivity.class));
					break;
				case R.id.rl_adas: //ADAS
					startActivity(new Intent(SettingActivity.this, ADASSettingActivity.class));
					break;
				case R.id.rl_dba: //DBA
					startActivity(new Intent(SettingActivity.this, DBASettingActivity.class));
					break;
				case R.id.rl_bsd: //BSD
					startActivity(new Intent(SettingActivity.this, BSDSettingActivity.class));
					break;
			}
		}
	};

    /**
     * Confirmation before erasing the card; only the positive button starts cleanSD.
     */
    private void showCleanSDAlertDialog() {
		showDoubleDialog(getString(R.string.is_clean_sd),
				getString(R.string.is_clean_sd_tip),
				getString(R.string.btn_continue),
				getString(R.string.cancel),
				new HikDialogFragment.OnClickListener() {
					@Override
					public void onClick(HikDialogFragment dialogFragment, int id) {
						if (id == ID_BTN_POSITIVE) {
							cleanSD();
							dialogFragment.dismiss();
						} else if (id == ID_BTN_NEGATIVE) {
							dialogFragment.dismiss();
						}
					}
				});
	}

    /**
     * Shows a progress dialog with a 30000 timeout argument. On legacy F devices the heartbeat is
     * stopped before the format request, and receivedFormatSuccess or receivedFormatFailed
     * restarts it.
     */
    private void cleanSD() {
		MobclickAgent.onEvent(this, "S_format_SD");
		showCustomProgressDialog(getString(R.string.sd_formatting), 30000);
		if (CalverelApi.getInstance().isNewProtocol()) {
			formatSD();
		} else {
			if (FirmwareUtil.isFDevice()) {
				AmbaUtil.getInstance().stopHeartBeat();
			}
			AmbaUtil.getInstance().sendRequest(4, "D:", null);
		}
	}

	private void formatSD() {
		FormatSDDTO formatSDDTO = new FormatSDDTO();
		// A password is attached only when the card shows as locked and one is known. It is
		// encrypted with psdEncrypt before sending.
		if (TranslateUtil.translateToCN("locked", this).equals(tvSDLock.getText().toString())) {
			if (!TextUtils.isEmpty(mSDPassword)) {
				formatSDDTO.setPassword(TranslateUtil.psdEncrypt(mSDPassword));
			}
		}
		// Success does nothing here, because completion arrives as the sdFormat notification in
		// onNotificationArrive. Only a failed request closes the dialog.
		StorageApi.formatSD(formatSDDTO, new CalverelResponseListener<GetSDLetterBO>() {
			@Override
			public void onCalverelResponseSuccess(GetSDLetterBO bo) {

			}

			@Override
			public void onCalverelResponseFailure(BaseBO bo) {
				dismissCustomDialog();
				showToastFailure(SettingActivity.this, bo.getErrorMsg());
			}
		});
	}

    private void showResetSDLockStatusDialog() {
		showDoubleDialog(getString(R.string.is_reset_sd),
				getString(R.string.is_reset_sd_tip),
				getString(R.string.dialog_positive_reset),
				getString(R.string.cancel),
				new HikDialogFragment.OnClickListener() {
					@Override
					public void onClick(HikDialogFragment dialogFragment, int id) {
						if (id == ID_BTN_POSITIVE) {
							// The progress dialog uses a 15000 timeout argument and carries the
							// reset-failed text. On the legacy path mForceUnlock is set first, so
							// reply 102 knows to offer a reboot.
							showCustomProgressDialog(getString(R.string.sd_resetting), 15000, false, getString(R.string.sd_reset_failed));
							if (CalverelApi.getInstance().isNewProtocol()) {
								resetSDLockStatus();
							} else {
								mForceUnlock = true;
								AmbaUtil.getInstance().sendRequestForStatus("unlocked", "true");//先解除
							}
							dialogFragment.dismiss();
						} else if (id == ID_BTN_NEGATIVE) {
							dialogFragment.dismiss();
						}
					}
				});
	}

	/**
	 * Requests the unlocked state with an empty password and the reset flag, then offers a reboot
	 * on success.
	 */
	private void resetSDLockStatus() {
		SetSDLockStatusDTO setSDLockStatusDTO = new SetSDLockStatusDTO();
		setSDLockStatusDTO.setSDStatus("unlocked");
		setSDLockStatusDTO.setSDPassword("");
		setSDLockStatusDTO.setReset(true);
		StorageApi.setSDLockStatus(setSDLockStatusDTO, new CalverelResponseListener<GetSDLetterBO>() {
			@Override
			public void onCalverelResponseSuccess(GetSDLetterBO bo) {
				dismissCustomDialog();
				showRebootDialog2();
			}

			@Override
			public void onCalverelResponseFailure(BaseBO bo) {
				dismissCustomDialog();
				showToastFailure(SettingActivity.this, bo.getErrorMsg());
			}
		});
	}

    /**
     * Confirms a factory reset. Both protocols then reach resetDefaultSuccess, through the
     * callback or through legacy reply 12.
     */
    private void showResetAlertDialog() {
		showDoubleDialog(getString(R.string.dialog_title_sure),
				getString(R.string.reset_tip),
				getString(R.string.btn_continue),
				getString(R.string.cancel),
				new HikDialogFragment.OnClickListener() {
					@Override
					public void onClick(HikDialogFragment dialogFragment, int id) {
						if (id == ID_BTN_POSITIVE) {
							MobclickAgent.onEvent(SettingActivity.this, "S_reset");
							if (CalverelApi.getInstance().isNewProtocol()) {
								resetDefault();
							} else {
								AmbaUtil.getInstance().sendRequest(12, null, null);
							}
							dialogFragment.dismiss();
						} else if (id == ID_BTN_NEGATIVE) {
							dialogFragment.dismiss();
						}
					}
				});
	}

	private void resetDefault() {
		ResetDefaultDTO resetDefaultDTO = new ResetDefaultDTO();
		// Calls resetDefault with reset type 0 as the request value.
		resetDefaultDTO.setType(0);
		SystemApi.resetDefault(resetDefaultDTO, new CalverelResponseListener<BaseBO>() {
			@Override
			public void onCalverelResponseSuccess(BaseBO bo) {
				resetDefaultSuccess();
			}

			@Override
			public void onCalverelResponseFailure(BaseBO bo) {
				showToastFailure(SettingActivity.this, bo.getErrorMsg());
			}
		});
	}

	/**
	 * A successful reset is followed by a reboot request. Legacy reply 32 or the new callback then
	 * reaches rebootSystemSuccess, which closes the screen.
	 */
	private void resetDefaultSuccess() {
		dismissCustomDialog();
		showToastSuccess(this, getString(R.string.reset_success));
		if (CalverelApi.getInstance().isNewProtocol()) {
			rebootSystem();
		} else {
			AmbaUtil.getInstance().sendRequest(32, null, null);
		}
	}

    /**
     * The screen finishes right after sending the reboot request, without waiting for the reply.
     */
    private void showRebootDialog() {
		showDoubleDialog(getString(R.string.dialog_title_sure),
				getString(R.string.is_restart_now),
				getString(R.string.dialog_positive_restart_now),
				getString(R.string.cancel),
				new HikDialogFragment.OnClickListener() {
					@Override
					public void onClick(HikDialogFragment dialogFragment, int id) {
						if (id == ID_BTN_POSITIVE) {
							if (CalverelApi.getInstance().isNewProtocol()) {
								rebootSystem();
							} else {
								AmbaUtil.getInstance().sendRequest(32, null, null);
							}
							dialogFragment.dismiss();
							finish();
						} else if (id == ID_BTN_NEGATIVE) {
							dialogFragment.dismiss();
						}
					}
				});
	}

    /**
     * Same reboot flow with a different title. It is shown after SD password changes and forced
     * unlocks.
     */
    private void showRebootDialog2() {
		showDoubleDialog(getString(R.string.need_to_root),
				getString(R.string.is_restart_now),
				getString(R.string.dialog_positive_restart_now),
				getString(R.string.cancel),
				new HikDialogFragment.OnClickListener() {
					@Override
					public void onClick(HikDialogFragment dialogFragment, int id) {
						if (id == ID_BTN_POSITIVE) {
							if (CalverelApi.getInstance().isNewProtocol()) {
								rebootSystem();
							} else {
								AmbaUtil.getInstance().sendRequest(32, null, null);
							}
							dialogFragment.dismiss();
							finish();
						} else if (id == ID_BTN_NEGATIVE) {
							dialogFragment.dismiss();
						}
					}
				});
	}

	private void rebootSystem() {
		SystemApi.rebootSystem(new CalverelResponseListener<BaseBO>() {
			@Override
			public void onCalverelResponseSuccess(BaseBO bo) {
				rebootSystemSuccess();
			}

			@Override
			public void onCalverelResponseFailure(BaseBO bo) {
				showToastFailure(SettingActivity.this, bo.getErrorMsg());
			}
		});
	}

	private void rebootSystemSuccess() {
		dismissCustomDialog();
		finish();
	}

    private void showTimeChangeDialog() {
		final LayoutInflater inflater = LayoutInflater.from(this);
		final View timeView = inflater.inflate(R.layout.dialog_date_time_picker, null);
		datePicker = (DatePicker) timeView.findViewById(R.id.date);
		Calendar calendar = Calendar.getInstance();
		// Calendar months are 0-based, so the picker range is 1 January 2008 to 30 December 2037.
		// Both bounds keep the current time of day.
		calendar.set(2037, 11, 30);
		datePicker.setMaxDate(calendar.getTimeInMillis());
		calendar.set(2008, 0, 1);
		datePicker.setMinDate(calendar.getTimeInMillis());
		hourPicker = (NumberPicker) timeView.findViewById(R.id.hour);
		minutePicker = (NumberPicker) timeView.findViewById(R.id.minute);
		secondPicker = (NumberPicker) timeView.findViewById(R.id.second);
		// The pickers are editable only when not syncing with the phone clock.
		hourPicker.setEnabled(!mSyncTime);
		minutePicker.setEnabled(!mSyncTime);
		secondPicker.setEnabled(!mSyncTime);
		datePicker.setEnabled(!mSyncTime);
		cbSyncSystemTime = (CheckBox) timeView.findViewById(R.id.syn_system_time);
		cbSyncSystemTime.setChecked(mSyncTime);
		cbSyncSystemTime.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				mSyncTime = isChecked;
				hourPicker.setEnabled(!mSyncTime);
				minutePicker.setEnabled(!mSyncTime);
				secondPicker.setEnabled(!mSyncTime);
				datePicker.setEnabled(!mSyncTime);
				// Turning sync on re-seeds every picker from the phone clock, so the timer
				// continues from the real time.
				if (isChecked) {
					Calendar c = Calendar.getInstance();
					mHourNow = c.get(Calendar.HOUR_OF_DAY);
					mMinuteNow = c.get(Calendar.MINUTE);
					mSecondNow = c.get(Calendar.SECOND);
					hourPicker.setValue(mHourNow);
					minutePicker.setValue(mMinuteNow);
					secondPicker.setValue(mSecondNow);
					datePicker.init(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), null);
				}
			}
		});
		datePicker.setCalendarViewShown(false);
		hourPicker.setMaxValue(23);
		minutePicker.setMaxValue(59);
		secondPicker.setMaxValue(59);
		Calendar c = Calendar.getInstance();
		mHourNow = c.get(Calendar.HOUR_OF_DAY);
		mMinuteNow = c.get(Calendar.MINUTE);
		mSecondNow = c.get(Calendar.SECOND);
		hourPicker.setValue(mHourNow);
		minutePicker.setValue(mMinuteNow);
		secondPicker.setValue(mSecondNow);
		// Cancelling first ensures a single timer, even when the dialog is reopened.
		cancelTimerTask();
		startTimerTask();

		final CustomDialog datetimeDialog = new CustomDialog(this, R.style.CustomDialog);
		timeView.findViewById(R.id.btn_sure).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String timeNow;
				String timeNowDisplay;
				DecimalFormat df = new DecimalFormat("00");
				// Syncing takes today's date from the phone but the time from the pickers, which
				// the timer keeps close to the phone clock.
				if (mSyncTime) {
					SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
					timeNow = formatter.format(new Date(System.currentTimeMillis()));
					HikLog.debugLog(TAG, timeNow);
				} else {
					// DatePicker months are 0-based, so 1 is added, and DecimalFormat pads to two
					// digits, so month 3 becomes "03".
					timeNow = datePicker.getYear() + "-" + df.format(datePicker.getMonth() + 1) + "-" + df.format(datePicker.getDayOfMonth());
				}
				timeNowDisplay = timeNow + " " + df.format(hourPicker.getValue()) + ":" + df.format(minutePicker.getValue()) + ":" + df.format(secondPicker.getValue());
				// The legacy string appends the time zone index, giving yyyy-MM-dd 08:05:03 8 when
				// the index is 8. The new protocol gets the version without the index.
				timeNow += " " + df.format(hourPicker.getValue()) + ":" + df.format(minutePicker.getValue()) + ":" + df.format(secondPicker.getValue()) + " " + mTimeZonePosition;
				HikLog.debugLog(TAG, "time:" + timeNow + "month:" + datePicker.getMonth());
				MobclickAgent.onEvent(SettingActivity.this, "S_time");
				if (CalverelApi.getInstance().isNewProtocol()) {
					setDateTime(timeNowDisplay);
				} else {
					AmbaUtil.getInstance().sendRequest(2, timeNow, "date_time");
				}
				// The new time is shown at once, and updateTime restarts one second later so it
				// ticks from the chosen value.
				mIsSettingDateTime = true;
				cancelTimerTask();
				tvDateTime.setText(timeNowDisplay);
				timeHandler.removeCallbacks(updateTime);
				timeHandler.postDelayed(updateTime, 1000);
				datetimeDialog.dismiss();
			}
		});
		timeView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				cancelTimerTask();
				datetimeDialog.dismiss();
			}
		});
		// The dialog cannot be dismissed by back or outside taps, so the timer stops only through
		// the two buttons.
		datetimeDialog.setCancelable(false);
		datetimeDialog.setCanceledOnTouchOutside(false);
		datetimeDialog.setContentView(timeView);
		datetimeDialog.show();
	}

    /**
     * Receives the timer's ticks on the main looper. Runnables posted here, such as updateTime,
     * run directly and do not reach handleMessage.
     */
    Handler timeHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// Ticks that arrive after the screen starts finishing are ignored.
			if (isFinishing()) {
				return;
			}
			secondPicker.setValue(mSecondNow);
			// Carry logic: when the second wraps to 0 the minute advances, and so on, so 12:59:59
			// becomes 13:00:00. Passing midnight resets the hour and re-reads the date from the
			// phone.
			if (mSecondNow == 0) {
				mMinuteNow++;
				if (mMinuteNow == 60) {
					mMinuteNow = 0;
					mHourNow++;
					if (mHourNow == 24) {
						mHourNow = 0;
						Calendar c = Calendar.getInstance();
						datePicker.init(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), null);
					}
					hourPicker.setValue(mHourNow);
				}
				minutePicker.setValue(mMinuteNow);
			}
		}
	};

	/**
	 * Adds one second to the shown device time every second by parsing its own text, and keeps
	 * reposting itself until removed.
	 */
	Runnable updateTime = new Runnable() {
		@Override
		public void run() {
			SettingActivity.this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					tvDateTime.setText(timeAddBeatTime(tvDateTime.getText().toString()));
				}
			});
			// Each run schedules the next one, so the chain continues until removeCallbacks is
			// called in onDestroy or before a re-post.
			timeHandler.postDelayed(this, 1000);
		}
	};

    /**
     * Parses with the pattern from the date_time_format string resource, adds one second and
     * formats again; Calendar carries, so 23:59:59 rolls to 00:00:00 the next day.
     */
    private String timeAddBeatTime(String time) {
		String s;
		try {
			SimpleDateFormat sdf = new SimpleDateFormat(getString(R.string.date_time_format), Locale.CHINA);
			Date date = sdf.parse(time);   // Date 类型
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(date);   // Calendar 类型
			calendar.add(Calendar.SECOND, 1);
			Date newDate = calendar.getTime();
			s = sdf.format(newDate);
		} catch (ParseException e) {
			e.printStackTrace();
			// Text that cannot be parsed becomes this fixed fallback string, and the next tick
			// parses the result again with the same pattern.
			s = "0000-00-00 00:00:00";
		}
		return s;
	}

	/**
	 * Runs on a Timer thread, starting at once and repeating every 1000 ms. It advances
	 * mSecondNow, wrapping from 60 to 0, and posts to timeHandler only while the sync box is
	 * checked.
	 */
	private void startTimerTask() {
		mTimer = new java.util.Timer();
		mTask = new TimerTask() {
			public void run() {
				if (cbSyncSystemTime.isChecked()) {
					Message message = new Message();
					mSecondNow++;
					if (mSecondNow == 60) {
						mSecondNow = 0;
					}
					message.arg1 = mSecondNow;
					timeHandler.sendMessage(message);
				}
			}
		};
		mTimer.schedule(mTask, 0, 1000);
	}

	/**
	 * Safe to call repeatedly because each field is checked and nulled after cancelling.
	 */
	private void cancelTimerTask() {
		if (mTask != null) {
			mTask.cancel();
			mTask = null;
		}
		if (mTimer != null) {
			mTimer.cancel();
			mTimer.purge();
			mTimer = null;
		}
	}

    /**
     * Sends the displayed time format for the dateTime type without a channel number or time zone
     * index.
     */
    private void setDateTime(String dateTime) {
		SetSettingDTO setSettingDTO = new SetSettingDTO();
		setSettingDTO.setType("dateTime");
		setSettingDTO.setParam(dateTime);
		SystemSettingApi.setSetting(setSettingDTO, new CalverelResponseListener<SetSettingBO>() {
			@Override
			public void onCalverelResponseSuccess(SetSettingBO bo) {
				showToastSuccess(SettingActivity.this, getString(R.string.setting_success));//设置成功toast
			}

			@Override
			public void onCalverelResponseFailure(BaseBO bo) {
				showToastFailure(SettingActivity.this, bo.getErrorMsg());
			}
		});
	}

	/**
	 * Stops the dialog timer before finishing.
	 */
	@Override
	public void onBackPressed() {
		cancelTimerTask();
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results without data are ignored, even when the child screen returned OK.
		if (data == null) {
			return;
		}
		switch (requestCode) {
			case REQUEST_CODE_SET_SINGLE_PARAM: {//list json返回
				if (resultCode == RESULT_OK) {
					String type = data.getStringExtra("param_type");
					String param = data.getStringExtra("param_param");
					setReturnSettingSummary(param, type);
					// Some choices need a follow-up. A legacy video standard change reloads
					// everything. A new-protocol video format change re-reads the resolution, and
					// a resolution change re-reads the video format. Resolution and encode mode
					// are also cached globally.
					switch (type) {
						case "video_standard":
							getAllParams();
							break;
						case "videoFormat":
							getResolution();
							break;
						case "video_resolution":
							GlobalConfiguration.sResolution = param;
							break;
						case "resolution":
							GlobalConfiguration.sResolution = param;
							getVideoFormat();
							break;
						case "encode_mode":
							GlobalConfiguration.sEncodeMode = param;
							break;
					}
				}
			}
			break;
			case REQUEST_CODE_SET_INPUT_PARAM: {//set返回
				if (resultCode == RESULT_OK) {
					String type = data.getStringExtra("param_type");
					String param = data.getStringExtra("param_param");
					setReturnSettingSummary(param, type);
				}
			}
			break;
			case REQUEST_CODE_SET_MULTI_INPUT_PARAM:
				if (resultCode == RESULT_OK) {
					String type = data.getStringExtra("param_type");
					switch (type) {//为重启做对应工作
						case "set_sd_psd":
							// Setting or entering an SD password leads straight to the reboot
							// prompt.
							showRebootDialog2();
							break;
						case "input_sd_psd":
							showRebootDialog2();
							break;
						case "set_wifi_ap":
							break;
						case "format_sd":
							// The password entered for a locked card is kept for formatSD, then
							// the usual confirmation runs.
							mSDPassword = data.getStringExtra("param_param");
							showCleanSDAlertDialog();
							break;
					}
				}
				break;
			case REQUEST_CODE_SET_HORIZONTAL_LINE:
				if (resultCode == RESULT_OK) {
					mHorizonLineValue = data.getStringExtra("param_horizon_value");
					mVerticalLineValue = data.getStringExtra("param_vertical_value");
					// The summary follows the same rule as loading: it shows the horizontal value
					// only when there is no vertical value.
					if (TextUtils.isEmpty(mVerticalLineValue)) {
						tvHorizontalLine.setText(mHorizonLineValue);
					}
				}
				break;
			case REQUEST_CODE_SET_TIME_ZONE:
				if (resultCode == RESULT_OK) {
					String param = data.getStringExtra("param_param");
					tvTimezone.setText(param);
				}
				break;
			case REQUEST_CODE_SET_SUMMER_TIME:
				if (resultCode == RESULT_OK) {
					String param = data.getStringExtra("param_param");
					tvSummerTime.setText(param);
				}
				break;
		}
	}

	/**
	 * Writes the returned value as shown text without translating it, and logs an analytics event
	 * keyed by the type.
	 */
	private void setReturnSettingSummary(String param, String type) {
		View view = getViewByType(type);
		if (view == null || !(view instanceof TextView)) {
			return;
		}
		((TextView) view).setText(param);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put(type, param);
		MobclickAgent.onEvent(SettingActivity.this, getUmengEventIdByType(type), map);
	}

	/**
	 * The device returns a numeric code, which ResolutionType maps to a description before
	 * translation. Parse errors are logged, and a failed request is ignored.
	 */
	private void getResolution() {
		GetSettingDTO getSettingDTO = new GetSettingDTO();
		getSettingDTO.setType("resolution");
		SystemSettingApi.getSetting(getSettingDTO, new CalverelResponseListener<GetSettingBO>() {
			@Override
			public void onCalverelResponseSuccess(GetSettingBO bo) {
				try {
					tvVideoResolution.setText(TranslateUtil.translateToCN(ResolutionType.getDescriptionByType(Integer.parseInt(bo.getParam())), SettingActivity.this));
				} catch (Exception e) {
					HikLog.errorLog(TAG, e.getMessage());
				}
			}

			@Override
			public void onCalverelResponseFailure(BaseBO bo) {
			}
		});
	}

	/**
	 * Same pattern as getResolution, using VideoFormatType for the video standard row.
	 */
	private void getVideoFormat() {
		GetSettingDTO getSettingDTO = new GetSettingDTO();
		getSettingDTO.setType("videoFormat");
		SystemSettingApi.getSetting(getSettingDTO, new CalverelResponseListener<GetSettingBO>() {
			@Override
			public void onCalverelResponseSuccess(GetSettingBO bo) {
				try {
					tvVideoStandard.setText(TranslateUtil.translateToCN(VideoFormatType.getDescriptionByType(Integer.parseInt(bo.getParam())), SettingActivity.this));
				} catch (Exception e) {
					HikLog.errorLog(TAG, e.getMessage());
				}
			}

			@Override
			public void onCalverelResponseFailure(BaseBO bo) {

			}
		});
	}

	/**
	 * Maps both the legacy snake_case keys and the new camelCase keys to the same widget, so both
	 * protocols drive one set of rows. Empty or unknown types return null, which callers treat as
	 * nothing to update.
	 */
	private View getViewByType(String type) {
		View view = null;
		if (TextUtils.isEmpty(type)) {
			return view;
		}
		switch (type) {
			case "dateTime":
				view = tvDateTime;
				break;
            case "language":
                view = tvLanguage;
                break;
            case "lcd_auto_rotate":
			case "LCDRotate":
				view = tbAutoRotate;
				break;
			case "poweroff_delay":
			case "shutdownDelay":
				view = tvPowerOffDelay;
				break;
			case "lcd_autopoweroff":
			case "LCDPoweroff":
				view = tvAutoPowerOff;
				break;
			case "car_plate_num":
			case "plateNumber":
				view = tvCarPlateNum;
				break;
			case "train_info":
			case "trainInfo":
				view = tvTrainInfo;
				break;
			case "btn_press_tip":
			case "btnPressTip":
				view = tbPressVoice;
				break;
			case "speaker_switch":
			case "speakerSwitch":
				view = tbSpeakerVoice;
				break;
			case "time_zone":
			case "timeZone":
				view = tvTimezone;
				break;
			case "daylight_DST":
			case "DST":
				view = tvSummerTime;
				break;
			case "waterMark":
				view = tbWaterMark;
				break;
			case "touchTip":
				view = tbTouchTip;
				break;
			case "enterScreenSaverTime":
			case "screenSaverTime":
				view = tvScreenSave;
				break;
			case "units":
				view =tvUnit;
				break;
			case "standbyScreen":
				view = tvStandbyScreen;
				break;
			case "screenAutoBrightness":
				view = tbScreenAutoBrightness;
				break;
			case "previewSubWindow":
				view = tbPreviewSubWindow;
				break;
			case "wifi_auto_shutdown":
			case "wifiShutdown":
				view = tvWifiAutoShutdown;
				break;
			case "mobile_data":
			case "mobileData":
				view = tbMobileData;
				break;
			case "gps":
				view = tbGPS;
				break;
			case "video_resolution":
			case "resolution":
				view = tvVideoResolution;
				break;
			case "video_aspectratio":
			case "aspectRatio":
				view = tvVideoRatio;
				break;
			case "encode_mode":
			case "encodeMode":
				view = tvVideoEncodeMode;
				break;
			case "video_quality":
			case "videoQuality":
				view = tvVideoQuality;
				break;
			case "dist_corr":
			case "distortionCalibration":
				view = tbDistCorr;
				break;
			case "video_standard":
			case "videoFormat":
				view = tvVideoStandard;
				break;
			case "wdr_switch":
			case "WDR":
				view = tbWdr;
				break;
			case "video_log_duration":
			case "clipDuration":
				view = tvVideoDuration;
				break;
			case "sound_switch":
			case "microphone":
				view = tbSound;
				break;
			case "rec_cyclecover":
			case "cycleRecord":
				view = tbCycleOver;
				break;
			case "linkage_rec":
			case "linkageRec":
				view = tbLinkCapture;
				break;
			case "b_sub_rec":
			case "subRec":
				view = tbSubRecord;
				break;
			case "sd_abnormal_tip":
			case "SDAbnormalTip":
				view = tbAbnormalTip;
				break;
			case "fatigue_driving_tip":
			case "fatiguedDrivingAlert":
				view = tbFatigueDrivingTip;
				break;
			case "turn_on_light_tip":
			case "lightOnPrompt":
				view = tbTurnOnLightTip;
				break;
			case "traffic_light_remind":
			case "greenLightPrompt":
				view = tbTrafficLightRemind;
				break;
			case "front_start_remind":
			case "frontVehicleStartingPrompt":
				view = tbFrontStartRemind;
				break;
			case "gSensorEnable":
				view = tbSensor;
				break;
			case "g_sensor_sensitity":
			case "gSensorSensitity":
				view = tvSensor;
				break;
			case "park_monitor":
			case "parkingSurveillance":
				view = tbParkMonitor;
				break;
			case "park_monitor_threshold":
			case "partMontorThreshold":
				view = tvParkMonitorThreshold;
				break;
			case "speed_limit_recognition":
			case "speedLimitDetection":
				view = tbSpeedLimitRecognition;
				break;
			case "overspeed_alarm":
			case "speedingPrompt":
				view = tvOverspeedAlarm;
				break;
			case "motion_detect":
			case "motionDetect":
				view = tbMotionDetect;
				break;
			case "intelligent_detec":
				view = tvIntelligentDriving;
				break;
			case "adas_mode":
				view =tvAdasMode;
				break;
			case "horizonVanishLine":
				view = tvHorizontalLine;
				break;
			case "parkingSurveillanceVoltage":
				view=tvParkingSurveillanceVoltage;
				break;
		}
		return view;
	}

	/**
	 * Analytics ids exist only for legacy keys; new-protocol keys and an empty type give an empty
	 * id.
	 */
	private String getUmengEventIdByType(String type) {
		String s;
		if (TextUtils.isEmpty(type)) {
			s = "";
		} else {
			switch (type) {
                case "language":
                    s = "S_language";
                    break;
                case "lcd_auto_rotate":
					s = "S_auto_flip";
					break;
				case "poweroff_delay":
					s = "S_power_delay";
					break;
				case "lcd_autopoweroff":
					s = "S_LCD_shutdown";
					break;
				case "car_plate_num":
					s = "S_plate_num";
					break;
				case "train_info":
					s = "S_train";
					break;
				case "btn_press_tip":
					s = "S_btn_tip";
					break;
				case "speaker_switch":
					s = "S_speak";
					break;
				case "wifi_auto_shutdown":
					s = "S_wifi_auto_shutdown";
					break;
				case "mobile_data":
					s = "S_mobile_data";
					break;
				case "gps":
					s = "S_GPS";
					break;
				case "video_resolution":
					s = "S_resolution";
					break;
				case "video_aspectratio":
					s = "S_aspect";
					break;
				case "encode_mode":
					s = "S_encode";
					break;
				case "video_quality":
					s = "S_quality";
					break;
				case "dist_corr":
					s = "S_correction";
					break;
				case "video_standard":
					s = "S_standard";
					break;
				case "wdr_switch":
					s = "S_WDR";
					break;
				case "video_log_duration":
					s = "S_duration";
					break;
				case "sound_switch":
					s = "D_voice";
					break;
				case "rec_cyclecover":
					s = "S_override";
					break;
				case "linkage_rec":
					s = "S_linkred";
					break;
				case "b_sub_rec":
					s = "S_sub_record";
					break;
				case "sd_abnormal_tip":
					s = "S_sd_exception_notify";
					break;
				case "fatigue_driving_tip":
					s = "S_driver_fatigue";
					break;
				case "turn_on_light_tip":
					s = "S_light";
					break;
				case "traffic_light_remind":
					s = "S_red_light";
					break;
				case "front_start_remind":
					s = "S_startup";
					break;
				case "g_sensor_sensitity":
					s = "S_G_sensor";
					break;
				case "park_monitor":
					s = "S_park_monitor";
					break;
				case "park_monitor_threshold":
					s = "S_park_monitor_threshold";
					break;
				case "speed_limit_recognition":
					s = "S_limit_sign";
					break;
				case "overspeed_alarm":
					s = "S_overspeed";
					break;
				case "motion_detect":
					s = "S_motion_detection";
					break;
				case "intelligent_detec":
					s = "S_auxiliary_driving";
					break;
				default:
					s = "";
					break;
			}
		}
		return s;
	}

	/**
	 * Closes this screen when the base activity handles a disconnect.
	 */
	@Override
	public void disconnectShutdown() {
		super.disconnectShutdown();
		finish();
	}

	@Override
	public void onNotificationArrive(NotificationModel notificationModel) {
		JSONArray paramArr;
		try {
			// The notification param must be a JSON array; anything else is logged and the whole
			// notification is dropped.
			paramArr = JSONArray.parseArray(notificationModel.getParam());
		} catch (Exception e) {
			HikLog.errorLog(TAG, e.getMessage());
			return;
		}
		if ("sdFormat".equalsIgnoreCase(notificationModel.getType())) {//格式化sd完成
			for (int i = 0; i < paramArr.size(); i++) {
				if (paramArr.getJSONObject(i).containsKey("status")) {
					// Every element carrying status reports once: 0 counts as success and any
					// other value as failure.
					if (paramArr.getJSONObject(i).getInteger("status") == 0) {
						receivedFormatSuccess();
					} else {
						receivedFormatFailed();
					}
				}
			}
		} else if ("SDInsert".equalsIgnoreCase(notificationModel.getType())) {
			receivedSDStatusChange("SDInsert");
		} else if ("SDRemove".equalsIgnoreCase(notificationModel.getType())) {
			receivedSDStatusChange("SDRemove");
		} else if ("SDErr".equalsIgnoreCase(notificationModel.getType())) {
			receivedSDStatusChange("SDErr");
		}
	}

	/**
	 * Restarts the heartbeat stopped in cleanSD on legacy F devices, then records the card as
	 * normal in the global status.
	 */
	private void receivedFormatSuccess() {
		dismissCustomDialog();
		if (FirmwareUtil.isFDevice() && !CalverelApi.getInstance().isNewProtocol()) {
			AmbaUtil.getInstance().startHeartBeat();
		}
		showToastSuccess(this, getString(R.string.sd_clean_success));//格式化成功toast
		GlobalConfiguration.sSDStatus = "normal";
	}

	private void receivedFormatFailed() {
		dismissCustomDialog();
		if (FirmwareUtil.isFDevice() && !CalverelApi.getInstance().isNewProtocol()) {
			AmbaUtil.getInstance().startHeartBeat();
		}
		showToastFailure(this, getString(R.string.sd_clean_error));
		GlobalConfiguration.sSDStatus = "card error";
	}

	/**
	 * Accepts both protocol spellings of each event. An insert enables format and lock and
	 * re-queries the lock state, leaving the reset row to getSDLockStatusSuccess.
	 */
	private void receivedSDStatusChange(String status) {
		switch (status) {
			case "SD_insert":
			case "SDInsert":
				dismissCustomDialog();
				rlSDFormat.setEnabled(true);
				rlSDFormat.setAlpha(1.0f);
				rlSDLock.setEnabled(true);
				rlSDLock.setAlpha(1.0f);
				getSDStatus();
				break;
			case "SD_rm":
			case "SDRemove":
				dismissCustomDialog();
				rlSDFormat.setEnabled(false);
				rlSDFormat.setAlpha(0.5f);
				rlSDLock.setEnabled(false);
				rlSDLock.setAlpha(0.5f);
				rlSDReset.setEnabled(false);
				rlSDReset.setAlpha(0.5f);
				tvSDLock.setText(getString(R.string.sd_card_remove));
				tvSDLock.setAlpha(0.5f);
				break;
			// A card error still allows formatting but blocks locking and unlocking, and shows the
			// removed-card text.
			case "SD_err":
			case "SDErr":
				dismissCustomDialog();
				rlSDFormat.setEnabled(true);
				rlSDFormat.setAlpha(1.0f);
				rlSDLock.setEnabled(false);
				rlSDLock.setAlpha(0.5f);
				rlSDReset.setEnabled(false);
				rlSDReset.setAlpha(0.5f);
				tvSDLock.setText(getString(R.string.sd_card_remove));
				tvSDLock.setAlpha(0.5f);
				break;
		}
	}
}
