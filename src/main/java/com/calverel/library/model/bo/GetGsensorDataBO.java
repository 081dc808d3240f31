/*
 * Carries one accelerometer reading as three integer axis values, read from and written back to
 * the parameter object of a JSON message.
 */
package com.calverel.library.model.bo;

import com.calverel.library.CalverelApi;
import com.calverel.library.util.CalverelLog;

import org.json.JSONException;
import org.json.JSONObject;

public class GetGsensorDataBO extends BaseBO {

    private int mAccX;
    private int mAccY;
    private int mAccZ;

    public int getAccX() {
        return mAccX;
    }

    public int getAccY() {
        return mAccY;
    }

    public int getAccZ() {
        return mAccZ;
    }


    @Override
    public void resolve(JSONObject json) {
        JSONObject resolveParamObject = resolveParamObject(json);
        if (resolveParamObject != null) {
            // An axis that is missing from the reply, or not numeric, reads as 0 through optInt.
            mAccX = resolveParamObject.optInt("accX");
            mAccY = resolveParamObject.optInt("accY");
            mAccZ = resolveParamObject.optInt("accZ");
        }
    }

    @Override
    public String toJSONString() {
        JSONObject jsonObject = new JSONObject();
        try {
            JSONObject paramObject = new JSONObject();

            // Written as numbers under the same keys resolve reads, so the values round-trip
            // unchanged.
            paramObject.put("accX", mAccX);
            paramObject.put("accY", mAccY);
            paramObject.put("accZ", mAccZ);
            addParamObject(jsonObject, paramObject);
            return jsonObject.toString();
        } catch (JSONException e) {
            CalverelLog.errorLog(CalverelApi.TAG, e.getMessage());
        }
        // Empty string only after a JSONException has been logged.
        return "";
    }
}
