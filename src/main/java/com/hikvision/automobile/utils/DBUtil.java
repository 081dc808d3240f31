/*
 * Gives access to the app's local SQLite database through xUtils, with a few lookups and deletes
 * on media file and device records. Every helper gets its DbManager from getDbManager, which
 * builds and caches one DaoConfig holding the database name, schema version and upgrade steps. In
 * the helpers, database errors are logged and end in a null result or a skipped change.
 * clearDaoConfig drops the database and resets the cached config.
 */
package com.hikvision.automobile.utils;

import com.hikvision.automobile.model.DeviceInfoDBModel;
import com.hikvision.automobile.model.MediaFileDBModel;

import java.util.List;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;
import org.xutils.x;

/**
 * 数据库处理工具类
 */

public class DBUtil {
    public static final String TAG = "dbUtils";
    /**
     * Built lazily by getDaoConfig, cleared by clearDaoConfig, and shared by every caller in the
     * process.
     */
    private static DbManager.DaoConfig daoConfig;

    /**
     * 获取dbmanager
     * */
    public static DbManager getDbManager(){
        try {
            return x.getDb(getDaoConfig());
        } catch (DbException e) {
            // Turns the checked DbException into an unchecked one. Callers need no try block but
            // still see the failure.
            throw new IllegalStateException(e);
        }
    }
    /**
     * 修改本地数据库结构
     * */
    private static DbManager.DaoConfig getDaoConfig(){
        if(daoConfig == null){
            HikLog.infoLog(TAG, "getDaoConfig");
            daoConfig = new DbManager.DaoConfig()
                    .setDbName("huiyan.db")
                    .setDbVersion(4)
                    .setAllowTransaction(true)
                    .setDbUpgradeListener(new DbManager.DbUpgradeListener() {
                        @Override
                        public void onUpgrade(DbManager db, int oldVersion, int newVersion) {
                            HikLog.infoLog(TAG, "onUpgrade " + oldVersion + " " + newVersion);
                            // Any version change adds the same four columns to the media file
                            // table. Each add has its own try, so a failure on one is logged and
                            // the others still run.
                            if(oldVersion != newVersion){
                                try {
                                    db.addColumn(MediaFileDBModel.class, "duration");
                                } catch (DbException e) {
                                    HikLog.errorLog(TAG, e.getMessage());
                                }
                                try {
                                    db.addColumn(MediaFileDBModel.class, "file_size");
                                } catch (DbException e) {
                                    HikLog.errorLog(TAG, e.getMessage());
                                }
                                try {
                                    db.addColumn(MediaFileDBModel.class, "file_name");
                                } catch (DbException e) {
                                    HikLog.errorLog(TAG, e.getMessage());
                                }
                                try {
                                    db.addColumn(MediaFileDBModel.class, "device_model");
                                } catch (DbException e) {
                                    HikLog.errorLog(TAG, e.getMessage());
                                }

                            }
                        }
                    });
        }
        return daoConfig;
    }

    public static void clearDaoConfig() {
        try {
            // The database is dropped first. The config is then nulled, so the next getDbManager
            // builds it again.
            getDbManager().dropDb();
        } catch (DbException e) {
            HikLog.errorLog(TAG, "DbException : " + e.getMessage());
        }
        daoConfig = null;
    }

    public static MediaFileDBModel getFileByPath(String path){
        DbManager db = getDbManager();
        MediaFileDBModel mediaFileDBModel = null;
        try {
            List<MediaFileDBModel> modelList = db.selector(MediaFileDBModel.class)
                    .where("file_path", "=", path).findAll();
            // Returns the first matching row. Returns null when nothing matches or the query
            // fails.
            if(modelList != null && modelList.size() > 0){
                mediaFileDBModel = modelList.get(0);
            }
        } catch (DbException e) {
            HikLog.errorLog(TAG, "DbException :" + e.getMessage());
        }
        return mediaFileDBModel;
    }

    /**
     * Removes every row whose file_path equals path. A failure is only logged.
     */
    public static void deleteMediaFile(String path){
        DbManager db = getDbManager();
        try {
            db.delete(MediaFileDBModel.class, WhereBuilder.b("file_path", "=", path));
        } catch (DbException e) {
            HikLog.errorLog(TAG, "DbException :" + e.getMessage());
        }
    }

    /**
     * Drops the whole media file table, not just its rows.
     */
    public static void deleteMediaFileTable(){
        DbManager db = getDbManager();
        try {
            db.dropTable(MediaFileDBModel.class);
        } catch (DbException e) {
            HikLog.errorLog(TAG, "DbException :" + e.getMessage());
        }
    }

    /**
     * Two separate deletes remove rows matching the serial number and rows matching the SSID. If
     * the first throws, the second is skipped.
     */
    public static void deleteDeviceInfo(String sn, String ssid) {
        DbManager db = getDbManager();
        try {
            db.delete(DeviceInfoDBModel.class, WhereBuilder.b("serial_num", "=", sn));
            db.delete(DeviceInfoDBModel.class, WhereBuilder.b("ssid", "=", ssid));
        } catch (DbException e) {
            HikLog.errorLog(TAG, "DbException :" + e.getMessage());
        }
    }

    public static DeviceInfoDBModel getDeviceBySerialNum(String serialNum) {
        DbManager db = getDbManager();
        DeviceInfoDBModel deviceInfoDBModel = null;
        try {
            List<DeviceInfoDBModel> deviceInfoDBModels = db.selector(DeviceInfoDBModel.class).where("serial_num", "=", serialNum).findAll();
            // Same rule as getFileByPath: the first match, or null.
            if (deviceInfoDBModels != null && deviceInfoDBModels.size() > 0) {
                deviceInfoDBModel = deviceInfoDBModels.get(0);
            }
        } catch (DbException e) {
            HikLog.errorLog(TAG, "DbException :" + e.getMessage());
        }
        return deviceInfoDBModel;
    }
}
