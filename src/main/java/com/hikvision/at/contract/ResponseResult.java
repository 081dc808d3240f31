/*
 * Holds one decoded server reply (a success flag, a code, a message text and a data payload),
 * built either from a JSON string by parse or from a Parcel by CREATOR. parse pulls the success,
 * code, msg and data fields out of the JSON object and hands each to its own type's factory. The
 * Parcel constructor and writeToParcel must keep the same field order so that a reply can be
 * passed between Android components.
 */
package com.hikvision.at.contract;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.hikvision.at.util.JSONs;
import com.hikvision.os.Parcels;
import com.hikvision.res.Text;

public final class ResponseResult implements Parcelable {

  /**
   * Lets Android rebuild instances from a Parcel through the private Parcel constructor.
   */
  public static final @NonNull Parcelable.Creator<ResponseResult> CREATOR = new Parcelable.Creator<ResponseResult>() {

    @Override
    public ResponseResult createFromParcel(@NonNull final Parcel in) {
      return new ResponseResult(in);
    }

    @Override
    public ResponseResult[] newArray(final int size) {
      return new ResponseResult[size];
    }
  };

  private final boolean mSuccess;

  private final @NonNull ResponseCode mCode;

  private final @NonNull Text mMessage;

  private final @NonNull ResponseData mData;

  private ResponseResult(final boolean success, @NonNull ResponseCode code, @NonNull Text message, @NonNull ResponseData data) {
    mSuccess = success;
    this.mCode = code;
    this.mMessage = message;
    this.mData = data;
  }

  private ResponseResult(@NonNull Parcel in) {
    super();

    // Reads must follow the order that writeToParcel writes: flag, code, message, then data. Any
    // reordering would hand one field's bytes to another.
    mSuccess = Parcels.readBooleanValue(in);
    this.mCode = in.readParcelable(ResponseCode.class.getClassLoader());
    this.mMessage = in.readParcelable(Text.class.getClassLoader());
    this.mData = in.readParcelable(ResponseData.class.getClassLoader());
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(@NonNull Parcel dest, int flags) {
    Parcels.writeBooleanValue(dest, mSuccess);
    dest.writeParcelable(mCode, flags);
    dest.writeParcelable(mMessage, flags);
    dest.writeParcelable(mData, flags);
  }

  @Override
  public String toString() {
    JSONObject jsonObject = new JSONObject();
    // The output is JSON with code, msg and data keys; the success flag is not written.
    jsonObject.put("code", mCode.toString());
    jsonObject.put("msg", mMessage.toString());
    jsonObject.put("data", mData.toString());

    return jsonObject.toString();
  }

  public boolean isSuccess() {
    return mSuccess;
  }

  public @NonNull ResponseCode getCode() {
    return mCode;
  }

  public @NonNull Text getMessage() {
    return mMessage;
  }

  public @NonNull ResponseData getData() {
    return mData;
  }

  public static @NonNull ResponseResult parse(@NonNull String source) {
    JSONObject jsonResult = JSON.parseObject(source);

    boolean success = JSONs.getBooleanValue(jsonResult, "success");

    ResponseCode code = ResponseCode.of(JSONs.getString(jsonResult, "code"));

    Text message = Text.of(JSONs.getString(jsonResult, "msg"));

    // The data field is passed on as a string, so ResponseData.parse decodes the nested payload
    // itself.
    ResponseData data = ResponseData.parse(JSONs.getString(jsonResult, "data"));

    return new ResponseResult(success, code, message, data);
  }

}
