/*
 * Turns error codes from several sources into user-facing text taken from Android resources.
 * Integer codes and HTTP codes are looked up in pairs of parallel resource arrays. Upgrade results
 * are parsed from a response string and mapped to one of five reasons, which are appended to a
 * common failure string. Server error keys are matched by a large string switch, which
 * getHttpErrorMsg(Exception) also feeds by reducing any exception that is not a ContractException
 * to NETWORK_ERROR. The switch and isUserNotLogin need no caller context; the other lookups use
 * the Context or Resources they are given.
 */
package com.hikvision.automobile.utils;

import android.content.Context;
import android.content.res.Resources;

import com.hikvision.at.contract.ContractException;
import com.hikvision.automobile.MyApplication;
import com.hikvision.automobile.R;

/**
 * Every member is static and the class keeps no state between calls, so the lookups can be called
 * in any order.
 */
public class ErrorCodesUtil {
    /**
     * Sentinel key shared by two places: getHttpErrorMsg(Exception) substitutes it for any
     * exception that is not a ContractException, and the first case of the string switch turns it
     * into the network error message.
     */
    public static final String NETWORK_ERROR = "network.error";

    /**
     * Looks up an integer code in R.array.error_code_list and returns the string at the same index
     * of R.array.error_reason_list, so the two arrays must stay the same length and order. For
     * example, if the code sits at index 3 of the code list, index 3 of the reason list is
     * returned.
     */
    public static String getAmbaErrorMsg(int errorCode, Context context) {
        String reason = null;
        Resources resources = context.getResources();
        int[] codeList = resources.getIntArray(R.array.error_code_list);
        String[] reasonList = resources.getStringArray(R.array.error_reason_list);
        // Scans from the start and stops at the first match, so a code listed twice always yields
        // the reason for its earlier position.
        for (int i = 0, len = codeList.length; i < len; i++) {
            if (codeList[i] == errorCode) {
                reason = reasonList[i];
                break;
            }
        }
        // When nothing matched, the first reason doubles as the default, so entry 0 of the reason
        // list has to read as a general message.
        return reason == null ? reasonList[0] : reason;
    }

    /**
     * Uses the same parallel-array lookup as getAmbaErrorMsg, but on string codes from
     * R.array.http_code_list and R.array.http_reason_list. The fallback is R.string.not_response
     * rather than the first array entry.
     */
    public static String getErrorMsg(String errorCode, Context context) {
        String reason = context.getResources().getString(R.string.not_response);
        Resources resources = context.getResources();
        String[] codeList = resources.getStringArray(R.array.http_code_list);
        String[] reasonList = resources.getStringArray(R.array.http_reason_list);
        String res = null;
        for (int i = 0, len = codeList.length; i < len; i++) {
            // equals is called on the array element, so a null errorCode never matches and the
            // not_response text is returned; the comparison is exact and case-sensitive.
            if (codeList[i].equals(errorCode)) {
                res = reasonList[i];
                break;
            }
        }
        // Only a found reason replaces the preset not_response text; otherwise the preset is
        // returned as is.
        if (res != null) {
            reason = res;
        }
        return reason;
    }

