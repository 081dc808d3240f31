/*
 * Reads and writes custom settings through the same request-and-handler flow as the capability
 * queries. getCustom sends ID 2401 and its handler resolves a GetCustomBO, while setCustom
 * forwards a caller-built SetCustomDTO and its handler reports a plain BaseBO.
 */
package com.calverel.library.api;

import com.calverel.library.enums.CalverelConstantsEnum;
import com.calverel.library.listener.CalverelResponseListener;
import com.calverel.library.model.bo.BaseBO;
import com.calverel.library.model.bo.GetCustomBO;
import com.calverel.library.model.dto.SetCustomDTO;

import org.json.JSONObject;

/**
 * Function interface for custom settings.
 */
public class CustomApi extends BaseApi {

    public static int getCustom(CalverelResponseListener<GetCustomBO> listener) {
        return sendRequest(2401, listener);
    }

    public static void handleGetCustomResult(JSONObject jsonObject, CalverelResponseListener<GetCustomBO> listener) {
        GetCustomBO getCustomBO = new GetCustomBO();
        if (initBaseBO(jsonObject, getCustomBO, CalverelConstantsEnum.AE_GET_CUSTOM, listener)) {

            getCustomBO.resolve(jsonObject);
            listener.onCalverelResponseSuccess(getCustomBO);
        }
    }

    public static int setCustom(SetCustomDTO dto, CalverelResponseListener<BaseBO> listener) {
        // No setMsgID call is made here, so the ID sent is whatever the SetCustomDTO already
        // holds.
        return sendRequest(dto, listener);
    }

    public static void handleSetCustomResult(JSONObject jsonObject, CalverelResponseListener<BaseBO> listener) {
        // The set reply is read into a bare BaseBO, so the listener gets only what BaseBO.resolve
        // takes from jsonObject.
        BaseBO baseBO = new BaseBO();
        if (initBaseBO(jsonObject, baseBO, CalverelConstantsEnum.AE_SET_CUSTOM, listener)) {

            baseBO.resolve(jsonObject);
            listener.onCalverelResponseSuccess(baseBO);
        }
    }
}
