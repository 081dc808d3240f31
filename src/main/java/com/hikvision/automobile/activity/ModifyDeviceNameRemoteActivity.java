/*
 * Renames or unbinds a device through the platform HTTP API, using its serial number as the only
 * key. Back leads to saveDeviceName, which shows a 60-second progress dialog and posts the new
 * name with the session id. On success it returns the name with RESULT_OK. A confirmed delete
 * leads to unbindDevice, which posts to the unBindDevice endpoint in the same way and returns a
 * delete flag. In both callbacks, a "user not logged in" code starts autoLogin. A successful login
 * reruns the same method, so the whole request is rebuilt with the new session. A failed login
 * shows a toast and opens LoginActivity. Other errors show a mapped message; a failed rename also
 * finishes the activity, while a failed unbind keeps it open.
 */
package com.hikvision.automobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.hikvision.automobile.R;
import com.hikvision.automobile.base.BaseActivity;
import com.hikvision.automobile.constant.GlobalConfiguration;
import com.hikvision.automobile.fragment.HikDialogFragment;
import com.hikvision.automobile.listener.AutoLoginListener;
import com.hikvision.automobile.model.httpbo.BaseHttpBO;
import com.hikvision.automobile.model.httpdto.BaseDeviceDTO;
import com.hikvision.automobile.model.httpdto.EditDeviceDTO;
import com.hikvision.automobile.utils.ErrorCodesUtil;
import com.hikvision.automobile.utils.HikLog;
import com.hikvision.automobile.utils.PreferencesUtils;

import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * ModifyDeviceNameRemoteActivity
 * 修改设备名称
 */
public class ModifyDeviceNameRemoteActivity extends BaseActivity implements View.OnClickListener {
    /**
     * These key strings match those of ModifyDeviceNameActivity, so a caller can read the result
     * of either screen the same way.
     */
    public static final String PARAM_DEVICE_NAME = "param_device_name";
    public static final String PARAM_DEVICE_SERIAL = "param_device_serial";
    public static final String PARAM_DEVICE_DELETE = "param_device_delete";

    private EditText etDeviceName;

