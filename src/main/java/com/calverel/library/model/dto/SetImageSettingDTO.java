/*
 * Gathers image and recording options and serialises them into one request. These are resolution,
 * aspect ratio, encoding mode, video quality, distortion correction, video format, wide dynamic
 * range, linked recording and the B stream switch. The setters only store values, and toJSONString
 * reads every field, sending enums as the decimal string of getType and booleans as "1" or "0".
 * The request carries no channel number and uses the same msgId value as the general and network
 * settings requests.
 */
package com.calverel.library.model.dto;

import com.calverel.library.CalverelApi;
import com.calverel.library.enums.ImageCapability.AspectRatioType;
import com.calverel.library.enums.ImageCapability.EncodeModeType;
import com.calverel.library.enums.ImageCapability.ResolutionType;
import com.calverel.library.enums.ImageCapability.VideoFormatType;
import com.calverel.library.enums.ImageCapability.VideoQualityType;
import com.calverel.library.util.CalverelLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 图像设置
 *
 */
public class SetImageSettingDTO extends BaseDTO {

    /**
     * The five enum fields are dereferenced in toJSONString without a null check, so each one must
     * be set before serialising.
     */
    private ResolutionType mResolution;
    private AspectRatioType mAspectRatio;
    private EncodeModeType mEncodeMode;
    private VideoQualityType mVideoQuality;
    /**
     * Boolean fields default to false, so any flag left unset is sent as "0".
     */
    private boolean isDistortionCalibration;
    private boolean isSupportWDR;
    private VideoFormatType mVideoFormat;
    private boolean isLinkageRec;
    /**
     * Written under the key "subRec".
     */
    private boolean isBSubRec;

    /**
    * 分辨率设置
    * @param  resolution
    */
    public void setResolution(ResolutionType resolution) {
        mResolution = resolution;
    }

    /**
     * 宽高比
     * @param aspectRatio
     */
    public void setAspectRatio(AspectRatioType aspectRatio) {
        mAspectRatio = aspectRatio;
    }

    /**
     * 编码模式
     * @param encodeMode
     */
    public void setEncodeMode(EncodeModeType encodeMode) {
        mEncodeMode = encodeMode;
    }

    /**
     * 视频质量
     * @param videoQuality
     */
    public void setVideoQuality(VideoQualityType videoQuality) {
        mVideoQuality = videoQuality;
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
        // Stored here but written under the key "WDR".
        isSupportWDR = supportWDR;
    }

    /**
     * 是否联动录制
     * @param linkageRec
     */
    public void setLinkageRec(boolean linkageRec) {
        isLinkageRec = linkageRec;
    }

    /**
     *  开启关闭B码流
     * @param bSubRec
     */
    public void setBSubRec(boolean bSubRec) {
        isBSubRec = bSubRec;
    }

    @Override
    public String toJSONString() {
        JSONObject jsonObject = new JSONObject();
        String str = "";
        try {
            // The msgId is a fixed constant; the per-setting values go into the parameter object
            // that is passed to addParamObject.
            jsonObject.put("msgId", 0x000000bf);
            JSONObject paramJson = new JSONObject();
            // 分辨率设置
            paramJson.put("resolution", String.valueOf(mResolution.getType()));
            // 宽高比
            paramJson.put("aspectRatio", String.valueOf(mAspectRatio.getType()));
            // 编码模式
            paramJson.put("encodeMode", String.valueOf(mEncodeMode.getType()));
            // 视频质量
            paramJson.put("videoQuality", String.valueOf(mVideoQuality.getType()));
            // 畸变校正
            paramJson.put("distortionCalibration", isDistortionCalibration ? "1" : "0");
            // 视频制式
            paramJson.put("videoFormat", String.valueOf(mVideoFormat.getType()));
            // 是否支持高动态范围
            paramJson.put("WDR", isSupportWDR ? "1" : "0");
            // 是否联动录制
            paramJson.put("linkageRec", isLinkageRec ? "1" : "0");
            // 开启关闭B码流
            paramJson.put("subRec", isBSubRec ? "1" : "0");
            // Runs only after every key has been put. A JSONException at any earlier put skips
            // this step, and the method logs the error and returns the empty string.
            addParamObject(jsonObject, paramJson);
            str = jsonObject.toString();

        } catch (JSONException e) {
            CalverelLog.errorLog(CalverelApi.TAG, e.getMessage());
        }

        // Holds the full JSON text, or "" when a JSONException was caught.
        return str;
    }

}
