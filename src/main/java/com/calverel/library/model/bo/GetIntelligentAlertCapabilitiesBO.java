/*
 * Reads which driving-alert options a device reports. resolve takes the parameter object from
 * resolveParamObject and sets five flags, one per key, which the getters return. Only the presence
 * of a key counts, not its value, so in the sample reply "laneDeviationWarning":0 still makes
 * hasLaneDeviationWarning true.
 */
package com.calverel.library.model.bo;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 报警行车数据服务对象
 * 请求参数：携带参数名GetIntelligentAlertCapabilities
 * 返回值：{“ret”:0,“alertService”:{“fatiguedDrivingAlert”:1,“collisionPreventionAlert”:
 * 1,“laneDeviationWarning”:0,“speedingPrompt”:1,“SDAbnormalTip”:1}}
 */
public class GetIntelligentAlertCapabilitiesBO extends BaseBO implements Serializable
{
    private static final long serialVersionUID = -2733793134197254653L;
    /**
     * “fatiguedDrivingAlert”，此项的有，无不代表请求参数中有无，但有传值,有为true
     */
    private boolean hasFatiguedDrivingAlert;
    /**
     * “collisionPreventionAlert”，此项的有，无不代表请求参数中有无，但有传值,有为true
     */
    private boolean hasCollisionPreventionAlert;
    /**
     * “laneDeviationWarning”，此项的有，无不代表请求参数中有无，但有传值,有为true
     */
    private boolean hasLaneDeviationWarning;
    /**
     * “speedingPrompt”，此项的有，无不代表请求参数中有无，但有传值,有为true
     */
    private boolean hasSpeedingPrompt;

    /**
     * “SDAbnormalTip”，此项的有，无不代表请求参数中有无，但有传值,有为true
     */
    private boolean hasSDAbnormalTip;

    /**
     * 是否有疲劳驾驶
     *
     * @return ：true有,false无
     */
    public boolean hasFatiguedDrivingAlert()
    {
        return hasFatiguedDrivingAlert;
    }

    /**
     * 是否有预碰撞警报,行人监测按钮和前车监测按钮
     *
     * @return ：true有,false无
     */
    public boolean hasCollisionPreventionAlert()
    {
        return hasCollisionPreventionAlert;
    }

    /**
     * 是否有偏离告警
     *
     * @return ：true有,false无
     */
    public boolean hasLaneDeviationWarning()
    {
        return hasLaneDeviationWarning;
    }

    /**
     * 是否有超速提醒
     *
     * @return ：true有,false无
     */
    public boolean hasSpeedingPrompt()
    {
        return hasSpeedingPrompt;
    }

    /**
     * 是否支持sd卡异常提示
     * 
     * @return true表示显示按钮
     */
    public boolean hasSDAbnormalTip()
    {
        return hasSDAbnormalTip;
    }

    @Override
    public void resolve(JSONObject object)
    {
        JSONObject paramObject = resolveParamObject(object);
        // With no parameter object the flags are left as they were, which is false on a new
        // instance.
        if(paramObject != null)
        {
            // Keys are matched exactly, including the capitalised "SDAbnormalTip", so a key that
            // differs only in case reads as absent and gives false.
            hasFatiguedDrivingAlert = paramObject.has("fatiguedDrivingAlert");
            hasCollisionPreventionAlert = paramObject.has("collisionPreventionAlert");
            hasLaneDeviationWarning = paramObject.has("laneDeviationWarning");
            hasSpeedingPrompt = paramObject.has("speedingPrompt");
            hasSDAbnormalTip = paramObject.has("SDAbnormalTip");
        }
    }
}
