/*
 * Lets a signed-in user reset their password with an SMS verification code sent to the mobile
 * number stored in preferences under "mobile_num", inside the host ResetPasswordActivity. Text
 * watchers on the password and code fields keep two flags current and push their combined state to
 * the activity's commit button. Tapping the get-code label requests a PASSWORD_RESET SMS code and,
 * on success, locks the label behind a 45-second countdown. When the activity reports a commit,
 * onCommitClicked sends the new password, the code and a computed strength level, then hands
 * success back to the activity or shows the error as a toast.
 */
package com.hikvision.automobile.fragment;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.hikvision.at.mc.contract.user.Users;
import com.hikvision.at.user.contract.PasswordBySmsAuthCodeMutation;
import com.hikvision.at.user.contract.SmsAuthCodeCreation;
import com.hikvision.at.user.contract.SmsAuthCodeUsage;
import com.hikvision.at.user.idea.Password;
import com.hikvision.at.user.idea.Session;
import com.hikvision.automobile.R;
import com.hikvision.automobile.activity.ResetPasswordActivity;
import com.hikvision.automobile.base.BaseFragment;
import com.hikvision.automobile.utils.ErrorCodesUtil;
import com.hikvision.automobile.utils.PasswordLevelUtil;
import com.hikvision.automobile.utils.PreferencesUtils;
import com.hikvision.util.accessor.Accessor;

/**
 * 重置密码-根据手机验证码修改
 * 
 * @ClassName: ResetPasswordWithMobileFragment
 */
