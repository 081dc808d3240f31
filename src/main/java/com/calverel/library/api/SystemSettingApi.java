/*
 * Sends settings and status requests to the device layer and turns each JSON reply into a result
 * object for the caller's listener. Each request method either passes a caller-built DTO or a bare
 * number to the inherited sendRequest, along with the listener, and returns sendRequest's int
 * unchanged. Its paired handle…Result method takes a reply, checks it with initBaseBO against one
 * CalverelConstantsEnum entry, and only then fills a new result object with resolve and passes it
 * to onCalverelResponseSuccess. Some request methods first write a fixed message ID into the
 * caller's DTO, so the caller's object is changed by the call. The class declares no fields and
 * every method is static.
 */
package com.calverel.library.api;

import com.calverel.library.enums.CalverelConstantsEnum;
import com.calverel.library.listener.CalverelResponseListener;
import com.calverel.library.model.bo.BaseBO;
import com.calverel.library.model.bo.GetActiveStatusBO;
import com.calverel.library.model.bo.GetAlertSettingBO;
import com.calverel.library.model.bo.GetAlgorithmInfoBO;
import com.calverel.library.model.bo.GetAllCurrentSettingsBO;
import com.calverel.library.model.bo.GetBatteryLevelBO;
import com.calverel.library.model.bo.GetCameraStatusBO;
import com.calverel.library.model.bo.GetCompressSettingBO;
import com.calverel.library.model.bo.GetDeviceInfoBO;
import com.calverel.library.model.bo.GetGPSBO;
import com.calverel.library.model.bo.GetGenericSettingBO;
import com.calverel.library.model.bo.GetGsensorDataBO;
import com.calverel.library.model.bo.GetImageSettingBO;
import com.calverel.library.model.bo.GetOSDInfoBO;
import com.calverel.library.model.bo.GetPictureSettingBO;
import com.calverel.library.model.bo.GetPromptSettingBO;
import com.calverel.library.model.bo.GetSensorSettingBO;
import com.calverel.library.model.bo.GetSettingBO;
import com.calverel.library.model.bo.GetUpgradePathBO;
import com.calverel.library.model.bo.GetVehicleInfoBO;
import com.calverel.library.model.bo.SetSettingBO;
import com.calverel.library.model.dto.BaseChannelDTO;
import com.calverel.library.model.dto.GetImageSettingDTO;
import com.calverel.library.model.dto.GetSettingDTO;
import com.calverel.library.model.dto.SetAlertSettingDTO;
import com.calverel.library.model.dto.SetCompressSettingDTO;
import com.calverel.library.model.dto.SetGenericSettingDTO;
import com.calverel.library.model.dto.SetImageSettingDTO;
import com.calverel.library.model.dto.SetOSDInfoDTO;
import com.calverel.library.model.dto.SetPictureSettingDTO;
import com.calverel.library.model.dto.SetPromptSettingDTO;
import com.calverel.library.model.dto.SetSensorSettingDTO;
import com.calverel.library.model.dto.SetSettingDTO;
import com.calverel.library.model.dto.SetVehicleInfoDTO;
import com.calverel.library.model.dto.StreamTypeDTO;

import org.json.JSONObject;

/**
 * Inherits sendRequest and initBaseBO from BaseApi. Each request method and its handler are tied
 * to the same result type through the listener's type parameter, so the compiler rejects passing,
 * for example, a GetGPSBO listener to handleGetDeviceInfoResult.
 */
public class SystemSettingApi extends BaseApi {

    /**
     * Description: Get Settings For Specific SettingType
     *
     * @param dto The requestDTO
     * @param listener The calverelResponse callback
     */
    public static int getSetting(GetSettingDTO dto, CalverelResponseListener<GetSettingBO> listener) {
        // Nothing is written into the DTO here; it goes to sendRequest exactly as the caller built
        // it, and sendRequest's int is returned as is.
        return sendRequest(dto, listener);
    }

