/*
 * Dialog page that shows a horizontal-line hint image and picks one of two pictures from the
 * device's picture capabilities. In onViewCreated it loads the capabilities object saved in
 * preferences for the current firmware info and checks whether a vertical vanish line exists.
 */
package com.hikvision.automobile.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calverel.library.model.bo.GetPictureCapabilitiesBO;
import com.hikvision.automobile.R;
import com.hikvision.automobile.utils.FirmwareUtil;
import com.hikvision.automobile.utils.PreferencesUtils;

/**
 * 水平线-提示说明1
 */
public class HorizontalLineHintOneFragment extends AbsDialogFragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public
    @Nullable
    View onCreateView(@Nullable View convertView, LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        convertView = inflater.inflate(R.layout.fragment_horizontal_line_hint_one, container, false);
        return convertView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ImageView ivHint = (ImageView) view.findViewById(R.id.iv_hint);
        String firmInfo = FirmwareUtil.getInstance(mActivity).getFirmInfo();
        // The object is looked up with the firmware info string and the picture_capabilities key,
        // so each firmware has its own stored capabilities; the cast assumes that stored type.
        GetPictureCapabilitiesBO pictureCapabilities = (GetPictureCapabilitiesBO) PreferencesUtils
                .getObjFromSp(mActivity,
                        firmInfo, "picture_capabilities");
        // With nothing stored, the image view keeps the picture set by the layout.
        if (pictureCapabilities != null) {
            // 是否有垂直消失线
            if (pictureCapabilities.hasVerticalVanishLine()) {
                ivHint.setImageResource(R.drawable.line_image_note_one_2);
            } else {
                ivHint.setImageResource(R.drawable.line_image_note_one);
            }
        }
    }
}
