/*
 * Holds a device's current picture settings and converts them in both directions. resolve reads
 * the settings from a reply's parameter object, and toJSONString writes the same keys into a new
 * object that is wrapped by the inherited addParamObject. On/off settings arrive as integers where
 * only 1 means on, and they go out as the strings "1" and "0". Numeric settings pass through
 * unchanged, and enum settings travel as their getType codes.
 */
package com.calverel.library.model.bo;

import com.calverel.library.CalverelApi;
import com.calverel.library.enums.ImageCapability.OSDTimeFormatType;
import com.calverel.library.enums.ImageCapability.VideoFormatType;
import com.calverel.library.model.OSDNameModel;
import com.calverel.library.util.CalverelLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>Title:GetPictureSettingBO</p>
 * <p>Description:获取图像设置输出消息体</p>
*/
public class GetPictureSettingBO extends BaseBO {
    
    /** OSD名称(组合) **/
    private List<OSDNameModel> mOSDNameList;
    
    /** OSD时间格式 **/
    private OSDTimeFormatType mOSDTimeFormat;
    
    /** OSD叠加GPS **/
    private boolean isOSDGPS;
    
    /** OSD叠加速度 **/
    private boolean isOSDSpeed;
    
    /** 亮度 **/
    private int mBrightness;
    
    /** 对比度 **/
    private int mConstrast;
    
    /** 饱和度 **/
    private int mSaturation;
    
    /** 色度 **/
    private int mHue;
    
    /** 畸变校准 **/
    private boolean isDistortionCalibration;
    
    /** 编码格式 **/
    private VideoFormatType mVideoFormat;
    
    /** 宽动态 **/
    private boolean isSupportWDR;
    
    /** 联动录像 **/
    private boolean isLinkageRec;
    
    
    /**
     * 获取OSD名称(组合)
     * @return List<OSDNameModel>,OSD名称(组合)
     */
    public List<OSDNameModel> getOSDNameList() {
        // Returns the stored list itself. It is null before resolve or when the reply had no
        // OSDName array.
        return mOSDNameList;
    }

    /**
     * 获取OSD时间格式
     * @return OSDTimeFormatType,OSD时间格式
     */
    public OSDTimeFormatType getOSDTimeFormat() {
        // Comes from OSDTimeFormatType.getValue, which receives -1 when the reply lacks
        // OSDtimeFormat. toJSONString omits the key only when this field is null.
        return mOSDTimeFormat;
    }

    /**
     * 是否OSD叠加GPS
     * @return true 启用/false 不启用
     */
    public boolean isOSDGPS() {
        return isOSDGPS;
    }

    /**
     * 是否OSD叠加速度
     * @return true 启用/false 不启用
     */
    public boolean isOSDSpeed() {
        return isOSDSpeed;
    }
    
    /**
     * 获取亮度
     * @return int,亮度
     */
    public int getBrightness() {
        return mBrightness;
    }

    /**
     * 获取对比度
     * @return int,对比度
     */
    public int getConstrast() {
        // Read from and written to the key "sontrast", so a resolve followed by toJSONString keeps
        // that same key.
        return mConstrast;
    }

    /**
     * 获取饱和度
     * @return int,饱和度
     */
    public int getSaturation() {
        return mSaturation;
    }

    /**
     * 获取色度
     * @return int,色度
     */
    public int getHue() {
        return mHue;
    }

    /**
     * 是否畸变校准
     * @return true 启用/false 不启用
     */
    public boolean isDistortionCalibration() {
        return isDistortionCalibration;
    }

    /**
     * 获取编码格式
     * @return VideoFormatType,编码格式
     */
    public VideoFormatType getVideoFormat() {
        return mVideoFormat;
    }

    /**
     * 是否设置宽动态
     * @return true 启用/false 不启用
     */
    public boolean isSupportWDR() {
        return isSupportWDR;
    }

    /**
     * 是否设置联动录像
     * @return true 启用/false 不启用
     */
    public boolean isLinkageRec() {
        return isLinkageRec;
    }

