/*
 * Downloads a firmware file over HTTP to a given path while showing its progress, then checks the
 * file's MD5 and reports the outcome to a listener. onCreateView builds the non-cancellable
 * dialog. onViewCreated picks the listener from the activity or the parent fragment and starts the
 * request. The xUtils callbacks update the views, set the isDownloading flag and dismiss the
 * dialog when they finish. onDismiss, reached by the cancel button or by the callbacks, cancels
 * the request if it is still live and deletes the firmware while the flag is still set.
 */
package com.hikvision.automobile.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.hikvision.automobile.R;
import com.hikvision.automobile.utils.FileUtil;
import com.hikvision.automobile.utils.FirmwareUtil;
import com.hikvision.automobile.utils.HikLog;

import java.io.File;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 设备固件下载对话框
 */
public class FirmwareDownloadingDialogFragment extends AbsDialogFragment {

    public static final String TAG = FirmwareDownloadingDialogFragment.class
            .getSimpleName();
    /**
     * Argument keys for the source URL, the local save path and the expected MD5 string.
     */
    public static final String PARAM_FIRMWARE_URL = "param_firmware_url";
    public static final String PARAM_FIRMWARE_PATH = "param_firmware_path";
    public static final String PARAM_FIRMWARE_MD5 = "param_firmware_md5";

    private TextView tvDownloadTitle;
    private TextView tvDownloadValue;
    private ProgressBar pbDownload;

    /* 下载标识 */
    private boolean isDownloading;
    /* 请求任务变量 */
    private Callback.Cancelable mRequest;
    /*监听器*/
    private IDownloadUpgradeListener mListener;

    @Nullable
    @Override
    public View onCreateView(@Nullable final View convertView, LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCancelable(false);
        // The dialog can't be cancelled and the back key is consumed, so it closes only from the
        // cancel button or the download callbacks.
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // 屏蔽返回键
                    return true;
                } else {
                    return false;
                }
            }
        });
        View view = inflater.inflate(R.layout.dialog_download_with_cancel, null);
        tvDownloadTitle = (TextView) view
                .findViewById(R.id.tv_download_title);
        tvDownloadTitle.setText(getString(R.string.firmware_downloading));

        tvDownloadValue = (TextView) view
                .findViewById(R.id.tv_download_value);
        pbDownload = (ProgressBar) view.findViewById(R.id.pb_download);

        view.findViewById(R.id.tv_download_cancel)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancelling goes through onDismiss, which aborts the request and, during
                        // a download, deletes the file.
                        FirmwareDownloadingDialogFragment.this.dismiss();
                    }
                });
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Without arguments no listener is chosen and no download starts; the dialog stays open
        // until cancelled.
        if (getArguments() == null) {
            return;
        }

        // The activity is preferred; the parent fragment is used only when the activity doesn't
        // implement the listener.
        if (mActivity instanceof IDownloadUpgradeListener) {
            mListener = (IDownloadUpgradeListener) mActivity;
        } else if (getParentFragment() instanceof IDownloadUpgradeListener) {
                mListener = (IDownloadUpgradeListener) getParentFragment();
        }

        startForegroundDownload(getArguments().getString(PARAM_FIRMWARE_URL),
                getArguments().getString(PARAM_FIRMWARE_PATH),
                getArguments().getString(PARAM_FIRMWARE_MD5));
    }

    @Override
    public void onStart() {
        super.onStart();

        // safety check
        Dialog dialog = getDialog();
        if (dialog == null || dialog.getWindow() == null) {
            return;
        }

        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        dialog.getWindow().setLayout((int) (dm.widthPixels * 0.75),
                LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        HikLog.debugLog(TAG, "onDismiss " + isDownloading);
        if (mRequest != null && !mRequest.isCancelled()) {
            mRequest.cancel();
        }
        if (isDownloading) {
            //删除文件
            FirmwareUtil.getInstance(mActivity).deleteFirmware();
        }
    }

    /*
     * * 下载固件
     */
    private void startForegroundDownload(String fileUrl, String filePath,
                                         final String md5) {
        RequestParams requestParams = new RequestParams(fileUrl);
        requestParams.setSaveFilePath(filePath);
        // Turning off auto resume makes the download start over instead of continuing from an
        // existing partial file.
        requestParams.setAutoResume(false);

        mRequest = x.http().get(requestParams, new Callback.ProgressCallback<File>() {

            @Override
            public void onWaiting() {
                HikLog.infoLog("httpUtils", "firmware onWaiting");
            }

            @Override
            public void onStarted() {
                HikLog.infoLog("httpUtils", "firmware onStarted");
                isDownloading = true;
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                // Callbacks may arrive after the fragment is detached, where getString and view
                // updates would fail, so detached updates are skipped.
                if (isAdded()) {
                    // The float division keeps fractions, so 3,500,000 of 7,000,000 bytes gives 50
                    // rather than the 0 that integer division would give.
                    int result = (int) (((float) current / total) * 100);

                    HikLog.infoLog("httpUtils", "firmware onLoading " + result);
                    tvDownloadTitle.setText(getString(R.string.firmware_downloading));
                    tvDownloadValue.setText(getString(R.string.progress_number_with_percent, result));
                    pbDownload.setProgress(result);
                }
            }

            @Override
            public void onSuccess(File result) {
                HikLog.infoLog("httpUtils", "firmware onSuccess");
                if (isAdded()) {
                    // Cleared before dismiss() so onDismiss keeps the finished file.
                    isDownloading = false;

                    String md5Result = FileUtil.getFileMD5(result);
                    HikLog.debugLog(TAG, md5Result + " " + md5);

                    if (mListener != null) {
                        //MD5校验后回调
                        if (!TextUtils.isEmpty(md5Result) && md5Result.equals(md5)) {
                            mListener.onDownloadUpgradeSuccess();
                        } else {
                            mListener.onDownloadUpgradeFailure(getString(R.string.firmware_md5_check_failure));
                        }
                    }
                    // Dismissing after reporting closes the dialog whatever the check result was.
                    dismiss();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                HikLog.infoLog("httpUtils", "firmware onError " + ex.getMessage());

                if (isAdded()) {
                    // Clearing the flag here means onDismiss leaves the file at the save path in
                    // place after an error.
                    isDownloading = false;
                    if (mListener != null) {
                        mListener.onDownloadUpgradeFailure(ex.getMessage());
                    }
                    dismiss();
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                HikLog.infoLog("httpUtils", "firmware onCancelled");
            }

            @Override
            public void onFinished() {
                HikLog.infoLog("httpUtils", "firmware onFinished");
                if (!isAdded()) {
                }
            }
        });
    }

    /**
     * Success is reported only after a completed download whose MD5 matches. Failure carries
     * either the error's message or the MD5-mismatch text.
     */
    public interface IDownloadUpgradeListener {

        /*下载升级完成 MD5校验成功*/
        public void onDownloadUpgradeSuccess();

        /*下载升级失败 MD5校验失败*/
        public void onDownloadUpgradeFailure(String msg);
    }
}
