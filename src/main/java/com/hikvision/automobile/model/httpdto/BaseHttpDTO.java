/*
 * Root of the request objects: keeps the session id that subclasses send, and returns null when
 * not overridden.
 */
package com.hikvision.automobile.model.httpdto;

import org.xutils.http.RequestParams;

public class BaseHttpDTO {

    protected String mSessionId;

    public void setSessionId(String sessionId) {
        mSessionId = sessionId;
    }

    public RequestParams toRequestParams() {
        return null;
    }

}
