/*
 * Sends capability queries and turns their JSON replies into typed result objects for a caller's
 * listener. Each query method passes the inherited sendRequest either a fixed message ID or a DTO
 * it has just stamped with one, and returns that call's int result unchanged. The matching
 * handle…Result method takes the reply JSON and builds a fresh BO. It calls initBaseBO with a
 * CalverelConstantsEnum value, then on true fills the BO with resolve and passes it to
 * onCalverelResponseSuccess. All members are static and the class has no fields, so nothing is
 * kept between a request and its reply.
 */
package com.calverel.library.api;

import com.calverel.library.enums.CalverelConstantsEnum;
import com.calverel.library.listener.CalverelResponseListener;
import com.calverel.library.model.bo.GetBluetoothCapabilitiesBO;
import com.calverel.library.model.bo.GetCapabilitiesBO;
import com.calverel.library.model.bo.GetCompressionCapabilitiesBO;
import com.calverel.library.model.bo.GetDeviceCapabilitiesBO;
import com.calverel.library.model.bo.GetImageCapabilitiesBO;
import com.calverel.library.model.bo.GetIntelligentADASCapabilitiesBO;
import com.calverel.library.model.bo.GetIntelligentAlertCapabilitiesBO;
import com.calverel.library.model.bo.GetIntelligentBSDCapabilitiesBO;
import com.calverel.library.model.bo.GetIntelligentCapabilitiesBO;
import com.calverel.library.model.bo.GetIntelligentDBACapabilitiesBO;
import com.calverel.library.model.bo.GetIntelligentPromptCapabilitiesBO;
import com.calverel.library.model.bo.GetIntelligentSensorCapabilitiesBO;
import com.calverel.library.model.bo.GetIntelligentVSDCapabilitiesBO;
import com.calverel.library.model.bo.GetNetworkCapabilitiesBO;
import com.calverel.library.model.bo.GetPictureCapabilitiesBO;
import com.calverel.library.model.bo.GetStorageCapabilitiesBO;
import com.calverel.library.model.bo.GetTimeCapabilitiesBO;
import com.calverel.library.model.dto.BaseChannelDTO;
import com.calverel.library.model.dto.StreamDTO;

import org.json.JSONObject;

/**
 * Function interface for getting capabilities.
 */
public class CapabilityApi extends BaseApi {

    /**
     * Each getter pairs with the handle…Result method after it through the listener's BO type. The
     * IDs here follow a 19x1 pattern per group. When changing an ID, keep the CalverelConstantsEnum
     * value used in the paired handler in step with it.
     */
    public static int getCapabilities(CalverelResponseListener<GetCapabilitiesBO> listener) {
        // No DTO is involved, so this uses the sendRequest overload that takes a bare int ID plus
        // the listener. Whatever int that call returns is handed back to the caller as is.
        return sendRequest(1901, listener);
    }

    /**
     * resolve and onCalverelResponseSuccess run only when initBaseBO returns true. On false this
     * method makes no listener call of its own, so initBaseBO is the only call that can reach the
     * listener on that path.
     */
    public static void handleGetCapabilitiesResult(JSONObject jsonObject, CalverelResponseListener<GetCapabilitiesBO> listener) {
        // A new BO is built for each reply, so two replies never share one result object and a
        // listener can keep the object it receives.
        GetCapabilitiesBO getCapabilitiesBO = new GetCapabilitiesBO();
        // For ID 1901 the value handed to initBaseBO is AE_GET_CAPABILITIES. Every handler below
        // follows the same shape, and only the BO type and this constant differ between them.
        if (initBaseBO(jsonObject, getCapabilitiesBO, CalverelConstantsEnum.AE_GET_CAPABILITIES, listener)) {

            // resolve has to run before the success call. With the two lines swapped, the listener
            // would receive a BO whose capability fields from jsonObject were not yet filled in.
            getCapabilitiesBO.resolve(jsonObject);
            // If initBaseBO returned true, a null listener fails here with a NullPointerException,
            // after resolve has already run.
            listener.onCalverelResponseSuccess(getCapabilitiesBO);
        }
    }

