/*
 * Maps integer result codes to fixed messages in simplified Chinese, traditional Chinese and
 * English. Each constant carries its code and the three texts, and a static block copies every
 * constant into a SparseArray keyed by code. Unknown codes give null from getValue, but the three
 * description-by-code methods fall back to the texts of code 1. getTypeByDescription does not use
 * the map and scans the constants instead.
 */
package com.calverel.library.enums;

import android.util.SparseArray;

/**
 * 错误代码枚举
 */
public enum CalverelErrorCodesEnum {
    /**
     * Negative codes are warnings: per their texts the function ran but with a side effect, e.g.
     * -101 says a protection voltage above the current voltage may disable parking recording.
     */
    AE_WARNING_UNKNOWN(-1,"功能执行成功，但存在未知后果","功能執行成功，但存在未知後果","Unknown consequence."),
    AE_WARNING_SYS_HIGH_VOLTAGE(-101,"功能执行成功，保护电压高于当前电压可能导致停车监控功能失效","功能執行成功，保護電壓高於當前電壓可能導致停車監控功能失效","Higher protection voltage may disable parking recording."),

    /**
     * Zero is success and 1 to 18 are system-level failures; code 1 also supplies the fallback
     * text for any code missing from the table.
     */
    AE_SYS_NOERROR(0,"请求成功","請求成功","The request is successful."),
    AE_SYS_UNKNOWN_ERROR(1,"未知错误","未知錯誤","Unknown error."),
    AE_SYS_SESSION_START_FAIL(2,"建立连接失败","建立連接失敗","Failed to establish connection."),
    AE_SYS_INVALID_TOKEN(3,"请求信令无效","請求信令無效","The request token is invalid."),
    AE_SYS_REACH_MAX_CLIENT(4,"客户端连接数已达到上线","客戶端連接數已達到上線","The number of client connection is maximum."),
    AE_SYS_HDMI_INSERTED(5,"设备HDMI端口被占用","設備HDMI端口被佔用","The device HDMI port is occupied."),
    AE_SYS_NO_MORE_MEMORY(6,"设备内存耗尽","設備內存耗盡","The device memory is exhausted."),
    AE_SYS_PIV_NOT_ALLOWED(7,"不支持在录像过程中抓拍图片","不支持在錄像過程中抓拍圖片","Capture images during recording is not supported."),
    AE_SYS_SYSTEM_BUSY(8,"系统繁忙","系統繁忙","System busy."),
    AE_SYS_NOT_READY(9,"设备初始化未完成","設備初始化未完成","Device initialization is not completed."),
    AE_SYS_RESET_FAILED(10,"设备复位失败","設備復位失敗","Device reset failed."),
    AE_SYS_GET_FILE_LIST_FAILED(11,"获取文件列表失败","獲取文件列表失敗","Failed to get the file list."),
    AE_DEVICE_NOT_ACTIVATED(12,"设备未激活","設備未激活","Device is not activated."),
    AE_SYS_DEMON_MODE(13,"设备处于演示模式","設備處於演示模式","Device is in demo mode."),
    AE_SYS_NO_BATTERY(14,"设备未装载电池","設備未裝載電池","Device has no battery."),
    AE_SYS_NO_EXTERNAL_DEVICE(15,"未连接外部设备","未連接外部設備","No external device connected."),
    AE_SYS_DEVICE_CHARGING(16,"设备正在充电，无法抓图","設備正在充電，無法抓圖","Capture images during charging is not supported."),
    AE_SYS_DEVICE_RECORDING(17,"设备正在紧急录像，请稍后重试","設備正在緊急錄像，請稍後重試","Device is recording,please retry later."),
    AE_SYS_DEVICE_CHARGING_NO_RECORD(18,"设备正在充电，无法紧急录像","設備正在充電，無法緊急錄像","Event recording during charging is not supported."),

    /**
     * Codes in the 100s concern the memory card and files, 201 is Wi-Fi, and the 300s cover
     * request format, parameters, daylight saving time and voltage settings; 314 and 315 are not
     * defined, so they resolve to null or to the code 1 fallback.
     */
    AE_SDCARD_UNKNOWN_ERROR(101,"存储卡未知错误","存儲卡未知錯誤","Memory card unknown error."),
    AE_SDCARD_NOT_EXIST(102,"存储卡不存在","存儲卡不存在","Memory card does not exist."),
    AE_SDCARD_DAMAGED(103,"存储卡已损坏","存儲卡已損壞","Memory card is damaged."),
    AE_SDCARD_MOUNT_FAILED(104,"存储卡挂载失败","存儲卡掛載失敗","Memory card failed to mount."),
    AE_SDCARD_LOCK_STATUS_UNKNOWN(105,"存储卡加解锁固件未知错误","存儲卡加解鎖固件未知錯誤","Memory card lock unknown error."),
    AE_SDCARD_FS_ERROR(106,"存储卡文件系统错误","存儲卡文件系統錯誤","Memory card file system error."),
    AE_SDCARD_CREATE_FS_FAILED(107,"存储卡文件系统创建失败","存儲卡文件系統創建失敗","Failed to create memory card file system."),
    AE_SDCARD_CREATE_PARTITION_FAILED(108,"存储卡创建分区失败","存儲卡創建分區失敗","Failed to create partition for memory card."),
    AE_SDCARD_NO_MORE_SPACE(109,"存储卡剩余空间不足","存儲卡剩餘空間不足","No enough space on memory card."),
    AE_SDCARD_PROTECTED(110,"存储卡写保护","存儲卡寫保護","Memory card is protected."),
    AE_SDCARD_UNLOCK_ERROR(111,"存储卡解锁密码错误","存儲卡解鎖密碼錯誤","Password is not correct."),
    AE_FILE_NOT_EXIST(112,"文件不存在","文件不存在","File is not existed."),

