package com.hikvision.at.mc.contract.res;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.hikvision.at.idea.Url;
import com.hikvision.at.res.idea.RemoteRes;
import com.hikvision.at.util.JSONs;
import com.hikvision.lang.ByteLength;
import com.hikvision.lang.UnsupportedInstantiationException;
import com.hikvision.util.Objects;
import com.hikvision.util.function.CompositeFunction;
import com.hikvision.util.function.DefaultFunction;

/**
 * The utilities class is to access functions of this module.
 */
public abstract class Resources {
    /**
     * Make default constructor private.
     */
    private Resources() throws UnsupportedInstantiationException {
        // Throwing here also blocks creation through reflection.
        throw new UnsupportedInstantiationException(getClass() + " cannot be instantiated.");
    }

    /**
     * Returns the provider to get the connection between this module and
     * remote servers.
     *
     * @return the provider rather than {@code null}
     */
    @NonNull
    public static ConnectionProvider connections() {
        return ConnectionProvider.getInstance();
    }

    /**
     * Return a JSON object that represents the specified resource.
     * <p>
     * This can be the inverse of {@link #parseRemoteResFrom(JSONObject)
     * parseRemoteResFrom}.
     *
     * @param sourceRes data source to be converted
     * @return a new <code>JSONObject</code>
     * @throws NullPointerException if any parameter is null
     * @see #parseRemoteResFrom(JSONObject)
     */
    @NonNull
    public static JSONObject asRemoteResToJSONObject(@NonNull final RemoteRes sourceRes) {
        Objects.requireNonNull(sourceRes, "sourceRes");
        final JSONObject jsonObject = new JSONObject();
        jsonObject.put("originalName", sourceRes.getName());
        // The "name" key carries the file path, not the display name; the display name goes under
        // "originalName".
        jsonObject.put("name", signatureOf(sourceRes));
        jsonObject.put("sourceUrl", sourceRes.getUrl().asString());
        // Size is written as a plain byte count, matching what parseRemoteResFrom reads back with
        // ByteLength.ofBytes.
        jsonObject.put("size", sourceRes.getFileLength().toBytes());
        return jsonObject;
    }

    /**
     * Returns the remote resource represented by the given JSON object.
     *
     * @param jsonRemoteRes data source as a JSON object
     * @return a new <code>RemoteRes</code>
     * @throws NullPointerException if any parameter is null
     * @see #asRemoteResToJSONObject(RemoteRes)
     */
    @NonNull
    public static RemoteRes parseRemoteResFrom(@NonNull final JSONObject jsonRemoteRes) {
        Objects.requireNonNull(jsonRemoteRes, "jsonRemoteRes");
        final Url url = JSONs.optString(jsonRemoteRes, "sourceUrl")
                .map(Url.toValueOfSpecification())
                .get();
        final String name = JSONs.getString(jsonRemoteRes, "originalName");
        // "name" is read back as the file, so a file written by asRemoteResToJSONObject comes back
        // without its leading slash.
        final String file = JSONs.getString(jsonRemoteRes, "name");
        final ByteLength fileLength = ByteLength.ofBytes(JSONs.getLongValue(jsonRemoteRes, "size"));
        return RemoteRes.builder()
                .url(url)
                .name(name)
                .file(file)
                .fileLength(fileLength)
                .build();
    }

    /**
     * Returns a function that converts the specified resource into a JSON object.
     * <p>
     * This mapper can throw runtime exceptions if values are invalid.
     *
     * @return the mapper from remote resources to JSON objects
     * @see #parseRemoteResFrom(JSONObject)
     * @see #asRemoteResToJSONObject(RemoteRes)
     */
    @NonNull
    public static CompositeFunction<RemoteRes, JSONObject> toAsRemoteResToJSONObject() {
        return new DefaultFunction<RemoteRes, JSONObject>() {
            @Override
            @Nullable
            public JSONObject apply(@Nullable final RemoteRes sourceRes) {
                // Null maps to null, so the function can be applied to optional values without a
                // separate check.
                return (sourceRes == null) ? null : Resources.asRemoteResToJSONObject(sourceRes);
            }
        };
    }

    @NonNull
    private static String signatureOf(@NonNull final RemoteRes sourceRes) {
        final String file = sourceRes.getFile();
        final String signature;
        // Only a single leading slash is stripped: "/a/b.png" becomes "a/b.png" and "//x" becomes
        // "/x". An empty or slash-free path is returned unchanged.
        if (file.length() > 0 && file.charAt(0) == '/') {
            signature = new StringBuilder(file).deleteCharAt(0).toString();
        } else {
            signature = file;
        }
        return signature;
    }
}
