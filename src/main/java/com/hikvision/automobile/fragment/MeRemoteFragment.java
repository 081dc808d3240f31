/*
 * Builds the remote-mode "Me" screen: rows that open the album, settings, SIM card, message,
 * feedback, help and version screens, plus rows for device unbinding, password reset, profile
 * editing and logout. The device serial number comes from the arguments set by newInstance, or
 * from the global current serial when there are no arguments. The profile header is filled by an
 * asynchronous user-info query, with the avatar drawn as a circle through Glide, and the query
 * runs again when the profile screen returns. A successful unbind, a logout and a successful
 * password reset each end by finishing the host activity; the last two first send the user to
 * LoginActivity.
 */
package com.hikvision.automobile.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.hikvision.at.mc.contract.user.UserInfoAccession;
import com.hikvision.at.mc.contract.user.Users;
import com.hikvision.at.mc.idea.user.UserInfo;
import com.hikvision.at.user.contract.SessionDeletion;
import com.hikvision.at.user.idea.Session;
import com.hikvision.automobile.BuildConfig;
import com.hikvision.automobile.R;
import com.hikvision.automobile.activity.AlbumImageLocalActivity;
import com.hikvision.automobile.activity.AlbumVideoLocalActivity;
import com.hikvision.automobile.activity.FeedbackActivity;
import com.hikvision.automobile.activity.GeneralActivity;
import com.hikvision.automobile.activity.LoginActivity;
import com.hikvision.automobile.activity.MessageCenterActivity;
import com.hikvision.automobile.activity.ResetPasswordEntryActivity;
import com.hikvision.automobile.activity.SIMCardInfoActivity;
import com.hikvision.automobile.activity.UserInfoActivity;
import com.hikvision.automobile.activity.VersionActivity;
import com.hikvision.automobile.activity.WebViewActivity;
import com.hikvision.automobile.base.BaseFragment;
import com.hikvision.automobile.constant.GlobalConfiguration;
import com.hikvision.automobile.listener.AutoLoginListener;
import com.hikvision.automobile.model.httpbo.BaseHttpBO;
import com.hikvision.automobile.model.httpdto.BaseDeviceDTO;
import com.hikvision.automobile.utils.AppUpdateUtil;
import com.hikvision.automobile.utils.ErrorCodesUtil;
import com.hikvision.automobile.utils.HikLog;
import com.hikvision.automobile.utils.PreferencesUtils;
import com.hikvision.automobile.utils.StringUtil;
import com.hikvision.util.accessor.Accessor;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 远程模式“我”Fragment
 */

