/*
 * Builds the msgId 2308 request that lists file paths to unlock, copying each entry of mFileList
 * in order into a JSON array under the key "list".
 */
package com.calverel.library.model.dto;

import com.calverel.library.CalverelApi;
import com.calverel.library.util.CalverelLog;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解锁文件
 *
 */
public class UnlockFileDTO extends BaseDTO {
    /**
     * 解锁文件列表
     */
    private List<String> mFileList;

    public void setFileList(List<String> fileList) {
        mFileList = fileList;
    }

    @Override
    public String toJSONString() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("msgId", 2308);
            JSONObject paramObject = new JSONObject();

            JSONArray arr = new JSONArray();
            // Each path goes to the array index matching its list index, so ["a.mp4", "b.mp4"]
            // becomes "list":["a.mp4","b.mp4"]; an empty list sends an empty array, and a null
            // list throws NullPointerException before any logging.
            for (int i = 0; i < mFileList.size(); i++) {
                arr.put(i, mFileList.get(i));
            }
            paramObject.put("list", arr);

            addParamObject(jsonObject, paramObject);
            return jsonObject.toString();
        } catch (JSONException e) {
            CalverelLog.errorLog(CalverelApi.TAG, e.getMessage());
        }
        return "";
    }
}