    AE_WIFI_UNKNOWN_ERROR(201,"Wi-Fi未知错误","Wi-Fi未知錯誤","Wi-Fi unknown error."),

    AE_PROT_JSON_PACKAGE_ERROR(301,"请求格式不支持","請求格式不支持","Request format is incorrect."),
    AE_PROT_JSON_PACKAGE_TIMEOUT(302,"请求格式错误","請求格式錯誤","Request format error."),
    AE_PROT_JSON_SYSTAX_ERROR(303,"请求语法错误","請求語法錯誤","Request syntax error."),
    AE_PROT_INVALID_OPTION_VALUE(304,"请求选项不支持","請求選項不支持","Request option is not supported."),
    AE_PROT_INVALID_OPERATION(305,"请求不支持","請求不支持","Request is not supported."),
    AE_PROT_INVALID_TYPE(306,"请求类型值错误","請求類型值錯誤","Request type error."),
    AE_PROT_INVALID_PARAM(307,"请求参数值错误","請求參數值錯誤","Request param error."),
    AE_PROT_INVALID_PATH(308,"请求文件或目录不存在","請求文件或目錄不存在","The requested file or directory does not exist."),
    AE_TIMEZONE_INTERVAL_ERROR(309,"夏令时间隔不能小于30天","夏令時間隔不能小於30天","DST interval should more than 30 days."),
    AE_TIMEZONE_WEEK_ERROR(310,"夏令时星期错误","夏令時星期錯誤","DST week parameter error."),
    AE_TIMEZONE_DAY_ERROR(311,"夏令时日期错误","夏令時日期錯誤","DST day parameter error."),
    AE_VOLTAGE_ERROR(312,"设置失败，当前电压小于设置电压","設置失敗，當前電壓小於設置電壓","Voltage error."),
    AE_VOLTAGE_NOT_CONNECTED(313,"设置失败，未连接降压线","設置失敗，未連接降壓線","Voltage line not connected."),
    AE_VOLTAGE_ON_PARKING_MONITORING(316,"设置失败，停车监控下无法设置电压","設置失敗，停車監控下無法設置電壓","Voltage cannot be configured during parking monitoring.");


    private int mType;
    /**
     * Declared in EN, HK order, but the constructor takes the traditional Chinese text before the
     * English one, which is the order the constants pass them in.
     */
    private String mDescription, mDescriptionEN, mDescriptionHK;
    /**
     * Code-to-constant index filled by the static block; every code above is distinct, so no put
     * overwrites another entry.
     */
    private static SparseArray<CalverelErrorCodesEnum> types = new SparseArray<>();

    static {
        // Registration happens here and not in the constructor because enum constants are built
        // before this static field is initialised.
        CalverelErrorCodesEnum[] deces = values();
        for (CalverelErrorCodesEnum type : deces) {
            types.put(type.getType(), type);
        }
    }

    CalverelErrorCodesEnum(int type, String description,String descriptionHK, String descriptionEN) {
        mType = type;
        mDescription = description;
        mDescriptionEN = descriptionEN;
        mDescriptionHK = descriptionHK;
    }


    public int getType() {
        return mType;
    }

    public String getDescription() {
        return mDescription;
    }

    public String getDescriptionEN() {
        return mDescriptionEN;
    }

    public String getDescriptionHK() {
        return mDescriptionHK;
    }

    /**
     * Returns null when no constant has the code, e.g. getValue(314).
     */
    public static CalverelErrorCodesEnum getValue(int type){
        return types.get(type);
    }

    /**
     * Compares only the simplified Chinese text, exactly and case-sensitively; no match, including
     * a null argument, returns -1, which is also the code of AE_WARNING_UNKNOWN.
     */
    public static int getTypeByDescription(String descption){
        for (CalverelErrorCodesEnum dce : values()){
            if (dce.getDescription().equals(descption)) return dce.getType();
        }
        return -1;
    }

    /**
     * If the code is absent it returns the text of code 1, so getDescriptionByType(999) yields the
     * unknown-error message instead of null.
     */
    public static String getDescriptionByType(int type){
        return types.get(type) == null ? types.get(1).getDescription() : types.get(type).getDescription();
    }

    /**
     * Same fallback in English: 109 gives "No enough space on memory card.", while an undefined
     * code such as 999 gives "Unknown error."
     */
    public static String getDescriptionEnByType(int type){
        return types.get(type) == null ? types.get(1).getDescriptionEN() : types.get(type).getDescriptionEN();
    }

    public static String getDescriptionHkByType(int type){
        return types.get(type) == null ? types.get(1).getDescriptionHK() : types.get(type).getDescriptionHK();
    }
}
