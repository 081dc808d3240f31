/*
 * Carries two car-status integers, cornering lamp and break, between a device response and JSON.
 * resolve reads them from the base class's parameter object, and toJSONString writes them back
 * under the same keys.
 */
package com.calverel.library.model.bo;

import com.calverel.library.CalverelApi;
import com.calverel.library.util.CalverelLog;

import org.json.JSONException;
import org.json.JSONObject;

public class GetCarStatusBO extends BaseBO {


    private int mCorneringLamp;
    private int mBreak;

    public int getCorneringLamp() {
        return mCorneringLamp;
    }

    public int getBreak() {
        return mBreak;
    }

    @Override
    public void resolve(JSONObject paramsDataJSON) {

        JSONObject paramJSON = resolveParamObject(paramsDataJSON);
        if (paramJSON == null) {
            return;
        }

        // Missing keys read as 0, so a sent 0 cannot be told apart from an absent key.
        this.mCorneringLamp = paramJSON.optInt("corneringLamp");
        this.mBreak = paramJSON.optInt("break");
    }

    /**
     * Both values are always written, as 0 if never resolved; a JSON error is logged and yields
     * the empty string.
     */
    @Override
    public String toJSONString() {
        JSONObject paramJSON = new JSONObject();
        String jsonString = "";
        try {
            JSONObject paramValueJSON = new JSONObject();
            paramValueJSON.put("corneringLamp", this.mCorneringLamp);
            paramValueJSON.put("break", this.mBreak);

            addParamObject(paramJSON, paramValueJSON);
            jsonString = paramJSON.toString();
        } catch (JSONException e) {
            CalverelLog.errorLog(CalverelApi.TAG, e.getMessage());
        }
        return jsonString;
    }

}
