/*
 * Reads a GPS fix from the parameter object of a JSON message into typed fields, and writes the
 * same fields back out as JSON. resolve turns the hemisphere letters into signed coordinates.
 * toJSONString undoes that by writing absolute values next to the stored letters, so a resolved
 * object serializes back to the same magnitude and hemisphere.
 */
package com.calverel.library.model.bo;

import android.text.TextUtils;

import com.calverel.library.CalverelApi;
import com.calverel.library.util.CalverelLog;

import org.json.JSONException;
import org.json.JSONObject;

public class GetGPSBO extends BaseBO {

    private boolean isValid;
    private String mTime;
    private String mDivisionEW;
    private double mLongitude;
    private String mDivisionNS;
    private double mLatitude;
    private int mDirection;
    private int mHeight;
    private float mSpeed;
    private int mSatellites;
    private int mPrecision;

    public boolean isValid() {
        return isValid;
    }

    public String getTime() {
        return mTime;
    }

    public String getDivisionEW() {
        return mDivisionEW;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public String getDivisionNS() {
        return mDivisionNS;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public int getDirection() {
        return mDirection;
    }

    public int getHeight() {
        return mHeight;
    }

    public float getSpeed() {
        return mSpeed;
    }

    public int getSatellites() {
        return mSatellites;
    }

    public int getPrecision() {
        return mPrecision;
    }

    @Override
    public void resolve(JSONObject json) {
        JSONObject resolveParamObject = resolveParamObject(json);
        if (resolveParamObject != null) {
            // optInt falls back to -1 when the key is absent, so only an explicit 0 clears the
            // flag; a missing or any nonzero value reads as valid.
            isValid = (resolveParamObject.optInt("isValid",-1) != 0);

            mTime = resolveParamObject.optString("time");

            mDivisionEW = resolveParamObject.optString("divisionEW");
            double longitude = resolveParamObject.optDouble("longitude");
            // An empty letter or "E" keeps the sign, and any other letter negates it; for example
            // "W" with longitude 120.5 stores -120.5. A missing longitude comes back from
            // optDouble as NaN and stays NaN.
            if (TextUtils.isEmpty(mDivisionEW) || mDivisionEW.equalsIgnoreCase("E"))
                mLongitude = longitude;
            else
                mLongitude = -longitude;

            mDivisionNS = resolveParamObject.optString("divisionNS");
            double latitude = resolveParamObject.optDouble("latitude");
            // Latitude follows the same rule: an empty letter or "N" keeps the value, and anything
            // else, such as "S", makes it negative.
            if (TextUtils.isEmpty(mDivisionNS) || mDivisionNS.equalsIgnoreCase("N"))
                mLatitude = latitude;
            else
                mLatitude = -latitude;

            mDirection = resolveParamObject.optInt("direction");
            mHeight = resolveParamObject.optInt("height");
            mSpeed = (float)resolveParamObject.optDouble("speed");
            mSatellites = resolveParamObject.optInt("satellites");
            mPrecision = resolveParamObject.optInt("precision");
        }
    }

    @Override
    public String toJSONString() {
        JSONObject jsonObject = new JSONObject();
        try {
            JSONObject paramObject = new JSONObject();

            // The flag goes out as the string "1" or "0", not as a number.
            paramObject.put("isValid", isValid ? "1" : "0");
            paramObject.put("time", mTime);
            paramObject.put("divisionEW", mDivisionEW);
            // The sign is already carried by divisionEW, so only the magnitude is written; -120.5
            // with "W" goes out as 120.5. A NaN value makes put throw, which ends in the catch
            // below.
            paramObject.put("longitude", Math.abs(mLongitude));
            paramObject.put("divisionNS", mDivisionNS);
            paramObject.put("latitude", Math.abs(mLatitude));
            paramObject.put("direction", mDirection);
            paramObject.put("height", mHeight);
            paramObject.put("speed", mSpeed);
            paramObject.put("satellites", mSatellites);
            paramObject.put("precision", mPrecision);

            addParamObject(jsonObject, paramObject);
            return jsonObject.toString();
        } catch (JSONException e) {
            CalverelLog.errorLog(CalverelApi.TAG, e.getMessage());
        }
        // Reached only after a JSONException has been logged, so callers get an empty string
        // rather than partial JSON.
        return "";
    }

}
