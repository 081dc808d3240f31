/*
 * Sends two groups of platform connection settings, a general group and an 808 group, each as a
 * get and a set request, and turns each JSON reply into a result object for the caller's listener.
 * Each request method passes its DTO and listener to the inherited sendRequest and returns that
 * int unchanged. Each handle method builds an empty result object and hands it to initBaseBO with
 * one CalverelConstantsEnum value. Only when initBaseBO returns true does the handler fill the
 * object with resolve and pass it to onCalverelResponseSuccess. The get replies use their own
 * result types, while both set replies use a plain BaseBO.
 */
package com.calverel.library.api;

import com.calverel.library.enums.CalverelConstantsEnum;
import com.calverel.library.listener.CalverelResponseListener;
import com.calverel.library.model.bo.BaseBO;
import com.calverel.library.model.bo.GetPlatform808ConnInfoBO;
import com.calverel.library.model.bo.GetPlatformConnInfoBO;
import com.calverel.library.model.dto.GetPlatform808ConnInfoDTO;
import com.calverel.library.model.dto.GetPlatformConnInfoDTO;
import com.calverel.library.model.dto.SetPlatform808ConnInfoDTO;
import com.calverel.library.model.dto.SetPlatformConnInfoDTO;

import org.json.JSONObject;

public class PlatformApi extends BaseApi {
    public static int getPlatformConnInfo(GetPlatformConnInfoDTO dto, CalverelResponseListener<GetPlatformConnInfoBO> listener) {
        return sendRequest(dto, listener);
    }

    /**
     * The enum value passed to initBaseBO is what ties this handler to its request. The other
     * three handlers differ from this one only in that value and in the result type, so a copied
     * handler must change both.
     */
    public static void handleGetPlatformConnInfoResult(JSONObject jsonObject, CalverelResponseListener<GetPlatformConnInfoBO> listener) {
        GetPlatformConnInfoBO getPlatformConnInfoBO = new GetPlatformConnInfoBO();

        if (!initBaseBO(jsonObject, getPlatformConnInfoBO,
                CalverelConstantsEnum.AE_GET_PLATFORM_CONN_INFO, listener)) {
            return;
        }

        // resolve runs only after initBaseBO returned true, so a rejected reply is never parsed
        // here and never reaches the success callback.
        getPlatformConnInfoBO.resolve(jsonObject);
        listener.onCalverelResponseSuccess(getPlatformConnInfoBO);
    }

    public static int setPlatformConnInfo(SetPlatformConnInfoDTO dto, CalverelResponseListener<BaseBO> listener) {
        return sendRequest(dto, listener);
    }

    /**
     * A set reply carries nothing beyond what BaseBO resolves, so the listener gets only the base
     * fields.
     */
    public static void handleSetPlatformConnInfoResult(JSONObject jsonObject, CalverelResponseListener<BaseBO> listener) {
        BaseBO baseBO = new BaseBO();

        if (!initBaseBO(jsonObject, baseBO,
                CalverelConstantsEnum.AE_SET_PLATFORM_CONN_INFO, listener)) {
            return;
        }

        baseBO.resolve(jsonObject);
        listener.onCalverelResponseSuccess(baseBO);
    }

    public static int getPlatform808ConnInfo(GetPlatform808ConnInfoDTO dto, CalverelResponseListener<GetPlatform808ConnInfoBO> listener) {
        return sendRequest(dto, listener);
    }

    /**
     * The same steps as the general get handler, tagged AE_GET_PLATFORM_808_CONN_INFO and parsed
     * into a GetPlatform808ConnInfoBO.
     */
    public static void handleGetPlatform808ConnInfoResult(JSONObject jsonObject, CalverelResponseListener<GetPlatform808ConnInfoBO> listener) {
        GetPlatform808ConnInfoBO getPlatform808ConnInfoBO = new GetPlatform808ConnInfoBO();

        if (!initBaseBO(jsonObject, getPlatform808ConnInfoBO,
                CalverelConstantsEnum.AE_GET_PLATFORM_808_CONN_INFO, listener)) {
            return;
        }

        getPlatform808ConnInfoBO.resolve(jsonObject);
        listener.onCalverelResponseSuccess(getPlatform808ConnInfoBO);
    }

    public static int setPlatform808ConnInfo(SetPlatform808ConnInfoDTO dto, CalverelResponseListener<BaseBO> listener) {
        return sendRequest(dto, listener);
    }

    /**
     * The reply for the 808 set request, handled like the general set reply but tagged
     * AE_SET_PLATFORM_808_CONN_INFO.
     */
    public static void handleSetPlatform808ConnInfoResult(JSONObject jsonObject, CalverelResponseListener<BaseBO> listener) {
        BaseBO baseBO = new BaseBO();

        if (!initBaseBO(jsonObject, baseBO,
                CalverelConstantsEnum.AE_SET_PLATFORM_808_CONN_INFO, listener)) {
            return;
        }

        baseBO.resolve(jsonObject);
        listener.onCalverelResponseSuccess(baseBO);
    }
}