    public static int getImageCapabilities(CalverelResponseListener<GetImageCapabilitiesBO> listener) {
        // The tens digit steps by group: general 1901, image 1911, device 1921, network 1931,
        // storage 1941. The handlers for these pass AE_GET_IMAGE_, AE_GET_DEVICE_, AE_GET_NETWORK_
        // and AE_GET_STORAGE_CAPABILITIES respectively.
        return sendRequest(1911, listener);
    }

    public static void handleGetImageCapabilitiesResult(JSONObject jsonObject, CalverelResponseListener<GetImageCapabilitiesBO> listener) {
        GetImageCapabilitiesBO getImageCapabilitiesBO = new GetImageCapabilitiesBO();
        // This image handler uses AE_GET_IMAGE_CAPABILITIES. The picture and compression handlers
        // further down use two other IMAGE constants, so the three must not be swapped when
        // editing.
        if (initBaseBO(jsonObject, getImageCapabilitiesBO, CalverelConstantsEnum.AE_GET_IMAGE_CAPABILITIES, listener)) {

            getImageCapabilitiesBO.resolve(jsonObject);
            listener.onCalverelResponseSuccess(getImageCapabilitiesBO);
        }
    }

    public static int getDeviceCapabilities(CalverelResponseListener<GetDeviceCapabilitiesBO> listener) {
        return sendRequest(1921, listener);
    }

    public static void handleGetDeviceCapabilitiesResult(JSONObject jsonObject, CalverelResponseListener<GetDeviceCapabilitiesBO> listener) {
        GetDeviceCapabilitiesBO getDeviceCapabilitiesBO = new GetDeviceCapabilitiesBO();
        if (initBaseBO(jsonObject, getDeviceCapabilitiesBO, CalverelConstantsEnum.AE_GET_DEVICE_CAPABILITIES, listener)) {

            getDeviceCapabilitiesBO.resolve(jsonObject);
            listener.onCalverelResponseSuccess(getDeviceCapabilitiesBO);
        }
    }

    public static int getNetworkCapabilities(CalverelResponseListener<GetNetworkCapabilitiesBO> listener) {
        return sendRequest(1931, listener);
    }

    public static void handleGetNetworkCapabilitiesResult(JSONObject jsonObject, CalverelResponseListener<GetNetworkCapabilitiesBO> listener) {
        GetNetworkCapabilitiesBO getNetworkCapabilitiesBO = new GetNetworkCapabilitiesBO();
        if (initBaseBO(jsonObject, getNetworkCapabilitiesBO, CalverelConstantsEnum.AE_GET_NETWORK_CAPABILITIES, listener)) {

            getNetworkCapabilitiesBO.resolve(jsonObject);
            listener.onCalverelResponseSuccess(getNetworkCapabilitiesBO);
        }
    }

    public static int getStorageCapabilities(CalverelResponseListener<GetStorageCapabilitiesBO> listener) {
        return sendRequest(1941, listener);
    }

    public static void handleGetStorageCapabilitiesResult(JSONObject jsonObject, CalverelResponseListener<GetStorageCapabilitiesBO> listener) {
        GetStorageCapabilitiesBO getStorageCapabilitiesBO = new GetStorageCapabilitiesBO();
        if (initBaseBO(jsonObject, getStorageCapabilitiesBO, CalverelConstantsEnum.AE_GET_STORAGE_CAPABILITIES, listener)) {

            getStorageCapabilitiesBO.resolve(jsonObject);
            listener.onCalverelResponseSuccess(getStorageCapabilitiesBO);
        }
    }

    /**
     * The intelligent group does not follow the 19x1 pattern past its first entry. 1951 is the
     * parent query, and prompt, alert, sensor, ADAS, DBA, VSD and BSD take the consecutive IDs
     * 1952 through 1958.
     */
    public static int getIntelligentCapabilities(CalverelResponseListener<GetIntelligentCapabilitiesBO> listener) {
        return sendRequest(1951, listener);
    }

