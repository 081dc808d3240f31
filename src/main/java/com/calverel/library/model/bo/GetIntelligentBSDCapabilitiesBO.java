/*
 * Parses a device's blind-spot monitoring capabilities from the parameter object that
 * resolveParamObject extracts and exposes them through getters. The presence of "enable" and
 * "volumeEnable" sets two flags. "supportType" becomes an array of BsdType, "volume" a range
 * model, and each "info" element a BsdTypeInfoModel, while "cameraPosition" is read by value. The
 * supportType and info arrays are filled independently in reply order and are not matched against
 * each other, so their lengths may differ.
 */
package com.calverel.library.model.bo;

import com.calverel.library.enums.IntelligentCapability.BsdType;
import com.calverel.library.model.BsdTypeInfoModel;
import com.calverel.library.model.MaxAndMinModel;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Bsd盲区监测服务对象
 * 请求参数：{“bsdService”:“GetIntelligentBSDCapabilities”}
 * 返回值：{“ret”:0,“bsdService”:{“enable”:1,“info”:[{“type”:3,“info”:
 * “企業商務型”,“minWidthInfo”:“minWidthInfo”,“callId”:8,“contentId”:8,“conFileId”
 * :6,“leftSideCheck”:1,“rightSideCheck”:3},{“type”:2,“info”:
 * “顶级商务接待豪华型”,“minWidthInfo”:“minWidthInfo”,“callId”:5,“contentId”:3,“conFileId”
 * :1,“leftSideCheck”:0,“rightSideCheck”:2}],“supportType”:[2,3],“volumeEnable”
 * :1,“volume”:{“max”:255,“min”:0},“cameraPosition”:1}}
 */
public class GetIntelligentBSDCapabilitiesBO extends BaseBO implements Serializable
{
    private static final long serialVersionUID = -2836343073723484782L;
    /**
     * 有开关必须有
     */
    private boolean hasEnable;
    /**
     * BSD支持的警报种类 enum
     */
    private BsdType[] mSupportTypes;

    /**
     * 有无音量设置，有必须有
     */
    private boolean hasVolumeEnable;
    /**
     * “volume”:{“max”:255,“min”:0} 音量可调
     */
    private MaxAndMinModel mVolume;
    /**
     * 各个类型信息。enum对应的
     */
    private BsdTypeInfoModel[] mBsdTypeInfos;
    /**
     * 有无“cameraPosition”
     */
    private boolean hasCameraPosition;

    /**
     * 是否有开关，若否则无需显示
     * 
     * @return true标识有
     */
    public boolean hasEnable()
    {
        return hasEnable;
    }

    /**
     * BSD支持的警报种类 enum
     * 
     * @return BsdType[]
     */
    public BsdType[] getSupportTypes()
    {
        return mSupportTypes;
    }

    /**
     * 音量有无开关
     * 
     * @return true 有开关必须有
     */
    public boolean hasVolumeEnable()
    {
        return hasVolumeEnable;
    }

    /**
     * 音量可调
     * 
     * @return MaxAndMinModel
     */
    public MaxAndMinModel getVolume()
    {
        return mVolume;
    }

    /**
     * 支持的类型的设置信息 enum对应的
     * 
     * @return BsdTypeInfoModel[]
     */
    public BsdTypeInfoModel[] getBsdTypeInfos()
    {
        return mBsdTypeInfos;
    }

    @Override
    public void resolve(JSONObject object)
    {
        JSONObject paramObject = resolveParamObject(object);
        // A null parameter object ends parsing early, leaving every field at its previous value.
        if(paramObject == null)
        {
            return;
        }

        hasEnable = paramObject.has("enable");
        if(paramObject.has("supportType"))
        {
            JSONArray supportTypeArray = paramObject.optJSONArray("supportType");
            // The array stays null when the key is missing, holds a non-array value or is empty,
            // so getSupportTypes can return null. For "supportType":[2,3] the array holds two
            // BsdType entries in that order.
            if(supportTypeArray != null && supportTypeArray.length() > 0)
            {
                mSupportTypes = new BsdType[supportTypeArray.length()];
                for (int i = 0; i < supportTypeArray.length(); i++)
                {
                    // optInt(i) gives 0 for a non-numeric element, so such an element is looked up
                    // as type 0.
                    mSupportTypes[i] = BsdType.getValue(supportTypeArray.optInt(i));
                }
            }
        }
        hasVolumeEnable = paramObject.has("volumeEnable");
        // mVolume is set only when "volume" holds a JSON object; otherwise it stays null.
        if(paramObject.optJSONObject("volume") != null)
        {
            mVolume = new MaxAndMinModel().resolve(paramObject.optJSONObject("volume"));
        }
        if(paramObject.has("info"))
        {
            JSONArray infoArray = paramObject.optJSONArray("info");
            if(infoArray != null && infoArray.length() > 0)
            {
                mBsdTypeInfos = new BsdTypeInfoModel[infoArray.length()];
                for (int i = 0; i < infoArray.length(); i++)
                {
                    // An element that is not a JSON object is passed to the model's resolve as
                    // null.
                    mBsdTypeInfos[i] = new BsdTypeInfoModel().resolve(infoArray.optJSONObject(i));
                }
            }
        }
        // Unlike the presence checks above, only the value 1 sets this flag, so "cameraPosition":0
        // or a missing key gives false.
        hasCameraPosition = paramObject.optInt("cameraPosition") == 1;
    }
}
