/*
 * Shows the user's message list, fetched from the server one page at a time with an HTTP POST.
 * Each request carries the stored session id, a fixed message type, the last id already received
 * and a page size. The response is parsed into GetMessageListBO, and the fl_container area is then
 * filled with a list, empty or error fragment. A "not logged in" code triggers autoLogin, which on
 * success restarts loading from the first page. mFragment tracks whatever fragment is currently in
 * the container, so later pages can be appended to an existing list.
 */
package com.hikvision.automobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.hikvision.automobile.R;
import com.hikvision.automobile.base.BaseActivity;
import com.hikvision.automobile.fragment.AlbumEmptyFragment;
import com.hikvision.automobile.fragment.AlbumErrorFragment;
import com.hikvision.automobile.fragment.MessageListFragment;
import com.hikvision.automobile.listener.AutoLoginListener;
import com.hikvision.automobile.model.httpbo.GetMessageBO;
import com.hikvision.automobile.model.httpbo.GetMessageListBO;
import com.hikvision.automobile.model.httpdto.GetMessageListDTO;
import com.hikvision.automobile.utils.ErrorCodesUtil;
import com.hikvision.automobile.utils.HikLog;
import com.hikvision.automobile.utils.PreferencesUtils;

import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class MessageCenterActivity extends BaseActivity {

    /**
     * Last fragment placed in fl_container; showMessageListFragment checks it to decide whether to
     * append or replace.
     */
    private Fragment mFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_center);
        initTitleBar(getString(R.string.message_center));
        // First load: lastId 0 marks the first page, and 20 messages are requested.
        getMessageList(0, 20);
    }

    /**
     * 获取消息列表
     *
     * @param lastId   上一次获取到的消息ID。第一次传0
     * @param pageSize 每页拉取个数
     */
    public void getMessageList(final int lastId, int pageSize) {
        showCustomProgressDialog(getString(R.string.loading));
        GetMessageListDTO getMessageListDTO = new GetMessageListDTO();
        // Requires a stored session; its id is sent as text with every request.
        getMessageListDTO.setSessionId(PreferencesUtils.readSession(this).getId().toString());
        getMessageListDTO.setMessageType(2);
        getMessageListDTO.setLastId(lastId);
        getMessageListDTO.setPageSize(pageSize);
        RequestParams params = getMessageListDTO.toRequestParams();
        // Logging the request is wrapped in a try block so that a failure to build the URI or JSON
        // only logs the error and never stops the request.
        try {
            HikLog.infoLog("httpUtils", "get message list uri: " + params.getUri());
            HikLog.infoLog("httpUtils", "get message list request: " + params.toJSONString());
        } catch (Exception e) {
            HikLog.infoLog("httpUtils", e.getMessage());
        }
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // Callbacks that arrive after the activity is gone are ignored, so no views or
                // fragments are touched then.
                if (isAlive()) {
                    HikLog.infoLog("httpUtils", "get message list result: " + result);
                    dismissCustomDialog();
                    GetMessageListBO getMessageListBO = new GetMessageListBO();
                    getMessageListBO.resolve(result);
                    if (getMessageListBO.isSuccess()) {
                        List<GetMessageBO> messageList = getMessageListBO.getMessageList();
                        // A null or empty list shows the empty page for any lastId, replacing
                        // whatever list was on screen.
                        if (messageList != null && messageList.size() > 0) {
                            showMessageListFragment(lastId, getMessageListBO);
                        } else {
                            showEmptyFragment();
                        }
                    } else {
                        // The progress dialog stays up during autoLogin. A successful login
                        // reloads from the first page (0, 20) rather than the page that failed.
                        if (ErrorCodesUtil.isUserNotLogin(getMessageListBO.getCode())) {
                            autoLogin(new AutoLoginListener() {
                                @Override
                                public void onAutoLoginSuccess() {
                                    getMessageList(0, 20);
                                }

                                @Override
                                public void onAutoLoginFailure() {
                                    showToastFailure(MessageCenterActivity.this, getString(R.string.http_error_cms_user_user_not_login));
                                    // When auto-login fails, the user is sent to LoginActivity;
                                    // this activity stays on the back stack.
                                    startActivity(new Intent(MessageCenterActivity.this, LoginActivity.class));
                                }
                            });
                        } else {
                            dismissCustomDialog();
                            showToastFailure(MessageCenterActivity.this, ErrorCodesUtil.getHttpErrorMsg(getMessageListBO.getCode()));
                            showErrorFragment();
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (isAlive()) {
                    HikLog.errorLog("httpUtils", "get message list error " + ex.getMessage());
                    dismissCustomDialog();
                    // Network failures reuse the error-message lookup with the "network.error"
                    // key, then show the error page.
                    showToastFailure(MessageCenterActivity.this, ErrorCodesUtil.getHttpErrorMsg("network.error"));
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
     * 显示空白页
     */
    private void showEmptyFragment() {
        mFragment = new AlbumEmptyFragment();
        Bundle bundle = new Bundle();
        // Uses the same param_type value, 11, that showErrorFragment passes.
        bundle.putInt("param_type", 11);
        mFragment.setArguments(bundle);
        // Committing with state loss allowed lets this run from the HTTP callback even after
        // onSaveInstanceState; the change may then not survive a restore.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fl_container, mFragment, mFragment.getClass().getSimpleName())
                .commitAllowingStateLoss();
    }

    /**
     * 显示出错页面
     */
    private void showErrorFragment() {
        mFragment = new AlbumErrorFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("param_type", 11);
        mFragment.setArguments(bundle);
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fl_container, mFragment, mFragment.getClass().getSimpleName())
                .commitAllowingStateLoss();
    }

    /**
     * 显示消息列表
     */
    private void showMessageListFragment(int lastId, GetMessageListBO bo) {
        // Later pages, with lastId not 0, are added to the existing list only when mFragment is a
        // live MessageListFragment according to isChildFragmentAlive. A first page, or a missing
        // list fragment, replaces the container with a new list built from this result.
        if (lastId != 0 && isChildFragmentAlive(mFragment, MessageListFragment.class)) {
            ((MessageListFragment) mFragment).addMessageList(bo);
        } else {
            mFragment = new MessageListFragment();
            Bundle args = new Bundle();
            args.putParcelable("param_message_list", bo);
            mFragment.setArguments(args);
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.fl_container, mFragment, mFragment.getClass().getSimpleName())
                    .commitAllowingStateLoss();
        }
    }
}
