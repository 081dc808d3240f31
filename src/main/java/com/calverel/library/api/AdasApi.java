/*
 * Sends requests through BaseApi and turns their JSON replies into typed result objects for a
 * CalverelResponseListener. Each operation is a pair of static methods. A sender passes a request
 * DTO, or a fixed numeric msgId when the operation takes no input, to sendRequest and returns its
 * int status. A handle…Result method receives the reply JSON. Every handler keeps one order:
 * create a new result object, let initBaseBO fill the status fields and report failures, then,
 * only on a true return, call resolve and onCalverelResponseSuccess. Nothing here keeps state, so
 * routing each reply to the matching handler and listener falls to the caller.
 */
package com.calverel.library.api;

import com.calverel.library.enums.CalverelConstantsEnum;
import com.calverel.library.listener.CalverelResponseListener;
import com.calverel.library.model.bo.BaseBO;
import com.calverel.library.model.bo.GetAdasCalibrationBO;
import com.calverel.library.model.bo.GetAdasSettingBO;
import com.calverel.library.model.bo.GetBsdSettingBO;
import com.calverel.library.model.bo.GetCarStatusBO;
import com.calverel.library.model.bo.GetDbaSettingBO;
import com.calverel.library.model.bo.GetFaceInfoBO;
import com.calverel.library.model.bo.GetSpeedCalibrationBO;
import com.calverel.library.model.bo.GetSpeedCalibrationStatusBO;
import com.calverel.library.model.bo.GetVsdSettingBO;
import com.calverel.library.model.dto.ExitSpeedCalibrationDTO;
import com.calverel.library.model.dto.GetAdasSettingDTO;
import com.calverel.library.model.dto.GetBsdSettingDTO;
import com.calverel.library.model.dto.GetDbaSettingDTO;
import com.calverel.library.model.dto.GetFaceInfoDTO;
import com.calverel.library.model.dto.SetAdasCalibrationDTO;
import com.calverel.library.model.dto.SetAdasSettingDTO;
import com.calverel.library.model.dto.SetBsdSettingDTO;
import com.calverel.library.model.dto.SetDbaSettingDTO;
import com.calverel.library.model.dto.SetFaceInfoDTO;
import com.calverel.library.model.dto.SetSpeedCalibrationDTO;
import com.calverel.library.model.dto.SetVsdSettingDTO;
import com.calverel.library.model.dto.StartAdasCalibrationDTO;
import com.calverel.library.model.dto.StartSpeedCalibrationDTO;

import org.json.JSONObject;

/**
 * Extends BaseApi so the static sendRequest and initBaseBO can be called unqualified; every member
 * is static, so no instance is ever needed.
 */
public class AdasApi extends BaseApi {


    /**
     * Returns the send status only: -1 when the DTO's JSON is empty, otherwise whatever the chosen
     * transport returns. The setting values reach the listener later, through
     * handleGetAdasSettingResult.
     */
    public static int getAdasSetting(GetAdasSettingDTO getAdasSettingDTO, CalverelResponseListener<GetAdasSettingBO> calverelResponseListener) {
        return sendRequest(getAdasSettingDTO, calverelResponseListener);
    }

    public static void handleGetAdasSettingResult(JSONObject jsonObject,
                                                  CalverelResponseListener<GetAdasSettingBO> calverelResponseListener) {
        // A new result object per reply, so fields parsed from an earlier reply can never leak
        // into this one.
        GetAdasSettingBO getAdasSettingBO = new GetAdasSettingBO();
        // initBaseBO has already called onCalverelResponseFailure for a positive rval. It returns
        // false for a null listener. So this branch never reports a reply twice and never calls a
        // null listener.
        if (initBaseBO(jsonObject, getAdasSettingBO, CalverelConstantsEnum.AE_GET_ADAS_SETTING, calverelResponseListener)) {
            // Type-specific parsing runs only after a zero or negative rval, so a failure reply
            // reaches the listener with status fields alone.
            getAdasSettingBO.resolve(jsonObject);
            // The same listener that got no failure callback gets exactly one success callback
            // here.
            calverelResponseListener.onCalverelResponseSuccess(getAdasSettingBO);
        }
    }

