/*
 * Shows a progress dialog that the user cannot cancel while a firmware package from the local
 * firmware catalog is sent to the connected device and installed. onViewCreated reads the upgrade
 * URL argument and calls updateFirmware. That method picks one of four upload routes by device
 * type and playback protocol, and each route does its network work on a new thread. Install
 * progress and the final result arrive in one of two ways: new-protocol notifications through
 * onNotificationArrive, or legacy subscription messages through receiverMessage and the handler.
 * Both end in receivedUpgradeProgress or receivedUpgradeResult. The listener registered in
 * onCreateView is removed in onDestroyView, which also stops the timer that drives simulated
 * progress for one device type.
 */
package com.hikvision.automobile.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.calverel.library.CalverelApi;
import com.calverel.library.api.SystemApi;
import com.calverel.library.listener.CalverelResponseListener;
import com.calverel.library.listener.NotificationListener;
import com.calverel.library.model.NotificationModel;
import com.calverel.library.model.bo.BaseBO;
import com.hikvision.automobile.R;
import com.hikvision.automobile.constant.GlobalConfiguration;
import com.hikvision.automobile.listener.AmbaListener;
import com.hikvision.automobile.listener.UploadFileCallBack;
import com.hikvision.automobile.model.NotificationJson;
import com.hikvision.automobile.utils.AmbaUtil;
import com.hikvision.automobile.utils.ErrorCodesUtil;
import com.hikvision.automobile.utils.FileUtil;
import com.hikvision.automobile.utils.FirmwareUtil;
import com.hikvision.automobile.utils.HikLog;
import com.hikvision.automobile.utils.NetworkUtil;
import com.hikvision.automobile.utils.StringUtil;
import com.calverel.library.util.WeakReferenceHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.FileEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * The three interfaces let the fragment take handler messages, legacy device notifications and
 * new-protocol notifications. handleMessage is where events from timer and listener callbacks
 * become UI updates, and it drops them once the fragment is no longer added.
 */
public class FirmwareUploadingDialogFragment extends AbsDialogFragment implements WeakReferenceHandler.IHandler, AmbaListener, NotificationListener {

    /**
     * Argument key whose value is read in onViewCreated and used only by the G2 socket upload as
     * its destination.
     */
    public static final String PARAM_UPGRADE_URL = "param_upgrade_url";
    public static final String TAG = FirmwareUploadingDialogFragment.class.getSimpleName();

    private TextView mTvUpdateInfo;
    private TextView mTvUpdateState;
    private TextView mTvUpdateValue;
    private ProgressBar mProgressBar;
    private String mUpgradeUrl;

    /**
     * Both the timer task and receiverMessage post to this handler, so their UI work runs in
     * handleMessage rather than on the posting thread.
     */
    private final WeakReferenceHandler<FirmwareUploadingDialogFragment> mHandler = new WeakReferenceHandler<>(this);
    /**
     * The Message what-value for simulated progress; it shares the handleMessage switch with
     * legacy notification id 7, so the two values must stay distinct.
     */
    private final int MSG_UPDATE_PROGRESS = 999;//flag of updating progress value
    /**
     * Counts timer ticks since startTimerTask reset it to 0; handleMessage shows it only while it
     * is at most 99, so this path never fills the bar to 100.
     */
    private int mFakeProgress;//fake progress 1~99 for F1/Pro,because no upgrade notification return
    /**
     * The value returned by addNotificationListener, kept so onDestroyView can remove the same
     * listener.
     */
    private int mNotificationListenerIndex;//index of NotificationListener
    /**
     * The timer and its task are created together in startTimerTask, and both are cancelled and
     * nulled in stopTimerTask.
     */
    private Timer mTimer;//timer for fake upgrade progress
    private TimerTask mTask;//task for fake upgrade progress

    @Nullable
    @Override
    public View onCreateView(@Nullable View convertView, LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With cancel turned off, outside touches ignored and BACK consumed, the dialog closes
        // only through the dismiss calls in this class.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true for BACK consumes the key; every other key returns false and
                // passes on.
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
        View view = inflater.inflate(R.layout.dialog_update, null);
        mTvUpdateInfo = (TextView) view.findViewById(R.id.tv_info);
        mTvUpdateState = (TextView) view.findViewById(R.id.tv_state);
        mTvUpdateValue = (TextView) view.findViewById(R.id.tv_value);
        mProgressBar = (ProgressBar) view.findViewById(R.id.progress_update);

        // A max of 100 lets percentage values go straight into setProgress.
        mProgressBar.setMax(100);

        // onDestroyView checks the same flag to decide which listener to remove, so registration
        // and removal stay paired only if isNewProtocol gives the same answer both times.
        if (CalverelApi.getInstance().isNewProtocol()) {
            mNotificationListenerIndex = CalverelApi.getInstance().addNotificationListener(this);
        } else {
            addSubscribeList();
        }
        return view;
    }

