/*
 * Shows a bottom edit bar with download, delete and feedback buttons and forwards each click to
 * the listener set through setListener. All three buttons start disabled, and the host turns them
 * on through the setters. The PARAM_TYPE argument picks the mode. In phone mode the download
 * button is hidden, and the feedback button is shown only when the host is AlbumVideoLocalActivity
 * and the "feedback_plan" preference is true. The button fields are assigned in onCreateView, so
 * the setters can only be used after the view has been created.
 */
package com.hikvision.automobile.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.hikvision.automobile.R;
import com.hikvision.automobile.activity.AlbumVideoLocalActivity;
import com.hikvision.automobile.utils.PreferencesUtils;

/**
 * 相册底部编辑对话框
 */
public class AlbumBottomEditDialogFragment extends DialogFragment {
    /** 设备文件 */
    public static final int PARAM_TYPE_DEVICE = 1;
    /** 手机文件 */
    public static final int PARAM_TYPE_PHONE = 2;

    /**
     * 类型
     */
    public static final String PARAM_TYPE = "PARAM_TYPE";

    /** 下载按钮 */
    private ImageButton ibDownload;
    /** 删除按钮 */
    private ImageButton ibDelete;
    /** 意见反馈 */
    private ImageButton ibFeedback;

    /** 回调 */
    private OnAlbumBottomClickListener mListener;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null root, the layout_ attributes on the layout's root element are not applied.
        View view = inflater.inflate(R.layout.fragment_dialog_album_bottom_edit, null);
        // 下载
        ibDownload = (ImageButton) view.findViewById(R.id.ib_download);
        ibDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks that happen before setListener has been called are dropped.
                if (mListener != null) mListener.onDownloadClicked(v);
            }
        });

        // 删除
        ibDelete = (ImageButton) view.findViewById(R.id.ib_delete);
        ibDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) mListener.onDeleteClicked(v);
            }
        });

        // 意见反馈
        ibFeedback = (ImageButton) view.findViewById(R.id.ib_feedback);
        ibFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) mListener.onFeedbackClicked(v);
            }
        });

        // The buttons stay disabled until the host calls setDownloadEnabled, setDeleteEnabled or
        // setFeedbackEnabled.
        ibDownload.setEnabled(false);
        ibDelete.setEnabled(false);
        ibFeedback.setEnabled(false);

        // getInt returns 0 for a missing key, and 0 matches neither type. Missing arguments and
        // PARAM_TYPE_DEVICE therefore both keep the layout's own visibility.
        if (getArguments() != null) {
            if (PARAM_TYPE_PHONE == getArguments().getInt(PARAM_TYPE)) {
                ibDownload.setVisibility(View.GONE);

                // 满足下列条件时显示意见反馈：
                //   1、本地视频页面的手机文件
                //   2、已开启 feedback_plan
                if (getActivity() instanceof AlbumVideoLocalActivity) {
                    // The preference defaults to false, so feedback stays at the layout visibility
                    // until it is set.
                    if (PreferencesUtils.getBoolean(getActivity(), "feedback_plan", false)) {
                        ibFeedback.setVisibility(View.VISIBLE);
                    }
                }
            }
        }

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The host is told only after the view exists, so any tip it shows can refer to these
        // buttons.
        if (getActivity() instanceof AlbumVideoLocalActivity) {
            ((AlbumVideoLocalActivity) getActivity()).showKnownTipViewOnViewCreated();
        }
    }

    /**
     * The listener is read at click time, so it can be replaced at any point.
     */
    public void setListener(OnAlbumBottomClickListener listener) {
        mListener = listener;
    }

    /** 设置下载按钮是否可用 */
    public void setDownloadEnabled(boolean enabled) {
        // Throws if called before onCreateView, because ibDownload is still null then.
        ibDownload.setEnabled(enabled);
    }

    /** 设置删除按钮是否可用 */
    public void setDeleteEnabled(boolean enabled) {
        ibDelete.setEnabled(enabled);
    }

    /** 设置意见反馈按钮是否可用 */
    public void setFeedbackEnabled(boolean enabled) {
        ibFeedback.setEnabled(enabled);
    }

    /**
     * 相册编辑点击回调
     */
    public interface OnAlbumBottomClickListener {
        /**
         * Each callback receives the button view that was clicked.
         */
        void onDownloadClicked(View view);
        void onDeleteClicked(View view);
        void onFeedbackClicked(View view);
    }
}
