/*
 * Reads a camera's image capabilities from a JSON reply into lists of readable descriptions, plus
 * presence flags and ranges. Each numeric code array, such as resolution or encode mode, is mapped
 * element by element through its enum type's getDescriptionByType. Picture size and quality come
 * from a nested capture object, and several features are recorded only by whether their key
 * exists. The getters return the stored lists themselves, so callers see the same list objects
 * resolve filled.
 */
package com.calverel.library.model.bo;

import com.calverel.library.enums.ImageCapability.AspectRatioType;
import com.calverel.library.enums.ImageCapability.EncodeModeType;
import com.calverel.library.enums.ImageCapability.OSDTimeFormatType;
import com.calverel.library.enums.ImageCapability.PackageFormatType;
import com.calverel.library.enums.ImageCapability.PicQualityType;
import com.calverel.library.enums.ImageCapability.PicSizeType;
import com.calverel.library.enums.ImageCapability.ResolutionType;
import com.calverel.library.enums.ImageCapability.VideoFormatType;
import com.calverel.library.enums.ImageCapability.VideoQualityType;
import com.calverel.library.enums.ImageCapability.VideoStreamType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements Serializable; every field it declares is a boolean, an int or a List<String>, and the
 * lists resolve assigns are ArrayList instances.
 */
public class GetImageCapabilitiesBO extends BaseBO implements Serializable{

    /**
     * Fixed serialization id, so serialized forms stay compatible as long as it is unchanged.
     */
    private static final long serialVersionUID = -6355913608704722568L;

    /**
     * Each list stays null unless its array key is present in the reply; an empty JSON array gives
     * an empty list, not null.
     */
    private List<String> mResolutionList;
    private List<String> mAspectRatioList;
    private List<String> mEncodeModeList;
    private List<String> mVideoQualityList;
    private boolean hasDistortionCalibration;
    private List<String> mVideoFormatList;
    private List<String> mPackageFormatList;
    private List<String> mPicSizeList;
    private List<String> mPicQualityList;
    private List<String> mStreamTypeList;
    /**
     * Zero when the OSDName object is absent or lacks num or maxLen.
     */
    private int mOSDNameNum;
    private int mOSDNameMaxLen;
    private List<String> mOSDTimeFormatList;
    private boolean hasWDR;
    private boolean hasLinkageRec;
    /**
     * Each vanish-line flag is set only when its key holds a JSON object, and the matching min and
     * max default to 0 when missing inside it.
     */
    private boolean hasHorizonVanishLine;
    private int mHorizonVanishLineMin;
    private int mHorizonVanishLineMax;
    private boolean hasVerticalVanishLine;
    private int mVerticalVanishLineMin;
    private int mVerticalVanishLineMax;

    public List<String> getResolutionList() {
        return mResolutionList;
    }

    public List<String> getAspectRatioList() {
        return mAspectRatioList;
    }

    public List<String> getEncodeModeList() {
        return mEncodeModeList;
    }

    public List<String> getVideoQualityList() {
        return mVideoQualityList;
    }

    public boolean hasDistortionCalibration() {
        return hasDistortionCalibration;
    }

    public List<String> getVideoFormatList() {
        return mVideoFormatList;
    }

    public List<String> getPackageFormatList() {
        return mPackageFormatList;
    }

    public List<String> getPicSizeList() {
        return mPicSizeList;
    }

    public List<String> getPicQualityList() {
        return mPicQualityList;
    }

    public List<String> getStreamTypeList() {
        return mStreamTypeList;
    }

    public int getOSDNameNum() {
        return mOSDNameNum;
    }

    public int getOSDNameMaxLen() {
        return mOSDNameMaxLen;
    }

    public List<String> getOSDTimeFormatList() {
        return mOSDTimeFormatList;
    }

    public boolean hasWDR() {
        return hasWDR;
    }

    public boolean hasLinkageRec() {
        return hasLinkageRec;
    }

    public boolean hasHorizonVanishLine() {
        return hasHorizonVanishLine;
    }

    public int getHorizonVanishLineMin() {
        return mHorizonVanishLineMin;
    }

    public int getHorizonVanishLineMax() {
        return mHorizonVanishLineMax;
    }

    public boolean hasVerticalVanishLine() {
        return hasVerticalVanishLine;
    }

    public int getVerticalVanishLineMin() {
        return mVerticalVanishLineMin;
    }

    public int getVerticalVanishLineMax() {
        return mVerticalVanishLineMax;
    }

