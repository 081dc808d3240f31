/*
 * Sends JSON requests through the CalverelApi singleton and turns reply status into a BaseBO for
 * listeners. The sendRequest overloads either serialize a DTO or build a bare body of token and
 * msgId. They then pick the transport from CalverelConstants.isUseForMirror: sendRequestWithNetty
 * with a request id, or plain sendRequest without one. initBaseBO is the shared first step of
 * reply handlers and decides whether a reply goes to the failure callback or may be parsed as a
 * success.
 */
package com.calverel.library.api;

import android.text.TextUtils;

import com.calverel.library.CalverelApi;
import com.calverel.library.constant.CalverelConstants;
import com.calverel.library.enums.CalverelConstantsEnum;
import com.calverel.library.listener.CalverelResponseListener;
import com.calverel.library.model.bo.BaseBO;
import com.calverel.library.model.dto.BaseDTO;
import com.calverel.library.util.CalverelLog;
import com.calverel.library.util.ErrorCodesUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only static helpers and no state; AdasApi extends it to call them unqualified.
 */
public class BaseApi {
    /**
     * send request;
     *
     * @return -1 if the DTO serializes to an empty string
     */
    public static int sendRequest(BaseDTO baseDTO,
                                  CalverelResponseListener calverelResponseListener) {
        int result;
        String jsonString = baseDTO.toJSONString();
        // TextUtils.isEmpty is also true for null, so a DTO that yields no JSON returns -1 without
        // touching either transport.
        if (TextUtils.isEmpty(jsonString)) {
            result = -1;
        } else {
            if (CalverelConstants.isUseForMirror) {
                // A new id is drawn from CalverelApi on each call, and only the Netty path uses
                // it.
                int RequestId = CalverelApi.getInstance().getRequestID();
                result = CalverelApi.getInstance().sendRequestWithNetty(RequestId, jsonString, calverelResponseListener);
            } else {
                // Outside mirror mode no request id is sent; the JSON and the listener are all
                // that is passed on.
                result = CalverelApi.getInstance().sendRequest(jsonString, calverelResponseListener);
            }
        }
        return result;
    }

    /**
     * send request;
     *
     * @return -1 if the DTO serializes to an empty string
     */
    public static int sendRequest(int requestID, BaseDTO baseDTO,
                                  CalverelResponseListener calverelResponseListener) {
        int result;
        String jsonString = baseDTO.toJSONString();
        if (TextUtils.isEmpty(jsonString)) {
            result = -1;
        } else {
            // Unlike the overload above, the caller's requestID is used as given, and it is
            // dropped when isUseForMirror is false.
            if (CalverelConstants.isUseForMirror) {
                result = CalverelApi.getInstance().sendRequestWithNetty(requestID, jsonString, calverelResponseListener);
            } else {
                result = CalverelApi.getInstance().sendRequest(jsonString, calverelResponseListener);
            }
        }
        return result;
    }

    public static int sendRequest(int requestID, int msgId,
                                  CalverelResponseListener calverelResponseListener) {
        int result;
        try {
            // The body is only the current token and msgId, for example msgId 903 when
            // AdasApi.getAdasCalibration calls the two-argument form.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", CalverelApi.getInstance().getToken());
            jsonObject.put("msgId", msgId);
            String jsonString = jsonObject.toString();
            if (CalverelConstants.isUseForMirror) {
                result = CalverelApi.getInstance().sendRequestWithNetty(requestID, jsonString, calverelResponseListener);
            } else {
                result = CalverelApi.getInstance().sendRequest(jsonString, calverelResponseListener);
            }
        } catch (JSONException e) {
            // A failed put is logged and reported as -1, the same value the DTO overloads return
            // for an empty body.
            CalverelLog.errorLog(CalverelApi.TAG, "JSONException : " + e.getMessage());
            result = -1;
        }
        return result;
    }

    public static int sendRequest(int msgId,
                                  CalverelResponseListener calverelResponseListener) {
        int result;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", CalverelApi.getInstance().getToken());
            jsonObject.put("msgId", msgId);
            String jsonString = jsonObject.toString();
            if (CalverelConstants.isUseForMirror) {
                // The same per-call id draw as the DTO overload, so callers of this form never
                // choose an id.
                int requestID = CalverelApi.getInstance().getRequestID();
                result = CalverelApi.getInstance().sendRequestWithNetty(requestID, jsonString, calverelResponseListener);
            } else {
                result = CalverelApi.getInstance().sendRequest(jsonString, calverelResponseListener);
            }
        } catch (JSONException e) {
            CalverelLog.errorLog(CalverelApi.TAG, "JSONException : " + e.getMessage());
            result = -1;
        }
        return result;
    }


    /**
     * init BaseBO;
     *
     * @return true if the response should be resolved and passed on as a success
     */
    public static boolean initBaseBO(JSONObject jsonObject, BaseBO baseBO, CalverelConstantsEnum calverelConstantsEnum, CalverelResponseListener calverelResponseListener) {
        boolean result = false;
        if (calverelResponseListener != null) {
            // Missing keys fall back to -1, so an empty reply {} gives result -1 and msgNo -1.
            int errorCode = jsonObject.optInt("rval", -1);
            baseBO.setResult(errorCode);
            baseBO.setResponseID(calverelConstantsEnum);
            baseBO.setMsgNo(jsonObject.optInt("msgNo", -1));
            // Positive codes are failures: the ErrorCodesUtil text is attached and the failure
            // callback fires here, so handlers must not report the reply again.
            if (errorCode > 0) {
                baseBO.setErrorMsg(ErrorCodesUtil.getAmbaErrorMsg(errorCode));
                calverelResponseListener.onCalverelResponseFailure(baseBO);
            } else {
                // Negative codes, a missing rval among them, still return true and reach the
                // success path, but with an error message; zero carries none.
                if (errorCode < 0) {
                    baseBO.setErrorMsg(ErrorCodesUtil.getAmbaErrorMsg(errorCode));
                }
                result = true;
            }
        }
        return result;
    }
}
