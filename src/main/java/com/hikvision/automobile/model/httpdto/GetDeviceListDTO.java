/*
 * Builds a paged device-list query from a session id, a last-seen id and a page size, posted as
 * form fields.
 */
package com.hikvision.automobile.model.httpdto;

import com.hikvision.automobile.constant.GlobalConfiguration;

import org.xutils.http.RequestParams;

public class GetDeviceListDTO extends BaseHttpDTO {

    /**
     * Both paging values stay 0 unless their setters are called, and 0 is then sent as is.
     */
    private int mLastId;
    private int mPageSize;

    public GetDeviceListDTO() {
    }

    public void setLastId(int lastId) {
        mLastId = lastId;
    }

    public void setPageSize(int pageSize) {
        mPageSize = pageSize;
    }

    @Override
    public RequestParams toRequestParams() {
        RequestParams params4Platform = new RequestParams(
                GlobalConfiguration.sPlatform2Url + "/app/device/getDeviceList");
        params4Platform.addBodyParameter("sessionId", mSessionId);
        // The ints go out as decimal text: lastId 0 and pageSize 20 become "0" and "20".
        params4Platform.addBodyParameter("lastId", String.valueOf(mLastId));
        params4Platform.addBodyParameter("pageSize", String.valueOf(mPageSize));
        return params4Platform;
    }

}
