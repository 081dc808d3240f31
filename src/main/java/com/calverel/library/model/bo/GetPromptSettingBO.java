/*
 * Holds five on/off switches for driving prompts and detection, and converts them both ways.
 * resolve reads each switch as an integer where only 1 means enabled. toJSONString writes the
 * switches back under the same keys as the strings "1" and "0", wrapped by the inherited
 * addParamObject. Because optInt converts the numeric string "1" to 1, output from toJSONString
 * reads back to the same values.
 */
package com.calverel.library.model.bo;

import com.calverel.library.CalverelApi;
import com.calverel.library.util.CalverelLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>Title:GetPromptSettingBO</p>
 * <p>Description:获取提示类型设置输出消息体</p>
*/
public class GetPromptSettingBO extends BaseBO {
    
    /** 日间开灯提示 **/
    private boolean isLightOnPrompt;
    
    /** 绿灯提示 **/
    private boolean isGreenLightPrompt;
    
    /** 前车起步提示 **/
    private boolean isFrontVehicleStartingPrompt;
    
    /** 报警启动 **/
    private boolean isMotionDetect;
    
    /** 超速检测 **/
    private boolean isSpeedLimitDetection;

    /**
     * 日间开灯提示
     * @return true 启用/false 不启用
     */
    public boolean isLightOnPrompt() {
        // False both when the reply set 0 and when it lacked the key, so the two cases cannot be
        // told apart.
        return isLightOnPrompt;
    }

    /**
     * 绿灯提示
     * @return true 启用/false 不启用
     */
    public boolean isGreenLightPrompt() {
        return isGreenLightPrompt;
    }

    /**
     * 前车起步提示
     * @return true 启用/false 不启用
     */
    public boolean isFrontVehicleStartingPrompt() {
        return isFrontVehicleStartingPrompt;
    }

    /**
     * 报警启动
     * @return true 启用/false 不启用
     */
    public boolean isMotionDetect() {
        return isMotionDetect;
    }

    /**
     * 超速检测
     * @return true 启用/false 不启用
     */
    public boolean isSpeedLimitDetection() {
        return isSpeedLimitDetection;
    }

    /**
     * All five flags are reassigned on every call. Any value other than exactly 1, including 2 or
     * a missing key, gives false.
     */
    @Override
    public void resolve(JSONObject resultObject) {
        // 解析paramObject
        JSONObject paramObject = resolveParamObject(resultObject);
        // Without a parameter object, resolve returns and each flag keeps its previous value.
        if (paramObject != null) {
            // 日间开灯提示
            isLightOnPrompt = (paramObject.optInt("lightOnPrompt") == 1) ? true : false;
            
            // 绿灯提示
            isGreenLightPrompt = (paramObject.optInt("greenLightPrompt") == 1) ? true : false;
            
            // 前车起步提示
            isFrontVehicleStartingPrompt = (paramObject.optInt("frontVehicleStartingPrompt") == 1) ? true : false;
            
            // 报警启动
            isMotionDetect = (paramObject.optInt("motionDetect") == 1) ? true : false;
            
            // 超速检测
            isSpeedLimitDetection = (paramObject.optInt("speedLimitDetection") == 1) ? true : false;
        }
    }
    
    /**
     * Writes every flag whatever its value, so the output always holds all five keys.
     */
    @Override
    public String toJSONString() {
        JSONObject jsonObject = new JSONObject();
        try {
            // 参数
            JSONObject paramObject = new JSONObject();
            
            // 日间开灯提示
            paramObject.put("lightOnPrompt", isLightOnPrompt ? "1" : "0");
            
            // 绿灯提示
            paramObject.put("greenLightPrompt", isGreenLightPrompt ? "1" : "0");
            
            // 前车起步提示
            paramObject.put("frontVehicleStartingPrompt", isFrontVehicleStartingPrompt ? "1" : "0");
            
            // 报警启动
            paramObject.put("motionDetect", isMotionDetect ? "1" : "0");
            
            // 超速检测
            paramObject.put("speedLimitDetection", isSpeedLimitDetection ? "1" : "0");
            
            // 添加paramObject
            addParamObject(jsonObject, paramObject);
            // Returned only once the parameter object has been added to the outer object.
            return jsonObject.toString();
        } catch (JSONException e) {
            // On JSONException the message is logged and an empty string is returned instead.
            CalverelLog.errorLog(CalverelApi.TAG, e.getMessage());
        }
        return "";
    }

}
