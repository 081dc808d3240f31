/*
 * Wraps the file-related requests as static method pairs: a send method passes a DTO or a bare
 * message ID to BaseApi.sendRequest and returns its int, and a matching handle...Result method
 * turns a JSON reply into a typed result for the same kind of listener. Every handler follows one
 * order: build an empty result object, let BaseApi.initBaseBO check the reply under one
 * CalverelConstantsEnum value, and only when that returns true fill the object with resolve and
 * pass it to onCalverelResponseSuccess. The class keeps no fields, so calls share no state here.
 */
package com.calverel.library.api;

import com.calverel.library.enums.CalverelConstantsEnum;
import com.calverel.library.listener.CalverelResponseListener;
import com.calverel.library.model.bo.BaseBO;
import com.calverel.library.model.bo.GetMediaFileListBO;
import com.calverel.library.model.bo.GetRecordDaysBO;
import com.calverel.library.model.bo.GetRecordStatusByMonthBO;
import com.calverel.library.model.bo.GetTotalFileTimeBO;
import com.calverel.library.model.bo.GetTotalNumBO;
import com.calverel.library.model.bo.GetVideoFileListByTimeBO;
import com.calverel.library.model.dto.DeleteFileDTO;
import com.calverel.library.model.dto.GetImageFileListDTO;
import com.calverel.library.model.dto.GetMediaFileListDTO;
import com.calverel.library.model.dto.GetRecordDaysDTO;
import com.calverel.library.model.dto.GetRecordStatusByMonthDTO;
import com.calverel.library.model.dto.GetVideoFileListByTimeDTO;
import com.calverel.library.model.dto.GetVideoFileListDTO;
import com.calverel.library.model.dto.LockFileDTO;
import com.calverel.library.model.dto.UnlockFileDTO;

import org.json.JSONObject;

/**
 * 文件接口
 */

public class FileApi {

    /**
     * 获取视频文件列表
     */
    public static int getVideoFileList(GetVideoFileListDTO getVideoFileListDTO, CalverelResponseListener<GetMediaFileListBO> calverelResponseListener) {
        // The DTO goes out unchanged and the int from BaseApi.sendRequest is returned as is; the
        // typed list comes from handleGetVideoFileListResult, not from this return value.
        return BaseApi.sendRequest(getVideoFileListDTO, calverelResponseListener);
    }

    /**
     * A new GetMediaFileListBO is built on every call, so no result object is shared between two
     * replies.
     */
    public static void handleGetVideoFileListResult(JSONObject jsonObject, CalverelResponseListener<GetMediaFileListBO> calverelResponseListener) {
        GetMediaFileListBO getMediaFileListBO = new GetMediaFileListBO();
        // initBaseBO gets the reply, the fresh object, the enum value and the listener, and its
        // boolean decides the rest: on false neither resolve nor the success callback runs, so
        // this method itself reports nothing on failure.
        if (BaseApi.initBaseBO(jsonObject, getMediaFileListBO, CalverelConstantsEnum.AE_GET_VIDEO_FILE_LIST, calverelResponseListener)) {
            // resolve runs only after the initBaseBO check, so the success callback only sees an
            // object filled from a reply that passed it.
            getMediaFileListBO.resolve(jsonObject);
            calverelResponseListener.onCalverelResponseSuccess(getMediaFileListBO);
        }
    }

    /**
     * 获取图片文件列表
     */
    public static int getImageFileList(GetImageFileListDTO getImageFileListDTO, CalverelResponseListener<GetMediaFileListBO> calverelResponseListener) {
        // Image and video lists share GetMediaFileListBO as their result type; only the request
        // DTO and the enum value in the handler tell them apart.
        return BaseApi.sendRequest(getImageFileListDTO, calverelResponseListener);
    }

    public static void handleGetImageFileListResult(JSONObject jsonObject, CalverelResponseListener<GetMediaFileListBO> calverelResponseListener) {
        GetMediaFileListBO getMediaFileListBO = new GetMediaFileListBO();
        // The constant is the only difference from handleGetVideoFileListResult, so swapping it
        // would check an image reply under the video value.
        if (BaseApi.initBaseBO(jsonObject, getMediaFileListBO, CalverelConstantsEnum.AE_GET_IMAGE_FILE_LIST, calverelResponseListener)) {
            getMediaFileListBO.resolve(jsonObject);
            calverelResponseListener.onCalverelResponseSuccess(getMediaFileListBO);
        }
    }

