/*
 * Downloads a queue of selected media files one after another behind a progress dialog that the
 * back key and outside touches cannot close. startForegroundDownload takes item mCount from the
 * parallel argument lists and, unless the target file already exists, starts a chain of thumbnail,
 * GPS and main-file steps. The steps use xUtils HTTP requests, a PrivateProtocolThread per step,
 * or a server URL lookup followed by HTTP or a HikRecordPlayer transfer. Success and failure paths
 * advance mCount and call startForegroundDownload again until mCount reaches mTotal. The outcome
 * is reported only through broadcast intents carrying a finished count, and the cancel button
 * works through shared flags that tell it which step is running.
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
import android.widget.ProgressBar;
import android.widget.TextView;

import com.hikvision.at.idea.Id;
import com.hikvision.at.mc.contract.user.Users;
import com.hikvision.at.user.contract.SessionByPreviousCreation;
import com.hikvision.at.user.idea.Session;
import com.hikvision.automobile.MyApplication;
import com.hikvision.automobile.R;
import com.hikvision.automobile.constant.Config;
import com.hikvision.automobile.constant.GlobalConfiguration;
import com.hikvision.automobile.listener.AutoLoginListener;
import com.hikvision.automobile.model.MediaFileDBModel;
import com.hikvision.automobile.model.httpbo.GetImageUrlBO;
import com.hikvision.automobile.model.httpbo.GetVideoUrlBO;
import com.hikvision.automobile.model.httpdto.GetImageUrlDTO;
import com.hikvision.automobile.model.httpdto.GetVideoUrlDownloadDTO;
import com.hikvision.automobile.utils.DBUtil;
import com.hikvision.automobile.utils.ErrorCodesUtil;
import com.hikvision.automobile.utils.FileUtil;
import com.hikvision.automobile.utils.FirmwareUtil;
import com.hikvision.automobile.utils.HikLog;
import com.hikvision.automobile.utils.PreferencesUtils;
import com.hikvision.automobile.utils.TranslateUtil;
import com.hikvision.packagetransform.PackageTransform;
import com.hikvision.playerlibrary.HikRecordPlayer;
import com.hikvision.playerlibrary.HikVideoCallBack;
import com.hikvision.playerlibrary.HikVideoModel;
import com.hikvision.playerlibrary.PlaybackProtocol;
import com.hikvision.playerlibrary.PrivateProtocolThread;
import com.hikvision.util.accessor.Accessor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * @ClassName: FileDownloadingDialogFragment
 * @Description: 文件下载对话框
 */
public class FileDownloadingDialogFragment extends AbsDialogFragment {

    public static final String TAG = FileDownloadingDialogFragment.class.getSimpleName();

    /**
     * When true, saveLog writes the accumulated sbLog text to a timestamped file at the end of the
     * queue; being static, setDebug changes it for every instance at once.
     */
    private static boolean DEBUG = true;

    /**
     * Argument keys read in onViewCreated. The list arguments are parallel and indexed by mCount,
     * so entry i of each list describes the same file; PARAM_ENTRANCE is a boolean that only
     * switches the title between plain text and the "n/total" form.
     */
    public static final String PARAM_ENTRANCE = "param_entrance";
    public static final String PARAM_URL_LIST = "param_url_list";
    public static final String PARAM_THUMB_URL_LIST = "param_thumb_url_list";
    public static final String PARAM_GPS_URL_LIST = "param_gps_url_list";
    public static final String PARAM_START_TIME_LIST = "param_start_time_list";
    public static final String PARAM_NAME_LIST = "param_name_list";
    public static final String PARAM_SIZE_LIST = "param_size_list";
    /**
     * PARAM_RESOLUTION is passed to every PrivateProtocolThread, and PARAM_TYPE picks the branch
     * in startForegroundDownload and in the thumbnail callbacks; both default to 0 when absent.
     */
    public static final String PARAM_RESOLUTION = "param_resolution";
    public static final String PARAM_TYPE = "param_type";

    private boolean isSingleDownload;  // 是否是单一文件下载
    /**
     * These flags mark steps that have no cancel callback of their own: the transform thread, the
     * video URL lookup and the HikRecordPlayer transfer. The cancel button checks them to decide
     * whether it must call onUserCancelled itself.
     */
    private boolean isPSFileTransforming;
    private boolean isRemoteFileUrlGetting;
    private boolean isRemoteFileDownloading;
    /**
     * isUserCanceled lets cancel and failure callbacks tell a button press from the no-space
     * abort, which clears it before stopping a transfer. isCurrentFinished goes false in each HTTP
     * onStarted and true in onFinished.
     */
    private boolean isUserCanceled;
    private boolean isCurrentFinished;

    private String title;  // 下载文件的标题
    /**
     * mCount is both the index of the current item and, after each increment, the number of items
     * handled. The finished count in broadcasts is mTotal - mFailure, clamped at 0; for example, 5
     * items with 2 failures report 3.
     */
    private int mCount;  // 当前下载第几个文件
    private int mTotal;  // 需要下载文件总数
    private int mFailure;  // 下载失败个数

    private TextView tvDownloadTitle;
    private TextView tvDownloadValue;
    private ProgressBar pbDownload;
    private TextView tvDownloadCancel;

    /**
     * Per-item state that startForegroundDownload and the step methods rewrite for each item.
     * clearUnCompletedFile deletes whatever the path fields point to at that moment, so they must
     * always describe the current item.
     */
    private String fileUrl = "";
    private String fileName;
    private String fileDownloadPath = "";
    private String thumbUrl = "";
    private String thumbDownloadPath = "";
    private String gpsUrl = "";
    private String gpsDownloadPath = "";
    /**
     * The start-time entry of the current item; getVideoUrl splits it on "_" and keeps only the
     * first part, and that value is stored in the database row.
     */
    private String startTime = "";

    private List<String> mUrlList;  // 所有选择文件的下载远程路径
    private List<String> mThumbUrlList;  // 所有选择文件的缩略图远程路径
    private List<String> mGPSUrlList;  // 所有选择文件的GPS文件远程路径
    private List<String> mStartTimeList;  // 所有选择文件的开始时间（用于存入数据库）
    private List<String> mNameList;  // 所有选择文件的名称
    /**
     * Read with get(mCount) by getVideoUrl and downloadRemoteFile, so for types 7 and 8 this list
     * needs one entry for each URL; the value is also the denominator for player progress.
     */
    private List<Integer> mSizeList;  // 所有选择文件的大小（用于请求远程视频地址，远程文件下载进度计算）
    private int mType;  // 当前类型
    private int mResolution;

    /**
     * Holds the current thumbnail, GPS or main-file HTTP request so the cancel button can stop it.
     */
    private Callback.Cancelable mRequest;  // 用于取消请求
    /**
     * Wall-clock milliseconds used only to write durations into sbLog.
     */
    private long start;
    private long end;

    // 远程文件下载使用变量
    private Timer mRemoteTimer;  // 远程文件下载计时器
    private HikRecordPlayer mRecordPlayer;  // 远程文件下载对象
    /**
     * mCallbackCount throttles private-protocol progress updates for videos. mDownloadedSize sums
     * the received bytes, and mTotalLength is the size those bytes are divided by and the size
     * logged in MB.
     */
    private int mCallbackCount;  // Private协议文件下载回调次数
    private int mDownloadedSize;  // 已下载大小
    private long mTotalLength;  // 文件大小
    /**
     * Counts watchdog timer ticks since the last player progress message; the start message and
     * each progress message reset it to 0.
     */
    private int mEmptyCount;  // 远程文件没有更新计时
    private boolean isNoSpaceError;  // Private协议下载失败是否因为空间不足导致
    private boolean isWriteError;  // Whether writing a chunk of the current Private download failed
    /**
     * Last percent shown. onDownloadFileSucceed treats any value below 100 as a failure, so each
     * success path must drive it to 100: a complete HTTP onLoading, private onDataFinished, or the
     * remote timer.
     */
    private int mProgress;

