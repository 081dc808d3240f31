/*
 * Shared base for support fragments whose host is a BaseActivity. It keeps the host reference
 * between onAttach and onDetach, and most helpers check it (or isAlive) before acting, so late
 * callbacks do nothing. Permission checks use request code 2 for storage and 1 for location;
 * results come back through EasyPermissions into onPermissionsGranted or onPermissionsDenied,
 * which call the empty check* hooks that subclasses override. showLoading pairs a child
 * LoadingFragment with a countdown whose expiry dismisses it and calls onWifiDisconnected or
 * onLoadingTimeout, and dismissLoading tears both down. Toast helpers choose between a plain
 * system Toast and an overlay window set up by mParams; the video share path can ask the user to
 * drop the device Wi‑Fi before opening the system share chooser.
 */
package com.hikvision.automobile.base;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.calverel.library.CalverelApi;
import com.hikvision.at.idea.Id;
import com.hikvision.at.mc.contract.user.Users;
import com.hikvision.at.user.contract.SessionByPreviousCreation;
import com.hikvision.at.user.idea.Session;
import com.hikvision.automobile.MyApplication;
import com.hikvision.automobile.R;
import com.hikvision.automobile.activity.HikPlayActivity;
import com.hikvision.automobile.activity.ImageViewActivity;
import com.hikvision.automobile.constant.GlobalConfiguration;
import com.hikvision.automobile.fragment.HikDialogFragment;
import com.hikvision.automobile.fragment.LoadingFragment;
import com.hikvision.automobile.listener.AutoLoginListener;
import com.hikvision.automobile.listener.FragmentListener;
import com.hikvision.automobile.utils.ErrorCodesUtil;
import com.hikvision.automobile.utils.FileUtil;
import com.hikvision.automobile.utils.HikLog;
import com.hikvision.automobile.utils.NetworkUtil;
import com.hikvision.automobile.utils.PreferencesUtils;
import com.hikvision.automobile.utils.WifiManagerHelper;
import com.hikvision.util.accessor.Accessor;
import com.umeng.analytics.MobclickAgent;

import easypermissions.EasyPermissions;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import uk.co.senab.photoview.utils.MyToast.MyToast;
import uk.co.senab.photoview.utils.MyToast.Prompt;
import uk.co.senab.photoview.utils.MyToast.SnackbarToast;

/**
 * Base for fragments hosted by a BaseActivity. It tracks calverel requests to cancel with the view,
 * routes permission results through EasyPermissions, shows a timed loading fragment and shows
 * overlay toasts for results and sharing.
 */
public abstract class BaseFragment extends Fragment implements FragmentListener, EasyPermissions.PermissionCallbacks {

    public static final String TAG = BaseFragment.class.getSimpleName();

