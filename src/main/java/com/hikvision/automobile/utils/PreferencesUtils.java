package com.hikvision.automobile.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Base64;

import com.hikvision.at.user.idea.Session;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * SharedPreferences access of the app. Plain values go to one file unless a file name is given;
 * an object is stored Java-serialised and Base64 encoded, by default in a file named after its
 * key; the signed-in session is stored as a marshalled Parcel.
 */
public class PreferencesUtils {

    public static final String TAG = PreferencesUtils.class.getSimpleName();

    private static final String PREFERENCE_NAME = "automobile";

    private static final String KEY_SESSION = "session";

    private PreferencesUtils() {
    }

    private static SharedPreferences preferences(@NonNull Context context, @NonNull String fileName) {
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    public static boolean putString(@NonNull Context context, String key, String value) {
        return preferences(context, PREFERENCE_NAME).edit().putString(key, value).commit();
    }

    @Nullable
    public static String getString(@NonNull Context context, String key) {
        return getString(context, key, null);
    }

    public static String getString(@NonNull Context context, String key, String defaultValue) {
        return preferences(context, PREFERENCE_NAME).getString(key, defaultValue);
    }

    public static boolean putInt(@NonNull Context context, String key, int value) {
        return preferences(context, PREFERENCE_NAME).edit().putInt(key, value).commit();
    }

    public static int getInt(@NonNull Context context, String key, int defaultValue) {
        return preferences(context, PREFERENCE_NAME).getInt(key, defaultValue);
    }

    public static boolean putBoolean(@NonNull Context context, String key, boolean value) {
        return putBoolean(context, PREFERENCE_NAME, key, value);
    }

    public static boolean putBoolean(@NonNull Context context, @NonNull String fileName, String key, boolean value) {
        return preferences(context, fileName).edit().putBoolean(key, value).commit();
    }

    /**
     * false when the key is absent.
     */
    public static boolean getBoolean(@NonNull Context context, String key) {
        return getBoolean(context, key, false);
    }

    public static boolean getBoolean(@NonNull Context context, String key, boolean defaultValue) {
        return getBoolean(context, PREFERENCE_NAME, key, defaultValue);
    }

    public static boolean getBoolean(@NonNull Context context, @NonNull String fileName, String key, boolean defaultValue) {
        return preferences(context, fileName).getBoolean(key, defaultValue);
    }

    public static boolean removeKey(@NonNull Context context, String key) {
        return removeKey(context, PREFERENCE_NAME, key);
    }

    public static boolean removeKey(@NonNull Context context, @NonNull String fileName, String key) {
        return preferences(context, fileName).edit().remove(key).commit();
    }

    /**
     * Removes every value of the file.
     */
    public static boolean clearFile(@NonNull Context context, @NonNull String fileName) {
        return preferences(context, fileName).edit().clear().commit();
    }

    /**
     * Stores the object in the file named by the key.
     */
    public static boolean saveObjToSP(@NonNull Context context, Object object, @NonNull String key) {
        return saveObjToSP(context, object, key, key);
    }

    /**
     * The object and everything it refers to must be Serializable; if it is not, nothing is stored
     * and false is returned.
     */
    public static boolean saveObjToSP(@NonNull Context context, Object object, @NonNull String fileName, String key) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(object);
            out.close();
        } catch (IOException e) {
            HikLog.errorLog(TAG, "saveObjToSP " + key + " : " + e.toString());
            return false;
        }
        String value = Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT);
        return preferences(context, fileName).edit().putString(key, value).commit();
    }

    /**
     * Reads an object stored with saveObjToSP(context, object, key).
     */
    @Nullable
    public static Object getObjFromSp(@NonNull Context context, @NonNull String key) {
        return getObjFromSp(context, key, key);
    }

    /**
     * @return the stored object, or null when there is none or it cannot be read back (such as
     * after its class changed)
     */
    @Nullable
    public static Object getObjFromSp(@NonNull Context context, @NonNull String fileName, String key) {
        String value = preferences(context, fileName).getString(key, null);
        if (value == null) {
            return null;
        }
        try {
            ObjectInputStream in = new ObjectInputStream(
                    new ByteArrayInputStream(Base64.decode(value, Base64.DEFAULT)));
            try {
                return in.readObject();
            } finally {
                in.close();
            }
        } catch (IOException | ClassNotFoundException | IllegalArgumentException e) {
            HikLog.errorLog(TAG, "getObjFromSp " + key + " : " + e.toString());
            return null;
        }
    }

    /**
     * Keeps the session of the signed-in user.
     */
    public static boolean writeSession(@NonNull Context context, @NonNull Session session) {
        Parcel parcel = Parcel.obtain();
        try {
            session.writeToParcel(parcel, 0);
            String value = Base64.encodeToString(parcel.marshall(), Base64.DEFAULT);
            return putString(context, KEY_SESSION, value);
        } finally {
            parcel.recycle();
        }
    }

    /**
     * @return the stored session, or null when nobody has signed in
     */
    @Nullable
    public static Session readSession(@NonNull Context context) {
        String value = getString(context, KEY_SESSION, null);
        if (value == null) {
            return null;
        }
        byte[] data = Base64.decode(value, Base64.DEFAULT);
        Parcel parcel = Parcel.obtain();
        try {
            parcel.unmarshall(data, 0, data.length);
            parcel.setDataPosition(0);
            return Session.CREATOR.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }
}