    // Private使用变量
    private PrivateProtocolThread mPrivateProtocolThread = null;
    /**
     * Open for the length of one private-protocol main-file transfer, and closed by
     * closeFileOutputStream on finish or failure.
     */
    private FileOutputStream mFileOutputStream;
    /**
     * Thumbnail and GPS chunks are joined in memory with FileUtil.addBytes and written once at the
     * end; each step sets its buffer back to null so the next item starts empty.
     */
    private byte[] mThumbBytes = null;
    private byte[] mGPSBytes = null;

    /**
     * Created with each view; collects item index, URL, start time, result and duration lines that
     * saveLog writes out.
     */
    private StringBuilder sbLog;

    @Nullable
    @Override
    public View onCreateView(@Nullable View convertView, LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The log starts empty for each created view, so a saved log covers only this dialog's
        // queue.
        sbLog = new StringBuilder();
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The dialog cannot be closed by touching outside it, and the key listener consumes the
        // back key by returning true for it, so the cancel button is the only way the user can
        // stop the queue.
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
        View view = inflater.inflate(R.layout.dialog_download_with_cancel, null);
        tvDownloadTitle = (TextView) view.findViewById(R.id.tv_download_title);
        tvDownloadValue = (TextView) view.findViewById(R.id.tv_download_value);
        pbDownload = (ProgressBar) view.findViewById(R.id.pb_download);
        tvDownloadCancel = (TextView) view.findViewById(R.id.tv_download_cancel);
        // The button disables itself and shows the canceling text, so a second press cannot start
        // a second cancel while the first is still running.
        tvDownloadCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HikLog.infoLog("httpUtils", "user click cancel");
                tvDownloadCancel.setEnabled(false);
                tvDownloadCancel.setText(getString(R.string.canceling));
                // If an HTTP request was recorded and has already finished, nothing is cancelled
                // and onUserCancelled runs here unless a step without a cancel callback is active,
                // which the blocks below handle. Otherwise the request is cancelled with
                // isUserCanceled set, so its onCancelled reports the cancel.
                if (mRequest != null) {
                    if (isCurrentFinished) {
                        HikLog.infoLog("httpUtils", "user click cancel -> cancel direct");
                        if (!isPSFileTransforming && !isRemoteFileUrlGetting && !isRemoteFileDownloading) {
                            onUserCancelled();
                        }
                    } else {
                        HikLog.infoLog("httpUtils", "user click cancel -> cancel indirect");
                        isUserCanceled = true;
                        mRequest.cancel();
                    }
                } else if (mPrivateProtocolThread != null) {
                    HikLog.infoLog("httpUtils", "user click cancel -> close private protocol");
                    isUserCanceled = true;
                    mPrivateProtocolThread.close();
                } else {
                    HikLog.infoLog("httpUtils", "user click cancel -> cancel with null");
                    onUserCancelled();
                }
                // Partial files of the current item are deleted right away, whichever branch above
                // ran.
                clearUnCompletedFile();
                if (isPSFileTransforming || isRemoteFileUrlGetting) {  // 这两个环节没有取消回调，直接取消
                    onUserCancelled();
                }
                if (isRemoteFileDownloading) {  // 远程文件下载取消需要单独处理
                    if (mRecordPlayer != null) {
                        // The player transfer is stopped before the cancel broadcast is sent.
                        mRecordPlayer.stopDownloadRemoteFile();
                    }
                    onUserCancelled();
                }
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without arguments there is nothing to download, so the dialog closes at once.
        if (getArguments() == null) {
            dismiss();
        } else {
            // mTotal comes from mUrlList.size(), so PARAM_URL_LIST must be present. The other
            // lists may be missing, because startForegroundDownload checks each one for null and
            // length.
            isSingleDownload = getArguments().getBoolean(PARAM_ENTRANCE);
            mUrlList = getArguments().getStringArrayList(PARAM_URL_LIST);
            mThumbUrlList = getArguments().getStringArrayList(PARAM_THUMB_URL_LIST);
            mGPSUrlList = getArguments().getStringArrayList(PARAM_GPS_URL_LIST);
            mStartTimeList = getArguments().getStringArrayList(PARAM_START_TIME_LIST);
            mNameList = getArguments().getStringArrayList(PARAM_NAME_LIST);
            mSizeList = getArguments().getIntegerArrayList(PARAM_SIZE_LIST);
            mTotal = mUrlList.size();
            // With a maximum of 100, the computed percents can be passed straight to setProgress.
            pbDownload.setMax(100);
            mResolution = getArguments().getInt(PARAM_RESOLUTION, 0);
            mType = getArguments().getInt(PARAM_TYPE, 0);
            // An empty URL list closes the dialog before any request is made.
            if (mTotal == 0) {
                dismiss();
            } else {
                startForegroundDownload();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            // Sets the window width to 75% of the screen after super.onStart has created it; for
            // example, a 1080-pixel-wide display gives an 810-pixel dialog whose height wraps its
            // content.
            dialog.getWindow().setLayout((int) (dm.widthPixels * 0.75), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onDestroyView() {
        // Running requests, threads and the timer are not stopped here; most callbacks instead
        // return early once isAdded() is false.
        super.onDestroyView();
    }

    /**
     * 前台下载，即下载进度UI，下载失败和成功都会检查是否需要继续下载，如需要继续会该函数开启下次下载
     */
    private void startForegroundDownload() {

        // 初始化远程图片、视频、GPS路径
        fileUrl = "";
        // The fields are reset before the lookup, so a list shorter than the queue gives empty
        // strings rather than the previous item's values.
        thumbUrl = "";
        gpsUrl = "";
        startTime = "";
        if (mUrlList != null) {
            if (mUrlList.size() > mCount) {
                fileUrl = mUrlList.get(mCount);
            }
        }
        if (mThumbUrlList != null) {
            if (mThumbUrlList.size() > mCount) {
                thumbUrl = mThumbUrlList.get(mCount);
            }
        }
        if (mGPSUrlList != null) {
            if (mGPSUrlList.size() > mCount) {
                gpsUrl = mGPSUrlList.get(mCount);
            }
        }
        if (mStartTimeList != null) {
            if (mStartTimeList.size() > mCount) {
                startTime = mStartTimeList.get(mCount);
            }
        }
        // The name list wins; without an entry, the name is taken from the URL by
        // FileUtil.getFileNameWithType.
        if (mNameList != null && mNameList.size() > mCount) {
            fileName = mNameList.get(mCount);
        } else {
            fileName = FileUtil.getFileNameWithType(fileUrl);
        }
        // The photo title is used unless the name looks like a video or the type is 7 or 8.
        if (!FileUtil.isVideoFile(fileName) && 8 != mType && 7 != mType) {
            title = getString(R.string.photo_downloading);
        } else {
            title = getString(R.string.video_downloading);
        }

        // isInsideDownloadFolder rejects names that resolve outside Config.EXTERNAL_PATH. The
        // paths are emptied before failing so that the cleanup in onDownloadFileFailed does not
        // delete the previous item's finished files.
        fileDownloadPath = Config.EXTERNAL_PATH + File.separator + fileName;
        if (!isInsideDownloadFolder(fileDownloadPath)) {
            HikLog.errorLog("httpUtils", "invalid file name " + fileName);
            fileDownloadPath = "";
            thumbDownloadPath = "";
            gpsDownloadPath = "";
            onDownloadFileFailed("");
            return;
        }
        // A file already on disk is skipped and counted as done. It adds no database row and no
        // failure, and the title already shows the next index because mCount was incremented
        // first.
        if (FileUtil.fileExists(fileDownloadPath)) {
            mCount++;
            if (isSingleDownload) {  // 单一文件
                tvDownloadTitle.setText(title);
            } else {
                tvDownloadTitle.setText(title + " " + (mCount + 1) + "/" + mTotal);
            }
            // When the skipped file was the last one, the closing broadcast still reflects
            // failures counted for earlier items.
            if (mCount == mTotal) {
                saveLog();
                if (mFailure != 0) {
                    int count = mTotal - mFailure >= 0 ? mTotal - mFailure : 0;
                    Intent intent = new Intent();
                    intent.setAction("multi_download_failed");
                    intent.putExtra("multi_download_finished_count", count);
                    getActivity().sendBroadcast(intent);
                } else {
                    Intent intent = new Intent();
                    intent.setAction("multi_download_finished");
                    intent.putExtra("multi_download_finished_count", mCount);
                    getActivity().sendBroadcast(intent);
                }
            } else {
                // The recursive call reassigns fileUrl and thumbUrl at its top. Each run of
                // consecutive existing files adds one level of recursion.
                fileUrl = mUrlList.get(mCount);
                thumbUrl = mThumbUrlList != null && mThumbUrlList.size() > mCount ? mThumbUrlList.get(mCount) : "";
                startForegroundDownload();
            }
        } else {
            // Types 7, 8 and 6 always begin with an HTTP thumbnail. For other types, a
            // playback-protocol setting of 1 selects the private-protocol chain and anything else
            // the HTTP chain.
            if (8 == mType || 7 == mType) {  // 远程视频
                downloadThumb();
            } else if (6 == mType) {  // 远程照片
                downloadThumb();
            } else if (1 == GlobalConfiguration.sPlaybackProtocol) {  // 使用了Private协议
                downloadThumbByPrivate();
            } else {
                downloadThumb();
            }
        }
    }

    /**
     * 第一步 下载缩略图
     */
    private void downloadThumb() {

        // The thumbnail path is derived from the main file path. With auto-resume off, a leftover
        // partial file is downloaded again from the start.
        thumbDownloadPath = FileUtil.getThumbPathWithThm(fileDownloadPath);
        HikLog.infoLog("httpUtils", "downloadThumb " + thumbUrl);
        HikLog.infoLog("httpUtils", "downloadThumb into " + thumbDownloadPath);
        RequestParams requestParams = new RequestParams(thumbUrl);
        requestParams.setSaveFilePath(thumbDownloadPath);
        requestParams.setAutoResume(false);  // 设置为false，每次下载都是重新下载
        // Stored in mRequest so the cancel button can cancel this request.
        mRequest = x.http().get(requestParams, new Callback.ProgressCallback<File>() {

            @Override
            public void onWaiting() {
                HikLog.infoLog("httpUtils", "thumb onWaiting");
            }

            @Override
            public void onStarted() {
                HikLog.infoLog("httpUtils", "thumb onStarted");
                // Marks a request as in flight for the cancel logic, then shows the title and 0%
                // for the new item.
                isCurrentFinished = false;
                if (!isAdded()) {
                    return;
                }
                if (mUrlList != null) {
                    if (isSingleDownload) {  // 单一文件
                        tvDownloadTitle.setText(title);
                    } else {
                        tvDownloadTitle.setText(title + " " + (mCount + 1) + "/" + mTotal);
                    }
                } else {
                    tvDownloadTitle.setText(title);
                }
                tvDownloadValue.setText("0 %");
                pbDownload.setProgress(0);
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                HikLog.infoLog("httpUtils", "thumb onLoading");
            }

            // The next step depends on type and scheme. For types 7 and 8, an http URL is fetched
            // directly, an rtmp URL goes to the player, and anything else is resolved first
            // through getVideoUrl. Type 6 resolves an image URL, and all other types continue with
            // GPS.
            @Override
            public void onSuccess(File result) {
                HikLog.infoLog("httpUtils", "thumb onSuccess");
                if (8 == mType || 7 == mType) {
                    if (fileUrl.startsWith("http")) {  // 远程视频
                        downloadFile();
                    } else if (fileUrl.startsWith("rtmp")) {
                        downloadRemoteFile();
                    } else {
                        getVideoUrl();
                    }
                } else if (6 == mType) {  // 远程照片
                    getImageUrl();
                } else {
                    downloadGPS();
                }
            }

            // An error leads to the same next step as success, so a missing thumbnail never fails
            // the item.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                HikLog.infoLog("httpUtils", "thumb onError " + ex.getMessage());
                if (8 == mType || 7 == mType) {
                    if (fileUrl.startsWith("http")) {  // 远程视频
                        downloadFile();
                    } else if (fileUrl.startsWith("rtmp")) {
                        downloadRemoteFile();
                    } else {
                        getVideoUrl();
                    }
                } else if (6 == mType) {  // 远程照片
                    getImageUrl();
                } else {
                    downloadGPS();
                }
            }

            // Only a button cancel is reported; any other cancel ends the chain here without a
            // broadcast.
            @Override
            public void onCancelled(Callback.CancelledException cex) {
                HikLog.infoLog("httpUtils", "thumb onCancelled");
                if (isUserCanceled) {
                    onUserCancelled();
                }
            }

            // Runs after success, error or cancel, marking the request as done for the cancel
            // button.
            @Override
            public void onFinished() {
                HikLog.infoLog("httpUtils", "thumb onFinished");
                isCurrentFinished = true;
            }
        });
    }

    /**
     * 第二步 下载GPS文件
     */
    private void downloadGPS() {
        // Only video files have a GPS file; other files go straight to the main download. This
        // request is stored in mRequest so the cancel button can stop it.
        gpsDownloadPath = FileUtil.getGPSPath(fileDownloadPath);
        if (FileUtil.isVideoFile(fileName)) {
            HikLog.infoLog("httpUtils", "downloadGPS " + gpsUrl);
            HikLog.infoLog("httpUtils", "downloadGPS into " + gpsDownloadPath);
            RequestParams requestParams = new RequestParams(gpsUrl);
            requestParams.setSaveFilePath(gpsDownloadPath);
            requestParams.setAutoResume(false);  // 设置为false，每次下载都是重新下载
            mRequest = x.http().get(requestParams, new Callback.ProgressCallback<File>() {

                @Override
                public void onWaiting() {
                    HikLog.infoLog("httpUtils", "gps onWaiting");
                }

                @Override
                public void onStarted() {
                    HikLog.infoLog("httpUtils", "gps onStarted");
                    isCurrentFinished = false;
                }

                @Override
                public void onLoading(long total, long current, boolean isDownloading) {
                    HikLog.infoLog("httpUtils", "gps onLoading");
                }

                @Override
                public void onSuccess(File result) {
                    HikLog.infoLog("httpUtils", "gps onSuccess");
                    downloadFile();
                }

                // A GPS error still continues with the main file, so the GPS file is optional.
                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    HikLog.infoLog("httpUtils", "gps onError " + ex.getMessage());
                    downloadFile();
                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {
                    // As with the thumbnail, only a button cancel is reported.
                    HikLog.infoLog("httpUtils", "gps onCancelled");
                    if (isUserCanceled) {
                        onUserCancelled();
                    }
                }

                @Override
                public void onFinished() {
                    HikLog.infoLog("httpUtils", "gps onFinished");
                    isCurrentFinished = true;
                }
            });
        } else {
            downloadFile();
        }
    }

    /**
     * 第三步 下载原先文件
     */
    private void downloadFile() {

        HikLog.infoLog("httpUtils", "downloadFile " + fileUrl);
        HikLog.infoLog("httpUtils", "downloadFile into " + fileDownloadPath);
        // Each main-file attempt logs its queue index and the URL used.
        sbLog.append(mCount).append("/").append(mTotal).append("\n");
        sbLog.append(fileUrl).append("\n");

        // Free space is measured once, before the request, and compared with the total size
        // reported in each onLoading call.
        final long space = FileUtil.getAvailableSpace(Config.EXTERNAL_PATH);
        HikLog.infoLog("httpUtils", "total space = " + space);

        RequestParams requestParams = new RequestParams(fileUrl);
        requestParams.setSaveFilePath(fileDownloadPath);
        requestParams.setAutoResume(false);  // 设置为false，每次下载都是重新下载
        mRequest = x.http().get(requestParams, new Callback.ProgressCallback<File>() {

            @Override
            public void onWaiting() {
                HikLog.infoLog("httpUtils", "file onWaiting");
            }

            @Override
            public void onStarted() {
                HikLog.infoLog("httpUtils", "file onStarted");
                isCurrentFinished = false;
                if (!isAdded()) {
                    return;
                }
                start = System.currentTimeMillis();
                sbLog.append(FileUtil.parseTimeToYMD(start, "yyyy-MM-dd HH:mm:ss")).append(" start").append("\n");
            }

            // Stores the total size for the log. If it is not below the free space, the request is
            // cancelled with isUserCanceled false so onCancelled stays silent, partial files are
            // deleted and a no-space broadcast is sent.
            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                if (!isAdded()) {
                    return;
                }
                mTotalLength = total;
                if (total >= space) {  // 磁盘空间不足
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
                    // The percent is a float ratio truncated to int; for example, 3,500,000 of
                    // 10,000,000 bytes gives 35. mProgress reaches 100 only when current equals
                    // total, which onDownloadFileSucceed requires.
                    int result = (int) (((float) current / total) * 100);
                    HikLog.infoLog("httpUtils", getString(R.string.progress_number_with_percent, result));
                    tvDownloadValue.setText(getString(R.string.progress_number_with_percent, result));
                    pbDownload.setProgress(result);
                    mProgress = result;
                }
            }

            @Override
            public void onSuccess(final File result) {
                HikLog.infoLog("httpUtils", "file onSuccess");
                // onDownloadFileSucceed checks mProgress again, so a success callback without a
                // full final progress still counts as a failure.
                onDownloadFileSucceed();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                HikLog.errorLog("httpUtils", "file onError " + ex.getMessage());
                // The exception message becomes the failure reason, which reaches the broadcast
                // only if this is the last item.
                onDownloadFileFailed(ex.getMessage());
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                HikLog.infoLog("httpUtils", "file onCancelled");
                if (isUserCanceled) {
                    onUserCancelled();
                }
            }

            @Override
            public void onFinished() {
                HikLog.infoLog("httpUtils", "file onFinished");
                isCurrentFinished = true;
            }
        });
    }

    /**
     * 第一步 下载缩略图
     */
    private void downloadThumbByPrivate() {

        // The private chain has no onStarted callback, so the title and 0% are shown here instead.
        thumbDownloadPath = FileUtil.getThumbPathWithThm(fileDownloadPath);
        HikLog.infoLog("private", "downloadThumbByPrivate " + thumbUrl);
        HikLog.infoLog("private", "downloadThumbByPrivate into " + thumbDownloadPath);

        if (mUrlList != null) {
            if (isSingleDownload) {  // 单一文件
                tvDownloadTitle.setText(title);
            } else {
                tvDownloadTitle.setText(title + " " + (mCount + 1) + "/" + mTotal);
            }
        } else {
            tvDownloadTitle.setText(title);
        }
        tvDownloadValue.setText("0 %");
        pbDownload.setProgress(0);

        // The thumbnail is skipped when there is no URL or the file already exists; otherwise
        // chunks are gathered in memory and written once the transfer finishes.
        if (!TextUtils.isEmpty(thumbUrl) && !FileUtil.fileExists(thumbDownloadPath)) {

            // Stored in mPrivateProtocolThread so the cancel button can close it. It runs on the
            // application's single-thread executor, which queues it behind any other work on that
            // executor.
            mPrivateProtocolThread = new PrivateProtocolThread(new PrivateProtocolThread.ISocketDataListener() {

                @Override
                public void onDataStarted(int fileSize) {
                }

                @Override
                public void onDataReceived(byte[] buffer) {
                    if (mThumbBytes == null) {
                        mThumbBytes = buffer;
                    } else {
                        mThumbBytes = FileUtil.addBytes(mThumbBytes, buffer);
                    }
                }

                @Override
                public void onDataFailed(int retVal) {
                    // A failed thumbnail throws away its partial bytes and the chain continues
                    // with GPS, unless the failure came from a button cancel.
                    HikLog.infoLog("private", "downloadThumbByPrivate onDataFailed " + retVal);
                    mThumbBytes = null;
                    if (isUserCanceled) {
                        onUserCancelled();
                    } else {
                        downloadGPSByPrivate();
                    }
                }

                @Override
                public void onDataFinished() {
                    HikLog.infoLog("private", "downloadThumbByPrivate onDataFinished");
                    // Write errors are only logged. The bytes are cleared either way, and the
                    // chain continues unless the user cancelled.
                    if (mThumbBytes != null && mThumbBytes.length > 0) {
                        try {
                            FileUtil.writeBytesToFile(mThumbBytes, thumbDownloadPath);
                        } catch (Exception e) {
                            HikLog.errorLog(TAG, e.getMessage());
                        }
                    }
                    mThumbBytes = null;
                    if (isUserCanceled) {
                        onUserCancelled();
                    } else {
                        downloadGPSByPrivate();
                    }
                }
            }, thumbUrl, mResolution);
            MyApplication.getInstance().getSingleThreadExecutor().execute(mPrivateProtocolThread);

        } else {
            downloadGPSByPrivate();
        }
    }

    /**
     * 第二步 下载GPS文件
     */
    private void downloadGPSByPrivate() {

        // Derived from the main file path, so clearUnCompletedFile can delete it even when no GPS
        // transfer starts.
        gpsDownloadPath = FileUtil.getGPSPath(fileDownloadPath);

        // A GPS transfer needs a URL, no existing file and a video file name; in every other case
        // the chain goes straight to the main file.
        if (!TextUtils.isEmpty(gpsUrl) && !FileUtil.fileExists(gpsDownloadPath)) {

            if (FileUtil.isVideoFile(fileName)) {

                HikLog.infoLog("private", "downloadGPSByPrivate " + gpsUrl);
                HikLog.infoLog("private", "downloadGPSByPrivate into " + gpsDownloadPath);

                mPrivateProtocolThread = new PrivateProtocolThread(new PrivateProtocolThread.ISocketDataListener() {

                    @Override
                    public void onDataStarted(int fileSize) {
                        HikLog.infoLog("private", "downloadGPSByPrivate onDataStarted");
                    }

                    @Override
                    public void onDataReceived(byte[] buffer) {
                        HikLog.infoLog("private", "downloadGPSByPrivate onDataReceived " + buffer.length);
                        if (mGPSBytes == null) {
                            mGPSBytes = buffer;
                        } else {
                            mGPSBytes = FileUtil.addBytes(mGPSBytes, buffer);
                        }
                    }

                    @Override
                    public void onDataFailed(int retVal) {
                        HikLog.infoLog("private", "downloadGPSByPrivate onDataFailed " + retVal);
                        // As with the thumbnail, a GPS failure drops its partial bytes and is not
                        // an item failure.
                        mGPSBytes = null;
                        if (isUserCanceled) {
                            onUserCancelled();
                        } else {
                            downloadFileByPrivate();
                        }
                    }

                    @Override
                    public void onDataFinished() {
                        HikLog.infoLog("private", "downloadGPSByPrivate onDataFinished");
                        // An empty or missing buffer writes nothing; the main-file step runs next
                        // unless cancelled.
                        if (mGPSBytes != null && mGPSBytes.length > 0) {
                            try {
                                FileUtil.writeBytesToFile(mGPSBytes, gpsDownloadPath);
                            } catch (Exception e) {
                                HikLog.errorLog(TAG, e.getMessage());
                            }
                        }
                        mGPSBytes = null;
                        if (isUserCanceled) {
                            onUserCancelled();
                        } else {
                            downloadFileByPrivate();
                        }
                    }
                }, gpsUrl, mResolution);
                MyApplication.getInstance().getSingleThreadExecutor().execute(mPrivateProtocolThread);

            } else {
                downloadFileByPrivate();
            }

        } else {
            downloadFileByPrivate();
        }
    }

    /**
     * 第三步 下载原先文件
     */
    private void downloadFileByPrivate() {

        HikLog.infoLog("private", "downloadFileByPrivate " + fileUrl);
        HikLog.infoLog("private", "downloadFileByPrivate into " + fileDownloadPath);
        // Each main-file attempt logs its queue index and the URL used.
        sbLog.append(mCount).append("/").append(mTotal).append("\n");
        sbLog.append(fileUrl).append("\n");

        // Free space is measured once and compared with the size given to onDataStarted.
        final long space = FileUtil.getAvailableSpace(Config.EXTERNAL_PATH);
        HikLog.infoLog("private", "total space = " + space);

        // The transfer starts only with a non-empty URL and no existing main file.
        if (!TextUtils.isEmpty(fileUrl) && !FileUtil.fileExists(fileDownloadPath)) {

            // The output stream is opened before the thread starts so that every chunk has
            // somewhere to go. If it cannot be opened, the partial files are removed, no thread is
            // started and the item is reported as failed, so the queue moves on.
            FileUtil.createNewFile(fileDownloadPath);
            try {
                mFileOutputStream = new FileOutputStream(new File(fileDownloadPath));
                // Reset for each item, so a write error on an earlier item cannot fail this one.
                isWriteError = false;
            } catch (FileNotFoundException e) {
                HikLog.errorLog("private", e.getMessage());
                clearUnCompletedFile();
                onDownloadFileFailed("");
                return;
            }

            mPrivateProtocolThread = new PrivateProtocolThread(new PrivateProtocolThread.ISocketDataListener() {

                @Override
                public void onDataStarted(int fileSize) {
                    // The counters are reset for each transfer, and the announced size becomes the
                    // progress denominator. If the size is not below the free space, the thread is
                    // closed with isUserCanceled false, files are deleted and isNoSpaceError makes
                    // the following onDataFailed report the no-space reason.
                    HikLog.infoLog("private", "downloadFileByPrivate onDataStarted");
                    if (!isAdded()) {
                        return;
                    }
                    start = System.currentTimeMillis();
                    sbLog.append(FileUtil.parseTimeToYMD(start, "yyyy-MM-dd HH:mm:ss")).append(" start").append("\n");

                    mCallbackCount = 0;
                    mDownloadedSize = 0;
                    HikLog.infoLog("private", "file size = " + fileSize);
                    mTotalLength = fileSize;

                    if (fileSize >= space) {  // 磁盘空间不足
                        HikLog.errorLog("private", "total = " + fileSize + " space = " + space);
                        if (mPrivateProtocolThread != null) {
                            isUserCanceled = false;
                            mPrivateProtocolThread.close();
                        }
                        clearUnCompletedFile();
                        isNoSpaceError = true;
                    }
                }

                @Override
                public void onDataReceived(byte[] buffer) {
                    if (!isAdded()) {
                        return;
                    }
                    // Every chunk adds to the byte total, even on calls that do not update the
                    // display.
                    mCallbackCount++;
                    mDownloadedSize = mDownloadedSize + buffer.length;

                    // For videos, progress is recomputed only on every 100th chunk; for example,
                    // 25,000,000 of 50,000,000 bytes gives 50. Other files update on every chunk
                    // once the size is known, and both cases cap at 100.
                    if (FileUtil.isVideoFile(fileName)) {
                        if (mCallbackCount == 100) {
                            int result = (int) (((float) mDownloadedSize / mTotalLength) * 100);
                            mCallbackCount = 0;
                            HikLog.infoLog("private", getString(R.string.progress_number_with_percent, result));
                            result = result > 100 ? 100 : result;
                            tvDownloadValue.setText(getString(R.string.progress_number_with_percent, result));
                            pbDownload.setProgress(result);
                            mProgress = result;
                        }
                    } else {
                        if (mTotalLength != 0) {
                            int result = (int) (((float) mDownloadedSize / mTotalLength) * 100);
                            HikLog.infoLog("private", getString(R.string.progress_number_with_percent, result));
                            result = result > 100 ? 100 : result;
                            tvDownloadValue.setText(getString(R.string.progress_number_with_percent, result));
                            pbDownload.setProgress(result);
                            mProgress = result;
                        }
                    }
                    try {
                        // Chunks are written in arrival order after the progress update. A write
                        // error is logged, and the item is reported as failed when the transfer ends.
                        mFileOutputStream.write(buffer);
                    } catch (IOException e) {
                        HikLog.errorLog("private", e.getMessage());
                        isWriteError = true;
                    }
                }

                @Override
                public void onDataFailed(int retVal) {
                    HikLog.errorLog("private", "downloadFileByPrivate onDataFailed " + retVal);
                    // The stream is closed first. The reason is chosen in order: button cancel, no
                    // space (the flag is cleared for the next item), retVal 3 with the sd_override
                    // reason string, and otherwise no reason.
                    closeFileOutputStream();
                    if (isUserCanceled) {
                        onUserCancelled();
                    } else if (isNoSpaceError) {
                        isNoSpaceError = false;
                        onDownloadFileFailed("multi_download_no_space");
                    } else if (retVal == 3) {
                        onDownloadFileFailed("multi_download_sd_override");
                    } else {
                        onDownloadFileFailed("");
                    }
                }

                @Override
                public void onDataFinished() {
                    HikLog.infoLog("private", "downloadFileByPrivate onDataFinished");
                    // mProgress is forced to 100 so onDownloadFileSucceed accepts the file even
                    // when the video throttling left the display lower.
                    mProgress = 100;
                    if (mPrivateProtocolThread != null) {
                        mPrivateProtocolThread.close();
                    }
                    closeFileOutputStream();
                    // A button cancel wins over a write error, and only a transfer without a write
                    // error counts as a success.
                    if (isUserCanceled) {
                        onUserCancelled();
                    } else if (isWriteError) {
                        onDownloadFileFailed("");
                    } else {
                        onDownloadFileSucceed();
                    }
                }
            }, fileUrl, mResolution);
            MyApplication.getInstance().getSingleThreadExecutor().execute(mPrivateProtocolThread);
        }
    }

    /**
     * 获取远程图片下载地址
     */
    private void getImageUrl() {

        GetImageUrlDTO getImageUrlDTO = new GetImageUrlDTO();
        // The request uses the stored session id and the current device serial. The channel is the
        // first space-separated token of fileUrl, so "2 name" gives channel 2, and a non-numeric
        // token falls back to 1.
        getImageUrlDTO.setSessionId(PreferencesUtils.readSession(mActivity).getId().toString());
        getImageUrlDTO.setDeviceCode(GlobalConfiguration.sCurrentSerialNum);
        try {
            getImageUrlDTO.setChannelNo(Integer.parseInt(fileUrl.split(" ")[0]));
        } catch (Exception e) {
            getImageUrlDTO.setChannelNo(1);
        }
        getImageUrlDTO.setName(fileName);

        RequestParams params = getImageUrlDTO.toRequestParams();
        try {
            HikLog.infoLog("httpUtils", "get image url uri: " + params.getUri());
            HikLog.infoLog("httpUtils", "get image url request: " + params.toJSONString());
        } catch (Exception e) {
            HikLog.infoLog("httpUtils", e.getMessage());
        }

        // This request is not stored in mRequest. On success, fileUrl is replaced by the returned
        // URL and fetched with downloadFile, skipping the GPS step. A not-logged-in code triggers
        // autoLogin and a full retry, and any other reply fails the item.
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                // Replies that arrive after the fragment is detached are ignored.
                if (!isAdded()) {
                    return;
                }
                HikLog.infoLog("httpUtils", "get image url result: " + result);
                GetImageUrlBO getImageUrlBO = new GetImageUrlBO();
                getImageUrlBO.resolve(result);
                if (getImageUrlBO.isSuccess()) {
                    fileUrl = getImageUrlBO.getUrl();
                    downloadFile();
                } else if (ErrorCodesUtil.isUserNotLogin(getImageUrlBO.getCode())) {
                    autoLogin(new AutoLoginListener() {
                        @Override
                        public void onAutoLoginSuccess() {
                            getImageUrl();
                        }

                        @Override
                        public void onAutoLoginFailure() {
                            onDownloadFileFailed("");
                        }
                    });
                } else {
                    onDownloadFileFailed("");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                HikLog.errorLog("httpUtils", "get image url error " + ex.getMessage());
                onDownloadFileFailed("");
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
     * 获取远程视频下载地址
     */
    private void getVideoUrl() {
        // Set because this request cannot be cancelled through mRequest; while it is true, the
        // cancel button reports the cancel directly.
        isRemoteFileUrlGetting = true;
        GetVideoUrlDownloadDTO getVideoUrlDTO = new GetVideoUrlDownloadDTO();
        getVideoUrlDTO.setSessionId(PreferencesUtils.readSession(mActivity).getId().toString());
        getVideoUrlDTO.setDeviceCode(GlobalConfiguration.sCurrentSerialNum);
        try {
            // The channel is parsed as in getImageUrl: the first space-separated token, falling
            // back to 1.
            getVideoUrlDTO.setChannelNo(Integer.parseInt(fileUrl.split(" ")[0]));
        } catch (Exception e) {
            getVideoUrlDTO.setChannelNo(1);
        }
        getVideoUrlDTO.setName(fileName);
        // The size comes from the size list at the same index; the offset type and value are fixed
        // at 1 and 0.
        getVideoUrlDTO.setSize(mSizeList.get(mCount));
        getVideoUrlDTO.setOffsetType(1);
        getVideoUrlDTO.setOffsetValue(0);
        try {
            // "S_E" gives start "S" and end "E". Without an underscore, the index-1 lookup throws,
            // leaving only the start set, and the exception is logged.
            getVideoUrlDTO.setStartTime(startTime.split("_")[0]);
            getVideoUrlDTO.setEndTime(startTime.split("_")[1]);
        } catch (Exception e) {
            HikLog.errorLog(TAG, e.getMessage());
        }
        // Keeps only the start part, which becomes the database row's start time.
        startTime = startTime.split("_")[0];
        // The stream type is 1 for type 8 and 0 for type 7; other types leave it unset.
        if (8 == mType) {
            getVideoUrlDTO.setStreamType(1);
        } else if (7 == mType) {
            getVideoUrlDTO.setStreamType(0);
        }

        RequestParams params = getVideoUrlDTO.toRequestParams();
        try {
            HikLog.infoLog("httpUtils", "get video url uri: " + params.getUri());
            HikLog.infoLog("httpUtils", "get video url request: " + params.toJSONString());
        } catch (Exception e) {
            HikLog.infoLog("httpUtils", e.getMessage());
        }

        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                if (!isAdded()) {
                    return;
                }
                // On a reply, the flag is cleared before resolving it. An http URL is fetched with
                // downloadFile, and any other scheme goes to the player through
                // downloadRemoteFile.
                isRemoteFileUrlGetting = false;
                HikLog.infoLog("httpUtils", "get video url result: " + result);
                GetVideoUrlBO getVideoUrlBO = new GetVideoUrlBO();
                getVideoUrlBO.resolve(result);
                if (getVideoUrlBO.isSuccess()) {
                    fileUrl = getVideoUrlBO.getUrl();
                    if (fileUrl.startsWith("http")) {
                        downloadFile();
                    } else {
                        downloadRemoteFile();
                    }
                } else if (ErrorCodesUtil.isUserNotLogin(getVideoUrlBO.getCode())) {
                    // After a successful login, the whole lookup runs again, so each not-logged-in
                    // reply leads to another login and retry.
                    autoLogin(new AutoLoginListener() {
                        @Override
                        public void onAutoLoginSuccess() {
                            getVideoUrl();
                        }

                        @Override
                        public void onAutoLoginFailure() {
                            onDownloadFileFailed("");
                        }
                    });
                } else {
                    onDownloadFileFailed("");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A transport error clears the flag and fails the item.
                isRemoteFileUrlGetting = false;
                HikLog.infoLog("httpUtils", "get video url error: " + ex.getMessage());
                onDownloadFileFailed("");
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
     * 远程视频文件下载
     */
    private void downloadRemoteFile() {
        // While this is true, the cancel button stops the player and reports the cancel itself.
        isRemoteFileDownloading = true;
        HikLog.infoLog("httpUtils", "downloadRemoteFile " + fileUrl);
        HikLog.infoLog("httpUtils", "downloadRemoteFile into " + fileDownloadPath);
        sbLog.append(mCount).append("/").append(mTotal).append("\n");
        sbLog.append(fileUrl).append("\n");

        final long space = FileUtil.getAvailableSpace(Config.EXTERNAL_PATH);
        HikLog.infoLog("httpUtils", "total space = " + space);

        if (mUrlList != null) {
            if (isSingleDownload) {  // 单一文件
                tvDownloadTitle.setText(title);
            } else {  // 多个文件
                tvDownloadTitle.setText(title + " " + (mCount + 1) + "/" + mTotal);
            }
        } else {
            tvDownloadTitle.setText(title);
        }
        tvDownloadValue.setText("0 %");
        pbDownload.setProgress(0);

        // The expected size comes from the size list, and progress is bytes received divided by
        // it.
        mTotalLength = mSizeList.get(mCount);
        mDownloadedSize = 0;

        mRecordPlayer = new HikRecordPlayer();
        // A new player is created for each item. It writes into the main path plus ".tmp", the
        // name the transform step reads as input and clearUnCompletedFile deletes.
        mRecordPlayer.setCacheFilePath(fileDownloadPath + ".tmp");
        mRecordPlayer.setSingleThreadExecutor(MyApplication.getInstance().getSingleThreadExecutor());
        mRecordPlayer.setVideoCallBack(new HikVideoCallBack() {
            @Override
            public void onVideoSuccess(int msgID, String msg) {
                if (!isAdded()) {
                    return;
                }
                switch (msgID) {
                    // Message 105 resets the silence count and starts the watchdog timer; message
                    // 305 adds the byte count parsed from msg.
                    case 105:  // 开始下载
                        mEmptyCount = 0;
                        startRemoteTimer();
                        break;
                    case 305:  // 下载进度，msg为本次下载的字节数
                        mDownloadedSize = mDownloadedSize + Integer.parseInt(msg);
                        HikLog.infoLog("httpUtils", mDownloadedSize + " " + mTotalLength);
                        // For example, 6,000,000 of 8,000,000 bytes gives 75. Only the label is
                        // capped at 100, while mProgress keeps the raw value, which still passes
                        // the check in onDownloadFileSucceed.
                        int result = (int) (((float) mDownloadedSize / mTotalLength) * 100);
                        HikLog.infoLog("httpUtils", getString(R.string.progress_number_with_percent, result));
                        int shown = result > 100 ? 100 : result;
                        tvDownloadValue.setText(getString(R.string.progress_number_with_percent, shown));
                        pbDownload.setProgress(result);
                        mProgress = result;
                        // Any progress message resets the silence count the timer watches.
                        mEmptyCount = 0;
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onVideoFailure(int msgID, String msg, int errorCode) {
                if (!isAdded()) {
                    return;
                }
                HikLog.infoLog("httpUtils", "onVideoFailure msgID = " + msgID + " msg = " + msg + " errorCode = " + errorCode);
                switch (msgID) {
                    // Messages 103 and 220 end the item: the timer is stopped, the flag cleared
                    // and the player stopped before reporting failure. Other failure messages are
                    // ignored.
                    case 103:
                    case 220:
                        if (mRemoteTimer != null) {
                            mRemoteTimer.cancel();
                            mRemoteTimer = null;
                        }
                        isRemoteFileDownloading = false;
                        if (mRecordPlayer != null) {
                            mRecordPlayer.stopDownloadRemoteFile();
                        }
                        onDownloadFileFailed("");
                        break;
                    default:
                        break;
                }
            }
        });

        // The start time is logged before the transfer is requested, so the logged duration
        // includes connection time.
        start = System.currentTimeMillis();
        sbLog.append(FileUtil.parseTimeToYMD(start, "yyyy-MM-dd HH:mm:ss")).append(" start").append("\n");

        HikVideoModel videoModel = new HikVideoModel();
        videoModel.setUrl(fileUrl);
        // The player downloads over its HTTP playback protocol whatever the URL scheme.
        videoModel.setPlaybackProtocol(PlaybackProtocol.PLAYBACK_PROTOCOL_HTTP);

        mRecordPlayer.downloadRemoteFile(videoModel);
    }

    private void startRemoteTimer() {
        // At most one timer exists; it ticks every second after a one-second delay, on the Timer's
        // own thread.
        if (null == mRemoteTimer) {
            mRemoteTimer = new Timer();
            mRemoteTimer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    mEmptyCount++;
                    // Completion is inferred rather than signalled: past 80% and more than 5
                    // silent ticks, the player is stopped and success is reported. For example,
                    // progress 92 followed by 6 ticks without data counts as finished.
                    if (mProgress > 80 && mEmptyCount > 5) {
                        mRemoteTimer.cancel();
                        mRemoteTimer = null;
                        if (mRecordPlayer != null) {
                            mRecordPlayer.stopDownloadRemoteFile();
                        }
                        // UI work and the result callbacks are posted to the main thread, because
                        // this code runs on the timer thread.
                        if (isAdded() && mActivity != null) {
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Forcing 100 lets onDownloadFileSucceed accept a transfer
                                    // that stopped short of the listed size.
                                    mProgress = 100;
                                    onDownloadFileSucceed();
                                }
                            });
                        }
                    } else if (mEmptyCount > 600) {  // 长时间没有数据视为下载失败
                        // At one tick per second, 600 silent ticks is about ten minutes; the flag
                        // is cleared so the cancel button no longer treats a transfer as active.
                        mRemoteTimer.cancel();
                        mRemoteTimer = null;
                        isRemoteFileDownloading = false;
                        if (mRecordPlayer != null) {
                            mRecordPlayer.stopDownloadRemoteFile();
                        }
                        if (isAdded() && mActivity != null) {
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mProgress = 0;
                                    onDownloadFileFailed("");
                                }
                            });
                        }
                    }
                }
            }, 1000, 1000);
        }
    }

    private void onDownloadFileSucceed() {

        // Results that arrive after the fragment is detached are dropped without advancing the
        // queue.
        if (!isAdded()) {
            return;
        }

        end = System.currentTimeMillis();
        sbLog.append(FileUtil.parseTimeToYMD(end, "yyyy-MM-dd HH:mm:ss")).append(" onSuccess").append("\n");
        // The duration uses integer division; for example, 12,500 ms is logged as 12 s.
        sbLog.append(TranslateUtil.getSizeInMB(mTotalLength)).append("MB ").append((end - start) / 1000).append("s").append("\n");

        if (mProgress < 100) {  // 进度未到100视为下载失败
            HikLog.errorLog("httpUtils", "onSuccess is failure = " + mProgress);
            // A short transfer is handled like a failure: files are deleted and both counters
            // advance. On the last item, a failed broadcast is sent without a reason; otherwise
            // the next item starts and the title shows the new index.
            clearUnCompletedFile();
            mCount++;
            mFailure++;
            if (mCount == mTotal) {
                saveLog();
                int count = mTotal - mFailure >= 0 ? mTotal - mFailure : 0;
                Intent intent = new Intent();
                intent.setAction("multi_download_failed");
                intent.putExtra("multi_download_finished_count", count);
                getActivity().sendBroadcast(intent);
            } else {
                startForegroundDownload();
                if (isSingleDownload) {  // 单一文件
                    tvDownloadTitle.setText(title);
                } else {
                    tvDownloadTitle.setText(title + " " + (mCount + 1) + "/" + mTotal);
                }
            }
        } else {
            // 从缩略图读取位置信息写入图片EXIF
            if (FileUtil.isImageFile(fileDownloadPath)) {
                // GPS data is read from the thumbnail. It needs at least four entries, in the
                // order longitude, longitude ref, latitude, latitude ref; an optional fifth
                // becomes the EXIF model. EXIF write errors are only logged.
                String[] location = FileUtil.getImageLocation(thumbDownloadPath);
                if (location != null) {
                    try {
                        if (location.length >= 4) {
                            ExifInterface exifInterface = new ExifInterface(fileDownloadPath);
                            exifInterface.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, location[0]);
                            exifInterface.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, location[1]);
                            exifInterface.setAttribute(ExifInterface.TAG_GPS_LATITUDE, location[2]);
                            exifInterface.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, location[3]);
                            if (location.length == 5) {
                                exifInterface.setAttribute(ExifInterface.TAG_MODEL, location[4]);
                            }
                            exifInterface.saveAttributes();
                        }
                    } catch (IOException e) {
                        HikLog.errorLog("httpUtils", e.getMessage());
                    }
                }
            }

            // Since && binds tighter than ||, conversion runs for videos when the package format
            // is 0, for videos over the private protocol, or for any rtmp URL. The downloaded file
            // is renamed to ".tmp" and PackageTransform writes the result back to the original
            // path.
            if (0 == GlobalConfiguration.sPackageFormat && FileUtil.isVideoFile(fileName)
                    || 1 == GlobalConfiguration.sPlaybackProtocol && FileUtil.isVideoFile(fileName)
                    || fileUrl.startsWith("rtmp")) {
                FileUtil.renameFile(Config.EXTERNAL_PATH, fileName, fileName + ".tmp");
                final String filePath = fileDownloadPath;
                final String psPath = fileDownloadPath + ".tmp";
                final String tmpPath = Config.CACHE_PATH + "tmp.mp4";
                // The conversion runs on a new thread. While it runs, isPSFileTransforming lets
                // the cancel button report directly; the input and cache files are then deleted
                // and the database row is saved on this same thread.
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
                        // If the fragment was detached during conversion, the converted file stays
                        // on disk but no row is saved and the queue does not advance.
                        if (!isAdded()) {
                            return;
                        }
                        HikLog.infoLog("httpUtils", "begin save database");
                        DbManager db = DBUtil.getDbManager();
                        MediaFileDBModel mediaFileDBModel = new MediaFileDBModel();
                        mediaFileDBModel.setFilePath(fileDownloadPath);
                        mediaFileDBModel.setThumbPath(thumbDownloadPath);
                        mediaFileDBModel.setGpsPath(gpsDownloadPath);
                        mediaFileDBModel.setStartTime(startTime);
                        // rtmp downloads store a fixed model string; others use the firmware name.
                        // Type 5 is stored for video paths and 4 for everything else.
                        if (fileUrl.startsWith("rtmp")) {
                            mediaFileDBModel.setDeviceModel("AE-DC5322-G2");
                        } else {
                            mediaFileDBModel.setDeviceModel(FirmwareUtil.getInstance(mActivity).getFirmName());
                        }
                        if (FileUtil.isVideoFile(fileDownloadPath)) {
                            mediaFileDBModel.setType(5);
                        } else {
                            mediaFileDBModel.setType(4);
                        }
                        try {
                            db.save(mediaFileDBModel);
                        } catch (DbException e) {
                            HikLog.errorLog("dbUtils", "DbException :" + e.getMessage());
                        }
                        HikLog.infoLog("httpUtils", "after save database");
                        // Clearing the flag here ends the remote-download state only after
                        // conversion and saving are done.
                        isRemoteFileDownloading = false;
                        // The follow-up touches views and starts the next item, so it is posted
                        // back to the UI thread.
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                onProcessFileSucceed();
                            }
                        });
                    }
                }).start();
            } else {
                // Without conversion, the row is saved on the calling thread and the queue
                // advances at once.
                DbManager db = DBUtil.getDbManager();
                MediaFileDBModel mediaFileDBModel = new MediaFileDBModel();
                mediaFileDBModel.setFilePath(fileDownloadPath);
                mediaFileDBModel.setThumbPath(thumbDownloadPath);
                mediaFileDBModel.setGpsPath(gpsDownloadPath);
                mediaFileDBModel.setStartTime(startTime);
                mediaFileDBModel.setDeviceModel(FirmwareUtil.getInstance(mActivity).getFirmName());
                if (FileUtil.isVideoFile(fileName)) {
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

    private void onProcessFileSucceed() {

        // The media scanner broadcast makes the new file visible to gallery apps.
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(new File(fileDownloadPath));
        intent.setData(uri);
        getActivity().sendBroadcast(intent);

        mCount++;
        // Using >= rather than == stops the queue even if the count has moved past the total.
        if (mCount >= mTotal) {
            saveLog();
            tvDownloadValue.setText(getString(R.string.progress_number_with_percent, 100));
            pbDownload.setProgress(100);
            // A mixed result is reported as failed, with the success count: 4 items with 1 failure
            // send "failed" with 3. A clean run sends "finished" with mCount.
            if (mFailure != 0) {
                int count = mTotal - mFailure >= 0 ? mTotal - mFailure : 0;
                Intent failIntent = new Intent();
                failIntent.setAction("multi_download_failed");
                failIntent.putExtra("multi_download_finished_count", count);
                getActivity().sendBroadcast(failIntent);
            } else {
                Intent doneIntent = new Intent();
                doneIntent.setAction("multi_download_finished");
                doneIntent.putExtra("multi_download_finished_count", mCount);
                getActivity().sendBroadcast(doneIntent);
            }
        } else {
            // Before the next item starts, the finished one is shown at 100% and the title moves
            // to the new index.
            tvDownloadValue.setText(getString(R.string.progress_number_with_percent, 100));
            pbDownload.setProgress(100);
            if (isSingleDownload) {  // 单一文件
                tvDownloadTitle.setText(title);
            } else {
                tvDownloadTitle.setText(title + " " + (mCount + 1) + "/" + mTotal);
            }
            startForegroundDownload();
        }

        HikLog.infoLog(TAG, "after onProcessFileSucceed");
    }

    /**
     * 文件下载失败
     */
    private void onDownloadFileFailed(String reason) {

        // Failures reported after the fragment is detached are dropped without advancing the
        // queue.
        if (!isAdded()) {
            return;
        }

        end = System.currentTimeMillis();
        sbLog.append(FileUtil.parseTimeToYMD(end, "yyyy-MM-dd HH:mm:ss")).append(" onFailure").append("\n");
        sbLog.append(TranslateUtil.getSizeInMB(mTotalLength)).append(" ").append((end - start) / 1000).append(" s").append("\n");

        // The failed item's partial files are deleted before advancing. Only the reason passed for
        // the last item reaches the broadcast; earlier reasons are not kept.
        clearUnCompletedFile();
        mCount++;
        mFailure++;
        if (mCount >= mTotal) {
            saveLog();
            int count = mTotal - mFailure >= 0 ? mTotal - mFailure : 0;
            Intent intent = new Intent();
            intent.setAction("multi_download_failed");
            intent.putExtra("multi_download_finished_count", count);
            if (!TextUtils.isEmpty(reason)) {
                intent.putExtra("download_failed_reason", reason);
            }
            getActivity().sendBroadcast(intent);
        } else {
            // The next item starts first, and the title is then set again with the advanced index.
            startForegroundDownload();
            if (isSingleDownload) {  // 单一文件
                tvDownloadTitle.setText(title);
            } else {
                tvDownloadTitle.setText(title + " " + (mCount + 1) + "/" + mTotal);
            }
        }
    }

    /**
     * Canonical paths resolve ".." segments and links, so a name like "../x" that lands beside the
     * folder is rejected. The folder path itself is also rejected, and an IOException counts as
     * outside.
     */
    private static boolean isInsideDownloadFolder(String path) {
        try {
            String base = new File(Config.EXTERNAL_PATH + File.separator).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            // The trailing separator makes a sibling such as "dl2/x" fail the prefix test against
            // folder "dl".
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.startsWith(prefix) && target.length() > prefix.length();
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Deletes the main file, its ".tmp" sibling, the thumbnail and the GPS file of the current
     * item. It runs on cancel, failure, no-space and short transfers.
     */
    private void clearUnCompletedFile() {
        FileUtil.deleteFile(fileDownloadPath);
        FileUtil.deleteFile(fileDownloadPath + ".tmp");
        FileUtil.deleteFile(thumbDownloadPath);
        FileUtil.deleteFile(gpsDownloadPath);
    }

    /**
     * A close error is logged; the stream field keeps its reference either way.
     */
    private void closeFileOutputStream() {
        if (mFileOutputStream != null) {
            try {
                mFileOutputStream.close();
            } catch (IOException e) {
                HikLog.errorLog("private", e.getMessage());
            }
        }
    }

    /**
     * 用户取消下载
     */
    private void onUserCancelled() {
        // With failures, the count is mTotal - mFailure, so 5 items and 1 failure give 4.
        // Otherwise it is mCount: 5 items with 2 handled give 2. The dialog is not dismissed here.
        if (mFailure != 0) {
            int count = mTotal - mFailure >= 0 ? mTotal - mFailure : 0;
            Intent intent = new Intent();
            intent.setAction("multi_download_canceled");
            intent.putExtra("multi_download_finished_count", count);
            getActivity().sendBroadcast(intent);
        } else {
            Intent intent = new Intent();
            intent.setAction("multi_download_canceled");
            intent.putExtra("multi_download_finished_count", mCount);
            getActivity().sendBroadcast(intent);
        }
    }

    /**
     * Static, so it changes logging for every instance, including one already running.
     */
    public static void setDebug(boolean debug) {
        DEBUG = debug;
    }

    private void saveLog() {
        if (DEBUG) {
            // The log is written as UTF-8 into the download folder under a name built from "log_"
            // and the current time.
            FileUtil.byte2File(sbLog.toString().getBytes(Charset.forName("UTF-8")), Config.EXTERNAL_PATH, "log_" + FileUtil.parseTimeToYMD(System.currentTimeMillis(), "yyyy_MM_dd_HH_mm_ss") + ".txt");
        }
    }

    /**
     * Renews the session from the stored one and the stored notification id, which defaults to an
     * empty string. On success, it saves the new session, the auto-login flag and the user name
     * before notifying the listener; any exception goes to onAutoLoginFailure.
     */
    protected void autoLogin(final AutoLoginListener autoLoginListener) {
        Session session = PreferencesUtils.readSession(mActivity);
        String getuiId = PreferencesUtils.getString(mActivity, "getui_id", "");
        Users.connections().toLoginByPrevious()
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
                        if (null != autoLoginListener) {
                            autoLoginListener.onAutoLoginSuccess();
                        }
                    }

                    @Override
                    public void onException(@NonNull Exception e) {
                        if (null != autoLoginListener) {
                            autoLoginListener.onAutoLoginFailure();
                        }
                    }
                });
    }
}
