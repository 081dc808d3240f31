/*
 * Reads one page of face records from a reply and can write the same page back as JSON. resolve
 * pulls the total count, the page index and a listing array, and turns each object element into a
 * FaceInfoModel. toJSONString reverses this under the same keys.
 */
package com.calverel.library.model.bo;

import com.calverel.library.CalverelApi;
import com.calverel.library.model.FaceInfoModel;
import com.calverel.library.util.CalverelLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * [查询人脸信息]业务逻辑对象
 */
public class GetFaceInfoBO extends BaseBO {
    
    private int mTotalNum;
    
    private int mIndex;
    
    private List<FaceInfoModel> mFaceList;
    
    public int getTotalNum() {
        return mTotalNum;
    }
    
    public int getIndex() {
        return mIndex;
    }
    
    public List<FaceInfoModel> getFaceList() {
        return mFaceList;
    }
    
    @Override
    public void resolve(JSONObject jsonObject) {
        JSONObject paramObject = resolveParamObject(jsonObject);
        if (paramObject != null) {
            // Read from totalFileNum, the same key that toJSONString writes back.
            mTotalNum = paramObject.optInt("totalFileNum");
            mIndex = paramObject.optInt("index");
            // The list stays null when listing is missing or not an array, but becomes empty for
            // an empty array.
            JSONArray listJSONArray = paramObject.optJSONArray("listing");
            if (listJSONArray != null) {
                mFaceList = new ArrayList<>();
                for (int i = 0; i < listJSONArray.length(); ++i) {
                    // Non-object elements are skipped, so the list may be shorter than the array,
                    // e.g. [{...}, 5] yields a single model.
                    JSONObject itemJSONObject = listJSONArray.optJSONObject(i);
                    if (itemJSONObject != null) {
                        FaceInfoModel faceInfoModel = new FaceInfoModel();
                        faceInfoModel.resolve(itemJSONObject);
                        mFaceList.add(faceInfoModel);
                    }
                }
            }
        }
    }
    
    /**
     * After logging, this returns an empty string if a JSONException occurs.
     */
    @Override
    public String toJSONString() {
        JSONObject sendObject = new JSONObject();
        try {
            JSONObject paramObject = new JSONObject();
            paramObject.put("totalFileNum", mTotalNum);
            paramObject.put("index", mIndex);
            JSONArray listJSONArray = new JSONArray();
            // A null or empty list still writes an empty listing array, so the key is always
            // present in the output.
            if (mFaceList != null && mFaceList.size() > 0) {
                for (int i = 0; i < mFaceList.size(); ++i) {
                    FaceInfoModel faceInfoModel = mFaceList.get(i);
                    // Position i in the array matches position i in mFaceList, which keeps the
                    // original order.
                    listJSONArray.put(i, faceInfoModel.toJSONObject());
                }
            }
            paramObject.put("listing", listJSONArray);
            addParamObject(sendObject, paramObject);
            return sendObject.toString();
        } catch (JSONException e) {
            CalverelLog.errorLog(CalverelApi.TAG, e.getMessage());
        }
        return "";
    }
    
}
