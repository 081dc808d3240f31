/*
 * Serializes the message-2304 request that deletes files named in a list. The strings set through
 * setFileList go, in list order, into a JSON array under param.list, and addParamObject adds the
 * token. A JSONException is logged and the empty string returned.
 */
package com.calverel.library.model.dto;

import com.calverel.library.CalverelApi;
import com.calverel.library.util.CalverelLog;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeleteFileDTO extends BaseDTO {

    private List<String> mFileList;

    public void setFileList(List<String> fileList) {
        mFileList = fileList;
    }

    @Override
    public String toJSONString() {
        JSONObject jsonObject = new JSONObject();
        String json = "";
        try {
            jsonObject.put("msgId", 2304);
            JSONObject paramJSONObject = new JSONObject();

            JSONArray fileListArray = new JSONArray();
            // setFileList must be called first: a null list throws NullPointerException here,
            // which the JSONException handler does not catch. An empty list sends an empty array.
            for (int i = 0; i < mFileList.size(); i++) {
                fileListArray.put(i, mFileList.get(i));
            }
            paramJSONObject.put("list", fileListArray);

            addParamObject(jsonObject, paramJSONObject);
            json = jsonObject.toString();
        } catch (JSONException e) {
            CalverelLog.errorLog(CalverelApi.TAG, e.getMessage());
        }
        return json;
    }
}