    /**
     * Every scalar field is reassigned on each call. A missing on/off key gives false and a
     * missing number gives 0. Example: {"OSDGps":1,"WDR":2} gives isOSDGPS true and isSupportWDR
     * false, because only exactly 1 counts as on.
     */
    @Override
    public void resolve(JSONObject resultObject) {
        // 解析paramObject
        JSONObject paramObject = resolveParamObject(resultObject);
        // Without a parameter object, resolve returns and leaves all fields unchanged.
        if (paramObject != null) {
            // OSD名称(组合)
            JSONArray OSDNameArr = paramObject.optJSONArray("OSDName");
            // Without an OSDName array the earlier list is kept. With one, a new list sized to the
            // array replaces it.
            if (OSDNameArr != null) {
                mOSDNameList = new ArrayList<OSDNameModel>(OSDNameArr.length());
                for (int i = 0; i < OSDNameArr.length(); i ++) {
                    JSONObject OSDNameObj = OSDNameArr.optJSONObject(i);
                    // Elements that are not objects are skipped, so [{"index":1,"str":"A"},5]
                    // yields a single entry.
                    if (OSDNameObj != null) {
                        // A missing index becomes 0 and a missing str becomes an empty string,
                        // through optInt and optString.
                        OSDNameModel OSDName = new OSDNameModel();
                        // 下标
                        OSDName.setIndex(OSDNameObj.optInt("index"));
                        // 名称
                        OSDName.setName(OSDNameObj.optString("str"));
                        mOSDNameList.add(OSDName);
                    }
                }
            }
            
            // OSD时间格式
            mOSDTimeFormat = OSDTimeFormatType.getValue(paramObject.optInt("OSDtimeFormat", -1));
            
            // OSD叠加GPS
            isOSDGPS = (paramObject.optInt("OSDGps") == 1) ? true : false;
            
            // OSD叠加速度
            isOSDSpeed = (paramObject.optInt("OSDSpeed") == 1) ? true : false;
            
            // 亮度
            mBrightness = paramObject.optInt("brightness");
            
            // 对比度
            mConstrast = paramObject.optInt("sontrast");
            
            // 饱和度
            mSaturation = paramObject.optInt("saturation");
            
            // 色度
            mHue = paramObject.optInt("hue");
            
            // 畸变校准
            isDistortionCalibration = (paramObject.optInt("distortionCalibration") == 1) ? true : false;
            
            // 编码格式
            mVideoFormat = VideoFormatType.getValue(paramObject.optInt("videoFormat", -1));
            
            // 宽动态
            isSupportWDR = (paramObject.optInt("WDR") == 1) ? true : false;
            
            // 联动录像
            isLinkageRec = (paramObject.optInt("linkageRec") == 1) ? true : false;
        }
    }
    
    /**
     * Builds the outgoing JSON from the current fields, whether they came from resolve or were
     * left at their defaults.
     */
    @Override
    public String toJSONString() {
        JSONObject jsonObject = new JSONObject();
        try {
            // 参数
            JSONObject paramObject = new JSONObject();
            
            // OSD名称
            JSONArray OSDNameArr = new JSONArray();
            // A null or empty list still produces an empty array, so the OSDName key is always
            // sent.
            if (mOSDNameList != null && mOSDNameList.size() > 0) {
                JSONObject OSDNameObj;
                for (int i = 0; i < mOSDNameList.size(); i ++) {
                    OSDNameObj = new JSONObject();
                    OSDNameObj.put("index", mOSDNameList.get(i).getIndex());
                    OSDNameObj.put("str", mOSDNameList.get(i).getName());
                    // Writing at index i keeps array element i matched to list entry i.
                    OSDNameArr.put(i, OSDNameObj);
                }
            }
            paramObject.put("OSDName", OSDNameArr);
            
            // OSD时间格式
            if (mOSDTimeFormat != null) {
                // When the time format is null the key is left out entirely rather than sent as a
                // code.
                paramObject.put("OSDtimeFormat", mOSDTimeFormat.getType());
            }
            
            // OSD叠加GPS
            paramObject.put("OSDGps", isOSDGPS ? "1" : "0");
            
            // OSD叠加速度
            paramObject.put("OSDSpeed", isOSDSpeed ? "1" : "0");
            
            // 亮度
            paramObject.put("brightness", mBrightness);
            
            // 对比度
            paramObject.put("sontrast", mConstrast);
            
            // 饱和度
            paramObject.put("saturation", mSaturation);
            
            // 色度
            paramObject.put("hue", mHue);
            
            // 畸变校准
            paramObject.put("distortionCalibration", isDistortionCalibration ? "1" : "0");
            
            // 编码格式
            if (mVideoFormat != null) {
                // The video format follows the same rule: it is written only when non-null, as its
                // getType code.
                paramObject.put("videoFormat", mVideoFormat.getType());
            }
            
            // 宽动态
            paramObject.put("WDR", isSupportWDR ? "1" : "0");
            
            // 联动录像
            paramObject.put("linkageRec", isLinkageRec ? "1" : "0");
            
            // 添加paramObject
            addParamObject(jsonObject, paramObject);
            // Returned only if every put succeeded.
            return jsonObject.toString();
        } catch (JSONException e) {
            // On JSONException the message is logged and control falls through to return an empty
            // string, so callers must treat "" as failure.
            CalverelLog.errorLog(CalverelApi.TAG, e.getMessage());
        }
        return "";
    }

}
