/*
 * Holds one GPS fix read straight from a single JSON object without the shared envelope, in the
 * form GetVideoGPSByTimeListBO uses for each list entry.
 */
package com.hikvision.automobile.model.httpbo;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class GetVideoGPSByTimeBO extends BaseHttpBO {
    private boolean isValid;
    private double mLatitude;
    private double mLongitude;

    public boolean isValid() {
        return isValid;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    @Override
    public void resolve(String result) {
        JSONObject resultObj = JSON.parseObject(result);
        if (resultObj != null) {
            // Only the exact value 1 counts as valid, and a missing key reads as 0, so false.
            // Latitude and longitude are stored whatever this flag says.
            isValid = (resultObj.getIntValue("gpsValid") == 1);
            mLatitude = resultObj.getDouble("latitude");
            mLongitude = resultObj.getDouble("longitude");
        }
    }
}
