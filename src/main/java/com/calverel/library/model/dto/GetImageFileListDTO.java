/*
 * Serializes the message-2302 paged query for image files. It inherits index, channel, time range,
 * page size and order from GetMediaFileListDTO and adds an ImageType code. All of them go into
 * param, and addParamObject adds the token.
 */
package com.calverel.library.model.dto;

import com.calverel.library.CalverelApi;
import com.calverel.library.enums.ImageType;
import com.calverel.library.util.CalverelLog;

import org.json.JSONException;
import org.json.JSONObject;

public class GetImageFileListDTO extends GetMediaFileListDTO {

    private ImageType mType;

    public void setType(ImageType type) {
        mType = type;
    }

    @Override
    public String toJSONString() {
        JSONObject jsonObject = new JSONObject();
        String json = "";
        try {
            jsonObject.put("msgId", 2302);
            JSONObject paramObject = new JSONObject();
            paramObject.put("index", mIndex);
            // setType must be called first; a null mType throws an uncaught NullPointerException.
            paramObject.put("type", mType.getType());
            paramObject.put("chanNo", mChanNo);
            // The times are sent as the caller's strings with no parsing; a null time leaves its
            // key out.
            paramObject.put("startTime", mStartTime);
            paramObject.put("stopTime", mStopTime);
            paramObject.put("pageSize", mPageSize);
            paramObject.put("order", mOrder);
            addParamObject(jsonObject, paramObject);
            json = jsonObject.toString();
        } catch (JSONException e) {
            CalverelLog.errorLog(CalverelApi.TAG, e.getMessage());
        }
        return json;
    }
}
