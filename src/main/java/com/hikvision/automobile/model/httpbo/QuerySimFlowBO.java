/*
 * Reads four SIM data-usage figures from a successful response's data object and keeps them as
 * strings. Each value is normalized so callers never receive null or empty text: a missing, empty
 * or literal "null" value becomes "0".
 */
package com.hikvision.automobile.model.httpbo;

import android.text.TextUtils;

public class QuerySimFlowBO extends BaseHttpBO {
    //	S 	套餐赠送流量
    private String mAddPackageFlow;
    //	S	免费流量
    private String mFreeFlow;
    //	S 	总流量
    private String mReservationTotalFlow;
    //	S	使用流量
    private String mUsedFlow;

    public String getAddPackageFlow() {
        return mAddPackageFlow;
    }

    public String getFreeFlow() {
        return mFreeFlow;
    }

    public String getReservationTotalFlow() {
        return mReservationTotalFlow;
    }

    public String getUsedFlow() {
        return mUsedFlow;
    }

    @Override
    public void resolve(String result) {
        super.resolve(result);
        if (isSuccess && mData != null) {
            mAddPackageFlow = mData.getString("add_package_flows");
            // The comparison ignores case, so "NULL" or "Null" from the server also become "0". An
            // empty string becomes "0", while a value such as "12.5" is kept as it is.
            if (TextUtils.isEmpty(mAddPackageFlow) || "null".equalsIgnoreCase(mAddPackageFlow)) {
                mAddPackageFlow = "0";
            }
            mFreeFlow = mData.getString("free_flow");
            if (TextUtils.isEmpty(mFreeFlow) || "null".equalsIgnoreCase(mFreeFlow)) {
                mFreeFlow = "0";
            }
            mReservationTotalFlow = mData.getString("reservation_total_flow");
            if (TextUtils.isEmpty(mReservationTotalFlow) || "null".equalsIgnoreCase(mReservationTotalFlow)) {
                mReservationTotalFlow = "0";
            }
            mUsedFlow = mData.getString("use_flow");
            if (TextUtils.isEmpty(mUsedFlow) || "null".equalsIgnoreCase(mUsedFlow)) {
                mUsedFlow = "0";
            }
        }
    }
}
