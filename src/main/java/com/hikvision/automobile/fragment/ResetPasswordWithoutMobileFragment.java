/*
 * Resets the password of a user who is not logged in, by collecting a mobile number, a new
 * password and an SMS code. Three text watchers keep one flag per field, and after every edit they
 * push the combined result to the host activity's commit button. The get-code button requests a
 * password-reset SMS code and, on success, starts a 45-second countdown that keeps that button
 * disabled. The host activity then calls onCommitClicked to submit the reset, and it finishes on
 * success. mCountDownTimer is shared between the watcher, the countdown and onDestroyView: it is
 * non-null exactly while a countdown runs.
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

import com.hikvision.at.user.Users;
import com.hikvision.at.user.contract.PasswordBySmsAuthCodeMutation;
import com.hikvision.at.user.contract.SmsAuthCodeCreation;
import com.hikvision.at.user.contract.SmsAuthCodeUsage;
import com.hikvision.at.user.idea.Password;
import com.hikvision.automobile.R;
import com.hikvision.automobile.activity.ResetPasswordActivity;
import com.hikvision.automobile.base.BaseFragment;
import com.hikvision.automobile.utils.ErrorCodesUtil;
import com.hikvision.automobile.utils.PasswordLevelUtil;
import com.hikvision.util.accessor.Accessor;

/**
 * 重置密码（未登录，不能直接获取到当前用户手机号码的场景）
 */
public class ResetPasswordWithoutMobileFragment extends BaseFragment implements View.OnClickListener, ResetPasswordActivity.IOnCommitClickListener {

    public static final String TAG = ResetPasswordWithoutMobileFragment.class.getSimpleName();

    /**
     * Assigned in findView. The watchers and click handlers dereference them without null checks.
     */
    private EditText etMobile, etPassword, etCode;
    private ImageView ibPasswordEye;
    private TextView tvGetCode, tvPasswordLevel;