    public static void handleGetSettingResult(JSONObject response, CalverelResponseListener<GetSettingBO> listener) {
        // A new result object is made for every reply, so two replies never fill or share the same
        // instance.
        GetSettingBO bo = new GetSettingBO();
        // initBaseBO receives the raw reply, the still-empty result object, the constant for this
        // kind of reply and the listener. Only a true result lets this method go on; on false,
        // this method itself neither resolves the object nor calls the listener.
        if (initBaseBO(response, bo, CalverelConstantsEnum.AE_GET_SETTING, listener)) {
            // resolve has to run before the success callback; swapping the two lines would hand
            // the listener the object before the reply's fields are read into it.
            bo.resolve(response);
            listener.onCalverelResponseSuccess(bo);
        }
    }

    /**
     * Set Settings For Specific SettingType
     *
     * @param dto The requestDTO
     * @param listener The calverelResponse callback
     */
    public static int setSetting(SetSettingDTO dto, CalverelResponseListener<SetSettingBO> listener) {
        // Sends the caller's SetSettingDTO unchanged. The reply is handled by
        // handleSetSettingResult, which is the one setter handler here that builds its own
        // SetSettingBO instead of a plain BaseBO.
        return sendRequest(dto, listener);
    }

    public static void handleSetSettingResult(JSONObject response, CalverelResponseListener<SetSettingBO> listener) {
        // Unlike the other set handlers in this class, which resolve into a plain BaseBO, this one
        // resolves into SetSettingBO.
        SetSettingBO bo = new SetSettingBO();
        if (initBaseBO(response, bo, CalverelConstantsEnum.AE_SET_SETTING, listener)) {
            bo.resolve(response);
            listener.onCalverelResponseSuccess(bo);
        }
    }

    /**
     * Get All Current Settings
     *
     * @param dto The requestDTO
     * @param listener The calverelResponse callback
     */
    public static int getAllCurrentSettings(BaseChannelDTO dto, CalverelResponseListener<GetAllCurrentSettingsBO> listener) {
        // This overwrites any message ID the caller already set on the DTO with 1, and the
        // caller's object still holds 1 after the call. Reusing the same DTO for getOSDInfo or
        // getPictureSetting still works, because each of those writes its own ID before sending.
        dto.setMsgID(1);
        return sendRequest(dto, listener);
    }

    public static void handleGetAllCurrentSettingsResult(JSONObject response, CalverelResponseListener<GetAllCurrentSettingsBO> listener) {
        GetAllCurrentSettingsBO bo = new GetAllCurrentSettingsBO();
        // AE_GET_ALL_CURRENT_SETTINGS must match the request made by getAllCurrentSettings. If a
        // copied handler keeps the constant of another reply kind, initBaseBO is given the wrong
        // constant.
        if (initBaseBO(response, bo, CalverelConstantsEnum.AE_GET_ALL_CURRENT_SETTINGS, listener)) {
            bo.resolve(response);
            listener.onCalverelResponseSuccess(bo);
        }
    }

    /**
     * GET_BATTERY_LEVEL
     *
     * @param listener The calverelResponse callback
     */
    public static int getBatteryLevel(CalverelResponseListener<GetBatteryLevelBO> listener) {
        // No DTO is built here. Only the number 2 and the listener go to the int-taking overload
        // of sendRequest.
        return sendRequest(2, listener);
    }

    public static void handleGetBatteryLevelResult(JSONObject response, CalverelResponseListener<GetBatteryLevelBO> listener) {
        GetBatteryLevelBO bo = new GetBatteryLevelBO();
        // The same check-then-resolve order as every handler in this class, keyed to
        // AE_GET_BATTERY_LEVEL.
        if (initBaseBO(response, bo, CalverelConstantsEnum.AE_GET_BATTERY_LEVEL, listener)) {
            bo.resolve(response);
            listener.onCalverelResponseSuccess(bo);
        }
    }

    /**
     * GET_CAMERA_STATUS
     *
     * @param listener The calverelResponse callback
     */
    public static int getCameraStatus(CalverelResponseListener<GetCameraStatusBO> listener) {
        // A bare-number request, like getBatteryLevel, but sending 3.
        return sendRequest(3, listener);
    }

