/*
 * Lets the user enter a password for a given Wi-Fi SSID, then either sends it to the device or
 * joins that network from the phone, depending on the mode passed in the intent. In mode 1 the
 * activity subscribes to device messages in onResume, sends the SSID and password on save, and
 * reacts to replies in receiverMessage. In any other mode it registers the Wi-Fi receiver, joins
 * the network on a background thread, and waits for onWifiConnected or onAuthError. The password
 * field is prefilled from preferences, and once a connection is confirmed the password is stored
 * encrypted under the SSID plus "_AES" key. The isConnecting flag links the save click to the
 * auth-error callback, and currentId carries the earlier network ID to onWifiConnected.
 */
package com.hikvision.automobile.activity;

import android.content.Intent;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.calverel.library.CalverelApi;
import com.calverel.library.api.NetworkApi;
import com.calverel.library.listener.CalverelResponseListener;
import com.calverel.library.model.bo.BaseBO;
import com.calverel.library.model.dto.SetSTAParamDTO;
import com.hikvision.automobile.R;
import com.hikvision.automobile.base.BaseActivity;
import com.hikvision.automobile.constant.GlobalConfiguration;
import com.hikvision.automobile.fragment.HikDialogFragment;
import com.hikvision.automobile.listener.AmbaListener;
import com.hikvision.automobile.utils.AESUtil;
import com.hikvision.automobile.utils.AmbaUtil;
import com.hikvision.automobile.utils.AnalysicResult;
import com.hikvision.automobile.utils.HikLog;
import com.hikvision.automobile.utils.NetworkUtil;
import com.hikvision.automobile.utils.PreferencesUtils;
import com.hikvision.automobile.utils.WifiManagerHelper;
import com.hikvision.encryptelibrary.AESUtils;
import com.hikvision.secretkey.SecretKeyUtil;

import java.util.ArrayList;
import java.util.List;