    public static void handleGetIntelligentCapabilitiesResult(JSONObject jsonObject, CalverelResponseListener<GetIntelligentCapabilitiesBO> listener) {
        GetIntelligentCapabilitiesBO getIntelligentCapabilitiesBO = new GetIntelligentCapabilitiesBO();
        // AE_GET_INTELLIGENT_CAPABILITIES goes with 1951 only. This handler always builds a
        // GetIntelligentCapabilitiesBO, so a reply handled here is never resolved into one of the
        // sub-capability BOs.
        if (initBaseBO(jsonObject, getIntelligentCapabilitiesBO, CalverelConstantsEnum.AE_GET_INTELLIGENT_CAPABILITIES, listener)) {

            getIntelligentCapabilitiesBO.resolve(jsonObject);
            listener.onCalverelResponseSuccess(getIntelligentCapabilitiesBO);
        }
    }

    public static int getIntelligentPromptCapabilities(CalverelResponseListener<GetIntelligentPromptCapabilitiesBO> listener) {
        return sendRequest(1952, listener);
    }

    public static void handleGetIntelligentPromptCapabilitiesResult(JSONObject jsonObject, CalverelResponseListener<GetIntelligentPromptCapabilitiesBO> listener) {
        GetIntelligentPromptCapabilitiesBO getIntelligentPromptCapabilitiesBO = new GetIntelligentPromptCapabilitiesBO();
        // The sub-query constants drop the INTELLIGENT word: AE_GET_PROMPT_, AE_GET_ALERT_,
        // AE_GET_SENSOR_, AE_GET_ADAS_, AE_GET_DBA_, AE_GET_VSD_ and AE_GET_BSD_CAPABILITIES.
        // Search for those names, not the method names, when tracing a reply.
        if (initBaseBO(jsonObject, getIntelligentPromptCapabilitiesBO, CalverelConstantsEnum.AE_GET_PROMPT_CAPABILITIES, listener)) {

            getIntelligentPromptCapabilitiesBO.resolve(jsonObject);
            listener.onCalverelResponseSuccess(getIntelligentPromptCapabilitiesBO);
        }
    }

    public static int getIntelligentAlertCapabilities(CalverelResponseListener<GetIntelligentAlertCapabilitiesBO> listener) {
        return sendRequest(1953, listener);
    }

    public static void handleGetIntelligentAlertCapabilitiesResult(JSONObject jsonObject, CalverelResponseListener<GetIntelligentAlertCapabilitiesBO> listener) {
        GetIntelligentAlertCapabilitiesBO getIntelligentAlertCapabilitiesBO = new GetIntelligentAlertCapabilitiesBO();
        if (initBaseBO(jsonObject, getIntelligentAlertCapabilitiesBO, CalverelConstantsEnum.AE_GET_ALERT_CAPABILITIES, listener)) {

            getIntelligentAlertCapabilitiesBO.resolve(jsonObject);
            listener.onCalverelResponseSuccess(getIntelligentAlertCapabilitiesBO);
        }
    }

    public static int getIntelligentSensorCapabilities(CalverelResponseListener<GetIntelligentSensorCapabilitiesBO> listener) {
        return sendRequest(1954, listener);
    }

    public static void handleGetIntelligentSensorCapabilitiesResult(JSONObject jsonObject, CalverelResponseListener<GetIntelligentSensorCapabilitiesBO> listener) {
        GetIntelligentSensorCapabilitiesBO getIntelligentSensorCapabilitiesBO = new GetIntelligentSensorCapabilitiesBO();
        if (initBaseBO(jsonObject, getIntelligentSensorCapabilitiesBO, CalverelConstantsEnum.AE_GET_SENSOR_CAPABILITIES, listener)) {

            getIntelligentSensorCapabilitiesBO.resolve(jsonObject);
            listener.onCalverelResponseSuccess(getIntelligentSensorCapabilitiesBO);
        }
    }

