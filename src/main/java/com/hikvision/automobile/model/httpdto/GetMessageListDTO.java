/*
 * Builds a paged message-list query. It posts session id, message type, last id and page size as
 * form fields to the message path.
 */
package com.hikvision.automobile.model.httpdto;

import com.hikvision.automobile.constant.GlobalConfiguration;

import org.xutils.http.RequestParams;

public class GetMessageListDTO extends BaseHttpDTO {

    /**
     * All three ints default to 0, so an unset value is still sent, as "0".
     */
    private int mMessageType;
    private int mLastId;
    private int mPageSize;

    public GetMessageListDTO() {
    }

    public void setMessageType(int messageType) {
        mMessageType = messageType;
    }

    public void setLastId(int lastId) {
        mLastId = lastId;
    }

    public void setPageSize(int pageSize) {
        mPageSize = pageSize;
    }

    @Override
    public RequestParams toRequestParams() {
        RequestParams params = new RequestParams(
                GlobalConfiguration.sPlatform2Url + "/app/message/getMessageList");
        params.addBodyParameter("sessionId", mSessionId);
        // Each int becomes decimal text. For example, type 1, lastId 0 and pageSize 10 give "1",
        // "0" and "10".
        params.addBodyParameter("messageType", String.valueOf(mMessageType));
        params.addBodyParameter("lastId", String.valueOf(mLastId));
        params.addBodyParameter("pageSize", String.valueOf(mPageSize));
        return params;
    }
}