public class WifiConnectActivity
		extends BaseActivity
		implements View.OnClickListener, AmbaListener {

	/**
	 * Also serves as the key under which this activity registers its message listener with
	 * AmbaUtil.
	 */
	public static final String TAG = WifiConnectActivity.class.getSimpleName();

	/**
	 * PARAM_CIPHER is compared with WifiManagerHelper cipher constants and passed to
	 * createWifiInfo. PARAM_WIFI_MODE decides between sending the credentials to the device (1)
	 * and joining the network from the phone (any other value).
	 */
	public static final String PARAM_SSID = "param_ssid";

	public static final String PARAM_CIPHER = "param_cipher";

	public static final String PARAM_WIFI_MODE = "param_wifi_mode";

	private TextView tvWifiHint;

	private TextView tvWifiHint2;

	private EditText etWifiPassword;

	private ImageButton ibPasswordEye;

	private String mSsid;

	private int mCipher;

	/**
	 * Stays -1 when the intent carries no mode, which selects the phone-join path.
	 */
	private int mWifiMode = -1;

	/**
	 * The phone's network ID at the moment save was pressed. It is written on the worker thread
	 * and read in onWifiConnected, where -1 means there is nothing to re-enable.
	 */
	private int currentId;

	/**
	 * Set only after this activity has started its own connection attempt, and cleared on the
	 * first auth error, so auth errors from other sources produce no UI.
	 */
	private boolean isConnecting = false;

	private boolean isEyeOpen = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_wifi_connect);
		initTitleBar(getResources().getString(R.string.wifi_connect));

		mSsid = getIntent().getStringExtra(PARAM_SSID);
		mCipher = getIntent().getIntExtra(PARAM_CIPHER, 0);
		mWifiMode = getIntent().getIntExtra(PARAM_WIFI_MODE, -1);
		findView();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Registration is repeated on every resume. In the phone-join path the receiver is removed
		// again in onPause, so Wi-Fi callbacks only arrive while the screen is visible.
		if (mWifiMode == 1){
			List<Integer> subscribeList = new ArrayList<>();
			subscribeList.add(2);
			subscribeList.add(1552);
			subscribeList.add(1537);
			// Device messages whose IDs are in this list are delivered to receiverMessage.
			AmbaUtil.getInstance().registerAmbaListener(TAG, subscribeList, this);
			findViewById(R.id.iv_note).setVisibility(View.GONE);//隐藏note1的图片
			tvWifiHint.setVisibility(View.GONE);
			tvWifiHint2.setVisibility(View.GONE);

		} else {
			registerWifiReceiver(null, null);
			findViewById(R.id.iv_note).setVisibility(View.VISIBLE);
			tvWifiHint.setVisibility(View.VISIBLE);
			tvWifiHint2.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		unRegisterWifiReceiver();
	}

	private void findView() {
		tvWifiHint = (TextView) findViewById(R.id.tv_wifi_hint);
		tvWifiHint.setText(getString(R.string.wifi_connect_hint, mSsid));
		tvWifiHint2 = (TextView) findViewById(R.id.tv_wifi_hint_2);
		etWifiPassword = (EditText) findViewById(R.id.et_wifi_password);
		// The encrypted entry is tried first. The plain-text entry under the bare SSID key is only
		// a fallback for passwords saved without encryption.
		String pwd = PreferencesUtils.getString(this, mSsid + "_AES", "");
		if(TextUtils.isEmpty(pwd)){
			pwd = PreferencesUtils.getString(this, mSsid, "");
		} else {
			String storedPwd = pwd;
			// An empty result means the current key could not decrypt the value, which triggers
			// the old-key attempt below.
			pwd = AESUtils.AESDecrypt(storedPwd, SecretKeyUtil.getAESPublicKey());
			if(TextUtils.isEmpty(pwd)){
				// stored with the old key: decrypt with it and re-save with the current one
				pwd = AESUtil.decrypt(SecretKeyUtil.getAESKey(), storedPwd);
				if(!TextUtils.isEmpty(pwd)){
					PreferencesUtils.putString(this, mSsid + "_AES", AESUtils.AESEncrypt(pwd,
							SecretKeyUtil.getAESPublicKey()));
				}
			}
		}
		etWifiPassword.setText(pwd);
		findViewById(R.id.btn_save).setOnClickListener(this);

		ibPasswordEye = (ImageButton) findViewById(R.id.ib_password_eye);
		ibPasswordEye.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_save:
				if (mWifiMode == 1){
					// No length check applies in this mode. The outcome arrives through the
					// response listener or through receiverMessage.
					setStaParam(mSsid, etWifiPassword.getText().toString());
				} else {
					// For WIFI_CIPHER_WPA the password needs at least 8 characters. Other cipher values
					// accept any length, including empty.
					if(mCipher == WifiManagerHelper.WIFI_CIPHER_WPA && etWifiPassword.getText().toString().length() < 8){
						showToastFailure(this, getString(R.string.wifi_password_too_short));
						return;
					}
					// Marks the connection as started by the app. It is cleared again if the user
					// is sent to the system Wi-Fi settings after an auth error.
					GlobalConfiguration.sWiFiConnectedFromApp = true;
					// The progress dialog times out after 30000 ms, that is 30 seconds.
					showCustomProgressDialog(getString(R.string.connect_to_device), 30000, false,
							mSsid);
					new Thread(new Runnable() {
						@Override
						public void run() {
							if (!mWifiManager.isWifiEnabled()) {
								mWifiManager.setWifiEnabled(true);
							}

							// Turning Wi-Fi on is asynchronous. 2 is
							// WifiManager.WIFI_STATE_ENABLING, so this polls every 100 ms until
							// the radio leaves that state, before reading connection info.
							while (mWifiManager.getWifiState() == 2) {
								try {
									Thread.sleep(100);
								} catch (InterruptedException ie) {
									ie.printStackTrace();
								}
							}

							final WifiInfo curConnection = mWifiManager.getConnectionInfo();
							// Saved before switching networks so onWifiConnected can re-enable
							// this network later.
							currentId = curConnection.getNetworkId();
							String currentSsid = curConnection.getSSID();
							HikLog.debugLog(TAG, currentSsid + "=====" + mSsid);
							// getSSID returns the name in quotes, so an mSsid of Cam01 matches the
							// string "Cam01" with its quotes. If the phone is already fully
							// associated with the target, the screen simply closes.
							if (currentSsid.equals("\"" + mSsid + "\"") && curConnection.getSupplicantState() == SupplicantState.COMPLETED) {
								//已连接
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										dismissCustomDialog();
										finish();
									}
								});
							} else {
								// On API 27 and above, the current network is disabled first, but
								// only when the phone does not report a Wi-Fi connection.
								if(Build.VERSION.SDK_INT >= 27) {
									if(!NetworkUtil.isDeviceWifiConnected(WifiConnectActivity.this)) {
										WifiManagerHelper.getInstance().disableCurrentAnyNetwork();
									}
								}
								//未连接，开始连接
								String psd = etWifiPassword.getText().toString();
								GlobalConfiguration.sCurrentWiFiPassword = psd;
								WifiConfiguration config = createWifiInfo(mSsid, psd, mCipher);
								if (config != null) {
									int netId = mWifiManager.addNetwork(config);
									// Passing true asks the system to connect to this network and
									// disables the other configured networks.
									boolean result = mWifiManager.enableNetwork(netId, true);
									HikLog.infoLog("wifi", "enable " + netId + " result is " + result);
								}
								isConnecting = true;
							}
						}
					}).start();
				}
				break;
			case R.id.ib_password_eye:
				if(isEyeOpen){
					etWifiPassword.setTransformationMethod(PasswordTransformationMethod
									.getInstance());
					etWifiPassword.setSelection(etWifiPassword.getText().toString().length());
					ibPasswordEye.setImageResource(R.drawable.login_btn_see_n);
					isEyeOpen = false;
				} else {
					etWifiPassword.setTransformationMethod(HideReturnsTransformationMethod
									.getInstance());
					etWifiPassword.setSelection(etWifiPassword.getText().toString().length());
					ibPasswordEye.setImageResource(R.drawable.login_btn_see_p);
					isEyeOpen = true;
				}
				break;
		}
	}

	@Override
	public void onAuthError() {
		super.onAuthError();
		HikLog.errorLog("wifi", "wifi auth error");
		if (isConnecting) {
			// If the network cannot be disabled, the user is offered the system Wi-Fi settings.
			// Otherwise only a failure toast is shown.
			if(!WifiManagerHelper.getInstance().disableCertainNetwork(mSsid)){
				dismissCustomDialog();
				showDoubleDialog(getString(R.string.dialog_title_sure),
						getString(R.string.dialog_content_connect_system_wifi),
						getString(R.string.dialog_positive_ignore),
						getString(R.string.cancel), new HikDialogFragment.OnClickListener() {
							@Override
							public void onClick(HikDialogFragment dialog, int id) {
								if (id == ID_BTN_POSITIVE) {
									GlobalConfiguration.sWiFiConnectedFromApp = false;
									startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
									dialog.dismiss();
								} else if (id == ID_BTN_NEGATIVE) {
									dialog.dismiss();
								}
							}
						});
			} else {
				dismissCustomDialog();
				showToastFailure(this, getString(R.string.wifi_connect_failed));
			}
			isConnecting = false;
		}
	}

	@Override
	public void onWifiDisconnected() {
		super.onWifiDisconnected();
		HikLog.debugLog(TAG, "wifi disconnected");
	}

	@Override
	public void onWifiConnected() {
		super.onWifiConnected();
		HikLog.debugLog(TAG, "wifi connected");
		WifiInfo curConnection = mWifiManager.getConnectionInfo();
		String currentSsid = curConnection.getSSID();
		HikLog.debugLog(TAG, currentSsid + "=====" + mSsid);
		// Repeats the worker thread's check. Connections to any other network are ignored, and the
		// activity stays open while the progress dialog runs.
		if (currentSsid.equals("\"" + mSsid + "\"") && curConnection.getSupplicantState() == SupplicantState.COMPLETED) {
			//连接成功
			dismissCustomDialog();
			boolean result = false;
			if (currentId != -1) {
				// Passing false re-enables the network that was active before, without forcing a
				// switch to it, undoing the disabling caused by enableNetwork(netId, true).
				result = mWifiManager.enableNetwork(currentId, false);
				HikLog.debugLog(TAG, "onWifiConnected " + currentId + " " + result);
			}
			String pwd = etWifiPassword.getText().toString();
			String pwdEncrypted = AESUtils.AESEncrypt(pwd, SecretKeyUtil.getAESPublicKey());
			// Removing the plain-text entry makes the next findView read only the encrypted "_AES"
			// entry.
			PreferencesUtils.removeKey(this, mSsid);
			PreferencesUtils.putString(this, mSsid + "_AES", pwdEncrypted);
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}


	@Override
	public void receiverMessage(int msgID, String msg) {
		// A non-zero rval is treated as a failure for any message ID, so the dialog closes and a
		// toast is shown.
		if (AnalysicResult.getRval(msg) != 0) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					dismissCustomDialog();
					showToastFailure(WifiConnectActivity.this,
							getString(R.string.setting_failure));
				}
			});
		} else {
			// A successful reply with ID 2 closes the screen. ID 1552 asks the user whether to
			// switch the device to STA mode.
			switch (AnalysicResult.getMsgId(msg)) {
				case 2:
					finish();
					break;
				case 1552:
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							showChangeWifiDialog();
						}
					});
					break;
			}
		}
	}

	private void setStaParam(String ssid, String psd) {
		// The new protocol sends a DTO and reports back through this listener. The other path
		// sends a request whose reply arrives in receiverMessage.
		if (CalverelApi.getInstance().isNewProtocol()){
			SetSTAParamDTO setSTAParamDTO = new SetSTAParamDTO();
			setSTAParamDTO.setSsid(ssid);
			setSTAParamDTO.setPassword(psd);
			NetworkApi.setSTAParam(setSTAParamDTO, new CalverelResponseListener<BaseBO>() {
				@Override
				public void onCalverelResponseSuccess(BaseBO bo) {
					showToastSuccess(WifiConnectActivity.this, getString(R.string.setting_success));
					finish();
				}

				@Override
				public void onCalverelResponseFailure(BaseBO bo) {
					showToastFailure(WifiConnectActivity.this, bo.getErrorMsg());
				}
			});
		}else {
			AmbaUtil.getInstance().sendRequestForSta(ssid, psd);
		}
	}

	private void setWifiMode(){
		// Asks the device to change its Wi-Fi mode to "STA". The reply is handled by
		// receiverMessage.
		AmbaUtil.getInstance().sendRequestForWifiMode("STA");
	}

	private void showChangeWifiDialog(){
		showDoubleDialog(getString(R.string.dialog_title_sure),
				getString(R.string.wifi_change_sta_hint),
				getString(R.string.dialog_positive_change_now),
				getString(R.string.cancel), new HikDialogFragment.OnClickListener() {
					@Override
					public void onClick(HikDialogFragment dialog, int id) {
						// Confirming triggers the mode switch and keeps the screen open for the
						// reply. Cancelling closes the screen without switching.
						if (id == ID_BTN_POSITIVE) {
							dialog.dismiss();
							setWifiMode();
						} else if (id == ID_BTN_NEGATIVE) {
							dialog.dismiss();
							finish();
						}
					}
				});
	}
}
