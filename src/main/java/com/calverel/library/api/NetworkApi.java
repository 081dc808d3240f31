/*
 * Sends Wi-Fi restart requests and reads or writes STA, AP, 4G and general network settings, each
 * as a static method paired with a handle...Result method. The restart and the getters send only a
 * message ID through the int overload of BaseApi.sendRequest, while the setters pass their DTO
 * unchanged; all return the int that sendRequest gives. Handlers create a result object, let
 * BaseApi.initBaseBO check the reply under the matching CalverelConstantsEnum value, and on true
 * resolve the JSON and call onCalverelResponseSuccess. The restart and every setter report success
 * with a plain BaseBO; each getter has its own result type.
 */
package com.calverel.library.api;

import com.calverel.library.enums.CalverelConstantsEnum;
import com.calverel.library.listener.CalverelResponseListener;
import com.calverel.library.model.bo.BaseBO;
import com.calverel.library.model.bo.Get4GParamBO;
import com.calverel.library.model.bo.GetAPParamBO;
import com.calverel.library.model.bo.GetNetworkSettingBO;
import com.calverel.library.model.bo.GetSTAParamBO;
import com.calverel.library.model.dto.Set4GParamDTO;
import com.calverel.library.model.dto.SetAPParamDTO;
import com.calverel.library.model.dto.SetNetworkSettingDTO;
import com.calverel.library.model.dto.SetSTAParamDTO;

import org.json.JSONObject;

/**
 * 网络接口
 */

public class NetworkApi extends BaseApi {

    /**
     * 重启WIFI
     */
    public static int restartWifi(CalverelResponseListener<BaseBO> calverelResponseListener) {
        // The ID 301 is the whole request; no parameters go with a restart.
        return BaseApi.sendRequest(301, calverelResponseListener);
    }

    public static void handleRestartWifiResult(JSONObject jsonObject, CalverelResponseListener<BaseBO> calverelResponseListener) {
        BaseBO baseBO = new BaseBO();
        // A false return from initBaseBO skips both resolve and the callback, so on failure this
        // method sends the listener nothing itself.
        if (BaseApi.initBaseBO(jsonObject, baseBO, CalverelConstantsEnum.AE_WIFI_RESTART, calverelResponseListener)) {
            baseBO.resolve(jsonObject);
            calverelResponseListener.onCalverelResponseSuccess(baseBO);
        }
    }

    /**
     * 获取STA参数
     */
    public static int getSTAParam(CalverelResponseListener<GetSTAParamBO> calverelResponseListener) {
        // The getters here send the IDs 302, 304, 306 and 398; each matching setter sends its DTO
        // without touching any ID on it.
        return BaseApi.sendRequest(302, calverelResponseListener);
    }

    public static void handleGetSTAParamResult(JSONObject jsonObject, CalverelResponseListener<GetSTAParamBO> calverelResponseListener) {
        GetSTAParamBO getSTAParamBO = new GetSTAParamBO();
        if (BaseApi.initBaseBO(jsonObject, getSTAParamBO, CalverelConstantsEnum.AE_GET_STA_PARAM, calverelResponseListener)) {
            getSTAParamBO.resolve(jsonObject);
            calverelResponseListener.onCalverelResponseSuccess(getSTAParamBO);
        }
    }

    /**
     * 设置STA参数
     */
    public static int setSTAParam(SetSTAParamDTO setSTAParamDTO, CalverelResponseListener<BaseBO> calverelResponseListener) {
        // The DTO is sent as given; nothing here checks its values before they go out.
        return BaseApi.sendRequest(setSTAParamDTO, calverelResponseListener);
    }

    public static void handleSetSTAParamResult(JSONObject jsonObject, CalverelResponseListener<BaseBO> calverelResponseListener) {
        BaseBO baseBO = new BaseBO();
        if (BaseApi.initBaseBO(jsonObject, baseBO, CalverelConstantsEnum.AE_SET_STA_PARAM, calverelResponseListener)) {
            baseBO.resolve(jsonObject);
            calverelResponseListener.onCalverelResponseSuccess(baseBO);
        }
    }


    /**
     * 获取AP参数
     */
    public static int getAPParam(CalverelResponseListener<GetAPParamBO> calverelResponseListener) {
        return BaseApi.sendRequest(304, calverelResponseListener);
    }

