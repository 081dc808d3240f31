/*
 * Sends storage requests (SD letter and info, lock, password and format, recording schedule get,
 * set and copy, storage settings) and turns each reply into a result object for the caller's
 * listener. The class keeps no fields: each handler creates a fresh result object for each reply,
 * so nothing carries over between calls. Each request method returns the int from sendRequest
 * unchanged. The lock, password and format requests reuse GetSDLetterBO as their result type, so
 * their listeners are typed the same as getSDLetter's.
 */
package com.calverel.library.api;

import com.calverel.library.enums.CalverelConstantsEnum;
import com.calverel.library.listener.CalverelResponseListener;
import com.calverel.library.model.bo.BaseBO;
import com.calverel.library.model.bo.GetRecordScheduleBO;
import com.calverel.library.model.bo.GetSDInfoBO;
import com.calverel.library.model.bo.GetSDLetterBO;
import com.calverel.library.model.bo.GetStorageSettingBO;
import com.calverel.library.model.dto.CopyChannelScheduleDTO;
import com.calverel.library.model.dto.CopyDayScheduleDTO;
import com.calverel.library.model.dto.FormatSDDTO;
import com.calverel.library.model.dto.GetRecordScheduleDTO;
import com.calverel.library.model.dto.GetSDInfoDTO;
import com.calverel.library.model.dto.SetRecordScheduleDTO;
import com.calverel.library.model.dto.SetSDLockStatusDTO;
import com.calverel.library.model.dto.SetSDPasswordDTO;
import com.calverel.library.model.dto.SetStorageSettingDTO;

import org.json.JSONObject;

/**
 * Storage, SD card and recording schedule requests. Methods that take only a listener send a fixed
 * numeric code with no payload, and the others send a DTO. Every handler returns early when
 * initBaseBO rejects the reply, so resolve and onCalverelResponseSuccess run only after it accepts.
 */
public class StorageApi extends BaseApi {
    /**
     * Uses the int overload of sendRequest with code 401 and no DTO.
     */
    public static int getSDLetter(CalverelResponseListener<GetSDLetterBO> listener) {
        return sendRequest(401, listener);
    }

    public static void handleGetSDLetterResult(JSONObject jsonObject, CalverelResponseListener<GetSDLetterBO> listener) {
        GetSDLetterBO getSDLetterBO = new GetSDLetterBO();

        // The CalverelConstantsEnum value is the only thing in the body that tells this handler
        // apart from the lock, password and format handlers, which build the same GetSDLetterBO.
        if (!initBaseBO(jsonObject, getSDLetterBO,
                CalverelConstantsEnum.AE_GET_SD_LETTER, listener)) {
            return;
        }

        getSDLetterBO.resolve(jsonObject);
        listener.onCalverelResponseSuccess(getSDLetterBO);
    }

    /**
     * Unlike getSDLetter, this request carries a GetSDInfoDTO and its reply is parsed into a
     * GetSDInfoBO.
     */
    public static int getSDInfo(GetSDInfoDTO dto, CalverelResponseListener<GetSDInfoBO> listener) {
        return sendRequest(dto, listener);
    }

    public static void handleGetSDInfoResult(JSONObject jsonObject, CalverelResponseListener<GetSDInfoBO> listener) {
        GetSDInfoBO getSDInfoBO = new GetSDInfoBO();

        if (!initBaseBO(jsonObject, getSDInfoBO,
                CalverelConstantsEnum.AE_GET_SD_INFO, listener)) {
            return;
        }

        getSDInfoBO.resolve(jsonObject);
        listener.onCalverelResponseSuccess(getSDInfoBO);
    }

    /**
     * The listener is typed GetSDLetterBO, not BaseBO, so callers must accept that type. The
     * handler below builds the same type.
     */
    public static int setSDLockStatus(SetSDLockStatusDTO dto, CalverelResponseListener<GetSDLetterBO> listener) {
        return sendRequest(dto, listener);
    }

    /**
     * The same steps as handleGetSDLetterResult, tagged AE_SET_SD_LOCK_STATUS, so a lock reply is
     * resolved into a GetSDLetterBO.
     */
    public static void handleSetSDLockStatusResult(JSONObject jsonObject, CalverelResponseListener<GetSDLetterBO> listener) {
        GetSDLetterBO getSDLetterBO = new GetSDLetterBO();

        if (!initBaseBO(jsonObject, getSDLetterBO,
                CalverelConstantsEnum.AE_SET_SD_LOCK_STATUS, listener)) {
            return;
        }

        getSDLetterBO.resolve(jsonObject);
        listener.onCalverelResponseSuccess(getSDLetterBO);
    }

    /**
     * The password travels only inside the DTO. The reply comes back typed as GetSDLetterBO, like
     * the lock request.
     */
    public static int setSDPassword(SetSDPasswordDTO dto, CalverelResponseListener<GetSDLetterBO> listener) {
        return sendRequest(dto, listener);
    }

    /**
     * Tagged AE_SET_SD_PASSWORD; apart from that tag, the body matches the lock handler.
     */
    public static void handleSetSDPasswordResult(JSONObject jsonObject, CalverelResponseListener<GetSDLetterBO> listener) {
        GetSDLetterBO getSDLetterBO = new GetSDLetterBO();

        if (!initBaseBO(jsonObject, getSDLetterBO,
                CalverelConstantsEnum.AE_SET_SD_PASSWORD, listener)) {
            return;
        }

        getSDLetterBO.resolve(jsonObject);
        listener.onCalverelResponseSuccess(getSDLetterBO);
    }

    /**
     * The format request also replies with a GetSDLetterBO, so the listener type has to match that
     * and not BaseBO.
     */
    public static int formatSD(FormatSDDTO dto, CalverelResponseListener<GetSDLetterBO> listener) {
        return sendRequest(dto, listener);
    }

