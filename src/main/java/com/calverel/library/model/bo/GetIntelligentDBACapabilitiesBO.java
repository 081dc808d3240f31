/*
 * Parses a device's DBA capabilities from the parameter object returned by resolveParamObject. The
 * result is two presence flags, an array of DbaType, a volume range and one DbaTypeInfoModel per
 * "info" entry. The supportType and info arrays are filled separately in reply order and are not
 * cross-checked. In the sample reply supportType holds three codes and info seven entries, so
 * index i in one array does not correspond to index i in the other.
 */
package com.calverel.library.model.bo;

import com.calverel.library.enums.IntelligentCapability.DbaType;
import com.calverel.library.model.DbaTypeInfoModel;
import com.calverel.library.model.MaxAndMinModel;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Dba 司机专注服务对象 请求参数：{“dbaService”:“GetIntelligentDBACapabilities”}
 * <p>
 * 返回值：{“ret”:0,“dbaService”:{“enable”:1,“info”:[{“type”:0,“info”:
 * “请留意前方路况.”,“defaultInfo”:“请留意前方路况.”,“maxWidth”:2102},{“type”:1,“info”
 * :“前路暫無情況.”,“defaultInfo”:“前路暫無情況.”,“maxWidth”:2102},{“type”:2,“info”
 * :“已到达设定开车时间.”,“defaultInfo”:“已到达设定开车时间.”,“maxWidth”:2102},{“type”:3,“
 * info”:“请适当休息.”,“defaultInfo”:“请适当休息.”,“maxWidth”:2102},{“type”:4,“info”:
 * “请保持注意力集中.”,“defaultInfo”:“请保持注意力集中.”,“maxWidth”:2102},{“type”:5,“info
 * ”:“尊敬的各位司机，已开车超过两小时，为了保证您和他人的安全，建议您适当休息.”,“defaultInfo
 * ”:“尊敬的各位司机，已开车超过两小时，为了保证您和他人的安全，建议您适当休息.”,“maxWidth”:2102},
 * {“type”:6,“info”:“尊敬的各位司机，请集中注意力.”,“defaultInfo”
 * :“尊敬的各位司机，请集中注意力.”,“maxWidth”:2102}],“supportType”:[1,4,2],
 * “volumeEnable”:1,“volume”:{“max”:255,“min”:0}}}
 */
public class GetIntelligentDBACapabilitiesBO extends BaseBO implements Serializable
{
    private static final long serialVersionUID = 1689535787543L;
    /**
     * “enable”:1
     */
    private boolean hasEnable;
    /**
     * 支持DBA警报种类 enum对应dbaTypeInfos的type
     */
    private DbaType[] mSupportTypes;

    /**
     * “volumeEnable”:1
     */
    private boolean hasVolumeEnable;
    /**
     * “volume”:{“max”:255,“min”:0} 音量可调
     */
    private MaxAndMinModel mVolume;
    /**
     * 各个类型信息，对应enum
     */
    private DbaTypeInfoModel[] mDbaTypeInfos;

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
     * 支持DBA警报种类 enum对应dbaTypeInfos的type
     * 
     * @return DbaType[]
     */
    public DbaType[] getSupportTypes()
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
     * 各个类型信息，对应enum
     * 
     * @return DbaTypeInfoModel[]
     */
    public DbaTypeInfoModel[] getDbaTypeInfos()
    {
        return mDbaTypeInfos;
    }

    @Override
    public void resolve(JSONObject object)
    {
        JSONObject paramObject = resolveParamObject(object);
        // A null parameter object stops parsing, so every field keeps its previous value, which is
        // null or false on a new instance.
        if(paramObject == null)
        {
            return;
        }
        // Presence alone sets the flag, so "enable":0 still counts as having the switch;
        // "volumeEnable" below follows the same rule.
        hasEnable = paramObject.has("enable");

        if(paramObject.has("supportType"))
        {
            JSONArray supportTypeArray = paramObject.optJSONArray("supportType");
            // A missing, non-array or empty value leaves mSupportTypes null. The sample [1,4,2]
            // becomes three DbaType entries in that order.
            if(supportTypeArray != null && supportTypeArray.length() > 0)
            {
                mSupportTypes = new DbaType[supportTypeArray.length()];
                for (int i = 0; i < supportTypeArray.length(); i++)
                {
                    // optInt(i) falls back to 0, so a non-numeric element is looked up as type 0.
                    mSupportTypes[i] = DbaType.getValue(supportTypeArray.optInt(i));
                }
            }
        }
        hasVolumeEnable = paramObject.has("volumeEnable");
        // The volume range is parsed only when the key holds a JSON object; otherwise mVolume
        // stays null.
        if(paramObject.optJSONObject("volume") != null)
        {
            mVolume = new MaxAndMinModel().resolve(paramObject.optJSONObject("volume"));
        }
        if(paramObject.has("info"))
        {
            JSONArray infoArray = paramObject.optJSONArray("info");
            if(infoArray != null && infoArray.length() > 0)
            {
                mDbaTypeInfos = new DbaTypeInfoModel[infoArray.length()];
                for (int i = 0; i < infoArray.length(); i++)
                {
                    // An element that is not a JSON object reaches the model's resolve as null.
                    // For the sample reply this loop builds seven models.
                    mDbaTypeInfos[i] = new DbaTypeInfoModel().resolve(infoArray.optJSONObject(i));
                }
            }
        }
    }
}
