/*
 * Saves the list of added dash cameras in a private SharedPreferences file. To save, the list is
 * written as typed Dvr entries into a Parcel, marshalled to bytes and stored as one Base64 string
 * under a single key. Reading reverses the same steps. Deleting reads the whole list, drops at
 * most one entry and rewrites the whole list.
 */
package com.hikvision.at.dvr.fi.general;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.support.annotation.NonNull;
import android.util.Base64;

import com.hikvision.at.dvr.fi.idea.Dvr;
import com.hikvision.util.Collections;

import java.util.List;

final class Shared {
    private static final String SHARED_CONNECTED_DVRS = "shared:connectedDvrs";

    @NonNull
    private static final String GENERAL_SHARED = "GeneralShared";

    @NonNull
    private final Context mContext;

    @NonNull
    private final SharedPreferences mPreferences;

    /**
     * 构造函数
     *
     * @param context 数据上下文
     */
    private Shared(@NonNull Context context) {
        mContext = context;
        mPreferences = context.getSharedPreferences(
            GENERAL_SHARED, Context.MODE_PRIVATE
        );
    }

    /**
     * 获取添加过的行车记录仪
     *
     * @return 已存储的行车记录仪
     */
    @NonNull
    public List<Dvr> getConnectedDvrs() {
        // Null means nothing has been saved yet, and that case yields an empty list.
        String dataString = mPreferences.getString(SHARED_CONNECTED_DVRS, null);
        List<Dvr> dvrs;

        if (dataString != null) {
            byte[] data = Base64.decode(dataString, Base64.DEFAULT);
            Parcel parcel = Parcel.obtain();

            try {
                parcel.unmarshall(data, 0, data.length);
                // unmarshall leaves the position at the end of the data, so it must be rewound to
                // 0 before the list is read back.
                parcel.setDataPosition(0);

                dvrs = parcel.createTypedArrayList(Dvr.CREATOR);
            } finally {
                // The Parcel comes from a pool and is returned to it even if decoding throws.
                parcel.recycle();
            }
        } else {
            dvrs = Collections.emptyList();
        }

        return dvrs;
    }

    /**
     * 保存行车记录仪信息
     *
     * @param dvrs : 行车记录仪
     */
    public void shareConnectedDvrs(@NonNull List<Dvr> dvrs) {
        Parcel parcel = Parcel.obtain();

        try {
            parcel.writeTypedList(dvrs);

            // marshall gives the raw bytes, and Base64 turns them into a string that
            // SharedPreferences can hold. getConnectedDvrs reverses both steps.
            String value = Base64.encodeToString(parcel.marshall(), Base64.DEFAULT);
            // apply writes to disk in the background but updates the in-memory value at once, so a
            // following getConnectedDvrs already sees the new list.
            mPreferences.edit().putString(SHARED_CONNECTED_DVRS, value).apply();
        } finally {
            parcel.recycle();
        }
    }

    /**
     * 删除行车记录仪
     *
     * @param dvr 已连接的行车记录仪
     */
    @NonNull
    public List<Dvr> deleteConnectedDvr(@NonNull Dvr dvr) {
        List<Dvr> dvrs = getConnectedDvrs();
        // Entries are matched by WiFi SSID alone, and this only works when every stored Dvr
        // carries a WifiRecord.
        String ssid = dvr.getWifiRecord().getSsid();

        int i;
        for (i = 0; i < dvrs.size(); i++) {
            if (dvrs.get(i).getWifiRecord().getSsid().equals(ssid)) {
                break;
            }
        }

        // When no SSID matches, the loop ends with i equal to the size, so nothing is removed, but
        // the list is still written back.
        if (i < dvrs.size()) {
            dvrs.remove(i);
        }

        shareConnectedDvrs(dvrs);

        return dvrs;
    }

    /**
     * 获取 Shared 对象
     *
     * @param context 数据上下文
     * @return Shared 对象
     */
    @NonNull
    public static Shared of(@NonNull Context context) {
        return new Shared(context);
    }
}
