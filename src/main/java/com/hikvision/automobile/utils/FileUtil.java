package com.hikvision.automobile.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.hikvision.automobile.constant.Config;
import com.hikvision.automobile.model.MediaFileDBModel;
import com.hikvision.automobile.provider.MyFileProvider;

import org.xutils.DbManager;
import org.xutils.ex.DbException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 文件处理工具类
 * <p>
 * Media files are named after their start time, "yyyyMMdd_HHmmss" or "yyyyMMddHHmmss" somewhere in
 * the name, and keep their thumbnail (".THM", a JPEG) and GPS track (".GPS") beside them under the
 * same name.
 */
public class FileUtil {

    public static final String TAG = FileUtil.class.getSimpleName();

    private static final String AUTHORITY = "com.hikvision.at.dvr.v1.fileprovider";

    private static final String THUMB_TYPE = ".THM";

    private static final String GPS_TYPE = ".GPS";

    private static final String DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";

    private static final Pattern TIME_STAMP = Pattern.compile("(\\d{8})_?(\\d{6})");

    private static final String[] VIDEO_TYPES = {".mp4", ".mov", ".avi", ".3gp", ".mkv", ".ts"};

    private static final String[] IMAGE_TYPES = {".jpg", ".jpeg", ".png", ".bmp", ".gif"};

    /**
     * Where versions before Config.EXTERNAL_PATH kept the saved photos and videos.
     */
    private static final String OLD_EXTERNAL_PATH = Environment.getExternalStorageDirectory()
            .getAbsolutePath() + File.separator + "Automobile";

    private FileUtil() {
    }

    /**
     * Told once the local files have been entered into the database, on the main thread.
     */
    public interface IMoveToDatabaseListener {
        void onMoveFinished();
    }

    /*************************
     * 文件名与路径
     ***************************/