    public static void handleGetCameraStatusResult(JSONObject response, CalverelResponseListener<GetCameraStatusBO> listener) {
        GetCameraStatusBO bo = new GetCameraStatusBO();
        // On a true result from initBaseBO, the camera status is read from the reply into the new
        // object before the listener is called.
        if (initBaseBO(response, bo, CalverelConstantsEnum.AE_GET_CAMERA_STATUS, listener)) {
            bo.resolve(response);
            listener.onCalverelResponseSuccess(bo);
        }
    }

    /**
     * GET_GSENSOR_DATA
     *
     * @param listener The calverelResponse callback
     */
    public static int getGsensorData(CalverelResponseListener<GetGsensorDataBO> listener) {
        // A bare-number request sending 4, with the listener as the only caller input.
        return sendRequest(4, listener);
    }

    public static void handleGetGsensorDataResult(JSONObject response, CalverelResponseListener<GetGsensorDataBO> listener) {
        GetGsensorDataBO bo = new GetGsensorDataBO();
        // Keyed to AE_GET_GSENSOR_DATA; a false result from initBaseBO ends the method with no
        // callback from here.
        if (initBaseBO(response, bo, CalverelConstantsEnum.AE_GET_GSENSOR_DATA, listener)) {
            bo.resolve(response);
            listener.onCalverelResponseSuccess(bo);
        }
    }

    /**
     * GET_UPGRADE_PATH
     *
     * @param listener The calverelResponse callback
     */
    public static int getUpgradePath(CalverelResponseListener<GetUpgradePathBO> listener) {
        // A bare-number request sending 2207; the caller supplies no parameters.
        return sendRequest(2207, listener);
    }

    public static void handleGetUpgradePathResult(JSONObject response, CalverelResponseListener<GetUpgradePathBO> listener) {
        GetUpgradePathBO bo = new GetUpgradePathBO();
        if (initBaseBO(response, bo, CalverelConstantsEnum.AE_GET_UPGRADE_PATH, listener)) {
            bo.resolve(response);
            listener.onCalverelResponseSuccess(bo);
        }
    }

    /**
     * GET_GPS
     *
     * @param listener The calverelResponse callback
     */
    public static int getGPS(CalverelResponseListener<GetGPSBO> listener) {
        // A bare-number request sending 5.
        return sendRequest(5, listener);
    }

    public static void handleGetGPSResult(JSONObject response, CalverelResponseListener<GetGPSBO> listener) {
        GetGPSBO bo = new GetGPSBO();
        // The GPS reply is resolved into GetGPSBO only after initBaseBO accepts it against
        // AE_GET_GPS.
        if (initBaseBO(response, bo, CalverelConstantsEnum.AE_GET_GPS, listener)) {
            bo.resolve(response);
            listener.onCalverelResponseSuccess(bo);
        }
    }

    /**
     * GET_ACTIVE_STATUS
     *
     * @param listener The calverelResponse callback
     */
    public static int getActiveStatus(CalverelResponseListener<GetActiveStatusBO> listener) {
        // A bare-number request sending 2208.
        return sendRequest(2208, listener);
    }

    public static void handleGetActiveStatusResult(JSONObject response, CalverelResponseListener<GetActiveStatusBO> listener) {
        GetActiveStatusBO bo = new GetActiveStatusBO();
        if (initBaseBO(response, bo, CalverelConstantsEnum.AE_GET_ACTIVE_STATUS, listener)) {
            bo.resolve(response);
            listener.onCalverelResponseSuccess(bo);
        }
    }

    /**
     * GET_OSD_INFO
     *
     * @param dto The requestDTO
     * @param listener The calverelResponse callback
     */
    public static int getOSDInfo(BaseChannelDTO dto, CalverelResponseListener<GetOSDInfoBO> listener) {
        // This takes the same BaseChannelDTO type as getAllCurrentSettings, but writes 2209 into
        // it. With one shared DTO object, the ID written by the most recent of these calls is the
        // one it carries afterwards.
        dto.setMsgID(2209);
        return sendRequest(dto, listener);
    }

