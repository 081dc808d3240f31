/*
 * Base for device request and response objects. It carries the result code, error text, response
 * ID and message sequence number, and defines the JSON envelope that subclasses fill. Subclasses
 * override resolve to read the "param" object, and override toJSONString to build {"rval": result,
 * "param": {...}} through addParamObject.
 */
package com.calverel.library.model.bo;

import com.calverel.library.enums.CalverelConstantsEnum;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseBO {

    private int result;// 返回结果
    private String errorMsg;// 错误信息
    private CalverelConstantsEnum responseID;// 响应ID
    private int mMsgNo;// 请求消息序号

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public CalverelConstantsEnum getResponseID() {
        return responseID;
    }

    public void setResponseID(CalverelConstantsEnum responseID) {
        this.responseID = responseID;
    }

    public int getMsgNo() {
        return mMsgNo;
    }

    public void setMsgNo(int msgNo) {
        mMsgNo = msgNo;
    }

    /**
     * Does nothing here, so a subclass that does not override it leaves all its fields at their
     * defaults.
     */
    public void resolve(JSONObject dataA) {

    }

    /**
     * Returns null when "param" is absent or is not an object, which is why every subclass checks
     * the result before reading it.
     */
    public JSONObject resolveParamObject(JSONObject dataA) {
        return dataA.optJSONObject("param");
    }

    /**
     * Subclasses also return the empty string when building the JSON fails.
     */
    public String toJSONString() {
        return "";
    }

    /**
     * base request bo must add the result & parameters
     * @param dataA the object to write into
     * @param obj the parameter object
     * @throws JSONException
     */
    protected void addParamObject(JSONObject dataA, JSONObject obj) throws JSONException {
        dataA.put("rval", result);
        dataA.put("param", obj);
    }
}
