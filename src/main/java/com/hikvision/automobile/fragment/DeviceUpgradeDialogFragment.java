/*
 * Runs a camera firmware upgrade as a dialog that cannot be cancelled and shows four step icons.
 * Once the view exists, it either reuses a firmware file that is already there and verified, or
 * deletes any old one and downloads a fresh copy, then checks its MD5. The
 * INetworkChangeOnAvailable callbacks move the flow on: cellular starts the download and wifi
 * starts the upload, which takes one of three routes chosen by device type and protocol. The
 * device then reports progress and the final result, either as CalverelApi notifications (new
 * protocol) or as AmbaUtil messages passed through a weak-reference handler (old protocol). A
 * successful result stores the new firmware details in shared preferences and enables the confirm
 * button, while any failure shows a toast and dismisses the dialog.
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
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONArray;
import com.calverel.library.CalverelApi;
import com.calverel.library.api.SystemApi;
import com.calverel.library.constant.CalverelConstants;
import com.calverel.library.api.SystemSettingApi;
import com.calverel.library.listener.CalverelResponseListener;
import com.calverel.library.listener.NotificationListener;
import com.calverel.library.model.NotificationModel;
import com.calverel.library.model.bo.BaseBO;
import com.calverel.library.model.bo.GetUpgradePathBO;
import com.calverel.library.model.dto.UpgradeDTO;
import com.hikvision.automobile.R;
import com.hikvision.automobile.constant.GlobalConfiguration;
import com.hikvision.automobile.interfaces.INetworkChangeOnAvailable;
import com.hikvision.automobile.listener.AmbaListener;
import com.hikvision.automobile.listener.UploadFileCallBack;
import com.hikvision.automobile.model.NotificationJson;
import com.hikvision.automobile.utils.AmbaUtil;
import com.hikvision.automobile.utils.ErrorCodesUtil;
import com.hikvision.automobile.utils.FileUtil;
import com.hikvision.automobile.utils.FirmwareUtil;
import com.hikvision.automobile.utils.HikLog;
import com.hikvision.automobile.utils.NetworkUtil;
import com.calverel.library.util.WeakReferenceHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 设备更新
 */