    /**
     * Each of the three "valid" flags means only that its field is non-empty. isPasswordVisible
     * starts false, which matches the masked state, and onClick flips it.
     */
    private boolean isPasswordVisible, isMobileNumValid, isPasswordValid, isSmsCodeValid;
    /**
     * Set by startSmsCodeCountDown and cleared by onFinish or onDestroyView. The mobile watcher
     * treats a null value as permission to enable the get-code button.
     */
    private CountDownTimer mCountDownTimer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Hands this fragment's layout to BaseFragment instead of inflating it here.
        return super.onCreateView(inflater, container, R.layout.fragment_reset_password_without_mobile);
    }

    @Override
    public void findView(View rootView) {
        etMobile = (EditText) rootView.findViewById(R.id.et_mobile);

        etPassword = (EditText) rootView.findViewById(R.id.et_password);

        ibPasswordEye = (ImageView) rootView.findViewById(R.id.ib_password_eye);
        // The eye icon and the get-code text share this fragment as their click listener, and
        // onClick tells them apart by view id.
        ibPasswordEye.setOnClickListener(this);

        etCode = (EditText) rootView.findViewById(R.id.et_code);

        tvGetCode = (TextView) rootView.findViewById(R.id.tv_get_code);
        tvGetCode.setOnClickListener(this);

        tvPasswordLevel = (TextView) rootView.findViewById(R.id.tv_password_level);
    }

    @Override
    public void initView(View rootView) {
        // The watchers read etMobile, etPassword and tvGetCode, so findView must already have
        // assigned them.
        setTextWatcher();
    }

    /**
     * 输入框监听
     */
    private void setTextWatcher() {
        etMobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any non-empty mobile text enables the get-code button while no countdown is
                // running. Clearing the field disables it again.
                if (s.length() > 0) {
                    isMobileNumValid = true;
                    // Checking the timer stops an edit made during the countdown from re-enabling
                    // the button. For example, deleting and retyping a digit at 30 s left keeps
                    // the button disabled until onFinish.
                    tvGetCode.setEnabled(mCountDownTimer == null);
                } else {
                    isMobileNumValid = false;
                    tvGetCode.setEnabled(false);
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
                // Any length counts. The strength label below is informational and does not affect
                // the commit button.
                if (s.length() > 0) {
                    isPasswordValid = true;

                } else {
                    isPasswordValid = false;
                }

                // The label is recomputed from both the current mobile text and the password, and
                // only on password edits.
                PasswordLevelUtil.setTextAndColor(mActivity, etMobile.getText().toString(), etPassword.getText().toString(), tvPasswordLevel);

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
                // Only emptiness is checked. The code's correctness is decided by the reset
                // request in onCommitClicked.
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
     * 设置提交按钮的可点击状态
     */
    private void setCommitButtonStatus() {
        ((ResetPasswordActivity) mActivity).setCommitButtonStatus(isMobileNumValid && isPasswordValid && isSmsCodeValid);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id. Ids other than the two handled are ignored.
        int resId = v.getId();
        if (resId == R.id.tv_get_code) {
            getSmsCode();

        } else if (resId == R.id.ib_password_eye) {
            // 控制密码输入框中密文或明文的显示与隐藏
            if (isPasswordVisible) {
                etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                // Swapping the transformation method moves the caret, so it is put back at the end
                // to let typing continue after the existing text. The same applies in the other
                // branch.
                etPassword.setSelection(etPassword.getText().toString().length());
                ibPasswordEye.setImageResource(R.drawable.login_btn_see_n);
                isPasswordVisible = false;
            } else {
                etPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                etPassword.setSelection(etPassword.getText().toString().length());
                ibPasswordEye.setImageResource(R.drawable.login_btn_see_p);
                isPasswordVisible = true;
            }

        }
    }

    /**
     * 获取短信验证码
     */
    private void getSmsCode() {
        // Disabled before the request so repeated taps cannot send several codes. onException, or
        // the countdown's onFinish, re-enables it.
        tvGetCode.setEnabled(false);

        // The number is read as typed. The server's reply decides whether it is acceptable, and
        // its errors arrive in onException.
        String mobile = etMobile.getText().toString();
        Users.connections().toSendSmsCode(SmsAuthCodeUsage.PASSWORD_RESET)
                .mobileNumber(mobile).asAccessor().access(
                new Accessor.Callback<SmsAuthCodeCreation.Result>()  {
                    @Override
                    public void onResult(@NonNull SmsAuthCodeCreation.Result result) {
                        // If the view was destroyed before the reply arrived, no countdown starts.
                        // onDestroyView has already run and could not cancel a timer created after
                        // it.
                        if (getView() != null) {
                            startSmsCodeCountDown();
                        }
                    }

                    @Override
                    public void onException(@NonNull Exception e) {
                        // 更新ui，可执行获取操作
                        tvGetCode.setEnabled(isMobileNumValid);
                        // The label is restored in case an earlier countdown left it showing
                        // seconds.
                        tvGetCode.setText(getString(R.string.send_sms_code));

                        // 业务错误码信息解析、封装
                        showToastFailure(mActivity, ErrorCodesUtil.getHttpErrorMsg(e));
                    }
                }
        );


    }

    /**
     * 启动验证码倒计时
     */
    private void startSmsCodeCountDown() {
        // 45 000 ms with 1 000 ms ticks. The label rounds the remaining seconds, so 44 980 ms
        // shows 45 and 43 990 ms shows 44.
        mCountDownTimer = new CountDownTimer(45 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // 更新按钮ui
                tvGetCode.setText(getString(R.string.send_sms_code_again, Math.round(millisUntilFinished / 1000.0)));
            }

            @Override
            public void onFinish() {
                // Cleared first, so the mobile watcher once again treats the get-code button as
                // enablable.
                mCountDownTimer = null;
                // 更新ui，可执行获取操作
                tvGetCode.setEnabled(isMobileNumValid);
                tvGetCode.setText(getString(R.string.send_sms_code));
            }
        };
        mCountDownTimer.start();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling stops further ticks from writing to tvGetCode after the view is gone. Nulling
        // the field lets a recreated view start with the button enablable.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
    }

    @Override
    public void onCommitClicked() {
        // Reads all three fields at submit time. The strength level sent with the request comes
        // from the same PasswordLevelUtil used for the label, so the two agree for the submitted
        // values.
        String mobile = etMobile.getText().toString();
        String password = etPassword.getText().toString();
        String smsCode = etCode.getText().toString();
        // 重置新密码
        Users.connections().toResetPassword().mobileNumber(mobile)
                .newPassword(Password.of(password))
                .smsAuthCode(smsCode)
                .newPasswordLevel(PasswordLevelUtil.getPasswordLevel(mobile, password))
                .asAccessor()
                .access(new Accessor.Callback<PasswordBySmsAuthCodeMutation.Result>()  {
                    // On success the whole host activity is closed, not just this fragment.
                    @Override
                    public void onResult(@NonNull PasswordBySmsAuthCodeMutation.Result result) {
                        // 关闭界面
                        mActivity.finish();
                    }

                    // The fields and the commit button's state are left as they are, so the user
                    // can correct the input and submit again.
                    @Override
                    public void onException(@NonNull Exception e) {
                        // 密码重置失败，可重新提交
                        // 业务错误码信息解析、封装
                        showToastFailure(mActivity, ErrorCodesUtil.getHttpErrorMsg(e));
                    }
                });
    }
}
