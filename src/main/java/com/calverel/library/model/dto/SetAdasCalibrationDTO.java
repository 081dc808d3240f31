/*
 * Collects five integer calibration values (vertical, header and wheel distances and a header line
 * percentage) and serialises them under msgId 904. The setters store values unchecked.
 * toJSONString copies each value into the param object under a key matching its field, so any
 * value never set is sent as 0.
 */
package com.calverel.library.model.dto;

import com.calverel.library.CalverelApi;
import com.calverel.library.util.CalverelLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description : ADAS校准的请求DTO
 */
public class SetAdasCalibrationDTO extends BaseDTO {

    private int mVerticalDistance;
    private int mHeaderDistance;
    /**
     * No range check is applied to this percentage here; any int is sent as given.
     */
    private int mHeaderLinePercent;
    private int mLeftWheelDistance;
    private int mRightWheelDistance;

    public void setVerticalDistance(int verticalDistance) {
        mVerticalDistance = verticalDistance;
    }

    public void setHeaderDistance(int headerDistance) {
        mHeaderDistance = headerDistance;
    }

    public void setHeaderLinePercent(int headerLinePercent) {
        mHeaderLinePercent = headerLinePercent;
    }

    public void setLeftWheelDistance(int leftWheelDistance) {
        mLeftWheelDistance = leftWheelDistance;
    }

    public void setRightWheelDistance(int rightWheelDistance) {
        mRightWheelDistance = rightWheelDistance;
    }

    @Override
    public String toJSONString() {
        JSONObject jsonObject = new JSONObject();
        String jsonString = "";
        try {
            // Every key is always written, because int fields cannot be null and so there is no
            // "unset" case to skip.
            jsonObject.put("msgId", 904);

            JSONObject paramObject = new JSONObject();
            paramObject.put("verticalDistance", mVerticalDistance);
            paramObject.put("headerDistance", mHeaderDistance);
            paramObject.put("headerLinePercent", mHeaderLinePercent);
            paramObject.put("leftWheelDistance", mLeftWheelDistance);
            paramObject.put("rightWheelDistance", mRightWheelDistance);

            addParamObject(jsonObject, paramObject);

            jsonString = jsonObject.toString();
        } catch (JSONException e) {
            CalverelLog.errorLog(CalverelApi.TAG, e.getMessage());
        }

        return jsonString;
    }

}
