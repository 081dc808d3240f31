/*
 * Reads ADAS camera calibration values from the response's "param" object: distances from the
 * vehicle-head centre to the vanishing line, to the rear and to each wheel, plus the vanishing
 * line's position as a percentage. The class does not override toJSONString, so serializing it
 * returns BaseBO's empty string.
 */
package com.calverel.library.model.bo;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * BaseBO is not Serializable, so Java serialization stores only the five fields declared here. On
 * deserialization, result, errorMsg, responseID and msgNo come back with default values, because
 * BaseBO's no-argument constructor runs instead of restoring them.
 */
public class GetAdasCalibrationBO extends BaseBO implements Serializable {

    private static final long serialVersionUID = -3995497264487656289L;
    private int mVerticalDistance;// 车头中心到消失线距离
    private int mHeaderDistance;// 车头中心到车尾距离
    private int mHeaderLinePercent;// 消失线位置
    private int mLeftWheelDistance;// 车头中心到左轮距离
    private int mRightWheelDistance;// 车头中心到右轮距离

    public int getVerticalDistance() {
        return mVerticalDistance;
    }

    public int getHeaderDistance() {
        return mHeaderDistance;
    }

    public int getHeaderLinePercent() {
        return mHeaderLinePercent;
    }

    public int getLeftWheelDistance() {
        return mLeftWheelDistance;
    }

    public int getRightWheelDistance() {
        return mRightWheelDistance;
    }

    @Override
    public void resolve(JSONObject dataA) {
        JSONObject params = resolveParamObject(dataA);
        if (params != null) {
            // Each missing or non-numeric key reads as 0.
            this.mVerticalDistance = params.optInt("verticalDistance");
            this.mHeaderDistance = params.optInt("headerDistance");
            this.mHeaderLinePercent = params.optInt("headerLinePercent");
            this.mLeftWheelDistance = params.optInt("leftWheelDistance");
            this.mRightWheelDistance = params.optInt("rightWheelDistance");
        }
    }
}
