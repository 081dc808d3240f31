/*
 * Downloads a batch of remote recordings one at a time, each chosen by channel, stream type and a
 * start and end time, while a progress dialog with a cancel button is shown. For each item it
 * first skips names already on disk. It then asks the platform for a thumbnail URL, downloads the
 * thumbnail, queries GPS data, looks up an IP for the platform host on a worker thread, asks for
 * the video URL, and downloads the file into Config.EXTERNAL_PATH. Each step starts the next from
 * its own callback, so the steps run in strict order. A downloaded file may be repacked on a
 * worker thread, is saved to the database and is announced to the media scanner, while a failure
 * deletes its partial files. The shared counters mCount, mFailure and mTotal drive the loop, and
 * when mCount reaches mTotal a finished or failed broadcast reports how many items succeeded.
 */
package com.hikvision.automobile.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.hikvision.at.idea.Id;
import com.hikvision.at.idea.Url;
import com.hikvision.at.mc.contract.user.Users;
import com.hikvision.at.user.contract.SessionByPreviousCreation;
import com.hikvision.at.user.idea.Session;
import com.hikvision.automobile.R;
import com.hikvision.automobile.constant.Config;
import com.hikvision.automobile.constant.GlobalConfiguration;
import com.hikvision.automobile.listener.AutoLoginListener;
import com.hikvision.automobile.model.MediaFileDBModel;
import com.hikvision.automobile.model.httpbo.GetVideoGPSByTimeListBO;
import com.hikvision.automobile.model.httpbo.GetVideoThmByTimeBO;
import com.hikvision.automobile.model.httpbo.GetVideoUrlByTimeBO;
import com.hikvision.automobile.model.httpdto.GetVideoGPSByTimeDTO;
import com.hikvision.automobile.model.httpdto.GetVideoThmByTimeDTO;
import com.hikvision.automobile.model.httpdto.GetVideoUrlByTimeDTO;
import com.hikvision.automobile.utils.DBUtil;
import com.hikvision.automobile.utils.ErrorCodesUtil;
import com.hikvision.automobile.utils.FileUtil;
import com.hikvision.automobile.utils.FirmwareUtil;
import com.hikvision.automobile.utils.HikLog;
import com.hikvision.automobile.utils.NetworkUtil;
import com.hikvision.automobile.utils.PreferencesUtils;
import com.hikvision.automobile.utils.TranslateUtil;
import com.hikvision.packagetransform.PackageTransform;
import com.hikvision.util.accessor.Accessor;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 远程文件时间轴视频下载进度对话框
 */
public class FileDownloadingRemoteTimeAxisDialogFragment extends AbsDialogFragment {

    /**
     * Log tag, used when onProcessFileSucceed completes.
     */
    public static final String TAG = FileDownloadingRemoteTimeAxisDialogFragment.class.getSimpleName();
    /**
     * Static, so it is shared by every instance; saveLog writes its log file only while this is
     * true, and setDebug changes it.
     */
    private static boolean DEBUG = true;
    public static final String PARAM_TYPE = "param_type";
    public static final String PARAM_ENTRANCE = "param_entrance";

    public static final String PARAM_URL_LIST = "param_url_list";
    public static final String PARAM_THUMB_URL_LIST = "param_thumb_url_list";
    public static final String PARAM_GPS_URL_LIST = "param_gps_url_list";
    public static final String PARAM_SIZE_LIST = "param_size_list";

    /**
     * These private keys are written only by buildBundle and read in onViewCreated, so callers
     * must build the arguments through buildBundle.
     */
    private static final String PARAM_CHAN_NO = "param_chan_no";
    private static final String PARAM_RESOLUTION = "param_resolution";
    private static final String PARAM_START_TIME_LIST = "param_start_time_list";
    private static final String PARAM_END_TIME_LIST = "param_end_time_list";
    private static final String PARAM_NAME_LIST = "param_name_list";

    private ProgressBar pbDownload;
    private TextView tvDownloadTitle;
    private TextView tvDownloadValue;
    private TextView tvDownloadCancel;

    /**
     * Title prefix; every title update appends "(mCount + 1)/mTotal" to it.
     */
    private String mTitle;
    /**
     * Index of the current item and also the number of items already handled, whether downloaded,
     * failed or skipped because the file already existed.
     */
    private int mCount;
    /**
     * Number of items, taken from the size of the name list.
     */
    private int mTotal;
    /**
     * Items counted as failed; the broadcasts report mTotal minus this as the finished count.
     */
    private int mFailure;

    private int mType;

    /**
     * Last percentage reported by onLoading; onDownloadFileSucceed treats a value below 100 as an
     * incomplete download.
     */
    private int mProgress;

    private List<String> mUrlList;
    private List<String> mThumbUrlList;
    private List<String> mGPSUrlList;
    private List<Integer> mSizeList;

    /**
     * Name, remote URL and local path of the current item; startForegroundDownload and getVideoUrl
     * replace them for each item.
     */
    private String mFileName;
    private String mFileUrl;
    private String mFileDownloadPath;

