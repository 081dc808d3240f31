/*
 * Converts a media file listing reply into paging counters (total count and index) plus a list of
 * FileModel entries, and writes the same shape back out as JSON. resolve reads the parameter
 * object, copies the counters, then maps each object in "listing" to a FileModel field by field.
 * toJSONString walks the list in order, rebuilds each entry under the same keys and wraps the
 * result with addParamObject. A JSON failure while building yields an empty string instead of an
 * exception.
 */
package com.calverel.library.model.bo;

import com.calverel.library.CalverelApi;
import com.calverel.library.enums.VideoType;
import com.calverel.library.model.FileModel;
import com.calverel.library.util.CalverelLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取多媒体文件列表返回的参数model
 */
public class GetMediaFileListBO extends BaseBO {

    private int               mTotalNum;
    private int               mIndex;
    private List<FileModel> mFileList;

    public int getTotalNum() {
        return mTotalNum;
    }

    public int getIndex() {
        return mIndex;
    }

    public List<FileModel> getFileList() {
        return mFileList;
    }

    @Override
    public void resolve(JSONObject rootObj) {
        JSONObject paramObject = resolveParamObject(rootObj);
        if (paramObject == null) {
            return;
        }

        // Absent counters read as 0 through optInt, so a missing "totalFileNum" looks the same as
        // an empty listing.
        mTotalNum = paramObject.optInt("totalFileNum");
        mIndex = paramObject.optInt("index");
        JSONArray jsonArray = paramObject.optJSONArray("listing");

        // Without a "listing" array the list stays null. Non-object elements are skipped, so the
        // list can be shorter than the array: three elements with one number among them give two
        // files.
        if (jsonArray != null) {
            mFileList = new ArrayList<FileModel>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                if (jsonObject != null) {
                    FileModel ambaFile = new FileModel();
                    ambaFile.setFilePath(jsonObject.optString("name"));
                    ambaFile.setThumbPath(jsonObject.optString("thumbnail"));
                    ambaFile.setGPSPath(jsonObject.optString("gps"));
                    ambaFile.setStartTime(jsonObject.optString("startTime"));
                    ambaFile.setDuration(jsonObject.optInt("duration"));
                    ambaFile.setFileSize(jsonObject.optInt("fileSize"));
                    // Only the exact value 1 means locked; 0, a missing key or any other number
                    // gives false.
                    ambaFile.setLocked(jsonObject.optInt("locked") == 1 ? true
                            : false);
                    ambaFile.setChanNo(jsonObject.optInt("chanNo"));
                    ambaFile.setStartlon(jsonObject.optDouble("startLon", 0));
                    ambaFile.setStartLat(jsonObject.optDouble("startLat", 0));
                    // The video type is set only when "type" is present, so an absent key leaves
                    // the FileModel's own default rather than mapping a 0.
                    if (jsonObject.has("type")) {
                        ambaFile.setVideoType(VideoType.getValue(jsonObject
                                .optInt("type")));
                    }
                    mFileList.add(ambaFile);
                }
            }
        }
    }

    @Override
    public String toJSONString() {
        JSONObject jsonObject = new JSONObject();
        try {
            JSONObject paramObject = new JSONObject();
            paramObject.put("totalFileNum", mTotalNum);
            paramObject.put("index", mIndex);

            JSONArray array = new JSONArray();

            if (mFileList != null && mFileList.size() > 0) {
                for (int i = 0; i < mFileList.size(); i++) {
                    JSONObject o = new JSONObject();
                    o.put("name", mFileList.get(i).getFilePath());
                    o.put("thumbnail", mFileList.get(i).getThumbPath());
                    o.put("gps", mFileList.get(i).getGPSPath());
                    o.put("startTime", mFileList.get(i).getStartTime());
                    o.put("duration", mFileList.get(i).getDuration());
                    o.put("fileSize", mFileList.get(i).getFileSize());
                    // The lock flag goes out as the string "1" or "0". org.json's optInt parses
                    // numeric strings on read, so resolve still recovers true or false from this
                    // output.
                    o.put("locked", mFileList.get(i).isLocked() ? "1" : "0");
                    o.put("chanNo", mFileList.get(i).getChanNo());
                    o.put("startLon", mFileList.get(i).getStartlon());
                    o.put("startLat", mFileList.get(i).getStartLat());
                    if (mFileList.get(i).getVideoType() != null)
                        o.put("type", mFileList.get(i).getVideoType().getType());

                    array.put(i, o);
                }

            }
            // "listing" is always written, as an empty array when the list is null or empty.
            paramObject.put("listing", array);
            addParamObject(jsonObject, paramObject);
            return jsonObject.toString();
        } catch (JSONException e) {
            CalverelLog.errorLog(CalverelApi.TAG, e.getMessage());
            return "";
        }
    }
}
