/*
 * Builds the request that changes a stored face entry on one channel. The setters fill in the
 * channel, face ID, name, identity ID and mode, and toJSONString wraps them in a parameter object
 * under a fixed msgId. Unlike the channel DTOs, this class keeps its own mChanNo, and it parses
 * nothing back.
 */
package com.calverel.library.model.dto;

import com.calverel.library.CalverelApi;
import com.calverel.library.enums.FaceModType;
import com.calverel.library.util.CalverelLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class Desc : 修改人脸信息
 */
public class SetFaceInfoDTO extends BaseDTO {

    private int mChanNo;
    private String mFaceID;
    private String mName;
    private String mIdentityID;
    private FaceModType mFaceMod;

    /**
     *  通道号
     * @param chanNo
     */
    public void setChanNo(int chanNo) {
        mChanNo = chanNo;
    }

    /**
     * 人脸ID
     * @param faceID
     */
    public void setFaceID(String faceID) {
        mFaceID = faceID;
    }

    /**
     * 人脸名称
     * @param name
     */
    public void setName(String name) {
        mName = name;
    }

    /**
     * 身份ID
     * @param identityID
     */
    public void setIdentityID(String identityID) {
        mIdentityID = identityID;
    }

    /**
     * 人脸模式设置
     * @param faceMod
     */
    public void setFaceMod(FaceModType faceMod) {
        mFaceMod = faceMod;
    }

    @Override
    public String toJSONString() {
        JSONObject jsonObject = new JSONObject();
        String str = "";
        try {
            jsonObject.put("msgId", 0x0000039b);
            JSONObject paramJson = new JSONObject();
            paramJson.put("chanNo", mChanNo);
            // org.json's put drops a null string, so text fields that were never set are simply
            // absent from the message.
            paramJson.put("faceID", mFaceID);
            paramJson.put("name", mName);
            paramJson.put("identityID", mIdentityID);
            // The "mod" key is written only when a mode was set, and it carries the enum's getType
            // value.
            if (mFaceMod != null) {
                paramJson.put("mod", mFaceMod.getType());
            }
            addParamObject(jsonObject, paramJson);
            str = jsonObject.toString();

        } catch (JSONException e) {
            CalverelLog.errorLog(CalverelApi.TAG, e.getMessage());
        }

        // Empty when serialisation threw.
        return str;
    }
}
