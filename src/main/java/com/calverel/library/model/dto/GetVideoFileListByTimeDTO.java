/*
 * Builds the JSON request asking for one day's video files on a channel. Callers set the date and
 * resolution, then call toJSONString, which wraps msgId 2310 with a param object via
 * addParamObject. That param object holds the inherited channel number, the date and the
 * resolution.
 */
package com.calverel.library.model.dto;

import com.calverel.library.CalverelApi;
import com.calverel.library.util.CalverelLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description : 获取某一天的视频列表的请求DTO
 */
public class GetVideoFileListByTimeDTO extends BaseChannelDTO {

    private String mDate;
    /**
     * If setResolution is never called, the resolution is sent as 0, the int default; an unset
     * date is left out, because org.json's put drops a key whose value is null.
     */
    private int mResolution;

    public void setDate(String date) {
        mDate = date;
    }

    public void setResolution(int resolution) {
        mResolution = resolution;
    }

    @Override
    public String toJSONString() {
        JSONObject jsonObject = new JSONObject();
        String jsonString = "";
        try {
            jsonObject.put("msgId", 2310);

            JSONObject paramObject = new JSONObject();
            paramObject.put("chanNo", mChanNo);
            paramObject.put("date", mDate);
            paramObject.put("resolution", mResolution);
            addParamObject(jsonObject, paramObject);

            jsonString = jsonObject.toString();
        } catch (JSONException e) {
            CalverelLog.errorLog(CalverelApi.TAG, e.getMessage());
        }
        return jsonString;
    }

}
