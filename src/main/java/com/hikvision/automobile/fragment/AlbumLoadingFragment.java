package com.hikvision.automobile.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hikvision.automobile.R;
import com.hikvision.automobile.base.BaseFragment;

/**
 * 相册加载中视图
 * <p>
 * Stands in the album's container while its file list is loading; the host replaces it with the
 * list, empty or error view when the list arrives.
 */
public class AlbumLoadingFragment extends BaseFragment {
    public static final String TAG = AlbumLoadingFragment.class.getSimpleName();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, R.layout.fragment_album_loading);
    }

    @Override
    public void findView(View rootView) {
    }

    @Override
    public void initView(View rootView) {
    }
}
