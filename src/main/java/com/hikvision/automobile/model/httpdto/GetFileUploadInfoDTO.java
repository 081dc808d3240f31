/*
 * Builds the request for file-upload information on the others path, posting the business type as
 * its single form field.
 */
package com.hikvision.automobile.model.httpdto;

import com.hikvision.automobile.constant.GlobalConfiguration;

import org.xutils.http.RequestParams;

public class GetFileUploadInfoDTO extends BaseDeviceDTO {

    private int mBusinessType;

    public GetFileUploadInfoDTO() {
    }

    public void setBusinessType(int businessType) {
        mBusinessType = businessType;
    }

    @Override
    public RequestParams toRequestParams() {
        RequestParams params = new RequestParams(
                GlobalConfiguration.sPlatform2Url + "/app/others/getFileUploadInfo");
        // businessType is sent as decimal text, and as "0" when the setter was never called.
        params.addBodyParameter("businessType", String.valueOf(mBusinessType));
        return params;
    }

}
