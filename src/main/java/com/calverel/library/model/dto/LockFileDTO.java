/*
 * Builds the msgId 2307 request that carries a list of file names; toJSONString copies the list in
 * order into a JSON array stored under the "list" key of the param object.
 */
package com.calverel.library.model.dto;

import com.calverel.library.CalverelApi;
import com.calverel.library.util.CalverelLog;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description : 锁定视频文件DTO
 */
public class LockFileDTO extends BaseDTO {

    private List<String> mFileList;

    public void setFileList(List<String> fileList) {
        mFileList = fileList;
    }

    @Override
    public String toJSONString() {
        JSONObject jsonObject = new JSONObject();
        String jsonString = "";
        try {
            jsonObject.put("msgId", 2307);

            JSONObject paramObject = new JSONObject();

            JSONArray jsonArray = new JSONArray();
            // Each name is placed at the same index it has in mFileList, so order is kept. The
            // list must be set first: a null list throws NullPointerException, and an empty one
            // yields an empty array.
            for (int i = 0; i < mFileList.size(); i++) {
                jsonArray.put(i, mFileList.get(i));
            }
            paramObject.put("list", jsonArray);

            addParamObject(jsonObject, paramObject);

            jsonString = jsonObject.toString();
        } catch (JSONException e) {
            CalverelLog.errorLog(CalverelApi.TAG, e.getMessage());
        }
        return jsonString;
    }

}
