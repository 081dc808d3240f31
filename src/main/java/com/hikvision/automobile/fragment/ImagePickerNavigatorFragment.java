/*
 * Returns a non-null convertView as it is and otherwise inflates its own layout. The three buttons
 * are handed to the host activity, which decides what camera, gallery and cancel do. Once the
 * activity exists, the dialog window is moved to the bottom edge at full width.
 */
package com.hikvision.automobile.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.hikvision.automobile.R;

/**
 * Bottom dialog that asks where a picture comes from: the camera, the gallery, or nowhere
 * (cancel). The host activity, a View.OnClickListener, gets the taps and closes the dialog.
 */
public class ImagePickerNavigatorFragment extends AbsDialogFragment {

    public static final String TAG = ImagePickerNavigatorFragment.class.getSimpleName();

    @Nullable
    @Override
    public View onCreateView(@Nullable View convertView, LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return convertView == null ? inflater.inflate(R.layout.fragment_image_picker_navigator, container, false) : convertView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A host that is not a View.OnClickListener would make the cast throw ClassCastException;
        // with this check the buttons of such a host just get no listener and do nothing.
        if (mActivity instanceof View.OnClickListener) {
            View.OnClickListener onClickListener = (View.OnClickListener) mActivity;
            view.findViewById(R.id.btn_image_picker_navigator_camera).setOnClickListener(onClickListener);
            view.findViewById(R.id.btn_image_picker_navigator_gallery).setOnClickListener(onClickListener);
            view.findViewById(R.id.btn_image_picker_navigator_cancel).setOnClickListener(onClickListener);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 底部全宽显示
        Window window = getDialog().getWindow();
        // The attributes are read, changed and then written back with setAttributes, so the window
        // is given the new gravity and size.
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.gravity = Gravity.BOTTOM;
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wl);
    }
}
