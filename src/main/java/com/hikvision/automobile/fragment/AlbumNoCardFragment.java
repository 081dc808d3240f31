/*
 * Inflates one of two static layouts, picked by the integer under PARAM_TYPE in the arguments, and
 * wires nothing to it, since findView and initView are empty.
 */
package com.hikvision.automobile.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hikvision.automobile.R;
import com.hikvision.automobile.base.BaseFragment;

public class AlbumNoCardFragment extends BaseFragment {

    public static final String TAG = AlbumNoCardFragment.class.getSimpleName();
    
    public static final String PARAM_TYPE = "param_type";
    
    public static final int PARAM_TYPE_PHOTO = 1;
    
    public static final int PARAM_TYPE_VIDEO = 2;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Arguments must be set. A value of 2 picks the video layout; 1 or any other value,
        // including 0 from a missing key, picks the photo layout.
        int type = this.getArguments().getInt(PARAM_TYPE);
        return (type == PARAM_TYPE_PHOTO) ? super.onCreateView(inflater, container, R.layout.common_no_card_layout_photo)
                : type == PARAM_TYPE_VIDEO ? super.onCreateView(inflater, container, R.layout.common_no_card_layout_video)
                : super.onCreateView(inflater, container, R.layout.common_no_card_layout_photo);
    }

    @Override
    public void findView(View view) {
        
    }

    @Override
    public void initView(View view) {
        
    }
    
}
