/*
 * Carries one recognised face: a numeric id, a name, an identity id and a picture URL. With no
 * setters, it is filled only by resolve, and toJSONObject writes it back out under the same keys.
 */
package com.calverel.library.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Face Recognition Information
 */
public class FaceInfoModel {

    private int mFaceID;            // Face ID
    private String mName;           // Name
    private String mIdentityID;     // Identity ID
    private String mFaceUrl;        // Face picture URL

    public int getFaceID() {
        return mFaceID;
    }

    public String getName() {
        return mName;
    }

    public String getIdentityID() {
        return mIdentityID;
    }

    public String getFaceUrl() {
        return mFaceUrl;
    }

    public FaceInfoModel resolve(JSONObject appData) {
        mFaceID = appData.optInt("faceID");
        // Absent string keys become empty strings and an absent faceID becomes 0, so a round trip
        // writes those defaults rather than leaving the keys out.
        mName = appData.optString("name");
        mIdentityID = appData.optString("identityID");
        mFaceUrl = appData.optString("faceUrl");
        return this;
    }

    public JSONObject toJSONObject() {
        JSONObject appData = new JSONObject();
        try {
            appData.put("faceID", mFaceID);
            appData.put("name", mName);
            appData.put("identityID", mIdentityID);
            appData.put("faceUrl", mFaceUrl);
            return appData;
        } catch (JSONException e) {
            return null;
        }
    }
}
