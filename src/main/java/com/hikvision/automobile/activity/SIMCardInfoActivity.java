/*
 * Loads and shows the current device's SIM card details through three chained platform requests:
 * signal level, then card status, then data flow. Each step starts the next only after its own
 * response succeeds, so a failure stops the chain and swaps the detail layout for an error
 * fragment. One progress dialog is opened at the start and closed by whichever step ends the
 * chain. When the server reports the user is not logged in, a step runs autoLogin and then retries
 * only itself. The card ICCID saved by the status step is later passed to the recharge page.
 */
package com.hikvision.automobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.hikvision.automobile.R;
import com.hikvision.automobile.base.BaseActivity;
import com.hikvision.automobile.constant.GlobalConfiguration;
import com.hikvision.automobile.fragment.AlbumErrorFragment;
import com.hikvision.automobile.listener.AutoLoginListener;
import com.hikvision.automobile.model.httpbo.GetDeviceSignalBO;
import com.hikvision.automobile.model.httpbo.QuerySimFlowBO;
import com.hikvision.automobile.model.httpbo.QuerySimStatusBO;
import com.hikvision.automobile.model.httpdto.BaseDeviceDTO;
import com.hikvision.automobile.utils.ErrorCodesUtil;
import com.hikvision.automobile.utils.HikLog;
import com.hikvision.automobile.utils.PreferencesUtils;
import com.hikvision.automobile.utils.StringUtil;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * SIM卡信息
 */