public class ResetPasswordWithMobileFragment extends BaseFragment implements View.OnClickListener,
		ResetPasswordActivity.IOnCommitClickListener {

	public static final String TAG = ResetPasswordWithMobileFragment.class.getSimpleName();
	private EditText etPassword, etCode;
	private TextView tvGetCode, tvPasswordLevel;
	private ImageView ibPasswordEye;
	/**
	 * Each valid flag means only that its field is non-empty; no format or length check is made
	 * here. isPasswordVisible tracks the eye toggle and starts false, matching a masked field.
	 */
	private boolean isPasswordValid, isPasswordVisible, isSmsCodeValid;
	/**
	 * Holds the running resend countdown so onDestroyView can cancel it; it stays null until the
	 * first successful SMS request.
	 */
	private CountDownTimer mCountDownTimer;

	public ResetPasswordWithMobileFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, R.layout.fragment_reset_password_with_mobile);
	}

	@Override
	public void findView(View rootView) {
		etPassword = rootView.findViewById(R.id.et_password);
		ibPasswordEye = rootView.findViewById(R.id.ib_password_eye);
		ibPasswordEye.setOnClickListener(this);
		etCode = rootView.findViewById(R.id.et_code);
		tvGetCode = rootView.findViewById(R.id.tv_get_code);
		tvGetCode.setOnClickListener(this);
		tvPasswordLevel = rootView.findViewById(R.id.tv_password_level);
	}

	@Override
	public void initView(View rootView) {
		setTextWatcher();
	}

	private void setTextWatcher() {
		etPassword.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Any change, including clearing the field, recomputes the flag, so deleting the
				// last character disables commit again.
				if (s.length() > 0) {
					isPasswordValid = true;
				} else {
					isPasswordValid = false;
				}
				// The strength label is rated against the stored mobile number, presumably so a
				// password resembling it can be ranked lower, and it is refreshed on every edit.
				String mobile = PreferencesUtils.getString(mActivity, "mobile_num");
				PasswordLevelUtil.setTextAndColor(mActivity, mobile, etPassword.getText().toString(),
						tvPasswordLevel);
				setCommitButtonStatus();
			}
		});
		etCode.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() > 0) {
					isSmsCodeValid = true;
				} else {
					isSmsCodeValid = false;
				}
				setCommitButtonStatus();
			}
		});
	}

	/**
	 * Commit is enabled only when both the new password and the SMS code are non-empty, for
	 * example a password of "a" with an empty code keeps it disabled.
	 */
	private void setCommitButtonStatus() {
		((ResetPasswordActivity) mActivity).setCommitButtonStatus(isPasswordValid && isSmsCodeValid);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_get_code:
			// 获取验证码
			getSmsCode();
			break;
		case R.id.ib_password_eye:
			// Swaps the field between masked and plain text and updates the eye icon to match the
			// new state.
			if (isPasswordVisible == true) {
				// 密码可见-->不可见
				etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
				// Puts the caret back at the end after the transformation swap so typing continues
				// after the existing text.
				etPassword.setSelection(etPassword.getText().toString().length());
				ibPasswordEye.setImageResource(R.drawable.login_btn_see_n);
				isPasswordVisible = false;
			} else {
				// 密码不可见-->可见
				etPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				etPassword.setSelection(etPassword.getText().toString().length());
				ibPasswordEye.setImageResource(R.drawable.login_btn_see_p);
				isPasswordVisible = true;
			}
			break;
		default:
			break;
		}
	}

	private void getSmsCode() {
		// Disabled before the request goes out so repeated taps cannot send several codes while
		// the first is pending.
		tvGetCode.setEnabled(false);
		String mobile = PreferencesUtils.getString(mActivity, "mobile_num");
		Users.connections().toSendSmsCode(SmsAuthCodeUsage.PASSWORD_RESET).mobileNumber(mobile).asAccessor()
				.access(new Accessor.Callback<SmsAuthCodeCreation.Result>() {

					@Override
					public void onResult(@NonNull SmsAuthCodeCreation.Result result) {
						// The reply may arrive after the view is torn down; starting the timer
						// then would update a detached label, so it is skipped.
						if (getView() != null) {
							startSmsCodeCountDown();
						}
					}

					@Override
					public void onException(@NonNull Exception ex) {
						// On failure the label is re-enabled with its original text so the user
						// can retry at once, without waiting for a countdown.
						tvGetCode.setEnabled(true);
						tvGetCode.setText(getString(R.string.send_sms_code));
						showToastFailure(mActivity, ErrorCodesUtil.getHttpErrorMsg(ex));
					}
				});
	}

	/**
	 * 开始重新获取验证码倒计时
	 */
	private void startSmsCodeCountDown() {
		// Runs 45 seconds with a tick each second, leaving the label disabled until onFinish.
		mCountDownTimer = new CountDownTimer(45 * 1000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				// millisUntilFinished is divided as a double and rounded, so a first tick at
				// 44,990 ms shows 45 rather than the 44 integer division would give.
				tvGetCode.setText(
						getString(R.string.send_sms_code_again, Math.round(millisUntilFinished / 1000.0)));
			}

			@Override
			public void onFinish() {
				tvGetCode.setEnabled(true);
				tvGetCode.setText(getString(R.string.send_sms_code));
			}
		};
		mCountDownTimer.start();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Cancelling stops further ticks from writing to views that no longer exist; nulling lets
		// a recreated view start clean.
		if (mCountDownTimer != null) {
			mCountDownTimer.cancel();
			mCountDownTimer = null;
		}
	}

	@Override
	public void onCommitClicked() {
		// The session username is sent as the mobile number and is also used to rate the new
		// password's level for the server.
		Session session = PreferencesUtils.readSession(mActivity);
		String password = etPassword.getText().toString();
		String code = etCode.getText().toString();
		Users.connections().toResetPassword().mobileNumber(session.getUsername()).newPassword(Password.of(password))
				.smsAuthCode(code).newPasswordLevel(PasswordLevelUtil.getPasswordLevel(session.getUsername(), password))
				.asAccessor().access(new Accessor.Callback<PasswordBySmsAuthCodeMutation.Result>() {

					// Success is left to the activity to handle; this fragment shows nothing
					// itself.
					@Override
					public void onResult(@NonNull PasswordBySmsAuthCodeMutation.Result result) {
						((ResetPasswordActivity) mActivity).resetPasswordSuccess();
					}

					@Override
					public void onException(@NonNull Exception ex) {
						showToastFailure(mActivity, ErrorCodesUtil.getHttpErrorMsg(ex));
					}
				});
	}

}
