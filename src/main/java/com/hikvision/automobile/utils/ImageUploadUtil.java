/*
 * Uploads a batch of feedback files over HTTP and reports progress, results and failures through
 * an ImageUploadListener. imageCompressed is the entry point: as an ImageCompressedListener it
 * receives a list of paths and posts one multipart request per path. Type-3 files go to the
 * file-upload service with device fields read from preferences; the rest go to the cloud
 * media-upload endpoint. Every request shares one static executor, and each Cancelable is kept in
 * mImageUploadHandlers so cancelImageUploadTask can stop the rest after a bad response or an
 * error. URLs from successful responses accumulate in per-batch lists that are handed to the
 * listener after each success.
 */
package com.hikvision.automobile.utils;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.hikvision.automobile.BuildConfig;
import com.hikvision.automobile.MyApplication;
import com.hikvision.automobile.activity.FeedbackActivity;
import com.hikvision.automobile.constant.GlobalConfiguration;
import com.hikvision.automobile.listener.ImageCompressedListener;
import com.hikvision.automobile.listener.ImageUploadListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import javax.net.ssl.SSLSocketFactory;

import org.xutils.common.Callback;
import org.xutils.common.task.PriorityExecutor;
import org.xutils.common.util.KeyValue;
import org.xutils.http.RequestParams;
import org.xutils.http.body.MultipartBody;
import org.xutils.x;

public class ImageUploadUtil implements ImageCompressedListener {

    /** TAG */
    private static final String TAG = FeedbackActivity.class.getSimpleName();

    /** 当前图片处于哪一张 */
    private int mCurrent;
    /** 图片上传任务句柄 */
    private List<Callback.Cancelable> mImageUploadHandlers;
    /** 图片上传监听 */
    private ImageUploadListener mImageUploadedListener;

    /**
     * Created lazily by getInstance. Instances built with the Context constructor are separate and
     * are not stored here.
     */
    private static ImageUploadUtil sInstance;

    /** 上传线程池，所有批次共用 */
    private static final Executor sUploadExecutor = new PriorityExecutor(1, false);

    /**
     * Used only by getInstance. No listener is set here, so setImageUploadedListener has to be
     * called before uploading or every event is dropped.
     */
    private ImageUploadUtil() {
        super();
        mImageUploadHandlers = new ArrayList<>();
    }

    /**
     * Returns the same instance on every call, so its listener and pending handles are shared by
     * all users of getInstance.
     */
    public static ImageUploadUtil getInstance() {
        if (sInstance == null) {
            sInstance = new ImageUploadUtil();
        }
        return sInstance;
    }

    /**
     * The listener is taken from the context only when the context implements ImageUploadListener;
     * otherwise it stays null until setImageUploadedListener is called.
     */
    public ImageUploadUtil(Context context) {
        mImageUploadHandlers = new ArrayList<>();
        if (context instanceof ImageUploadListener) {
            mImageUploadedListener = (ImageUploadListener) context;
        }
    }

    public void setImageUploadedListener(ImageUploadListener listener) {
        this.mImageUploadedListener = listener;
    }