    public static void handleGetOSDInfoResult(JSONObject response, CalverelResponseListener<GetOSDInfoBO> listener) {
        GetOSDInfoBO bo = new GetOSDInfoBO();
        // Keyed to AE_GET_OSD_INFO, the counterpart of the 2209 request above.
        if (initBaseBO(response, bo, CalverelConstantsEnum.AE_GET_OSD_INFO, listener)) {
            bo.resolve(response);
            listener.onCalverelResponseSuccess(bo);
        }
    }

    /**
     * SET_OSD_INFO
     *
     * @param dto The requestDTO
     * @param listener The calverelResponse callback
     */
    public static int setOSDInfo(SetOSDInfoDTO dto, CalverelResponseListener<BaseBO> listener) {
        // The SetOSDInfoDTO is sent as the caller built it; no message ID is written here.
        return sendRequest(dto, listener);
    }

    public static void handleSetOSDInfoResult(JSONObject response, CalverelResponseListener<BaseBO> listener) {
        // A set reply is read into a plain BaseBO, so the listener gets only the fields that
        // BaseBO.resolve reads, not any OSD-specific data.
        BaseBO bo = new BaseBO();
        if (initBaseBO(response, bo, CalverelConstantsEnum.AE_SET_OSD_INFO, listener)) {
            bo.resolve(response);
            listener.onCalverelResponseSuccess(bo);
        }
    }


    /**
     * GET_DEVICE_INFO
     *
     * @param listener The calverelResponse callback
     */
    public static int getDeviceInfo(CalverelResponseListener<GetDeviceInfoBO> listener) {
        // A bare-number request sending 6.
        return sendRequest(6, listener);
    }

    public static void handleGetDeviceInfoResult(JSONObject response, CalverelResponseListener<GetDeviceInfoBO> listener) {
        GetDeviceInfoBO bo = new GetDeviceInfoBO();
        // Device info is resolved into GetDeviceInfoBO only when initBaseBO returns true for
        // AE_GET_DEVICE_INFO.
        if (initBaseBO(response, bo, CalverelConstantsEnum.AE_GET_DEVICE_INFO, listener)) {
            bo.resolve(response);
            listener.onCalverelResponseSuccess(bo);
        }
    }

    /**
     * GET_ALGORITHM_INFO
     *
     * @param listener The calverelResponse callback
     */
    public static int getAlgorithmInfo(CalverelResponseListener<GetAlgorithmInfoBO> listener) {
        // A bare-number request sending 7.
        return sendRequest(7, listener);
    }

    public static void handleGetAlgorithmInfoResult(JSONObject response, CalverelResponseListener<GetAlgorithmInfoBO> listener) {
        GetAlgorithmInfoBO bo = new GetAlgorithmInfoBO();
        if (initBaseBO(response, bo, CalverelConstantsEnum.AE_GET_ALGORITHM_INFO, listener)) {
            bo.resolve(response);
            listener.onCalverelResponseSuccess(bo);
        }
    }


    /**
     * GET_VEHICLE_INFO
     *
     * @param listener The calverelResponse callback
     */
    public static int getVehicleInfo(CalverelResponseListener<GetVehicleInfoBO> listener) {
        // A bare-number request sending 8; vehicle data is written back through setVehicleInfo.
        return sendRequest(8, listener);
    }

    public static void handleGetVehicleInfoResult(JSONObject response, CalverelResponseListener<GetVehicleInfoBO> listener) {
        GetVehicleInfoBO bo = new GetVehicleInfoBO();
        if (initBaseBO(response, bo, CalverelConstantsEnum.AE_GET_VEHICLE_INFO, listener)) {
            bo.resolve(response);
            listener.onCalverelResponseSuccess(bo);
        }
    }

    /**
     * SET_VEHICLE_INFO
     *
     * @param dto The requestDTO
     * @param listener The calverelResponse callback
     */
    public static int setVehicleInfo(SetVehicleInfoDTO dto, CalverelResponseListener<BaseBO> listener) {
        // The caller's SetVehicleInfoDTO is passed through unchanged.
        return sendRequest(dto, listener);
    }

