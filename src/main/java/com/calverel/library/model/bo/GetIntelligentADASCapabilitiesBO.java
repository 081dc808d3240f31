package com.calverel.library.model.bo;

import com.calverel.library.enums.IntelligentCapability.AdasType;
import com.calverel.library.model.AdasTypeInfoModel;
import com.calverel.library.model.CalibrationModel;
import com.calverel.library.model.MaxAndMinModel;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Adas车道偏离警告服务对象 请求参数：{“adasService”:“GetIntelligentADASCapabilities”}
 * 返回值：{“ret”:0,“adasService”:{“enable”:1,“info”:[{“type”:0,“info”:
 * “Attention! Lane departure!”,“defaultInfo”:“Attention! Lane departure!”,“minWidthInfo”:
 * “Attention! Lane departure!”,“minWidthDefaultInfo”:“Attention! Lane departure!”,“maxWidth”:2112
 * ,“maxHeight”:99},{“type”:1,“info”:“Attention! Front vehicle collision!”,“defaultInfo”:
 * “Attention! Front vehicle collision!”,“minWidthInfo”:“Attention! Front vehicle collision!”,
 * “minWidthDefaultInfo”:“Attention! Front vehicle collision!”,“maxWidth”:2112,“maxHeight”:99}],
 * “supportType”:[1,0,2],“volumeEnable”:1,“volume”:{“max”:255,“min”:0},“speedCalibration”:1,
 * “calibration”:{“calibrating”:1,“currStep”:1,
 * “info”:[{“step”:1,“info”:“Please keep position in yellow line and touch record key.”
 * ,“minWidthInfo”:“Please keep position.”,“leftTime”:60},
 * {“step”:2,“info”:“Please drive car at 60-100km/h.”,
 * “minWidthInfo”:“Please drive car at 60-100.”,“leftTime”:60},
 * {“step”:3,“info”:“10s later, location success，please drive car.”,
 * “minWidthInfo”:“Location success.”,“leftTime”:10}]},“supportTurn”:1,“supportBrake”:1}}
 */
public class GetIntelligentADASCapabilitiesBO extends BaseBO implements Serializable
{
    /**
     * Fixed so serialized instances can still be read after the class changes.
     */
    private static final long serialVersionUID = 34216578335732L;

    /**
     * “enable”:1表示启用，否则无需解析
     */
    private boolean hasEnable;
    /**
     * ADAS支持的警报种类 enum
     */
    private AdasType[] mSupportTypes;

    /**
     * “volumeEnable”:1
     */
    private boolean hasVolumeEnable;
    /**
     * “volume”:{“max”:255,“min”:0} 音量可调
     */
    private MaxAndMinModel mVolume;
    /**
     * “speedCalibration”:1表示支持速度校准 否则无需解析
     */
    private boolean isSupportSpeedCalibration;
    /**
     * 支持的类型的设置信息 enum对应的
     */
    private AdasTypeInfoModel[] mAdasTypeInfos;
    /**
     * “calibration”
     */
    private CalibrationModel mCalibration;

    /**
     * “supportTurn”:1
     */
    private boolean isSupportTurnCalibration;

    /**
     * “supportBrake”:1
     */
    private boolean isSupportBrakeCalibration;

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
     * ADAS支持的警报种类 enum
     * 
     * @return AdasType[]
     */
    public AdasType[] getSupportTypes()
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
     * 是否支持速度校准,若否则无需显示
     * 
     * @return true为是
     */
    public boolean isSupportSpeedCalibration()
    {
        return isSupportSpeedCalibration;
    }

    /**
     * 支持的类型的设置信息 enum对应的
     * 
     * @return AdasTypeInfoModel[]
     */
    public AdasTypeInfoModel[] getAdasTypeInfos()
    {
        return mAdasTypeInfos;
    }

    /**
     * @return CalibrationModel
     */
    public CalibrationModel getCalibration()
    {
        return mCalibration;
    }

    /**
     * isSupportBrakeCalibration
     * 
     * @return true为是
     */
    public boolean isSupportBrakeCalibration()
    {
        return isSupportBrakeCalibration;
    }

    /**
     * isSupportTurnCalibration
     * 
     * @return true为是
     */
    public boolean isSupportTurnCalibration()
    {
        return isSupportTurnCalibration;
    }

    /**
     * A null parameter object returns at once. Arrays and models are only assigned when their key
     * carries usable data, so otherwise they keep null or the value from an earlier call.
     */
    @Override
    public void resolve(JSONObject object)
    {
        JSONObject paramObject = resolveParamObject(object);
        if(paramObject == null)
        {
            return;
        }

        // hasEnable and hasVolumeEnable test only that the key exists, so "enable":0 still gives
        // true. speedCalibration, supportTurn and supportBrake are true only when their value is
        // exactly 1.
        hasEnable = paramObject.has("enable");
        if(paramObject.has("supportType"))
        {
            JSONArray supportTypeArray = paramObject.optJSONArray("supportType");
            // An absent or empty array leaves mSupportTypes null rather than empty. Order is kept,
            // so [1,0,2] gives three entries in that order. A non-numeric element reads as 0.
            if(supportTypeArray != null && supportTypeArray.length() > 0)
            {
                mSupportTypes = new AdasType[supportTypeArray.length()];
                for (int i = 0; i < supportTypeArray.length(); i++)
                {
                    mSupportTypes[i] = AdasType.getValue(supportTypeArray.optInt(i));
                }
            }
        }

        hasVolumeEnable = paramObject.has("volumeEnable");
        // Without a "volume" object mVolume stays null, so callers must check it before reading
        // the range.
        if(paramObject.optJSONObject("volume") != null)
        {
            mVolume = new MaxAndMinModel().resolve(paramObject.optJSONObject("volume"));
        }

        // speedCalibration
        isSupportSpeedCalibration = paramObject.optInt("speedCalibration") == 1;
        if(paramObject.has("info"))
        {
            JSONArray infoArray = paramObject.optJSONArray("info");
            // One model per "info" element, in array order. These entries are not matched against
            // supportType, so the two arrays may differ in length and order.
            if(infoArray != null && infoArray.length() > 0)
            {
                mAdasTypeInfos = new AdasTypeInfoModel[infoArray.length()];
                for (int i = 0; i < infoArray.length(); i++)
                {
                    mAdasTypeInfos[i] = new AdasTypeInfoModel().resolve(infoArray.optJSONObject(i));
                }
            }
        }
        if(paramObject.optJSONObject("calibration") != null)
        {
            mCalibration = new CalibrationModel().resolve(paramObject.optJSONObject("calibration"));
        }
        // supportTurn
        isSupportTurnCalibration = paramObject.optInt("supportTurn") == 1;

        // isSupportBrakeCalibration
        isSupportBrakeCalibration = paramObject.optInt("supportBrake") == 1;
    }
}
