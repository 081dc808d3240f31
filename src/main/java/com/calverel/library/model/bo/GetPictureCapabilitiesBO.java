/*
 * Parses a device reply that lists picture capabilities and keeps the result in read-only fields.
 * resolve gets the parameter object through the inherited resolveParamObject and reads three kinds
 * of entry. Plain flags are set from whether a key is present. Ranged settings have a nested
 * object that sets a has-flag plus min and max. Integer-code arrays are turned into strings by
 * each enum's getDescriptionByType. resolve is the only method in this class that writes the
 * fields, so until it runs the getters return false, 0 or null.
 */
package com.calverel.library.model.bo;

import com.calverel.library.enums.ImageCapability.OSDTimeFormatType;
import com.calverel.library.enums.ImageCapability.PicQualityType;
import com.calverel.library.enums.ImageCapability.PicSizeType;
import com.calverel.library.enums.ImageCapability.PlaybackProtocolType;
import com.calverel.library.enums.ImageCapability.PreviewProtocolType;
import com.calverel.library.enums.ImageCapability.VideoFormatType;
import com.calverel.library.enums.ImageCapability.VideoStreamType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <p>Title:GetPictureCapabilitiesBO</p>
 * <p>Description:获取图像能力级集</p>
*/
public class GetPictureCapabilitiesBO extends BaseBO implements Serializable {
    
    /** OSD名称位数 **/
    private int mOSDNameNum;
    
    /** OSD名称长度 **/
    private int mOSDNameMaxLen;
    
    /** OSD时间格式 **/
    private List<String> mOSDTimeFormatList;
    
    /** OSD叠加GPS **/
    private boolean hasOSDGps;
    
    /** OSD叠加速度 **/
    private boolean hasOSDSpeed;
    
    /** 亮度 **/
    private boolean hasBrightness;
    
    /** 亮度最小值 **/
    private int mBrightnessMin;
    
    /** 亮度最大值 **/
    private int mBrightnessMax;
    
    
    /** 对比度 **/
    private boolean hasContrast;
    
    /** 对比度最小值 **/
    private int mContrastMin;
    
    /** 对比度最大值 **/
    private int mContrastMax;
    
    
    /** 饱和度 **/
    private boolean hasSaturation;
    
    /** 饱和度最小值 **/
    private int mSaturationMin;
    
    /** 饱和度最大值 **/
    private int mSaturationMax;
    
    /** 色度 **/
    private boolean hasHue;
    
    /** 色度最小值 **/
    private int mHueMin;
    
    /** 色度最大值 **/
    private int mHueMax;
    
    /** 畸变校准 **/
    private boolean hasDistortionCalibration;
    
    /** 编码格式 **/
    private List<String> mVideoFormatList;
    
    /** 图片尺寸 **/
    private List<String> mPicSizeList;
    
    /** 图片质量 **/
    private List<String> mPicQualityList;
    
    /** 码流类型 **/
    private List<String> mStreamTypeList;
    
    /** 录像码流类型 **/
    private List<String> mRecordStreamTypeList;
    
    /** 宽动态 **/
    private boolean hasWDR;
    
    /** 联动录像 **/
    private boolean hasLinkageRec;
    
    /** 水平消失线来角 **/
    private boolean hasHorizonVanishLine;
    
    /** 水平消失线来角最小值 **/
    private int mHorizonVanishLineMin;
    
    /** 水平消失线来角最大值 **/
    private int mHorizonVanishLineMax;
    
    /** 垂直消失线来角 **/
    private boolean hasVerticalVanishLine;
    
    /** 垂直消失线来角最小值 **/
    private int mVerticalVanishLineMin;
    
    /** 垂直消失线来角最大值 **/
    private int mVerticalVanishLineMax;
    
    /** 预览协议类型 **/
    private List<String> mPreviewProtocolTypeList;
    
    /** 回放协议类型 **/
    private List<String> mPlaybackProtocolTypeList;
    
    /** 水平翻转 **/
    private boolean hasHorizontalFlip;
    
    /** 垂直翻转 **/
    private boolean hasVerticalFlip;

    /**
     * 获取OSD名称位数
     * @return int,OSD名称位数
     */
    public int getOSDNameNum() {
        // Filled from the num key of the OSDName object. It stays 0 when that object or key is
        // missing, because optInt defaults to 0.
        return mOSDNameNum;
    }

