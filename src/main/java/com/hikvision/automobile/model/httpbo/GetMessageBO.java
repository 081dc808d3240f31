/*
 * Holds one message's id, title, creation time, content, type and read status, and can be passed
 * between Android components as a Parcelable. resolve fills these fields from the top-level keys
 * of a single list entry. writeToParcel and the Parcel constructor copy the same six fields in the
 * same order. The inherited envelope fields are neither parsed nor parceled, so they stay at their
 * defaults after either path.
 */
package com.hikvision.automobile.model.httpbo;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class GetMessageBO extends BaseHttpBO implements Parcelable {
    private long mMessageId;
    private String mTitle;
    private long mCreateTime;
    private String mContent;
    private int mMessageType;
    private int mReadStatus;

    public long getMessageId() {
        return mMessageId;
    }

    public String getTitle() {
        return mTitle;
    }

    public long getCreateTime() {
        return mCreateTime;
    }

    public String getContent() {
        return mContent;
    }

    public int getMessageType() {
        return mMessageType;
    }

    public int getReadStatus() {
        return mReadStatus;
    }

    @Override
    public void resolve(String result) {
        JSONObject resultObj = JSON.parseObject(result);
        if (resultObj != null) {
            // Missing numeric keys read as 0 and missing strings as null; a null parse keeps the
            // previous values.
            mMessageId = resultObj.getLongValue("messageId");
            mTitle = resultObj.getString("title");
            mCreateTime = resultObj.getLongValue("createTime");
            // The content is read from the "messages" key, not from a key named "content".
            mContent = resultObj.getString("messages");
            mMessageType = resultObj.getIntValue("messageType");
            mReadStatus = resultObj.getIntValue("readStatus");
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order of long, string, long, string, int, int must match the read order in the
        // Parcel constructor exactly, or each field would read another field's bytes.
        dest.writeLong(this.mMessageId);
        dest.writeString(this.mTitle);
        dest.writeLong(this.mCreateTime);
        dest.writeString(this.mContent);
        dest.writeInt(this.mMessageType);
        dest.writeInt(this.mReadStatus);
    }

    /**
     * No-argument constructor, used by GetMessageListBO before it calls resolve on each entry.
     */
    public GetMessageBO() {
    }

    protected GetMessageBO(Parcel in) {
        // Reads the fields in exactly the order writeToParcel writes them.
        this.mMessageId = in.readLong();
        this.mTitle = in.readString();
        this.mCreateTime = in.readLong();
        this.mContent = in.readString();
        this.mMessageType = in.readInt();
        this.mReadStatus = in.readInt();
    }

    /**
     * Required by Parcelable; GetMessageListBO also passes it to createTypedArrayList to rebuild
     * its list.
     */
    public static final Parcelable.Creator<GetMessageBO> CREATOR = new Parcelable.Creator<GetMessageBO>() {
        @Override
        public GetMessageBO createFromParcel(Parcel source) {
            return new GetMessageBO(source);
        }

        @Override
        public GetMessageBO[] newArray(int size) {
            return new GetMessageBO[size];
        }
    };
}
