/*
 * Immutable descriptor of a remote file: its URL, name, file string and byte length. The Builder
 * collects values, and building requires URL, name and length while taking the file from the URL
 * when none was set. The Parcel constructor and writeToParcel carry the four fields in one fixed
 * order, and toGetUrl exposes the URL as a function that passes null through.
 */
package com.hikvision.at.res.idea;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.hikvision.at.idea.Url;
import com.hikvision.lang.ByteLength;
import com.hikvision.os.Parcels;
import com.hikvision.util.Objects;
import com.hikvision.util.Optionals;
import com.hikvision.util.function.CompositeFunction;
import com.hikvision.util.function.DefaultFunction;

/**
 * External remote resource descriptor.
 */
public final class RemoteRes implements Parcelable {
  @NonNull
  private final Url mUrl;
  @NonNull
  private final String mName;
  @NonNull
  private final String mFile;
  @NonNull
  private final ByteLength mFileLength;

  private RemoteRes(@NonNull Builder source) {
    mUrl = Objects.requireNonNull(source.mUrl, "url");
    mName = Objects.requireNonNull(source.mName, "name");
    // When file was left null it falls back to mUrl.getFile(), which is why mUrl is assigned
    // first; an explicitly set file is kept even if it differs from the URL's.
    mFile = Optionals.optional(source.mFile).or(mUrl.getFile());
    mFileLength = Objects.requireNonNull(source.mFileLength, "fileLength");
  }

  private RemoteRes(@NonNull Parcel in) {
    // Order must mirror writeToParcel: URL, name, file, then length; each parcelable read gets its
    // own class's loader.
    mUrl = (Url) Parcels.readParcelableValue(in, Url.class.getClassLoader());
    mName = Parcels.readStringValue(in);
    mFile = Parcels.readStringValue(in);
    mFileLength = Parcels.readParcelableValue(in, ByteLength.class.getClassLoader());
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  @CallSuper
  public void writeToParcel(@NonNull Parcel dest, int flags) {
    // Writes URL, name, file and length in the order the Parcel constructor reads them.
    Parcels.writeParcelableValue(dest, mUrl);
    Parcels.writeStringValue(dest, mName);
    Parcels.writeStringValue(dest, mFile);
    Parcels.writeParcelableValue(dest, mFileLength);
  }

  @NonNull
  public Url getUrl() {
    return mUrl;
  }

  @NonNull
  public String getName() {
    return mName;
  }

  @NonNull
  public String getFile() {
    return mFile;
  }

  @NonNull
  public ByteLength getFileLength() {
    return mFileLength;
  }

  @NonNull
  public static Builder builder() {
    return new Builder();
  }

  @NonNull
  public static Builder builder(@NonNull RemoteRes source) {
    // Rejects a null source before copying.
    return new Builder(Objects.requireNonNull(source, "source"));
  }

  @NonNull
  public static CompositeFunction<RemoteRes, Url> toGetUrl() {
    return new DefaultFunction<RemoteRes, Url>() {
      @Nullable
      @Override
      public Url apply(@Nullable RemoteRes res) {
        // Null resource yields null instead of throwing.
        return res == null ? null : res.getUrl();
      }
    };
  }

  @NonNull
  public static final Parcelable.Creator<RemoteRes> CREATOR = new Creator<RemoteRes>() {
    @Override
    public RemoteRes createFromParcel(@NonNull Parcel in) {
      return new RemoteRes(in);
    }

    @Override
    public RemoteRes[] newArray(int size) {
      return new RemoteRes[size];
    }
  };

  public static final class Builder implements com.hikvision.lang.Builder<RemoteRes> {
    @Nullable
    private Url mUrl;
    @Nullable
    private String mName;
    @Nullable
    private String mFile;
    @Nullable
    private ByteLength mFileLength;

    /* package */ Builder() {
    }

    /* package */ Builder(@NonNull RemoteRes source) {
      // mFile is copied already resolved, so after url is changed on this builder the file still
      // names the old one unless file(null) is called to derive it again from the new URL.
      mUrl = source.mUrl;
      mName = source.mName;
      mFile = source.mFile;
      mFileLength = source.mFileLength;
    }

    @Override
    @NonNull
    public RemoteRes build() {
      return new RemoteRes(this);
    }

    @NonNull
    public Builder url(@Nullable Url url) {
      mUrl = url;
      return this;
    }

    @NonNull
    public Builder name(@Nullable String name) {
      mName = name;
      return this;
    }

    @NonNull
    public Builder file(@Nullable String file) {
      mFile = file;
      return this;
    }

    @NonNull
    public Builder fileLength(@Nullable ByteLength fileLength) {
      mFileLength = fileLength;
      return this;
    }
  }
}
