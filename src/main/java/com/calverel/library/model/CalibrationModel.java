/*
 * Holds the allowed ranges for the ADAS mounting measurements, each parsed from a nested JSON
 * object into a MaxAndMinModel by resolve. The class has only getters, so resolve is the only way
 * to populate it. A range whose key is missing or not an object stays null.
 */
package com.calverel.library.model;

import java.io.Serializable;

import org.json.JSONObject;

/**Adas设置实体类*/
public class CalibrationModel implements Serializable {
    private static final long serialVersionUID = 58943696983859L;
    private MaxAndMinModel mVerticalDistance; // ADAS架设时车头中间至摄像头X轴的距离信息
    private MaxAndMinModel mHeaderDistance; // ADAS架设时车头中间至摄像头Y轴的距离信息
    private MaxAndMinModel mHeaderLinePercent; // ADAS架设时车头上边缘(显示图像整体时为整个画面的底边缘)占画面高度的比值信息
    private MaxAndMinModel mLeftDistance; // ADAS架设时车头左侧至摄像头X轴的距离信息
    private MaxAndMinModel mRightDistance; // ADAS架设时车头右侧至摄像头X轴的距离信息

    public MaxAndMinModel getVerticalDistance() {
        return mVerticalDistance;
    }

    public MaxAndMinModel getHeaderDistance() {
        return mHeaderDistance;
    }

    public MaxAndMinModel getHeaderLinePercent() {
        return mHeaderLinePercent;
    }

    public MaxAndMinModel getLeftDistance() {
        return mLeftDistance;
    }

    public MaxAndMinModel getRightDistance() {
        return mRightDistance;
    }

    /**
     * Each field is assigned only when its key holds a JSON object, so callers must null-check
     * every getter.
     */
    public CalibrationModel resolve(JSONObject jsonObject) {
        if (jsonObject.optJSONObject("verticalDistance") != null)
            mVerticalDistance = new MaxAndMinModel().resolve(jsonObject.optJSONObject("verticalDistance"));
        if (jsonObject.optJSONObject("headerDistance") != null)
            mHeaderDistance = new MaxAndMinModel().resolve(jsonObject.optJSONObject("headerDistance"));
        if (jsonObject.optJSONObject("headerLinePercent") != null)
            mHeaderLinePercent = new MaxAndMinModel().resolve(jsonObject.optJSONObject("headerLinePercent"));
        // The JSON keys for the sides are "leftWheelDistance" and "rightWheelDistance", which
        // differ from the field names; renaming either side breaks the mapping.
        if (jsonObject.optJSONObject("leftWheelDistance") != null)
            mLeftDistance = new MaxAndMinModel().resolve(jsonObject.optJSONObject("leftWheelDistance"));
        if (jsonObject.optJSONObject("rightWheelDistance") != null)
            mRightDistance = new MaxAndMinModel().resolve(jsonObject.optJSONObject("rightWheelDistance"));

        return this;
    }
}