    protected BaseActivity                   mActivity;        //Fragment宿主Activity
    /**
     * Subclasses add the msgNo of each CalverelApi request here so onDestroyView can cancel it.
     */
    protected List<Integer>                  mCalverelRequestList = new ArrayList<>();
    /**
     * Non-null only while a loading fragment from showLoading is on screen; showLoading uses it as
     * the guard against stacking a second one.
     */
    private   LoadingFragment                mLoadingFragment;
    /**
     * Counts down mLoadingTimeoutMillis after showLoading starts it; dismissLoading cancels and
     * clears it, so a manual dismiss keeps onFinish from firing.
     */
    private   CountDownTimer                 mLoadingTimer;
    /**
     * When the loading timer expires, true routes to onWifiDisconnected and false to
     * onLoadingTimeout.
     */
    private   boolean                        isLoadingTimeoutToDisconnect = false;
    /**
     * On timeout this is compared against the device Wi‑Fi SSID to decide whether to open the
     * system Wi‑Fi settings; otherwise, when not empty, it is shown as a failure toast.
     */
    private   String                         mLoadingTimeoutHint = "";
    /**
     * 30 * 1000 = 30000 ms, so the loading countdown lasts 30 seconds.
     */
    private   int    mLoadingTimeoutMillis = 30 * 1000;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the fragment is attached to an activity that is
        // not a BaseActivity; the reference is null again after onDetach, which is what the null
        // checks below test.
        mActivity = (BaseActivity) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mActivity = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        //页面销毁时取消有关管理车机的网络请求
        if (null != mCalverelRequestList && mCalverelRequestList.size() > 0) {
            for (int i = 0; i < mCalverelRequestList.size(); i++) {
                HikLog.infoLog(TAG, "cancel request with msgNo = " + String.valueOf(mCalverelRequestList.get(i)));
                CalverelApi.getInstance().cancelRequest(mCalverelRequestList.get(i));
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onWifiConnected() {

    }

    @Override
    public void onWifiDisconnected() {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the raw result to EasyPermissions with this as the callback receiver, which is
        // how onPermissionsGranted and onPermissionsDenied below are reached.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Request codes match the ones passed in checkStoragePermission (2) and
        // checkLocationPermission (1); any other code is ignored.
        switch (requestCode) {
            case 2:
                checkStoragePermissionAfter();
                break;

            case 1:
                checkLocationPermissionAfter();
                break;
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // The subclass hook runs first. Then the same permission pair, a message and sure/cancel
        // button labels are passed to EasyPermissions.checkDeniedPermissionsNeverAskAgain.
        switch (requestCode) {
            case 2:
                checkStoragePermissionDenied();
                List<String> permissionList1 = new ArrayList<>();
                permissionList1.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                permissionList1.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                EasyPermissions.checkDeniedPermissionsNeverAskAgain(this, getString(R.string.permission_write_storage_denied_forever), R.string.sure, R.string.cancel, permissionList1);
                break;

            case 1:
                checkLocationPermissionDenied();
                List<String> permissionList2 = new ArrayList<>();
                permissionList2.add(Manifest.permission.ACCESS_FINE_LOCATION);
                permissionList2.add(Manifest.permission.ACCESS_COARSE_LOCATION);
                EasyPermissions.checkDeniedPermissionsNeverAskAgain(this, getString(R.string.permission_location_denied_forever), R.string.sure, R.string.cancel, permissionList2);
                break;
        }
    }

    protected boolean isAlive() {
        // Activity.isDestroyed exists only from API 17 (JELLY_BEAN_MR1), so older releases can
        // only test isFinishing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return isAdded() && (mActivity != null) && !mActivity.isDestroyed() && !mActivity.isFinishing();
        } else {
            return isAdded() && (mActivity != null) && !mActivity.isFinishing();
        }
    }

    /**
     * Not an override of Fragment.onCreateView, because the extra int changes the signature; a
     * subclass calls it from its own onCreateView with its layout. The view is inflated without
     * attaching to container, then findView binds views before initView uses them, so that order
     * must stay.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, int layoutResID) {
        View baseView = inflater.inflate(layoutResID, container, false);
        findView(baseView);//绑定视图
        initView(baseView);//执行初始化操作
        return baseView;
    }

    //初始化view
    public abstract void findView(View baseView);

    //执行初始化操作
    public abstract void initView(View baseView);

    //显示Loading定时器超时
    public void onLoadingTimeout() {

    }

    /**
     * Opens ImageViewActivity for a local file with param_type 4 and needShare passed as
     * param_share. Nothing happens once the fragment or host is no longer alive, since
     * Fragment.startActivity throws when the fragment is not attached.
     */
    public void loadLocalImages(String imagePath, boolean needShare) {
        if (isAlive()) {
            Intent intent = new Intent(mActivity, ImageViewActivity.class);
            intent.putExtra("param_file_path", imagePath);
            intent.putExtra("param_share", needShare);
            intent.putExtra("param_type", 4);
            startActivity(intent);
        }
    }

    /**
     * Same as loadLocalImages, but opens HikPlayActivity with param_type 5 and no share extra.
     */
    public void loadLocalVideos(String videoPath) {
        if (isAlive()) {
            Intent intent = new Intent(mActivity, HikPlayActivity.class);
            intent.putExtra("param_file_path", videoPath);
            intent.putExtra("param_type", 5);
            startActivity(intent);
        }
    }

    /**
     * Calls checkStoragePermissionAfter at once when both storage permissions are held. Otherwise
     * it requests them with code 2, and the result arrives later through onPermissionsGranted or
     * onPermissionsDenied.
     */
    public void checkStoragePermission() {
        String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(getActivity(), permissions)) {
            checkStoragePermissionAfter();
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.permission_write_storage_denied), 2, permissions);
        }
    }

    /**
     * Location counterpart of checkStoragePermission, using code 1.
     */
    public void checkLocationPermission() {
        String[] permissions = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        if (EasyPermissions.hasPermissions(getActivity(), permissions)) {
            checkLocationPermissionAfter();
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.permission_location_denied), 1, permissions);
        }
    }

    public void showCustomProgressDialog(String msg) {
        // These dialog helpers delegate to the host BaseActivity and do nothing once the fragment
        // is detached or not added.
        if (mActivity != null && isAdded()) {
            mActivity.showCustomProgressDialog(msg);
        }
    }

    public void showCustomProgressDialog(String msg, int timeoutMillis) {
        if (mActivity != null && isAdded()) {
            mActivity.showCustomProgressDialog(msg, timeoutMillis);
        }
    }

    public void showCustomProgressDialog(String msg, int timeoutMillis, boolean isTimeoutTodo, String toDo) {
        if (mActivity != null && isAdded()) {
            mActivity.showCustomProgressDialog(msg, timeoutMillis, isTimeoutTodo, toDo);
        }
    }

    public void dismissCustomDialog() {
        if (mActivity != null && isAdded()) {
            mActivity.dismissCustomDialog();
        }
    }

    public void showSingleDialog(@Nullable CharSequence title, @Nullable CharSequence message, @Nullable CharSequence leftButtonName, @Nullable HikDialogFragment.OnClickListener listener) {
        if (mActivity != null && isAdded()) {
            mActivity.showSingleDialog(title, message, leftButtonName, listener);
        }
    }

    public void showDoubleDialog(@Nullable CharSequence title, @Nullable CharSequence message, @Nullable CharSequence leftButtonName, CharSequence rightButtonName, @Nullable HikDialogFragment.OnClickListener listener) {
        if (mActivity != null && isAdded()) {
            mActivity.showDoubleDialog(title, message, leftButtonName, rightButtonName, listener);
        }
    }

    /**
     * Toast气泡样式
     * @param context
     * @param msg
     */
    protected void showToastSuccess(Context context, String msg){
        // From Android 7.0 (N), the overlay toast needs draw-over-apps permission, and without it
        // a plain short Toast is shown instead. In every other case a SnackbarToast with the
        // success theme stays for 3000 ms.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            if(!Settings.canDrawOverlays(context)){
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }else{
                SnackbarToast.make(context, msg, 3000).setPromptThemBackground(Prompt.SUCCESS).show();
            }
        }else{
            SnackbarToast.make(context, msg, 3000).setPromptThemBackground(Prompt.SUCCESS).show();
        }

    }

    /**
     * Toast气泡样式
     * @param context
     * @param msg
     */
    protected void showToastFailure(Context context, String msg){
        // Same choice as showToastSuccess, with the error theme.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            if(!Settings.canDrawOverlays(context)){
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }else{
                SnackbarToast.make(context, msg, 3000).setPromptThemBackground(Prompt.ERROR).show();
            }
        }else{
            SnackbarToast.make(context, msg, 3000).setPromptThemBackground(Prompt.ERROR).show();
        }
    }

    /**
     * Toast气泡样式
     * @param context
     * @param msg
     */
    protected void showToastWarning(Context context, String msg){
        // Same choice as showToastSuccess, with the warning theme.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            if(!Settings.canDrawOverlays(context)){
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }else{
                SnackbarToast.make(context, msg, 3000).setPromptThemBackground(Prompt.WARNING).show();
            }
        }else{
            SnackbarToast.make(context, msg, 3000).setPromptThemBackground(Prompt.WARNING).show();
        }
    }

    /**
     * 本地照片分享气泡样式
     * @param context
     * @param path
     * @param msg
     */
    protected void showToastImageShare(Context context, final String path, String msg){

        // Without overlay permission on N and later, only the message is shown as a plain Toast,
        // with no thumbnail or share actions. Both other branches build the same share overlay.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            if(!Settings.canDrawOverlays(context)){
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }else{
                // Inflated with a null parent because the view goes into its own overlay window
                // through MyToast, not into this fragment's hierarchy.
                View myView = LayoutInflater.from(context).inflate(R.layout.fragment_third_party_platform_top_share, null);
                final RelativeLayout rlShare = (RelativeLayout) myView.findViewById(R.id.rl_share);
                TextView tvTitle = (TextView) myView.findViewById(R.id.tv_title);
                ImageView ivThumb = (ImageView) myView.findViewById(R.id.iv_thumb);
                final Button btnShare = (Button) myView.findViewById(R.id.btn_share);


                RequestOptions options = new RequestOptions();
                options
                        .centerCrop()
                        .placeholder(R.drawable.placeholder_image)
                        .fallback(R.drawable.placeholder_image);

                // Loads the thumbnail through the application context, so the request is not tied
                // to this fragment, and the placeholder shows while loading. path must be
                // non-null, since new File(null) throws NullPointerException.
                Glide.with(MyApplication.getAppContext())
                        .asBitmap()
                        .load(new File(path))
                        .apply(options)
                        .into(ivThumb);

                tvTitle.setText(msg);

                // Clicks do nothing unless GlobalConfiguration.sToastClickEnabled is set. Both
                // views are disabled before the viewer opens, so a second tap on either cannot
                // open it again; the row opens the image without sharing, the button with sharing.
                rlShare.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (GlobalConfiguration.sToastClickEnabled) {
                            HikLog.infoLog(TAG, "rlShare onClick");
                            btnShare.setEnabled(false);
                            rlShare.setEnabled(false);
                            loadLocalImages(path, false);
                        }
                    }
                });

                btnShare.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (GlobalConfiguration.sToastClickEnabled) {
                            HikLog.infoLog(TAG, "btnShare onClick");
                            btnShare.setEnabled(false);
                            rlShare.setEnabled(false);
                            loadLocalImages(path, true);
                        }
                    }
                });

                // mParams sets the window type, size and flags on the params before show uses
                // them, so this order must hold.
                MyToast myToast = new MyToast(context, myView);
                mParams(myToast.getWindowParams());
                myToast.show();
            }
        }else{
            // Before N no overlay check is made, and the same share overlay as above is built.
            View myView = LayoutInflater.from(context).inflate(R.layout.fragment_third_party_platform_top_share, null);
            final RelativeLayout rlShare = (RelativeLayout) myView.findViewById(R.id.rl_share);
            TextView tvTitle = (TextView) myView.findViewById(R.id.tv_title);
            ImageView ivThumb = (ImageView) myView.findViewById(R.id.iv_thumb);
            final Button btnShare = (Button) myView.findViewById(R.id.btn_share);

            RequestOptions options = new RequestOptions();
            options
                    .centerCrop()
                    .placeholder(R.drawable.placeholder_image)
                    .fallback(R.drawable.placeholder_image);

            Glide.with(MyApplication.getAppContext())
                    .asBitmap()
                    .load(new File(path))
                    .apply(options)
                    .into(ivThumb);

            tvTitle.setText(msg);

            rlShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (GlobalConfiguration.sToastClickEnabled) {
                        HikLog.infoLog(TAG, "rlShare onClick");
                        btnShare.setEnabled(false);
                        rlShare.setEnabled(false);
                        loadLocalImages(path, false);
                    }
                }
            });

            btnShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (GlobalConfiguration.sToastClickEnabled) {
                        HikLog.infoLog(TAG, "btnShare onClick");
                        btnShare.setEnabled(false);
                        rlShare.setEnabled(false);
                        loadLocalImages(path, true);
                    }
                }
            });

            MyToast myToast = new MyToast(context, myView);
            mParams(myToast.getWindowParams());
            myToast.show();
        }
    }

    /**
     * 本地视频分享气泡样式
     * @param context
     * @param path
     * @param msg
     */
    protected void showToastVideoShare(Context context, final String path, String msg, String videoStartTime){
        // Video version of showToastImageShare: the row opens the player and the button goes to
        // showSharePopup. Unlike the image version, these clicks are not gated by
        // sToastClickEnabled.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            if(!Settings.canDrawOverlays(context)){
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }else{
                View myView = LayoutInflater.from(context).inflate(R.layout.fragment_third_party_platform_top_share, null);
                final RelativeLayout rlShare = (RelativeLayout) myView.findViewById(R.id.rl_share);
                TextView tvTitle = (TextView) myView.findViewById(R.id.tv_title);
                ImageView ivThumb = (ImageView) myView.findViewById(R.id.iv_thumb);
                final Button btnShare = (Button) myView.findViewById(R.id.btn_share);

                RequestOptions options = new RequestOptions();
                options
                        .centerCrop()
                        .placeholder(R.drawable.placeholder_image)
                        .fallback(R.drawable.placeholder_image);

                Glide.with(MyApplication.getAppContext())
                        .asBitmap()
                        .load(new File(path))
                        .apply(options)
                        .into(ivThumb);

                tvTitle.setText(msg);

                rlShare.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Disabling both views first makes the overlay act on only one tap.
                        btnShare.setEnabled(false);
                        rlShare.setEnabled(false);
                        loadLocalVideos(path);
                    }
                });

                btnShare.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        btnShare.setEnabled(false);
                        rlShare.setEnabled(false);
                        showSharePopup(path);
                    }
                });

                MyToast myToast = new MyToast(context, myView);
                mParams(myToast.getWindowParams());
                myToast.show();
            }
        }else{
            // Before N the same video share overlay is built without an overlay-permission check.
            View myView = LayoutInflater.from(context).inflate(R.layout.fragment_third_party_platform_top_share, null);
            final RelativeLayout rlShare = (RelativeLayout) myView.findViewById(R.id.rl_share);
            TextView tvTitle = (TextView) myView.findViewById(R.id.tv_title);
            ImageView ivThumb = (ImageView) myView.findViewById(R.id.iv_thumb);
            final Button btnShare = (Button) myView.findViewById(R.id.btn_share);

            RequestOptions options = new RequestOptions();
            options
                    .centerCrop()
                    .placeholder(R.drawable.placeholder_image)
                    .fallback(R.drawable.placeholder_image);

            Glide.with(MyApplication.getAppContext())
                    .asBitmap()
                    .load(new File(path))
                    .apply(options)
                    .into(ivThumb);

            tvTitle.setText(msg);

            rlShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    btnShare.setEnabled(false);
                    rlShare.setEnabled(false);
                    loadLocalVideos(path);
                }
            });

            btnShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    btnShare.setEnabled(false);
                    rlShare.setEnabled(false);
                    showSharePopup(path);
                }
            });

            MyToast myToast = new MyToast(context, myView);
            mParams(myToast.getWindowParams());
            myToast.show();
        }
    }

    protected void checkStoragePermissionAfter() {

    }

    protected void checkStoragePermissionDenied() {

    }

    protected void checkLocationPermissionAfter() {

    }

    protected void checkLocationPermissionDenied() {

    }

    /**
     * Does nothing while a loading fragment is already showing, so repeated calls neither stack
     * dialogs nor restart the 30-second countdown.
     */
    protected void showLoading(String msg) {
        //显示Loading
        if (mLoadingFragment == null) {
            mLoadingFragment = LoadingFragment.obtain();
            mLoadingFragment.showLoading(getChildFragmentManager(), msg);
            // Ticks every 1000 ms, but onTick is empty; only onFinish has an effect.
            mLoadingTimer = new CountDownTimer(mLoadingTimeoutMillis, 1000) {
                @Override
                public void onTick(long l) {

                }

                @Override
                public void onFinish() {
                    // Dismissing first clears mLoadingFragment and mLoadingTimer, so a hook called
                    // below may start showLoading again.
                    dismissLoading();
                    // When the hint matches the device Wi‑Fi SSID, a connect hint is shown,
                    // sWiFiConnectedFromApp is cleared and the system Wi‑Fi settings open; neither
                    // timeout hook runs in that case.
                    if (NetworkUtil.isDeviceWifiSSID(mLoadingTimeoutHint)) {
                        Toast.makeText(mActivity, getString(R.string.system_wifi_connect_hint, mLoadingTimeoutHint), Toast.LENGTH_SHORT).show();
                        GlobalConfiguration.sWiFiConnectedFromApp = false;
                        startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                    } else {
                        // Otherwise a non-empty hint becomes a failure toast, and then
                        // isLoadingTimeoutToDisconnect picks which hook runs.
                        if (!TextUtils.isEmpty(mLoadingTimeoutHint)) {
                            showToastFailure(mActivity, mLoadingTimeoutHint);
                        }
                        if (isLoadingTimeoutToDisconnect) {
                            HikLog.infoLog(TAG, "loading timeout onWifiDisconnected");
                            onWifiDisconnected();
                        } else {
                            HikLog.infoLog(TAG, "loading timeout onLoadingTimeout");
                            onLoadingTimeout();
                        }

                    }
                }
            };
            mLoadingTimer.start();
        }
    }

    protected void dismissLoading() {
        try {
            // dismissAllowingStateLoss lets this run after the host has saved its state without
            // throwing. The try logs anything else the fragment manager throws, so the timer
            // cleanup below still runs.
            if (mLoadingFragment != null && getChildFragmentManager() != null) {
                mLoadingFragment.dismissAllowingStateLoss();
                mLoadingFragment = null;
            }
        } catch (Exception e) {
            HikLog.errorLog(TAG, e.getMessage());
        }
        // Cancelling the timer keeps onFinish from firing after a manual dismiss.
        if (mLoadingTimer != null) {
            mLoadingTimer.cancel();
            mLoadingTimer = null;
        }
    }

    /**
     * Returns true only for a non-empty JSON reply whose rval is 0. fastjson getIntValue returns 0
     * for a missing key, so a reply without rval also passes. Every false path first dismisses the
     * progress dialog.
     */
    protected boolean preHandleMessage(String message) {
        if (TextUtils.isEmpty(message)) {
            dismissCustomDialog();
            showToastFailure(mActivity, "Message is null!");
            return false;

        } else {
            try {
                JSONObject jsonObject = JSON.parseObject(message);
                int rval = jsonObject.getIntValue("rval");
                // Example: {"rval":-4} dismisses the dialog, shows the text ErrorCodesUtil gives
                // for -4, and returns false.
                if (rval != 0) {
                    dismissCustomDialog();
                    showToastFailure(mActivity, ErrorCodesUtil.getAmbaErrorMsg(rval, mActivity));
                    return false;
                }
                return true;
            } catch (Exception e) {
                dismissCustomDialog();
                return false;
            }
        }
    }

    /**
     * Compares the exact runtime class, so a subclass of clazz does not match, and the fragment
     * must also be added.
     */
    protected boolean isChildFragmentAlive(Fragment fragment, Class clazz) {
        return fragment != null && fragment.getClass() == clazz && fragment.isAdded();
    }

    protected boolean isParentFragmentAlive(Fragment fragment, Class clazz) {
        // Unlike isChildFragmentAlive, this also needs the fragment to be a BaseFragment whose
        // host is neither finishing nor destroyed.
        return fragment != null && fragment.getClass() == clazz && fragment instanceof BaseFragment && ((BaseFragment) fragment).isAlive();
    }

    protected boolean isParentActivityAlive(Activity activity, Class clazz) {
        // Same API 17 split as isAlive, and the activity's exact class must equal clazz.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return activity != null && !activity.isDestroyed() && !activity.isFinishing() && activity.getClass() == clazz;
        } else {
            return activity != null && !activity.isFinishing() && activity.getClass() == clazz;
        }
    }

    protected void autoLogin(final AutoLoginListener loginListener) {
        // Logs in again asynchronously with the session saved in preferences, using the stored
        // getui_id (default empty) as the notification id.
        Session session = PreferencesUtils.readSession(mActivity);
        String getuiId = PreferencesUtils.getString(mActivity, "getui_id", "");

        Users.connections().toLoginByPrevious()
                .previous(session)
                .notificationId(Id.of(getuiId))
                .asAccessor()
                .access(new Accessor.Callback<SessionByPreviousCreation.Result>() {
                    @Override
                    public void onResult(@NonNull SessionByPreviousCreation.Result result) {
                        // A result that arrives after the fragment is no longer added is dropped:
                        // the new session is not saved and the listener is not called. Otherwise
                        // the session, the auto_login flag and the username under mobile_num are
                        // stored before the listener hears of success.
                        if (BaseFragment.this.isAdded()) {
                            Session newSession = result.getSession();
                            PreferencesUtils.writeSession(mActivity, newSession);
                            PreferencesUtils.putBoolean(mActivity, "auto_login", true);
                            PreferencesUtils.putString(mActivity, "mobile_num", newSession.getUsername());
                            if (loginListener != null) {
                                loginListener.onAutoLoginSuccess();
                            }
                        }
                    }

                    @Override
                    public void onException(@NonNull Exception exception) {
                        // Failure is reported only while added, and a null listener is allowed on
                        // both paths.
                        if (BaseFragment.this.isAdded()) {
                            if (loginListener != null) {
                                loginListener.onAutoLoginFailure();
                            }
                        }
                    }
                });
    }

    private void showSharePopup(@NonNull String path) {
        // Records an A_share analytics event with metia_type 1. It then shares directly, unless
        // the phone is still on the device Wi‑Fi, in which case the user is first asked to
        // disconnect.
        HashMap<String, String> map = new HashMap<>();
        map.put("metia_type", "1"); //视频
        MobclickAgent.onEvent(getContext(), "A_share", map);
        if (NetworkUtil.isDeviceWifiConnected(getContext())) {
            showDisconnectDialog(path);

        } else {
            showSystemShareIntent(path);
        }
    }

    //弹窗提示用户先断开wifi
    private void showDisconnectDialog(@NonNull final String path) {
        //SDK_INT 不会达到 100，因此总是使用旧的提示文案
        String disconnectInfo;
        if (Build.VERSION.SDK_INT >= 100) {
            disconnectInfo = getString(R.string.share_to_disconnect_device_new);
        } else {
            disconnectInfo = getString(R.string.share_to_disconnect_device);
        }

        // Continue drops the current Wi‑Fi network before opening the share chooser, while cancel
        // only closes the dialog.
        showDoubleDialog(getString(R.string.dialog_title_sure), disconnectInfo,
                getString(R.string.btn_continue),
                getString(R.string.cancel), new HikDialogFragment.OnClickListener() {
                    @Override
                    public void onClick(HikDialogFragment dialog, int id) {
                        if (id == ID_BTN_POSITIVE) {
                            WifiManagerHelper.getInstance().disableCurrentNetwork();
                            showSystemShareIntent(path);
                            dialog.dismiss();
                        } else if (id == ID_BTN_NEGATIVE) {
                            dialog.dismiss();
                        }
                    }
                });
    }

    private void showSystemShareIntent(@NonNull String path) {
        Uri uri;
        // If FileUtil gives no Uri for the file, only an error is logged and no chooser opens.
        uri = FileUtil.getFileUri(getContext(), new File(path));
        if (null != uri) {
            HikLog.infoLog(TAG, "video uri = " + uri.toString());
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.setType("video/mp4");
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            // setFlags replaces all flags, so the read-grant flag has to be added after it; it
            // lets the receiving app read the Uri.
            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(shareIntent, getString(R.string.third_party_share_fragment_title)));
        } else {
            HikLog.errorLog(TAG, "video uri = null");
        }
    }

    /**
     * 配置toast window params
     * 8.0以上使用 TYPE_APPLICATION_OVERLAY
     * 7.0以上使用 TYPE_PHONE
     * 7.0以前使用 TYPE_TOAST
     */
    private void mParams(WindowManager.LayoutParams myParams){
        // Full width and content height, placed at x 0 and y 0 below.
        myParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        myParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            myParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            myParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }else {
            myParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        }
        // FLAG_NOT_FOCUSABLE keeps key input with the window underneath while the overlay shows.
        myParams.flags =
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                        WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                        WindowManager.LayoutParams.FLAG_FULLSCREEN;

        myParams.format = PixelFormat.TRANSPARENT;
        myParams.windowAnimations = R.style.ToastAnimation;
        myParams.x = 0; //Toast位置
        myParams.y = 0;
    }
}
