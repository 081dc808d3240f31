/*
 * Reads a SIM card's number, ICCID, status code and opening date from a successful envelope's data
 * object.
 */
package com.hikvision.automobile.model.httpbo;

public class QuerySimStatusBO extends BaseHttpBO {
    private String mSim;//				S	手机号码
    private String mIccid;//			S	物联网卡 ICCID
    private int mCardStatus;//			N	物联网卡状态
    private String mCreateDate;//		S	开户时间

    public String getSim() {
        return mSim;
    }

    public String getIccid() {
        return mIccid;
    }

    public int getCardStatus() {
        return mCardStatus;
    }

    public String getCreateDate() {
        return mCreateDate;
    }

    @Override
    public void resolve(String result) {
        super.resolve(result);
        if (isSuccess && mData != null) {
            mSim = mData.getString("sim");
            mIccid = mData.getString("iccid");
            // A missing cardStatus is mapped to 0 rather than unboxing null.
            Integer cardStatus = mData.getInteger("cardStatus");
            mCardStatus = cardStatus != null ? cardStatus : 0;
            // The server key "servCreateDate" fills mCreateDate.
            mCreateDate = mData.getString("servCreateDate");
        }
    }
}