    /**
     * The listener is typed to BaseBO because a set reply is parsed no further than
     * BaseBO.resolve.
     */
    public static int setAdasSetting(SetAdasSettingDTO setAdasSettingDTO, CalverelResponseListener<BaseBO> calverelResponseListener) {
        return sendRequest(setAdasSettingDTO, calverelResponseListener);
    }

    public static void handleSetAdasSettingResult(JSONObject jsonObject, CalverelResponseListener<BaseBO> calverelResponseListener) {
        // Plain BaseBO: the set reply is checked for its status and handed on unchanged in type.
        BaseBO baseBO = new BaseBO();
        if (initBaseBO(jsonObject, baseBO, CalverelConstantsEnum.AE_SET_ADAS_SETTING, calverelResponseListener)) {
            baseBO.resolve(jsonObject);
            calverelResponseListener.onCalverelResponseSuccess(baseBO);
        }
    }

    /**
     * Takes no DTO, so the two-argument sendRequest builds a body of only token and msgId 903; no
     * parameters can accompany this request.
     */
    public static int getAdasCalibration(CalverelResponseListener<GetAdasCalibrationBO> calverelResponseListener) {
        return sendRequest(903, calverelResponseListener);
    }

    /**
     * The result is tagged AE_GET_ADAS_CALIBRATION whatever the reply contains, so the caller must
     * pass only this command's reply here.
     */
    public static void handleGetAdasCalibrationgResult(JSONObject jsonObject, CalverelResponseListener<GetAdasCalibrationBO> calverelResponseListener) {
        GetAdasCalibrationBO getAdasCalibrationBO = new GetAdasCalibrationBO();
        if (initBaseBO(jsonObject, getAdasCalibrationBO, CalverelConstantsEnum.AE_GET_ADAS_CALIBRATION, calverelResponseListener)) {
            getAdasCalibrationBO.resolve(jsonObject);
            calverelResponseListener.onCalverelResponseSuccess(getAdasCalibrationBO);
        }
    }

    /**
     * Calibration values travel in the DTO; its JSON must be non-empty or the call returns -1
     * without sending.
     */
    public static int setAdasCalibration(SetAdasCalibrationDTO setAdasCalibrationDTO, CalverelResponseListener<BaseBO> calverelResponseListener) {
        return sendRequest(setAdasCalibrationDTO, calverelResponseListener);
    }

    /**
     * Same status-only handling as the other set replies, tagged AE_SET_ADAS_CALIBRATION.
     */
    public static void handleSetAdasCalibrationgResult(JSONObject jsonObject, CalverelResponseListener<BaseBO> calverelResponseListener) {
        BaseBO baseBO = new BaseBO();
        if (initBaseBO(jsonObject, baseBO, CalverelConstantsEnum.AE_SET_ADAS_CALIBRATION, calverelResponseListener)) {
            baseBO.resolve(jsonObject);
            calverelResponseListener.onCalverelResponseSuccess(baseBO);
        }
    }

    /**
     * The GetDbaSettingDTO supplies the request body, unlike the bare-msgId getters below.
     */
    public static int getDbaSetting(GetDbaSettingDTO getDbaSettingDTO, CalverelResponseListener<GetDbaSettingBO> calverelResponseListener) {
        return sendRequest(getDbaSettingDTO, calverelResponseListener);
    }

    /**
     * Only a reply with rval of zero or below gets GetDbaSettingBO.resolve; a positive rval ends
     * in the failure callback inside initBaseBO.
     */
    public static void handleGetDbaSettingResult(JSONObject jsonObject, CalverelResponseListener<GetDbaSettingBO> calverelResponseListener) {
        GetDbaSettingBO getDbaSettingBO = new GetDbaSettingBO();
        if (initBaseBO(jsonObject, getDbaSettingBO, CalverelConstantsEnum.AE_GET_DBA_SETTING, calverelResponseListener)) {
            getDbaSettingBO.resolve(jsonObject);
            calverelResponseListener.onCalverelResponseSuccess(getDbaSettingBO);
        }
    }

