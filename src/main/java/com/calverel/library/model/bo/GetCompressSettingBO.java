/*
 * Maps a device's compression setting between JSON and typed enum values. resolve reads each
 * numeric code and converts it through the matching ImageCapability enum's getValue, and
 * toJSONString turns the enums back into codes with getType. The enum fields are the state both
 * directions share, while frame rate is kept as a plain int. Enum fields that end up null are left
 * out of the output.
 */
package com.calverel.library.model.bo;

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
import com.calverel.library.util.CalverelLog;

import org.json.JSONException;
import org.json.JSONObject;

public class GetCompressSettingBO extends BaseBO {

    /**
     * Each enum field stays null until resolve runs and holds whatever getValue returns for the
     * code; toJSONString skips null ones.
     */
    private ResolutionType mResolution;
    private AspectRatioType mAspectRatio;
    private EncodeModeType mEncodeMode;
    private PackageFormatType mPackageFormat;
    private BitRateType mBitRate;
    private int mFrameRate;
    private AudioEncodeModeType mAudioEncodeMode;
    private AudioBitRateType mAudioBitRate;
    private AudioSamplingRateType mAudioSamplingRate;
    private VideoQualityType mVideoQuality;

    public ResolutionType getResolution() {
        return mResolution;
    }

    public AspectRatioType getAspectRatio() {
        return mAspectRatio;
    }

    public EncodeModeType getEncodeMode() {
        return mEncodeMode;
    }

    public PackageFormatType getPackageFormat() {
        return mPackageFormat;
    }

    public BitRateType getBitRate() {
        return mBitRate;
    }

    public int getFrameRate() {
        return mFrameRate;
    }

    public AudioEncodeModeType getAudioEncodeMode() {
        return mAudioEncodeMode;
    }

    public AudioBitRateType getAudioBitRate() {
        return mAudioBitRate;
    }

    public AudioSamplingRateType getAudioSamplingRate() {
        return mAudioSamplingRate;
    }

    public VideoQualityType getVideoQuality() {
        return mVideoQuality;
    }

    @Override
    public void resolve(JSONObject paramsDataJSON) {

        JSONObject paramJSON = resolveParamObject(paramsDataJSON);
        if (paramJSON == null) {
            return;
        }

        // A missing key is passed to getValue as -1 rather than as 0.
        this.mResolution = ResolutionType.getValue(paramJSON.optInt("resolution", -1));
        this.mAspectRatio = AspectRatioType.getValue(paramJSON.optInt("aspectRatio", -1));
        this.mEncodeMode = EncodeModeType.getValue(paramJSON.optInt("encodeMode", -1));
        this.mPackageFormat = PackageFormatType.getValue(paramJSON.optInt("packageFormat", -1));
        // Bit rate is read as a double and mapped by a double-based getValue, so a fractional
        // value is not truncated the way optInt would truncate it.
        this.mBitRate = BitRateType.getValue(paramJSON.optDouble("bitRate", -1));
        // Frame rate has no enum and defaults to 0 when missing.
        this.mFrameRate = paramJSON.optInt("frameRate");
        this.mAudioEncodeMode = AudioEncodeModeType.getValue(paramJSON.optInt("audioEncodeMode", -1));
        this.mAudioBitRate = AudioBitRateType.getValue(paramJSON.optInt("audioBitRate", -1));
        this.mAudioSamplingRate = AudioSamplingRateType.getValue(paramJSON.optInt("audioSamplingRate", -1));
        this.mVideoQuality = VideoQualityType.getValue(paramJSON.optInt("videoQuality", -1));
    }

    @Override
    public String toJSONString() {
        JSONObject paramJSON = new JSONObject();
        String jsonString = "";
        try {
            JSONObject paramValueJSON = new JSONObject();
            // Only non-null enums are written, so an option with no enum constant is left out
            // instead of being sent as a default.
            if (mResolution != null) {
                paramValueJSON.put("resolution", mResolution.getType());
            }
            if (mAspectRatio != null) {
                paramValueJSON.put("aspectRatio", mAspectRatio.getType());
            }
            if (mEncodeMode != null) {
                paramValueJSON.put("encodeMode", mEncodeMode.getType());
            }
            if (mPackageFormat != null) {
                paramValueJSON.put("packageFormat", mPackageFormat.getType());
            }
            if (mBitRate != null) {
                paramValueJSON.put("bitRate", mBitRate.getType());
            }
            // Frame rate is always written, as 0 when unset.
            paramValueJSON.put("frameRate", mFrameRate);
            if (mAudioEncodeMode != null) {
                paramValueJSON.put("audioEncodeMode", mAudioEncodeMode.getType());
            }
            if (mAudioBitRate != null) {
                paramValueJSON.put("audioBitRate", mAudioBitRate.getType());
            }
            if (mAudioSamplingRate != null) {
                paramValueJSON.put("audioSamplingRate", mAudioSamplingRate.getType());
            }
            if (mVideoQuality != null) {
                paramValueJSON.put("videoQuality", mVideoQuality.getType());
            }

            addParamObject(paramJSON, paramValueJSON);
            jsonString = paramJSON.toString();
        } catch (JSONException e) {
            CalverelLog.errorLog(CalverelApi.TAG, e.getMessage());
        }
        return jsonString;
    }

}
