/*
 * Orders media entries newest first. Among entries with equal times, those with an empty or null
 * path go after the rest, and two paths compare equal unless both have at least four characters
 * before their last dot.
 */
package com.hikvision.automobile.utils;

import android.text.TextUtils;

import com.hikvision.automobile.model.MediaFileModel;

import java.util.Comparator;

// 按时间倒序排列，时间相同时按文件名扩展名前四位倒序排列
public class YMComparator implements Comparator<MediaFileModel> {
    @Override
    public int compare(MediaFileModel o1, MediaFileModel o2) {
        if (o1.getTime() > o2.getTime()) {
            return -1;
        } else if (o1.getTime() < o2.getTime()) {
            return 1;
        } else {
            if (TextUtils.isEmpty(o1.getPath())) {
                return TextUtils.isEmpty(o2.getPath()) ? 0 : 1;
            } else if (TextUtils.isEmpty(o2.getPath())) {
                return -1;
            } else {
                // Example: "a0012.mp4" and "a0007.mp4" give "0012" and "0007".
                // index2.compareTo(index1) is negative, so the first file sorts ahead. The
                // comparison is by character, not by numeric value.
                if (o1.getPath().lastIndexOf(".") >= 4 && o2.getPath().lastIndexOf(".") >= 4) {
                    String index1 = o1.getPath().substring(o1.getPath().lastIndexOf(".") - 4, o1.getPath().lastIndexOf("."));
                    String index2 = o2.getPath().substring(o2.getPath().lastIndexOf(".") - 4, o2.getPath().lastIndexOf("."));
                    return index2.compareTo(index1);
                } else {
                    return 0;
                }

            }
        }

    }

}
