/*
 * Shows a modal dialog that counts down ten seconds and then tells the hosting camera preview
 * fragment to finish recording. The timer is started in onViewCreated, after the countdown text
 * view is found, and each tick writes the remaining whole seconds into that view. When the
 * countdown ends, the parent fragment, if it is either preview type, gets finishRecord() and the
 * dialog closes itself. Dismissing cancels and drops the timer so no tick or finish arrives
 * afterwards.
 */
package com.hikvision.automobile.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.hikvision.automobile.R;

//事件录像
public class EventRecordDialogFragment extends AbsDialogFragment {
    public static final String TAG = EventRecordDialogFragment.class
            .getSimpleName();
    private TextView tvCountDown;
    // 10秒倒计时
    private CountDownTimer timer = new CountDownTimer(10 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            tvCountDown.setText((millisUntilFinished / 1000) + "S");
        }

        @Override
        public void onFinish() {
            // With no parent fragment, or a parent of another type, the countdown ends without
            // finishing the recording and without dismissing.
            if (getParentFragment() == null) {
                return;
            }
            if (getParentFragment() instanceof CameraPreviewFragment) {
                ((CameraPreviewFragment) getParentFragment()).finishRecord();
                dismissAllowingStateLoss();
            } else if (getParentFragment() instanceof CameraPreviewRemoteFragment) {
                ((CameraPreviewRemoteFragment) getParentFragment())
                        .finishRecord();
                dismissAllowingStateLoss();
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(@Nullable View convertView, LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The dialog can't be cancelled and the back key is consumed, so only the countdown closes
        // it.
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
        // A supplied view is reused; otherwise the layout is inflated without attaching it to the
        // container.
        return convertView == null ? inflater.inflate(R.layout.fragment_dialog_event_record, container, false) : convertView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tvCountDown = (TextView) view.findViewById(R.id.tv_count_down);
        // Started only after tvCountDown is assigned, because onTick writes to it.
        timer.start();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Cancelling stops any pending onTick or onFinish; the null check keeps a second dismiss
        // from failing.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
