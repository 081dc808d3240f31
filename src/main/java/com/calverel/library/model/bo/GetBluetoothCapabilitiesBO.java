/*
 * Reads two Bluetooth capabilities from the parameter object: whether a switch exists and how many
 * names the device supports.
 */
package com.calverel.library.model.bo;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 蓝牙开关能力、蓝牙名称个数
 */
public class GetBluetoothCapabilitiesBO extends BaseBO implements Serializable {
    private static final long serialVersionUID = -1101285898380746366L;
    private boolean hasSwitch;
    private int mNameNum; //蓝牙名称个数


    public boolean hasSwitch() {
        return hasSwitch;
    }
    public int getNameNum() {
        return mNameNum;
    }
    @Override
    public void resolve(JSONObject dataObject) {
        JSONObject paramObject = resolveParamObject(dataObject);
        if (paramObject != null) {
            // Only the presence of "enable" counts, so a value of 0 or false still gives true.
            hasSwitch = paramObject.has("enable");
            // A missing or non-numeric "name" yields 0.
            mNameNum = paramObject.optInt("name");
        }
    }
}