    public static void handleSetVehicleInfoResult(JSONObject response, CalverelResponseListener<BaseBO> listener) {
        BaseBO bo = new BaseBO();
        // The setter's reply is checked against AE_SET_VEHICLE_INFO and then resolved into a plain
        // BaseBO.
        if (initBaseBO(response, bo, CalverelConstantsEnum.AE_SET_VEHICLE_INFO, listener)) {
            bo.resolve(response);
            listener.onCalverelResponseSuccess(bo);
        }
    }

    /**
     * GET_PICTURE_SETTING
     *
     * @param dto The requestDTO
     * @param listener The calverelResponse callback
     */
    public static int getPictureSetting(BaseChannelDTO dto, CalverelResponseListener<GetPictureSettingBO> listener) {
        // 186 overwrites whatever message ID the caller's BaseChannelDTO held, so the same DTO can
        // be handed to getPictureSetting after another BaseChannelDTO request.
        dto.setMsgID(186);
        return sendRequest(dto, listener);
    }

    public static void handleGetPictureSettingResult(JSONObject response, CalverelResponseListener<GetPictureSettingBO> listener) {
        GetPictureSettingBO bo = new GetPictureSettingBO();
        // Keyed to AE_GET_PICTURE_SETTING.
        if (initBaseBO(response, bo, CalverelConstantsEnum.AE_GET_PICTURE_SETTING, listener)) {
            bo.resolve(response);
            listener.onCalverelResponseSuccess(bo);
        }
    }

    /**
     * SET_PICTURE_SETTING
     *
     * @param dto The requestDTO
     * @param listener The calverelResponse callback
     */
    public static int setPictureSetting(SetPictureSettingDTO dto, CalverelResponseListener<BaseBO> listener) {
        // The SetPictureSettingDTO goes out as built, with no message ID written here.
        return sendRequest(dto, listener);
    }

    public static void handleSetPictureSettingResult(JSONObject response, CalverelResponseListener<BaseBO> listener) {
        BaseBO bo = new BaseBO();
        if (initBaseBO(response, bo, CalverelConstantsEnum.AE_SET_PICTURE_SETTING, listener)) {
            bo.resolve(response);
            listener.onCalverelResponseSuccess(bo);
        }
    }

    /**
     * GET_COMPRESS_SETTING
     *
     * @param dto The requestDTO
     * @param listener The calverelResponse callback
     */
    public static int getCompressSetting(StreamTypeDTO dto, CalverelResponseListener<GetCompressSettingBO> listener) {
        // This takes a StreamTypeDTO rather than a BaseChannelDTO, and writes 188 into it before
        // sending; the caller's object keeps 188 afterwards.
        dto.setMsgID(188);
        return sendRequest(dto, listener);
    }

    public static void handleGetCompressSettingResult(JSONObject response, CalverelResponseListener<GetCompressSettingBO> listener) {
        GetCompressSettingBO bo = new GetCompressSettingBO();
        // The compress-setting reply is resolved only after initBaseBO accepts it against
        // AE_GET_COMPRESS_SETTING.
        if (initBaseBO(response, bo, CalverelConstantsEnum.AE_GET_COMPRESS_SETTING, listener)) {
            bo.resolve(response);
            listener.onCalverelResponseSuccess(bo);
        }
    }

    /**
     * SET_COMPRESS_SETTING
     *
     * @param dto The requestDTO
     * @param listener The calverelResponse callback
     */
    public static int setCompressSetting(SetCompressSettingDTO dto, CalverelResponseListener<BaseBO> listener) {
        // The SetCompressSettingDTO is sent unchanged.
        return sendRequest(dto, listener);
    }

    public static void handleSetCompressSettingResult(JSONObject response, CalverelResponseListener<BaseBO> listener) {
        BaseBO bo = new BaseBO();
        if (initBaseBO(response, bo, CalverelConstantsEnum.AE_SET_COMPRESS_SETTING, listener)) {
            bo.resolve(response);
            listener.onCalverelResponseSuccess(bo);
        }
    }