    /**
     * The thumbnail path is derived from mFileDownloadPath, so it is stored in the database next
     * to the file and is deleted with it.
     */
    private String mThmUrl;
    private String mThmDownloadPath;

    private String gpsDownloadPath = "";

    /**
     * Handle of the current thumbnail or file GET. The cancel button and the free-space check
     * cancel the download through it; the POST requests are not stored here.
     */
    private Callback.Cancelable mRequest;

    /**
     * Time the file transfer started (set in onStarted); used for the duration written to the log.
     */
    private long start;

    /**
     * Time the item ended, successfully or not; end minus start, divided by 1000, gives the
     * seconds in the log.
     */
    private long end;

    /**
     * Total byte count from the latest onLoading call, written to the log in MB.
     */
    private long mTotalLength;

    /**
     * Log text for the whole batch; saveLog writes it to a file once the last item is done.
     */
    private StringBuilder sbLog;
    private boolean isNoSpaceError;
    /**
     * Set only by the cancel button and cleared by the free-space check. The download steps return
     * early while it is set, and the onCancelled callbacks broadcast a cancel only when it is
     * true.
     */
    private boolean isUserCanceled;
    /**
     * False from a GET's onStarted until its onFinished; it tells the cancel button whether
     * mRequest is still running and can be cancelled.
     */
    private boolean isCurrentFinished;

    /**
     * Request parameters of the current item; the time lists are read by index together with the
     * name list.
     */
    private int mChanNo;
    private int mResolution;
    private String mStartTime;
    private List<String> mStartTimeList;
    private String mEndTime;
    private List<String> mEndTimeList;
    private List<String> mNameList;

    /**
     * Step flags. isPSFileTransforming is true only while the worker thread runs the package
     * transform.
     */
    private boolean isRemoteFileUrlGetting;
    private boolean isRemoteFileDownloading;
    private boolean isPSFileTransforming;

