/*
 * Opens and closes a device session and keeps the session state on the shared CalverelApi
 * singleton in step. startSession resets the message header number to 0 and clears the token flag
 * before it sends anything. The start reply then stores the returned token and AES key on the
 * singleton. stopSession stops the heartbeat before it sends its fixed code.
 */
package com.calverel.library.api;

import android.text.TextUtils;

import com.calverel.library.CalverelApi;
import com.calverel.library.constant.CalverelConstants;
import com.calverel.library.enums.CalverelConstantsEnum;
import com.calverel.library.listener.CalverelResponseListener;
import com.calverel.library.model.bo.BaseBO;
import com.calverel.library.model.bo.StartSessionBO;
import com.calverel.library.model.dto.StartSessionDTO;

import org.json.JSONObject;

public class SessionApi extends BaseApi {
    /**
     * Unlike the other requests, the start request does not go through the inherited sendRequest.
     * It calls a CalverelApi send method directly, after the two resets above.
     */
    public static int startSession(CalverelResponseListener<? super StartSessionBO> listener) {
        // 1. init msgHeaderNo
        CalverelApi.getInstance().setMsgHeaderNo(0);
        // 2. init gotToken
        CalverelApi.getInstance().setTokenGotten(false);
        // 3. send request
        StartSessionDTO startSessionDTO = new StartSessionDTO();
        // When the serialized message is empty, nothing is sent and -1 is returned in place of a
        // send result.
        String message = startSessionDTO.toJSONString();
        if (TextUtils.isEmpty(message)) {
            return -1;
        }
        // isUseForMirror chooses the transport: true sends through sendRequestStartWithNetty and
        // false through sendRequestWithOldProtocol. Either way, that call's int is returned.
        if(CalverelConstants.isUseForMirror){
            return CalverelApi.getInstance().sendRequestStartWithNetty(message, listener);
        }else {
            return CalverelApi.getInstance().sendRequestWithOldProtocol(message, listener);
        }
    }

    public static void handleStartSessionResult(JSONObject jsonObject, CalverelResponseListener<StartSessionBO> listener) {
        StartSessionBO startSessionBO = new StartSessionBO();

        if (!initBaseBO(jsonObject, startSessionBO,
                CalverelConstantsEnum.AE_START_SESSION, listener)) {
            return;
        }

        // initTokenAndKey runs before the key is checked, so an empty AES key is still stored even
        // though the listener then receives onCalverelResponseFailure.
        startSessionBO.resolve(jsonObject);
        // init token and key
        CalverelApi.getInstance().initTokenAndKey(startSessionBO.getToken(), startSessionBO.getAESKey());

        // success only when an AES key was returned
        if (!TextUtils.isEmpty(startSessionBO.getAESKey())) {
            listener.onCalverelResponseSuccess(startSessionBO);
            return;
        } else {
            listener.onCalverelResponseFailure(startSessionBO);
            return;
        }
    }

    public static int stopSession(CalverelResponseListener<BaseBO> listener) {
        // The heartbeat is stopped first, so it is already off by the time the stop request is
        // sent.
        CalverelApi.getInstance().stopHeartBeat();

        return sendRequest(258, listener);
    }

    public static void handleStopSessionResult(JSONObject jsonObject, CalverelResponseListener<BaseBO> listener) {
        BaseBO baseBO = new BaseBO();

        if (!initBaseBO(jsonObject, baseBO,
                CalverelConstantsEnum.AE_STOP_SESSION, listener)) {
            return;
        }

        baseBO.resolve(jsonObject);
        listener.onCalverelResponseSuccess(baseBO);
    }
}