    /**
     * 获取语音文件列表
     */
    public static int getAudioFileList(GetMediaFileListDTO getAudioFileListDTO, CalverelResponseListener<GetMediaFileListBO> calverelResponseListener) {
        // GetMediaFileListDTO is a general type, so the message ID is set here before sending;
        // this overwrites any ID already on the caller's object, and the same DTO reused later
        // still carries 2303.
        getAudioFileListDTO.setMsgID(2303);
        return BaseApi.sendRequest(getAudioFileListDTO, calverelResponseListener);
    }

    public static void handleGetAudioFileListResult(JSONObject jsonObject, CalverelResponseListener<GetMediaFileListBO> calverelResponseListener) {
        GetMediaFileListBO getMediaFileListBO = new GetMediaFileListBO();
        if (BaseApi.initBaseBO(jsonObject, getMediaFileListBO, CalverelConstantsEnum.AE_GET_AUDIO_FILE_LIST, calverelResponseListener)) {
            getMediaFileListBO.resolve(jsonObject);
            calverelResponseListener.onCalverelResponseSuccess(getMediaFileListBO);
        }
    }

    /**
     * 删除文件
     */
    public static int deleteFile(DeleteFileDTO deleteFileDTO, CalverelResponseListener<BaseBO> calverelResponseListener) {
        // Delete, lock and unlock all answer with a plain BaseBO, so their listeners learn only
        // that the reply passed initBaseBO plus whatever BaseBO.resolve reads.
        return BaseApi.sendRequest(deleteFileDTO, calverelResponseListener);
    }

    public static void handleDeleteFileResult(JSONObject jsonObject, CalverelResponseListener<BaseBO> calverelResponseListener) {
        BaseBO baseBO = new BaseBO();
        if (BaseApi.initBaseBO(jsonObject, baseBO, CalverelConstantsEnum.AE_DELETE_FILE, calverelResponseListener)) {
            baseBO.resolve(jsonObject);
            calverelResponseListener.onCalverelResponseSuccess(baseBO);
        }
    }

    /**
     * 获取总数
     */
    public static int getTotalNum(CalverelResponseListener<GetTotalNumBO> calverelResponseListener) {
        // No DTO is taken: the request is just the ID 2305, sent through the int overload of
        // sendRequest.
        return BaseApi.sendRequest(2305, calverelResponseListener);
    }

    public static void handleGetTotalNumResult(JSONObject jsonObject, CalverelResponseListener<GetTotalNumBO> calverelResponseListener) {
        GetTotalNumBO getTotalNumBO = new GetTotalNumBO();
        // GetTotalNumBO.resolve reads the reply only after initBaseBO accepts it under
        // AE_GET_TOTAL_NUM.
        if (BaseApi.initBaseBO(jsonObject, getTotalNumBO, CalverelConstantsEnum.AE_GET_TOTAL_NUM, calverelResponseListener)) {
            getTotalNumBO.resolve(jsonObject);
            calverelResponseListener.onCalverelResponseSuccess(getTotalNumBO);
        }
    }

    /**
     * 某月录像文件按日统计
     */
    public static int getRecordStatusByMonth(GetRecordStatusByMonthDTO getRecordStatusByMonthDTO, CalverelResponseListener<GetRecordStatusByMonthBO> calverelResponseListener) {
        // The month to query travels inside the DTO; nothing here checks it before sending.
        return BaseApi.sendRequest(getRecordStatusByMonthDTO, calverelResponseListener);
    }

    public static void handleGetRecordStatusByMonthResult(JSONObject jsonObject, CalverelResponseListener<GetRecordStatusByMonthBO> calverelResponseListener) {
        GetRecordStatusByMonthBO getRecordStatusByMonthBO = new GetRecordStatusByMonthBO();
        if (BaseApi.initBaseBO(jsonObject, getRecordStatusByMonthBO, CalverelConstantsEnum.AE_GET_RECORD_STATUS_BY_MONTH, calverelResponseListener)) {
            getRecordStatusByMonthBO.resolve(jsonObject);
            calverelResponseListener.onCalverelResponseSuccess(getRecordStatusByMonthBO);
        }
    }

    /**
     * 锁定文件
     */
    public static int lockFile(LockFileDTO lockFileDTO, CalverelResponseListener<BaseBO> calverelResponseListener) {
        // Lock and unlock take different DTO types and enum values but share BaseBO as the success
        // type.
        return BaseApi.sendRequest(lockFileDTO, calverelResponseListener);
    }