    public static int getIntelligentADASCapabilities(CalverelResponseListener<GetIntelligentADASCapabilitiesBO> listener) {
        return sendRequest(1955, listener);
    }

    public static void handleGetIntelligentADASCapabilitiesResult(JSONObject jsonObject, CalverelResponseListener<GetIntelligentADASCapabilitiesBO> listener) {
        GetIntelligentADASCapabilitiesBO getIntelligentADASCapabilitiesBO = new GetIntelligentADASCapabilitiesBO();
        if (initBaseBO(jsonObject, getIntelligentADASCapabilitiesBO, CalverelConstantsEnum.AE_GET_ADAS_CAPABILITIES, listener)) {

            getIntelligentADASCapabilitiesBO.resolve(jsonObject);
            listener.onCalverelResponseSuccess(getIntelligentADASCapabilitiesBO);
        }
    }

    public static int getIntelligentDBACapabilities(CalverelResponseListener<GetIntelligentDBACapabilitiesBO> listener) {
        return sendRequest(1956, listener);
    }

    public static void handleGetIntelligentDBACapabilitiesResult(JSONObject jsonObject, CalverelResponseListener<GetIntelligentDBACapabilitiesBO> listener) {
        GetIntelligentDBACapabilitiesBO getIntelligentDBACapabilitiesBO = new GetIntelligentDBACapabilitiesBO();
        if (initBaseBO(jsonObject, getIntelligentDBACapabilitiesBO, CalverelConstantsEnum.AE_GET_DBA_CAPABILITIES, listener)) {

            getIntelligentDBACapabilitiesBO.resolve(jsonObject);
            listener.onCalverelResponseSuccess(getIntelligentDBACapabilitiesBO);
        }
    }

    public static int getIntelligentVSDCapabilities(CalverelResponseListener<GetIntelligentVSDCapabilitiesBO> listener) {
        return sendRequest(1957, listener);
    }

    public static void handleGetIntelligentVSDCapabilitiesResult(JSONObject jsonObject, CalverelResponseListener<GetIntelligentVSDCapabilitiesBO> listener) {
        GetIntelligentVSDCapabilitiesBO getIntelligentVSDCapabilitiesBO = new GetIntelligentVSDCapabilitiesBO();
        if (initBaseBO(jsonObject, getIntelligentVSDCapabilitiesBO, CalverelConstantsEnum.AE_GET_VSD_CAPABILITIES, listener)) {

            getIntelligentVSDCapabilitiesBO.resolve(jsonObject);
            listener.onCalverelResponseSuccess(getIntelligentVSDCapabilitiesBO);
        }
    }

    public static int getIntelligentBSDCapabilities(CalverelResponseListener<GetIntelligentBSDCapabilitiesBO> listener) {
        return sendRequest(1958, listener);
    }

    public static void handleGetIntelligentBSDCapabilitiesResult(JSONObject jsonObject, CalverelResponseListener<GetIntelligentBSDCapabilitiesBO> listener) {
        GetIntelligentBSDCapabilitiesBO getIntelligentBSDCapabilitiesBO = new GetIntelligentBSDCapabilitiesBO();
        if (initBaseBO(jsonObject, getIntelligentBSDCapabilitiesBO, CalverelConstantsEnum.AE_GET_BSD_CAPABILITIES, listener)) {

            getIntelligentBSDCapabilitiesBO.resolve(jsonObject);
            listener.onCalverelResponseSuccess(getIntelligentBSDCapabilitiesBO);
        }
    }

    public static int getTimeCapabilities(CalverelResponseListener<GetTimeCapabilitiesBO> listener) {
        // Time capabilities return to the tens pattern with 1961, after the intelligent run that
        // ended at 1958.
        return sendRequest(1961, listener);
    }