    @Override
    public void imageCompressed(List<String> compressedImagePaths) {
        // The counter restarts for each batch. onStarted increments it, so the listener sees 1 for
        // the first file to start, 2 for the next, and so on.
        mCurrent = 0;
        // A null list, which ImageCompressUtil sends when it had no paths, is reported as a
        // failure and no request is made.
        if (compressedImagePaths == null) {
            if (mImageUploadedListener != null) {
                mImageUploadedListener.imageUploadFailed();
            }
        } else {
            // These lists are shared by every callback of this batch. Each success appends one
            // URL, and the listener receives the lists themselves, not copies.
            final List<String> imageUrls = new ArrayList<>();
            final List<String> videoUrls = new ArrayList<>();
            // One executor with pool size 1 is shared by every request of every batch, so the files
            // upload one after another in the order they were posted.
            Executor executor = sUploadExecutor;

            for (int i = 0; i < compressedImagePaths.size(); i++) {
                // 循环上传图片
                final String path = compressedImagePaths.get(i);

                RequestParams params;
                // Type-3 files go to the platform's file service as a hand-built multipart body;
                // all other files go to the cloud media endpoint with returnUrl=true.
                if (3 == FileUtil.getFileType(path)){
                    params = new RequestParams("http://" + GlobalConfiguration.sPlatform1IP2 + ":18888//fms/fileUpload");
                    params.setConnectTimeout(60 * 1000);
                    params.setReadTimeout(60 * 1000);
                    params.setExecutor(executor);

                    List<KeyValue> list = new ArrayList<KeyValue>();
                    list.add(new KeyValue("file", new File(path)));
                    list.add(new KeyValue("moduleCode", "video"));

                    String videoSource = PreferencesUtils.getString(MyApplication.getAppContext(),
                            "feedback_video_source");
                    list.add(new KeyValue("salesChannel", videoSource));
                    HikLog.infoLog("httpUtils", "salesChannel = " + videoSource);

                    String deviceInfo = PreferencesUtils.getString(MyApplication.getAppContext(),
                            "feedback_serial_num");
                    // deviceInfo has to split on single spaces into exactly three parts, otherwise
                    // the three device fields are left out. For example, "M1/A V2 SN9" gives
                    // deviceModel "M1-A", deviceVersion "V2" and deviceCode "SN9", with slashes in
                    // the model turned into hyphens.
                    HikLog.infoLog("httpUtils", "deviceInfo = " + deviceInfo);
                    // 设备信息格式：型号 版本 序列号
                    if (deviceInfo.split(" ").length == 3){
                        list.add(new KeyValue("deviceModel", deviceInfo.split(" ")[0].replaceAll("/", "-")));
                        list.add(new KeyValue("deviceVersion", deviceInfo.split(" ")[1]));
                        list.add(new KeyValue("deviceCode", deviceInfo.split(" ")[2]));
                    }
                    // UTF-8 sets the charset used to encode the text parts.
                    MultipartBody body = new MultipartBody(list, "UTF-8");
                    params.setRequestBody(body);

                    HikLog.infoLog("httpUtils", "video path = " + path);
                    HikLog.infoLog("httpUtils", "http://" + GlobalConfiguration.sPlatform1IP2 + ":18888//fms/fileUpload");
                }else {
                    params = new RequestParams(GlobalConfiguration.sPlatform1CloudUrl +
                            "/service/media/upload");
                    params.setConnectTimeout(60 * 1000);
                    params.setReadTimeout(60 * 1000);
                    params.setExecutor(executor);
                    // setMultipart(true) sends the body parameters as multipart form data; the
                    // file part's content type comes from getImageType.
                    params.setMultipart(true);

                    params.addBodyParameter("returnUrl", String.valueOf(true));
                    params.addBodyParameter("type", "picture");
                    params.addBodyParameter("file", new File(path), getImageType(path));
                    HikLog.infoLog("httpUtils", "image path = " + path);
                    HikLog.infoLog("httpUtils", GlobalConfiguration.sPlatform1CloudUrl +
                            "/service/media/upload");
                    // toJSONString is wrapped so that a failure while serialising the params for
                    // the log cannot stop the upload.
                    try {
                        HikLog.infoLog("httpUtils", params.toJSONString());
                    } catch (Exception e) {
                        HikLog.infoLog("httpUtils", e.getMessage());
                    }
                }


                // Release builds attach the app's own SSL socket factory when SSLUtil returns one;
                // debug builds, or a null factory, keep the library's default TLS setup.
                if (!BuildConfig.DEBUG) {
                    SSLSocketFactory sslSocketFactory = SSLUtil.getSSLSocketFactory(MyApplication
                            .getAppContext());
                    if (sslSocketFactory != null) {
                        params.setSslSocketFactory(sslSocketFactory);
                    }
                }

                // post only queues the request and the callbacks arrive later; the Cancelable is
                // kept so the whole batch can be cancelled.
                Callback.Cancelable cancelable = x.http().post(params, new Callback
                        .ProgressCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        HikLog.infoLog("httpUtils", "onSuccess " + result);
                        try {
                            JSONObject jsonResult = JSONObject.parseObject(result);
                            // A non-empty "url" marks an image response. Otherwise
                            // data.resourceUrl from the video service is taken, and a missing data
                            // object throws into the catch below.
                            String imageUrl = jsonResult.getString("url");
                            if (!TextUtils.isEmpty(imageUrl)) {
                                imageUrls.add(imageUrl);
                            } else {
                                JSONObject dataObj = jsonResult.getJSONObject("data");
                                String videoUrl = dataObj.getString("resourceUrl");
                                videoUrls.add(videoUrl);
                            }
                        } catch (Exception e) {
                            HikLog.errorLog("httpUtils", e.getMessage());
                            // A response that cannot be parsed fails the whole batch: the listener
                            // is told of the failure and the remaining requests are cancelled.
                            if (mImageUploadedListener != null) {
                                mImageUploadedListener.imageUploadFailed();
                            }
                            cancelImageUploadTask();
                            return;
                        }
                        // Called after each successful file with the lists so far. For three
                        // files, the listener gets three calls, and the last one holds all URLs if
                        // none failed.
                        if (mImageUploadedListener != null) {
                            mImageUploadedListener.imageUploaded(imageUrls, videoUrls);
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        HikLog.errorLog("httpUtils", "onError " + ex.getMessage());
                        // The size check stops repeated failure reports. The first error cancels
                        // and clears the handles, so later callbacks from the same batch find the
                        // list empty.
                        if (mImageUploadHandlers.size() > 0) {
                            if (mImageUploadedListener != null) {
                                mImageUploadedListener.imageUploadFailed();
                            }
                        }
                        cancelImageUploadTask();
                    }

                    @Override
                    public void onCancelled(CancelledException cex) {
                        HikLog.infoLog("httpUtils", "onCancelled " + cex.getMessage());
                        // Requests stopped by cancelImageUploadTask report here, so a failure can
                        // be followed by canceled notifications.
                        if (mImageUploadedListener != null) {
                            mImageUploadedListener.imageUploadCanceled();
                        }
                    }

                    @Override
                    public void onFinished() {
                        HikLog.infoLog("httpUtils", "onFinished");
                    }

                    @Override
                    public void onWaiting() {
                        HikLog.infoLog("httpUtils", "onWaiting");
                    }

                    @Override
                    public void onStarted() {
                        HikLog.infoLog("httpUtils", "onStarted");
                        // This counts starts, not completions. After cancellation the empty handle
                        // list suppresses the notification, but the count still rises.
                        mCurrent++;
                        if (mImageUploadHandlers.size() > 0) {
                            if (mImageUploadedListener != null) {
                                mImageUploadedListener.imageUploadStarted(mCurrent);
                            }
                        }
                    }

                    @Override
                    public void onLoading(long total, long current, boolean isDownloading) {
                        // Float division avoids integer truncation: 250,000 of 1,000,000 bytes
                        // gives 0.25, times 100, cast to 25.
                        int result = (int) (((float) current / total) * 100);
                        HikLog.infoLog("httpUtils", result + "");
                        if (mImageUploadedListener != null) {
                            mImageUploadedListener.imageUploading(result);
                        }
                    }
                });
                mImageUploadHandlers.add(cancelable);
            }
        }
    }

    public void cancelImageUploadTask() {
        // Cancels every pending request still held, from every batch, then empties the list so the
        // guards in onError and onStarted see no active upload.
        if (mImageUploadHandlers.size() > 0) {
            for (Callback.Cancelable cancelable : mImageUploadHandlers) {
                HikLog.infoLog("httpUtils", "cancelImageUploadTask");
                cancelable.cancel();
            }
            mImageUploadHandlers.clear();
        }
    }

    @NonNull
    private static String getImageType(String filePath) {
        String imageType;
        if (TextUtils.isEmpty(filePath)) {
            imageType = "image/jpg";
        } else {
            int typeBeginIndex = filePath.lastIndexOf(".") + 1;
            if (typeBeginIndex < filePath.length()) {
                imageType = "image" + "/" + filePath.substring(typeBeginIndex);
            } else {
                imageType = "image/jpg";
            }
        }
        return imageType;
    }
}
