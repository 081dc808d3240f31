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
            // A missing "timeAxis" reads as 0, so not a time axis.
            isTimeAxis = resultObj.getIntValue("timeAxis") == 1;
        }
    }
}
