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
 * 水平线-提示框
 * <p>
 * Shown over the guide line screen when it opens: how to place the line, with the picture that
 * fits the camera (with or without the vertical vanishing line, as HorizontalLineHintOneFragment
 * picks it). The button closes it.
 */
public class HorizontalLineHintDialogFragment extends AbsDialogFragment {

    @Nullable
    @Override
    public View onCreateView(@Nullable View convertView, LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return convertView == null ? inflater.inflate(R.layout.fragment_dialog_horizontal_line_hint, container, false) : convertView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ImageView ivHint = (ImageView) view.findViewById(R.id.iv_hint);
        String firmInfo = FirmwareUtil.getInstance(mActivity).getFirmInfo();
        GetPictureCapabilitiesBO pictureCapabilities = (GetPictureCapabilitiesBO) PreferencesUtils
                .getObjFromSp(mActivity, firmInfo, "picture_capabilities");
        // 是否有垂直消失线; without stored capabilities the layout's picture stays.
        if (pictureCapabilities != null) {
            ivHint.setImageResource(pictureCapabilities.hasVerticalVanishLine()
                    ? R.drawable.line_image_note_one_2 : R.drawable.line_image_note_one);
        }
        view.findViewById(R.id.btn_known).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
    }
}