    /**
     * 获取OSD名称最大长度
     * @return int,OSD名称最大长度
     */
    public int getOSDNameMaxLen() {
        // Read from the same OSDName object as the count. It is 0 when absent, so a 0 here looks
        // the same as a missing entry.
        return mOSDNameMaxLen;
    }

    /**
     * 获取OSD时间格式类型集合
     * @return List,OSD时间格式类型集合
     */
    public List<String> getOSDTimeFormatList() {
        // Returns the field itself, so changes a caller makes show up in later calls. It is null
        // when the reply had no OSDtimeFormat array and an empty list when the array was empty.
        return mOSDTimeFormatList;
    }

    /**
     * 是否支持OSD叠加GPS
     * @return true 支持/false 不支持
     */
    public boolean hasOSDGps() {
        // Set by has(), so it is true whenever the OSDGps key exists, whatever its value, even 0
        // or false.
        return hasOSDGps;
    }

    /**
     * 是否支持OSD叠加速度
     * @return true 支持/false 不支持
     */
    public boolean hasOSDSpeed() {
        return hasOSDSpeed;
    }

    /**
     * 是否支持亮度
     * @return true 支持/false 不支持
     */
    public boolean hasBrightness() {
        // Becomes true only when brightness holds a JSON object. A plain number under that key is
        // not an object for optJSONObject, so the flag stays as it was.
        return hasBrightness;
    }

    /**
     * 获取亮度最小值
     * @return int,亮度最小值
     */
    public int getBrightnessMin() {
        // Meaningful only when hasBrightness is true. Otherwise it holds 0, which is also what a
        // present object without a min key gives.
        return mBrightnessMin;
    }

    /**
     * 获取亮度最大值
     * @return int,亮度最大值
     */
    public int getBrightnessMax() {
        return mBrightnessMax;
    }

    /**
     * 是否支持对比度
     * @return true 支持/false 不支持
     */
    public boolean hasContrast() {
        // Comes from the object under the key "sontrast", the same key GetPictureSettingBO reads
        // and writes for the contrast value.
        return hasContrast;
    }

    /**
     * 获取对比度最小值
     * @return int,对比度最小值
     */
    public int getContrastMin() {
        return mContrastMin;
    }

    /**
     * 获取对比度最大值
     * @return int,对比度最大值
     */
    public int getContrastMax() {
        return mContrastMax;
    }
    
    /**
     * 是否支持饱和度
     * @return true 支持/false 不支持
     */
    public boolean hasSaturation() {
        return hasSaturation;
    }

    /**
     * 获取饱和度最小值
     * @return int,饱和度最小值
     */
    public int getSaturationMin() {
        return mSaturationMin;
    }

    /**
     * 获取饱和度最大值
     * @return int,饱和度最大值
     */
    public int getSaturationMax() {
        return mSaturationMax;
    }

    /**
     * 是否支持色度
     * @return true 支持/false 不支持
     */
    public boolean hasHue() {
        return hasHue;
    }

    /**
     * 获取色度最小值
     * @return int,色度最小值
     */
    public int getHueMin() {
        return mHueMin;
    }

    /**
     * 获取色度最大值
     * @return int,色度最大值
     */
    public int getHueMax() {
        return mHueMax;
    }

    /**
     * 是否支持畸变校准
     * @return true 支持/false 不支持
     */
    public boolean hasDistortionCalibration() {
        // A presence flag like OSDGps: any value under distortionCalibration, including 0, makes
        // it true.
        return hasDistortionCalibration;
    }

    /**
     * 获取编码格式描述集合
     * @return List,编码格式描述集合
     */
    public List<String> getVideoFormatList() {
        // Each entry is the description VideoFormatType gives for one code, kept in the array's
        // order. Duplicate codes produce duplicate entries, since nothing filters them.
        return mVideoFormatList;
    }

    /**
     * 获取图片尺寸描述集合
     * @return List,图片尺寸描述集合
     */
    public List<String> getPicSizeList() {
        // Null when the capture object or its picSize array is missing. The two capture lists are
        // built independently, so this one can be null while the quality list is filled.
        return mPicSizeList;
    }