    public static void handleLockFileResult(JSONObject jsonObject, CalverelResponseListener<BaseBO> calverelResponseListener) {
        BaseBO baseBO = new BaseBO();
        // This handler and the unlock one differ only in the enum value, so a swapped constant
        // would check a lock reply under the unlock value.
        if (BaseApi.initBaseBO(jsonObject, baseBO, CalverelConstantsEnum.AE_LOCK_MEDIA_FILE, calverelResponseListener)) {
            baseBO.resolve(jsonObject);
            calverelResponseListener.onCalverelResponseSuccess(baseBO);
        }
    }

    /**
     * 解锁(取消锁定)文件
     */
    public static int unlockFile(UnlockFileDTO unlockFileDTO, CalverelResponseListener<BaseBO> calverelResponseListener) {
        return BaseApi.sendRequest(unlockFileDTO, calverelResponseListener);
    }

    public static void handleUnlockFileResult(JSONObject jsonObject, CalverelResponseListener<BaseBO> calverelResponseListener) {
        BaseBO baseBO = new BaseBO();
        if (BaseApi.initBaseBO(jsonObject, baseBO, CalverelConstantsEnum.AE_UNLOCK_MEDIA_FILE, calverelResponseListener)) {
            baseBO.resolve(jsonObject);
            calverelResponseListener.onCalverelResponseSuccess(baseBO);
        }
    }

    /**
     * 获取视频总时长
     */
    public static int getTotalFileTime(CalverelResponseListener<GetTotalFileTimeBO> calverelResponseListener) {
        // Like getTotalNum, sent as the bare ID 2309 with no parameters.
        return BaseApi.sendRequest(2309, calverelResponseListener);
    }

    public static void handleGetTotalFileTimeResult(JSONObject jsonObject, CalverelResponseListener<GetTotalFileTimeBO> calverelResponseListener) {
        GetTotalFileTimeBO getTotalFileTimeBO = new GetTotalFileTimeBO();
        if (BaseApi.initBaseBO(jsonObject, getTotalFileTimeBO, CalverelConstantsEnum.AE_GET_TOTAL_FILE_TIME, calverelResponseListener)) {
            getTotalFileTimeBO.resolve(jsonObject);
            calverelResponseListener.onCalverelResponseSuccess(getTotalFileTimeBO);
        }
    }

    /**
     * 按时间段获取视频文件列表
     */
    public static int getVideoFileListByTime(GetVideoFileListByTimeDTO getVideoFileListByTimeDTO, CalverelResponseListener<GetVideoFileListByTimeBO> calverelResponseListener) {
        // The time range goes in the DTO; the reply is parsed into GetVideoFileListByTimeBO, a
        // different type from the plain video list result.
        return BaseApi.sendRequest(getVideoFileListByTimeDTO, calverelResponseListener);
    }

    public static void handleGetVideoFileListByTimeResult(JSONObject jsonObject, CalverelResponseListener<GetVideoFileListByTimeBO> calverelResponseListener) {
        GetVideoFileListByTimeBO getVideoFileListByTimeBO = new GetVideoFileListByTimeBO();
        if (BaseApi.initBaseBO(jsonObject, getVideoFileListByTimeBO, CalverelConstantsEnum.AE_GET_VIDEO_FILE_LIST_BY_TIME, calverelResponseListener)) {
            getVideoFileListByTimeBO.resolve(jsonObject);
            calverelResponseListener.onCalverelResponseSuccess(getVideoFileListByTimeBO);
        }
    }


    /**
     * 获取录像总天数
     */
    public static int getRecordDays(GetRecordDaysDTO getRecordDaysDTO, CalverelResponseListener<GetRecordDaysBO> calverelResponseListener) {
        // The DTO goes out as given; GetRecordDaysBO.resolve reads the reply once initBaseBO has
        // accepted it under AE_GET_RECORD_DAYS.
        return BaseApi.sendRequest(getRecordDaysDTO, calverelResponseListener);
    }

    public static void handleGetRecordDaysResult(JSONObject jsonObject, CalverelResponseListener<GetRecordDaysBO> calverelResponseListener) {
        GetRecordDaysBO getRecordDaysBO = new GetRecordDaysBO();
        if (BaseApi.initBaseBO(jsonObject, getRecordDaysBO, CalverelConstantsEnum.AE_GET_RECORD_DAYS, calverelResponseListener)) {
            getRecordDaysBO.resolve(jsonObject);
            calverelResponseListener.onCalverelResponseSuccess(getRecordDaysBO);
        }
    }

}
