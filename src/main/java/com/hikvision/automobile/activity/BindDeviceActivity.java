/*
 * Binds a device to the signed-in account from a form of serial number, alias and verification
 * code. onClick sends the save button to checkEmpty, which calls bindDevice only when all three
 * fields are filled. bindDevice posts the request through xUtils and parses the reply with
 * BaseHttpBO. A successful bind returns RESULT_OK to the caller and closes the screen. A
 * not-logged-in code triggers an automatic login and a full retry of bindDevice. When the Builder
 * supplies a serial number, that field is filled and locked so only the alias and code are typed.
 */
package com.hikvision.automobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.hikvision.app.AbsActivityBuilder;
import com.hikvision.automobile.R;
import com.hikvision.automobile.base.BaseActivity;
import com.hikvision.automobile.listener.AutoLoginListener;
import com.hikvision.automobile.model.httpbo.BaseHttpBO;
import com.hikvision.automobile.model.httpdto.BindDeviceDTO;
import com.hikvision.automobile.utils.ErrorCodesUtil;
import com.hikvision.automobile.utils.HikLog;
import com.hikvision.automobile.utils.PreferencesUtils;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class BindDeviceActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Key under which Builder.serialNumber stores the serial number and onCreate reads it back
     * from the launching intent.
     */
    private static final String EXTRA_SERIAL_NUMBER = "extra:serialNumber";

    private EditText etSerialNum;
    private EditText etName;
    private EditText etCode;
    private Button btnSave;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String serialNumber = getIntent().getStringExtra(EXTRA_SERIAL_NUMBER);
        setContentView(R.layout.activity_bind_device);

        initTitleBar(getString(R.string.device_type));

        etSerialNum = (EditText) findViewById(R.id.et_serial_num);
        etName = (EditText) findViewById(R.id.et_name);
        etCode = (EditText) findViewById(R.id.et_code);
        btnSave = (Button) findViewById(R.id.btn_save);

        btnSave.setOnClickListener(this);

        etSerialNum.setText(serialNumber);
        // No serial number means manual entry, so the field stays editable and takes focus. A
        // supplied number is locked so the request carries exactly the caller's value, and focus
        // moves on to the alias.
        if (serialNumber == null) {
            etSerialNum.setEnabled(true);
            etSerialNum.requestFocus();
        } else {
            etSerialNum.setEnabled(false);
            etName.requestFocus();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_save:
                checkEmpty();
                break;
            default:
                break;
        }
    }

    /**
     * Checks the fields in on-screen order and shows a toast only for the first empty one.
     * TextUtils.isEmpty tests length only, so text made only of spaces passes and is sent as
     * typed.
     */
    private void checkEmpty() {
        if (TextUtils.isEmpty(etSerialNum.getText().toString())) {
            showToastWarning(this, getString(R.string.toast_serial_num_empty));
        } else if (TextUtils.isEmpty(etName.getText().toString())) {
            showToastWarning(this, getString(R.string.toast_device_alias_empty));
        } else if (TextUtils.isEmpty(etCode.getText().toString())) {
            showToastWarning(this, getString(R.string.toast_verify_code_empty));
        } else {
            bindDevice();
        }
    }

    private void bindDevice() {
        // The dialog stays up until onSuccess or onError dismisses it.
        showCustomProgressDialog(getString(R.string.device_binding),
                60000);
        BindDeviceDTO bindDeviceDTO = new BindDeviceDTO();
        // The DTO and session id are built fresh on each call. A retry after auto-login therefore
        // re-reads whatever session is stored at that moment.
        bindDeviceDTO.setSessionId(PreferencesUtils.readSession(this).getId().toString());
        bindDeviceDTO.setDeviceCode(etSerialNum.getText().toString());
        bindDeviceDTO.setDeviceName(etName.getText().toString());
        bindDeviceDTO.setVerificationCode(etCode.getText().toString());

        RequestParams params = bindDeviceDTO.toRequestParams();
        // Serialising the params for the log can throw. The catch only logs the message, so the
        // post below still happens.
        try {
            HikLog.infoLog("httpUtils", "bind device uri: " + params.getUri());
            HikLog.infoLog("httpUtils", "bind device request: " + params.toJSONString());
        } catch (Exception e) {
            HikLog.infoLog("httpUtils", e.getMessage());
        }
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                HikLog.infoLog("httpUtils", "bind device result: " + result);
                dismissCustomDialog();
                BaseHttpBO baseHttpBO = new BaseHttpBO();
                // resolve parses the reply body into the success flag and the error code read
                // below.
                baseHttpBO.resolve(result);
                if (baseHttpBO.isSuccess()) {
                    bindDeviceSuccess();
                } else {
                    // For a not-logged-in code, a successful auto-login re-enters bindDevice,
                    // which shows the dialog again and sends a new request. A failed auto-login
                    // opens LoginActivity without closing this screen.
                    if (ErrorCodesUtil.isUserNotLogin(baseHttpBO.getCode())) {
                        autoLogin(new AutoLoginListener() {
                            @Override
                            public void onAutoLoginSuccess() {
                                bindDevice();
                            }

                            @Override
                            public void onAutoLoginFailure() {
                                showToastFailure(BindDeviceActivity.this,
                                        getString(R.string.http_error_cms_user_user_not_login));
                                startActivity(new Intent(BindDeviceActivity.this,
                                        LoginActivity.class));
                            }
                        });
                    } else {
                        showToastFailure(BindDeviceActivity.this,
                                ErrorCodesUtil.getHttpErrorMsg(baseHttpBO.getCode()));
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                HikLog.errorLog("httpUtils", "bind device error " + ex.getMessage());
                // Transport failures end up here, as opposed to server error codes. They always
                // show the message for the "network.error" key.
                dismissCustomDialog();
                showToastFailure(BindDeviceActivity.this,
                        ErrorCodesUtil.getHttpErrorMsg("network.error"));
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
            }
        });
    }

    private void bindDeviceSuccess() {
        // Only the result code is returned, with no data intent. The caller learns that a bind
        // succeeded but not which device was bound.
        setResult(RESULT_OK);
        finish();
    }

    @NonNull
    public static BindDeviceActivity.Builder builder() {
        return new Builder();
    }

    public static final class Builder extends AbsActivityBuilder {

        Builder() {
            super(BindDeviceActivity.class);
        }

        @NonNull
        public BindDeviceActivity.Builder serialNumber(@NonNull String serialNumber) {
            arguments().putString(EXTRA_SERIAL_NUMBER, serialNumber);
            return this;
        }
    }
}