    /**
     * 获取图片质量描述集合
     * @return List,图片质量描述集合
     */
    public List<String> getPicQualityList() {
        return mPicQualityList;
    }

    /**
     * 获取码流类型描述集合
     * @return List,码流类型描述集合
     */
    public List<String> getStreamTypeList() {
        // Decoded with VideoStreamType, the same mapping used for the recording list, so entries
        // in both lists are comparable strings.
        return mStreamTypeList;
    }
    
    /**
     * 获取录像码流类型描述集合
     * @return List,录像码流类型描述集合
     */
    public List<String> getRecordStreamTypeList() {
        return mRecordStreamTypeList;
    }
    
    /**
     * 是否支持宽动态
     * @return true 支持/false 不支持
     */
    public boolean hasWDR() {
        return hasWDR;
    }

    /**
     * 是否支持联动录像
     * @return true 支持/false 不支持
     */
    public boolean hasLinkageRec() {
        return hasLinkageRec;
    }

    /**
     * 是否支持水平消失线来角
     * @return true 支持/false 不支持
     */
    public boolean hasHorizonVanishLine() {
        return hasHorizonVanishLine;
    }

    /**
     * 获取水平消失线来角最小值
     * @return int,水平消失线来角最小值
     */
    public int getHorizonVanishLineMin() {
        // Valid only alongside hasHorizonVanishLine. Min and max come from the horizonVanishLine
        // object and default to 0 when either key is missing.
        return mHorizonVanishLineMin;
    }
    
    /**
     * 获取水平消失线来角最大值
     * @return int,水平消失线来角最大值
     */
    public int getHorizonVanishLineMax() {
        return mHorizonVanishLineMax;
    }

    /**
     * 是否支持垂直消失线来角
     * @return true 支持/false 不支持
     */
    public boolean hasVerticalVanishLine() {
        return hasVerticalVanishLine;
    }
    
    /**
     * 获取垂直消失线来角最小值
     * @return int,垂直消失线来角最小值
     */
    public int getVerticalVanishLineMin() {
        return mVerticalVanishLineMin;
    }
    
    /**
     * 获取垂直消失线来角最大值
     * @return int,垂直消失线来角最大值
     */
    public int getVerticalVanishLineMax() {
        return mVerticalVanishLineMax;
    }

    /**
     * 获取预览时使用的协议/流类型描述集合
     * @return List,预览时使用的协议/流类型描述集合
     */
    public List<String> getPreviewProtocolTypeList() {
        // Built from the reply key previewProtocol through PreviewProtocolType; the playback list
        // uses its own key and enum.
        return mPreviewProtocolTypeList;
    }

    /**
     * 获取回放时使用的协议描述集合
     * @return List,回放时使用的协议描述集合
     */
    public List<String> getPlaybackProtocolTypeList() {
        return mPlaybackProtocolTypeList;
    }

    /**
     * 是否支持水平翻转
     * @return true 支持/false 不支持
     */
    public boolean hasHorizontalFlip() {
        // Presence flag: true when the horizontalFlip key exists at all.
        return hasHorizontalFlip;
    }

    /**
     * 是否支持垂直翻转
     * @return true 支持/false 不支持
     */
    public boolean hasVerticalFlip() {
        return hasVerticalFlip;
    }

