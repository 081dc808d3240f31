/*
 * Holds a device's recording image settings and converts them both ways. resolve reads the
 * parameter object that resolveParamObject extracts from a reply into six enum fields and four
 * boolean flags. toJSONString writes the same keys back into a fresh object that goes through
 * addParamObject. The key names in the two methods match one to one, so a value read by resolve is
 * sent back under the same key. Nothing resets the fields between calls, so the getters return
 * whatever the last successful resolve left, or the defaults.
 */
package com.calverel.library.model.bo;

import com.calverel.library.CalverelApi;
import com.calverel.library.enums.ImageCapability.AspectRatioType;
import com.calverel.library.enums.ImageCapability.EncodeModeType;
import com.calverel.library.enums.ImageCapability.PackageFormatType;
import com.calverel.library.enums.ImageCapability.ResolutionType;
import com.calverel.library.enums.ImageCapability.VideoFormatType;
import com.calverel.library.enums.ImageCapability.VideoQualityType;
import com.calverel.library.util.CalverelLog;

import org.json.JSONException;
import org.json.JSONObject;

public class GetImageSettingBO extends BaseBO
{
    // 分辨率
    private ResolutionType mResolution;

    // 录像比例
    private AspectRatioType mAspectRatio;

    // 录像模式
    private EncodeModeType mEncodeMode;

    // 录像质量
    private VideoQualityType mVideoQuality;

    // 是否矫正畸变
    private boolean isDistortionCalibration;

    // 视频格式
    private VideoFormatType mVideoFormat;

    // 封装格式
    private PackageFormatType mPackageFormat;

    // 是否支持双向超宽动态
    private boolean isSupportWDR;

    // 是否联动录像
    private boolean isLinkageRec;

    // SUB录像
    private boolean isBSubRec;

    /**
     * 获取分辨率
     *
     * @return 分辨率
     */
    public ResolutionType getResolution()
    {
        return mResolution;
    }

    /**
     * 获取录像比例
     *
     * @return 录像比例
     */
    public AspectRatioType getAspectRatio()
    {
        return mAspectRatio;
    }

    /**
     * 获取录像模式
     *
     * @return 录像模式
     */
    public EncodeModeType getEncodeMode()
    {
        return mEncodeMode;
    }

    /**
     * 获取录像质量
     *
     * @return 录像质量
     */
    public VideoQualityType getVideoQuality()
    {
        return mVideoQuality;
    }

    /**
     * 获取是否矫正畸变
     *
     * @return true：矫正畸变，false：不矫正畸变
     */
    public boolean isDistortionCalibration()
    {
        return isDistortionCalibration;
    }

    /**
     * 获取视频格式
     *
     * @return 视频格式
     */
    public VideoFormatType getVideoFormat()
    {
        return mVideoFormat;
    }

    /**
     * 获取封装格式
     *
     * @return 封装格式
     */
    public PackageFormatType getPackageFormat()
    {
        return mPackageFormat;
    }

    /**
     * 获取是否支持双向超宽动态
     *
     * @return true：支持双向超宽动态，false：不支持双向超宽动态
     */
    public boolean isSupportWDR()
    {
        return isSupportWDR;
    }

    /**
     * 获取是否打开联动录像
     *
     * @return true：打开联动录像，false：关闭联动录像
     */
    public boolean isLinkageRec()
    {
        return isLinkageRec;
    }

    /**
     * 获取是否打开SUB录像
     *
     * @return true：打开SUB录像，false：关闭SUB录像
     */
    public boolean isBSubRec()
    {
        return isBSubRec;
    }

    /**
     * Each enum is looked up from the integer under its key, with -1 used when the key is missing
     * or not a number, so each enum's getValue decides what a missing setting becomes. Each flag
     * is true only when its key holds 1, because optInt falls back to 0; a missing key and
     * "distortionCalibration":2 both give false.
     */
    @Override
    public void resolve(JSONObject object)
    {
        JSONObject paramObject = resolveParamObject(object);
        // When no parameter object comes back, every field keeps the value it already had, which
        // on a new instance is null for the enums and false for the flags.
        if(paramObject != null)
        {
            // 分辨率
            mResolution = ResolutionType.getValue(paramObject.optInt("resolution", -1));

            // 录像比例
            mAspectRatio = AspectRatioType.getValue(paramObject.optInt("aspectRatio", -1));

            // 录像模式
            mEncodeMode = EncodeModeType.getValue(paramObject.optInt("encodeMode", -1));

            // 录像质量
            mVideoQuality = VideoQualityType.getValue(paramObject.optInt("videoQuality", -1));

            // 配置是否矫正畸变
            isDistortionCalibration = paramObject.optInt("distortionCalibration") == 1;

            // 视频格式
            mVideoFormat = VideoFormatType.getValue(paramObject.optInt("videoFormat", -1));

            // 封装格式
            mPackageFormat = PackageFormatType.getValue(paramObject.optInt("packageFormat", -1));

            // 是否支持双向超宽动态
            isSupportWDR = paramObject.optInt("WDR") == 1;

            // 是否联动录像
            isLinkageRec = paramObject.optInt("linkageRec") == 1;

            // SUB录像
            isBSubRec = paramObject.optInt("subRec") == 1;
        }
    }

    /**
     * Builds the request body. An enum field is written, as its getType code, only when it is set.
     * The four flags are written every time, so an instance that was never resolved sends all four
     * flags as 0 and no enum keys at all.
     */
    @Override
    public String toJSONString()
    {
        JSONObject jsonObject = new JSONObject();
        try
        {
            JSONObject paramObjects = new JSONObject();

            // 分辨率
            if(mResolution != null)
            {
                paramObjects.put("resolution", mResolution.getType());
            }

            // 录像比例
            if(mAspectRatio != null)
            {
                paramObjects.put("aspectRatio", mAspectRatio.getType());
            }

            // 录像模式
            if(mEncodeMode != null)
            {
                paramObjects.put("encodeMode", mEncodeMode.getType());
            }

            // 录像质量
            if(mVideoQuality != null)
            {
                paramObjects.put("videoQuality", mVideoQuality.getType());
            }

            // 配置是否矫正畸变
            paramObjects.put("distortionCalibration",
                    isDistortionCalibration ? "1" : Integer.valueOf(0));

            // 视频格式
            if(mVideoFormat != null)
            {
                paramObjects.put("videoFormat", mVideoFormat.getType());
            }

            // 封装格式
            if(mPackageFormat != null)
            {
                paramObjects.put("packageFormat", mPackageFormat.getType());
            }

            // 是否支持双向超宽动态
            paramObjects.put("WDR", isSupportWDR ? "1" : Integer.valueOf(0));

            // 是否联动录像
            paramObjects.put("linkageRec", isLinkageRec ? "1" : Integer.valueOf(0));

            // SUB录像
            paramObjects.put("subRec", isBSubRec ? "1" : Integer.valueOf(0));

            // The outer object starts empty and only receives content through addParamObject, so
            // the returned string depends entirely on this call.
            addParamObject(jsonObject, paramObjects);

            return jsonObject.toString();
        }
        catch (JSONException e)
        {
            // A JSONException is logged under the library tag and the method falls through to
            // return an empty string, so callers get "" rather than an exception or a partial
            // payload.
            CalverelLog.errorLog(CalverelApi.TAG, e.getMessage());
        }
        return "";
    }

}
