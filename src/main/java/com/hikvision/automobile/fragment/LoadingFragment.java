/*
 * Shows a non-cancelable loading dialog with an optional message, and reuses instances through a
 * small static pool. showLoading stores the message in the argument Bundle, flushes pending
 * transactions and adds the fragment only if it is not already added. onViewCreated then puts the
 * message on screen. show is overridden to add the fragment with a commit that tolerates state
 * loss, and onDetach clears the Bundle and key listener and returns the instance to the pool.
 */
package com.hikvision.automobile.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.hikvision.automobile.R;
import com.hikvision.automobile.utils.HikLog;

import java.lang.reflect.Field;

/**
 * 加载中
 */
public class LoadingFragment extends AbsDialogFragment {
    public static final String TAG = LoadingFragment.class.getSimpleName();

    private static final String EXTRA_CONTENT = "extra content";

    /**
     * Free list linked through mNext, guarded by sPoolSync and capped at MAX_POOL_SIZE entries.
     */
    private static LoadingFragment sPool;
    private static final Object sPoolSync = new Object();
    private static int sPoolSize = 0;
    private static final int MAX_POOL_SIZE = 5;

    @NonNull
    public static LoadingFragment obtain() {
        LoadingFragment instance;
        synchronized (sPoolSync) {
            if (sPool != null) {
                instance = sPool;
                sPool = instance.mNext;
                instance.mNext = null;
                sPoolSize--;
            } else {
                instance = new LoadingFragment();
            }
        }
        return instance;
    }

    private LoadingFragment mNext = null;
    private DialogInterface.OnKeyListener mOnKeyListener;

    /**
     * Takes effect only if set before the view is created, since onCreateView applies it to the
     * dialog; onDetach clears it.
     */
    public void setOnKeyListener(DialogInterface.OnKeyListener onKeyListener) {
        mOnKeyListener = onKeyListener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stops back-press and outside-touch dismissal, so the dialog stays until dismissed in
        // code or through a key listener from setOnKeyListener.
        setCancelable(false);

    }

    @Override
    public
    @Nullable
    View onCreateView(@Nullable View convertView, LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.fragment_loading, container, false);
        }
        // Without a listener the dialog keeps its own key handling.
        if (mOnKeyListener != null) {
            getDialog().setOnKeyListener(mOnKeyListener);
        }
        return convertView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A missing Bundle or key leaves content null, which shows an empty message.
        CharSequence content = null;
        Bundle bundle = getArguments();
        if (bundle != null) {
            content = bundle.getCharSequence(EXTRA_CONTENT);
        }

        ((TextView) view.findViewById(R.id.tv_content)).setText(content);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        HikLog.infoLog(TAG, "onActivityCreated");
        super.onActivityCreated(savedInstanceState);
        if (getDialog() != null && getDialog().getWindow() != null) {
        /***** 调整 dialog 大小 *****/
            Window window = getDialog().getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // Zero dim leaves the screen behind the loading box undarkened.
            lp.dimAmount = 0.0f;
            window.setAttributes(lp);
        } else {
            // Logs which part was missing instead of resizing the window.
            HikLog.errorLog(TAG, "getDialog() == null " + (getDialog() == null));
        HikLog.errorLog(TAG,"getDialog().getWindow() == null " + (getDialog() == null || getDialog().getWindow()==null));
        }
    }

    /*************************
     * 内部实现
     ***************************/

    @Override
    public void onDetach() {
        super.onDetach();
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Cleared so a pooled instance carries no old message into the next showLoading.
            bundle.clear();
        }
        mOnKeyListener = null;
        synchronized (sPoolSync) {
            // When five instances already wait in the pool, this one is not added.
            if (sPoolSize < MAX_POOL_SIZE) {
                mNext = sPool;
                sPool = this;
                sPoolSize++;
            }
        }
    }

    /*************************
     * 显示
     ***************************/

    public void showLoading(@NonNull FragmentManager manager, @Nullable CharSequence content) {
        Bundle bundle = getArguments();
        if (bundle == null) {
            bundle = new Bundle();
            setArguments(bundle);
        } else {
            bundle.clear();
        }
        bundle.putCharSequence(EXTRA_CONTENT, content);
        try {
            // Flushing first makes isAdded reflect any add still queued, so two quick calls do not
            // add the same fragment twice; if flushing throws, nothing is shown.
            manager.executePendingTransactions();
        } catch (Exception e) {
            HikLog.errorLog(TAG, "executePendingTransactions exception : " + e.getMessage());
            return;
        }
        // When already added, only the Bundle changes; the on-screen text is set only in
        // onViewCreated.
        if (!isAdded()) {
            show(manager, TAG);
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Local flags that feed the private DialogFragment fields: mDismissed gets false, and
        // mShownByMe gets true through the negation.
        boolean mDismissed = false;
        boolean mShownByMe = false;
        try {
            // Sets DialogFragment's private mDismissed and mShownByMe by reflection, as the stock
            // show does, then commits with commitAllowingStateLoss so showing after the activity
            // saved its state does not throw.
            Field mDismissedField = DialogFragment.class.getDeclaredField("mDismissed");
            mDismissedField.setAccessible(true);
            mDismissedField.set(this, mDismissed);

            Field mShownByMeField = DialogFragment.class.getDeclaredField("mShownByMe");
            mShownByMeField.setAccessible(true);
            mShownByMeField.set(this, !mShownByMe);
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            ft.commitAllowingStateLoss();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }
}
