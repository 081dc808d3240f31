/*
 * Lets the user position a horizontal vanishing line, and a vertical one where the device supports
 * it, over a live camera preview, then writes the result to the device. onCreate reads the
 * starting percentages from intent extras and the allowed ranges from capability objects cached in
 * preferences, and hides the controls for any line the device lacks. Button clicks step the values
 * inside those ranges and redraw the lines in CameraPreviewFragment. Commit takes one of two
 * paths. Under the new protocol it makes chained SystemSettingApi calls. Otherwise it sends an
 * Amba request and waits for a reply with message id 2 through mHandler. Either way, a successful
 * save stores the values, returns them as the activity result and finishes.
 */
package com.hikvision.automobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calverel.library.CalverelApi;
import com.calverel.library.api.SystemSettingApi;
import com.calverel.library.listener.CalverelResponseListener;
import com.calverel.library.model.bo.BaseBO;
import com.calverel.library.model.bo.GetImageCapabilitiesBO;
import com.calverel.library.model.bo.GetPictureCapabilitiesBO;
import com.calverel.library.model.bo.SetSettingBO;
import com.calverel.library.model.dto.SetSettingDTO;
import com.hikvision.automobile.R;
import com.hikvision.automobile.base.BaseActivity;
import com.hikvision.automobile.fragment.CameraPreviewFragment;
import com.hikvision.automobile.fragment.HorizontalLineHintDialogFragment;
import com.hikvision.automobile.listener.AmbaListener;
import com.hikvision.automobile.utils.AmbaUtil;
import com.hikvision.automobile.utils.AnalysicResult;
import com.hikvision.automobile.utils.FirmwareUtil;
import com.hikvision.automobile.utils.PreferencesUtils;
import com.hikvision.automobile.utils.ScreenUtil;
import com.calverel.library.util.WeakReferenceHandler;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * <p/>
 * 消失线设置
 */
