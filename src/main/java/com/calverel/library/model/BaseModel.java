package com.calverel.library.model;

/**
 * Base of the models the library hands to its listeners: the result code and message of a
 * connection step, the serial number of a notification and the channel a model belongs to.
 */
public class BaseModel {

    private int mResult;                    // result code
    private String mErrorMsg;               // error message
    private int mSerialNum;                 // message number of a notification
    private int mChanNo;                    // channel number

    public void setResult(int result) {
        this.mResult = result;
    }

    public void setErrorMsg(String errorMsg) {
        this.mErrorMsg = errorMsg;
    }

    public void setSerialNum(int serialNum) {
        this.mSerialNum = serialNum;
    }

    public int getChanNo() {
        return mChanNo;
    }

    public void setChanNo(int chanNo) {
        this.mChanNo = chanNo;
    }
}
