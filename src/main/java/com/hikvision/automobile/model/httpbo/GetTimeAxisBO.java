package com.hikvision.automobile.model.httpbo;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class GetTimeAxisBO extends BaseHttpBO {

    private boolean isTimeAxis;//是否为时光轴 0不是  1是

    public boolean isTimeAxis() {
        return isTimeAxis;
    }

    @Override
    public void resolve(String result) {
        JSONObject resultObj = JSON.parseObject(result);
        if (resultObj != null) {
            // "timeAxis" must be present, since the Integer is unboxed to compare.
            isTimeAxis = resultObj.getInteger("timeAxis") == 1;
        }
    }
}
