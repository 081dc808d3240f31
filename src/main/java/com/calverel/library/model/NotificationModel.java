package com.calverel.library.model;

import com.calverel.library.CalverelApi;
import com.calverel.library.util.CalverelLog;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * active information notification to calverel
 */
public class NotificationModel extends BaseModel {
    /**
     * type of event
     */
    private String type;
    /**
     * notification parameters
     */
    private String param;
    /**
     * list of files
     */
    private List<FileModel> fileList;

    /**
     * Get File List
     *
     * @return Return File list
     */
    public List<FileModel> getFileList() {
        return fileList;
    }

    /**
     * Set File List
     *
     * @param FileList File list
     */
    public void setFileList(List<FileModel> FileList) {
        fileList = FileList;
    }

    /**
     * Get Parameters
     *
     * @return Return Parameter
     */
    public String getParam() {
        return param;
    }

    /**
     * Set Parameters
     *
     * @param Param Parameter
     */
    public void setParam(String Param) {
        param = Param;
    }

    /**
     * Get Type
     *
     * @return Return Type
     */
    public String getType() {
        return type;
    }

    /**
     * Set Type
     *
     * @param Type Type
     */
    public void setType(String Type) {
        type = Type;
    }

    /**
     * Get String Of Json
     * @return Get String Of Json
     */
    public String toJSONString() {
        // Every notification carries msgId 601, whatever its type.
        JSONObject mJsonObject = new JSONObject();
        try {
            mJsonObject.put("msgId", 601);
            // org.json drops a key whose value is null, so an unset type or param is omitted
            // rather than sent as null.
            mJsonObject.put("type", getType());
            mJsonObject.put("param", getParam());
            // A null file list omits "listing", while an empty list sends an empty array.
            if (fileList != null) {
                JSONArray arr = new JSONArray();
                for (int i = 0; i < fileList.size(); i++) {
                    JSONObject obj = new JSONObject();
                    obj.put("name", fileList.get(i).getFilePath());
                    obj.put("thumbnail", fileList.get(i).getThumbPath());
                    obj.put("gps", fileList.get(i).getGPSPath());
                    obj.put("startTime", fileList.get(i).getStartTime());
                    obj.put("duration", fileList.get(i).getDuration());
                    obj.put("fileSize", fileList.get(i).getFileSize());
                    // The lock state is sent as the string "1" or "0", not as the integer the
                    // other models use for switches.
                    obj.put("locked", fileList.get(i).isLocked() ? "1" : "0");
                    arr.put(i, obj);
                }
                mJsonObject.put("listing", arr);
            }
            return mJsonObject.toString();
        } catch (JSONException e) {
            // On failure the error is logged and an empty string is returned, never null.
            CalverelLog.errorLog(CalverelApi.TAG, e.getMessage());
            return "";
        }
    }
}
