/*
 * Sends a saved feedback report to the server in the background and reports progress through one
 * notification and broadcasts. onStartCommand loads a SuggestionModel from preferences. If it has
 * media, their paths are compressed on a single-thread executor and handed to ImageUploadUtil,
 * which calls this service back through the ImageUploadListener methods. Otherwise the message
 * goes straight to submitSuggest. submitSuggest posts the message, contact and any returned URLs
 * with xUtils. It then updates the same notification id and broadcasts success or failure. The
 * notification builders must be created in onStartCommand before any callback runs, and
 * isUploading keeps a second start from reloading and resubmitting while one is in progress.
 */
package com.hikvision.automobile.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.hikvision.automobile.BuildConfig;
import com.hikvision.automobile.MyApplication;
import com.hikvision.automobile.R;
import com.hikvision.automobile.activity.FeedbackActivity;
import com.hikvision.automobile.activity.MainActivity;
import com.hikvision.automobile.constant.GlobalConfiguration;
import com.hikvision.automobile.listener.ImageCompressedListener;
import com.hikvision.automobile.listener.ImageUploadListener;
import com.hikvision.automobile.model.SuggestionModel;
import com.hikvision.automobile.utils.DBUtil;
import com.hikvision.automobile.utils.FileUtil;
import com.hikvision.automobile.utils.HikLog;
import com.hikvision.automobile.utils.ImageCompressUtil;
import com.hikvision.automobile.utils.ImageUploadUtil;
import com.hikvision.automobile.utils.PackageUtils;
import com.hikvision.automobile.utils.PreferencesUtils;
import com.hikvision.automobile.utils.SSLUtil;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class UploadFeedbackService extends Service implements ImageUploadListener {

    private static final String TAG = UploadFeedbackService.class.getSimpleName();

    /**
     * Loaded in onStartCommand and read later by the upload callbacks and the success handler,
     * which dereference it without a null check.
     */
    private SuggestionModel suggestionModel;
    // 通知
    private final int NotificationID = 131072;
    /**
     * Reassigned on every onStartCommand; every notification update and result uses it with the
     * fixed NotificationID, so each one replaces the last.
     */
    private NotificationManager mNotificationManager = null;

    /**
     * Only one of the two builders is used, chosen by SDK level: this one below Android O,
     * mNotificationBuilder on O and above.
     */
    private NotificationCompat.Builder mNotificationCompatBuilder;

    private Notification.Builder mNotificationBuilder;
    private NotificationChannel mNotificationChannel;

    /**
     * Set when a submission begins and cleared by onFinished or showNotificationWithFailure, so a
     * later start command can run a new attempt.
     */
    private boolean isUploading;

    /**
     * Created lazily by compressImages with one thread, so compression jobs run one at a time;
     * shut down in onDestroy.
     */
    private ExecutorService mExecutorService;

    /**
     * Index from imageUploadStarted, kept so imageUploading can rebuild the "current/total" text.
     */
    private int mCurrent;

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so the service can only be started, not bound.
        return null;
    }

    @Override
    public void onCreate() {
        HikLog.infoLog("feedback", "UploadFeedbackService onCreate");
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        HikLog.infoLog("feedback", "UploadFeedbackService onStartCommand " + isUploading);

        // Builders are rebuilt before the isUploading check, so a repeated start while uploading
        // swaps in a fresh builder that later callbacks then use.
        mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mNotificationChannel = new NotificationChannel("HuiYan", "HuiYan", NotificationManager.IMPORTANCE_HIGH);
            mNotificationManager.createNotificationChannel(mNotificationChannel);
            mNotificationBuilder = new Notification.Builder(this, "HuiYan");//创建一个Notification
            mNotificationBuilder.setSmallIcon(R.mipmap.ic_launcher);
            mNotificationBuilder.setContentTitle(PackageUtils.getAppName(getApplicationContext()));//设置应用名
            mNotificationBuilder.setNumber(0);//隐藏角标
            mNotificationBuilder.setAutoCancel(true);//启用点击删除
        } else {
            mNotificationCompatBuilder =
                    new NotificationCompat.Builder(getApplicationContext());
            mNotificationCompatBuilder.setSmallIcon(R.mipmap.ic_launcher);
            mNotificationCompatBuilder.setContentTitle(PackageUtils.getAppName(getApplicationContext()));//设置应用名
            mNotificationCompatBuilder.setNumber(0);//隐藏角标

            mNotificationCompatBuilder.setAutoCancel(true);//启用点击删除
        }
        if (!isUploading) {
            isUploading = true;
            if (BuildConfig.DEBUG) {
                HttpsURLConnection.setDefaultHostnameVerifier(new HostnameVerifier() {
                    @Override
                    public boolean verify(String s, SSLSession sslSession) {
                        return true;
                    }
                });
            }
            // xUtils must be initialised here because submitSuggest posts through x.http().
            x.Ext.init(getApplication());
            x.Ext.setDebug(false); // 关闭debug日志
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Passing null clears any network the process was bound to, so the request goes
                // over the default network.
                ConnectivityManager.setProcessDefaultNetwork(null);
            }
            suggestionModel = (SuggestionModel) PreferencesUtils.getObjFromSp(this, "suggestion_model");
            if (suggestionModel != null) {
                // Selected media take the compress-and-upload path; with none, the feedback is
                // posted at once with null URL lists.
                if (suggestionModel.getMediaList() != null && suggestionModel.getMediaList().size() > 0) {
                    List<String> mediaPaths = new ArrayList<>();
                    for (LocalMedia media :
                            suggestionModel.getMediaList()) {
                        mediaPaths.add(media.getPath());
                    }
                    ImageUploadUtil util = ImageUploadUtil.getInstance();
                    util.setImageUploadedListener(this);
                    // The upload utility doubles as the compression listener, so compressed files
                    // flow straight into its upload step.
                    compressImages(mediaPaths, util);
                } else {
                    submitSuggest(suggestionModel.getMessage(), suggestionModel.getContact(), null, null);
                }
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * An empty or null list skips the executor and reports null to the listener at once.
     */
    private void compressImages(List<String> imagePaths, ImageCompressedListener imageCompressedListener) {
        if (imagePaths == null || imagePaths.size() == 0) {
            if (imageCompressedListener != null)
                imageCompressedListener.imageCompressed(null);
            return;
        }
        // A new pool is made if onDestroy has shut the old one down, since a shut-down executor
        // rejects new tasks.
        if (mExecutorService == null || mExecutorService.isShutdown()) {
            mExecutorService = Executors.newFixedThreadPool(1);
        }
        mExecutorService.execute(new ImageCompressUtil(imagePaths, imageCompressedListener));
    }

    private void submitSuggest(final String msg, final String phone, List<String> imageUrls, List<String> videoUrls) {
        RequestParams params = new RequestParams(GlobalConfiguration.sPlatform1Url + "/app/feedback/report.go");
        // Release builds attach the factory from SSLUtil when one is returned; if it is null, the
        // library's default factory is used.
        if (!BuildConfig.DEBUG) {
            SSLSocketFactory sslSocketFactory = SSLUtil.getSSLSocketFactory(this);
            if (sslSocketFactory != null) {
                params.setSslSocketFactory(sslSocketFactory);
            }
        }

        params.addBodyParameter("feedbackmsg", msg);//意见描述
        params.addBodyParameter("phonenum", phone);//联系电话

        // The lists go as JSON strings and only when non-empty, so the no-media path sends just
        // feedbackmsg and phonenum.
        if (imageUrls != null && imageUrls.size() > 0) {
            params.addBodyParameter("imgList", FileUtil.getListJsonString(imageUrls));
        }

        if (videoUrls != null && videoUrls.size() > 0) {
            params.addBodyParameter("videoList", FileUtil.getListJsonString(videoUrls));
        }
        HikLog.infoLog("httpUtils", GlobalConfiguration.sPlatform1Url + "/app/feedback/report.go");
        // A failure to serialise the params for logging is caught, so the post is still sent.
        try {
            HikLog.infoLog("httpUtils", params.toJSONString());
        } catch (Exception e) {
            HikLog.infoLog("httpUtils", e.getMessage());
        }
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // An empty body writes the failed text directly rather than going through
                // showNotificationWithFailure, so no failure broadcast is sent here; onFinished
                // still clears isUploading.
                if (TextUtils.isEmpty(result)) {
                    // 返回结果为空
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        mNotificationBuilder.setTicker(getString(R.string.feedback_submit_failed));
                        mNotificationBuilder.setContentText(getString(R.string.feedback_submit_failed));
                        mNotificationManager.notify(NotificationID, mNotificationBuilder.build());
                    } else {
                        mNotificationCompatBuilder.setTicker(getString(R.string.feedback_submit_failed));
                        mNotificationCompatBuilder.setContentText(getString(R.string.feedback_submit_failed));

                        mNotificationManager.notify(NotificationID, mNotificationCompatBuilder.build());
                    }
                } else {
                    try {
                        HikLog.infoLog("httpUtils", "onSuccess " + result);
                        JSONObject jsonObject = JSONObject.parseObject(result);
                        // Expects a body shaped like {"result":{"code":"200"}}; a missing "result"
                        // object throws, and the catch below treats it as a failure.
                        String code = jsonObject.getJSONObject("result").getString("code");
                        if ("200".equals(code)) {
                            HikLog.infoLog("httpUtils", "feedback success");
                            // Removing the saved model only on success keeps failed feedback in
                            // preferences, so the next start resends it.
                            PreferencesUtils.removeKey(UploadFeedbackService.this, "suggestion_model", "suggestion_model");

                            // Originals are deleted from disk and the media database only when the
                            // auto_delete preference is true.
                            if (PreferencesUtils.getBoolean(UploadFeedbackService.this, "auto_delete", false) && suggestionModel.getOriginMediaList() != null) {
                                for (int i = 0; i < suggestionModel.getOriginMediaList().size(); i++) {
                                    FileUtil.deleteFile(suggestionModel.getOriginMediaList().get(i).getPath());
                                    DBUtil.deleteMediaFile(suggestionModel.getOriginMediaList().get(i).getPath());
                                }
                            }
                            // Files in the media list are deleted whatever the preference is.
                            if (suggestionModel.getMediaList() != null) {
                                for (int i = 0; i < suggestionModel.getMediaList().size(); i++) {
                                    FileUtil.deleteFile(suggestionModel.getMediaList().get(i).getPath());
                                    DBUtil.deleteMediaFile(suggestionModel.getMediaList().get(i).getPath());
                                }
                            }

                            // Progress 100 with the success text makes the tap open only
                            // MainActivity, not FeedbackActivity.
                            showNotificationWithNavigate(getString(R.string.feedback_submit_success), getString(R.string.feedback_submit_success), 100);
                            Intent intent = new Intent();
                            intent.setAction("feedback_upload_success");
                            sendBroadcast(intent);
                        } else {
                            HikLog.infoLog("httpUtils", result);
                            showNotificationWithFailure();
                        }
                    } catch (Exception e) {
                        HikLog.errorLog("httpUtils", e.getMessage());
                        showNotificationWithFailure();
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                HikLog.errorLog("httpUtils", "onError" + ex.getMessage());
                showNotificationWithFailure();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                HikLog.errorLog("httpUtils", "onCancelled");
                showNotificationWithFailure();
            }

            @Override
            public void onFinished() {
                // xUtils calls this after success, error or cancel, so the flag is cleared
                // whatever the outcome.
                HikLog.errorLog("httpUtils", "onFinished");
                isUploading = false;
            }
        });
    }

    @Override
    public void onDestroy() {
        // shutdown lets a queued compression finish but accepts no new tasks.
        if (mExecutorService != null) {
            mExecutorService.shutdown();
        }
        super.onDestroy();
        stopSelf();
    }

    @Override
    public void imageUploadStarted(int current) {
        mCurrent = current;
        String startNotify = getString(R.string.dialog_uploading_files) + " " + current + "/" + suggestionModel.getMediaList().size();
        showNotificationWithNavigate(startNotify, startNotify, 0);
        Intent intent = new Intent();
        intent.setAction("upload_started");
        intent.putExtra("upload_started_count", current);
        sendBroadcast(intent);
    }

    @Override
    public void imageUploading(int progress) {
        // E.g. mCurrent 2, three media and progress 40 give "… 2/3" plus the formatted percentage,
        // with the bar at 40. The empty ticker leaves the previous ticker in place.
        String uploadingNotify = getString(R.string.dialog_uploading_files) + " " + mCurrent + "/" + suggestionModel.getMediaList().size() + " " + getString(R.string.progress_number_with_percent, progress);
        showNotificationWithNavigate("", uploadingNotify, progress);
        Intent intent = new Intent();
        intent.setAction("feedback_uploading");
        intent.putExtra("feedback_uploading_progress", progress);
        intent.putExtra("feedback_uploading_count", mCurrent);
        sendBroadcast(intent);
    }

    @Override
    public void imageUploaded(List<String> imageUrls, List<String> videoUrls) {
        // Submits only once the returned URL count reaches the number of selected media, e.g. 3
        // items with 2 image URLs and 1 video URL gives 3 >= 3. The flag stays set until
        // onFinished clears it.
        if ((imageUrls.size() + videoUrls.size()) >= suggestionModel.getMediaList().size()) {
            String msg = suggestionModel.getMessage();
            String phone = suggestionModel.getContact();
            submitSuggest(msg, phone, imageUrls, videoUrls);
        }
    }

    @Override
    public void imageUploadFailed() {
        showNotificationWithFailure();
    }

    @Override
    public void imageUploadCanceled() {
        showNotificationWithFailure();
    }

    /**
     * Both SDK branches do the same steps on their own builder: set ticker (only if non-empty),
     * progress out of 100 and text, then attach a tap target. If the content equals the success
     * string, ignoring case, the tap opens only MainActivity. Otherwise it stacks FeedbackActivity
     * over MainActivity. Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and
     * updates it on every call.
     */
    private void showNotificationWithNavigate(String ticker, String content, int progress) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (!TextUtils.isEmpty(ticker))
                mNotificationBuilder.setTicker(ticker);
            mNotificationBuilder.setProgress(100, progress, false);
            mNotificationBuilder.setContentText(content);

            Intent homeIntent = new Intent(this, MainActivity.class);
            homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            Intent feedbackIntent = new Intent(this, FeedbackActivity.class);
            Intent[] intents;
            if (getString(R.string.feedback_submit_success).equalsIgnoreCase(content)) {
                intents = new Intent[]{homeIntent};
            } else {
                intents = new Intent[]{homeIntent, feedbackIntent};
            }
            PendingIntent pendingIntent = PendingIntent.getActivities(MyApplication.getAppContext(), 0, intents, PendingIntent.FLAG_UPDATE_CURRENT);
            mNotificationBuilder.setContentIntent(pendingIntent);
            mNotificationManager.notify(NotificationID, mNotificationBuilder.build());
        } else {
            if (!TextUtils.isEmpty(ticker))
                mNotificationCompatBuilder.setTicker(ticker);
            mNotificationCompatBuilder.setProgress(100, progress, false);
            mNotificationCompatBuilder.setContentText(content);

            Intent homeIntent = new Intent(this, MainActivity.class);
            homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            Intent feedbackIntent = new Intent(this, FeedbackActivity.class);
            Intent[] intents;
            if (getString(R.string.feedback_submit_success).equalsIgnoreCase(content)) {
                intents = new Intent[]{homeIntent};
            } else {
                intents = new Intent[]{homeIntent, feedbackIntent};
            }
            PendingIntent pendingIntent = PendingIntent.getActivities(MyApplication.getAppContext(), 0, intents, PendingIntent.FLAG_UPDATE_CURRENT);
            mNotificationCompatBuilder.setContentIntent(pendingIntent);
            mNotificationManager.notify(NotificationID, mNotificationCompatBuilder.build());
        }
        // Sets the shared GlobalConfiguration.sStartMain flag after every notification update,
        // including progress updates.
        GlobalConfiguration.sStartMain = true;
    }

    private void showNotificationWithFailure() {
        // Cleared first so a new start command can retry right away with the model still saved in
        // preferences.
        isUploading = false;
        showNotificationWithNavigate(getString(R.string.feedback_submit_failed), getString(R.string.feedback_submit_failed), 0);
        Intent intent = new Intent();
        intent.setAction("feedback_upload_failed");
        sendBroadcast(intent);
    }
}