    @Override
    public void resolve(JSONObject json) {
        // Nothing is cleared first, so lists, OSD values and vanish-line fields keep earlier
        // values when their key is missing or this object is null; only the three has() flags are
        // recomputed on every call with a parameter object.
        JSONObject resolveParamObject = resolveParamObject(json);
        if (resolveParamObject != null) {
            //分辨率
            JSONArray resolution = resolveParamObject.optJSONArray("resolution");
            // A key holding something other than an array also gives null from optJSONArray and
            // leaves the list as it was.
            if(resolution != null) {
                // A new list is made on each call, so resolving twice replaces the list rather
                // than appending to it.
                mResolutionList = new ArrayList<String>();
                for (int i = 0; i < resolution.length(); i++) {
                    // optInt returns 0 for an element that is not a number, so that element is
                    // described as whatever code 0 maps to; each array element adds one entry, so
                    // order and duplicates are kept.
                    mResolutionList.add(ResolutionType.getDescriptionByType(resolution.optInt(i)));
                }
            }

            //宽高比
            JSONArray AspectRatio = resolveParamObject.optJSONArray("aspectRatio");
            if(AspectRatio != null) {
                mAspectRatioList = new ArrayList<String>();
                for (int i = 0; i < AspectRatio.length(); i++) {
                    mAspectRatioList.add(AspectRatioType.getDescriptionByType(AspectRatio.optInt(i)));
                }
            }

            //视频编码
            JSONArray encodeMode = resolveParamObject.optJSONArray("encodeMode");
            if(encodeMode != null) {
                mEncodeModeList = new ArrayList<String>();
                for (int i = 0; i < encodeMode.length(); i++) {
                    mEncodeModeList.add(EncodeModeType.getDescriptionByType(encodeMode.optInt(i)));
                }
            }

            //视频质量
            JSONArray videoQuality = resolveParamObject.optJSONArray("videoQuality");
            if(videoQuality != null) {
                mVideoQualityList = new ArrayList<String>();
                for (int i = 0; i < videoQuality.length(); i++) {
                    mVideoQualityList.add(VideoQualityType.getDescriptionByType(videoQuality.optInt(i)));
                }
            }
            //畸变校正
            hasDistortionCalibration = resolveParamObject.has("distortionCalibration");

            //视频格式
            JSONArray videoFormat = resolveParamObject.optJSONArray("videoFormat");
            if(videoFormat != null) {
                mVideoFormatList = new ArrayList<String>();
                for (int i = 0; i < videoFormat.length(); i++) {
                    mVideoFormatList.add(VideoFormatType.getDescriptionByType(videoFormat.optInt(i)));
                }
            }

            //打包格式
            JSONArray packageFormat = resolveParamObject.optJSONArray("packageFormat");
            if(packageFormat != null) {
                mPackageFormatList = new ArrayList<String>();
                for (int i = 0; i < packageFormat.length(); i++) {
                    mPackageFormatList.add(PackageFormatType.getDescriptionByType(packageFormat.optInt(i)));
                }
            }

            // Picture size and quality are read only from inside capture; the same keys at the top
            // level are ignored.
            JSONObject capture = resolveParamObject.optJSONObject("capture");
            if(capture != null) {
                //图像分辨率
                JSONArray picSize = capture.optJSONArray("picSize");
                if(picSize != null) {
                    mPicSizeList = new ArrayList<String>();
                    for (int i = 0; i < picSize.length(); i++) {
                        mPicSizeList.add(PicSizeType.getDescriptionByType(picSize.optInt(i)));
                    }
                }

                //图像质量
                JSONArray picQuality = capture.optJSONArray("picQuality");
                if(picQuality != null) {
                    mPicQualityList = new ArrayList<String>();
                    for (int i = 0; i < picQuality.length(); i++) {
                        mPicQualityList.add(PicQualityType.getDescriptionByType(picQuality.optInt(i)));
                    }
                }
            }

            //流类型
            JSONArray streamType = resolveParamObject.optJSONArray("streamType");
            if(streamType != null) {
                mStreamTypeList = new ArrayList<String>();
                for (int i = 0; i < streamType.length(); i++) {
                    mStreamTypeList.add(VideoStreamType.getDescriptionByType(streamType.optInt(i)));
                }
            }

            // num and maxLen are read only from this nested object; if it is absent, the previous
            // values remain.
            JSONObject osdName = resolveParamObject.optJSONObject("OSDName");
            if(osdName != null) {
                mOSDNameNum = osdName.optInt("num");
                mOSDNameMaxLen = osdName.optInt("maxLen");
            }

            // The key is spelled OSDtimeFormat with a lower-case t, unlike OSDName.
            JSONArray OSDtimeFormat = resolveParamObject.optJSONArray("OSDtimeFormat");
            if(OSDtimeFormat != null) {
                mOSDTimeFormatList = new ArrayList<String>();
                for (int i = 0; i < OSDtimeFormat.length(); i++) {
                    mOSDTimeFormatList.add(OSDTimeFormatType.getDescriptionByType(OSDtimeFormat.optInt(i)));
                }
            }

            // Like distortionCalibration, both flags depend only on the key being present.
            hasWDR = resolveParamObject.has("WDR");
            hasLinkageRec = resolveParamObject.has("linkageRec");

            JSONObject horizonVanishLine = resolveParamObject.optJSONObject("horizonVanishLine");
            if(horizonVanishLine != null) {
                // The flag is never set back to false here, so once a reply carries this object it
                // stays true on later resolves of the same instance.
                hasHorizonVanishLine = true;
                mHorizonVanishLineMin = horizonVanishLine.optInt("min");
                mHorizonVanishLineMax = horizonVanishLine.optInt("max");
            }
            // Handled the same way as the horizontal line: an object value sets the flag and fills
            // min and max, and anything else leaves all three unchanged.
            JSONObject verticalVanishLine = resolveParamObject.optJSONObject("verticalVanishLine");
            if(verticalVanishLine != null) {
                hasVerticalVanishLine = true;
                mVerticalVanishLineMin = verticalVanishLine.optInt("min");
                mVerticalVanishLineMax = verticalVanishLine.optInt("max");
            }

        }

    }
}
