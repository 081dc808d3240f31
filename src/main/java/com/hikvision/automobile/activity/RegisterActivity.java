/*
 * Registration form that collects a mobile number, a password and an SMS code. The register button
 * is enabled only while all three fields are non-empty and the agreement flag is set. Getting a
 * code disables the send link, requests a REGISTER code for the typed number and, on success,
 * starts a 45-second countdown before the link can be used again. Registering sends the mobile
 * number as the username, together with the password, the code and a computed password level. On
 * success it returns the mobile number and password to the caller with RESULT_OK and finishes.
 */
package com.hikvision.automobile.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.hikvision.at.mc.contract.user.Users;
import com.hikvision.at.user.contract.SmsAuthCodeCreation;
import com.hikvision.at.user.contract.SmsAuthCodeUsage;
import com.hikvision.at.user.contract.UserCreation;
import com.hikvision.at.user.idea.Password;
import com.hikvision.automobile.BuildConfig;
import com.hikvision.automobile.R;
import com.hikvision.automobile.base.BaseActivity;
import com.hikvision.automobile.utils.ErrorCodesUtil;
import com.hikvision.automobile.utils.PasswordLevelUtil;
import com.hikvision.util.accessor.Accessor;

/**
 * Description    : 注册
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Extra keys of the result intent set after a successful registration.
     */
    public static final String PARAM_MOBILE = "param_mobile";
    public static final String PARAM_PASSWORD = "param_password";
    private static final String TAG = RegisterActivity.class.getSimpleName();// log tag
    
    private EditText etMobile;
    private EditText etPassword;
    private ImageView ibPasswordEye;// 密码显示隐藏眼睛图标
    /**
     * Flipped each time the eye icon is clicked. It decides whether the next click hides or
     * reveals the password.
     */
    private boolean isPasswordVisible; // 密码是否可见
    private EditText etCode;
    private TextView tvGetCode;
    private TextView tvPasswordLevel;// 密码强度
    private Button btnRegister;

    private CheckBox cbAgreement;// 用户协议
    /**
     * Set to true in onCreate without reading cbAgreement. After that it follows the checkbox
     * listener.
     */
    private boolean isAgreementChecked;//用户协议是否选中

    /**
     * Non-null only while a countdown runs. The mobile watcher checks it so that typing does not
     * re-enable the send link mid-countdown.
     */
    private CountDownTimer mCountDownTimer;// 验证码倒计时
    /**
     * Set in onDestroy so that a late SMS-code success does not start a new countdown.
     */
    private boolean isDestroyed;// 页面是否已销毁

    /**
     * Like the two flags below, this only means the field is non-empty. No format or length check
     * is made.
     */
    private boolean isMobileNumValid;//手机号是否有效
    private boolean isPasswordValid;//密码是否有效
    private boolean isSmsCodeValid;//验证码是否有效

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_register);

        etMobile = (EditText) findViewById(R.id.et_mobile);
        etPassword = (EditText) findViewById(R.id.et_password);
        ibPasswordEye = (ImageView) findViewById(R.id.ib_password_eye);
        ibPasswordEye.setOnClickListener(this);
        etCode = (EditText) findViewById(R.id.et_code);
        tvGetCode = (TextView) findViewById(R.id.tv_get_code);
        tvGetCode.setOnClickListener(this);
        findViewById(R.id.ib_back).setOnClickListener(this);
        btnRegister = (Button) findViewById(R.id.btn_register);
        btnRegister.setOnClickListener(this);
        tvPasswordLevel = (TextView) findViewById(R.id.tv_password_level);

        cbAgreement = (CheckBox) findViewById(R.id.cb_agreement);
        TextView tvAgreement = (TextView) findViewById(R.id.tv_agreement);
        tvAgreement.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        tvAgreement.setOnClickListener(this);
        // Starts true, so the register button's state depends only on the three fields until the
        // checkbox changes.
        isAgreementChecked = true;

        setTextWatcher();

        // In this build variant the mobile field accepts up to 99 characters and the agreement row
        // is hidden. isAgreementChecked then stays true, so the agreement never blocks
        // registration.
        if (BuildConfig.NETURAL) {
            etMobile.setFilters(new InputFilter[]{new InputFilter.LengthFilter(99)});
            findViewById(R.id.ll_agreement).setVisibility(View.GONE);
        }

    }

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
                if (s.length() > 0) {
                    isMobileNumValid = true;
                    // While the countdown runs the link stays disabled. onFinish re-enables it if
                    // the mobile field is still non-empty.
                    if (mCountDownTimer == null) {
                        tvGetCode.setEnabled(true);
                    }
                } else {
                    isMobileNumValid = false;
                    tvGetCode.setEnabled(false);
                }
                setRegisterButtonStatus();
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
                // Strength is recomputed from both the mobile number and the password, but only
                // when the password changes. Editing the mobile number afterwards does not refresh
                // it.
                PasswordLevelUtil.setTextAndColor(RegisterActivity.this, etMobile.getText().toString(), etPassword.getText().toString(),
                        tvPasswordLevel);
                setRegisterButtonStatus();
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
                setRegisterButtonStatus();
            }
        });

        cbAgreement.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isAgreementChecked = isChecked;
                setRegisterButtonStatus();
            }
        });
    }

    private void setRegisterButtonStatus() {
        // All four flags must hold. For example, mobile and password filled, code empty and
        // agreement checked gives true && true && false && true, which is false.
        btnRegister.setEnabled(isMobileNumValid && isPasswordValid && isSmsCodeValid && isAgreementChecked);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.ib_back) {// 返回
            finish();
        } else if (id == R.id.tv_get_code) {// 获取短信验证码
            getSmsCode();
        } else if (id == R.id.ib_password_eye) {// 密码显示隐藏眼睛图标
            if (isPasswordVisible) {
                etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());// 设置密码不可见
                // Keeps the caret at the end of the text after the transformation method changes.
                // The reveal branch below does the same.
                etPassword.setSelection(etPassword.getText().toString().length());
                ibPasswordEye.setImageResource(R.drawable.login_btn_see_n);
                isPasswordVisible = false;
            } else {
                etPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());// 设置密码可见
                etPassword.setSelection(etPassword.getText().toString().length());
                ibPasswordEye.setImageResource(R.drawable.login_btn_see_p);
                isPasswordVisible = true;
            }
        } else if (id == R.id.btn_register) {// 注册
            register();
        } else if (id == R.id.tv_agreement) {
            Intent intent = new Intent(this, WebViewActivity.class);
            // The value 1 is passed unchanged as "param_type" to the web view screen.
            intent.putExtra("param_type", 1);
            startActivity(intent);
        }
    }

    /**
     * 获取短信验证码
     */
    private void getSmsCode() {
        // Disabled before the request so that repeated taps cannot send duplicate codes. It is
        // re-enabled either by the failure path or when the countdown ends.
        tvGetCode.setEnabled(false);
        final String mobile = etMobile.getText().toString();
        Users.connections()
                .toSendSmsCode(SmsAuthCodeUsage.REGISTER)
                .mobileNumber(mobile)
                .asAccessor()
                .access(new Accessor.Callback<SmsAuthCodeCreation.Result>() {
                    @Override
                    public void onResult(@NonNull SmsAuthCodeCreation.Result result) {
                        // Skips the timer when the page is already destroyed, so no ticks update
                        // views of a finished activity.
                        if (!isDestroyed) {
                            startSmsCodeCountDown();
                        }
                    }

                    @Override
                    public void onException(@NonNull Exception e) {
                        // Re-enabled only if the mobile field is still non-empty, and the label
                        // reset clears any countdown text.
                        tvGetCode.setEnabled(isMobileNumValid);
                        tvGetCode.setText(getString(R.string.send_sms_code));
                        showToastFailure(RegisterActivity.this, ErrorCodesUtil.getHttpErrorMsg(e));
                    }
                });
    }

    /**
     * 开始短信验证码倒计时
     */
    private void startSmsCodeCountDown() {
        // 45000 ms total with one tick per 1000 ms. For example, a tick at 44990 ms gives 44.99
        // seconds, which rounds to 45, so the label shows whole seconds.
        mCountDownTimer = new CountDownTimer(45000L, 1000) {
            public void onTick(long millisUntilFinished) {
                tvGetCode.setText(getString(R.string.send_sms_code_again, Math.round(millisUntilFinished / 1000.0)));
            }

            public void onFinish() {
                // Cleared before re-enabling the link so that the mobile watcher can enable it
                // again on later edits.
                mCountDownTimer = null;
                tvGetCode.setEnabled(isMobileNumValid);
                tvGetCode.setText(getString(R.string.send_sms_code));
            }
        };
        mCountDownTimer.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isDestroyed = true;
        if (mCountDownTimer != null) {
            // Stops pending ticks and onFinish from touching views after destruction.
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
    }

    /**
     * 注册
     */
    private void register() {
        final String mobile = etMobile.getText().toString();
        final String password = etPassword.getText().toString();
        final String code = etCode.getText().toString();
        // The mobile number doubles as the username.
        Users.connections()
                .toRegister()
                .username(mobile)
                .password(Password.of(password))
                .smsAuthCode(code)
                .passwordLevel(PasswordLevelUtil.getPasswordLevel(mobile, password))
                .asAccessor()
                .access(new Accessor.Callback<UserCreation.Result>() {
                    @Override
                    public void onResult(@NonNull UserCreation.Result result) {
                        Intent intent = new Intent();
                        // The mobile number and password just registered go back to the launching
                        // activity in the result intent.
                        intent.putExtra(PARAM_MOBILE, mobile);
                        intent.putExtra(PARAM_PASSWORD, password);
                        setResult(RESULT_OK, intent);
                        finish();
                    }

                    @Override
                    public void onException(@NonNull Exception e) {
                        // The fields keep their values and the button stays enabled, so the user
                        // can retry directly.
                        showToastFailure(RegisterActivity.this, ErrorCodesUtil.getHttpErrorMsg(e));
                    }
                });
    }

}