    public static void handleGetAPParamResult(JSONObject jsonObject, CalverelResponseListener<GetAPParamBO> calverelResponseListener) {
        GetAPParamBO getAPParamBO = new GetAPParamBO();
        // AE_GET_AP_PARAM ties this handler to the AP getter; GetAPParamBO is filled only after
        // that check passes.
        if (BaseApi.initBaseBO(jsonObject, getAPParamBO, CalverelConstantsEnum.AE_GET_AP_PARAM, calverelResponseListener)) {
            getAPParamBO.resolve(jsonObject);
            calverelResponseListener.onCalverelResponseSuccess(getAPParamBO);
        }
    }

    /**
     * 设置AP参数
     */
    public static int setAPParam(SetAPParamDTO setAPParamDTO, CalverelResponseListener<BaseBO> calverelResponseListener) {
        return BaseApi.sendRequest(setAPParamDTO, calverelResponseListener);
    }

    public static void handleSetAPParamResult(JSONObject jsonObject, CalverelResponseListener<BaseBO> calverelResponseListener) {
        BaseBO baseBO = new BaseBO();
        if (BaseApi.initBaseBO(jsonObject, baseBO, CalverelConstantsEnum.AE_SET_AP_PARAM, calverelResponseListener)) {
            baseBO.resolve(jsonObject);
            calverelResponseListener.onCalverelResponseSuccess(baseBO);
        }
    }

    /**
     * 获取4G参数
     */
    public static int get4GParam(CalverelResponseListener<Get4GParamBO> calverelResponseListener) {
        // Sent as the bare ID 306, with no parameters.
        return BaseApi.sendRequest(306, calverelResponseListener);
    }

    public static void handleGet4GParamResult(JSONObject jsonObject, CalverelResponseListener<Get4GParamBO> calverelResponseListener) {
        Get4GParamBO get4GParamBO = new Get4GParamBO();
        if (BaseApi.initBaseBO(jsonObject, get4GParamBO, CalverelConstantsEnum.AE_GET_4G_PARAM, calverelResponseListener)) {
            get4GParamBO.resolve(jsonObject);
            calverelResponseListener.onCalverelResponseSuccess(get4GParamBO);
        }
    }

    /**
     * 设置4G参数
     */
    public static int set4GParam(Set4GParamDTO set4GParamDTO, CalverelResponseListener<BaseBO> calverelResponseListener) {
        // Like the other setters, success carries only a BaseBO, so the listener does not get the
        // applied settings back.
        return BaseApi.sendRequest(set4GParamDTO, calverelResponseListener);
    }

    public static void handleSet4GParamResult(JSONObject jsonObject, CalverelResponseListener<BaseBO> calverelResponseListener) {
        BaseBO baseBO = new BaseBO();
        if (BaseApi.initBaseBO(jsonObject, baseBO, CalverelConstantsEnum.AE_SET_4G_PARAM, calverelResponseListener)) {
            baseBO.resolve(jsonObject);
            calverelResponseListener.onCalverelResponseSuccess(baseBO);
        }
    }

    /**
     * 获取网络设置信息
     */
    public static int getNetworkSetting(CalverelResponseListener<GetNetworkSettingBO> calverelResponseListener) {
        // Sent as the bare ID 398 with no parameters; the full settings come back through
        // GetNetworkSettingBO.resolve.
        return BaseApi.sendRequest(398, calverelResponseListener);
    }

    public static void handleGetNetworkSettingResult(JSONObject jsonObject, CalverelResponseListener<GetNetworkSettingBO> calverelResponseListener) {
        GetNetworkSettingBO getNetworkSettingBO = new GetNetworkSettingBO();
        if (BaseApi.initBaseBO(jsonObject, getNetworkSettingBO, CalverelConstantsEnum.AE_GET_NETWORK_SETTING, calverelResponseListener)) {
            getNetworkSettingBO.resolve(jsonObject);
            calverelResponseListener.onCalverelResponseSuccess(getNetworkSettingBO);
        }
    }

    /**
     * 设置网络设置信息
     */
    public static int setNetworkSetting(SetNetworkSettingDTO setNetworkSettingDTO, CalverelResponseListener<BaseBO> calverelResponseListener) {
        // The whole settings DTO goes out unchanged.
        return BaseApi.sendRequest(setNetworkSettingDTO, calverelResponseListener);
    }

    public static void handleSetNetworkSettingResult(JSONObject jsonObject, CalverelResponseListener<BaseBO> calverelResponseListener) {
        BaseBO baseBO = new BaseBO();
        if (BaseApi.initBaseBO(jsonObject, baseBO, CalverelConstantsEnum.AE_SET_NETWORK_SETTING, calverelResponseListener)) {
            baseBO.resolve(jsonObject);
            calverelResponseListener.onCalverelResponseSuccess(baseBO);
        }
    }

}