    /**
     * Registers under TAG for legacy notification id 7. AmbaUtil then calls receiverMessage, and
     * onDestroyView removes the registration by the same TAG.
     */
    private void addSubscribeList() {
        List<Integer> subscribeList = new ArrayList<>();
        //upgrade notification
        subscribeList.add(7);
        AmbaUtil.getInstance().registerAmbaListener(TAG, subscribeList, this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The fragment must be created with an arguments Bundle; getArguments() returns null
        // otherwise and this call would throw.
        mUpgradeUrl = getArguments().getString(PARAM_UPGRADE_URL);
        // onCreateView has already registered the notification listener by this point, so device
        // notifications sent in reply to this upload have a receiver.
        updateFirmware();
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null && null != dialog.getWindow()) {
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            // The width is set to 75% of the screen width, e.g. 1080 px gives 810 px, and the
            // height wraps its content. This is done in onStart because the dialog window exists
            // by then.
            dialog.getWindow().setLayout((int) (dm.widthPixels * 0.75), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops further MSG_UPDATE_PROGRESS ticks once the views are gone.
        stopTimerTask();
        if (CalverelApi.getInstance().isNewProtocol()) {
            CalverelApi.getInstance().removeNotificationListener(mNotificationListenerIndex);
        } else {
            AmbaUtil.getInstance().removeAmbaListener(TAG);
        }
    }

    public void updateFirmware() {
        // The package path is the catalog, then a subfolder named by getFolderName(catalog), then
        // digicap.dav.
        String catalog = FirmwareUtil.getInstance(mActivity).getFirmwareLocalCatalog();
        String newVersionName = FileUtil.getFolderName(catalog);
        String localPath = catalog + File.separator + newVersionName + File.separator + "digicap.dav";
        HikLog.infoLog(TAG, "localPath = " + localPath);
        updateFirmware(localPath);
    }

    //upload to device
    private void updateFirmware(String packagePath) {
        // C4 is checked first, then F1/Pro. For all other devices, a playback protocol of 0
        // selects the HTTP upload and any other value selects the socket upload to mUpgradeUrl.
        if (FirmwareUtil.isC4Device()) {
            uploadFirmwareForC4(packagePath);
        } else if (FirmwareUtil.isF1ProDevice()) {
            uploadFirmwareForF1Pro(packagePath);
        } else {
            if (GlobalConfiguration.sPlaybackProtocol == 0) {//F
                uploadFirmwareForFDevice(packagePath);
            } else {//G2
                uploadFirmwareForG2(packagePath);
            }
        }
    }

    /**
     * Resets the counter and schedules a tick with no delay and then every 1800 ms. The first tick
     * gives 1%, and tick k comes at (k-1)×1.8 s, so 99% is shown after 176.4 s.
     */
    private void startTimerTask() {
        mFakeProgress = 0;
        mTimer = new Timer();
        mTask = new TimerTask() {
            @Override
            public void run() {
                Message message = Message.obtain();
                message.what = MSG_UPDATE_PROGRESS;
                mHandler.sendMessage(message);
            }
        };
        mTimer.schedule(mTask, 0, 1800);
    }

    /**
     * Each reference is checked before it is cancelled, so calling this when no timer was started
     * does nothing.
     */
    private void stopTimerTask() {
        if (null != mTask) {
            mTask.cancel();
            mTask = null;
        }
        if (null != mTimer) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    /**
     * The timer starts before the upload thread, so the bar moves on time alone. The upload
     * callbacks take no action, so this route closes only through the notification cases in
     * handleMessage or onNotificationArrive.
     */
    private void uploadFirmwareForF1Pro(final String packagePath) {
        startTimerTask();
        new Thread(new Runnable() {
            @Override
            public void run() {
                NetworkUtil.uploadFileViaHttp(mActivity, packagePath, "http://192.168.42.1/SMCAR/UPGRADE", new UploadFileCallBack() {
                    @Override
                    public void onUploading(long current, long total) {

                    }

                    @Override
                    public void onSuccess(String result) {

                    }

                    @Override
                    public void onFailure(String result) {

                    }
                });
            }
        }).start();
    }

    /**
     * The package is sent over HTTP; transfer progress is shown as it goes, and only a failure
     * ends the dialog from this route.
     */
    private void uploadFirmwareForFDevice(final String packagePath) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                NetworkUtil.uploadFileViaHttp(mActivity, packagePath, "http://192.168.42.1/SMCAR/UPGRADE", new UploadFileCallBack() {
                    @Override
                    public void onUploading(final long current, final long total) {
                        // Checked before posting and again inside the runnable, because the
                        // fragment can detach between the post and the run.
                        if (!isAdded() || mActivity == null) {
                            return;
                        }
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Float division keeps the fraction, e.g. current 512 of total
                                // 2048 gives 0.25 × 100 = 25; integer division would give 0 until
                                // the end.
                                int result = (int) (current / (float) total * 100.0F);
                                HikLog.infoLog(TAG, String.valueOf(result) + "%");

                                if (isAdded()) {
                                    updateDialogInfo(getString(R.string.update_now),
                                            getString(R.string.transport_firm), result, false);
                                }
                            }
                        });
                    }

                    // A finished transfer leaves the dialog open, and install progress and closing
                    // then come from device notifications.
                    @Override
                    public void onSuccess(final String result) {
                        if (!isAdded()) {
                            return;
                        }
                    }

                    @Override
                    public void onFailure(final String result) {
                        // A failed upload shows the failure state, a toast, and closes the dialog.
                        if (!isAdded() || mActivity == null) {
                            return;
                        }
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                HikLog.infoLog(TAG, "update failed " + result);
                                if (isAdded()) {
                                    updateDialogInfo(getString(R.string.upload_failed), "", 0, true);

                                    mActivity.showToastFailure(mActivity, getString(R.string.upgrade_fail));
                                    dismiss();
                                }
                            }
                        });
                    }
                });
            }
        }).start();
    }

    /**
     * Same flow as the F-device route, but the file goes over a socket to the URL passed in the
     * fragment arguments.
     */
    private void uploadFirmwareForG2(final String packagePath) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                NetworkUtil.uploadFileViaSocket(mActivity, packagePath, mUpgradeUrl, new UploadFileCallBack() {
                    @Override
                    public void onUploading(final long current, final long total) {
                        if (!isAdded() || mActivity == null) {
                            return;
                        }
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                int result = (int) (current / (float) total * 100.0F);
                                HikLog.infoLog(TAG, String.valueOf(result) + "%");

                                if (isAdded()) {
                                    updateDialogInfo(getString(R.string.update_now),
                                            getString(R.string.transport_firm), result, false);
                                }
                            }
                        });
                    }

                    @Override
                    public void onSuccess(final String result) {
                        if (!isAdded()) {
                            return;
                        }
                    }

                    @Override
                    public void onFailure(final String result) {
                        if (!isAdded() || mActivity == null) {
                            return;
                        }
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                HikLog.infoLog(TAG, "update failed " + result);
                                if (isAdded()) {
                                    updateDialogInfo(getString(R.string.upload_failed), "", 0, true);

                                    mActivity.showToastFailure(mActivity, getString(R.string.upgrade_fail));
                                    dismiss();
                                }
                            }
                        });
                    }
                });
            }
        }).start();
    }

    //update UI
    private void updateDialogInfo(String info, String content, int progress, boolean isDismiss) {
        // Touches views, so callers reach it only on the UI thread, through runOnUiThread or the
        // handler. The same progress value sets both the percent text and the bar, and isDismiss
        // closes the dialog only while it is still added.
        mTvUpdateInfo.setText(info);
        mTvUpdateState.setText(content);
        mTvUpdateValue.setText(getString(R.string.progress_number_with_percent, progress));
        mProgressBar.setProgress(progress);
        if (isAdded() && isDismiss) {
            dismiss();
        }
    }

    //C4 shows no progress, only the title
    public void updateDialogInfoForC4() {
        // INVISIBLE keeps the state line's space in the layout, while GONE removes the value text
        // and bar entirely.
        mTvUpdateInfo.setText(getString(R.string.update_now));
        mTvUpdateState.setVisibility(View.INVISIBLE);
        mTvUpdateValue.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.GONE);
    }

    //upgrade notification listener,get upgrade progress
    @Override
    public void receiverMessage(int msgID, String msg) {
        // Packs the id and JSON text into a Message so the work runs in handleMessage and not on
        // the caller's thread.
        Message message = Message.obtain();
        message.what = msgID;
        message.obj = msg;
        mHandler.sendMessage(message);
    }

    @Override
    public void handleMessage(@NonNull Message message) {
        // getString and dismiss need an attached fragment, so messages that arrive after detaching
        // are dropped.
        if (!isAdded()) {
            return;
        }
        final int msgID = message.what;
        // A null payload becomes an empty string before JSON parsing.
        final String msg = message.obj == null ? "" : message.obj.toString();
        switch (msgID) {
            //upgrade notification received, AmbaListener
            case 7:
                // Legacy types are handled as follows: upgrade_status is progress, app_upgrade is
                // the result (false selects legacy error texts), system_reboot closes the dialog,
                // upgrade_file closes it after an error, and system with param reboot finishes the
                // activity.
                NotificationJson notificationJson = AmbaUtil.getNotificationJSON(msg);
                String type = notificationJson.getType();
                if ("upgrade_status".equalsIgnoreCase(type)) {
                    receivedUpgradeProgress(notificationJson.getParam());
                } else if ("app_upgrade".equalsIgnoreCase(type)) {
                    receivedUpgradeResult(notificationJson.getParam(), false);
                } else if ("system_reboot".equalsIgnoreCase(type)) {
                    if (isAdded()) {
                        dismiss();
                    }
                } else if ("upgrade_file".equalsIgnoreCase(type)) {
                    mActivity.showToastFailure(mActivity, getString(R.string.upgrade_file_err));
                    // Deleting the local package means the rejected file is not picked up again by
                    // updateFirmware.
                    FirmwareUtil.getInstance(mActivity).deleteFirmware();
                    if (isAdded()) {
                        dismiss();
                    }
                } else if ("system".equalsIgnoreCase(notificationJson.getType())) {
                    HikLog.infoLog(TAG, "upgrade : " + notificationJson.getParam());
                    if ("reboot".equalsIgnoreCase(notificationJson.getParam()) && !mActivity.isFinishing()) {
                        //reboot for upgrade success finish current activity
                        mActivity.finish();
                    }
                }
                break;
            case MSG_UPDATE_PROGRESS:
                //fake progress 1%-99% for F1/Pro,because no upgrade notification return
                mFakeProgress++;
                HikLog.infoLog("httpUtils", "F1/Pro = " + mFakeProgress);
                if (mFakeProgress <= 99) {
                    updateDialogInfo(getString(R.string.update_now),
                            getString(R.string.install_firm), mFakeProgress, false);
                }
                break;
            default:
                break;
        }
    }

    public void saveDeviceInfoToSP(String firmName, String version, String language) {
        // Called only on a successful upgrade result; the three values are stored in the private
        // deviceInfo preferences, and apply() writes them in the background.
        SharedPreferences sp = mActivity.getSharedPreferences("deviceInfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("firmName", firmName);
        editor.putString("firmVersion", version);
        editor.putString("firmLanguage", language);
        editor.apply();
        HikLog.infoLog(TAG, "Save device info: " + firmName + " / " + version + " / " + language);
    }


    /**
     * This path shows only a title, with no progress. The whole file is sent as one octet-stream
     * POST with a 6000 ms connection timeout. A missing file is only logged, while a failed upload
     * shows a failure notice and closes the dialog.
     */
    private void uploadFirmwareForC4(final String packagePath) {
        // The C4 layout is set on the calling thread before the upload thread starts.
        updateDialogInfoForC4();
        new Thread(new Runnable() {
            @Override
            public void run() {
                HikLog.infoLog(TAG, packagePath);
                final File file = new File(packagePath);
                if (file.exists()) {
                    HttpClient httpclient = new DefaultHttpClient();
                    try {
                        // The HTTP/1.1 version and the 6000 ms connection timeout go on the client
                        // parameters, so they only need to be set before execute.
                        httpclient.getParams().setParameter("http.protocol.version", HttpVersion.HTTP_1_1);
                        HttpPost httppost = new HttpPost("http://192.168.42.1/?custom=1&cmd=5001&par=0");
                        httpclient.getParams().setParameter("http.connection.timeout", 6000);
                        FileEntity fileEntity = new FileEntity(file, "application/octet-stream");
                        httppost.setEntity(fileEntity);
                        HikLog.infoLog(TAG, "start upload");
                        HttpResponse response = httpclient.execute(httppost);
                        // Any response that arrives without an exception counts as a finished
                        // upload; the body is only logged.
                        HttpEntity resEntityGet = response.getEntity();
                        if (resEntityGet != null) {
                            HikLog.infoLog(TAG, EntityUtils.toString(resEntityGet, "UTF-8"));
                        }
                        HikLog.infoLog(TAG, "upload finish");

                        if (mActivity == null) {
                            return;
                        }
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (isAdded()) {
                                    dismiss();
                                }
                                //reboot the device after upload
                                if (CalverelApi.getInstance().isNewProtocol()) {
                                    rebootSystem();
                                } else {
                                    AmbaUtil.getInstance().sendRequest(32, null, null);
                                }
                            }
                        });
                    } catch (Exception e) {
                        // Every exception from building or running the request, including a
                        // connection timeout, lands here.
                        HikLog.errorLog(TAG, e.getMessage());
                        HikLog.errorLog(TAG, "send file error");
                        if (mActivity != null) {
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (isAdded()) {
                                        mActivity.showToastFailure(mActivity, getString(R.string.upgrade_fail));
                                        dismiss();
                                    }
                                }
                            });
                        }
                    } finally {
                        // Runs after both success and failure, releasing the client's connections.
                        httpclient.getConnectionManager().shutdown();
                    }
                } else {
                    HikLog.errorLog(TAG, "file not exist");
                }
            }
        }).start();
    }

    private void rebootSystem() {
        // Both outcomes are ignored, because the dialog was already dismissed before the reboot
        // was sent.
        SystemApi.rebootSystem(new CalverelResponseListener<BaseBO>() {
            @Override
            public void onCalverelResponseSuccess(BaseBO baseBO) {
                //Do nothing
            }

            @Override
            public void onCalverelResponseFailure(BaseBO baseBO) {
                //Do nothing
            }
        });
    }

    @Override
    public void onNotificationArrive(NotificationModel notificationModel) {
        JSONArray paramArr ;
        try {
            // The notification param must be a JSON array; a parse failure is logged and the
            // notification is ignored.
            paramArr = JSONArray.parseArray(notificationModel.getParam());
        } catch (Exception e) {
            HikLog.errorLog(TAG, e.getMessage());
            return;
        }
        if ("upgradeStatus".equalsIgnoreCase(notificationModel.getType())) {
            // {"upgradeStatus": {"status": 15} }
            for (int i = 0; i < paramArr.size(); i++) {
                if (paramArr.getJSONObject(i).containsKey("status")) {
                    int progress = paramArr.getJSONObject(i).getInteger("status");
                    receivedUpgradeProgress(String.valueOf(progress));
                }
            }
        } else if ("appUpgrade".equalsIgnoreCase(notificationModel.getType())) {
            // {"appUpgrade": {"result": 0} }
            for (int i = 0; i < paramArr.size(); i++) {
                if (paramArr.getJSONObject(i).containsKey("result")) {
                    int result = paramArr.getJSONObject(i).getInteger("result");
                    // Result 0 is mapped to "success" so the legacy and new paths share one check
                    // in receivedUpgradeResult; any other code, e.g. 3, is passed as "3" for
                    // error-text lookup.
                    receivedUpgradeResult(result == 0 ? "success" : String.valueOf(result), true);
                }
            }
        }
    }

    /**
     * dispatch received upgrade progress
     */
    private void receivedUpgradeProgress(String upgradeProgress){
        HikLog.infoLog(TAG, "upgradeProgress:" + upgradeProgress);
        // Non-integer text is ignored, and so is F1/Pro, whose bar is driven only by the timer.
        if (StringUtil.isInteger(upgradeProgress) && !FirmwareUtil.isF1ProDevice()) {
            updateDialogInfo(getString(R.string.update_now),
                    getString(R.string.install_firm), Integer.parseInt(upgradeProgress), false);
        }
    }

    /**
     * dispatch received upgrade result
     */
    private void receivedUpgradeResult(String upgradeResult, boolean isNewProtocol){
        HikLog.infoLog(TAG, "upgrade : " + upgradeResult);
        // The comparison ignores case, and any other text is treated as an error code.
        boolean success = "success".equalsIgnoreCase(upgradeResult);
        if (success) {
            String mFirmVersion = FirmwareUtil.getInstance(mActivity).getNewFirmVersion();
            String mFirmName = FirmwareUtil.getInstance(mActivity).getFirmName();
            String mFirmLanguage = FirmwareUtil.getInstance(mActivity).getFirmLanguage();
            // The new firmware name, version and language are saved before the success toast is
            // shown.
            saveDeviceInfoToSP(mFirmName, mFirmVersion, mFirmLanguage);
            mActivity.showToastSuccess(mActivity, getString(R.string.upgrade_success));
            if (isAdded()) {
                dismiss();
            }
        } else {
            String toastMsg ;
            if (isNewProtocol) {
                // New-protocol codes and legacy codes are turned into messages by different
                // ErrorCodesUtil lookups.
                toastMsg = ErrorCodesUtil.getUpgradeErrorMsg(getResources(), upgradeResult);
            } else {
                toastMsg = ErrorCodesUtil.getUpgradeErr(getResources(), upgradeResult);
            }
            mActivity.showToastFailure(mActivity, toastMsg);
            if (isAdded()) {
                dismiss();
            }
        }
    }

}