public class HorizontalLineActivity extends BaseActivity implements View.OnClickListener, AmbaListener,
		WeakReferenceHandler.IHandler {
	/**
	 * Also serves as the key under which this screen's Amba listener is registered and later
	 * removed.
	 */
	private static final String TAG = HorizontalLineActivity.class.getSimpleName();
	/**
	 * These keys are read from the starting intent and written again into the result intent.
	 */
	public static final String PARAM_TYPE = "param_type";
	public static final String PARAM_HORIZON_VALUE = "param_horizon_value";
	public static final String PARAM_VERTICAL_VALUE = "param_vertical_value";

	private TextView tvValue;
	private TextView tvVerticalValue;

	private CameraPreviewFragment mFragment;

	private final WeakReferenceHandler<HorizontalLineActivity> mHandler = new WeakReferenceHandler<>(this);

	/**
	 * Range limits come from the device capabilities, or from fixed defaults when none are cached.
	 */
	private int mHorizonMax;
	private int mHorizonMin;
	private int mVerticalMin;
	private int mVerticalMax;

	/**
	 * Holds the displayed horizontal value, which is inverted (100 minus the device value) when
	 * isNewLine is true.
	 */
	private int mLineValue;
	private int mVerticalLineValue;

	/**
	 * True when the device reports a vertical vanishing line; this switches the horizontal value
	 * into its inverted display form.
	 */
	private boolean isNewLine = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_horizontal_line);
		initTitleBar(getString(R.string.red_line_position));

		try {
			// A missing extra makes parseInt fail on null, and a non-numeric one fails too, so
			// either falls back to 50.
			mLineValue = Integer.parseInt(getIntent().getStringExtra(PARAM_HORIZON_VALUE));
		} catch (Exception e) {
			mLineValue = 50;
		}

		try {
			mVerticalLineValue = Integer.parseInt(getIntent().getStringExtra(PARAM_VERTICAL_VALUE));
		} catch (Exception e) {
			mVerticalLineValue = 50;
		}

		tvValue = (TextView) findViewById(R.id.tv_value);
		tvVerticalValue = (TextView) findViewById(R.id.tv_vertical_value);

		FrameLayout flContainer = (FrameLayout) findViewById(R.id.fl_container);
		// Gives the preview container a 16:9 box, e.g. screen width 1080 gives 1080*9/16 = 607
		// with integer division.
		int height = ScreenUtil.getScreenWidth(this) * 9 / 16;
		flContainer.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));

		// 提示框
		HorizontalLineHintDialogFragment hintDialogFragment = new HorizontalLineHintDialogFragment();
		hintDialogFragment.show(getSupportFragmentManager(), hintDialogFragment.obtTag());

		// 预览页面
		mFragment = new CameraPreviewFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("param_type", 2);
		bundle.putInt("param_stream", 1);
		mFragment.setArguments(bundle);
		getSupportFragmentManager().beginTransaction().replace(R.id.fl_container, mFragment, CameraPreviewFragment
				.TAG)
				.commitAllowingStateLoss();

		findViewById(R.id.ib_plus).setOnClickListener(this);
		findViewById(R.id.ib_minus).setOnClickListener(this);
		findViewById(R.id.ib_left).setOnClickListener(this);
		findViewById(R.id.ib_right).setOnClickListener(this);
		findViewById(R.id.btn_commit).setOnClickListener(this);

		// The Amba listener is only used by the old protocol, so registration here and removal in
		// onDestroy share the same condition.
		if (!CalverelApi.getInstance().isNewProtocol()) {
			addSubscribeList();
		}

		// Picture capabilities take priority over image capabilities, and both are looked up by
		// the current firmware info.
		GetPictureCapabilitiesBO pictureCapabilities = (GetPictureCapabilitiesBO) PreferencesUtils.getObjFromSp(this,
				FirmwareUtil.getInstance(this).getFirmInfo(), "picture_capabilities");

		GetImageCapabilitiesBO imageCapabilities = (GetImageCapabilitiesBO) PreferencesUtils.getObjFromSp(this,
				FirmwareUtil.getInstance(this).getFirmInfo(), "image_capabilities");

		if (pictureCapabilities != null) {
			mHorizonMin = pictureCapabilities.getHorizonVanishLineMin();
			mHorizonMax = pictureCapabilities.getHorizonVanishLineMax();

			mVerticalMin = pictureCapabilities.getVerticalVanishLineMin();
			mVerticalMax = pictureCapabilities.getVerticalVanishLineMax();

			if (!pictureCapabilities.hasHorizonVanishLine()) {
				//不支持
				hideHorizontalLine();
			}

			if (!pictureCapabilities.hasVerticalVanishLine()) {
				//不支持
				hideVerticalLine();
			}

			isNewLine = pictureCapabilities.hasVerticalVanishLine();

		} else if (imageCapabilities != null) {
			mHorizonMin = imageCapabilities.getHorizonVanishLineMin();
			mHorizonMax = imageCapabilities.getHorizonVanishLineMax();

			mVerticalMin = imageCapabilities.getVerticalVanishLineMin();
			mVerticalMax = imageCapabilities.getVerticalVanishLineMax();

			if (!imageCapabilities.hasHorizonVanishLine()) {
				//不支持
				hideHorizontalLine();
			}

			if (!imageCapabilities.hasVerticalVanishLine()) {
				//不支持
				hideVerticalLine();
			}

			isNewLine = imageCapabilities.hasVerticalVanishLine();

		} else {
			//默认值
			mHorizonMin = 50;
			mHorizonMax = 70;
			hideVerticalLine();
		}

		if (isNewLine) {
			// Converts the device value to its display form, e.g. an extra of "30" is shown as 70.
			mLineValue = 100 - mLineValue;
		} else {
			// Removes any icons drawn around the horizontal value label when the line isn't
			// inverted.
			tvValue.setCompoundDrawables(null, null, null, null);
		}

		tvValue.setText(getString(R.string.progress_number_with_percent, mLineValue));
		tvVerticalValue.setText(getString(R.string.progress_number_with_percent, mVerticalLineValue));
	}

	private void hideHorizontalLine() {
		tvValue.setVisibility(View.GONE);
		findViewById(R.id.ib_plus).setVisibility(View.GONE);
		findViewById(R.id.ib_minus).setVisibility(View.GONE);
	}

	private void hideVerticalLine() {
		tvVerticalValue.setVisibility(View.GONE);
		findViewById(R.id.ib_left).setVisibility(View.GONE);
		findViewById(R.id.ib_right).setVisibility(View.GONE);
	}

	/**
	 * 添加消息订阅
	 */
	private void addSubscribeList() {
		List<Integer> subscribeList = new ArrayList<>();
		// Subscribes to message id 2, the only id handleMessage acts on.
		subscribeList.add(2);
		AmbaUtil.getInstance().registerAmbaListener(TAG, subscribeList, this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (!CalverelApi.getInstance().isNewProtocol()) {
			AmbaUtil.getInstance().removeAmbaListener(TAG);
		}
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == R.id.ib_plus) {
			// In inverted mode the device range is mirrored, e.g. device limits 20..80 allow
			// display values 100-80=20 up to 100-20=80.
			if (isNewLine ? mLineValue < (100 - mHorizonMin) : mLineValue < mHorizonMax) {
				mLineValue += 1;
				tvValue.setText(getString(R.string.progress_number_with_percent, mLineValue));
				// setVerticalLine takes both values, so it redraws both lines when the vertical
				// line is shown.
				if (tvVerticalValue.getVisibility() == View.VISIBLE) {
					//显示垂直消失线
					mFragment.setVerticalLine(mVerticalLineValue, mLineValue);
				} else {
					//不显示垂直消失线
					mFragment.setHorizontalLine(mLineValue);
				}
			}

		} else if (viewId == R.id.ib_minus) {
			if (isNewLine ? mLineValue > (100 - mHorizonMax) : mLineValue > mHorizonMin) {
				mLineValue -= 1;
				tvValue.setText(getString(R.string.progress_number_with_percent, mLineValue));
				if (tvVerticalValue.getVisibility() == View.VISIBLE) {
					//显示垂直消失线
					mFragment.setVerticalLine(mVerticalLineValue, mLineValue);
				} else {
					//不显示垂直消失线
					mFragment.setHorizontalLine(mLineValue);
				}
			}

		} else if (viewId == R.id.ib_right) {
			// The vertical value is not inverted and is bounded directly by the device range.
			if (mVerticalLineValue < mVerticalMax) {
				mVerticalLineValue += 1;
				tvVerticalValue.setText(getString(R.string.progress_number_with_percent, mVerticalLineValue));
				mFragment.setVerticalLine(mVerticalLineValue, mLineValue);
			}

		} else if (viewId == R.id.ib_left) {
			if (mVerticalLineValue > mVerticalMin) {
				mVerticalLineValue -= 1;
				tvVerticalValue.setText(getString(R.string.progress_number_with_percent, mVerticalLineValue));
				mFragment.setVerticalLine(mVerticalLineValue, mLineValue);
			}

		} else if (viewId == R.id.btn_commit) {
			//执行消息发送
			if (CalverelApi.getInstance().isNewProtocol()) {
				// Under the new protocol, the vertical value is sent only after the horizontal
				// call succeeds.
				setHorizonLine();
			} else {
				// The old protocol sends only the horizontal value, and completion arrives later
				// through receiverMessage.
				AmbaUtil.getInstance().sendRequest(2, String.valueOf(mLineValue),
						"horizonline");
			}
		}
	}

	private void setHorizonLine() {
		SetSettingDTO setSettingDTO = new SetSettingDTO();
		setSettingDTO.setType("horizonVanishLine");
		// Converts the display value back to the device value, e.g. a shown 70 is sent as 30.
		String value = isNewLine ? String.valueOf(100 - mLineValue) : String.valueOf(mLineValue);
		setSettingDTO.setParam(value);
		SystemSettingApi.setSetting(setSettingDTO, new CalverelResponseListener<SetSettingBO>() {
			@Override
			public void onCalverelResponseSuccess(SetSettingBO bo) {
				// When the vertical line is shown, success here chains into setVerticalLine, and
				// the final toast and result come from that call. A failure stops the chain and
				// the screen stays open.
				if (tvVerticalValue.getVisibility() == View.VISIBLE) {
					//显示垂直消失线
					setVerticalLine();
				} else {
					showToastSuccess(HorizontalLineActivity.this, getString(R.string.setting_success));
					setHorizonLineSuccess();
				}
			}

			@Override
			public void onCalverelResponseFailure(BaseBO bo) {
				showToastFailure(HorizontalLineActivity.this, bo.getErrorMsg());
			}
		});
		// The analytics event is logged as soon as the request is issued, whatever the device
		// later answers.
		HashMap<String, String> map = new HashMap<>();
		map.put("position", value);
		MobclickAgent.onEvent(this, "S_horizon_vanish", map);
	}

	private void setVerticalLine() {
		SetSettingDTO setSettingDTO = new SetSettingDTO();
		setSettingDTO.setType("verticalVanishLine");
		String param = String.valueOf(mVerticalLineValue);
		setSettingDTO.setParam(param);
		SystemSettingApi.setSetting(setSettingDTO, new CalverelResponseListener<SetSettingBO>() {
			@Override
			public void onCalverelResponseSuccess(SetSettingBO bo) {
				showToastSuccess(HorizontalLineActivity.this, getString(R.string.setting_success));
				setVerticalLineSuccess();
			}

			@Override
			public void onCalverelResponseFailure(BaseBO bo) {
				showToastFailure(HorizontalLineActivity.this, bo.getErrorMsg());
			}
		});
		HashMap<String, String> map = new HashMap<>();
		map.put("position", param);
		MobclickAgent.onEvent(this, "S_vertical_vanish", map);
	}

	/**
	 * 执行消息成功后回显操作
	 */
	private void setHorizonLineSuccess() {
		// Saves and returns mLineValue unconverted. This path runs when the vertical line is
		// hidden, which with cached capabilities means isNewLine is false.
		PreferencesUtils.putInt(this, "horizontal_line_ratio", mLineValue);
		Intent intent = new Intent();
		intent.putExtra(PARAM_TYPE, "horizonline");
		intent.putExtra(PARAM_HORIZON_VALUE, String.valueOf(mLineValue));
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * 执行消息成功后回显操作
	 */
	private void setVerticalLineSuccess() {
		PreferencesUtils.putInt(this, "horizontal_line_ratio", mLineValue);
		PreferencesUtils.putInt(this, "vertical_line_ratio", mVerticalLineValue);

		Intent intent = new Intent();
		intent.putExtra(PARAM_TYPE, "horizonline");
		// Converts the horizontal value back to the device value for the caller, while preferences
		// keep the display value.
		intent.putExtra(PARAM_HORIZON_VALUE, String.valueOf(100 - mLineValue));
		intent.putExtra(PARAM_VERTICAL_VALUE, String.valueOf(mVerticalLineValue));
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void receiverMessage(int msgID, String msg) {
		// Wraps the Amba callback in a Message and posts it to mHandler, so the work is done in
		// handleMessage.
		Message message = Message.obtain();
		message.what = msgID;
		message.obj = msg;
		mHandler.sendMessage(message);
	}

	@Override
	public void handleMessage(@NonNull Message message) {
		int msgID = message.what;
		// A null payload becomes an empty string, so AnalysicResult and preHandleMessage never
		// receive null.
		String msg = message.obj == null ? "" : message.obj.toString();
		// Stops here whenever preHandleMessage rejects the payload.
		if (!preHandleMessage(msg)) {
			return;
		}
		switch (msgID) {
			case 2:
				//消息发送成功
				if (AnalysicResult.getType(msg).equalsIgnoreCase("horizonline")) {
					setHorizonLineSuccess();
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void disconnectShutdown() {
		super.disconnectShutdown();
		finish();
	}

	public void setRatioValue(int ratio) {
		// Sets the value and label with no range check and no preview redraw.
		mLineValue = ratio;
		tvValue.setText(getString(R.string.progress_number_with_percent, mLineValue));
	}

	public void setRatioValueVertical(int ratio) {
		mVerticalLineValue = ratio;
		tvVerticalValue.setText(getString(R.string.progress_number_with_percent, mVerticalLineValue));
	}

	public int getLineValue() {
		return mLineValue;
	}

	public int getVerticalLineValue() {
		return mVerticalLineValue;
	}

	public int getHorizonMax() {
		return mHorizonMax;
	}

	public int getHorizonMin() {
		return mHorizonMin;
	}

	public int getVerticalMin() {
		return mVerticalMin;
	}

	public int getVerticalMax() {
		return mVerticalMax;
	}
}