public class SIMCardInfoActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvSignal;
    private TextView tvDate;
    private TextView tvStatus;
    private TextView tvTotalRemains;
    private TextView tvTotalAmount;
    private TextView tvPackageAmount;
    private TextView tvAdditionalAmount;
    /**
     * Set only when querySimStatus succeeds, so it stays null if the chain stopped earlier and the
     * recharge page then receives a null ICCID.
     */
    private String mIccid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sim_card_info);
        initTitleBar(getString(R.string.sim_recharge));
        tvSignal = (TextView) findViewById(R.id.tv_signal);
        tvDate = (TextView) findViewById(R.id.tv_date);
        tvStatus = (TextView) findViewById(R.id.tv_status);
        tvTotalRemains = (TextView) findViewById(R.id.tv_total_remains);
        tvTotalAmount = (TextView) findViewById(R.id.tv_total_amount);
        tvPackageAmount = (TextView) findViewById(R.id.tv_package_amount);
        tvAdditionalAmount = (TextView) findViewById(R.id.tv_additional_amount);
        findViewById(R.id.ib_order_list).setOnClickListener(this);
        findViewById(R.id.rl_recharge).setOnClickListener(this);
        // Starts the request chain; querySimStatus and querySimFlow are never called directly from
        // here.
        getDeviceSignal();
    }


    /***
     * 获取设备信号
     */
    public void getDeviceSignal() {
        // This is the only place the dialog is shown, so it stays open through the later steps
        // until one of them dismisses it.
        showCustomProgressDialog(getString(R.string.loading));
        BaseDeviceDTO baseDeviceDTO = new BaseDeviceDTO();
        baseDeviceDTO.setUri(GlobalConfiguration.sPlatform2Url + "/app/device/getDeviceSignal");
        // Every request in this file sends the saved session id and the global current serial
        // number, so both must be set before this activity opens.
        baseDeviceDTO.setSessionId(PreferencesUtils.readSession(SIMCardInfoActivity.this).getId().asString());
        baseDeviceDTO.setDeviceCode(GlobalConfiguration.sCurrentSerialNum);
        RequestParams params = baseDeviceDTO.toRequestParams();
        // Building the log text may throw; catching it here means a logging failure never stops
        // the request below from being sent.
        try {
            HikLog.infoLog("httpUtils", "get device signal uri: " + params.getUri());
            HikLog.infoLog("httpUtils", "get device signal request: " + params.toJSONString());
        } catch (Exception e) {
            HikLog.infoLog("httpUtils", e.getMessage());
        }
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // Every callback first checks isAlive(), so responses that arrive after the
                // activity is gone touch no views and start no further steps.
                if (isAlive()) {
                    HikLog.infoLog("httpUtils", "get device signal result: " + result);
                    GetDeviceSignalBO getDeviceSignalBO = new GetDeviceSignalBO();
                    getDeviceSignalBO.resolve(result);
                    if (getDeviceSignalBO.isSuccess()) {
                        tvSignal.setText(getSignalLevelString(getDeviceSignalBO.getSignalLevel()));
                        querySimStatus();
                    } else if (ErrorCodesUtil.isUserNotLogin(getDeviceSignalBO.getCode())) {
                        // After a successful login only this step is repeated, which calls
                        // showCustomProgressDialog again before resending.
                        autoLogin(new AutoLoginListener() {
                            @Override
                            public void onAutoLoginSuccess() {
                                getDeviceSignal();
                            }

                            @Override
                            public void onAutoLoginFailure() {
                                // Login failed, so the chain ends: close the dialog and send the
                                // user to the login screen.
                                dismissCustomDialog();
                                showToastFailure(SIMCardInfoActivity.this, getString(R.string.http_error_cms_user_user_not_login));
                                startActivity(new Intent(SIMCardInfoActivity.this, LoginActivity.class));
                            }
                        });
                    } else {
                        // 获取不到信号强度时固定显示无信号
                        tvSignal.setText(getSignalLevelString(0));
                        // Unlike the later steps, any other failure code here does not stop the
                        // chain; the signal text falls back to "no signal" and the status query
                        // still runs.
                        querySimStatus();
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A transport error ends the whole chain, because querySimStatus is only reached
                // from onSuccess.
                if (isAlive()) {
                    HikLog.errorLog("httpUtils", "get device signal error " + ex.getMessage());
                    dismissCustomDialog();
                    showToastFailure(SIMCardInfoActivity.this, ErrorCodesUtil.getHttpErrorMsg("network.error"));
                    showErrorFragment();
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }


    /***
     * 获取当前信号描述
     *
     * @param signalLevel 信号级别
     * @return 信号描述字符串
     */
    private String getSignalLevelString(int signalLevel) {
        String signalString;
        // Only levels 2 to 5 have their own text; for example level 1, 0 or any negative value
        // falls to the default and shows "no signal".
        switch (signalLevel) {
            case 5:
                signalString = getString(R.string.signal_excellent);
                break;

            case 4:
                signalString = getString(R.string.signal_good);
                break;

            case 3:
                signalString = getString(R.string.signal_slow);
                break;

            case 2:
                signalString = getString(R.string.signal_poor);
                break;

            default:
                signalString = getString(R.string.signal_no);
                break;
        }
        return signalString;
    }

    /***
     * 查询SIM卡状态
     */
    private void querySimStatus() {
        BaseDeviceDTO baseDeviceDTO = new BaseDeviceDTO();
        baseDeviceDTO.setUri(GlobalConfiguration.sPlatform2Url + "/app/device/querySimStatus");
        baseDeviceDTO.setSessionId(PreferencesUtils.readSession(SIMCardInfoActivity.this).getId().asString());
        baseDeviceDTO.setDeviceCode(GlobalConfiguration.sCurrentSerialNum);
        RequestParams params = baseDeviceDTO.toRequestParams();
        try {
            HikLog.infoLog("httpUtils", "query sim status uri: " + params.getUri());
            HikLog.infoLog("httpUtils", "query sim status request: " + params.toJSONString());
        } catch (Exception e) {
            HikLog.infoLog("httpUtils", e.getMessage());
        }
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (isAlive()) {
                    HikLog.infoLog("httpUtils", "query sim status result: " + result);
                    QuerySimStatusBO querySimStatusBO = new QuerySimStatusBO();
                    querySimStatusBO.resolve(result);
                    if (querySimStatusBO.isSuccess()) {
                        // The value is expected to start with eight digits in year, month, day
                        // order; for example "12345678" becomes "1234-56-78".
                        String date = querySimStatusBO.getCreateDate();
                        // 将时间字符串格式化为yyyy-MM-dd，失败时保留原字符串
                        try {
                            // A string shorter than eight characters, or null, throws here; the
                            // empty catch keeps the value unchanged so it is still displayed.
                            date = date.substring(0, 4) + "-" + date.substring(4, 6) + "-" + date.substring(6, 8);
                        } catch (Exception e) {
                        }
                        tvDate.setText(date);
                        tvStatus.setText(getStatusString(querySimStatusBO.getCardStatus()));
                        // Saved before the flow query starts, so it is already set when the
                        // recharge row is tapped after a full load.
                        mIccid = querySimStatusBO.getIccid();
                        // Moves to the last step; the dialog stays open until querySimFlow
                        // answers.
                        querySimFlow();
                    } else if (ErrorCodesUtil.isUserNotLogin(querySimStatusBO.getCode())) {
                        autoLogin(new AutoLoginListener() {
                            @Override
                            public void onAutoLoginSuccess() {
                                querySimStatus();
                            }

                            @Override
                            public void onAutoLoginFailure() {
                                dismissCustomDialog();
                                showToastFailure(SIMCardInfoActivity.this, getString(R.string.http_error_cms_user_user_not_login));
                                startActivity(new Intent(SIMCardInfoActivity.this, LoginActivity.class));
                            }
                        });
                    } else {
                        // Any other failure code ends the chain here, so the flow figures and the
                        // normal layout are never shown.
                        dismissCustomDialog();
                        showToastFailure(SIMCardInfoActivity.this, ErrorCodesUtil.getHttpErrorMsg(querySimStatusBO.getCode()));
                        showErrorFragment();
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (isAlive()) {
                    HikLog.errorLog("httpUtils", "query sim status error " + ex.getMessage());
                    dismissCustomDialog();
                    showToastFailure(SIMCardInfoActivity.this, ErrorCodesUtil.getHttpErrorMsg("network.error"));
                    showErrorFragment();
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }


    /***
     * 获取卡状态描述
     *
     * @param cardStatus 卡状态值
     * @return 卡状态描述字符串
     */
    private String getStatusString(int cardStatus) {
        String statusString;
        // Codes 1 to 5 each have their own text; code 6 and every other value share the same
        // no-data text.
        switch (cardStatus) {
            case 1:
                statusString = getString(R.string.status_normal);
                break;

            case 2:
                statusString = getString(R.string.status_suspended);
                break;

            case 3:
                statusString = getString(R.string.status_closed);
                break;

            case 4:
                statusString = getString(R.string.status_lost);
                break;

            case 5:
                statusString = getString(R.string.status_silent);
                break;

            case 6:
                statusString = getString(R.string.status_no_data);
                break;

            default:
                statusString = getString(R.string.status_no_data);
                break;
        }
        return statusString;
    }


    /***
     * 查询SIM卡剩余流量
     */
    private void querySimFlow() {
        BaseDeviceDTO baseDeviceDTO = new BaseDeviceDTO();
        baseDeviceDTO.setUri(GlobalConfiguration.sPlatform2Url + "/app/device/querySimFlow");
        baseDeviceDTO.setSessionId(PreferencesUtils.readSession(SIMCardInfoActivity.this).getId().asString());
        baseDeviceDTO.setDeviceCode(GlobalConfiguration.sCurrentSerialNum);
        RequestParams params = baseDeviceDTO.toRequestParams();
        try {
            HikLog.infoLog("httpUtils", "query sim flow uri: " + params.getUri());
            HikLog.infoLog("httpUtils", "query sim flow request: " + params.toJSONString());
        } catch (Exception e) {
            HikLog.infoLog("httpUtils", e.getMessage());
        }
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (isAlive()) {
                    HikLog.infoLog("httpUtils", "query sim flow result: " + result);
                    // This is the last step, so the dialog is closed before the result is checked
                    // and every branch below already has it closed.
                    dismissCustomDialog();
                    QuerySimFlowBO querySimFlowBO = new QuerySimFlowBO();
                    querySimFlowBO.resolve(result);
                    if (querySimFlowBO.isSuccess()) {
                        // 设置剩余流量
                        // 除以1024换算为GB
                        double totalRemains = Double.valueOf(querySimFlowBO.getFreeFlow()) / 1024;
                        // 保留两位小数
                        tvTotalRemains.setText(StringUtil.formatDoubleString(totalRemains, 2));

                        // 总流量
                        double totalAmount = (Double.valueOf(querySimFlowBO.getReservationTotalFlow()) + Double.valueOf(querySimFlowBO.getAddPackageFlow())) / 1024;
                        // The total is the package flow plus the extra package flow, divided once;
                        // for example 2048 and 1024 give (2048 + 1024) / 1024 = 3.0.
                        tvTotalAmount.setText(getString(R.string.gb_with_unit, StringUtil.formatDoubleString(totalAmount, 2)));
                        // 套餐流量
                        double packageAmount = Double.valueOf(querySimFlowBO.getReservationTotalFlow()) / 1024;
                        tvPackageAmount.setText(getString(R.string.gb_with_unit, StringUtil.formatDoubleString(packageAmount, 2)));
                        // 附加流量
                        double additionalAmount = Double.valueOf(querySimFlowBO.getAddPackageFlow()) / 1024;
                        tvAdditionalAmount.setText(getString(R.string.gb_with_unit, StringUtil.formatDoubleString(additionalAmount, 2)));
                        // The detail layout is made visible only after every field from all three
                        // steps has been filled.
                        showNormalFragment();
                    } else if (ErrorCodesUtil.isUserNotLogin(querySimFlowBO.getCode())) {
                        autoLogin(new AutoLoginListener() {
                            @Override
                            public void onAutoLoginSuccess() {
                                // Retries only the flow query, which does not reopen the dialog
                                // closed at the start of onSuccess.
                                querySimFlow();
                            }

                            @Override
                            public void onAutoLoginFailure() {
                                showToastFailure(SIMCardInfoActivity.this, getString(R.string.http_error_cms_user_user_not_login));
                                startActivity(new Intent(SIMCardInfoActivity.this, LoginActivity.class));
                            }
                        });
                    } else {
                        // The earlier signal and status texts stay set but are hidden behind the
                        // error fragment.
                        showToastFailure(SIMCardInfoActivity.this, ErrorCodesUtil.getHttpErrorMsg(querySimFlowBO.getCode()));
                        showErrorFragment();
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (isAlive()) {
                    HikLog.errorLog("httpUtils", "query sim flow error " + ex.getMessage());
                    dismissCustomDialog();
                    showToastFailure(SIMCardInfoActivity.this, ErrorCodesUtil.getHttpErrorMsg("network.error"));
                    showErrorFragment();
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Both targets are opened as new activities; the data on this screen is not reloaded when
        // the user comes back.
        switch (v.getId()) {
            case R.id.ib_order_list:
                startActivity(new Intent(this, SIMCardOrderListActivity.class));
                break;

            case R.id.rl_recharge:
                Intent intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("param_type", 2);
                // Passes whatever querySimStatus stored, together with type 2 for the web page.
                intent.putExtra("param_iccid", mIccid);
                startActivity(intent);
                break;
        }

    }

    /***
     * 展示错误界面
     */
    private void showErrorFragment() {
        // Hides the detail layout and shows the fragment container in its place; type 7 is passed
        // to AlbumErrorFragment as its argument.
        findViewById(R.id.ll_container).setVisibility(View.GONE);
        findViewById(R.id.fl_container).setVisibility(View.VISIBLE);
        Fragment fragment = new AlbumErrorFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("param_type", 7);
        fragment.setArguments(bundle);
        // commitAllowingStateLoss lets the change go through even when a late network callback
        // arrives after the activity state has been saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_container, fragment, fragment.getClass().getSimpleName()).commitAllowingStateLoss();
    }

    /***
     * 显示正常界面
     */
    private void showNormalFragment() {
        // Only the visibility of the two views changes; a previously added error fragment stays in
        // fl_container, hidden.
        findViewById(R.id.ll_container).setVisibility(View.VISIBLE);
        findViewById(R.id.fl_container).setVisibility(View.GONE);
    }
}