    /**
     * Returns the send status; success or failure of the change itself is known only once
     * handleSetDbaSettingResult runs.
     */
    public static int setDbaSetting(SetDbaSettingDTO setDbaSettingDTO, CalverelResponseListener<BaseBO> calverelResponseListener) {
        return sendRequest(setDbaSettingDTO, calverelResponseListener);
    }

    public static void handleSetDbaSettingResult(JSONObject jsonObject, CalverelResponseListener<BaseBO> calverelResponseListener) {
        BaseBO baseBO = new BaseBO();
        if (initBaseBO(jsonObject, baseBO, CalverelConstantsEnum.AE_SET_DBA_SETTING, calverelResponseListener)) {
            baseBO.resolve(jsonObject);
            calverelResponseListener.onCalverelResponseSuccess(baseBO);
        }
    }

    /**
     * Bare body of token and msgId 907; -1 comes back if building that JSON throws.
     */
    public static int enterSpeedCalibration(CalverelResponseListener<BaseBO> calverelResponseListener) {
        return sendRequest(907, calverelResponseListener);
    }

    /**
     * A reply without rval reads as -1, so it still reaches onCalverelResponseSuccess, with an
     * error message attached.
     */
    public static void handleEnterSpeedCalibrationResult(JSONObject jsonObject, CalverelResponseListener<BaseBO> calverelResponseListener) {
        BaseBO baseBO = new BaseBO();
        if (initBaseBO(jsonObject, baseBO, CalverelConstantsEnum.AE_ENTER_SPEED_CALIBRATION, calverelResponseListener)) {
            baseBO.resolve(jsonObject);
            calverelResponseListener.onCalverelResponseSuccess(baseBO);
        }
    }

    /**
     * Exit takes a DTO while enter takes none, so only exit can carry parameters.
     */
    public static int exitSpeedCalibration(ExitSpeedCalibrationDTO exitSpeedCalibrationDTO, CalverelResponseListener<BaseBO> calverelResponseListener) {
        return sendRequest(exitSpeedCalibrationDTO, calverelResponseListener);
    }

    public static void handleExitSpeedCalibrationResult(JSONObject jsonObject, CalverelResponseListener<BaseBO> calverelResponseListener) {
        BaseBO baseBO = new BaseBO();
        if (initBaseBO(jsonObject, baseBO, CalverelConstantsEnum.AE_EXIT_SPEED_CALIBRATION, calverelResponseListener)) {
            baseBO.resolve(jsonObject);
            calverelResponseListener.onCalverelResponseSuccess(baseBO);
        }
    }

    /**
     * The start request is serialized from the DTO; an empty serialization returns -1 and nothing
     * is sent.
     */
    public static int startSpeedCalibration(StartSpeedCalibrationDTO startSpeedCalibrationDTO, CalverelResponseListener<BaseBO> calverelResponseListener) {
        return sendRequest(startSpeedCalibrationDTO, calverelResponseListener);
    }

    /**
     * Tagged AE_START_SPEED_CALIBRATION so the listener can tell this reply from the other speed
     * calibration steps sharing the BaseBO type.
     */
    public static void handleStartSpeedCalibrationResult(JSONObject jsonObject, CalverelResponseListener<BaseBO> calverelResponseListener) {
        BaseBO baseBO = new BaseBO();
        if (initBaseBO(jsonObject, baseBO, CalverelConstantsEnum.AE_START_SPEED_CALIBRATION, calverelResponseListener)) {
            baseBO.resolve(jsonObject);
            calverelResponseListener.onCalverelResponseSuccess(baseBO);
        }
    }