    /**
     * Flags read with has() are reassigned on every call. Range flags, counts and lists are
     * written only when their entry exists, so on a reused instance they keep earlier values.
     * Example: {"brightness":{"min":0,"max":100}} gives hasBrightness true with range 0 to 100,
     * and a later reply without brightness leaves those three fields unchanged.
     */
    @Override
    public void resolve(JSONObject resultObject) {
        // 解析paramObject
        JSONObject paramObject = resolveParamObject(resultObject);
        // When no parameter object is obtained, the method returns without touching any field.
        if (paramObject != null) {
            // OSD名称
            JSONObject OSDNameObj = paramObject.optJSONObject("OSDName");
            // optJSONObject returns null both for a missing key and for a non-object value, and
            // either case leaves both OSD name values as they were.
            if (OSDNameObj != null) {
                // 位数
                mOSDNameNum = OSDNameObj.optInt("num");
                // 长度
                mOSDNameMaxLen = OSDNameObj.optInt("maxLen");
            }
            
            // OSD时间格式
            JSONArray OSDtimeFormatArr = paramObject.optJSONArray("OSDtimeFormat");
            // A new list replaces any earlier one, and an empty JSON array gives an empty list
            // rather than null.
            if (OSDtimeFormatArr != null) {
                mOSDTimeFormatList = new ArrayList<String>();
                // Each element goes through optInt: a numeric string such as "2" becomes 2 and a
                // non-numeric element becomes 0 before the description lookup.
                for (int i = 0; i < OSDtimeFormatArr.length(); i ++) {
                    // 根据类型获取对应描述
                    String OSDtimeFormat = OSDTimeFormatType.getDescriptionByType(OSDtimeFormatArr.optInt(i));
                    // 添加OSD时间格式描述到集合中
                    mOSDTimeFormatList.add(OSDtimeFormat);
                }
            }
            
            // OSD叠加GPS
            hasOSDGps = paramObject.has("OSDGps");
            // OSD叠加速度
            hasOSDSpeed = paramObject.has("OSDSpeed");
            
            // 亮度
            JSONObject brightnessObj = paramObject.optJSONObject("brightness");
            // Having the object is what marks support. With {"brightness":{}} the result is
            // supported, with min and max both 0.
            if (brightnessObj != null) {
                hasBrightness = true;
                mBrightnessMin = brightnessObj.optInt("min");
                mBrightnessMax = brightnessObj.optInt("max");
            }
            
            // 对比度
            JSONObject contrastObj = paramObject.optJSONObject("sontrast");
            // Same pattern as brightness. The key spelled "sontrast" has to match what the device
            // sends for this branch to run.
            if (contrastObj != null) {
                hasContrast = true;
                mContrastMin = contrastObj.optInt("min");
                mContrastMax = contrastObj.optInt("max");
            }
            
            // 饱和度
            JSONObject saturationObj = paramObject.optJSONObject("saturation");
            // Saturation follows the brightness rule: present object means supported, missing min
            // or max gives 0.
            if (saturationObj != null) {
                hasSaturation = true;
                mSaturationMin = saturationObj.optInt("min");
                mSaturationMax = saturationObj.optInt("max");
            }
            
            // 色度
            JSONObject hueObj = paramObject.optJSONObject("hue");
            // Hue uses the same object-presence rule and 0 defaults.
            if (hueObj != null) {
                hasHue = true;
                mHueMin = hueObj.optInt("min");
                mHueMax = hueObj.optInt("max");
            }
            
            // 畸变校准
            hasDistortionCalibration = paramObject.has("distortionCalibration");
            
            // 编码格式
            JSONArray videoFormatArr = paramObject.optJSONArray("videoFormat");
            // Array codes are mapped one by one, so the list length always equals the array
            // length.
            if (videoFormatArr != null) {
                mVideoFormatList = new ArrayList<String>();
                for (int i = 0; i < videoFormatArr.length(); i ++) {
                    // 根据类型获取对应描述
                    String videoFormat = VideoFormatType.getDescriptionByType(videoFormatArr.optInt(i));
                    // 添加编码格式描述到集合中
                    mVideoFormatList.add(videoFormat);
                }
            }
            
            // 抓图
            JSONObject captureObj = paramObject.optJSONObject("capture");
            // Picture size and quality sit inside capture. Without that object neither list is
            // touched.
            if (captureObj != null) {
                // 图片尺寸
                JSONArray picSizeArr = captureObj.optJSONArray("picSize");
                // A missing picSize array leaves this list as it was, even when capture is
                // present.
                if (picSizeArr != null) {
                    mPicSizeList = new ArrayList<String>();
                    for (int i = 0; i < picSizeArr.length(); i ++) {
                        // 根据类型获取对应描述
                        String picSize = PicSizeType.getDescriptionByType(picSizeArr.optInt(i));
                        // 添加图片尺寸描述到集合中
                        mPicSizeList.add(picSize);
                    }
                }
                
                // 图片质量
                JSONArray picQualityArr = captureObj.optJSONArray("picQuality");
                // Built independently of picSize, with PicQualityType doing the lookup.
                if (picQualityArr != null) {
                    mPicQualityList = new ArrayList<String>();
                    for (int i = 0; i < picQualityArr.length(); i ++) {
                        // 根据类型获取对应描述
                        String picQuality = PicQualityType.getDescriptionByType(picQualityArr.optInt(i));
                        // 添加图片质量描述到集合中
                        mPicQualityList.add(picQuality);
                    }
                }
            }
            
            // 码流类型
            JSONArray streamTypeArr = paramObject.optJSONArray("streamType");
            // Live stream types. The codes go through VideoStreamType, the same mapping used for
            // recordStreamType below.
            if (streamTypeArr != null) {
                mStreamTypeList = new ArrayList<String>();
                for (int i = 0; i < streamTypeArr.length(); i ++) {
                    // 根据类型获取对应描述
                    String streamType = VideoStreamType.getDescriptionByType(streamTypeArr.optInt(i));
                    // 添加码流类型描述到集合中
                    mStreamTypeList.add(streamType);
                }
            }
            
            // 录像码流类型
            JSONArray recordStreamTypeArr = paramObject.optJSONArray("recordStreamType");
            // Read from a separate array, so the recording list can differ from the live stream
            // list in both length and content.
            if (recordStreamTypeArr != null) {
                mRecordStreamTypeList = new ArrayList<String>();
                for (int i = 0; i < recordStreamTypeArr.length(); i ++) {
                    // 根据类型获取对应描述
                    String recordStreamType = VideoStreamType.getDescriptionByType(recordStreamTypeArr.optInt(i));
                    // 添加录像码流类型描述到集合中
                    mRecordStreamTypeList.add(recordStreamType);
                }
            }
            
            // 宽动态
            hasWDR = paramObject.has("WDR");
            // 联动录像
            hasLinkageRec = paramObject.has("linkageRec");
            
            // 水平消失线来角
            JSONObject horizonVanishLineObj = paramObject.optJSONObject("horizonVanishLine");
            // Same presence-sets-flag rule as brightness. Min and max each default to 0 when
            // missing.
            if (horizonVanishLineObj != null) {
                hasHorizonVanishLine = true;
                mHorizonVanishLineMin = horizonVanishLineObj.optInt("min");
                mHorizonVanishLineMax = horizonVanishLineObj.optInt("max");
            }
            
            // 垂直消失线来角
            JSONObject verticalVanishLineObj = paramObject.optJSONObject("verticalVanishLine");
            // Vertical vanish-line range, handled exactly like the horizontal one.
            if (verticalVanishLineObj != null) {
                hasVerticalVanishLine = true;
                mVerticalVanishLineMin = verticalVanishLineObj.optInt("min");
                mVerticalVanishLineMax = verticalVanishLineObj.optInt("max");
            }
            
            // 预览协议
            JSONArray previewProtocolTypeArr = paramObject.optJSONArray("previewProtocol");
            // The codes are decoded through PreviewProtocolType in array order.
            if (previewProtocolTypeArr != null) {
                mPreviewProtocolTypeList = new ArrayList<String>();
                for (int i = 0; i < previewProtocolTypeArr.length(); i ++) {
                    // 根据类型获取对应描述
                    String previewProtocolType = PreviewProtocolType.getDescriptionByType(previewProtocolTypeArr.optInt(i));
                    // 添加预览协议/流类型描述到集合中
                    mPreviewProtocolTypeList.add(previewProtocolType);
                }
            }
            
            // 回放协议
            JSONArray playbackProtocolTypeArr = paramObject.optJSONArray("playbackProtocol");
            // Playback codes use PlaybackProtocolType. An empty array gives an empty list.
            if (playbackProtocolTypeArr != null) {
                mPlaybackProtocolTypeList = new ArrayList<String>();
                for (int i = 0; i < playbackProtocolTypeArr.length(); i ++) {
                    // 根据类型获取对应描述
                    String playbackProtocolType = PlaybackProtocolType.getDescriptionByType(playbackProtocolTypeArr.optInt(i));
                    // 添加回放协议描述到集合中
                    mPlaybackProtocolTypeList.add(playbackProtocolType);
                }
            }
            
            // 水平翻转
            hasHorizontalFlip = paramObject.has("horizontalFlip");
            // 垂直翻转
            hasVerticalFlip = paramObject.has("verticalFlip");
        }
    }

}
