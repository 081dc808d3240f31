/*
 * Shows a non-cancellable upload progress dialog whose title reads "current/total" from its
 * arguments and whose bar and percent text are driven from outside. The caller updates it through
 * setTitle and setProgress, which write to views found in onCreateView, so they must only be
 * called after the view exists. The cancel button is handed to the host activity's click handler
 * when the activity implements one; otherwise it simply dismisses. onStart sizes the window to
 * three quarters of the screen width.
 */
package com.hikvision.automobile.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.hikvision.automobile.R;

/**
 * 上传文件对话框
 */
public class FileUploadingDialogFragment extends AbsDialogFragment {
    /** 调试日志tag */
    public static final String TAG = FileUploadingDialogFragment.class
            .getSimpleName();
    /** 总共需要上传的文件总数 */
    public static final String PARAM_TOTAL = "param_total";
    /** 正在上传的文件个数 */
    public static final String PARAM_CURRENT = "param_current";

    private TextView tvDownloadTitle;
    private TextView tvDownloadValue;
    private ProgressBar pbDownload;

    @Nullable
    @Override
    public View onCreateView(@Nullable View convertView, LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The dialog can't be cancelled and the back key is consumed, so it closes only from code
        // or the cancel button.
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // 屏蔽返回键
                    return true;
                } else {
                    return false;
                }
            }
        });
        // Any supplied view is ignored and the layout is inflated fresh, without a parent.
        convertView = inflater.inflate(R.layout.dialog_download_with_cancel, null);
        tvDownloadTitle = (TextView) convertView
                .findViewById(R.id.tv_download_title);
        // Arguments must be set before showing. A missing total reads as 0 and a missing current
        // as 1, so with only total 5 the title ends "1/5".
        int total = getArguments().getInt(PARAM_TOTAL);
        int current = getArguments().getInt(PARAM_CURRENT, 1);
        tvDownloadTitle.setText(getString(R.string.dialog_uploading_files) + " "
                + current + "/" + total);

        tvDownloadValue = (TextView) convertView
                .findViewById(R.id.tv_download_value);
        pbDownload = (ProgressBar) convertView.findViewById(R.id.pb_download);
        // The bar's range is 0 to 100, so setProgress expects a percentage.
        pbDownload.setMax(100);
        // In this branch the activity receives the cancel click and the dialog does not dismiss
        // itself; the activity decides what happens.
        if (mActivity instanceof View.OnClickListener) {
            convertView.findViewById(R.id.tv_download_cancel)
                    .setOnClickListener((View.OnClickListener) mActivity);
        } else {
            convertView.findViewById(R.id.tv_download_cancel)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            FileUploadingDialogFragment.this.dismiss();
                        }
                    });
        }
        return convertView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();

        // safety check
        Dialog dialog = getDialog();
        // Returns without resizing when there is no dialog or window yet.
        if (dialog == null || dialog.getWindow() == null) {
            return;
        }

        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // A display 1080 px wide gives a dialog 810 px wide, with the height following its
        // content.
        dialog.getWindow().setLayout((int) (dm.widthPixels * 0.75),
                LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    //设置标题
    public void setTitle(int current, int total) {
        tvDownloadTitle.setText(getString(R.string.dialog_uploading_files) + " "
                + current + "/" + total);
    }

    //设置上传进度
    public void setProgress(int progress) {
        // The same percentage feeds both the formatted text and the bar, so 42 shows as the
        // resource's 42-percent text and fills the bar to 42 of 100.
        tvDownloadValue.setText(getString(R.string.progress_number_with_percent, progress));
        pbDownload.setProgress(progress);
    }

}
