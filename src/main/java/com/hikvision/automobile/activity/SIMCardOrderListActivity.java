/*
 * Fetches the SIM recharge order list for the current device once on creation and shows one of
 * three fragments in fl_container: the order list, an empty page or an error page. A successful
 * response with at least one order passes the whole parsed response to the list fragment as a
 * Parcelable argument. A not-logged-in response triggers autoLogin and repeats the whole query.
 * Each result replaces whatever fragment the container held.
 */
package com.hikvision.automobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.hikvision.automobile.R;
import com.hikvision.automobile.base.BaseActivity;
import com.hikvision.automobile.constant.GlobalConfiguration;
import com.hikvision.automobile.fragment.AlbumEmptyFragment;
import com.hikvision.automobile.fragment.AlbumErrorFragment;
import com.hikvision.automobile.fragment.SIMCardOrderListFragment;
import com.hikvision.automobile.listener.AutoLoginListener;
import com.hikvision.automobile.model.httpbo.QuerySimOrderBO;
import com.hikvision.automobile.model.httpbo.QuerySimOrderListBO;
import com.hikvision.automobile.model.httpdto.BaseDeviceDTO;
import com.hikvision.automobile.utils.ErrorCodesUtil;
import com.hikvision.automobile.utils.HikLog;
import com.hikvision.automobile.utils.PreferencesUtils;

import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class SIMCardOrderListActivity extends BaseActivity {

    /**
     * Always the fragment most recently put into fl_container; each show method overwrites it.
     */
    private Fragment mFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sim_card_order_list);
        initTitleBar(getString(R.string.sim_order_list));
        // Runs once per creation; nothing in this activity reloads the list afterwards.
        querySimOrder();
    }


    /***
     * 查询SIM卡充值订单
     */
    public void querySimOrder() {
        // Opened on every call, including the retry after autoLogin; it is closed at the start of
        // onSuccess or in onError.
        showCustomProgressDialog(getString(R.string.loading));
        BaseDeviceDTO baseDeviceDTO = new BaseDeviceDTO();
        baseDeviceDTO.setUri(GlobalConfiguration.sPlatform2Url + "/app/device/querySimOrder");
        baseDeviceDTO.setSessionId(PreferencesUtils.readSession(SIMCardOrderListActivity.this).getId().asString());
        baseDeviceDTO.setDeviceCode(GlobalConfiguration.sCurrentSerialNum);
        RequestParams params = baseDeviceDTO.toRequestParams();
        try {
            HikLog.infoLog("httpUtils", "query sim order uri: " + params.getUri());
            HikLog.infoLog("httpUtils", "query sim order request: " + params.toJSONString());
        } catch (Exception e) {
            HikLog.infoLog("httpUtils", e.getMessage());
        }
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // Responses arriving after the activity is gone are ignored, so no fragment
                // transaction is started for it.
                if (isAlive()) {
                    HikLog.infoLog("httpUtils", "query sim order result: " + result);
                    dismissCustomDialog();
                    QuerySimOrderListBO querySimOrderListBO = new QuerySimOrderListBO();
                    querySimOrderListBO.resolve(result);
                    if (querySimOrderListBO.isSuccess()) {
                        List<QuerySimOrderBO> orderList = querySimOrderListBO.getOrderList();
                        // A null list and an empty list both lead to the empty page, so the list
                        // fragment always gets at least one order.
                        if (orderList != null && orderList.size() > 0) {
                            showOrderListFragment(querySimOrderListBO);
                        } else {
                            showEmptyFragment();
                        }
                    } else if (ErrorCodesUtil.isUserNotLogin(querySimOrderListBO.getCode())) {
                        // On login success the full query runs again with the refreshed session;
                        // on failure the login screen opens.
                        autoLogin(new AutoLoginListener() {
                            @Override
                            public void onAutoLoginSuccess() {
                                querySimOrder();
                            }

                            @Override
                            public void onAutoLoginFailure() {
                                showToastFailure(SIMCardOrderListActivity.this, getString(R.string.http_error_cms_user_user_not_login));
                                startActivity(new Intent(SIMCardOrderListActivity.this, LoginActivity.class));
                            }
                        });
                    } else {
                        // Any other failure code shows the server's error message and then the
                        // error page.
                        dismissCustomDialog();
                        showToastFailure(SIMCardOrderListActivity.this, ErrorCodesUtil.getHttpErrorMsg(querySimOrderListBO.getCode()));
                        showErrorFragment();
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (isAlive()) {
                    HikLog.errorLog("httpUtils", "query sim order error " + ex.getMessage());
                    dismissCustomDialog();
                    showToastFailure(SIMCardOrderListActivity.this, ErrorCodesUtil.getHttpErrorMsg("network.error"));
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

    /**
     * 显示空界面
     */
    private void showEmptyFragment() {
        mFragment = new AlbumEmptyFragment();
        Bundle bundle = new Bundle();
        // The empty and error pages both get type 8 as their argument.
        bundle.putInt("param_type", 8);
        mFragment.setArguments(bundle);
        // commitAllowingStateLoss allows the replace even when the response arrives after the
        // activity state was saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_container, mFragment, mFragment.getClass().getSimpleName()).commitAllowingStateLoss();
    }

    /***
     * 展示错误界面
     */
    private void showErrorFragment() {
        mFragment = new AlbumErrorFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("param_type", 8);
        mFragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_container, mFragment, mFragment.getClass().getSimpleName()).commitAllowingStateLoss();
    }

    /**
     * 显示订单列表界面
     *
     * @param querySimOrderListBO 列表信息
     */
    private void showOrderListFragment(QuerySimOrderListBO querySimOrderListBO) {
        mFragment = new SIMCardOrderListFragment();
        Bundle bundle = new Bundle();
        // The whole parsed response goes in the arguments, so the list fragment receives the
        // orders and any other fields it holds.
        bundle.putParcelable("param_order_list", querySimOrderListBO);
        mFragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_container, mFragment, mFragment.getClass().getSimpleName()).commitAllowingStateLoss();
    }
}
