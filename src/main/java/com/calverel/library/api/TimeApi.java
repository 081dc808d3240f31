/*
 * Reads and changes the device's daylight-saving, time-zone and time settings. It uses the same
 * pairing as SystemSettingApi: each get method passes a bare number and each set method passes the
 * caller's DTO unchanged to the inherited sendRequest, returning its int. Each handler checks the
 * JSON reply with initBaseBO against its CalverelConstantsEnum entry, resolves a new result
 * object, and only then passes it to the listener. No DTO here has a message ID written into it by
 * this class.
 */
package com.calverel.library.api;

import com.calverel.library.enums.CalverelConstantsEnum;
import com.calverel.library.listener.CalverelResponseListener;
import com.calverel.library.model.bo.BaseBO;
import com.calverel.library.model.bo.GetDaylightTimeBO;
import com.calverel.library.model.bo.GetTimeSetting;
import com.calverel.library.model.bo.GetTimeZoneBO;
import com.calverel.library.model.dto.SetDaylightTimeDTO;
import com.calverel.library.model.dto.SetTimeSettingDTO;
import com.calverel.library.model.dto.SetTimeZoneDTO;

import org.json.JSONObject;

/**
 * Declares no fields; all shared behaviour comes from the static sendRequest and initBaseBO in
 * BaseApi.
 */
public class TimeApi extends BaseApi {

    /**
     * GET_DAYLIGHT_TIME
     *
     * @param listener The calverelResponse callback
     */
    public static int getDaylightTime(CalverelResponseListener<GetDaylightTimeBO> listener) {
        // A bare-number request sending 501, with no caller parameters.
        return sendRequest(501, listener);
    }

    public static void handleGetDaylightTimeResult(JSONObject response, CalverelResponseListener<GetDaylightTimeBO> listener) {
        GetDaylightTimeBO bo = new GetDaylightTimeBO();
        // The reply is resolved into GetDaylightTimeBO only after initBaseBO accepts it against
        // AE_GET_DAYLIGHT_TIME; resolve comes before the callback so the listener gets a filled
        // object.
        if (initBaseBO(response, bo, CalverelConstantsEnum.AE_GET_DAYLIGHT_TIME, listener)) {
            bo.resolve(response);
            listener.onCalverelResponseSuccess(bo);
        }
    }

    /**
     * SET_DAYLIGHT_TIME
     *
     * @param dto The requestDTO
     * @param listener The calverelResponse callback
     */
    public static int setDaylightTime(SetDaylightTimeDTO dto, CalverelResponseListener<BaseBO> listener) {
        // The SetDaylightTimeDTO is sent exactly as the caller built it.
        return sendRequest(dto, listener);
    }

    public static void handleSetDaylightTimeResult(JSONObject response, CalverelResponseListener<BaseBO> listener) {
        BaseBO bo = new BaseBO();
        if (initBaseBO(response, bo, CalverelConstantsEnum.AE_SET_DAYLIGHT_TIME, listener)) {
            bo.resolve(response);
            listener.onCalverelResponseSuccess(bo);
        }
    }


    /**
     * GET_TIMEZONE
     *
     * @param listener The calverelResponse callback
     */
    public static int getTimeZone(CalverelResponseListener<GetTimeZoneBO> listener) {
        // A bare-number request sending 503.
        return sendRequest(503, listener);
    }

    public static void handleGetTimeZoneResult(JSONObject response, CalverelResponseListener<GetTimeZoneBO> listener) {
        GetTimeZoneBO bo = new GetTimeZoneBO();
        // Keyed to AE_GET_TIMEZONE; on a false check, this method returns without resolving or
        // calling the listener.
        if (initBaseBO(response, bo, CalverelConstantsEnum.AE_GET_TIMEZONE, listener)) {
            bo.resolve(response);
            listener.onCalverelResponseSuccess(bo);
        }
    }

    /**
     * SET_TIMEZONE
     *
     * @param dto The requestDTO
     * @param listener The calverelResponse callback
     */
    public static int setTimeZone(SetTimeZoneDTO dto, CalverelResponseListener<BaseBO> listener) {
        // The SetTimeZoneDTO is passed straight to sendRequest.
        return sendRequest(dto, listener);
    }

    public static void handleSetTimeZoneResult(JSONObject response, CalverelResponseListener<BaseBO> listener) {
        BaseBO bo = new BaseBO();
        if (initBaseBO(response, bo, CalverelConstantsEnum.AE_SET_TIMEZONE, listener)) {
            bo.resolve(response);
            listener.onCalverelResponseSuccess(bo);
        }
    }

    /**
     * GET_TIME_SETTING
     *
     * @param listener The calverelResponse callback
     */
    public static int getTimeSetting(CalverelResponseListener<GetTimeSetting> listener) {
        // A bare-number request sending 598.
        return sendRequest(598, listener);
    }

    public static void handleGetTimeSettingResult(JSONObject response, CalverelResponseListener<GetTimeSetting> listener) {
        // The result type here is GetTimeSetting, and the listener's type parameter must match it.
        GetTimeSetting bo = new GetTimeSetting();
        if (initBaseBO(response, bo, CalverelConstantsEnum.AE_GET_TIME_SETTING, listener)) {
            bo.resolve(response);
            listener.onCalverelResponseSuccess(bo);
        }
    }

    /**
     * SET_TIME_SETTING
     *
     * @param dto The requestDTO
     * @param listener The calverelResponse callback
     */
    public static int setTimeSetting(SetTimeSettingDTO dto, CalverelResponseListener<BaseBO> listener) {
        // The SetTimeSettingDTO goes out unchanged, and its reply is resolved into a plain BaseBO
        // by handleSetTimeSettingResult.
        return sendRequest(dto, listener);
    }

    public static void handleSetTimeSettingResult(JSONObject response, CalverelResponseListener<BaseBO> listener) {
        BaseBO bo = new BaseBO();
        if (initBaseBO(response, bo, CalverelConstantsEnum.AE_SET_TIME_SETTING, listener)) {
            bo.resolve(response);
            listener.onCalverelResponseSuccess(bo);
        }
    }


}