    /**
     * Parses the result number found between the first '(' and the first ')' of the error text and
     * appends the matching reason to R.string.upgrade_fail. For example, "fail(-3)" gives the
     * substring "-3" and err -3, so the language error text is appended.
     */
    public static String getUpgradeErr(Resources resources, String error) {
        String errStr = resources.getString(R.string.upgrade_fail);
        int err = 0;
        // Any failure here is caught and leaves err at 0, which the switch treats as "no detail".
        // This covers a null input, a missing or misordered parenthesis (indexOf gives -1 and
        // substring throws) and non-numeric content.
        try {
            err = Integer.parseInt(error.substring(error.indexOf("(") + 1, error.indexOf(")")));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A value with no case, such as -7 or any positive number, matches nothing and returns the
        // bare upgrade_fail text, the same as 0.
        switch (err) {
            case 0:
                break;
            case -5:
                errStr += resources.getString(R.string.oem_code_err);
                break;
            case -4:
                errStr += resources.getString(R.string.type_err);
                break;
            case -3:
                errStr += resources.getString(R.string.language_err);
                break;
            case -2:
                errStr += resources.getString(R.string.file_err);
                break;
            case -1:
                errStr += resources.getString(R.string.system_err);
                break;
        }
        return errStr;
    }

    /**
     * Counterpart of getUpgradeErr for a response that is just a number. Codes 1 to 5 pick the
     * same reasons that -1 to -5 pick there: 1 system, 2 file, 3 language, 4 type, 5 oem_code_err.
     */
    public static String getUpgradeErrorMsg(Resources resources, String rsp) {
        String errStr = resources.getString(R.string.upgrade_fail);
        int err = 0;
        // A null or non-numeric rsp makes parseInt throw NumberFormatException; the catch keeps
        // err at 0, so only the upgrade_fail text comes back.
        try {
            err = Integer.parseInt(rsp);
        } catch (Exception e) {
            e.printStackTrace();
        }
        switch (err) {
            case 0:
                break;
            case 1:
                errStr += resources.getString(R.string.system_err);
                break;
            case 2:
                errStr += resources.getString(R.string.file_err);
                break;
            case 3:
                errStr += resources.getString(R.string.language_err);
                break;
            case 4:
                errStr += resources.getString(R.string.type_err);
                break;
            case 5:
                errStr += resources.getString(R.string.oem_code_err);
                break;
        }
        return errStr;
    }

    /**
     * A ContractException contributes the toString() of its code, so getCode() has to return a
     * non-null value. Every other exception type is reported as NETWORK_ERROR and ends up as the
     * network error text.
     */
    public static String getHttpErrorMsg(Exception ex) {
        String code = ex instanceof ContractException ? ((ContractException) ex).getCode().toString() : NETWORK_ERROR;
        return getHttpErrorMsg(code);
    }

    /**
     * Maps a server error key to localized text through the application context from
     * MyApplication, so callers pass no Context. Keys without a case are returned unchanged, so a
     * key such as "device.unknown" reaches the caller as the raw string "device.unknown".
     */
    public static String getHttpErrorMsg(String code) {
        Context context = MyApplication.getAppContext();
        // A string switch calls hashCode on its argument, so a null code throws
        // NullPointerException, and matching is exact and case-sensitive. The variable code is
        // reused for the result: after a match it holds the message, not the key.
        switch (code) {
            // Reached both from the exception overload and from callers that pass NETWORK_ERROR
            // directly.
            case NETWORK_ERROR:
//                代表设备APP网络错误
                code = context.getString(R.string.http_error_network_error);
                break;
            // Each case copies one resource string into code and then breaks, so no case falls
            // into the next one. The only shared bodies are the stacked labels near the end.
            case "system.error":
//                服务器系统错误
                code = context.getString(R.string.http_error_system_error);
                break;
            case "system.phoneNo.isBlank":
//                电话号码为空
                code = context.getString(R.string.http_error_system_phone_no_is_blank);
                break;
            case "system.phoneNo.formatError":
//                电话号码和不符合规范
                code = context.getString(R.string.http_error_system_phone_no_format_error);
                break;
            case "system.sms.sendSmsTimeNotReached":
//                短信发送时间未到
                code = context.getString(R.string.http_error_system_sms_send_sms_time_not_reached);
                break;
            case "system.user.veryCodeTypeIsNull":
//                验证码类型为空
                code = context.getString(R.string.http_error_system_user_very_code_type_is_null);
                break;
            case "system.user.veryCodeTypeError":
//                验证码类型超出范围
                code = context.getString(R.string.http_error_system_user_very_code_type_error);
                break;
            case "system.sms.sendSmsTimesOver":
//                一天发送短信次数限制
                code = context.getString(R.string.http_error_system_sms_send_sms_times_over);
                break;
            case "system.login.passwordIsBlank":
//                密码为空
                code = context.getString(R.string.http_error_system_login_password_is_blank);
                break;
            case "system.login.lopsCodeIsNull":
//                摩尔码为空
                code = context.getString(R.string.http_error_system_login_lops_code_is_null);
                break;
            case "system.login.lopsCodeError":
//                摩尔码错误
                code = context.getString(R.string.http_error_system_login_lops_code_error);
                break;
            case "system.login.passwordIsNotStrength":
//                密码强度太低
                code = context.getString(R.string.http_error_system_login_password_is_not_strength);
                break;
            case "system.login.clientTypeIsNull":
//                客户端类型为空
                code = context.getString(R.string.http_error_system_login_client_type_is_null);
                break;
            case "system.login.clientTypeNotExist":
//                客户端类型不存在
                code = context.getString(R.string.http_error_system_login_client_type_not_exist);
                break;
            case "system.login.notifyClientIdLengthError":
//                客户端用于接收信息的ID超长
                code = context.getString(R.string.http_error_system_login_notify_client_id_length_error);
                break;
            case "system.login.appServerIpIsBlank":
//                服务器地址为空
                code = context.getString(R.string.http_error_system_login_app_server_ip_is_blank);
                break;
            case "system.login.appServerIpFormatError":
//                服务器地址格式错误
                code = context.getString(R.string.http_error_system_login_app_server_ip_format_error);
                break;
            case "system.login.clientIpFormatError":
//                客户端地址格式错误
                code = context.getString(R.string.http_error_system_login_client_ip_format_error);
                break;
            case "system.login.clientDeviceIdLengthError":
//                客户端唯一识别码超长
                code = context.getString(R.string.http_error_system_login_client_device_id_length_error);
                break;
            case "system.login.autoLoginTokenIsBlank":
//                自动登录的标号为空
                code = context.getString(R.string.http_error_system_login_auto_login_token_is_blank);
                break;
            case "system.login.autoLoginTokenIsError":
//                自动登录的标号为错误
                code = context.getString(R.string.http_error_system_login_auto_login_token_is_error);
                break;
            // Reads the same resource as autoLoginTokenIsError above, so editing that string
            // changes the text for both keys.
            case "system.login.autoLoginTokenIsTimeout":
//                自动登录的标号为超时
                code = context.getString(R.string.http_error_system_login_auto_login_token_is_error);
                break;
            case "system.sessionIdError":
//                sessionID错误
                code = context.getString(R.string.http_error_system_session_id_error);
                break;
            // This is the key that isUserNotLogin tests, but here the match is case-sensitive.
            // "CMS.USER.USERNOTLOGIN" makes isUserNotLogin return true, while this switch returns
            // it unchanged.
            case "cms.user.userNotLogin":
//                用户未登录
                code = context.getString(R.string.http_error_cms_user_user_not_login);
                break;
            case "userInfo.phoneNoNotRegister":
//                电话号码未注册
                code = context.getString(R.string.http_error_user_info_phone_no_not_register);
                break;
            case "userInfo.phoneNoIsRegistered":
//                电话号码已注册
                code = context.getString(R.string.http_error_user_info_phone_no_is_registered);
                break;
            case "userInfo.userIsNotlocked":
//                用户未被锁定
                code = context.getString(R.string.http_error_user_info_user_is_not_locked);
                break;
            case "userInfo.userIsFreezed":
//                用户被冻结
                code = context.getString(R.string.http_error_user_info_user_is_freezed);
                break;
            case "userInfo.userNameOrPasswordIsError":
//                用户名或密码错误
                code = context.getString(R.string.http_error_user_info_user_name_or_password_is_error);
                break;
            case "userInfo.userIslocked":
//                用户名已锁定
                code = context.getString(R.string.http_error_user_info_user_is_locked);
                break;
            case "userInfo.userIslockedToday":
//                用户名当天已锁定
                code = context.getString(R.string.http_error_user_info_user_is_locked_today);
                break;
            case "userInfo.loginOtherDevice":
//                该账号在别的设备登录
                code = context.getString(R.string.http_error_user_Info_login_other_device);
                break;
            case "userInfo.headImageUrlLengthError":
//                头像地址链接超长
                code = context.getString(R.string.http_error_user_info_head_image_url_length_error);
                break;
            case "userInfo.passwordIsError":
//                密码错误
                code = context.getString(R.string.http_error_user_info_password_is_error);
                break;
            case "userInfo.idNumFormat":
//                长度不符合格式
                code = context.getString(R.string.http_error_user_info_id_num_format);
                break;
            case "cms.user.veryCodeIsBlank":
//                验证码为空
                code = context.getString(R.string.http_error_cms_user_very_code_is_blank);
                break;
            case "cms.user.veryCodeIsError":
//                验证码为错误
                code = context.getString(R.string.http_error_cms_user_very_code_is_error);
                break;
            case "cms.user.veryCodeIsTimeout":
//                验证码为超时
                code = context.getString(R.string.http_error_cms_user_very_code_is_timeout);
                break;
            case "device.verificationCodeError":
//                验证码错误
                code = context.getString(R.string.http_error_device_verification_code_error);
                break;
            // device.* keys are spread over several parts of the switch rather than one block.
            // Search the whole switch before adding a key, because a duplicate case label does not
            // compile.
            case "device.notExist":
//                设备不存在
                code = context.getString(R.string.http_error_device_no_exist);
                break;
            case "device.alreadyBind":
//                设备已经被绑定
                code = context.getString(R.string.http_error_device_already_bind);
                break;
            case "device.bindError":
//                设备绑定失败
                code = context.getString(R.string.http_error_device_bind_error);
                break;
            case "device.noGps":
//                设备未获取到 GPS 数据
                code = context.getString(R.string.http_error_device_no_gps);
                break;
            case "device.notOnline":
//                设备未在线
                code = context.getString(R.string.http_error_device_not_online);
                break;
            case "device.paramIsBlank":
//                没有传入参数
                code = context.getString(R.string.http_error_device_param_is_blank);
                break;
            case "device.paramError":
//                参数格式错误
                code = context.getString(R.string.http_error_device_param_error);
                break;
            // The paging keys mix prefixes: system.page.* for lastId and pageSize, but plain
            // system.lastIdError for a missing ID. Each spelling needs its own case.
            case "system.page.lastIdIsNull":
//                最新记录ID为空
                code = context.getString(R.string.http_error_system_page_last_id_is_null);
                break;
            case "system.lastIdError":
//                最新ID不存在
                code = context.getString(R.string.http_error_system_last_id_error);
                break;
            case "system.page.pageSizeIsNull":
//                分页大小为空
                code = context.getString(R.string.http_error_system_page_page_size_is_null);
                break;
            case "system.page.pageSizeError":
//                分页大小错误
                code = context.getString(R.string.http_error_system_page_page_size_error);
                break;
            case "system.sms.sendMessageFail":
//                短信发送失败
                code = context.getString(R.string.http_error_system_sms_send_message_fail);
                break;
            case "system.sendToCmsFailed":
//                send命令到cms失败
                code = context.getString(R.string.http_error_system_send_to_cms_failed);
                break;
            case "userInfo.userNotExist":
//                用户不存在
                code = context.getString(R.string.http_error_user_info_user_not_exist);
                break;
            case "userInfo.nicknameIsBlank":
//                昵称为空
                code = context.getString(R.string.http_error_user_info_nickname_is_blank);
                break;
            case "userInfo.nicknameLengthError":
//                昵称长度错误
                code = context.getString(R.string.http_error_user_info_nickname_length_error);
                break;
            case "userInfo.nicknameExist":
//                昵称已经存在
                code = context.getString(R.string.http_error_user_info_nickname_exist);
                break;
            case "userInfo.nicknameSpecialChar":
//                昵称含有非法字符
                code = context.getString(R.string.http_error_user_info_nickname_special_char);
                break;
            case "userInfo.sexError":
//                性别错误
                code = context.getString(R.string.http_error_user_info_sex_error);
                break;
            case "userInfo.nameLengthError":
//                姓名长度错误
                code = context.getString(R.string.http_error_user_info_name_length_error);
                break;
            case "userInfo.nameSpecialChar":
//                姓名含有非法字符
                code = context.getString(R.string.http_error_user_info_name_special_char);
                break;
            case "userInfo.carNotBind":
//                用户未绑定车牌
                code = context.getString(R.string.http_error_user_info_car_not_bind);
                break;
            case "carInfo.carIdIsNull":
//                车辆ID为空
                code = context.getString(R.string.http_error_car_info_car_id_is_null);
                break;
            case "userInfo.carBindError":
//                该车牌已经被其他用户绑定
                code = context.getString(R.string.http_error_user_info_car_bind_error);
                break;
            case "carInfo.deviceNotBind":
//                车辆未绑定设备
                code = context.getString(R.string.http_error_car_info_device_not_bind);
                break;
            case "analysis.pictureUrlIsBlank":
//                缺少地址参数
                code = context.getString(R.string.http_error_analysis_picture_url_is_blank);
                break;
            case "analysis.pictureAnalyseFail":
//                照片分析失败
                code = context.getString(R.string.http_error_analysis_picture_analyse_fail);
                break;
            case "file.nameIsBlank":
//                服务器图片名为空
                code = context.getString(R.string.http_error_file_name_is_blank);
                break;
            case "file.originalNameIsBlank":
//                原始图片名为空
                code = context.getString(R.string.http_error_file_original_name_is_blank);
                break;
            case "file.sizeIsNull":
//                文件大小为空
                code = context.getString(R.string.http_error_file_size_is_null);
                break;
            case "file.nameLengthError":
//                服务器图片名超长
                code = context.getString(R.string.http_error_file_name_length_error);
                break;
            case "file.originalNameLengthError":
//                原始图片名超长
                code = context.getString(R.string.http_error_file_original_name_length_error);
                break;
            case "file.sourceUrlIsNull":
//                文件下载地址为空
                code = context.getString(R.string.http_error_file_source_url_is_null);
                break;
            case "file.sourceUrlLengthError":
//                文件下载地址超长
                code = context.getString(R.string.http_error_file_source_url_length_error);
                break;
            case "file.thmNameLengthError":
//                文件略缩图地址超长
                code = context.getString(R.string.http_error_file_thm_name_length_error);
                break;
            case "message.messageTypeIsNull":
//                messageType为空
                code = context.getString(R.string.http_error_messge_message_type_is_null);
                break;
            case "message.messageTypeError":
//                messageType错误
                code = context.getString(R.string.http_error_messge_message_type_error);
                break;
            // firmware.* keys report problems with the version, device type, device model or
            // language. Each one has its own resource, so no text is shared inside this group.
            case "firmware.versionIsBlank":
//                版本号为空
                code = context.getString(R.string.http_error_firmware_version_is_blank);
                break;
            case "firmware.versionFormatError":
//                版本号格式错误
                code = context.getString(R.string.http_error_firmware_version_format_error);
                break;
            case "firmware.deviceTypeIsBlank":
//                设备类型为空
                code = context.getString(R.string.http_error_firmware_device_type_is_blank);
                break;
            case "firmware.deviceTypeError":
//                设备类型错误
                code = context.getString(R.string.http_error_firmware_device_type_error);
                break;
            case "firmware.deviceModelIsBlank":
//                设备型号为空
                code = context.getString(R.string.http_error_firmware_device_model_is_blank);
                break;
            case "firmware.deviceModelError":
//                设备型号错误
                code = context.getString(R.string.http_error_firmware_device_model_error);
                break;
            case "firmware.languageError":
//                语言类型不支持
                code = context.getString(R.string.http_error_firmware_language_error);
                break;
            case "firmware.notExist":
//                没有该设备的固件
                code = context.getString(R.string.http_error_firmware_not_exist);
                break;
            case "firmware.noNewFirmware":
//                不存在新固件
                code = context.getString(R.string.http_error_firmware_no_new_firmware);
                break;
            case "device.deviceCodeIsBlank":
//                设备唯一码为空
                code = context.getString(R.string.http_error_device_device_code_is_blank);
                break;
            case "device.deviceCodeLengthError":
//                设备唯一码超长
                code = context.getString(R.string.http_error_device_device_code_length_error);
                break;
            case "device.deviceNameLengthError":
//                设备名称超长
                code = context.getString(R.string.http_error_device_device_name_length_error);
                break;
            case "device.verificationCodeIsBlank":
//                验证码为空
                code = context.getString(R.string.http_error_device_verification_code_is_blank);
                break;
            case "device.deviceIsOccupied":
//                设备被占用
                code = context.getString(R.string.http_error_device_device_is_occupied);
                break;
            case "device.deviceControlFail":
//                设备控制失败
                code = context.getString(R.string.http_error_device_device_control_fail);
                break;
            case "preview.channelNoNotNull":
//                实时画面通道号为空
                code = context.getString(R.string.http_error_preview_channel_no_not_null);
                break;
            case "preview.streamTypeNotNull":
//                实时画面码流类型为空
                code = context.getString(R.string.http_error_preview_stream_type_not_null);
                break;
            case "capture.frequencyNotNull":
//                抓拍频率为空
                code = context.getString(R.string.http_error_capture_frequency_not_null);
                break;
            case "media.fileTypeIsNull":
//                录像类型为空
                code = context.getString(R.string.http_error_media_file_type_is_null);
                break;
            case "media.startTimeIsBlank":
//                开始时间为空
                code = context.getString(R.string.http_error_media_start_time_is_blank);
                break;
            case "media.endTimeIsBlank":
//                结束时间为空
                code = context.getString(R.string.http_error_media_end_time_is_blank);
                break;
            // Reads the same resource as file.nameIsBlank, so both keys show one message.
            case "media.fileNameIsBlank":
//                文件名为空
                code = context.getString(R.string.http_error_file_name_is_blank);
                break;
            case "media.dateIsBlank":
//                日期为空
                code = context.getString(R.string.http_error_media_date_is_blank);
                break;
            case "device.getGpsFail":
//                获取GPS数据失败
                code = context.getString(R.string.http_error_device_get_gps_fail);
                break;
            case "device.getChannelParams.failed":
//                获取通道参数失败
                code = context.getString(R.string.http_error_device_get_channel_params_faild);
                break;
            case "device.getVideoDate.failed":
//                获取视频录像信息失败
                code = context.getString(R.string.http_error_device_get_video_date_failed);
                break;
            case "preview.failed":
//                获取通道实时画面失败
                code = context.getString(R.string.http_error_preview_failed);
                break;
            // The key has to match the server's spelling letter for letter, since comparison is
            // exact. The resource name next to it is spelled differently and is not used for
            // matching.
            case "capture.toFrequency":
//                图片获取太频繁
                code = context.getString(R.string.http_error_capture_too_frequency);
                break;
            case "capture.failed":
//                抓拍失败
                code = context.getString(R.string.http_error_capture_failed);
                break;
            case "intercom.getRecordsFailed":
//                获取单次通话流水列表失败
                code = context.getString(R.string.http_error_intercom_get_records_failed);
                break;
            case "playback.getRecordsFailed":
//                获取回放列表失败
                code = context.getString(R.string.http_error_playback_get_records_failed);
                break;
            case "playback.getPlayUrlFailed":
//                无法获取播放地址
                code = context.getString(R.string.http_error_playback_get_play_url_failed);
                break;
            case "playback.getDownloadUrlFailed":
//                无法获取片段下载地址
                code = context.getString(R.string.http_error_playback_get_download_url_failed);
                break;
            case "devicealbum.upload.fail":
//                文件上传失败
                code = context.getString(R.string.http_error_device_album_upload_fail);
                break;
            case "capture.sdCardNotExists":
//                请插入SD卡重试
                code = context.getString(R.string.http_error_capture_sd_card_not_exists);
                break;
            case "device.gpsNoSignal":
//                无gps信号时，无法获取此刻信息
                code = context.getString(R.string.http_error_device_gps_no_signal);
                break;
            case "device.gpsClose":
//                当前视频源通道gps未打开, 无法点播此通道
                code = context.getString(R.string.http_error_device_gps_close);
                break;
            case "capture.videoClose":
//                该图片通道已关闭, 无法抓图
                code = context.getString(R.string.http_error_capture_video_close);
                break;
            case "device.getDeviceSignalFail":
//                获取设备信号失败
                code = context.getString(R.string.http_error_device_get_device_signal_fail);
                break;
            case "device.simCardNumIsBlank":
//                SIM卡号码为空
                code = context.getString(R.string.http_error_device_sim_card_num_is_blank);
                break;
            // Stacked labels: both spellings fall through to the same assignment and get one
            // message. The SIM order and SIM status pairs below follow the same pattern.
            case "device.queryFlowFailed":
            case "device.queryFlowError":
//                SIM卡流量查询失败
                code = context.getString(R.string.http_error_device_query_flow_failed);
                break;
            case "device.querySimOrderFailed":
            case "device.querySimOrderError":
//                SIM卡订单查询失败
                code = context.getString(R.string.http_error_device_query_sim_order_failed);
                break;
            case "device.querySimStatusFailed":
            case "device.querySimStatusError":
//                SIM卡状态查询失败
                code = context.getString(R.string.http_error_device_query_sim_status_failed);
                break;
        }
        // Returns either the resolved text or, when no case matched, the untouched input key.
        return code;
    }

    /**
     * Tests only for the not-logged-in key, ignoring case. equalsIgnoreCase is called on the
     * literal, so a null code gives false instead of throwing.
     */
    public static boolean isUserNotLogin(String code) {
        return "cms.user.userNotLogin".equalsIgnoreCase(code);
    }
}
