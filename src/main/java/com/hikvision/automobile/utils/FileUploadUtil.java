/*
 * Sends files to an upload host as multipart form posts. The file is either first downloaded from
 * a URL into a fixed folder on external storage, or taken straight from a local path. Both paths
 * use OkHttp's asynchronous enqueue, so results arrive later through UploadCompleteListener, which
 * may be null. In uploadFile the download is written and both streams are closed before the upload
 * request is built, and resolveInDir keeps the written file inside the download folder.
 * UploadRunnable is a separate holder for the host, key and params that a task needs.
 */
package com.hikvision.automobile.utils;

import android.os.Environment;

import com.calverel.library.util.CalverelLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class FileUploadUtil {
    public static final String TAG = FileUploadUtil.class.getSimpleName();
    /**
     * Computed once when the class loads, from the external storage root plus the hikCloudDownload
     * folder; every file that uploadFile downloads is written below it.
     */
    private static final String FILE_DOWNLOAD_PATH = Environment.getExternalStorageDirectory().getPath() + File.separator + "hikCloudDownload";

    /**
     * Downloads targetUrl with a GET and saves the body as fileName in the download folder. It
     * then posts that file to uploadHost as a multipart form with a key field, one field per
     * params entry and a file part. The listener gets (false, null) for any download or save
     * failure, (false, file) when the upload request fails, and the upload's HTTP success together
     * with the file once the host answers.
     */
    public static void uploadFile(final String targetUrl, final String fileName, final String uploadHost, final String key, final Map<String, String> params, final UploadCompleteListener listener) {
        OkHttpClient okHttpClient = new OkHttpClient();
        final Request request = new Request.Builder().get().url(targetUrl).build();
        // enqueue returns at once. The callbacks run later on OkHttp's worker threads, so listener
        // calls never happen on the thread that called uploadFile.
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                CalverelLog.infoLog(TAG, "download fail: " + e.toString());
                if (listener != null) {
                    listener.onUploadComplete(false, null);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (!response.isSuccessful()) {
                    CalverelLog.infoLog(TAG, "download fail: " + response.code());
                    // Closes the unused body so its connection is released before the failure is
                    // reported.
                    response.body().close();
                    if (listener != null) {
                        listener.onUploadComplete(false, null);
                    }
                    return;
                }
                InputStream is = response.body().byteStream();
                File fileRecDir = new File(FILE_DOWNLOAD_PATH);
                // Creates the folder and any missing parents; an existing folder is left as it is.
                fileRecDir.mkdirs();
                final File file;
                FileOutputStream fos = null;
                try {
                    // Resolved inside the try, so a name that points outside the folder raises
                    // IOException and takes the same failure path as a write error.
                    file = resolveInDir(fileRecDir, fileName);
                    fos = new FileOutputStream(file);
                    int len;
                    byte[] bytes = new byte[1024];
                    // Copies in 1024-byte chunks; read returns -1 at the end of the stream, which
                    // ends the loop.
                    while ((len = is.read(bytes)) > 0) {
                        fos.write(bytes, 0, len);
                    }
                    fos.flush();
                    // Both streams are closed before the upload, so the file is complete on disk
                    // when the request body reads it.
                    is.close();
                    fos.close();
                } catch (IOException e) {
                    CalverelLog.infoLog(TAG, "download fail: " + e.toString());
                    // Either stream may still be open here. fos is still null if the failure
                    // happened before the file was opened.
                    FileUtil.close(is);
                    FileUtil.close(fos);
                    if (listener != null) {
                        listener.onUploadComplete(false, null);
                    }
                    return;
                }
                // The upload is a second, separate request, started only after the download has
                // fully succeeded.
                OkHttpClient okHttpClient = new OkHttpClient();
                MultipartBody.Builder builder = new MultipartBody.Builder();
                { // upload the downloaded file to the upload host
                    builder.addFormDataPart("key", key);
                    // params must not be null here; an empty map adds only the key field.
                    for (Map.Entry<String, String> param : params.entrySet()) {
                        builder.addFormDataPart(param.getKey(), param.getValue());
                    }
                    // The body streams from the saved file when the request is sent, not at this
                    // point.
                    RequestBody requestBody = RequestBody.create(MediaType.parse("application/octet-stream"), file);
                    builder.addFormDataPart("file", fileName, requestBody);
                    builder.setType(MultipartBody.FORM);
                    Request request = new Request.Builder().post(builder.build()).url(uploadHost).build();
                    okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            CalverelLog.infoLog(TAG, "upload pic fail: " + e.toString());
                            if (listener != null) {
                                listener.onUploadComplete(false, file);
                            }
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            // The status is logged and passed on. body().string() reads and closes the
                            // response body.
                            CalverelLog.infoLog(TAG, "upload pic success: " + response.isSuccessful());
                            CalverelLog.infoLog(TAG, "upload pic success: " + response.body().string());
                            if (listener != null) {
                                // success follows the HTTP status code. false is also reported
                                // when the request itself fails.
                                listener.onUploadComplete(response.isSuccessful(), file);
                            }
                        }
                    });
                }
            }
        });
    }


    /**
     * Does the same multipart upload as the second half of uploadFile, but targetUrl is used
     * directly as a local file path and nothing is downloaded. The listener receives that File for
     * both outcomes.
     */
    public static void uploadLocalFile(final String targetUrl, final String fileName, final String uploadHost, final String key, final Map<String, String> params, final UploadCompleteListener listener) {
        try {
            File fileRecDir = new File(targetUrl);
            final File file = fileRecDir;
            OkHttpClient okHttpClient = new OkHttpClient();
            MultipartBody.Builder builder = new MultipartBody.Builder();
            { // upload the local file to the upload host
                builder.addFormDataPart("key", key);
                for (Map.Entry<String, String> param : params.entrySet()) {
                    builder.addFormDataPart(param.getKey(), param.getValue());
                }
                RequestBody requestBody = RequestBody.create(MediaType.parse("application/octet-stream"), file);
                builder.addFormDataPart("file", fileName, requestBody);
                builder.setType(MultipartBody.FORM);
                Request request = new Request.Builder().post(builder.build()).url(uploadHost).build();
                okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        CalverelLog.infoLog(TAG, "upload pic fail: " + e.toString());
                        if (listener != null) {
                            listener.onUploadComplete(false, file);
                        }
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        CalverelLog.infoLog(TAG, "upload pic success: " + response.isSuccessful());
                        CalverelLog.infoLog(TAG, "upload pic success: " + response.body().string());
                        if (listener != null) {
                            listener.onUploadComplete(response.isSuccessful(), file);
                        }
                    }
                });
            }
        } catch (Exception e) {

        }
    }


    /**
     * Canonicalizes both paths, which resolves ".." and symbolic links, and accepts the target
     * only if it lies strictly below dir. With dir /sdcard/hikCloudDownload, "a.jpg" passes.
     * "../a.jpg" becomes /sdcard/a.jpg and "." becomes the folder itself; both fail the prefix
     * test and throw.
     */
    private static File resolveInDir(File dir, String name) throws IOException {
        File base = dir.getCanonicalFile();
        File target = new File(base, name).getCanonicalFile();
        // The appended separator stops a sibling folder such as hikCloudDownload2 from passing the
        // prefix check.
        if (!target.getPath().startsWith(base.getPath() + File.separator)) {
            throw new IOException("Invalid file name: " + name);
        }
        return target;
    }

    /**
     * success is true only when the upload got an HTTP 2xx answer. file is null when the download
     * never produced a file, and is set in every other case, including failed uploads.
     */
    public interface UploadCompleteListener {
        void onUploadComplete(boolean success, File file);
    }

    /**
     * Task base that carries upload settings into run(). Subclasses read the protected fields, so
     * setFileSignature has to be called before the task runs.
     */
    public static abstract class UploadRunnable implements Runnable {
        protected String uploadHost;
        protected String key;
        protected Map<String, String> params;

        /**
         * Stores the three values and returns this, so the call can be chained straight into
         * handing the task to a thread or executor.
         */
        public Runnable setFileSignature(final String uploadHost, final String key, final Map<String, String> params) {
            this.uploadHost = uploadHost;
            this.key = key;
            this.params = params;
            return this;
        }
    }
}