    /**
     * The last part of a path or URL, with its type: "/a/b/c.MP4" gives "c.MP4".
     */
    public static String getFileNameWithType(String path) {
        if (path == null) {
            return null;
        }
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /**
     * The path or URL without the type of its file: "/a/b/c.MP4" gives "/a/b/c".
     */
    public static String getFileName(String path) {
        if (path == null) {
            return null;
        }
        int dot = path.lastIndexOf('.');
        return dot > path.lastIndexOf('/') ? path.substring(0, dot) : path;
    }

    /**
     * The thumbnail beside a media file: "/a/c.MP4" gives "/a/c.THM".
     */
    public static String getThumbPathWithThm(String path) {
        return path == null ? null : getFileName(path) + THUMB_TYPE;
    }

    /**
     * The GPS track beside a local video: "/a/c.mp4" gives "/a/c.GPS".
     */
    public static String getGPSPath(String path) {
        return path == null ? null : getFileName(path) + GPS_TYPE;
    }

    /**
     * The GPS track of a camera file, from the file's address without its type.
     */
    public static String getGPSUrl(String fileName) {
        return fileName == null ? null : fileName + GPS_TYPE;
    }

    /**
     * The folder of the frames shown while a local video is clipped.
     */
    public static String getClipThumbPath(String path) {
        return Config.CACHE_PATH + "clip" + File.separator
                + getFileName(getFileNameWithType(path));
    }

    /**
     * The name of the folder inside the given folder (a firmware catalog holds one folder named
     * after the version it keeps), or null when there is none.
     */
    @Nullable
    public static String getFolderName(String path) {
        File[] files = new File(path).listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    return file.getName();
                }
            }
        }
        return null;
    }

    private static boolean hasType(String path, String[] types) {
        if (path == null) {
            return false;
        }
        String lowerPath = path.toLowerCase(Locale.US);
        for (String type : types) {
            if (lowerPath.endsWith(type)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isVideoFile(String path) {
        return hasType(path, VIDEO_TYPES);
    }

    public static boolean isImageFile(String path) {
        return hasType(path, IMAGE_TYPES);
    }

    /**
     * 2 for a photo, 3 for a video (the file types of the album lists), 0 for anything else.
     */
    public static int getFileType(String path) {
        if (isVideoFile(path)) {
            return 3;
        } else if (isImageFile(path)) {
            return 2;
        }
        return 0;
    }

    /**
     * A content Uri that other apps may read, through the app's FileProvider from Android N on.
     */
    @Nullable
    public static Uri getFileUri(@NonNull Context context, @NonNull File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                return MyFileProvider.getUriForFile(context, AUTHORITY, file);
            } catch (IllegalArgumentException e) {
                HikLog.errorLog(TAG, "getFileUri " + e.getMessage());
                return null;
            }
        }
        return Uri.fromFile(file);
    }

    /*************************
     * 时间
     ***************************/

    public static String parseTimeToYMD(long time, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }

    /**
     * "yyyy-MM-dd HH:mm:ss" to epoch milliseconds; 0 (an unknown date) when it cannot be read.
     */
    public static long parseYMDToTime(String dateTime) {
        if (TextUtils.isEmpty(dateTime)) {
            return 0;
        }
        try {
            return new SimpleDateFormat(DATE_TIME_PATTERN, Locale.getDefault()).parse(dateTime).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /**
     * Seconds between two "yyyy-MM-dd HH:mm:ss" times, 0 when one cannot be read.
     */
    public static int getVideoDuration(String startTime, String endTime) {
        long start = parseYMDToTime(startTime);
        long end = parseYMDToTime(endTime);
        if (start == 0 || end == 0) {
            return 0;
        }
        return (int) ((end - start) / 1000);
    }

    /**
     * The start time in the name of a media file, in epoch milliseconds; 0 when the name has none.
     */
    public static long getFileTimeInMillis(String name) {
        if (name == null) {
            return 0;
        }
        Matcher matcher = TIME_STAMP.matcher(getFileNameWithType(name));
        if (matcher.find()) {
            try {
                return new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault())
                        .parse(matcher.group(1) + matcher.group(2)).getTime();
            } catch (ParseException e) {
                return 0;
            }
        }
        return 0;
    }

    /**
     * The start time of a media file as "yyyy-MM-dd HH:mm:ss": from its name, else, for a file on
     * the phone, its modification time; "" when neither is known.
     */
    public static String getFileDateTime(String path) {
        long time = getFileTimeInMillis(path);
        if (time == 0 && path != null) {
            time = new File(path).lastModified();
        }
        return time == 0 ? "" : parseTimeToYMD(time, DATE_TIME_PATTERN);
    }

    /**
     * The "HH:mm:ss" in the name of a media file, or the name when it holds no time.
     */
    public static String getFileTime(String name) {
        long time = getFileTimeInMillis(name);
        return time == 0 ? name : parseTimeToYMD(time, "HH:mm:ss");
    }

    /*************************
     * 文件操作
     ***************************/

    public static boolean fileExists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    public static boolean deleteFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        return file.isFile() && file.delete();
    }

    /**
     * Deletes a folder with everything in it.
     */
    public static void deleteFolderFile(String path) {
        if (!TextUtils.isEmpty(path)) {
            deleteRecursively(new File(path));
        }
    }

    private static void deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        if (file.exists() && !file.delete()) {
            HikLog.errorLog(TAG, "cannot delete " + file.getPath());
        }
    }

    /**
     * Creates the file, and its folders, when it does not exist yet.
     */
    public static boolean createNewFile(String path) {
        File file = new File(path);
        if (file.exists()) {
            return true;
        }
        try {
            return makeParent(file) && file.createNewFile();
        } catch (IOException e) {
            HikLog.errorLog(TAG, "createNewFile " + e.getMessage());
            return false;
        }
    }

    private static boolean makeParent(File file) {
        File parent = file.getParentFile();
        return parent == null || parent.isDirectory() || parent.mkdirs();
    }

    public static boolean renameFile(String folder, String oldName, String newName) {
        return new File(folder, oldName).renameTo(new File(folder, newName));
    }

    public static boolean copyFile(File source, File target) {
        InputStream in = null;
        OutputStream out = null;
        try {
            makeParent(target);
            in = new FileInputStream(source);
            out = new FileOutputStream(target);
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) > 0) {
                out.write(buffer, 0, count);
            }
            return true;
        } catch (IOException e) {
            HikLog.errorLog(TAG, "copyFile " + e.getMessage());
            return false;
        } finally {
            close(in);
            close(out);
        }
    }

    public static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                HikLog.errorLog(TAG, "close " + e.getMessage());
            }
        }
    }

    /**
     * The bytes the folder (made when missing) still has room for.
     */
    public static long getAvailableSpace(String folder) {
        File file = new File(folder);
        if (!file.exists() && !file.mkdirs()) {
            HikLog.errorLog(TAG, "cannot create " + folder);
        }
        return file.getUsableSpace();
    }

    public static byte[] addBytes(byte[] first, byte[] second) {
        byte[] bytes = new byte[first.length + second.length];
        System.arraycopy(first, 0, bytes, 0, first.length);
        System.arraycopy(second, 0, bytes, first.length, second.length);
        return bytes;
    }

    /**
     * Writes the bytes over the file, making its folders.
     */
    public static boolean writeBytesToFile(byte[] bytes, String path) {
        File file = new File(path);
        FileOutputStream out = null;
        try {
            makeParent(file);
            out = new FileOutputStream(file);
            out.write(bytes);
            return true;
        } catch (IOException e) {
            HikLog.errorLog(TAG, "writeBytesToFile " + e.getMessage());
            return false;
        } finally {
            close(out);
        }
    }

    public static boolean byte2File(byte[] bytes, String folder, String fileName) {
        return writeBytesToFile(bytes, folder + File.separator + fileName);
    }

    /**
     * The whole file, or null when it cannot be read.
     */
    @Nullable
    public static byte[] file2byte(String path) {
        File file = new File(path);
        if (!file.isFile()) {
            return null;
        }
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            byte[] bytes = new byte[(int) file.length()];
            int offset = 0;
            int count;
            while (offset < bytes.length && (count = in.read(bytes, offset, bytes.length - offset)) > 0) {
                offset += count;
            }
            return bytes;
        } catch (IOException e) {
            HikLog.errorLog(TAG, "file2byte " + e.getMessage());
            return null;
        } finally {
            close(in);
        }
    }

    /**
     * Saves the bitmap as a JPEG at the path; the folder is made when missing.
     */
    public static boolean saveBitmap(Bitmap bitmap, String folder, String path, int quality) {
        File dir = new File(folder);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            HikLog.errorLog(TAG, "cannot create " + folder);
        }
        File file = new File(path);
        FileOutputStream out = null;
        try {
            makeParent(file);
            out = new FileOutputStream(file);
            return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (IOException e) {
            HikLog.errorLog(TAG, "saveBitmap " + e.getMessage());
            return false;
        } finally {
            close(out);
        }
    }

    /**
     * The MD5 of the file as 32 lower-case hex digits, or null when it cannot be read.
     */
    @Nullable
    public static String getFileMD5(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        FileInputStream in = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) > 0) {
                digest.update(buffer, 0, count);
            }
            StringBuilder builder = new StringBuilder();
            for (byte b : digest.digest()) {
                builder.append(String.format(Locale.US, "%02x", b & 0xff));
            }
            return builder.toString();
        } catch (IOException | NoSuchAlgorithmException e) {
            HikLog.errorLog(TAG, "getFileMD5 " + e.getMessage());
            return null;
        } finally {
            close(in);
        }
    }

    /**
     * The URLs as a JSON array.
     */
    public static String getListJsonString(List<String> list) {
        return JSON.toJSONString(list);
    }

    /**
     * The GPS position in the EXIF of an image: longitude, its reference, latitude, its reference
     * and, when recorded, the model of the camera. Null when the image holds no position.
     */
    @Nullable
    public static String[] getImageLocation(String path) {
        if (!fileExists(path)) {
            return null;
        }
        try {
            ExifInterface exif = new ExifInterface(path);
            String longitude = exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE);
            String longitudeRef = exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF);
            String latitude = exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE);
            String latitudeRef = exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF);
            if (longitude == null || latitude == null) {
                return null;
            }
            String model = exif.getAttribute(ExifInterface.TAG_MODEL);
            if (model == null) {
                return new String[]{longitude, longitudeRef, latitude, latitudeRef};
            }
            return new String[]{longitude, longitudeRef, latitude, latitudeRef, model};
        } catch (IOException e) {
            HikLog.errorLog(TAG, "getImageLocation " + e.getMessage());
            return null;
        }
    }

    /*************************
     * 本地相册
     ***************************/

    /**
     * Copies the photos and videos that older versions saved in their folder into
     * Config.EXTERNAL_PATH, unless a file of the same name is there already.
     */
    public static void copyOldFilesToNewFolder() {
        File[] files = new File(OLD_EXTERNAL_PATH).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String name = file.getName();
            if (file.isFile() && (isVideoFile(name) || isImageFile(name))) {
                File target = new File(Config.EXTERNAL_PATH, name);
                if (!target.exists()) {
                    HikLog.infoLog(TAG, "copy old file " + name);
                    copyFile(file, target);
                    File thumb = new File(getThumbPathWithThm(file.getPath()));
                    if (thumb.exists()) {
                        copyFile(thumb, new File(getThumbPathWithThm(target.getPath())));
                    }
                }
            }
        }
    }

    /**
     * Enters the photos (type 4) and videos (type 5) of Config.EXTERNAL_PATH that the database does
     * not know yet, with the thumbnail and GPS track found beside them. Runs on a worker thread;
     * the listener, if any, is told on the main thread when it is done.
     */
    public static void moveLocalFilesToDatabase(@NonNull Context context,
                                                @Nullable final IMoveToDatabaseListener listener) {
        final Handler mainHandler = new Handler(context.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                moveLocalFilesToDatabase();
                if (listener != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onMoveFinished();
                        }
                    });
                }
            }
        }, "MoveToDatabase").start();
    }

    private static synchronized void moveLocalFilesToDatabase() {
        File[] files = new File(Config.EXTERNAL_PATH).listFiles();
        if (files == null) {
            return;
        }
        DbManager db = DBUtil.getDbManager();
        for (File file : files) {
            String path = file.getPath();
            boolean isVideo = isVideoFile(path);
            if (!file.isFile() || !(isVideo || isImageFile(path)) || DBUtil.getFileByPath(path) != null) {
                continue;
            }
            MediaFileDBModel model = new MediaFileDBModel();
            model.setFilePath(path);
            model.setFileName(file.getName());
            String thumbPath = getThumbPathWithThm(path);
            model.setThumbPath(fileExists(thumbPath) ? thumbPath : "");
            String gpsPath = getGPSPath(path);
            model.setGpsPath(isVideo && fileExists(gpsPath) ? gpsPath : "");
            model.setStartTime(getFileDateTime(path));
            model.setType(isVideo ? 5 : 4);
            try {
                db.save(model);
                HikLog.infoLog(TAG, "move to database " + path);
            } catch (DbException e) {
                HikLog.errorLog(TAG, "DbException : " + e.getMessage());
            }
        }
    }
}
