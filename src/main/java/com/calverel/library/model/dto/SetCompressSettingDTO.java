/*
 * Builds the msgId 189 encoding settings request for one channel and stream. Only the stream type
 * is required; every other setting is written only when set, so the request lists just the fields
 * the caller chose. Enum settings are sent as their getType codes and the frame rate as a raw
 * integer. All of them go into one param object wrapped by addParamObject.
 */
package com.calverel.library.model.dto;

import com.calverel.library.CalverelApi;
import com.calverel.library.enums.ImageCapability.AspectRatioType;
import com.calverel.library.enums.ImageCapability.AudioBitRateType;
import com.calverel.library.enums.ImageCapability.AudioEncodeModeType;
import com.calverel.library.enums.ImageCapability.AudioSamplingRateType;
import com.calverel.library.enums.ImageCapability.BitRateType;
import com.calverel.library.enums.ImageCapability.EncodeModeType;
import com.calverel.library.enums.ImageCapability.PackageFormatType;
import com.calverel.library.enums.ImageCapability.ResolutionType;
import com.calverel.library.enums.ImageCapability.VideoQualityType;
import com.calverel.library.enums.StreamType;
import com.calverel.library.util.CalverelLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description : 录像设置的请求DTO
 */
public class SetCompressSettingDTO extends BaseChannelDTO {

    private StreamType mStreamType;
    /**
     * Enum-typed settings like this one are nullable, and null is the signal to leave them out of
     * the request.
     */
    private ResolutionType mResolution;
    private AspectRatioType mAspectRatio;
    private EncodeModeType mEncodeMode;
    private PackageFormatType mPackageFormat;
    private BitRateType mBitRate;
    /**
     * -1 marks "not set", since an int cannot be null like the enum fields. Because of this
     * marker, a frame rate of -1 can never be sent, while 0 is sent.
     */
    private int mFrameRate = -1;
    private AudioEncodeModeType mAudioEncodeMode;
    private AudioBitRateType mAudioBitRate;
    private AudioSamplingRateType mAudioSamplingRate;
    private VideoQualityType mVideoQuality;

    public void setStreamType(StreamType streamType) {
        mStreamType = streamType;
    }

    public void setResolution(ResolutionType resolution) {
        mResolution = resolution;
    }

    public void setAspectRatio(AspectRatioType aspectRatio) {
        mAspectRatio = aspectRatio;
    }

    public void setEncodeMode(EncodeModeType encodeMode) {
        mEncodeMode = encodeMode;
    }

    public void setPackageFormat(PackageFormatType packageFormat) {
        mPackageFormat = packageFormat;
    }

    public void setBitRate(BitRateType bitRate) {
        mBitRate = bitRate;
    }

    /**
     * Passing -1 here clears a previously set frame rate, leaving it out of the next request.
     */
    public void setFrameRate(int frameRate) {
        mFrameRate = frameRate;
    }

    public void setAudioEncodeMode(AudioEncodeModeType audioEncodeMode) {
        mAudioEncodeMode = audioEncodeMode;
    }

    public void setAudioBitRate(AudioBitRateType audioBitRate) {
        mAudioBitRate = audioBitRate;
    }

    public void setAudioSamplingRate(AudioSamplingRateType audioSamplingRate) {
        mAudioSamplingRate = audioSamplingRate;
    }

    public void setVideoQuality(VideoQualityType videoQuality) {
        mVideoQuality = videoQuality;
    }

    @Override
    public String toJSONString() {
        JSONObject jsonObject = new JSONObject();
        String jsonString = "";
        try {
            jsonObject.put("msgId", 189);

            JSONObject paramObject = new JSONObject();
            paramObject.put("chanNo", mChanNo);
            // Stream type has no null check: setStreamType must run before toJSONString, or a
            // NullPointerException escapes the JSONException catch.
            paramObject.put("streamType", mStreamType.getType());
            // Each optional enum follows the same rule: null means the key is absent, otherwise
            // its getType value is written. For example, with only resolution and bit rate set,
            // the params hold chanNo, streamType, resolution and bitRate.
            if (mResolution != null) {
                paramObject.put("resolution", mResolution.getType());
            }
            if (mAspectRatio != null) {
                paramObject.put("aspectRatio", mAspectRatio.getType());
            }
            if (mEncodeMode != null) {
                paramObject.put("encodeMode", mEncodeMode.getType());
            }
            if (mPackageFormat != null) {
                paramObject.put("packageFormat", mPackageFormat.getType());
            }
            if (mBitRate != null) {
                paramObject.put("bitRate", mBitRate.getType());
            }
            // Example: setFrameRate(25) writes "frameRate": 25, while the default -1 skips the
            // key.
            if (mFrameRate != -1) {
                paramObject.put("frameRate", mFrameRate);
            }
            if (mAudioEncodeMode != null) {
                paramObject.put("audioEncodeMode", mAudioEncodeMode.getType());
            }
            if (mAudioBitRate != null) {
                paramObject.put("audioBitRate", mAudioBitRate.getType());
            }
            if (mAudioSamplingRate != null) {
                paramObject.put("audioSamplingRate", mAudioSamplingRate.getType());
            }
            if (mVideoQuality != null) {
                paramObject.put("videoQuality", mVideoQuality.getType());
            }
            addParamObject(jsonObject, paramObject);

            jsonString = jsonObject.toString();
        } catch (JSONException e) {
            CalverelLog.errorLog(CalverelApi.TAG, e.getMessage());
        }
        return jsonString;
    }

}