    /**
     * Sends token and msgId 910 with no other input.
     */
    public static int getSpeedCalibrationStatus(CalverelResponseListener<GetSpeedCalibrationStatusBO> calverelResponseListener) {
        return sendRequest(910, calverelResponseListener);
    }

    /**
     * The status fields come from initBaseBO; GetSpeedCalibrationStatusBO.resolve adds its own
     * fields only on the success path.
     */
    public static void handleGetSpeedCalibrationStatusResult(JSONObject jsonObject, CalverelResponseListener<GetSpeedCalibrationStatusBO> calverelResponseListener) {
        GetSpeedCalibrationStatusBO getSpeedCalibrationStatusBO = new GetSpeedCalibrationStatusBO();
        if (initBaseBO(jsonObject, getSpeedCalibrationStatusBO, CalverelConstantsEnum.AE_GET_SPEED_CALIBRATION_STATUS, calverelResponseListener)) {
            getSpeedCalibrationStatusBO.resolve(jsonObject);
            calverelResponseListener.onCalverelResponseSuccess(getSpeedCalibrationStatusBO);
        }
    }

    /**
     * Sends token and msgId 911; in mirror mode a new request id is drawn for it.
     */
    public static int getCarStatus(CalverelResponseListener<GetCarStatusBO> calverelResponseListener) {
        return sendRequest(911, calverelResponseListener);
    }

    /**
     * A positive rval sends GetCarStatusBO to the failure callback without resolve, so its
     * type-specific fields stay at their initial values.
     */
    public static void handleGetCarStatusResult(JSONObject jsonObject, CalverelResponseListener<GetCarStatusBO> calverelResponseListener) {
        GetCarStatusBO getCarStatusBO = new GetCarStatusBO();
        if (initBaseBO(jsonObject, getCarStatusBO, CalverelConstantsEnum.AE_GET_CAR_STATUS, calverelResponseListener)) {
            getCarStatusBO.resolve(jsonObject);
            calverelResponseListener.onCalverelResponseSuccess(getCarStatusBO);
        }
    }

    /**
     * The getter takes no DTO and sends msgId 912, while its setter below takes a
     * SetVsdSettingDTO.
     */
    public static int getVsdSetting(CalverelResponseListener<GetVsdSettingBO> calverelResponseListener) {
        return sendRequest(912, calverelResponseListener);
    }

    /**
     * Tagged AE_GET_VSD_SETTING before resolve, so the response id is set even if resolve reads
     * nothing else.
     */
    public static void handleGetVsdSettingResult(JSONObject jsonObject, CalverelResponseListener<GetVsdSettingBO> calverelResponseListener) {
        GetVsdSettingBO getVsdSettingBO = new GetVsdSettingBO();
        if (initBaseBO(jsonObject, getVsdSettingBO, CalverelConstantsEnum.AE_GET_VSD_SETTING, calverelResponseListener)) {
            getVsdSettingBO.resolve(jsonObject);
            calverelResponseListener.onCalverelResponseSuccess(getVsdSettingBO);
        }
    }

    /**
     * Serialized from SetVsdSettingDTO; the int returned is the send status, not whether the
     * setting was applied.
     */
    public static int setVsdSetting(SetVsdSettingDTO setVsdSettingDTO, CalverelResponseListener<BaseBO> calverelResponseListener) {
        return sendRequest(setVsdSettingDTO, calverelResponseListener);
    }

    public static void handleSetVsdSettingResult(JSONObject jsonObject, CalverelResponseListener<BaseBO> calverelResponseListener) {
        BaseBO baseBO = new BaseBO();
        if (initBaseBO(jsonObject, baseBO, CalverelConstantsEnum.AE_SET_VSD_SETTING, calverelResponseListener)) {
            baseBO.resolve(jsonObject);
            calverelResponseListener.onCalverelResponseSuccess(baseBO);
        }
    }