public class MeRemoteFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Argument key written by newInstance and read back in onCreate; both must use this same
     * constant.
     */
    private static final String EXTRA_SERIAL_NUMBER = "extra:serialNumber";
    /**
     * Request codes for startActivityForResult, so onActivityResult can tell which child screen
     * returned.
     */
    private static final int REQUEST_CODE_RESET_PASSWORD = 1;
    private static final int REQUEST_CODE_USER_INFO = 2;

    /**
     * Status bar colour saved when this page becomes visible, so it can be put back when the page
     * is hidden again.
     */
    @ColorInt
    private int mPreviousColor;
    /**
     * Device code sent in the unbind request; it may be null if the arguments lack the key or the
     * global serial is unset.
     */
    @Nullable
    private String mSerialNumber;
    private View vVersionRedDot;
    private ImageView ivHead;
    private TextView tvNickname;
    private TextView tvMobile;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments win when present, even if they hold no serial. For example, a fragment built
        // by newInstance("ABC") uses "ABC" whatever the global value is; a fragment created
        // without arguments takes GlobalConfiguration.sCurrentSerialNum.
        mSerialNumber = getArguments() != null ? getArguments().getString(EXTRA_SERIAL_NUMBER)
                : GlobalConfiguration.sCurrentSerialNum;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, R.layout.fragment_me_remote);
    }

    @Override
    public void findView(View v) {
        // The red dot starts in its layout state and is only ever switched to visible by
        // checkAppUpdate.
        vVersionRedDot = v.findViewById(R.id.version_reddot);
        ivHead = (ImageView) v.findViewById(R.id.iv_head);
        tvNickname = (TextView) v.findViewById(R.id.tv_nickname);
        tvMobile = (TextView) v.findViewById(R.id.tv_mobile);
    }

    @Override
    public void initView(View v) {
        v.findViewById(R.id.rl_my_photo).setOnClickListener(this);
        v.findViewById(R.id.rl_my_video).setOnClickListener(this);
        v.findViewById(R.id.rl_general).setOnClickListener(this);
        v.findViewById(R.id.rl_sim_card).setOnClickListener(this);
        v.findViewById(R.id.rl_device).setOnClickListener(this);
        v.findViewById(R.id.rl_message).setOnClickListener(this);
        v.findViewById(R.id.rl_password).setOnClickListener(this);
        v.findViewById(R.id.rl_feedback).setOnClickListener(this);
        v.findViewById(R.id.rl_help).setOnClickListener(this);
        v.findViewById(R.id.rl_version).setOnClickListener(this);
        v.findViewById(R.id.rl_logout).setOnClickListener(this);
        v.findViewById(R.id.rl_user_info).setOnClickListener(this);
        // The profile header is requested as soon as the rows are wired, so the name and avatar
        // are filled in without any click.
        getUserInfo();

        // When BuildConfig.NETURAL is true, the help row is hidden, so its click branch in onClick
        // cannot be reached.
        if (BuildConfig.NETURAL) {
            v.findViewById(R.id.rl_help).setVisibility(View.GONE);
        }
    }

    /**
     * Runs on each visibility change of this page. Becoming visible triggers an update check and
     * swaps the status bar to colorPrimaryDark after saving the current colour. Becoming hidden
     * restores the saved colour. Without a host activity, the colour step is skipped but the
     * update check still runs.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            checkAppUpdate();
        }
        FragmentActivity activity = getActivity();
        if (activity != null) {
            Window window = activity.getWindow();
            if (isVisibleToUser) {
                mPreviousColor = window.getStatusBarColor();
                window.setStatusBarColor(ContextCompat.getColor(activity
                        , R.color.colorPrimaryDark));
            } else {
                window.setStatusBarColor(mPreviousColor);
            }
        }
    }

    /**
     * Dispatches clicks by view id. Most rows start a plain activity. Password and profile rows
     * use startActivityForResult so onActivityResult can react. Device and logout rows first ask
     * for confirmation in a two-button dialog.
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.rl_my_photo) {
            Intent intent = new Intent(mActivity, AlbumImageLocalActivity.class);
            startActivity(intent);
        } else if (viewId == R.id.rl_my_video) {
            Intent intent = new Intent(mActivity, AlbumVideoLocalActivity.class);
            startActivity(intent);
        } else if (viewId == R.id.rl_general) {
            Intent intent = new Intent(mActivity, GeneralActivity.class);
            startActivity(intent);
        } else if (viewId == R.id.rl_sim_card) {
            Intent intent = new Intent(mActivity, SIMCardInfoActivity.class);
            startActivity(intent);
        } else if (viewId == R.id.rl_device) {
            onClickDeviceItem();
        } else if (viewId == R.id.rl_message) {
            Intent intent = new Intent(mActivity, MessageCenterActivity.class);
            startActivity(intent);
        } else if (viewId == R.id.rl_password) {
            Intent intent = new Intent(mActivity, ResetPasswordEntryActivity.class);
            startActivityForResult(intent, REQUEST_CODE_RESET_PASSWORD);
        } else if (viewId == R.id.rl_feedback) {
            Intent intent = new Intent(getActivity(), FeedbackActivity.class);
            startActivity(intent);
        } else if (viewId == R.id.rl_help) {
            Intent intent = new Intent(getActivity(), WebViewActivity.class);
            startActivity(intent);
        } else if (viewId == R.id.rl_version) {
            Intent intent = new Intent(getActivity(), VersionActivity.class);
            startActivity(intent);
        } else if (viewId == R.id.rl_logout) {
            showDoubleDialog(
                    getString(R.string.dialog_title_sure)
                    , getString(R.string.dialog_content_logout)
                    , getString(R.string.sure)
                    , getString(R.string.cancel)
                    , new HikDialogFragment.OnClickListener() {
                        @Override
                        public void onClick(HikDialogFragment dialog, int id) {
                            // Only the positive button logs out. Both buttons dismiss the dialog
                            // themselves before anything else happens.
                            if (id == ID_BTN_POSITIVE) {
                                dialog.dismiss();
                                logout();
                            } else if (id == ID_BTN_NEGATIVE) {
                                dialog.dismiss();
                            }
                        }
                    });
        } else if (viewId == R.id.rl_user_info) {
            Intent intent = new Intent(getActivity(), UserInfoActivity.class);
            startActivityForResult(intent, REQUEST_CODE_USER_INFO);
        }
    }

    /**
     * After a successful password reset, auto-login is turned off so the old credentials are not
     * reused, then the user is sent to LoginActivity and the host activity is finished. The
     * profile screen refreshes the header whatever its result code, including cancel.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_RESET_PASSWORD:
                if (resultCode == Activity.RESULT_OK) {
                    PreferencesUtils.putBoolean(
                            mActivity, "auto_login", false);
                    startActivity(new Intent(mActivity, LoginActivity.class));
                    mActivity.finish();
                }
                break;
            case REQUEST_CODE_USER_INFO:
                getUserInfo();
                break;
            default:
                break;
        }
    }

    /**
     * 点击设备选项
     */
    private void onClickDeviceItem() {
        // Unbinding needs an explicit positive click. Any other button id, not only the negative
        // one, just closes the dialog.
        showDoubleDialog(
                getString(R.string.dialog_title_device_unbinding)
                , getString(R.string.dialog_content_device_unbinding)
                , getString(R.string.dialog_button_unbinding)
                , getString(R.string.cancel)
                , new HikDialogFragment.OnClickListener() {
                    @Override
                    public void onClick(HikDialogFragment dialog, int id) {
                        if (id == ID_BTN_POSITIVE) {
                            dialog.dismiss();
                            attemptToUnbindDevice();
                        } else {
                            dialog.dismiss();
                        }
                    }
                });
    }

    /**
     * Posts the unbind request for mSerialNumber with the stored session id. A success finishes
     * the host activity. A not-logged-in error code triggers autoLogin, and on success this whole
     * method runs again, so the progress dialog and request are repeated with the new session.
     * Other error codes and network errors end in a failure toast.
     */
    private void attemptToUnbindDevice() {
        final Context context = getContext();
        // Nothing is shown or sent once the fragment has no context, because the session read, the
        // dialog and the toasts all need it.
        if (context == null) return;

        // 解绑超过60秒，后台无返回结果，则做超时处理
        showCustomProgressDialog(getString(R.string.device_unbinding), 60 * 1000);

        BaseDeviceDTO baseDeviceDTO = new BaseDeviceDTO();
        // The session id is read fresh on every attempt, which is what lets the retry after
        // autoLogin pick up the new session.
        baseDeviceDTO.setSessionId(PreferencesUtils.readSession(context).getId().asString());
        baseDeviceDTO.setUri(GlobalConfiguration.sPlatform2Url + "/app/device/unBindDevice");
        baseDeviceDTO.setDeviceCode(mSerialNumber);
        RequestParams requestParams = baseDeviceDTO.toRequestParams();
        try {
            // The try only guards the log line, so a failure while reading the URI never stops the
            // request.
            HikLog.infoLog("httpUtils", "unbind device uri: " + requestParams.getUri());
        } catch (Exception e) {
            HikLog.infoLog("httpUtils", e.getMessage());
        }
        x.http().post(requestParams, new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                HikLog.infoLog("httpUtils", "unbind device result: " +  result);
                // The progress dialog is closed before the reply is parsed, so it is also gone on
                // the auto-login path before the retry opens a new one.
                dismissCustomDialog();

                BaseHttpBO bo = new BaseHttpBO();
                bo.resolve(result);
                if (bo.isSuccess()) {
                    unbindDeviceSuccess();
                } else if (ErrorCodesUtil.isUserNotLogin(bo.getCode())) {
                    autoLogin(new AutoLoginListener() {
                        @Override
                        public void onAutoLoginSuccess() {
                            attemptToUnbindDevice();
                        }

                        @Override
                        public void onAutoLoginFailure() {
                            // The context captured before the request is used here, so the toast
                            // and the login screen still work from this callback.
                            showToastFailure(context
                                    , context.getString(R.string.http_error_cms_user_user_not_login));
                            context.startActivity(new Intent(context, LoginActivity.class));
                        }
                    });
                } else {
                    showToastFailure(context, ErrorCodesUtil.getHttpErrorMsg(bo.getCode()));
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                HikLog.errorLog("httpUtils", "unbind device error = " + ex.getMessage());
                dismissCustomDialog();
                // Every transport error is shown with the same message, looked up through the
                // "network.error" key.
                showToastFailure(context, ErrorCodesUtil.getHttpErrorMsg("network.error"));
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Finishes the whole host activity, not just this fragment, once the device is unbound.
     */
    private void unbindDeviceSuccess() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }


    /**
     * Only a positive check shows the red dot; failures, exceptions and forced-update results are
     * ignored here, and nothing here hides the dot again. The null check covers a result that
     * arrives before findView has run.
     */
    private void checkAppUpdate() {
        AppUpdateUtil.getInstance().checkAppUpdate(
                mActivity, new AppUpdateUtil.OnAppUpdateCheckedListener() {
                    @Override
                    public void onAppUpdateCheckSuccess(boolean bHaveNewVersion) {
                        if (bHaveNewVersion && vVersionRedDot != null) {
                            vVersionRedDot.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onAppUpdateCheckFail(String error, String message) {
                    }

                    @Override
                    public void onAppUpdateCheckException(Throwable throwable) {
                    }

                    @Override
                    public void onAppForceUpdate(String mBuildVer, String mBuildDesc) {
                    }
                });
    }

    /**
     * Reads the stored session and queries the user info for its id. Results can arrive after the
     * fragment is detached, so both callbacks check isAdded before touching views or mActivity.
     */
    private void getUserInfo() {
        final Session session = PreferencesUtils.readSession(mActivity);
        Users.connections().toAccessUserInfo()
                .sessionId(session.getId()).asAccessor()
                .access(new Accessor.Callback<UserInfoAccession.Result>() {
                    @Override
                    public void onResult(@NonNull UserInfoAccession.Result result) {
                        if (isAdded()) {
                            UserInfo userInfo = result.getUserInfo();
                            tvNickname.setText(userInfo.getNickname());
                            // The mobile number comes from the session username, not the user-info
                            // result, and is passed through StringUtil.getHiddenMobileNum before
                            // display.
                            tvMobile.setText(
                                    StringUtil.getHiddenMobileNum(session.getUsername()));
                            // An absent avatar URL becomes the empty string, which loadHeadImage
                            // treats as "use the default head".
                            loadHeadImage(userInfo.optAvatarUrl().orNull() == null ? ""
                                    : userInfo.optAvatarUrl().get().asString());
                        }
                    }

                    @Override
                    public void onException(@NonNull Exception e) {
                        if (isAdded()) {
                            showToastFailure(mActivity, ErrorCodesUtil.getHttpErrorMsg(e));
                        }
                    }
                });
    }

    /**
     * An empty URL goes straight to the default head. Otherwise Glide loads the URL as a bitmap
     * with the default head as placeholder and fallback, and the custom target crops it to a
     * circle. Every override checks isAdded because getResources and the view are only valid while
     * the fragment is attached.
     */
    private void loadHeadImage(String avatar) {
        if (TextUtils.isEmpty(avatar)) {
            loadDefaultHeadImage();
        } else {
            RequestOptions requestOptions = new RequestOptions();
            requestOptions
                    .centerCrop()
                    .placeholder(R.drawable.my_image_head)
                    .fallback(R.drawable.my_image_head);
            Glide.with(mActivity)
                    .asBitmap()
                    .load(avatar)
                    .apply(requestOptions)
                    .into(new BitmapImageViewTarget(ivHead) {

                        @Override
                        public void onLoadStarted(@Nullable Drawable placeholder) {
                            if (isAdded()) {
                                super.onLoadStarted(placeholder);
                            }
                        }

                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            // On failure it falls back to the default head, which is drawn
                            // circular as well. Glide takes no new load into this view from
                            // inside its callback, so the fallback is posted.
                            if (isAdded()) {
                                super.onLoadFailed(errorDrawable);
                                // The posted Runnable checks isAdded again, since the fragment may
                                // detach between the failure and the run.
                                ivHead.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (isAdded()) {
                                            loadDefaultHeadImage();
                                        }
                                    }
                                });
                            }
                        }

                        @Override
                        protected void setResource(Bitmap resource) {
                            // RoundedBitmapDrawable with setCircular(true) turns the
                            // centre-cropped bitmap into a circular avatar.
                            if (isAdded()) {
                                RoundedBitmapDrawable circularBitmapDrawable =
                                        RoundedBitmapDrawableFactory.create(getResources(), resource);
                                circularBitmapDrawable.setCircular(true);
                                ivHead.setImageDrawable(circularBitmapDrawable);
                            }
                        }
                    });
        }
    }

    /**
     * The bundled default head is loaded through Glide too, so it gets the same centre crop and
     * circular drawing as a downloaded avatar.
     */
    private void loadDefaultHeadImage() {
        RequestOptions requestOptions = new RequestOptions();
        requestOptions
                .centerCrop()
                .placeholder(R.drawable.my_image_head)
                .fallback(R.drawable.my_image_head);
        Glide.with(mActivity)
                .asBitmap()
                .load(R.drawable.my_image_head)
                .apply(requestOptions)
                .into(new BitmapImageViewTarget(ivHead) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        if (isAdded()) {
                            RoundedBitmapDrawable circularBitmapDrawable =
                                    RoundedBitmapDrawableFactory.create(getResources(), resource);
                            circularBitmapDrawable.setCircular(true);
                            ivHead.setImageDrawable(circularBitmapDrawable);
                        }
                    }
                });
    }

    /**
     * Both the result and the exception path clear auto_login, open LoginActivity and finish the
     * host activity, so the user is logged out locally even when the server call fails.
     */
    private void logout() {
        final Session session = PreferencesUtils.readSession(mActivity);
        com.hikvision.at.user.Users.connections().toLogout()
                .sessionId(session.getId()).asAccessor()
                .access(new Accessor.Callback<SessionDeletion.Result>() {
                    @Override
                    public void onResult(@NonNull SessionDeletion.Result result) {
                        PreferencesUtils.putBoolean(
                                mActivity, "auto_login", false);
                        startActivity(new Intent(mActivity, LoginActivity.class));
                        mActivity.finish();
                    }

                    @Override
                    public void onException(@NonNull Exception e) {
                        PreferencesUtils.putBoolean(
                                mActivity, "auto_login", false);
                        startActivity(new Intent(mActivity, LoginActivity.class));
                        mActivity.finish();
                    }
                });
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment MeRemoteFragment.
     */
    @NonNull
    public static MeRemoteFragment newInstance(@NonNull String serialNumber) {
        // The serial is stored under EXTRA_SERIAL_NUMBER, and onCreate reads it from there;
        // because arguments are set, the global serial is not used for this instance.
        Bundle args = new Bundle();
        args.putString(EXTRA_SERIAL_NUMBER, serialNumber);
        MeRemoteFragment fragment = new MeRemoteFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