    public static void handleGetTimeCapabilitiesResult(JSONObject jsonObject, CalverelResponseListener<GetTimeCapabilitiesBO> listener) {
        GetTimeCapabilitiesBO getTimeCapabilitiesBO = new GetTimeCapabilitiesBO();
        if (initBaseBO(jsonObject, getTimeCapabilitiesBO, CalverelConstantsEnum.AE_GET_TIME_CAPABILITIES, listener)) {

            getTimeCapabilitiesBO.resolve(jsonObject);
            listener.onCalverelResponseSuccess(getTimeCapabilitiesBO);
        }
    }

    public static int getPictureCapabilities(BaseChannelDTO dto, CalverelResponseListener<GetPictureCapabilitiesBO> listener) {
        // Unlike the getters above, this one writes the ID into the caller's dto, so the passed
        // object is changed. After the call its msgID is 1971 whatever it held before. Reusing
        // that dto with a method that does not set the ID would send 1971. A null dto throws a
        // NullPointerException here, before any request is made.
        dto.setMsgID(1971);
        return sendRequest(dto, listener);
    }

    public static void handleGetPictureCapabilitiesResult(JSONObject jsonObject, CalverelResponseListener<GetPictureCapabilitiesBO> listener) {
        GetPictureCapabilitiesBO getPictureCapabilitiesBO = new GetPictureCapabilitiesBO();
        // The picture reply is checked against AE_GET_IMAGE_WITHOUT_STREAM_CAPABILITIES, not a
        // constant named for pictures. That value is what pairs with ID 1971.
        if (initBaseBO(jsonObject, getPictureCapabilitiesBO, CalverelConstantsEnum.AE_GET_IMAGE_WITHOUT_STREAM_CAPABILITIES, listener)) {

            getPictureCapabilitiesBO.resolve(jsonObject);
            listener.onCalverelResponseSuccess(getPictureCapabilitiesBO);
        }
    }

    public static int getCompressionCapabilities(StreamDTO dto, CalverelResponseListener<GetCompressionCapabilitiesBO> listener) {
        // This stamps the caller's StreamDTO with 1981 before sending, and the change stays on
        // that object after the call. A null dto throws here before sendRequest is reached.
        dto.setMsgID(1981);
        return sendRequest(dto, listener);
    }

    public static void handleGetCompressionCapabilitiesResult(JSONObject jsonObject, CalverelResponseListener<GetCompressionCapabilitiesBO> listener) {
        GetCompressionCapabilitiesBO getCompressionCapabilitiesBO = new GetCompressionCapabilitiesBO();
        // The compression reply pairs with AE_GET_IMAGE_WITH_STREAM_CAPABILITIES, the counterpart
        // of the WITHOUT_STREAM value used for 1971.
        if (initBaseBO(jsonObject, getCompressionCapabilitiesBO, CalverelConstantsEnum.AE_GET_IMAGE_WITH_STREAM_CAPABILITIES, listener)) {

            getCompressionCapabilitiesBO.resolve(jsonObject);
            listener.onCalverelResponseSuccess(getCompressionCapabilitiesBO);
        }
    }

    public static int getBluetoothCapabilities(CalverelResponseListener<GetBluetoothCapabilitiesBO> listener) {
        // Bluetooth takes 1991, the last tens step in the 19xx range used by this class.
        return sendRequest(1991, listener);
    }

    public static void handleGetBluetoothCapabilitiesResult(JSONObject jsonObject, CalverelResponseListener<GetBluetoothCapabilitiesBO> listener) {
        GetBluetoothCapabilitiesBO getBluetoothCapabilitiesBO = new GetBluetoothCapabilitiesBO();
        if (initBaseBO(jsonObject, getBluetoothCapabilitiesBO, CalverelConstantsEnum.AE_GET_BLUETOOTH_CAPABILITIES, listener)) {

            getBluetoothCapabilitiesBO.resolve(jsonObject);
            listener.onCalverelResponseSuccess(getBluetoothCapabilitiesBO);
        }
    }
}
