/*
 * Reads a device's plate-detection range. resolve takes the parameter object from
 * resolveParamObject and, when it contains a "plateDetectInterval" object, parses it into the
 * MaxAndMinModel that the getter returns.
 */
package com.calverel.library.model.bo;

import com.calverel.library.model.MaxAndMinModel;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 车牌
 */
public class GetIntelligentPlateCapabilitiesBO extends BaseBO implements Serializable
{
    private static final long serialVersionUID = 8765756805841855112L;

    /**
     * 车牌检测阀值
     */
    private MaxAndMinModel mPlateDetectInterval;

    /**
     * 车牌检测阀值
     *
     * @return MaxAndMinModel
     */
    public MaxAndMinModel getPlateDetectInterval()
    {
        return mPlateDetectInterval;
    }

    @Override
    public void resolve(JSONObject object)
    {
        JSONObject paramObject = resolveParamObject(object);
        if(paramObject != null)
        {
            JSONObject thresholdObj = paramObject.optJSONObject("plateDetectInterval");
            // A missing key or a non-object value leaves the range null.
            if(thresholdObj != null)
            {
                mPlateDetectInterval = new MaxAndMinModel().resolve(thresholdObj);
            }
        }
    }
}
