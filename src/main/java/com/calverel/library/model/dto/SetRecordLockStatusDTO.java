/*
 * Builds the msgId 2508 request that sets a lock state for one channel. It uses the channel number
 * held by the parent class and the lock type's code from getType. A JSONException is logged and an
 * empty string returned.
 */
package com.calverel.library.model.dto;

import com.calverel.library.CalverelApi;
import com.calverel.library.enums.LockType;
import com.calverel.library.util.CalverelLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置录像锁状态请求DTO
 */
public class SetRecordLockStatusDTO extends BaseChannelDTO {

    private LockType mLockStatus; // 锁状态

    public void setLockStatus(LockType lockStatus) {
        mLockStatus = lockStatus;
    }

    @Override
    public String toJSONString() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("msgId", 2508);
            JSONObject paramObject = new JSONObject();
            paramObject.put("chanNo", mChanNo);
            // setLockStatus must be called first, because a null lock status fails here with a
            // NullPointerException, which the JSONException catch does not handle.
            paramObject.put("lockStatus", mLockStatus.getType());
            addParamObject(jsonObject, paramObject);
            return jsonObject.toString();
        } catch (JSONException e) {
            CalverelLog.errorLog(CalverelApi.TAG, e.getMessage());
        }
        return "";
    }
}
