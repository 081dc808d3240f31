/*
 * Shows an error card whose layout, photo or video, is picked by the PARAM_TYPE argument. It binds
 * no views and sets no listeners, so findView and initView are empty.
 */
package com.hikvision.automobile.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hikvision.automobile.R;
import com.hikvision.automobile.base.BaseFragment;

/**
 * 相册错误卡片示图
 */
public class AlbumErrorCardFragment extends BaseFragment {
    public static final String TAG = AlbumErrorCardFragment.class.getSimpleName();
    /** 照片 */
    public static final int PARAM_TYPE_PHOTO = 1;
    /** 视频 */
    public static final int PARAM_TYPE_VIDEO = 2;

    /**
     * 页面类型：
     * 1、照片 2、视频
     */
    public static final String PARAM_TYPE = "param_type";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments are required, and a missing key reads as 0.
        int type = getArguments().getInt(PARAM_TYPE);
        if (type == PARAM_TYPE_PHOTO) {
            return super.onCreateView(inflater, container, R.layout.common_error_card_layout_photo);
        } else if (type == PARAM_TYPE_VIDEO) {
            return super.onCreateView(inflater, container, R.layout.common_error_card_layout_video);
        }

        // Any other type, including 0, falls back to the photo layout instead of returning null.
        return super.onCreateView(inflater, container, R.layout.common_error_card_layout_photo);
    }

    @Override
    public void findView(View rootView) {
    }

    @Override
    public void initView(View rootView) {
    }
}