    /**
     * This start takes a DTO, unlike getAdasCalibration, which sends the bare msgId 903.
     */
    public static int startAdasCalibration(StartAdasCalibrationDTO startAdasCalibrationDTO, CalverelResponseListener<BaseBO> calverelResponseListener) {
        return sendRequest(startAdasCalibrationDTO, calverelResponseListener);
    }

    /**
     * Reports through BaseBO only; the start reply carries nothing parsed beyond the base fields.
     */
    public static void handleStartAdasCalibrationResult(JSONObject jsonObject, CalverelResponseListener<BaseBO> calverelResponseListener) {
        BaseBO baseBO = new BaseBO();
        if (initBaseBO(jsonObject, baseBO, CalverelConstantsEnum.AE_START_ADAS_CALIBRATION, calverelResponseListener)) {
            baseBO.resolve(jsonObject);
            calverelResponseListener.onCalverelResponseSuccess(baseBO);
        }
    }

    /**
     * Sends token and msgId 915, so no filter or parameter can be given.
     */
    public static int getSpeedCalibration(CalverelResponseListener<GetSpeedCalibrationBO> calverelResponseListener) {
        return sendRequest(915, calverelResponseListener);
    }

    /**
     * GetSpeedCalibrationBO.resolve sees the whole reply object, the same JSON initBaseBO has read
     * rval and msgNo from.
     */
    public static void handleGetSpeedCalibrationResult(JSONObject jsonObject, CalverelResponseListener<GetSpeedCalibrationBO> calverelResponseListener) {
        GetSpeedCalibrationBO getSpeedCalibrationBO = new GetSpeedCalibrationBO();
        if (initBaseBO(jsonObject, getSpeedCalibrationBO, CalverelConstantsEnum.AE_GET_SPEED_CALIBRATION, calverelResponseListener)) {
            getSpeedCalibrationBO.resolve(jsonObject);
            calverelResponseListener.onCalverelResponseSuccess(getSpeedCalibrationBO);
        }
    }

    /**
     * The setter pairs with getSpeedCalibration above; its body comes entirely from the DTO.
     */
    public static int setSpeedCalibration(SetSpeedCalibrationDTO setSpeedCalibrationDTO, CalverelResponseListener<BaseBO> calverelResponseListener) {
        return sendRequest(setSpeedCalibrationDTO, calverelResponseListener);
    }

    public static void handleSetSpeedCalibrationResult(JSONObject jsonObject, CalverelResponseListener<BaseBO> calverelResponseListener) {
        BaseBO baseBO = new BaseBO();
        if (initBaseBO(jsonObject, baseBO, CalverelConstantsEnum.AE_SET_SPEED_CALIBRATION, calverelResponseListener)) {
            baseBO.resolve(jsonObject);
            calverelResponseListener.onCalverelResponseSuccess(baseBO);
        }
    }

    /**
     * Sends token and msgId 917 with no parameters.
     */
    public static int turnCalibration(CalverelResponseListener<BaseBO> calverelResponseListener) {
        return sendRequest(917, calverelResponseListener);
    }

    /**
     * Status-only reply, tagged AE_TURN_CALIBRATION.
     */
    public static void handleTurnCalibrationResult(JSONObject jsonObject, CalverelResponseListener<BaseBO> calverelResponseListener) {
        BaseBO baseBO = new BaseBO();
        if (initBaseBO(jsonObject, baseBO, CalverelConstantsEnum.AE_TURN_CALIBRATION, calverelResponseListener)) {
            baseBO.resolve(jsonObject);
            calverelResponseListener.onCalverelResponseSuccess(baseBO);
        }
    }

    /**
     * Sends token and msgId 918 with no parameters.
     */
    public static int brakeCalibration(CalverelResponseListener<BaseBO> calverelResponseListener) {
        return sendRequest(918, calverelResponseListener);
    }