    /**
     * GET_IMAGE_SETTING
     *
     * @param dto The requestDTO
     * @param listener The calverelResponse callback
     */
    public static int getImageSetting(GetImageSettingDTO dto, CalverelResponseListener<GetImageSettingBO> listener) {
        // Although this request takes a DTO, nothing is written into it here; whatever the
        // GetImageSettingDTO carries is sent unchanged.
        return sendRequest(dto, listener);
    }

    public static void handleGetImageSettingResult(JSONObject response, CalverelResponseListener<GetImageSettingBO> listener) {
        GetImageSettingBO bo = new GetImageSettingBO();
        // Keyed to AE_GET_IMAGE_SETTING; the DTO-based request above has no matching setMsgID
        // step.
        if (initBaseBO(response, bo, CalverelConstantsEnum.AE_GET_IMAGE_SETTING, listener)) {
            bo.resolve(response);
            listener.onCalverelResponseSuccess(bo);
        }
    }

    /**
     * SET_IMAGE_SETTING
     *
     * @param dto The requestDTO
     * @param listener The calverelResponse callback
     */
    public static int setImageSetting(SetImageSettingDTO dto, CalverelResponseListener<BaseBO> listener) {
        // The SetImageSettingDTO is passed straight to sendRequest.
        return sendRequest(dto, listener);
    }

    public static void handleSetImageSettingResult(JSONObject response, CalverelResponseListener<BaseBO> listener) {
        BaseBO bo = new BaseBO();
        if (initBaseBO(response, bo, CalverelConstantsEnum.AE_SET_IMAGE_SETTING, listener)) {
            bo.resolve(response);
            listener.onCalverelResponseSuccess(bo);
        }
    }

    /**
     * GET_GENERIC_SETTING
     *
     * @param listener The calverelResponse callback
     */
    public static int getGenericSetting(CalverelResponseListener<GetGenericSettingBO> listener) {
        // A bare-number request sending 192.
        return sendRequest(192, listener);
    }

    public static void handleGetGenericSettingResult(JSONObject response, CalverelResponseListener<GetGenericSettingBO> listener) {
        GetGenericSettingBO bo = new GetGenericSettingBO();
        // Generic settings are read into GetGenericSettingBO, while the matching setter's reply
        // uses only BaseBO.
        if (initBaseBO(response, bo, CalverelConstantsEnum.AE_GET_GENERIC_SETTING, listener)) {
            bo.resolve(response);
            listener.onCalverelResponseSuccess(bo);
        }
    }

    /**
     * SET_GENERIC_SETTING
     *
     * @param dto The requestDTO
     * @param listener The calverelResponse callback
     */
    public static int setGenericSetting(SetGenericSettingDTO dto, CalverelResponseListener<BaseBO> listener) {
        // The SetGenericSettingDTO is sent unchanged, and its reply goes to
        // handleSetGenericSettingResult.
        return sendRequest(dto, listener);
    }

    public static void handleSetGenericSettingResult(JSONObject response, CalverelResponseListener<BaseBO> listener) {
        BaseBO bo = new BaseBO();
        if (initBaseBO(response, bo, CalverelConstantsEnum.AE_SET_GENERIC_SETTING, listener)) {
            bo.resolve(response);
            listener.onCalverelResponseSuccess(bo);
        }
    }

    /**
     * GET_PROMPT_SETTING
     *
     * @param listener The calverelResponse callback
     */
    public static int getPromptSetting(CalverelResponseListener<GetPromptSettingBO> listener) {
        // A bare-number request sending 194.
        return sendRequest(194, listener);
    }

    public static void handleGetPromptSettingResult(JSONObject response, CalverelResponseListener<GetPromptSettingBO> listener) {
        GetPromptSettingBO bo = new GetPromptSettingBO();
        // Keyed to AE_GET_PROMPT_SETTING.
        if (initBaseBO(response, bo, CalverelConstantsEnum.AE_GET_PROMPT_SETTING, listener)) {
            bo.resolve(response);
            listener.onCalverelResponseSuccess(bo);
        }
    }

