/*
 * Builds the remote photo-capture request for one device channel. Session id and device code are
 * form fields, while channel and frequency go inside a JSON "params" field.
 */
package com.hikvision.automobile.model.httpdto;

import com.alibaba.fastjson.JSONObject;
import com.hikvision.automobile.constant.GlobalConfiguration;

import org.xutils.http.RequestParams;

public class TakePhotoRemoteDTO extends BaseDeviceDTO {

    private int mChannelNo;
    private int mFrequency;

    public TakePhotoRemoteDTO() {
        // The base classes add no setup, so this constructor only creates empty fields.
        super();
    }

    public void setChannelNo(int channelNo) {
        mChannelNo = channelNo;
    }

    public void setFrequency(int frequency) {
        mFrequency = frequency;
    }

    @Override
    public RequestParams toRequestParams() {
        RequestParams params = new RequestParams(
                GlobalConfiguration.sPlatform2Url + "/app/device/takePhoto");
        params.addBodyParameter("sessionId", mSessionId);
        params.addBodyParameter("deviceCode", mDeviceCode);
        // Channel 1 and frequency 3 give {"channelNo":1,"frequency":3}. Unset ints are sent as 0.
        JSONObject subParams = new JSONObject();
        subParams.put("channelNo", mChannelNo);
        subParams.put("frequency", mFrequency);
        params.addBodyParameter("params", subParams.toJSONString());
        return params;
    }

}
