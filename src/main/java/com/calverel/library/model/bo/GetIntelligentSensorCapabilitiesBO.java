/*
 * Parses a device's G-sensor and parking-surveillance capabilities from the parameter object that
 * resolveParamObject extracts. The presence of a key sets four flags, and a "partMontorThreshold"
 * object becomes a range model. Three integer arrays are turned into lists of description strings
 * through their enum's getDescriptionByType lookup, so callers receive text rather than codes.
 * Each list keeps the order of its JSON array.
 */
package com.calverel.library.model.bo;

import com.calverel.library.enums.IntelligentCapability.ParkingSurveillanceModeType;
import com.calverel.library.enums.IntelligentCapability.ParkingSurveillanceVoltageType;
import com.calverel.library.enums.IntelligentCapability.SensorType;
import com.calverel.library.model.MaxAndMinModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 三轴数据
 */
public class GetIntelligentSensorCapabilitiesBO extends BaseBO implements Serializable
{
    private static final long serialVersionUID = 5910788769669540731L;
    /**
     * 有“gSensorEnable”
     */
    private boolean hasGSensor;
    /**
     * “gSensorSensitity”对应SensorType
     */
    private List<String> mGSensorSensitivityList;
    /**
     * 有“parkingSurveillance”
     */
    private boolean hasParkingSurveillance;
    /**
     * “partMontorThreshold”：{“max”:100,“min”:0}
     */
    private MaxAndMinModel mParkingMonitorThreshold;
    /**
     * 有“gps”
     */
    private boolean hasGPS;
    /**
     * 对应ParkingSurveillanceVoltage
     */
    private List<String> mParkingSurveillanceVoltage;
    /**
     * 对应ParkingSurveillanceMode
     */
    private List<String> mParkingSurveillanceMode;

    /**
     * 有“parkingSurveillanceCollisionAlert”
     */
    private boolean hasParkingSurveillanceCollisionAlert;

    /**
     * 有“gSensorEnable”
     *
     * @return true有
     */
    public boolean hasGSensor()
    {
        return hasGSensor;
    }

    /**
     * “gSensorSensitity”对应SensorType
     * 
     * @return 对应SensorType
     */
    public List<String> getGSensorSensitivityList()
    {
        return mGSensorSensitivityList;
    }

    /**
     * 有“parkingSurveillance”
     * 
     * @return true有
     */
    public boolean hasParkingSurveillance()
    {
        return hasParkingSurveillance;
    }

    /**
     * “partMontorThreshold”：{“max”:100,“min”:0}
     * 
     * @return MaxAndMinModel
     */
    public MaxAndMinModel getParkingMonitorThreshold()
    {
        return mParkingMonitorThreshold;
    }

    /**
     * 有“gps”
     * 
     * @return true有
     */
    public boolean hasGPS()
    {
        return hasGPS;
    }

    /**
     * 对应ParkingSurveillanceVoltage
     * 
     * @return 数组
     */
    public List<String> getParkingSurveillanceVoltage()
    {
        return mParkingSurveillanceVoltage;
    }

    /**
     * 对应ParkingSurveillanceMode
     * 
     * @return 数组
     */
    public List<String> getParkingSurveillanceMode()
    {
        return mParkingSurveillanceMode;
    }

    /***
     * “parkingSurveillanceCollisionAlert”
     *
     * @return true：支持，false表示不支持
     */
    public boolean hasParkingSurveillanceCollisionAlert()
    {
        return hasParkingSurveillanceCollisionAlert;
    }

    @Override
    public void resolve(JSONObject object)
    {
        JSONObject paramObject = resolveParamObject(object);
        // A null parameter object stops parsing and leaves all fields as they were.
        if(paramObject == null)
        {
            return;
        }

        // Presence decides the flag, so "gSensorEnable":0 still sets hasGSensor to true. gps,
        // parkingSurveillance and parkingSurveillanceCollisionAlert follow the same rule.
        hasGSensor = paramObject.has("gSensorEnable");
        JSONArray gSensorSensitityArray = paramObject.optJSONArray("gSensorSensitity");
        // An empty array here still creates an empty list, unlike the array handling in the ADAS,
        // BSD and DBA capability objects. Only a missing key or a non-array value leaves the list
        // null.
        if(gSensorSensitityArray != null)
        {
            mGSensorSensitivityList = new ArrayList<String>();
            for (int i = 0; i < gSensorSensitityArray.length(); i++)
            {
                // optInt(i) returns 0 for a non-numeric element, so such an element is looked up
                // as sensitivity type 0.
                mGSensorSensitivityList.add(SensorType.getDescriptionByType(gSensorSensitityArray.optInt(i)));
            }
        }
        hasParkingSurveillance = paramObject.has("parkingSurveillance");
        // The key is read exactly as "partMontorThreshold", so a reply with any other spelling
        // leaves the range null.
        JSONObject partMontorThresholdObject = paramObject.optJSONObject("partMontorThreshold");
        if(partMontorThresholdObject != null)
        {
            mParkingMonitorThreshold = new MaxAndMinModel().resolve(partMontorThresholdObject);
        }

        hasGPS = paramObject.has("gps");
        JSONArray parkingSurveillanceVoltageArray = paramObject.optJSONArray("parkingSurveillanceVoltage");
        if(parkingSurveillanceVoltageArray != null)
        {
            mParkingSurveillanceVoltage = new ArrayList<>();
            for (int i = 0; i < parkingSurveillanceVoltageArray.length(); i++)
            {
                // For example, the array [2,0] yields two strings: the descriptions of voltage
                // types 2 and 0, in that order.
                mParkingSurveillanceVoltage.add(ParkingSurveillanceVoltageType.getDescriptionByType(parkingSurveillanceVoltageArray.optInt(i)));
            }
        }
        JSONArray parkingSurveillanceModeArray = paramObject.optJSONArray("parkingSurveillanceMode");
        if(parkingSurveillanceModeArray != null)
        {
            mParkingSurveillanceMode = new ArrayList<String>();
            for (int i = 0; i < parkingSurveillanceModeArray.length(); i++)
            {
                mParkingSurveillanceMode.add(ParkingSurveillanceModeType.getDescriptionByType(parkingSurveillanceModeArray.optInt(i)));
            }
        }
        hasParkingSurveillanceCollisionAlert = paramObject.has("parkingSurveillanceCollisionAlert");
    }
}
