/*
 * Builds the per-channel picture settings request, covering OSD custom text, time format, GPS and
 * speed overlays, and brightness, contrast, saturation and hue. It also covers distortion
 * correction, video format, wide dynamic range and linked recording. Unlike the image and general
 * settings requests, flags go out as the integers 1 or 0 and enums as the raw getType value. The
 * two enum fields and the OSD list are written only when set, so a partly filled object still
 * serialises; ints that were never set are sent as 0.
 */
package com.calverel.library.model.dto;

import com.calverel.library.CalverelApi;
import com.calverel.library.enums.ImageCapability.OSDTimeFormatType;
import com.calverel.library.enums.ImageCapability.VideoFormatType;
import com.calverel.library.model.OSDNameModel;
import com.calverel.library.util.CalverelLog;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 图像设置
 *
 */
public class SetPictureSettingDTO extends BaseChannelDTO {

    /**
     * Null means no "OSDName" key. Each entry is sent as an object with "index" and "str", in the
     * list's order.
     */
    private List<OSDNameModel> mOSDNameList;
    private OSDTimeFormatType mOSDTimeFormat;
    private boolean isOSDGPS;
    private boolean isOSDSpeed;
    private int mBrightness;
    /**
     * Written under the key "sontrast".
     */
    private int mConstrast;
    private int mSaturation;
    private int mHue;
    private boolean isDistortionCalibration;
    /**
     * Written under the key "WDR".
     */
    private boolean isSupportWDR;
    private VideoFormatType mVideoFormat;
    private boolean isLinkageRec;

    /**
     * OSD自定义
     * @param OSDNameList
     */
    public void setOSDNameList(List<OSDNameModel> OSDNameList) {
        mOSDNameList = OSDNameList;
    }

    /**
     * OSD时间格式
     * @param OSDTimeFormat
     */
    public void setOSDTimeFormat(OSDTimeFormatType OSDTimeFormat) {
        mOSDTimeFormat = OSDTimeFormat;
    }

    /**
     * 是否开启OSD-GPS
     * @param OSDGPS
     */
    public void setOSDGPS(boolean OSDGPS) {
        isOSDGPS = OSDGPS;
    }

    /**
     * 是否开启OSD-Speed
     * @param OSDSpeed
     */
    public void setOSDSpeed(boolean OSDSpeed) {
        isOSDSpeed = OSDSpeed;
    }

    /**
     * 亮度
     * @param brightness
     */
    public void setBrightness(int brightness) {
        mBrightness = brightness;
    }

    /**
     * 对比度
     * @param constrast
     */
    public void setConstrast(int constrast) {
        mConstrast = constrast;
    }

    /**
     * 饱和度
     * @param saturation
     */
    public void setSaturation(int saturation) {
        mSaturation = saturation;
    }

    /**
     * 色调
     * @param hue
     */
    public void setHue(int hue) {
        mHue = hue;
    }

    /**
     * 畸变校正
     * @param distortionCalibration
     */
    public void setDistortionCalibration(boolean distortionCalibration) {
        isDistortionCalibration = distortionCalibration;
    }

    /**
     * 视频制式
     * @param videoFormat
     */
    public void setVideoFormat(VideoFormatType videoFormat) {
        mVideoFormat = videoFormat;
    }

    /**
     * 是否支持高动态范围
     * @param supportWDR
     */
    public void setSupportWDR(boolean supportWDR) {
        isSupportWDR = supportWDR;
    }

    /**
     * 是否联动录制
     * @param linkageRec
     */
    public void setLinkageRec(boolean linkageRec) {
        isLinkageRec = linkageRec;
    }

    @Override
    public String toJSONString() {
        JSONObject jsonObject = new JSONObject();
        String str = "";
        try {
            jsonObject.put("msgId", 0x000000bb);
            JSONObject paramJson = new JSONObject();
            // 通道
            paramJson.put("chanNo", mChanNo);
            // An empty list still writes an empty array; only null skips the key.
            if (mOSDNameList != null) {
                JSONArray OSDNameArr = new JSONArray();
                for (int i = 0; i < mOSDNameList.size(); i++) {
                    OSDNameModel osdNameModel = mOSDNameList.get(i);
                    JSONObject OSDNameObj = new JSONObject();
                    OSDNameObj.put("index", osdNameModel.getIndex());
                    OSDNameObj.put("str", osdNameModel.getName());
                    OSDNameArr.put(i, OSDNameObj);
                }
                paramJson.put("OSDName", OSDNameArr);
            }
            // OSD时间格式
            if (mOSDTimeFormat != null) {
                // The raw int from getType is sent, not the string form used by the image settings
                // request.
                paramJson.put("OSDtimeFormat", mOSDTimeFormat.getType());
            }
            // Booleans become 1 or 0 here, so an unset flag is sent as 0.
            paramJson.put("OSDGps", isOSDGPS ? 1 : 0);
            paramJson.put("OSDSpeed", isOSDSpeed ? 1 : 0);
            paramJson.put("brightness", mBrightness);
            paramJson.put("sontrast", mConstrast);
            paramJson.put("saturation", mSaturation);
            paramJson.put("hue", mHue);
            paramJson.put("distortionCalibration", isDistortionCalibration ? 1 : 0);
            if (mVideoFormat != null) {
                paramJson.put("videoFormat", mVideoFormat.getType());
            }
            paramJson.put("WDR", isSupportWDR ? 1 : 0);
            paramJson.put("linkageRec", isLinkageRec ? 1 : 0);
            // Every key is in paramJson before it is passed to addParamObject. A JSONException on
            // any put jumps past this step, and the outer object is never turned into text.
            addParamObject(jsonObject, paramJson);
            str = jsonObject.toString();

        } catch (JSONException e) {
            CalverelLog.errorLog(CalverelApi.TAG, e.getMessage());
        }

        // Either the full JSON text, or the empty string after a logged JSONException.
        return str;
    }
}
