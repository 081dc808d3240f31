/*
 * Parses a device's face-recognition capabilities from the parameter object that
 * resolveParamObject extracts. resolve reads, in one pass, an upper limit, three edit permissions,
 * a detection flag and three range models, and the getters return them.
 */
package com.calverel.library.model.bo;

import com.calverel.library.model.MaxAndMinModel;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 人脸
 */
public class GetIntelligentFaceCapabilitiesBO extends BaseBO implements Serializable
{
    private static final long serialVersionUID = -3152402811192526817L;
    /**
     * 上限
     */
    private int mFaceLimit;
    /**
     * 是否支持add
     */
    private boolean hasAdd;
    /**
     * 是否支持删除功能
     */
    private boolean hasDelete;
    /**
     * 是否支持修改功能
     */
    private boolean hasUpdate;
    /**
     * 是否有“faceDetect”
     */
    private boolean hasFaceDetect;

    /**
     * 人脸匹配阀值
     */
    private MaxAndMinModel mFaceSimilarity;
    /**
     * 人脸检测间隔
     */
    private MaxAndMinModel mFaceDetectInterval;
    /**
     * 人脸注册阀值
     */
    private MaxAndMinModel mFaceScore;

    /**
     * 上限
     *
     * @return int
     */
    public int getFaceLimit()
    {
        return mFaceLimit;
    }

    /**
     * 是否支持add
     *
     * @return true 表示支持
     */
    public boolean hasAdd()
    {
        return hasAdd;
    }

    /**
     * 是否支持修改功能
     *
     * @return true 表示支持
     */
    public boolean hasUpdate()
    {
        return hasUpdate;
    }

    /**
     * 是否支持删除功能
     *
     * @return true 表示支持
     */
    public boolean hasDelete()
    {
        return hasDelete;
    }

    /**
     * 是否有“faceDetect”
     *
     * @return true 表示支持
     */
    public boolean hasFaceDetect()
    {
        return hasFaceDetect;
    }

    /**
     * 人脸匹配阀值
     *
     * @return MaxAndMinModel
     */
    public MaxAndMinModel getFaceSimilarity()
    {
        return mFaceSimilarity;
    }

    /**
     * 人脸检测间隔
     *
     * @return MaxAndMinModel
     */
    public MaxAndMinModel getFaceDetectInterval()
    {
        return mFaceDetectInterval;
    }

    /**
     * 人脸注册阀值
     *
     * @return MaxAndMinModel
     */
    public MaxAndMinModel getFaceScore()
    {
        return mFaceScore;
    }

    @Override
    public void resolve(JSONObject object)
    {
        JSONObject paramObject = resolveParamObject(object);
        // A null parameter object ends parsing and leaves all fields as they were.
        if(paramObject == null)
        {
            return;
        }
        // A missing or non-numeric "faceLimit" gives 0 through optInt's default.
        mFaceLimit = paramObject.optInt("faceLimit");
        // add, update and delete require the value 1; any other value or a missing key gives
        // false. faceDetect below only needs its key to exist, so "faceDetect":0 still sets
        // hasFaceDetect to true.
        hasAdd = paramObject.optInt("add") == 1;
        hasUpdate = paramObject.optInt("update") == 1;
        hasDelete = paramObject.optInt("delete") == 1;
        hasFaceDetect = paramObject.has("faceDetect");

        // Each range is parsed only when its key holds a JSON object. Otherwise the matching field
        // stays null, so the three range getters can return null.
        JSONObject faceSimilarityObject = paramObject.optJSONObject("faceSimilarity");
        if(faceSimilarityObject != null)
        {
            mFaceSimilarity = new MaxAndMinModel().resolve(faceSimilarityObject);
        }
        JSONObject faceDetectIntervalObject = paramObject.optJSONObject("faceDetectInterval");
        if(faceDetectIntervalObject != null)
        {
            mFaceDetectInterval = new MaxAndMinModel().resolve(faceDetectIntervalObject);
        }
        JSONObject faceScoreObject = paramObject.optJSONObject("faceScore");
        if(faceScoreObject != null)
        {
            mFaceScore = new MaxAndMinModel().resolve(faceScoreObject);
        }
    }
}
