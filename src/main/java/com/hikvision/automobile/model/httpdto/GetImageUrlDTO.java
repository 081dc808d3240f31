/*
 * Builds the request for one image's detail. It sends session id and device code as form fields,
 * with the channel and file name packed into a JSON "params" field.
 */
package com.hikvision.automobile.model.httpdto;

import com.alibaba.fastjson.JSONObject;
import com.hikvision.automobile.constant.GlobalConfiguration;

import org.xutils.http.RequestParams;

public class GetImageUrlDTO extends BaseDeviceDTO {

    private int mChannelNo;
    private String mName;

    public void setChannelNo(int channelNo) {
        mChannelNo = channelNo;
    }

    public void setName(String name) {
        mName = name;
    }

    @Override
    public RequestParams toRequestParams() {
        RequestParams params = new RequestParams(
                GlobalConfiguration.sPlatform2Url + "/app/device/getDetailImg");
        params.addBodyParameter("sessionId", mSessionId);
        params.addBodyParameter("deviceCode", mDeviceCode);
        JSONObject subParams = new JSONObject();
        subParams.put("channelNo", mChannelNo);
        // The value given to setName goes out under the key fileName. With channel 2 the string
        // reads like {"channelNo":2,"fileName":"..."}.
        subParams.put("fileName", mName);
        params.addBodyParameter("params", subParams.toJSONString());
        return params;
    }

}