    /**
     * The enum value here is AE_FORMAT, with no SD in its name, unlike the other SD handlers in
     * this class.
     */
    public static void handleFormatSDResult(JSONObject jsonObject, CalverelResponseListener<GetSDLetterBO> listener) {
        GetSDLetterBO getSDLetterBO = new GetSDLetterBO();

        if (!initBaseBO(jsonObject, getSDLetterBO,
                CalverelConstantsEnum.AE_FORMAT, listener)) {
            return;
        }

        getSDLetterBO.resolve(jsonObject);
        listener.onCalverelResponseSuccess(getSDLetterBO);
    }

    /**
     * The DTO carries the request parameters, and the reply is parsed into a GetRecordScheduleBO.
     */
    public static int getRecordSchedule(GetRecordScheduleDTO dto, CalverelResponseListener<GetRecordScheduleBO> listener) {
        return sendRequest(dto, listener);
    }

    /**
     * resolve fills the schedule object only after initBaseBO returns true. On false, the listener
     * is not called from this method.
     */
    public static void handleGetRecordScheduleResult(JSONObject jsonObject, CalverelResponseListener<GetRecordScheduleBO> listener) {
        GetRecordScheduleBO getRecordScheduleBO = new GetRecordScheduleBO();

        if (!initBaseBO(jsonObject, getRecordScheduleBO,
                CalverelConstantsEnum.AE_GET_RECORD_SCHEDULE, listener)) {
            return;
        }

        getRecordScheduleBO.resolve(jsonObject);
        listener.onCalverelResponseSuccess(getRecordScheduleBO);
    }

    /**
     * The set and both copy schedule requests reply with a plain BaseBO, so the success callback
     * carries no schedule fields.
     */
    public static int setRecordSchedule(SetRecordScheduleDTO dto, CalverelResponseListener<BaseBO> listener) {
        return sendRequest(dto, listener);
    }

    public static void handleSetRecordScheduleResult(JSONObject jsonObject, CalverelResponseListener<BaseBO> listener) {
        BaseBO baseBO = new BaseBO();

        if (!initBaseBO(jsonObject, baseBO,
                CalverelConstantsEnum.AE_SET_RECORD_SCHEDULE, listener)) {
            return;
        }

        baseBO.resolve(jsonObject);
        listener.onCalverelResponseSuccess(baseBO);
    }

    public static int copyDaySchedule(CopyDayScheduleDTO dto, CalverelResponseListener<BaseBO> listener) {
        return sendRequest(dto, listener);
    }

    /**
     * Tagged AE_COPY_DAY_SCHEDULE. The copy parameters exist only in the request DTO, not in this
     * reply.
     */
    public static void handleCopyDayScheduleResult(JSONObject jsonObject, CalverelResponseListener<BaseBO> listener) {
        BaseBO baseBO = new BaseBO();

        if (!initBaseBO(jsonObject, baseBO,
                CalverelConstantsEnum.AE_COPY_DAY_SCHEDULE, listener)) {
            return;
        }

        baseBO.resolve(jsonObject);
        listener.onCalverelResponseSuccess(baseBO);
    }

    /**
     * Sends a CopyChannelScheduleDTO, and its reply goes through a BaseBO handler like the day
     * copy.
     */
    public static int copyChannelSchedule(CopyChannelScheduleDTO dto, CalverelResponseListener<BaseBO> listener) {
        return sendRequest(dto, listener);
    }

    public static void handleCopyChannelScheduleResult(JSONObject jsonObject, CalverelResponseListener<BaseBO> listener) {
        BaseBO baseBO = new BaseBO();

        if (!initBaseBO(jsonObject, baseBO,
                CalverelConstantsEnum.AE_COPY_CHANNEL_SCHEDULE, listener)) {
            return;
        }

        baseBO.resolve(jsonObject);
        listener.onCalverelResponseSuccess(baseBO);
    }

    /**
     * SystemApi has the same code 498 request with an identical body, and handlers there and here
     * both use AE_GET_STORAGE_SETTING, so either entry point sends the same request.
     */
    public static int getStorageSetting(CalverelResponseListener<GetStorageSettingBO> listener) {
        return sendRequest(498, listener);
    }

    public static void handleGetStorageSettingResult(JSONObject jsonObject, CalverelResponseListener<GetStorageSettingBO> listener) {
        GetStorageSettingBO getStorageSettingBO = new GetStorageSettingBO();

        if (!initBaseBO(jsonObject, getStorageSettingBO,
                CalverelConstantsEnum.AE_GET_STORAGE_SETTING, listener)) {
            return;
        }

        getStorageSettingBO.resolve(jsonObject);
        listener.onCalverelResponseSuccess(getStorageSettingBO);
    }

    /**
     * The matching SystemApi.setStorageSetting also sends a SetStorageSettingDTO and replies with
     * a BaseBO.
     */
    public static int setStorageSetting(SetStorageSettingDTO dto, CalverelResponseListener<BaseBO> listener) {
        return sendRequest(dto, listener);
    }

    /**
     * The last handler in this class follows the same early-return shape: on a false initBaseBO,
     * neither resolve nor the success callback runs.
     */
    public static void handleSetStorageSettingResult(JSONObject jsonObject, CalverelResponseListener<BaseBO> listener) {
        BaseBO baseBO = new BaseBO();

        if (!initBaseBO(jsonObject, baseBO,
                CalverelConstantsEnum.AE_SET_STORAGE_SETTING, listener)) {
            return;
        }

        baseBO.resolve(jsonObject);
        listener.onCalverelResponseSuccess(baseBO);
    }
}
