/*
 * Lets a signed-in user change their password by entering the current one and a new one, inside
 * the host ResetPasswordActivity. Text watchers on both fields keep validity flags in sync with
 * the activity's commit button, and the new-password field also refreshes a strength label. Each
 * field has its own eye button that toggles masking independently. When the activity reports a
 * commit, onCommitClicked sends the session id, old password, new password and strength level,
 * then passes success to the activity or toasts the error.
 */
package com.hikvision.automobile.fragment;

import android.os.Bundle;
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

import com.hikvision.at.user.Users;
import com.hikvision.at.user.contract.PasswordByCurrentMutation;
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
 * 重置密码-根据原密码修改
 * 
 * @ClassName: ResetPasswordWithPasswordFragment
 */
public class ResetPasswordWithPasswordFragment extends BaseFragment implements View.OnClickListener,
		ResetPasswordActivity.IOnCommitClickListener {

	public static final String TAG = ResetPasswordWithPasswordFragment.class.getSimpleName();
	private EditText etOldPassword, etPassword;
	private TextView tvPasswordLevel;
	private ImageView ibOldPasswordEye, ibPasswordEye;
	/**
	 * Validity flags mean only that a field is non-empty; the two visibility flags start false and
	 * track each eye toggle separately.
	 */
	private boolean isOldPasswordValid, isPasswordValid, isOldPasswordVisible, isPasswordVisible;

	public ResetPasswordWithPasswordFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, R.layout.fragment_reset_password_with_password);
	}

	@Override
	public void findView(View rootView) {
		etOldPassword = rootView.findViewById(R.id.et_old_password);
		ibOldPasswordEye = rootView.findViewById(R.id.ib_old_password_eye);
		ibOldPasswordEye.setOnClickListener(this);
		etPassword = rootView.findViewById(R.id.et_password);
		ibPasswordEye = rootView.findViewById(R.id.ib_password_eye);
		ibPasswordEye.setOnClickListener(this);
		tvPasswordLevel = rootView.findViewById(R.id.tv_password_level);
	}

	@Override
	public void initView(View rootView) {
		setTextWatcher();
	}

	private void setTextWatcher() {
		etOldPassword.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Clearing the old password sets its flag false, which disables commit until it is
				// typed again.
				if (s.length() > 0) {
					isOldPasswordValid = true;
				} else {
					isOldPasswordValid = false;
				}
				setCommitButtonStatus();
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
				if (s.length() > 0) {
					isPasswordValid = true;
				} else {
					isPasswordValid = false;
				}
				// Only the new password gets a strength rating, measured against the stored mobile
				// number and redrawn on each edit.
				String mobile = PreferencesUtils.getString(mActivity, "mobile_num");
				PasswordLevelUtil.setTextAndColor(mActivity, mobile, etPassword.getText().toString(),
						tvPasswordLevel);
				setCommitButtonStatus();
			}
		});
	}

	/**
	 * Commit needs both fields non-empty; for example "old" and an empty new password keep it
	 * disabled.
	 */
	private void setCommitButtonStatus() {
		((ResetPasswordActivity) mActivity).setCommitButtonStatus(isOldPasswordValid && isPasswordValid);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_old_password_eye:
			// Toggles masking on the old-password field only, leaving the new-password field's
			// state untouched.
			if (isOldPasswordVisible == true) {
				// 密码可见-->不可见
				etOldPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
				// Keeps the caret at the end after the transformation changes so further input
				// appends.
				etOldPassword.setSelection(etOldPassword.getText().toString().length());
				ibOldPasswordEye.setImageResource(R.drawable.login_btn_see_n);
				isOldPasswordVisible = false;
			} else {
				// 密码不可见-->可见
				etOldPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				etOldPassword.setSelection(etOldPassword.getText().toString().length());
				ibOldPasswordEye.setImageResource(R.drawable.login_btn_see_p);
				isOldPasswordVisible = true;
			}
			break;
		case R.id.ib_password_eye:
			// Same toggle for the new-password field, driven by its own flag.
			if (isPasswordVisible == true) {
				// 密码可见-->不可见
				etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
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

	@Override
	public void onCommitClicked() {
		Session session = PreferencesUtils.readSession(mActivity);
		String oldPassword = etOldPassword.getText().toString();
		String password = etPassword.getText().toString();
		// The server identifies the user by session id, while the strength level is computed from
		// the session username and the new password.
		Users.connections().toModifyPassword().sessionId(session.getId()).password(Password.of(oldPassword))
				.newPassword(Password.of(password))
				.newPasswordLevel(PasswordLevelUtil.getPasswordLevel(session.getUsername(), password)).asAccessor()
				.access(new Accessor.Callback<PasswordByCurrentMutation.Result>() {

					@Override
					public void onResult(@NonNull PasswordByCurrentMutation.Result result) {
						((ResetPasswordActivity) mActivity).resetPasswordSuccess();
					}

					// Errors are turned into a readable message and shown as a toast; the fields
					// keep their contents, so the user can correct them and commit again.
					@Override
					public void onException(@NonNull Exception ex) {
						showToastFailure(mActivity, ErrorCodesUtil.getHttpErrorMsg(ex));
					}
				});
	}

}