    /**
     * The serial is this screen's only device identifier; the note text and both requests use it.
     */
    private String mSerialNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_device_name);
        initTitleBar(getString(R.string.device_manager));
        findViewById(R.id.ib_back).setOnClickListener(this);
        findViewById(R.id.btn_delete_device).setOnClickListener(this);

        etDeviceName = (EditText) findViewById(R.id.et_device_name);
        etDeviceName.setText(getIntent().getStringExtra(PARAM_DEVICE_NAME));

        TextView tvDeviceNameNote = (TextView) findViewById(R.id.tv_device_name_note);
        mSerialNum = getIntent().getStringExtra(PARAM_DEVICE_SERIAL);
        // Here the note is formatted with the serial number rather than an SSID.
        tvDeviceNameNote.setText(getString(R.string.device_name_note0, mSerialNum));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                saveDeviceName();
                break;
            case R.id.btn_delete_device:
                showDoubleDialog(getString(R.string.dialog_title_delete_device),
                        getString(R.string.dialog_content_delete_device),
                        getString(R.string.delete), getString(R.string.cancel),
                        new HikDialogFragment.OnClickListener() {
                            @Override
                            public void onClick(HikDialogFragment dialog, int id) {
                                if (id == ID_BTN_POSITIVE) {
                                    dialog.dismiss();
                                    unbindDevice();
                                } else if (id == ID_BTN_NEGATIVE) {
                                    dialog.dismiss();
                                }
                            }
                        });
                break;
            default:
                break;
        }
    }

    /**
     * System back does not call super; the activity stays open until a request callback finishes
     * it.
     */
    @Override
    public void onBackPressed() {
        saveDeviceName();
    }

    /**
     * 保存设备名称
     */
    private void saveDeviceName() {
        // The dialog uses a 60000 ms timeout and is dismissed in onSuccess and onError alike.
        showCustomProgressDialog(getString(R.string.set_param_loading), 60000); // 超时60s

        // 1. Param
        EditDeviceDTO editDeviceDTO = new EditDeviceDTO();
        // The session is read again on every call, so a retry after autoLogin sends the refreshed
        // session id.
        editDeviceDTO.setSessionId(PreferencesUtils.readSession(this).getId().toString());
        editDeviceDTO.setDeviceCode(mSerialNum);
        // The name is taken from the EditText when the request is sent; editDeviceSuccess reads
        // the field again when it builds the result.
        editDeviceDTO.setDeviceName(etDeviceName.getText().toString());

        // 2. Request
        RequestParams params = editDeviceDTO.toRequestParams();

        // log
        try {
            HikLog.infoLog("httpUtils", "edit device uri: " + params.getUri());
        } catch (Exception e) {
            HikLog.infoLog("httpUtils", e.getMessage());
        }

        // 3. Callback
        x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                HikLog.infoLog("httpUtils", "edit device result: " + result);

                dismissCustomDialog();

                BaseHttpBO baseHttpBO = new BaseHttpBO();
                baseHttpBO.resolve(result);
                // Success is decided by the code that BaseHttpBO parses from the body, not by the
                // HTTP status.
                if (baseHttpBO.isSuccess()) {
                    editDeviceSuccess();
                } else {
                    // token过期则重新获取，成功则继续后续请求
                    if (ErrorCodesUtil.isUserNotLogin(baseHttpBO.getCode())) {
                        // On login success the whole saveDeviceName runs again: new dialog, new
                        // session id, same name taken from the field.
                        autoLogin(new AutoLoginListener() {
                            @Override
                            public void onAutoLoginSuccess() {
                                saveDeviceName();
                            }

                            @Override
                            public void onAutoLoginFailure() {
                                showToastFailure(ModifyDeviceNameRemoteActivity.this, getString(R.string.http_error_cms_user_user_not_login));
                                // The login screen is started on top; this activity is not
                                // finished and sets no result.
                                startActivity(new Intent(ModifyDeviceNameRemoteActivity.this, LoginActivity.class));
                            }
                        });
                    } else {
                        // Other error codes are mapped to a message, and the activity finishes
                        // without setResult, so the caller gets the default RESULT_CANCELED.
                        showToastFailure(ModifyDeviceNameRemoteActivity.this, ErrorCodesUtil.getHttpErrorMsg(baseHttpBO.getCode()));
                        ModifyDeviceNameRemoteActivity.this.finish();
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                HikLog.errorLog("httpUtils", "edit device error = " + ex.getMessage());
                dismissCustomDialog();
                // A transport failure is reported through the fixed "network.error" key, whatever
                // the exception is.
                showToastFailure(ModifyDeviceNameRemoteActivity.this, ErrorCodesUtil.getHttpErrorMsg("network.error"));
                ModifyDeviceNameRemoteActivity.this.finish();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * 修改设备名称成功
     */
    private void editDeviceSuccess() {
        // Finishing with RESULT_OK and the new name lets the caller update its label without
        // another request.
        Intent intent = new Intent();
        intent.putExtra(PARAM_DEVICE_NAME, etDeviceName.getText().toString());
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * 解绑设备
     */
    private void unbindDevice() {
        // Uses the same 60-second progress dialog as the rename, with unbinding text.
        showCustomProgressDialog(getString(R.string.device_unbinding), 60000); // 超时60s

        // 1. Param
        BaseDeviceDTO baseDeviceDTO = new BaseDeviceDTO();
        baseDeviceDTO.setSessionId(PreferencesUtils.readSession(this).getId().toString());
        // The unbind endpoint is built from the sPlatform2Url base plus a fixed path.
        baseDeviceDTO.setUri(GlobalConfiguration.sPlatform2Url + "/app/device/unBindDevice");
        baseDeviceDTO.setDeviceCode(mSerialNum);

        // 2. Request
        RequestParams params = baseDeviceDTO.toRequestParams();

        // log
        try {
            HikLog.infoLog("httpUtils", "unbind device uri: " + params.getUri());
        } catch (Exception e) {
            HikLog.infoLog("httpUtils", e.getMessage());
        }

        // 3. Callback
        x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                HikLog.infoLog("httpUtils", "unbind device result: " + result);

                dismissCustomDialog();

                BaseHttpBO baseHttpBO = new BaseHttpBO();
                baseHttpBO.resolve(result);
                if (baseHttpBO.isSuccess()) {
                    unbindDeviceSuccess();
                } else {
                    // token过期则重新获取，成功则继续后续请求
                    if (ErrorCodesUtil.isUserNotLogin(baseHttpBO.getCode())) {
                        // On login success unbindDevice reruns in full, so the confirm dialog is
                        // not shown again.
                        autoLogin(new AutoLoginListener() {
                            @Override
                            public void onAutoLoginSuccess() {
                                unbindDevice();
                            }

                            @Override
                            public void onAutoLoginFailure() {
                                showToastFailure(ModifyDeviceNameRemoteActivity.this, getString(R.string.http_error_cms_user_user_not_login));
                                startActivity(new Intent(ModifyDeviceNameRemoteActivity.this, LoginActivity.class));
                            }
                        });
                    } else {
                        // Unlike the rename path, this error leaves the activity open so the user
                        // can retry or go back.
                        showToastFailure(ModifyDeviceNameRemoteActivity.this, ErrorCodesUtil.getHttpErrorMsg(baseHttpBO.getCode()));
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                HikLog.errorLog("httpUtils", "unbind device error = " + ex.getMessage());
                dismissCustomDialog();
                // A network failure here also only shows a toast; no result is set and the screen
                // stays.
                showToastFailure(ModifyDeviceNameRemoteActivity.this, ErrorCodesUtil.getHttpErrorMsg("network.error"));
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * 解绑成功
     */
    private void unbindDeviceSuccess() {
        // This is the same delete flag the local screen returns, so the caller handles both
        // screens' deletions alike.
        Intent intent = new Intent();
        intent.putExtra(PARAM_DEVICE_DELETE, true);
        setResult(RESULT_OK, intent);
        finish();
    }
}
