/*
 * Converts a device's per-channel status listing to and from JSON. resolve reads the listing array
 * into CameraStatus objects, and toJSONString writes the same four fields back under the same
 * keys, wrapped by the base class's addParamObject. The list is the only state, and both
 * directions share it.
 */
package com.calverel.library.model.bo;

import com.calverel.library.CalverelApi;
import com.calverel.library.model.CameraStatus;
import com.calverel.library.util.CalverelLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetCameraStatusBO extends BaseBO {


    /**
     * Null until resolve sees a listing array; the getter returns this same list, so changes a
     * caller makes show up in later toJSONString output.
     */
    private List<CameraStatus> mCameraStatusList;

    public List<CameraStatus> getCameraStatusList() {
        return mCameraStatusList;
    }

    @Override
    public void resolve(JSONObject paramsDataJSON) {

        JSONObject paramJSON = resolveParamObject(paramsDataJSON);
        if (paramJSON == null) {
            return;
        }

        JSONArray cameraArray = paramJSON.optJSONArray("listing");
        // A missing listing keeps the previous list, while a present but empty array yields an
        // empty list.
        if(cameraArray != null){

            mCameraStatusList = new ArrayList<>();
            for(int i=0;i<cameraArray.length();i++){
                JSONObject cameraJSON = cameraArray.optJSONObject(i);
                // Non-object entries are dropped, so list indexes need not match array indexes;
                // fields missing inside an entry read as 0.
                if(cameraJSON != null){
                    CameraStatus cameraStatus = new CameraStatus();
                    cameraStatus.setChanNo(cameraJSON.optInt("chanNo"));
                    cameraStatus.setConnStat(cameraJSON.optInt("connStat"));
                    cameraStatus.setRecStatus(cameraJSON.optInt("recordStatus"));
                    cameraStatus.setSubRecStatus(cameraJSON.optInt("subRecStatus"));

                    mCameraStatusList.add(cameraStatus);
                }
            }

        }
    }

    @Override
    public String toJSONString() {
        JSONObject paramJSON = new JSONObject();
        String jsonString = "";
        try {
            JSONObject paramValueJSON = new JSONObject();

            JSONArray paramsArray = new JSONArray();
            // A null or empty list still writes "listing": [], so the key is never omitted.
            if (mCameraStatusList != null && mCameraStatusList.size() > 0) {
                for (int i=0;i<mCameraStatusList.size();i++) {
                    JSONObject paramJO = new JSONObject();
                    paramJO.put("chanNo", mCameraStatusList.get(i).getChanNo());
                    paramJO.put("connStat", mCameraStatusList.get(i).getConnStat());
                    paramJO.put("recordStatus", mCameraStatusList.get(i).getRecStatus());
                    paramJO.put("subRecStatus", mCameraStatusList.get(i).getSubRecStatus());
                    paramsArray.put(i, paramJO);
                }
            }
            paramValueJSON.put("listing", paramsArray);

            addParamObject(paramJSON, paramValueJSON);
            jsonString = paramJSON.toString();
        } catch (JSONException e) {
            CalverelLog.errorLog(CalverelApi.TAG, e.getMessage());
        }
        return jsonString;
    }

}
