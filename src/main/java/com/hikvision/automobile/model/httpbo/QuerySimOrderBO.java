/*
 * Holds one SIM order record (amount, product, dates, mobile, payment and recharge status, message
 * and price) parsed from a single list entry without the envelope. It implements Parcelable so
 * QuerySimOrderListBO can pass orders between Android components. writeToParcel and the Parcel
 * constructor must handle the fields in the same order, because a Parcel has no field names. Only
 * the eleven fields declared here are written, so anything held by the base class is not carried
 * across.
 */
package com.hikvision.automobile.model.httpbo;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class QuerySimOrderBO extends BaseHttpBO implements Parcelable {
    private String mAmount;
    private String mCommodityName;
    private String mCommodityDetail;
    private String mCreateDate;
    private String mMobile;
    private String mPayDate;
    private int mPayStatus;//	支付状态
    private String mPayType;
    private int mRechargeStatus;//	充值状态
    private String mReturnMsg;
    private String mSalePrice;

    public String getAmount() {
        return mAmount;
    }

    public String getCommodityName() {
        return mCommodityName;
    }

    public String getCommodityDetail() {
        return mCommodityDetail;
    }

    public String getCreateDate() {
        return mCreateDate;
    }

    public String getMobile() {
        return mMobile;
    }

    public String getPayDate() {
        return mPayDate;
    }

    public int getPayStatus() {
        return mPayStatus;
    }

    public String getPayType() {
        return mPayType;
    }

    public int getRechargeStatus() {
        return mRechargeStatus;
    }

    public String getReturnMsg() {
        return mReturnMsg;
    }

    public String getSalePrice() {
        return mSalePrice;
    }

    @Override
    public void resolve(String result) {
        // Keys are used exactly as the server spells them, including their odd casing. If parsing
        // yields null, the fields keep their previous values.
        JSONObject resultObj = JSON.parseObject(result);
        if (resultObj != null) {
            mAmount = resultObj.getString("aMOUNT");
            mCommodityName = resultObj.getString("cOMMODITYNAME");
            mCommodityDetail = resultObj.getString("cOMMODITYDETAIL");
            mCreateDate = resultObj.getString("cREATE_DATE");
            mMobile = resultObj.getString("mOBILE");
            mPayDate = resultObj.getString("pAY_DATE");
            // getIntValue returns 0 for a missing key, so an absent status cannot be told apart
            // from a status sent as 0.
            mPayStatus = resultObj.getIntValue("pAY_STATUS");
            mPayType = resultObj.getString("pAY_TYPE");
            mRechargeStatus = resultObj.getIntValue("rECHARGE_STATUS");
            mReturnMsg = resultObj.getString("rETURN_MSG");
            mSalePrice = resultObj.getString("sALEPRICE");
        }
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is nine strings and two ints, with the ints in seventh and ninth place.
        // Adding, removing or reordering a write here without the same change in the constructor
        // shifts every later read.
        dest.writeString(this.mAmount);
        dest.writeString(this.mCommodityName);
        dest.writeString(this.mCommodityDetail);
        dest.writeString(this.mCreateDate);
        dest.writeString(this.mMobile);
        dest.writeString(this.mPayDate);
        dest.writeInt(this.mPayStatus);
        dest.writeString(this.mPayType);
        dest.writeInt(this.mRechargeStatus);
        dest.writeString(this.mReturnMsg);
        dest.writeString(this.mSalePrice);
    }

    public QuerySimOrderBO() {
    }

    /**
     * Reads back in exactly the order writeToParcel wrote, so both must change together.
     */
    protected QuerySimOrderBO(Parcel in) {
        this.mAmount = in.readString();
        this.mCommodityName = in.readString();
        this.mCommodityDetail = in.readString();
        this.mCreateDate = in.readString();
        this.mMobile = in.readString();
        this.mPayDate = in.readString();
        this.mPayStatus = in.readInt();
        this.mPayType = in.readString();
        this.mRechargeStatus = in.readInt();
        this.mReturnMsg = in.readString();
        this.mSalePrice = in.readString();
    }

    /**
     * Android uses this creator to rebuild orders. QuerySimOrderListBO passes it to
     * createTypedArrayList for each element.
     */
    public static final Parcelable.Creator<QuerySimOrderBO> CREATOR = new Parcelable.Creator<QuerySimOrderBO>() {
        @Override
        public QuerySimOrderBO createFromParcel(Parcel source) {
            return new QuerySimOrderBO(source);
        }

        @Override
        public QuerySimOrderBO[] newArray(int size) {
            return new QuerySimOrderBO[size];
        }
    };
}
