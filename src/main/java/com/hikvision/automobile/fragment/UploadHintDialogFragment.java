package com.hikvision.automobile.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hikvision.automobile.R;

/**
 * 上传提示框
 * <p>
 * Asked before feedback with videos is sent while no Wi-Fi is at hand: upload later over Wi-Fi
 * only, or now over the mobile network. The host activity, a View.OnClickListener, gets the taps
 * and closes the dialog.
 */
public class UploadHintDialogFragment extends AbsDialogFragment {

    public static final String TAG = UploadHintDialogFragment.class.getSimpleName();

    @Nullable
    @Override
    public View onCreateView(@Nullable View convertView, LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return convertView == null ? inflater.inflate(R.layout.fragment_dialog_upload_hint, container, false) : convertView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (mActivity instanceof View.OnClickListener) {
            View.OnClickListener onClickListener = (View.OnClickListener) mActivity;
            view.findViewById(R.id.btn_upload_wifi).setOnClickListener(onClickListener);
            view.findViewById(R.id.btn_upload_4g).setOnClickListener(onClickListener);
        }
    }
}
