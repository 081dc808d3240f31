/*
 * Describes which compression options a device supports. resolve reads one array per option from
 * the base class's parameter object and turns each numeric code into a display string through the
 * matching enum's getDescriptionByType. Frame rates are the exception and keep their raw string
 * form. Three feature flags record only whether their keys exist. The class is Serializable, so a
 * parsed instance can be passed along as a whole.
 */
package com.calverel.library.model.bo;

import com.calverel.library.enums.ImageCapability.AspectRatioType;
import com.calverel.library.enums.ImageCapability.AudioBitRateType;
import com.calverel.library.enums.ImageCapability.AudioEncodeModeType;
import com.calverel.library.enums.ImageCapability.AudioSamplingRateType;
import com.calverel.library.enums.ImageCapability.BitRateType;
import com.calverel.library.enums.ImageCapability.EncodeModeType;
import com.calverel.library.enums.ImageCapability.PackageFormatType;
import com.calverel.library.enums.ImageCapability.ResolutionType;
import com.calverel.library.enums.ImageCapability.VideoQualityType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetCompressionCapabilitiesBO extends BaseBO implements Serializable {

    /**
     * An explicit serialVersionUID keeps deserialization from failing on a computed-ID mismatch
     * after edits that do not change the serialized fields.
     */
    private static final long serialVersionUID = 5337736702618483932L;

    /**
     * Each list is null until resolve sees its key as an array; an empty JSON array gives an empty
     * list, so null means the device sent nothing for that option.
     */
    private List<String> mResolutionList;
    private List<String> mAspectRatioList;
    private List<String> mPackageFormatList;
    private List<String> mBitRateList;
    private List<String> mFrameRateList;
    private List<String> mEncodeModeList;
    private List<String> mAudioEncodeModeList;
    private List<String> mAudioBitRateList;
    private List<String> mAudioSamplingRateList;
    private List<String> mVideoQualityList;
    /**
     * These flags test key presence only, so "BSD": 0 or an empty object still counts as true.
     */
    private boolean hasBSD;
    private boolean hasADAS;
    private boolean hasDBA;

    public List<String> getResolutionList() {
        return mResolutionList;
    }

    public List<String> getAspectRatioList() {
        return mAspectRatioList;
    }

    public List<String> getPackageFormatList() {
        return mPackageFormatList;
    }

    public List<String> getBitRateList() {
        return mBitRateList;
    }

    public List<String> getFrameRateList() {
        return mFrameRateList;
    }

    public List<String> getEncodeModeList() {
        return mEncodeModeList;
    }

    public List<String> getAudioEncodeModeList() {
        return mAudioEncodeModeList;
    }


    public List<String> getAudioBitRateList() {
        return mAudioBitRateList;
    }

    public List<String> getAudioSamplingRateList() {
        return mAudioSamplingRateList;
    }

    public List<String> getVideoQualityList() {
        return mVideoQualityList;
    }

    public boolean hasBSD(){
        return hasBSD;
    }

    public boolean hasADAS(){
        return hasADAS;
    }

    public boolean isHasDBA() {
        return hasDBA;
    }

    @Override
    public void resolve(JSONObject paramsDataJSON) {

        // With no parameter object, all lists and flags keep their earlier values.
        JSONObject paramJSON = resolveParamObject(paramsDataJSON);
        if (paramJSON == null) {
            return;
        }

        JSONArray resolutionArray = paramJSON.optJSONArray("resolution");
        // A repeated resolve replaces a list only when its key is present; otherwise the previous
        // list remains.
        if (resolutionArray != null) {
            mResolutionList = new ArrayList<>();
            for (int i = 0; i < resolutionArray.length(); i++) {
                // Entries keep array order, and a non-numeric entry reads as 0 and is described as
                // code 0, so the list length always equals the array length.
                mResolutionList.add(ResolutionType.getDescriptionByType(resolutionArray.optInt(i)));
            }
        }

        JSONArray aspectRatioArray = paramJSON.optJSONArray("aspectRatio");
        if (aspectRatioArray != null) {
            mAspectRatioList = new ArrayList<>();
            for (int i = 0; i < aspectRatioArray.length(); i++) {
                mAspectRatioList.add(AspectRatioType.getDescriptionByType(aspectRatioArray.optInt(i)));
            }
        }

        JSONArray packageFormatArray = paramJSON.optJSONArray("packageFormat");
        if (packageFormatArray != null) {
            mPackageFormatList = new ArrayList<>();
            for (int i = 0; i < packageFormatArray.length(); i++) {
                mPackageFormatList.add(PackageFormatType.getDescriptionByType(packageFormatArray.optInt(i)));
            }
        }

        JSONArray bitRateArray = paramJSON.optJSONArray("bitRate");
        if (bitRateArray != null) {
            mBitRateList = new ArrayList<>();
            for (int i = 0; i < bitRateArray.length(); i++) {
                // Bit rate codes are read as doubles to match BitRateType, so 0.5 is not truncated
                // to 0; a non-numeric entry becomes NaN.
                mBitRateList.add(BitRateType.getDescriptionByType(bitRateArray.optDouble(i)));
            }
        }

        JSONArray frameRateArray = paramJSON.optJSONArray("frameRate");
        if (frameRateArray != null) {
            mFrameRateList = new ArrayList<>();
            for (int i = 0; i < frameRateArray.length(); i++) {
                // Frame rates are kept as text with no lookup, so 30 becomes "30".
                mFrameRateList.add(frameRateArray.optString(i));
            }
        }

        JSONArray encodeModeArray = paramJSON.optJSONArray("encodeMode");
        if (encodeModeArray != null) {
            mEncodeModeList = new ArrayList<>();
            for (int i = 0; i < encodeModeArray.length(); i++) {
                mEncodeModeList.add(EncodeModeType.getDescriptionByType(encodeModeArray.optInt(i)));
            }
        }

        JSONArray audioEncodeModeArray = paramJSON.optJSONArray("audioEncodeMode");
        if (audioEncodeModeArray != null) {
            mAudioEncodeModeList = new ArrayList<>();
            for (int i = 0; i < audioEncodeModeArray.length(); i++) {
                mAudioEncodeModeList.add(AudioEncodeModeType.getDescriptionByType(audioEncodeModeArray.optInt(i)));
            }
        }

        JSONArray audioBitRateArray = paramJSON.optJSONArray("audioBitRate");
        if (audioBitRateArray != null) {
            mAudioBitRateList = new ArrayList<>();
            for (int i = 0; i < audioBitRateArray.length(); i++) {
                mAudioBitRateList.add(AudioBitRateType.getDescriptionByType(audioBitRateArray.optInt(i)));
            }
        }

        JSONArray audioSamplingRateArray = paramJSON.optJSONArray("audioSamplingRate");
        if (audioSamplingRateArray != null) {
            mAudioSamplingRateList = new ArrayList<>();
            for (int i = 0; i < audioSamplingRateArray.length(); i++) {
                mAudioSamplingRateList.add(AudioSamplingRateType.getDescriptionByType(audioSamplingRateArray.optInt(i)));
            }
        }

        JSONArray videoQualityArray = paramJSON.optJSONArray("videoQuality");
        if (videoQualityArray != null) {
            mVideoQualityList = new ArrayList<>();
            for (int i = 0; i < videoQualityArray.length(); i++) {
                mVideoQualityList.add(VideoQualityType.getDescriptionByType(videoQualityArray.optInt(i)));
            }
        }

        // Presence alone sets each flag, unlike GetCapabilitiesBO, which needs the value 1.
        this.hasBSD = paramJSON.has("BSD");
        this.hasADAS = paramJSON.has("ADAS");
        this.hasDBA = paramJSON.has("DBA");


    }

}