    /**
     * Builds the dialog view. Because the dialog can't be cancelled, dismissed by an outside touch
     * or closed with back, the cancel button is the only way to stop a batch.
     */
    @Nullable
    @Override
    public View onCreateView(@Nullable View convertView, LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The log buffer is created again with each view, so a log holds only the items of this
        // dialog.
        sbLog = new StringBuilder();
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                //拦截返回键，不关闭对话框
                return (keyCode == KeyEvent.KEYCODE_BACK);
            }
        });
        // Inflated without a parent; the window width is set in onStart instead.
        View view = inflater.inflate(R.layout.dialog_download_with_cancel, null);
        tvDownloadTitle = (TextView) view.findViewById(R.id.tv_download_title);
        tvDownloadValue = (TextView) view.findViewById(R.id.tv_download_value);
        pbDownload = (ProgressBar) view.findViewById(R.id.pb_download);
        tvDownloadCancel = (TextView) view.findViewById(R.id.tv_download_cancel);
        // If a GET is still running it is cancelled, and its onCancelled callback then sends the
        // cancel broadcast. Otherwise the broadcast is sent at once, and a later downloadThm or
        // downloadFile returns early because the flag is set.
        tvDownloadCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HikLog.infoLog("httpUtils", "user click cancel");
                // Set before cancel() so that the onCancelled callback sees a user cancel and not
                // the free-space cancel.
                isUserCanceled = true;
                if (mRequest != null && !isCurrentFinished) {
                    mRequest.cancel();
                } else {
                    onUserCancelled();
                }
            }
        });
        return view;
    }

    /**
     * Dismisses itself when there are no arguments or no names; otherwise it starts the loop at
     * item 0.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() == null) {
            dismiss();
        } else {
            // Channel and stream type default to 1 when missing.
            mChanNo = getArguments().getInt(PARAM_CHAN_NO, 1);
            mResolution = getArguments().getInt(PARAM_RESOLUTION, 1);
            mStartTimeList = getArguments().getStringArrayList(PARAM_START_TIME_LIST);
            mEndTimeList = getArguments().getStringArrayList(PARAM_END_TIME_LIST);
            mNameList = getArguments().getStringArrayList(PARAM_NAME_LIST);

            // Only the name list sets the item count; a shorter time list leaves the previous
            // start or end time in place for the later items.
            mTotal = mNameList == null ? 0 : mNameList.size();

            // The bar works in percent, matching the value computed in onLoading.
            pbDownload.setMax(100);
            if (mTotal == 0) {
                dismiss();
            } else {
                startForegroundDownload();
            }
        }

    }

    /**
     * Sizes the dialog to three quarters of the screen width, for example 810 px on a 1080 px wide
     * display, with the height wrapping its content.
     */
    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            dialog.getWindow().setLayout((int) (dm.widthPixels * 0.75), WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Callbacks that arrive after the view is gone are filtered by isAdded checks in the steps,
     * not here.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * The three lists are matched by index; entry i of each describes item i, and the name list's
     * size sets the item count.
     */
    public static Bundle buildBundle(int chanNo, int resolution, ArrayList<String> startTimeList,
                                     ArrayList<String> endTimeList, ArrayList<String> nameList) {
        Bundle bundle = new Bundle();
        bundle.putInt(PARAM_CHAN_NO, chanNo);
        bundle.putInt(PARAM_RESOLUTION, resolution);
        bundle.putStringArrayList(PARAM_START_TIME_LIST, startTimeList);
        bundle.putStringArrayList(PARAM_END_TIME_LIST, endTimeList);
        bundle.putStringArrayList(PARAM_NAME_LIST, nameList);
        return bundle;
    }

    /**
     * Starts item mCount. A list shorter than mCount is not read, so its value stays as it was for
     * the item before.
     */
    private void startForegroundDownload() {
        if (mStartTimeList != null && mStartTimeList.size() > mCount) {
            mStartTime = mStartTimeList.get(mCount);
        }
        if (mEndTimeList != null && mEndTimeList.size() > mCount) {
            mEndTime = mEndTimeList.get(mCount);
        }
        if (mNameList != null && mNameList.size() > mCount) {
            mFileName = mNameList.get(mCount);
        }

        mTitle = getString(R.string.video_downloading);
        // The local path is the name under EXTERNAL_PATH; a file already there counts as done,
        // without a download or a failure.
        mFileDownloadPath = Config.EXTERNAL_PATH + File.separator + mFileName;

        // The skip branch calls itself for the next item. For example, if all 3 files exist,
        // mCount goes 1, 2, 3, and at 3 the finished broadcast carries 3.
        if (FileUtil.fileExists(mFileDownloadPath)) {
            mCount++;
            tvDownloadTitle.setText(mTitle + " " + (mCount + 1) + "/" + mTotal);
            if (mCount == mTotal) {
                saveLog();
                if (mFailure != 0) {
                    // Clamped so that the count can never be negative.
                    int finishedCount = (mTotal - mFailure >= 0) ? mTotal - mFailure : 0;
                    Intent intent = new Intent();
                    intent.setAction("multi_download_failed");
                    intent.putExtra("multi_download_finished_count", finishedCount);
                    getActivity().sendBroadcast(intent);
                } else {
                    Intent intent = new Intent();
                    intent.setAction("multi_download_finished");
                    intent.putExtra("multi_download_finished_count", mCount);
                    getActivity().sendBroadcast(intent);
                }
            } else {
                startForegroundDownload();
            }
            return;
        }
        // Resets the title, percentage and bar for the new item before the request chain starts.
        tvDownloadTitle.setText(mTitle + " " + (mCount + 1) + "/" + mTotal);
        tvDownloadValue.setText("0 %");
        pbDownload.setProgress(0);
        // The chain always begins with the thumbnail URL request.
        getThmUrl();
    }

    /**
     * POSTs the session id, the device serial, the channel, the stream type and the start time to
     * get the thumbnail URL.
     */
    private void getThmUrl() {
        GetVideoThmByTimeDTO getVideoThmByTimeDTO = new GetVideoThmByTimeDTO();
        // The session is read again on each call, so a retry after autoLogin uses the session that
        // autoLogin saved.
        Session session = PreferencesUtils.readSession(getContext());
        getVideoThmByTimeDTO.setSessionId(session.getId().toString());
        getVideoThmByTimeDTO.setDeviceCode(GlobalConfiguration.sCurrentSerialNum);
        getVideoThmByTimeDTO.setChannelNo(mChanNo);
        getVideoThmByTimeDTO.setStreamType(mResolution);
        getVideoThmByTimeDTO.setStartTime(mStartTime);
        RequestParams params = getVideoThmByTimeDTO.toRequestParams();
        // Logging sits in a try block so that an exception while serialising the params does not
        // stop the request.
        try {
            HikLog.infoLog("httpUtils", "get video thm uri: " + params.getUri());
            HikLog.infoLog("httpUtils", "get video thm request: " + params.toJSONString());
        } catch (Exception e) {
            HikLog.infoLog("httpUtils", e.getMessage());
        }
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                HikLog.infoLog("httpUtils", "get video thm result: " + result);
                // Results that arrive after the fragment has been removed are ignored, and the
                // chain stops there.
                if (isAdded()) {
                    GetVideoThmByTimeBO getVideoThmByTimeBO = new GetVideoThmByTimeBO();
                    getVideoThmByTimeBO.resolve(result);
                    if (getVideoThmByTimeBO.isSuccess()) {
                        mThmUrl = getVideoThmByTimeBO.getUrl();
                        downloadThm();
                    } else {
                        if (ErrorCodesUtil.isUserNotLogin(getVideoThmByTimeBO.getCode())) {
                            // A "not logged in" reply triggers an automatic login, and after that
                            // the same step is retried, and a failed login fails the item. Any
                            // other failure skips the thumbnail and moves on to GPS.
                            autoLogin(new AutoLoginListener() {
                                @Override
                                public void onAutoLoginSuccess() {
                                    getThmUrl();
                                }

                                @Override
                                public void onAutoLoginFailure() {
                                    onDownloadFileFailed(null);
                                }
                            });
                        } else {
                            getVideoGps();
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A network error here does not fail the item; the chain goes on to GPS without a
                // thumbnail.
                HikLog.errorLog("httpUtils", "get video thm error: " + ex.getMessage());
                if (isAdded()) {
                    getVideoGps();
                }
            }

            // Left empty, because this POST is not kept in mRequest, so the cancel button never
            // cancels it.
            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * GETs the thumbnail into a path derived from the video path. The handle is kept in mRequest
     * so the cancel button can stop it.
     */
    private void downloadThm() {
        if (isUserCanceled) {
            return;
        }
        mThmDownloadPath = FileUtil.getThumbPathWithThm(mFileDownloadPath);
        HikLog.infoLog("httpUtils", "downloadThumb " + mThmUrl);
        HikLog.infoLog("httpUtils", "downloadThumb into " + mThmDownloadPath);
        RequestParams requestParams = new RequestParams(mThmUrl);
        requestParams.setSaveFilePath(mThmDownloadPath);
        requestParams.setAutoResume(false); //不断点续传
        mRequest = x.http().get(requestParams, new Callback.ProgressCallback<File>() {
            @Override
            public void onWaiting() {
                HikLog.infoLog("httpUtils", "thumb onWaiting");
            }

            @Override
            public void onStarted() {
                HikLog.infoLog("httpUtils", "thumb onStarted");
                // Marks a live request so that the cancel button cancels this request and does not
                // broadcast at once.
                isCurrentFinished = false;
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                HikLog.infoLog("httpUtils", "thumb onLoading");
            }

            // Success and error both move on to GPS, so a missing thumbnail never fails the item.
            @Override
            public void onSuccess(File result) {
                HikLog.infoLog("httpUtils", "thumb onSuccess");
                getVideoGps();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                HikLog.infoLog("httpUtils", "thumb onError " + ex.getMessage());
                getVideoGps();
            }

            // After a user cancel, nothing further is started for this item or any later one; only
            // the cancel broadcast is sent.
            @Override
            public void onCancelled(CancelledException cex) {
                HikLog.infoLog("httpUtils", "thumb onCancelled");
                if (isUserCanceled) {
                    onUserCancelled();
                }
            }

            @Override
            public void onFinished() {
                HikLog.infoLog("httpUtils", "thumb onFinished");
                // Runs after success, error or cancel, so the cancel button does not cancel a
                // request that has already ended.
                isCurrentFinished = true;
            }
        });
    }

    /**
     * POSTs the start and end times, channel and stream type. Only a failed auto-login ends the
     * item here; any other result continues to the video URL request.
     */
    private void getVideoGps() {
        GetVideoGPSByTimeDTO getVideoGPSByTimeDTO = new GetVideoGPSByTimeDTO();
        Session session = PreferencesUtils.readSession(getContext());
        getVideoGPSByTimeDTO.setSessionId(session.getId().toString());
        getVideoGPSByTimeDTO.setDeviceCode(GlobalConfiguration.sCurrentSerialNum);
        getVideoGPSByTimeDTO.setStartTime(mStartTime);
        getVideoGPSByTimeDTO.setEndTime(mEndTime);
        getVideoGPSByTimeDTO.setChannelNo(mChanNo);
        getVideoGPSByTimeDTO.setStreamType(mResolution);
        RequestParams params = getVideoGPSByTimeDTO.toRequestParams();
        try {
            HikLog.infoLog("httpUtils", "get video gps uri: " + params.getUri());
            HikLog.infoLog("httpUtils", "get video gps request: " + params.toJSONString());
        } catch (Exception e) {
            HikLog.infoLog("httpUtils", e.getMessage());
        }
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                HikLog.infoLog("httpUtils", "get video gps result: " + result);
                if (isAdded()) {
                    GetVideoGPSByTimeListBO getVideoGPSByTimeListBO = new GetVideoGPSByTimeListBO();
                    getVideoGPSByTimeListBO.resolve(result);
                    if (getVideoGPSByTimeListBO.isSuccess()) {
                        getVideoGPSByTimeListBO.getGPSList();
                        prepareGetVideoUrl();
                    } else {
                        //用户未登录，自动登录后重试
                        if (ErrorCodesUtil.isUserNotLogin(getVideoGPSByTimeListBO.getCode())) {
                            autoLogin(new AutoLoginListener() {
                                @Override
                                public void onAutoLoginSuccess() {
                                    getVideoGps();
                                }

                                @Override
                                public void onAutoLoginFailure() {
                                    onDownloadFileFailed(null);
                                }
                            });
                        } else {
                            // A failure other than "not logged in" still moves on to the video URL
                            // request.
                            prepareGetVideoUrl();
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                HikLog.errorLog("httpUtils", "get video gps error: " + ex.getMessage());
                // A network error also moves on; GPS data is optional for the item.
                if (isAdded()) {
                    prepareGetVideoUrl();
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

    private void downloadGPS() {

    }

    /**
     * Runs NetworkUtil.parseIPByHost on a new thread, then makes the video URL request from that
     * thread. The first address it returns is used, or an empty string when none is found.
     */
    private void prepareGetVideoUrl() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The host is taken from the platform URL held in
                // GlobalConfiguration.sPlatform2Url.
                String[] ips = NetworkUtil.parseIPByHost(Url.of(GlobalConfiguration.sPlatform2Url).getHost());
                if (ips != null && ips.length > 0) {
                    getVideoUrl(ips[0]);
                } else {
                    getVideoUrl("");
                }
            }
        }).start();
    }

    /**
     * Unlike the earlier steps, every failure here fails the item. A retry after auto-login reuses
     * the same IP.
     */
    private void getVideoUrl(final String ip) {
        // Set when the video URL request starts.
        isRemoteFileUrlGetting = true;
        GetVideoUrlByTimeDTO getVideoUrlByTimeDTO = new GetVideoUrlByTimeDTO();
        Session session = PreferencesUtils.readSession(getContext());
        getVideoUrlByTimeDTO.setSessionId(session.getId().toString());
        getVideoUrlByTimeDTO.setIP(ip);
        getVideoUrlByTimeDTO.setDeviceCode(GlobalConfiguration.sCurrentSerialNum);
        getVideoUrlByTimeDTO.setStartTime(mStartTime);
        getVideoUrlByTimeDTO.setEndTime(mEndTime);
        getVideoUrlByTimeDTO.setChannelNo(mChanNo);
        getVideoUrlByTimeDTO.setStreamType(mResolution);
        RequestParams params = getVideoUrlByTimeDTO.toRequestParams();
        try {
            HikLog.infoLog("httpUtils", "get video url uri: " + params.getUri());
            HikLog.infoLog("httpUtils", "get video url request: " + params.toJSONString());
        } catch (Exception e) {
            HikLog.infoLog("httpUtils", e.getMessage());
        }
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                HikLog.infoLog("httpUtils", "get video url result: " + result);
                if (isAdded()) {
                    GetVideoUrlByTimeBO getVideoUrlByTimeBO = new GetVideoUrlByTimeBO();
                    getVideoUrlByTimeBO.resolve(result);
                    if (getVideoUrlByTimeBO.isSuccess()) {
                        // A reply that reports success but carries an empty URL is still counted
                        // as a failure.
                        if (!TextUtils.isEmpty(getVideoUrlByTimeBO.getUrl())) {
                            mFileUrl = getVideoUrlByTimeBO.getUrl();
                            downloadFile();
                        } else {
                            onDownloadFileFailed(null);
                        }
                    } else {
                        if (ErrorCodesUtil.isUserNotLogin(getVideoUrlByTimeBO.getCode())) {
                            autoLogin(new AutoLoginListener() {
                                @Override
                                public void onAutoLoginSuccess() {
                                    getVideoUrl(ip);
                                }

                                @Override
                                public void onAutoLoginFailure() {
                                    onDownloadFileFailed(null);
                                }
                            });
                        } else {
                            onDownloadFileFailed(null);
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                HikLog.errorLog("httpUtils", "get video url error: " + ex.getMessage());
                if (!isAdded()) {
                    return;
                }
                // The error message becomes the failure reason; it reaches a broadcast only if
                // this was the last item.
                onDownloadFileFailed(ex.getMessage());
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
     * Downloads the video into mFileDownloadPath. It first appends "count/total" and the URL to
     * the log, and returns at once if the user has already cancelled.
     */
    private void downloadFile() {
        if (isUserCanceled) {
            return;
        }
        HikLog.infoLog("httpUtils", "downloadFile " + mFileUrl);
        HikLog.infoLog("httpUtils", "downloadFile into " + mFileDownloadPath);
        sbLog.append(mCount).append("/").append(mTotal).append("\n").append(mFileUrl).append("\n");

        // Free space is measured once, before the transfer, and each onLoading call compares the
        // reported total against it.
        final long space = FileUtil.getAvailableSpace(Config.EXTERNAL_PATH);
        HikLog.infoLog("httpUtils", "total space = " + space);
        RequestParams requestParams = new RequestParams(mFileUrl);
        requestParams.setSaveFilePath(mFileDownloadPath);
        requestParams.setAutoResume(false); //不断点续传
        mRequest = x.http().get(requestParams, new Callback.ProgressCallback<File>() {
            @Override
            public void onWaiting() {
                HikLog.infoLog("httpUtils", "file onWaiting");
            }

            @Override
            public void onStarted() {
                HikLog.infoLog("httpUtils", "file onStarted");
                // Marks a live request; the start time is recorded only while the fragment is
                // attached.
                isCurrentFinished = false;
                if (isAdded()) {
                    start = System.currentTimeMillis();
                    sbLog.append(FileUtil.parseTimeToYMD(start, "yyyy-MM-dd HH:mm:ss")).append(" start").append("\n");
                }
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                if (isAdded()) {
                    mTotalLength = total;
                    // When the file would not fit, the download is cancelled with the user flag
                    // cleared, so onCancelled sends no cancel broadcast. The partial files are
                    // deleted and a no-space broadcast is sent; no further item is started.
                    if (total >= space) {
                        HikLog.errorLog("httpUtils", "total = " + total + " space = " + space);
                        if (mRequest != null) {
                            isUserCanceled = false;
                            mRequest.cancel();
                        }
                        clearUnCompletedFile();
                        Intent intent = new Intent();
                        intent.setAction("multi_download_no_space");
                        getActivity().sendBroadcast(intent);
                    } else {
                        // Float division keeps the fraction; for example, 3,000,000 of 12,000,000
                        // bytes gives 0.25, which becomes 25.
                        int progress = (int) ((float) current / total * 100);
                        HikLog.infoLog("httpUtils", getString(R.string.progress_number_with_percent, progress));
                        tvDownloadValue.setText(getString(R.string.progress_number_with_percent, progress));
                        pbDownload.setProgress(progress);
                        mProgress = progress;
                    }
                }
            }

            @Override
            public void onSuccess(File result) {
                HikLog.infoLog("httpUtils", "file onSuccess");
                // Completion goes to onDownloadFileSucceed, where the progress check can still
                // turn it into a failure.
                onDownloadFileSucceed();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                HikLog.errorLog("httpUtils", "file onError " + ex.getMessage());
                // The error message becomes the reason for the failure.
                onDownloadFileFailed(ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {
                HikLog.infoLog("httpUtils", "file onCancelled");
                // A cancel from the free-space check clears the user flag first, so only a user
                // cancel reaches this call.
                if (isUserCanceled) {
                    onUserCancelled();
                }
            }

            @Override
            public void onFinished() {
                HikLog.infoLog("httpUtils", "file onFinished");
                // Runs after success, error or cancel, and marks that there is no longer a live
                // request to cancel.
                isCurrentFinished = true;
            }
        });
    }

    /**
     * 文件下载成功
     */
    private void onDownloadFileSucceed() {
        // Writes the end time, the size and the duration to the log, then either counts an
        // incomplete transfer as a failure, or post-processes the file, saves it and moves on.
        if (isAdded()) {
            end = System.currentTimeMillis();
            sbLog.append(FileUtil.parseTimeToYMD(end, "yyyy-MM-dd HH:mm:ss")).append(" onSuccess").append("\n");
            sbLog.append(TranslateUtil.getSizeInMB(mTotalLength)).append("MB ").append((end - start) / 1000).append("s").append("\n");
            // A transfer whose last reported percentage was below 100, for example 99, is deleted
            // and counted as a failure even though onSuccess was called.
            if (mProgress < 100) {
                HikLog.errorLog("httpUtils", "onSuccess is failure = " + mProgress);
                clearUnCompletedFile();
                mCount++;
                mFailure++;
                if (mCount == mTotal) {
                    saveLog();
                    int finishedCount = (mTotal - mFailure >= 0) ? mTotal - mFailure : 0;
                    Intent intent = new Intent();
                    intent.setAction("multi_download_failed");
                    intent.putExtra("multi_download_finished_count", finishedCount);
                    getActivity().sendBroadcast(intent);
                } else {
                    startForegroundDownload();
                    tvDownloadTitle.setText(mTitle + " " + (mCount + 1) + "/" + mTotal);
                }
            } else {
                // For an image, the GPS values read by FileUtil.getImageLocation (called on the
                // thumbnail path) are written into the downloaded file's EXIF.
                if (FileUtil.isImageFile(mFileDownloadPath)) {
                    //下载的是图片文件，处理GPS信息
                    String[] gpsLocation = FileUtil.getImageLocation(mThmDownloadPath);
                    if (gpsLocation != null) {
                        try {
                            // At least four values are needed: longitude, its reference, latitude
                            // and its reference, in that order; a fifth value, when present, is
                            // stored as the camera model.
                            if (gpsLocation.length >= 4) {
                                ExifInterface exifInterface = new ExifInterface(mFileDownloadPath);
                                exifInterface.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, gpsLocation[0]);
                                exifInterface.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, gpsLocation[1]);
                                exifInterface.setAttribute(ExifInterface.TAG_GPS_LATITUDE, gpsLocation[2]);
                                exifInterface.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, gpsLocation[3]);
                                if (gpsLocation.length == 5) {
                                    exifInterface.setAttribute(ExifInterface.TAG_MODEL, gpsLocation[4]);
                                }
                                exifInterface.saveAttributes();
                            }

                        } catch (IOException e) {
                            // An EXIF error is only logged, and the item still counts as a
                            // success.
                            HikLog.errorLog("httpUtils", e.getMessage());
                        }
                    }
                }
                //如果是PS包文件
                if ((GlobalConfiguration.sPackageFormat == 0 && FileUtil.isVideoFile(mFileName))
                        || (1 == GlobalConfiguration.sPlaybackProtocol && FileUtil.isVideoFile(mFileName))
                        || mFileUrl.startsWith("rtmp")) {
                    // The download is renamed to .tmp, and PackageTransform then writes its output
                    // to the original path. This branch runs when the package format is 0 or the
                    // playback protocol is 1 for a video name, or when the URL starts with rtmp.
                    FileUtil.renameFile(Config.EXTERNAL_PATH, mFileName, mFileName + ".tmp");
                    final String filePath = mFileDownloadPath;
                    final String psPath = mFileDownloadPath + ".tmp";
                    final String tmpPath = Config.CACHE_PATH + "tmp.mp4";
                    // The transform runs on a worker thread. Afterwards the .tmp file and the
                    // cache file are deleted, whatever the transform's outcome.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            HikLog.infoLog("httpUtils", "begin transform");
                            isPSFileTransforming = true;
                            PackageTransform.startTransform(psPath, filePath, tmpPath, 1, 11, 0);
                            FileUtil.deleteFile(psPath);
                            FileUtil.deleteFile(tmpPath);
                            isPSFileTransforming = false;

                            HikLog.infoLog("httpUtils", "after transform");
                            // If the fragment was removed during the transform, nothing is saved
                            // and the loop stops.
                            if (isAdded()) {
                                HikLog.infoLog("httpUtils", "begin save database");
                                DbManager db = DBUtil.getDbManager();
                                //保存历史文件信息到数据库，以便浏览
                                MediaFileDBModel mediaFileDBModel = new MediaFileDBModel();
                                mediaFileDBModel.setFilePath(mFileDownloadPath);
                                mediaFileDBModel.setThumbPath(mThmDownloadPath);
                                mediaFileDBModel.setGpsPath(gpsDownloadPath);
                                mediaFileDBModel.setStartTime(mStartTime);
                                // An rtmp source gets a fixed model string; every other source
                                // gets the firmware name.
                                if (mFileUrl.startsWith("rtmp")) {
                                    mediaFileDBModel.setDeviceModel("AE-DC5322-G2");
                                } else {
                                    mediaFileDBModel.setDeviceModel(FirmwareUtil.getInstance(mActivity).getFirmName());
                                }
                                // Type 5 is saved for video files and 4 for all others; the same
                                // rule appears in the branch without a transform.
                                if (FileUtil.isVideoFile(mFileDownloadPath)) {
                                    mediaFileDBModel.setType(5);
                                } else {
                                    mediaFileDBModel.setType(4);
                                }
                                // A database error is only logged; the item is still counted as a
                                // success.
                                try {
                                    db.save(mediaFileDBModel);
                                } catch (DbException e) {
                                    HikLog.errorLog("dbUtils", "DbException :" + e.getMessage());
                                }
                                HikLog.infoLog("httpUtils", "after save database");
                                isRemoteFileDownloading = false;
                                // onProcessFileSucceed updates views and starts the next item, so
                                // it is posted back to the UI thread.
                                mActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        onProcessFileSucceed();
                                    }
                                });
                            }
                        }
                    }).start();
                } else {
                    // Without a transform, the record is saved and the loop continues on the
                    // callback's thread.
                    DbManager db = DBUtil.getDbManager();
                    //保存历史文件信息到数据库，以便浏览
                    MediaFileDBModel mediaFileDBModel = new MediaFileDBModel();
                    mediaFileDBModel.setFilePath(mFileDownloadPath);
                    mediaFileDBModel.setThumbPath(mThmDownloadPath);
                    mediaFileDBModel.setGpsPath(gpsDownloadPath);
                    mediaFileDBModel.setStartTime(mStartTime);
                    mediaFileDBModel.setDeviceModel(FirmwareUtil.getInstance(mActivity).getFirmName());
                    if (FileUtil.isVideoFile(mFileName)) {
                        mediaFileDBModel.setType(5);
                    } else {
                        mediaFileDBModel.setType(4);
                    }
                    try {
                        db.save(mediaFileDBModel);
                    } catch (DbException e) {
                        HikLog.errorLog("dbUtils", "DbException :" + e.getMessage());
                    }
                    onProcessFileSucceed();
                }
            }
        }
    }

    /**
     * Sends a media-scanner broadcast for the file's URI, then counts the item. It either ends the
     * batch with a broadcast or starts the next item.
     */
    private void onProcessFileSucceed() {
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(new File(mFileDownloadPath));
        intent.setData(uri);
        getActivity().sendBroadcast(intent);
        mCount++;
        if (mCount >= mTotal) {
            saveLog();
            tvDownloadValue.setText(getString(R.string.progress_number_with_percent, 100));
            pbDownload.setProgress(100);
            // Any failure turns the end broadcast into "failed" carrying the successes; for
            // example, 5 items with 2 failures report 3. Skipped existing files count as
            // successes.
            if (mFailure != 0) {
                int finishedCount = (mTotal - mFailure >= 0) ? mTotal - mFailure : 0;
                Intent intent2 = new Intent();
                intent2.setAction("multi_download_failed");
                intent2.putExtra("multi_download_finished_count", finishedCount);
                getActivity().sendBroadcast(intent2);
            } else {
                Intent intent2 = new Intent();
                intent2.setAction("multi_download_finished");
                intent2.putExtra("multi_download_finished_count", mCount);
                getActivity().sendBroadcast(intent2);
            }
        } else {
            tvDownloadValue.setText(getString(R.string.progress_number_with_percent, 100));
            pbDownload.setProgress(100);
            tvDownloadTitle.setText(mTitle + " " + (mCount + 1) + "/" + mTotal);
            startForegroundDownload();
        }
        HikLog.infoLog(TAG, "after onProcessFileSucceed");
    }

    /**
     * 文件下载失败
     *
     * @param reason 失败原因
     */
    private void onDownloadFileFailed(String reason) {
        if (isAdded()) {
            end = System.currentTimeMillis();
            sbLog.append(FileUtil.parseTimeToYMD(end, "yyyy-MM-dd HH:mm:ss")).append(" onFailure").append("\n");
            sbLog.append(TranslateUtil.getSizeInMB(mTotalLength)).append(" ").append((end - start) / 1000).append(" s").append("\n");
            clearUnCompletedFile();
            mCount++;
            mFailure++;
            // The reason is attached only when this was the last item; reasons from earlier
            // failures are not passed on.
            if (mCount >= mTotal) {
                saveLog();
                int finishedCount = (mTotal - mFailure >= 0) ? mTotal - mFailure : 0;
                Intent intent = new Intent();
                intent.setAction("multi_download_failed");
                intent.putExtra("multi_download_finished_count", finishedCount);
                if (!TextUtils.isEmpty(reason)) {
                    intent.putExtra("download_failed_reason", reason);
                }
                getActivity().sendBroadcast(intent);
            } else {
                // Starting the next item keeps the batch going after a failure; only the end
                // broadcast reports the failures.
                startForegroundDownload();
                tvDownloadTitle.setText(mTitle + " " + (mCount + 1) + "/" + mTotal);
            }
        }
    }

    /**
     * 清除未下载完成的文件
     */
    private void clearUnCompletedFile() {
        // Deletes the download, its .tmp copy used for the transform, the thumbnail and the GPS
        // path, so a failed or interrupted item leaves none of its files behind.
        FileUtil.deleteFile(mFileDownloadPath);
        FileUtil.deleteFile(mFileDownloadPath + ".tmp");
        FileUtil.deleteFile(FileUtil.getThumbPathWithThm(mFileDownloadPath));
        FileUtil.deleteFile(gpsDownloadPath);
    }

    /**
     * 用户取消
     */
    private void onUserCancelled() {
        // Sends the cancel broadcast with a count but does not dismiss the dialog itself. With
        // failures the count is mTotal minus mFailure, for example 4 for 5 items with 1 failure;
        // without failures it is mCount.
        if (mFailure != 0) {
            int finishedCount = (mTotal - mFailure >= 0) ? mTotal - mFailure : 0;
            Intent intent = new Intent();
            intent.setAction("multi_download_canceled");
            intent.putExtra("multi_download_finished_count", finishedCount);
            getActivity().sendBroadcast(intent);
        } else {
            Intent intent = new Intent();
            intent.setAction("multi_download_canceled");
            intent.putExtra("multi_download_finished_count", mCount);
            getActivity().sendBroadcast(intent);
        }
    }

    /**
     * Static, so the change applies to every instance, including dialogs that already exist.
     */
    public static void setDebug(boolean debug) {
        DEBUG = debug;
    }

    /**
     * Writes the batch log as UTF-8 into EXTERNAL_PATH, under a name that holds the current time
     * down to the second, and only when DEBUG is set.
     */
    private void saveLog() {
        if (DEBUG) {
            FileUtil.byte2File(sbLog.toString().getBytes(Charset.forName("UTF-8")), Config.EXTERNAL_PATH, "log_" + FileUtil.parseTimeToYMD(System.currentTimeMillis(), "yyyy_MM_dd_HH_mm_ss") + ".txt");
        }
    }

    /**
     * Logs in again using the saved session and the stored notification id. On success it saves
     * the new session, the auto_login flag and the user name before calling the listener, so a
     * retried request reads the new session.
     */
    protected void autoLogin(final AutoLoginListener autoLoginListener) {
        Session session = PreferencesUtils.readSession(mActivity);
        String getuiId = PreferencesUtils.getString(mActivity, "getui_id", "");
        Users.connections()
                .toLoginByPrevious()
                .previous(session)
                .notificationId(Id.of(getuiId))
                .asAccessor()
                .access(new Accessor.Callback<SessionByPreviousCreation.Result>() {
                    @Override
                    public void onResult(@NonNull SessionByPreviousCreation.Result result) {
                        Session session = result.getSession();
                        PreferencesUtils.writeSession(mActivity, session);
                        PreferencesUtils.putBoolean(mActivity, "auto_login", true);
                        PreferencesUtils.putString(mActivity, "mobile_num", session.getUsername());
                        // A null listener is allowed; the new session is still saved.
                        if (autoLoginListener != null) {
                            autoLoginListener.onAutoLoginSuccess();
                        }
                    }

                    @Override
                    public void onException(@NonNull Exception e) {
                        // On failure the stored session is left as it was, and the caller counts
                        // the current item as failed.
                        if (autoLoginListener != null) {
                            autoLoginListener.onAutoLoginFailure();
                        }
                    }
                });
    }
}
