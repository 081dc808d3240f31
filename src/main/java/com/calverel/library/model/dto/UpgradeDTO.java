/*
 * Builds the msgId 2204 request that starts an upgrade, carrying the total size of the upgrade
 * file.
 */
package com.calverel.library.model.dto;

import com.calverel.library.CalverelApi;
import com.calverel.library.util.CalverelLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 开始升级
 *
 */
public class UpgradeDTO extends BaseDTO {
    /**
     * 要升级的文件总大小
     */
    private long mTotalLength;

    public void setTotalLength(long totalLength) {
        mTotalLength = totalLength;
    }

    @Override
    public String toJSONString() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("msgId", 2204);
            JSONObject paramObject = new JSONObject();
            // mTotalLength is a long and is put as one, so sizes above the int range, such as
            // 3000000000, are sent without truncation; an unset length goes out as 0.
            paramObject.put("totalLength", mTotalLength);

            addParamObject(jsonObject, paramObject);
            return jsonObject.toString();
        } catch (JSONException e) {
            CalverelLog.errorLog(CalverelApi.TAG, e.getMessage());
        }
        return "";
    }
}
