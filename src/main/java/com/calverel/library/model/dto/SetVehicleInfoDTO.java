/*
 * Collects vehicle and terminal identity data, such as plate, region and manufacturer codes,
 * driver phone and VIN, and serializes it into a msgId 2201 request. The setters only store
 * values, which toJSONString reads in one pass before passing the parameters with the outer object
 * to the inherited addParamObject. Strings left null drop their keys, while the two plate codes
 * are ints that default to 0 and are always sent. A JSONException is logged and an empty string
 * returned.
 */
package com.calverel.library.model.dto;

import com.calverel.library.CalverelApi;
import com.calverel.library.util.CalverelLog;

import org.json.JSONException;
import org.json.JSONObject;

public class SetVehicleInfoDTO extends BaseDTO {

    private String mSerial;                 // 车辆编号
    private String mDriverPhone;            // 司机电话
    private String mProvinceID;             // 省域ID
    private String mCityID;                 // 市县ID
    private String mManufacturerID;         // 制造商ID
    /**
     * Plate color and type are numeric codes sent as JSON numbers, unlike the identifiers, which
     * are strings even when they hold digits, so leading zeros in IDs are kept.
     */
    private int mPlateColor;               // 车牌颜色
    private int mPlateType;                // 车牌类型
    private String mPlateNum;               // 车牌号
    private String mTerminalType;           // 终端型号
    private String mTerminalID;             // 终端ID
    private String mVIN;                    // VIN号

    public void setDriverPhone(String driverPhone) {
        this.mDriverPhone = driverPhone;
    }

    public void setProvinceID(String provinceID) {
        this.mProvinceID = provinceID;
    }

    public void setCityID(String cityID) {
        this.mCityID = cityID;
    }

    public void setManufacturerID(String manufacturerID) {
        this.mManufacturerID = manufacturerID;
    }

    public void setPlateColor(int plateColor) {
        this.mPlateColor = plateColor;
    }

    public void setPlateType(int plateType) {
        this.mPlateType = plateType;
    }

    public void setPlateNum(String plateNum) {
        this.mPlateNum = plateNum;
    }

    public void setTerminalType(String terminalType) {
        this.mTerminalType = terminalType;
    }

    public void setTerminalID(String terminalID) {
        this.mTerminalID = terminalID;
    }

    public void setVIN(String VIN) {
        this.mVIN = VIN;
    }

    public void setSerial(String serial) {
        mSerial = serial;
    }

    @Override
    public String toJSONString() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("msgId", 2201);
            JSONObject paramObject = new JSONObject();
            paramObject.put("driverPhone", mDriverPhone);
            paramObject.put("provinceID", mProvinceID);
            paramObject.put("cityID", mCityID);
            paramObject.put("manufacturerID", mManufacturerID);
            paramObject.put("plateColor", mPlateColor);
            paramObject.put("plateType", mPlateType);
            paramObject.put("plateNum", mPlateNum);
            paramObject.put("terminalType", mTerminalType);
            paramObject.put("terminalID", mTerminalID);
            // The VIN and serial are passed as given, with no length or character check made here.
            paramObject.put("VIN", mVIN);
            paramObject.put("serial", mSerial);
            addParamObject(jsonObject, paramObject);
            return jsonObject.toString();
        } catch (JSONException e) {
            CalverelLog.errorLog(CalverelApi.TAG, e.getMessage());
        }
        return "";
    }
}