    /**
     * SET_PROMPT_SETTING
     *
     * @param dto The requestDTO
     * @param listener The calverelResponse callback
     */
    public static int setPromptSetting(SetPromptSettingDTO dto, CalverelResponseListener<BaseBO> listener) {
        // The SetPromptSettingDTO is sent as built.
        return sendRequest(dto, listener);
    }

    public static void handleSetPromptSettingResult(JSONObject response, CalverelResponseListener<BaseBO> listener) {
        BaseBO bo = new BaseBO();
        if (initBaseBO(response, bo, CalverelConstantsEnum.AE_SET_PROMPT_SETTING, listener)) {
            bo.resolve(response);
            listener.onCalverelResponseSuccess(bo);
        }
    }

    /**
     * GET_ALERT_SETTING
     *
     * @param listener The calverelResponse callback
     */
    public static int getAlertSetting(CalverelResponseListener<GetAlertSettingBO> listener) {
        // A bare-number request sending 196.
        return sendRequest(196, listener);
    }

    public static void handleGetAlertSettingResult(JSONObject response, CalverelResponseListener<GetAlertSettingBO> listener) {
        GetAlertSettingBO bo = new GetAlertSettingBO();
        // Alert settings are resolved only when initBaseBO returns true for AE_GET_ALERT_SETTING.
        if (initBaseBO(response, bo, CalverelConstantsEnum.AE_GET_ALERT_SETTING, listener)) {
            bo.resolve(response);
            listener.onCalverelResponseSuccess(bo);
        }
    }

    /**
     * SET_ALERT_SETTING
     *
     * @param dto The requestDTO
     * @param listener The calverelResponse callback
     */
    public static int setAlertSetting(SetAlertSettingDTO dto, CalverelResponseListener<BaseBO> listener) {
        // The SetAlertSettingDTO is sent unchanged.
        return sendRequest(dto, listener);
    }

    public static void handleSetAlertSettingResult(JSONObject response, CalverelResponseListener<BaseBO> listener) {
        BaseBO bo = new BaseBO();
        if (initBaseBO(response, bo, CalverelConstantsEnum.AE_SET_ALERT_SETTING, listener)) {
            bo.resolve(response);
            listener.onCalverelResponseSuccess(bo);
        }
    }

    /**
     * GET_SENSOR_SETTING
     *
     * @param listener The calverelResponse callback
     */
    public static int getSensorSetting(CalverelResponseListener<GetSensorSettingBO> listener) {
        // A bare-number request sending 198.
        return sendRequest(198, listener);
    }

    public static void handleGetSensorSettingResult(JSONObject response, CalverelResponseListener<GetSensorSettingBO> listener) {
        GetSensorSettingBO bo = new GetSensorSettingBO();
        // Keyed to AE_GET_SENSOR_SETTING; on a false check, no object is resolved and no callback
        // is made here.
        if (initBaseBO(response, bo, CalverelConstantsEnum.AE_GET_SENSOR_SETTING, listener)) {
            bo.resolve(response);
            listener.onCalverelResponseSuccess(bo);
        }
    }

    /**
     * SET_SENSOR_SETTING
     *
     * @param dto The requestDTO
     * @param listener The calverelResponse callback
     */
    public static int setSensorSetting(SetSensorSettingDTO dto, CalverelResponseListener<BaseBO> listener) {
        // The SetSensorSettingDTO is passed through unchanged.
        return sendRequest(dto, listener);
    }

    public static void handleSetSensorSettingResult(JSONObject response, CalverelResponseListener<BaseBO> listener) {
        BaseBO bo = new BaseBO();
        // The last set handler of the class follows the same steps as the others: check against
        // the constant, resolve into a new BaseBO, then call the listener.
        if (initBaseBO(response, bo, CalverelConstantsEnum.AE_SET_SENSOR_SETTING, listener)) {
            bo.resolve(response);
            listener.onCalverelResponseSuccess(bo);
        }
    }

}
