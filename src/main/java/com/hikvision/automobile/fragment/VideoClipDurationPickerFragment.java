/*
 * Shows a dialog anchored to the bottom of the screen that offers clip lengths of 15 seconds, 30
 * seconds and one minute. Each option is labelled with a size estimate derived from the "size"
 * argument. onViewCreated fills the labels, marks the row matching PARAM_DURATION and hides rows
 * longer than PARAM_SECONDS. Row clicks go to the host activity, which must implement
 * View.OnClickListener, while the cancel button only dismisses. onActivityCreated then restyles
 * the dialog's window.
 */
package com.hikvision.automobile.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hikvision.automobile.R;

public class VideoClipDurationPickerFragment extends AbsDialogFragment {

    public static final String TAG = VideoClipDurationPickerFragment.class.getSimpleName();

    public static final String PARAM_SECONDS = "param_seconds";
    public static final String PARAM_DURATION = "param_duration";

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@Nullable View view, LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Returns a view passed in by the caller unchanged, and inflates the picker layout only
        // when none is given.
        return (view == null) ? inflater.inflate(R.layout.fragment_video_clip_duration_picker, container, false) : view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final Activity activity = getActivity();
        // Every step below, including the labels and the cancel button, runs only when the host
        // activity is a click listener; otherwise the inflated layout is shown as it is.
        if( null != activity && activity instanceof View.OnClickListener) {
            final View.OnClickListener onClickListener = (View.OnClickListener) activity;
            final long capacity = getArguments().getLong("size");

            // The "size" value is divided by 1024 * 1024 and scaled by the clip length in seconds;
            // for example 524288 gives 0.5, so the labels read 8 (7.5 rounded half up), 15 and 30.
            final double singleSizeClip = 1024 * 1024;
            final int size15s = (int) Math.round((capacity / singleSizeClip) * 15);
            final int size30s = (int) Math.round((capacity / singleSizeClip) * 30);
            final int size1m = (int) Math.round((capacity / singleSizeClip) * 60);

            final TextView tv_clip_15S_text = view.findViewById(R.id.tv_clip_15s);
            tv_clip_15S_text.setText(getString(R.string.cache_size_clip, size15s));
            final TextView tv_clip_30S_text = view.findViewById(R.id.tv_clip_30s);
            tv_clip_30S_text.setText(getString(R.string.cache_size_clip, size30s));
            final TextView tv_clip_1M_text = view.findViewById(R.id.tv_clip_1m);
            tv_clip_1M_text.setText(getString(R.string.cache_size_clip, size1m));

            // All three rows hand their clicks to the same activity listener, which receives the
            // clicked row as its view argument.
            final RelativeLayout rl_15S = view.findViewById(R.id.rl_15s);
            rl_15S.setOnClickListener(onClickListener);
            final RelativeLayout rl_30S = view.findViewById(R.id.rl_30s);
            rl_30S.setOnClickListener(onClickListener);
            final RelativeLayout rl_1M = view.findViewById(R.id.rl_1m);
            rl_1M.setOnClickListener(onClickListener);

            final View btnCancel = view.findViewById(R.id.btn_cancel);
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

            // Only exactly 15, 30 or 60 shows a check mark; any other value, including a missing
            // argument read as 0, marks no row.
            int defaultClipDuration = VideoClipDurationPickerFragment.this.getArguments().getInt(PARAM_DURATION);
            if(defaultClipDuration == 15) {
                view.findViewById(R.id.iv_clip_15s).setVisibility(View.VISIBLE);
            } else if(defaultClipDuration == 30) {
                view.findViewById(R.id.iv_clip_30s).setVisibility(View.VISIBLE);
            } else if(defaultClipDuration == 60) {
                view.findViewById(R.id.iv_clip_1m).setVisibility(View.VISIBLE);
            }

            // Rows longer than the total are hidden: 20 hides the 30s and 1m rows, 45 hides only
            // 1m, 60 or more keeps all three, and anything below 15 hides every row.
            long totalDuration = VideoClipDurationPickerFragment.this.getArguments().getLong(PARAM_SECONDS);
            if(totalDuration < 15) {
                rl_15S.setVisibility(View.GONE);
                rl_30S.setVisibility(View.GONE);
                rl_1M.setVisibility(View.GONE);
            } else if(totalDuration < 30) {
                rl_30S.setVisibility(View.GONE);
                rl_1M.setVisibility(View.GONE);
            } else if(totalDuration < 60) {
                rl_1M.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Window window = getDialog().getWindow();
        // The attributes are changed in place and only take effect once written back with
        // setAttributes below.
        WindowManager.LayoutParams wl = window.getAttributes();
        // modify background dim.
        wl.dimAmount = 0.6f;
        // Anchors the dialog to the bottom edge and lets its height follow the content.
        wl.gravity = Gravity.BOTTOM;
        //设置dialog宽度为屏幕的宽度
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wl);
    }
}