    /**
     * Status-only reply, tagged AE_BRAKE_CALIBRATION; a positive rval goes to
     * onCalverelResponseFailure instead.
     */
    public static void handleBrakeCalibrationResult(JSONObject jsonObject, CalverelResponseListener<BaseBO> calverelResponseListener) {
        BaseBO baseBO = new BaseBO();
        if (initBaseBO(jsonObject, baseBO, CalverelConstantsEnum.AE_BRAKE_CALIBRATION, calverelResponseListener)) {
            baseBO.resolve(jsonObject);
            calverelResponseListener.onCalverelResponseSuccess(baseBO);
        }
    }

    /**
     * The GetBsdSettingDTO body is sent as is; BaseApi adds nothing to it.
     */
    public static int getBsdSetting(GetBsdSettingDTO getBsdSettingDTO, CalverelResponseListener<GetBsdSettingBO> calverelResponseListener) {
        return sendRequest(getBsdSettingDTO, calverelResponseListener);
    }

    /**
     * Parsed into GetBsdSettingBO only when initBaseBO returns true.
     */
    public static void handleGetBsdSettingResult(JSONObject jsonObject, CalverelResponseListener<GetBsdSettingBO> calverelResponseListener) {
        GetBsdSettingBO getBsdSettingBO = new GetBsdSettingBO();
        if (initBaseBO(jsonObject, getBsdSettingBO, CalverelConstantsEnum.AE_GET_BSD_SETTING, calverelResponseListener)) {
            getBsdSettingBO.resolve(jsonObject);
            calverelResponseListener.onCalverelResponseSuccess(getBsdSettingBO);
        }
    }

    public static int setBsdSetting(SetBsdSettingDTO setBsdSettingDTO, CalverelResponseListener<BaseBO> calverelResponseListener) {
        return sendRequest(setBsdSettingDTO, calverelResponseListener);
    }

    public static void handleSetBsdSettingResult(JSONObject jsonObject, CalverelResponseListener<BaseBO> calverelResponseListener) {
        BaseBO baseBO = new BaseBO();
        if (initBaseBO(jsonObject, baseBO, CalverelConstantsEnum.AE_SET_BSD_SETTING, calverelResponseListener)) {
            baseBO.resolve(jsonObject);
            calverelResponseListener.onCalverelResponseSuccess(baseBO);
        }
    }

    /**
     * The GetFaceInfoDTO gives the request body; an empty serialization returns -1.
     */
    public static int getFaceInfo(GetFaceInfoDTO getFaceInfoDTO, CalverelResponseListener<GetFaceInfoBO> calverelResponseListener) {
        return sendRequest(getFaceInfoDTO, calverelResponseListener);
    }

    /**
     * GetFaceInfoBO.resolve reads the reply only after the status check has passed.
     */
    public static void handleGetFaceInfoResult(JSONObject jsonObject, CalverelResponseListener<GetFaceInfoBO> calverelResponseListener) {
        GetFaceInfoBO getFaceInfoBO = new GetFaceInfoBO();
        if (initBaseBO(jsonObject, getFaceInfoBO, CalverelConstantsEnum.AE_GET_FACE_INFO, calverelResponseListener)) {
            getFaceInfoBO.resolve(jsonObject);
            calverelResponseListener.onCalverelResponseSuccess(getFaceInfoBO);
        }
    }

    /**
     * Returns the send status of the SetFaceInfoDTO body.
     */
    public static int setFaceInfo(SetFaceInfoDTO setFaceInfoDTO, CalverelResponseListener<BaseBO> calverelResponseListener) {
        return sendRequest(setFaceInfoDTO, calverelResponseListener);
    }

    /**
     * Status-only handling, tagged AE_SET_FACE_INFO, with the same single callback per reply as
     * every handler above.
     */
    public static void handleSetFaceInfoResult(JSONObject jsonObject, CalverelResponseListener<BaseBO> calverelResponseListener) {
        BaseBO baseBO = new BaseBO();
        if (initBaseBO(jsonObject, baseBO, CalverelConstantsEnum.AE_SET_FACE_INFO, calverelResponseListener)) {
            baseBO.resolve(jsonObject);
            calverelResponseListener.onCalverelResponseSuccess(baseBO);
        }
    }


}
