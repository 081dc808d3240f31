/*
 * Serializes the message-908 request that exits speed calibration, sending the single calculate
 * value as the param object. addParamObject adds the token beside it. A JSONException is logged
 * and gives the empty string.
 */
package com.calverel.library.model.dto;

import com.calverel.library.CalverelApi;
import com.calverel.library.util.CalverelLog;

import org.json.JSONException;
import org.json.JSONObject;

public class ExitSpeedCalibrationDTO extends BaseDTO {

    private int mCalculate;

    public void setCalculate(int calculate) {
        mCalculate = calculate;
    }

    @Override
    public String toJSONString() {
        JSONObject jsonObject = new JSONObject();
        String json = "";
        try {
            jsonObject.put("msgId", 908);
            JSONObject paramJSONObject = new JSONObject();
            // Sent as given, with 0 when setCalculate is never called.
            paramJSONObject.put("calculate", mCalculate);
            addParamObject(jsonObject, paramJSONObject);
            json = jsonObject.toString();
        } catch (JSONException e) {
            CalverelLog.errorLog(CalverelApi.TAG, e.getMessage());
        }
        return json;
    }
}
