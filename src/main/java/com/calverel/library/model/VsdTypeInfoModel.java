/*
 * Parses one VSD type entry from JSON: its numeric type, an array of switch states and a
 * sensitivity range handled by MaxAndMinModel. resolve changes this instance and returns it for
 * chaining.
 */
package com.calverel.library.model;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Description vsd 类型信息
 */
public class VsdTypeInfoModel implements Serializable {

    private static final long serialVersionUID = 743678247835L;

    private int type;// 类型
    private int[] enable;// 开关状态
    private MaxAndMinModel mSensitivity;// 灵敏度设置; 由max和min 组成

    public int getType() {
        return type;
    }

    public int[] getEnable() {
        return enable;
    }

    public MaxAndMinModel getSensitivity() {
        return mSensitivity;
    }

    public VsdTypeInfoModel resolve(JSONObject obj) {
        this.type = obj.optInt("type");
        // A missing or empty "enable" array leaves the previous value, which is null on a new
        // instance. Non-numeric entries become 0.
        if (obj.has("enable")) {
            JSONArray enables = obj.optJSONArray("enable");
            if (enables != null && enables.length() > 0) {
                this.enable = new int[enables.length()];
                for (int i = 0; i < enables.length(); ++i) {
                    this.enable[i] = enables.optInt(i);
                }
            }
        }

        // Sensitivity is parsed only when the key holds a JSON object; otherwise mSensitivity
        // keeps its earlier value.
        if (obj.optJSONObject("sensitivity") != null) {
            this.mSensitivity = new MaxAndMinModel().resolve(obj.optJSONObject("sensitivity"));
        }
        return this;
    }
}
