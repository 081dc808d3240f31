/*
 * Login screen that sends a username and password to create a session, stores it, then opens
 * MainRemoteActivity and closes itself. If a session is already saved, its username is prefilled
 * in masked form and swapped back for the real one at submit. The login button is enabled only
 * while both fields are non-empty. A serial number comes from the intent or, when the intent lacks
 * one, from a static copy kept across instances, and it is passed on to MainRemoteActivity. A
 * successful registration returned from RegisterActivity logs in immediately with the returned
 * credentials.
 */
package com.hikvision.automobile.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.hikvision.app.AbsActivityBuilder;
import com.hikvision.at.idea.Client;
import com.hikvision.at.idea.Id;
import com.hikvision.at.mc.contract.user.Users;
import com.hikvision.at.user.contract.SessionCreation;
import com.hikvision.at.user.idea.Password;
import com.hikvision.at.user.idea.Session;
import com.hikvision.automobile.R;
import com.hikvision.automobile.base.BaseActivity;
import com.hikvision.automobile.utils.ErrorCodesUtil;
import com.hikvision.automobile.utils.PreferencesUtils;
import com.hikvision.automobile.utils.StringUtil;
import com.hikvision.util.accessor.Accessor;

/**
 * <p/>
 * 登录界面
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = LoginActivity.class.getSimpleName();
	/**
	 * The same key Builder.serialNumber writes, so onCreate can read it back.
	 */
	private static final String EXTRA_SERIAL_NUMBER = "extra:serialNumber";

	/**
	 * Static, so the last known serial number outlives this activity and is reused when a later
	 * launch carries none.
	 */
	private static @Nullable String sSerialNumber;

	private EditText etMobile;
	private EditText etPassword;
	private ImageView ibPasswordEye;
	private Button btnLogin;

	/**
	 * Unmasked username from the saved session, substituted at login while the field still shows
	 * the masked form.
	 */
	private String mOriginMobile;

	private boolean isMobileNumValid;
	private boolean isPasswordValid;
	private boolean isPasswordVisible;

	public static final int REQUEST_CODE_REGISTER = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String serialNumber = getIntent().getStringExtra(EXTRA_SERIAL_NUMBER);
		if (serialNumber == null) {
			serialNumber = sSerialNumber;
		}
		// Written back even when it came from the static copy, keeping the static value and the
		// current one equal.
		sSerialNumber = serialNumber;

		setContentView(R.layout.activity_login);

		findViewById(R.id.ib_back).setOnClickListener(this);

		findViewById(R.id.tv_register).setOnClickListener(this);

		TextView tvForgetPassword = (TextView) findViewById(R.id.tv_forget_password);
		tvForgetPassword.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		tvForgetPassword.setOnClickListener(this);

		etMobile = (EditText) findViewById(R.id.et_mobile);
		etPassword = (EditText) findViewById(R.id.et_password);

		ibPasswordEye = (ImageView) findViewById(R.id.ib_password_eye);
		ibPasswordEye.setOnClickListener(this);

		btnLogin = (Button) findViewById(R.id.btn_login);
		btnLogin.setOnClickListener(this);

		Session session = PreferencesUtils.readSession(this);
		if (session != null) {
			mOriginMobile = session.getUsername();
			// The text watchers are attached later by setTextWatcher, so this setText doesn't
			// update the flag and it is set by hand.
			etMobile.setText(StringUtil.getHiddenMobileNum(mOriginMobile));
			isMobileNumValid = true;
			etPassword.setFocusable(true);
			etPassword.setFocusableInTouchMode(true);
			etPassword.requestFocus();
		}

		setTextWatcher();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			// 注册成功后直接开始登录账号
			case REQUEST_CODE_REGISTER:
				// Requires RESULT_OK and a non-null intent, and logs in with its "param_mobile"
				// and "param_password" extras.
				if (resultCode == RESULT_OK && data != null) {
					String mobile = data.getStringExtra("param_mobile");
					String password = data.getStringExtra("param_password");
					login(mobile, password);
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == R.id.ib_back) {
			finish();

		} else if (viewId == R.id.tv_register) {
			startActivityForResult(new Intent(this, RegisterActivity.class), REQUEST_CODE_REGISTER);

		} else if (viewId == R.id.tv_forget_password) {
			Intent intent = new Intent(this, ResetPasswordActivity.class);
			intent.putExtra("param_reset_type", 1);
			startActivity(intent);

		} else if (viewId == R.id.ib_password_eye) {
			if (isPasswordVisible) {
				etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
				// Puts the cursor back at the end of the password after the transformation is
				// swapped.
				etPassword.setSelection(etPassword.getText().toString().length());
				ibPasswordEye.setImageResource(R.drawable.login_btn_see_n);
				isPasswordVisible = false;

			} else {
				etPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				etPassword.setSelection(etPassword.getText().toString().length());
				ibPasswordEye.setImageResource(R.drawable.login_btn_see_p);
				isPasswordVisible = true;
			}

		} else if (viewId == R.id.btn_login) {
			String mobile = etMobile.getText().toString();
			// Text that still contains "****" means the prefilled masked username was left
			// untouched, so the stored real username is used.
			if (mobile.contains("****")) {
				mobile = mOriginMobile;
			}
			String password = etPassword.getText().toString();
			login(mobile, password);
		}
	}

	private void setTextWatcher() {
		etMobile.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Focusing a masked field clears it, so the user retypes the number and the masked
				// substitution no longer applies.
				if (hasFocus && etMobile.getText().toString().contains("****")) {
					//隐藏星号
					etMobile.setText("");
				}
			}
		});

		etMobile.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Checks only that each field is non-empty, with no format checks.
				isMobileNumValid = s.length() > 0;
				setLoginButtonStatus();
			}
		});

		etPassword.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				isPasswordValid = s.length() > 0;
				setLoginButtonStatus();
			}
		});
	}

	private void setLoginButtonStatus() {
		btnLogin.setEnabled(isMobileNumValid && isPasswordValid);
	}

	/**
	 * 登录
	 *
	 * @param mobile   手机号
	 * @param password 密码
	 */
	private void login(String mobile, String password) {
		showCustomProgressDialog(getString(R.string.dialog_loading_login), 60000);
		// Push notification id from preferences, defaulting to an empty string when none was
		// saved.
		String getuiId = PreferencesUtils.getString(this, "getui_id", "");
		Users.connections().toLogin()
				.username(mobile)
				.password(Password.of(password))
				.client(Client.of(this))
				.notificationId(Id.of(getuiId))
				.asAccessor().access(new Accessor.Callback<SessionCreation.Result>() {
			@Override
			public void onResult(@NonNull SessionCreation.Result result) {
				Session session = result.getSession();
				PreferencesUtils.writeSession(LoginActivity.this, session);
				// Auto-login and the username are saved only after the session, and only on
				// success.
				PreferencesUtils.putBoolean(LoginActivity.this, "auto_login", true);
				PreferencesUtils.putString(LoginActivity.this, "mobile_num", session.getUsername());

				dismissCustomDialog();
				MainRemoteActivity.Builder builder = MainRemoteActivity.builder();
				// The builder needs a non-null value, so a missing serial number is passed as an
				// empty string.
				if (sSerialNumber == null) {
					builder = builder.serialNumber("");
				} else {
					builder = builder.serialNumber(sSerialNumber);
				}
				builder.asStarter().startFrom(LoginActivity.this);
				finish();
			}

			@Override
			public void onException(@NonNull Exception e) {
				dismissCustomDialog();
				showToastFailure(LoginActivity.this, ErrorCodesUtil.getHttpErrorMsg(e));
			}
		});
	}

	@NonNull
	public static Builder builder() {
		return new Builder();
	}

	public static final class Builder extends AbsActivityBuilder {
		/**
		 * Package-private, so outside code gets a Builder only through builder().
		 */
		Builder() {
			super(LoginActivity.class);
		}

		public @NonNull Builder serialNumber(@NonNull String serialNumber) {
			// Stored under EXTRA_SERIAL_NUMBER, the key onCreate reads.
			arguments().putString(EXTRA_SERIAL_NUMBER, serialNumber);
			return this;
		}
	}
}