public class DeviceUpgradeDialogFragment extends AbsDialogFragment implements INetworkChangeOnAvailable, AmbaListener,
        NotificationListener, WeakReferenceHandler.IHandler {

    /**
     * Argument keys read in onViewCreated and onCellularAvailable; the caller supplies them in the
     * fragment's arguments Bundle.
     */
    public static final String PARAM_FIRMWARE_URL = "param_firmware_url";
    public static final String PARAM_FIRMWARE_PATH = "param_firmware_path";
    public static final String PARAM_FIRMWARE_MD5 = "param_firmware_md5";
    public static final String PARAM_UPGRADE_URL = "param_upgrade_url";
    public static final String TAG = DeviceUpgradeDialogFragment.class.getSimpleName();
    /**
     * True only between the download's onStarted and its onSuccess or onError; onDismiss reads it
     * to decide whether a partial file must be cancelled and deleted.
     */
    private boolean isDownloading;

    private ImageView ivStep1;
    private ImageView ivStep2;
    private ImageView ivStep3;
    private ImageView ivStep4;
    private Button btnSure;
    /**
     * Holds only the firmware download request so onDismiss can cancel it; upload requests are not
     * kept here.
     */
    private Callback.Cancelable mRequest;
    /**
     * Index returned by addNotificationListener; onDestroyView needs it to unregister, and it is
     * only set on the new protocol.
     */
    private int mNotificationListenerIndex;

    /**
     * Receives old-protocol AmbaUtil messages from receiverMessage and hands them back to
     * handleMessage; it holds this fragment through a weak reference.
     */
    private final WeakReferenceHandler<DeviceUpgradeDialogFragment> mHandler =
            new WeakReferenceHandler<>(this);

    private String mFirmwarePath;
    /**
     * Starts as the argument value, but on the private-protocol route getUpgradePath replaces it
     * with the path the device returns before the socket upload reads it.
     */
    private String mUpgradeUrl;

    /**
     * Makes the dialog impossible to close by the back key, by touching outside or by cancel, so
     * only dismiss() calls in code or the confirm button close it. It also registers for device
     * upgrade reports in the style that matches the current protocol.
     */
    @Nullable
    @Override
    public View onCreateView(@Nullable View convertView, LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true consumes the back key, and every other key falls through to
                // default handling.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
        View view = inflater.inflate(R.layout.dialog_device_upgrade, null);
        ivStep1 = (ImageView) view.findViewById(R.id.iv_step_1);
        ivStep2 = (ImageView) view.findViewById(R.id.iv_step_2);
        ivStep3 = (ImageView) view.findViewById(R.id.iv_step_3);
        ivStep4 = (ImageView) view.findViewById(R.id.iv_step_4);
        btnSure = (Button) view.findViewById(R.id.btn_sure);
        // 确定按钮，关闭对话框
        view.findViewById(R.id.btn_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // Registration must match the removal in onDestroyView, which makes the same isNewProtocol
        // check to choose between the two listener mechanisms.
        if (CalverelApi.getInstance().isNewProtocol()) {
            mNotificationListenerIndex = CalverelApi.getInstance().addNotificationListener(this);
        } else {
            addSubscribeList();
        }
        return view;
    }

    /**
     * Subscribes under TAG for message ID 7 only, which is the single ID that handleMessage acts
     * on; removeAmbaListener(TAG) undoes it.
     */
    private void addSubscribeList() {
        List<Integer> subscribeList = new ArrayList<>();
        subscribeList.add(7);
        AmbaUtil.getInstance().registerAmbaListener(TAG, subscribeList, this);
    }

    /**
     * Decides where the flow starts. If there are no arguments, neither the download nor the
     * upload is started.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (getArguments() != null) {
            mFirmwarePath = getArguments().getString(PARAM_FIRMWARE_PATH);
            mUpgradeUrl = getArguments().getString(PARAM_UPGRADE_URL);
            // When the firmware file already exists and matches the expected MD5 (a package found
            // on the phone without a check has none to match), the download step is shown as done
            // and the flow goes straight to upload through onWifiAvailable. Otherwise any leftover
            // firmware is deleted and the download starts from onCellularAvailable.
            String expectedMd5 = getArguments().getString(PARAM_FIRMWARE_MD5);
            if (FileUtil.fileExists(mFirmwarePath) && (TextUtils.isEmpty(expectedMd5)
                    || expectedMd5.equals(FileUtil.getFileMD5(new File(mFirmwarePath))))) {
                setStep(ivStep1, 2);
                NetworkUtil.bringUpHttpNetwork(mActivity, this);
            } else {
                FirmwareUtil.getInstance(mActivity).deleteFirmware();
                setStep(ivStep1, 1);
                NetworkUtil.bringUpCellularNetwork(mActivity, this);
            }
        }
    }

    /**
     * Sizes the window to 75% of the screen width with a height that wraps its content; for
     * example, a 1080-pixel-wide screen gives an 810-pixel-wide dialog.
     */
    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog == null) {
            return;
        }
        if (dialog.getWindow() != null) {
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            dialog.getWindow().setLayout((int) (dm.widthPixels * 0.75), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Cleanup happens only while a download is running: the request is cancelled and the partial
     * file deleted. A finished, verified file is left in place so a later opening of the dialog
     * can reuse it through the MD5 check in onViewCreated.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        HikLog.infoLog(TAG, "onDismiss " + isDownloading);
        if (isDownloading) {
            if (mRequest != null) {
                // 停止下载并删除文件
                mRequest.cancel();
            }
            FirmwareUtil.getInstance(mActivity).deleteFirmware();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (CalverelApi.getInstance().isNewProtocol()) {
            CalverelApi.getInstance().removeNotificationListener(mNotificationListenerIndex);
        } else {
            AmbaUtil.getInstance().removeAmbaListener(TAG);
        }
    }

    /**
     * 下载固件
     */
    private void startForegroundDownload(String url, String filePath, final String md5) {
        // Downloads to the firmware path with auto-resume off, so each attempt fetches the file
        // again rather than continuing a partial one. Each callback that touches the UI first
        // checks isAdded, because the request can outlive the fragment.
        RequestParams requestParams = new RequestParams(url);
        requestParams.setSaveFilePath(filePath);
        requestParams.setAutoResume(false);
        mRequest = x.http().get(requestParams, new Callback.ProgressCallback<File>() {

            @Override
            public void onWaiting() {
                HikLog.infoLog("httpUtils", "firmware onWaiting");
            }

            @Override
            public void onStarted() {
                if (isAdded()) {
                    HikLog.infoLog("httpUtils", "firmware onStarted");
                    isDownloading = true;
                }
            }

            @Override
            public void onLoading(long total, long current, boolean b) {
                if (isAdded()) {
                    // Whole-number percentage used only for logging; for example, 3,000,000 of
                    // 12,000,000 bytes gives 25. A total of 0 makes the float division produce NaN
                    // or infinity, which only changes the logged value.
                    int result = (int) (((float) current / (float) total) * 100);
                    HikLog.infoLog("httpUtils", "firmware downloading " + result);
                }
            }

            @Override
            public void onSuccess(File file) {
                if (isAdded()) {
                    HikLog.infoLog("httpUtils", "firmware downloaded");
                    isDownloading = false;
                    // Step 1 is marked done before the checksum is compared. On a mismatch no
                    // upload is started, the file is deleted and the dialog is closed.
                    setStep(ivStep1, 2);
                    String downloadMd5 = FileUtil.getFileMD5(file);
                    HikLog.infoLog(TAG, downloadMd5 + " " + md5);
                    // The download passes only when the computed digest is non-empty and equals
                    // the md5 argument exactly, which is a case-sensitive comparison. A null or
                    // empty expected value therefore always leads to the failure branch here.
                    if (!TextUtils.isEmpty(downloadMd5) && downloadMd5.equals(md5)) {
                        mActivity.showToastSuccess(mActivity, getString(R.string.firmware_download_success));
                        NetworkUtil.bringUpHttpNetwork(mActivity, DeviceUpgradeDialogFragment.this);
                    } else {
                        mActivity.showToastFailure(mActivity, getString(R.string.firmware_md5_check_failure));
                        FirmwareUtil.getInstance(mActivity).deleteFirmware();
                        dismiss();
                    }
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                if (isAdded()) {
                    String message = throwable.getMessage();
                    HikLog.infoLog("httpUtils", "firmware onError " + message);
                    isDownloading = false;
                    // Error messages that contain ENOSPC or "can not create" are shown as a lack
                    // of storage space; every other error gets the generic download-failure toast.
                    // In both cases the dialog closes.
                    if (message != null && (message.contains("ENOSPC") || message.contains("can not create"))) {
                        mActivity.showToastFailure(mActivity, getString(R.string.download_failure_with_no_space));
                    } else {
                        mActivity.showToastFailure(mActivity, getString(R.string.firmware_download_failure));
                    }
                    dismiss();
                }
            }

            @Override
            public void onCancelled(CancelledException e) {
                HikLog.infoLog("httpUtils", "firmware onCancelled");
            }

            @Override
            public void onFinished() {
                HikLog.infoLog("httpUtils", "firmware onFinished");
            }
        });
    }

    /**
     * 上传固件
     */
    private void uploadFirmware() {
        // Starts the step 2 spinner, then picks the upload route. C4 devices get a multipart HTTP
        // post. Other devices use an HTTP upload when sPlaybackProtocol is 0, and otherwise a
        // chain that fetches the upload path, announces the file size and then uploads over a
        // socket.
        setStep(ivStep2, 1);

        if (FirmwareUtil.isC4Device()) {
            uploadFirmwareForC4(mFirmwarePath);
        } else {
            if (GlobalConfiguration.sPlaybackProtocol == 0) {
                uploadFirmwareForFDevice(mFirmwarePath);
            } else {
                // 获取地址
                getUpgradePath();
            }
        }
    }

    /**
     * 获取上传地址
     */
    private void getUpgradePath() {
        // First link of the private-protocol chain; the path it returns is written to mUpgradeUrl
        // before notifyDeviceToUpgrade runs, because uploadFirmwareForG2 reads that field. On
        // failure the device's error text is shown and the dialog closes.
        SystemSettingApi.getUpgradePath(new CalverelResponseListener<GetUpgradePathBO>() {
            @Override
            public void onCalverelResponseSuccess(GetUpgradePathBO getUpgradePathBO) {
                mUpgradeUrl = getUpgradePathBO.getPath();
                // 通知设备准备升级
                notifyDeviceToUpgrade();
            }

            @Override
            public void onCalverelResponseFailure(BaseBO baseBO) {
                mActivity.showToastFailure(mActivity, baseBO.getErrorMsg());
                if (isAdded()) {
                    dismiss();
                }
            }
        });
    }

    /**
     * 通知设备上传固件
     */
    private void notifyDeviceToUpgrade() {
        // Sends the firmware size in bytes, taken from the file length on disk, and the socket
        // upload starts only after the device accepts this request. Any failure shows the device's
        // message and closes the dialog.
        File file = new File(mFirmwarePath);
        UpgradeDTO upgradeDTO = new UpgradeDTO();
        upgradeDTO.setTotalLength(file.length());
        SystemApi.upgrade(upgradeDTO, new CalverelResponseListener<BaseBO>() {
            @Override
            public void onCalverelResponseSuccess(BaseBO baseBO) {
                // 上传文件
                uploadFirmwareForG2(mFirmwarePath);
            }

            @Override
            public void onCalverelResponseFailure(BaseBO baseBO) {
                mActivity.showToastFailure(mActivity, baseBO.getErrorMsg());
                if (isAdded()) {
                    dismiss();
                }
            }
        });
    }

    /**
     * C4设备固件上传
     */
    private void uploadFirmwareForC4(final String packagePath) {
        // The upload command is fixed for C4 devices; the address is the camera's web server.
        RequestParams params = new RequestParams("http://" + System.getProperty("camera.http.host", CalverelConstants.mServerIP) + "/?custom=1&cmd=5001&par=0");
        // Sends the package as a multipart field named "file". The host comes from the
        // camera.http.host system property, and CalverelConstants.mServerIP is used when that
        // property is not set.
        params.setMultipart(true);
        params.addBodyParameter("file", new File(packagePath));

        x.http().post(params, new Callback.ProgressCallback<String>() {
            @Override
            public void onWaiting() {
                HikLog.infoLog("httpUtils", "onWaiting");
            }

            @Override
            public void onStarted() {
                HikLog.infoLog("httpUtils", "onStarted");
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                HikLog.infoLog("httpUtils", "onLoading " + current + " / " + total);
            }

            @Override
            public void onSuccess(String result) {
                HikLog.infoLog("httpUtils", "onSuccess");
                // After a successful post, the step icons are advanced first, and then the device
                // is asked to reboot: rebootSystem on the new protocol, or AmbaUtil request 32
                // otherwise.
                if (isAdded()) {
                    uploadFirmwareSuccess();
                    if (CalverelApi.getInstance().isNewProtocol()) {
                        rebootSystem();
                    } else {
                        AmbaUtil.getInstance().sendRequest(32, null, null);
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                HikLog.infoLog("httpUtils", "onError " + ex.getMessage());
                if (isAdded()) {
                    uploadFirmwareFailure();
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {
                HikLog.infoLog("httpUtils", "onCancelled");
            }

            @Override
            public void onFinished() {
                HikLog.infoLog("httpUtils", "onFinished");
            }
        });
    }

    /**
     * 非高协议设备固件上传
     */
    private void uploadFirmwareForFDevice(final String packagePath) {
        // The upload runs on a new worker thread. uploadFirmwareSuccess and uploadFirmwareFailure
        // post their view changes to the UI thread themselves, so the callbacks can call them
        // directly.
        new Thread(new Runnable() {
            @Override
            public void run() {
                NetworkUtil.uploadFileViaHttp(mActivity, packagePath,
                        "http://" + System.getProperty("camera.http.host", CalverelConstants.mServerIP) + "/SMCAR/" + "UPGRADE", new UploadFileCallBack() {
                            @Override
                            public void onUploading(long current, long total) {

                            }

                            @Override
                            public void onSuccess(String result) {
                                if (isAdded()) {
                                    uploadFirmwareSuccess();
                                }
                            }

                            @Override
                            public void onFailure(String result) {
                                if (isAdded()) {
                                    HikLog.errorLog("httpUtils", "update failed " + result);
                                    uploadFirmwareFailure();
                                }
                            }
                        });
            }
        }).start();
    }

    /**
     * 高协议设备固件上传
     */
    private void uploadFirmwareForG2(final String packagePath) {
        // Uploads to whatever mUpgradeUrl holds at the time the worker runs; on this route
        // getUpgradePath has just set it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                NetworkUtil.uploadFileViaSocket(mActivity, packagePath, mUpgradeUrl, new UploadFileCallBack() {

                    @Override
                    public void onUploading(long current, long total) {

                    }

                    @Override
                    public void onSuccess(String result) {
                        if (isAdded()) {
                            uploadFirmwareSuccess();
                        }
                    }

                    @Override
                    public void onFailure(String result) {
                        if (isAdded()) {
                            HikLog.errorLog("private", "update failed " + result);
                            uploadFirmwareFailure();
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * 重启设备
     */
    private void rebootSystem() {
        // The reply is ignored on both success and failure. The dialog moves on only through the
        // device's later upgrade or reboot reports.
        SystemApi.rebootSystem(new CalverelResponseListener<BaseBO>() {
            @Override
            public void onCalverelResponseSuccess(BaseBO bo) {
                // do nothing
            }

            @Override
            public void onCalverelResponseFailure(BaseBO bo) {
                // do nothing
            }
        });

    }

    /**
     * 上传固件成功
     */
    private void uploadFirmwareSuccess() {
        // Returns early if there is no activity to post to. Otherwise it marks step 2 done and
        // starts the step 3 spinner on the UI thread; step 3 waits for the device's result report.
        if (mActivity == null) {
            return;
        }
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setStep(ivStep2, 2);
                setStep(ivStep3, 1);
            }
        });
    }

    /**
     * 上传固件失败
     */
    private void uploadFirmwareFailure() {
        // Shows the upgrade-failure toast and closes the dialog on the UI thread. Nothing else is
        // reset, so the downloaded firmware file stays on disk.
        if (mActivity == null) {
            return;
        }
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mActivity.showToastFailure(mActivity, getString(R.string.upgrade_fail));
                dismiss();
            }
        });
    }

    /**
     * 更新界面状态(进度条 / 完成)
     */
    private void setStep(ImageView iv, int step) {
        // Step value 1 shows the loading icon turning at constant speed, and 2 stops any animation
        // and shows the finished icon. Any other value, or a fragment that is no longer added,
        // leaves the icon unchanged.
        if (isAdded()) {
            switch (step) {
                case 1:
                    iv.setImageResource(R.drawable.popovers_icon_loading);
                    Animation animRotate = AnimationUtils.loadAnimation(getContext(), R.anim.round_rotate);
                    LinearInterpolator interpolator = new LinearInterpolator();
                    animRotate.setInterpolator(interpolator);
                    iv.startAnimation(animRotate);
                    break;
                case 2:
                    iv.clearAnimation();
                    iv.setImageResource(R.drawable.popovers_icon_finish);
                    break;
                default:
                    break;
            }

        }
    }

    /**
     * Entry point for the upload stage, reached both from onViewCreated's reuse branch and after a
     * verified download.
     */
    @Override
    public void onWifiAvailable() {
        uploadFirmware();
    }

    /**
     * Reads the URL and expected MD5 from the arguments again; mFirmwarePath must already have
     * been set by onViewCreated.
     */
    @Override
    public void onCellularAvailable() {
        startForegroundDownload(getArguments().getString(PARAM_FIRMWARE_URL), mFirmwarePath,
                getArguments().getString(PARAM_FIRMWARE_MD5));
    }

    /**
     * New-protocol reports arrive with their parameters as a JSON array string. If parsing fails,
     * the error is logged and the notification is dropped. Every element that has the relevant key
     * is processed, so one notification can report several values.
     */
    @Override
    public void onNotificationArrive(NotificationModel notificationModel) {
        JSONArray paramArr;
        try {
            paramArr = JSONArray.parseArray(notificationModel.getParam());
        } catch (Exception e) {
            HikLog.errorLog(TAG, e.getMessage());
            return;
        }
        if ("upgradeStatus".equalsIgnoreCase(notificationModel.getType())) {
            for (int i = 0; i < paramArr.size(); i++) {
                if (paramArr.getJSONObject(i).containsKey("status")) {
                    int progress = paramArr.getJSONObject(i).getInteger("status");
                    receivedUpgradeProgress(String.valueOf(progress));
                }
            }
        } else if ("appUpgrade".equalsIgnoreCase(notificationModel.getType())) {
            for (int i = 0; i < paramArr.size(); i++) {
                if (paramArr.getJSONObject(i).containsKey("result")) {
                    int result = paramArr.getJSONObject(i).getInteger("result");
                    // A result of 0 becomes "success" and any other code is passed on as its
                    // digits, for example 3 becomes "3". The true flag selects the new-protocol
                    // error-message table.
                    receivedUpgradeResult(result == 0 ? "success" : String.valueOf(result), true);
                }
            }
        }
    }

    /**
     * Wraps the AmbaListener callback's ID and text in a Message and sends it through mHandler
     * instead of acting on it directly.
     */
    @Override
    public void receiverMessage(int msgID, String msg) {
        Message message = Message.obtain();
        message.what = msgID;
        message.obj = msg;
        mHandler.sendMessage(message);
    }

    /**
     * A missing message text becomes an empty string. Only ID 7 is handled, and its JSON type
     * decides the action; types that are not listed are ignored.
     */
    @Override
    public void handleMessage(@NonNull Message message) {
        if (isAdded()) {
            int msgID = message.what;
            String msg;
            if (message.obj == null) {
                msg = "";
            } else {
                msg = message.obj.toString();
            }
            switch (msgID) {
                case 7:
                    NotificationJson notificationJson = AmbaUtil.getNotificationJSON(msg);
                    String type = notificationJson.getType();
                    if ("upgrade_status".equalsIgnoreCase(type)) {
                        receivedUpgradeProgress(notificationJson.getParam());
                    } else if ("app_upgrade".equalsIgnoreCase(type)) {
                        // Old-protocol results are already strings such as "success", and false
                        // selects the old-protocol error-message table.
                        receivedUpgradeResult(notificationJson.getParam(), false);
                    } else if ("system_reboot".equalsIgnoreCase(type)) {
                        if (isAdded()) {
                            dismiss();
                        }
                    } else if ("upgrade_file".equalsIgnoreCase(type)) {
                        mActivity.showToastFailure(mActivity, getString(R.string.upgrade_file_err));
                        FirmwareUtil.getInstance(mActivity).deleteFirmware();
                        if (isAdded()) {
                            dismiss();
                        }
                    } else if ("system".equalsIgnoreCase(notificationJson.getType())) {
                        HikLog.infoLog(TAG, "upgrade : " + notificationJson.getParam());
                        if ("reboot".equalsIgnoreCase(notificationJson.getParam())) {
                            btnSure.setEnabled(true);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Progress values are only logged; no step icon reflects them.
     */
    private void receivedUpgradeProgress(String progress) {
        HikLog.infoLog(TAG, "upgradeProgress:" + progress);
    }

    /***
     * @param result 升级结果
     * @param isHttpProtocol 是否为高协议
     */
    private void receivedUpgradeResult(String result, boolean isHttpProtocol) {
        // Success means the text equals "success", ignoring case. The new firmware name, version
        // and language are read from FirmwareUtil and stored, steps 3 and 4 are marked done
        // together, and the confirm button is enabled. On any other value the code is turned into
        // a readable message using the protocol's own table, and the dialog closes.
        HikLog.infoLog(TAG, "upgrade : " + result);
        boolean success = "success".equalsIgnoreCase(result);
        if (success) {
            String mFirmVersion = FirmwareUtil.getInstance(mActivity).getNewFirmVersion();
            String mFirmName = FirmwareUtil.getInstance(mActivity).getFirmName();
            String mFirmLanguage = FirmwareUtil.getInstance(mActivity).getFirmLanguage();
            saveDeviceInfoToSP(mFirmName, mFirmVersion, mFirmLanguage);
            setStep(ivStep3, 2);
            setStep(ivStep4, 2);
            btnSure.setEnabled(true);
        } else {
            String toastMsg;
            if (isHttpProtocol) {
                toastMsg = ErrorCodesUtil.getUpgradeErrorMsg(getResources(), result);
            } else {
                toastMsg = ErrorCodesUtil.getUpgradeErr(getResources(), result);
            }
            mActivity.showToastFailure(mActivity, toastMsg);
            if (isAdded()) {
                dismiss();
            }
        }
    }

    /**
     * Writes the three values into the private "deviceInfo" preferences under the keys firmName,
     * firmVersion and firmLanguage. apply() commits them in the background, and earlier values
     * under these keys are replaced.
     */
    public void saveDeviceInfoToSP(String firmName, String version, String language) {
        SharedPreferences mSP = mActivity.getSharedPreferences("deviceInfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mSP.edit();
        editor.putString("firmName", firmName);
        editor.putString("firmVersion", version);
        editor.putString("firmLanguage", language);
        editor.apply();
        HikLog.infoLog(TAG, "save device info: " + firmName + " / " + version + " / " + language);
    }
}
