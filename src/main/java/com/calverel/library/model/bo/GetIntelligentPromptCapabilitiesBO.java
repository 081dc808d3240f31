/*
 * Reads which driving prompts a device supports. resolve takes the parameter object from
 * resolveParamObject and sets five flags by key presence, which the getters return. In the sample
 * reply every key holds 1, so all five flags become true.
 */
package com.calverel.library.model.bo;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 信息提示对象 请求参数 {“promptService”:“GetIntelligentPromptCapabilities”},携带参数名promptService
 * 返回值：{“ret”:0,“promptService”:{“lightOnPrompt”:1,“greenLightPrompt”:1,
 * “frontVehicleStartingPrompt”:1,“motionDetect”:1,“speedLimitDetection”:1}}
 */
public class GetIntelligentPromptCapabilitiesBO extends BaseBO implements Serializable
{
    private static final long serialVersionUID = -3848794265486070402L;
    /**
     * “lightOnPrompt”，此项的有，无不代表请求参数中有无，但有传值,有为true
     */
    private boolean hasLightOnPrompt;
    /**
     * “greenLightPrompt”，此项的有，无不代表请求参数中有无，但有传值,有为true
     */
    private boolean hasGreenLightPrompt;
    /**
     * “frontVehicleStartingPrompt”，此项的有，无不代表请求参数中有无，但有传值,有为true
     */
    private boolean hasFrontVehicleStartingPrompt;
    /**
     * “motionDetect”，此项的有，无不代表请求参数中有无，但有传值,有为true
     */
    private boolean hasMotionDetect;
    /**
     * “speedLimitDetection”，此项的有，无不代表请求参数中有无，但有传值,有为true
     */
    private boolean hasSpeedLimitDetection;

    /**
     * 是否有“亮灯提示”
     *
     * @return ：true有,false无
     */
    public boolean hasLightOnPrompt()
    {
        return hasLightOnPrompt;
    }

    /**
     * 是否有“绿灯提示”
     *
     * @return ：true有,false无
     */
    public boolean hasGreenLightPrompt()
    {
        return hasGreenLightPrompt;
    }

    /**
     * 是否有“前车起步提示”
     * 
     * @return ：true有,false无
     */
    public boolean hasFrontVehicleStartingPrompt()
    {
        return hasFrontVehicleStartingPrompt;
    }

    /**
     * 是否有“运动检测模式开关”
     * 
     * @return ：true有,false无
     */
    public boolean hasMotionDetect()
    {
        return hasMotionDetect;
    }

    /**
     * 是否有“超速预警”
     * 
     * @return ：true有,false无
     */
    public boolean hasSpeedLimitDetection()
    {
        return hasSpeedLimitDetection;
    }

    @Override
    public void resolve(JSONObject object)
    {
        JSONObject paramObject = resolveParamObject(object);
        // When there is no parameter object, the flags keep their current values, which are false
        // on a new instance.
        if(paramObject != null)
        {
            // Only presence is checked, so "motionDetect":0 still sets hasMotionDetect to true,
            // and a key spelled in a different case counts as absent.
            hasLightOnPrompt = paramObject.has("lightOnPrompt");
            hasGreenLightPrompt = paramObject.has("greenLightPrompt");
            hasFrontVehicleStartingPrompt = paramObject.has("frontVehicleStartingPrompt");
            hasMotionDetect = paramObject.has("motionDetect");
            hasSpeedLimitDetection = paramObject.has("speedLimitDetection");
        }
    }
}
