/*
 * Shows a confirm dialog with a title, a message and one or two buttons, and hands button taps to
 * an OnClickListener. Callers get an instance from obtain(), then call a showSingle or showDouble
 * overload. Each overload funnels into the private show, which writes every setting into the
 * fragment's argument Bundle and adds the fragment. The lifecycle methods read that Bundle back:
 * onCreateView toggles the second button, onViewCreated fills the texts and onActivityCreated
 * sizes the window. onDetach clears the listener and Bundle and pushes the instance onto a small
 * static pool so a later obtain can reuse it.
 */
package com.hikvision.automobile.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.hikvision.automobile.R;
import com.hikvision.automobile.utils.TranslateUtil;

/**
 * 单/双按钮确认框
 */
public class HikDialogFragment extends AbsDialogFragment implements View.OnClickListener {
    public static final String TAG = HikDialogFragment.class.getSimpleName();

    /**
     * Keys into the argument Bundle; they are written only by show and read back in onCreateView
     * and onViewCreated.
     */
    private static final String EXTRA_IS_DOUBLE = "extra is double";
    private static final String EXTRA_TITLE = "extra title";
    private static final String EXTRA_CONTENT = "extra content";
    private static final String EXTRA_POSITIVE = "extra positive";
    private static final String EXTRA_NEGATIVE = "extra negative";
    private static final String EXTRA_DEFAULT_TITLE = "extra default title";

    /**
     * Dialog width, passed through dip2px in onActivityCreated before it is applied to the window.
     */
    private static final int WIDTH = 250;

    /**
     * Head of a singly linked free list threaded through mNext; sPoolSync guards it and sPoolSize,
     * and onDetach stops adding once MAX_POOL_SIZE entries wait.
     */
    private static HikDialogFragment sPool;
    private static final Object sPoolSync = new Object();
    private static int sPoolSize = 0;
    private static final int MAX_POOL_SIZE = 5;

    @NonNull
    public static HikDialogFragment obtain() {
        HikDialogFragment instance;
        // Pops the head of the free list and unlinks it so it no longer points into the pool; with
        // an empty pool a fresh instance is made.
        synchronized (sPoolSync) {
            if (sPool != null) {
                instance = sPool;
                sPool = instance.mNext;
                instance.mNext = null;
                sPoolSize--;
            } else {
                instance = new HikDialogFragment();
            }
        }
        return instance;
    }

    /**
     * Link to the next pooled instance; it is non-null only while this instance sits in the pool.
     */
    private HikDialogFragment mNext = null;

    @Nullable
    private Bundle mBundle = null;
    @Nullable
    private OnClickListener mClickListener = null;
    /**
     * One-shot flag set by the overloads that take no title, then copied and reset by show.
     */
    private boolean mDefaultTitle = false;

    private TextView tvTitle = null;
    private TextView tvContent = null;
    private TextView btnPositive = null;
    private TextView btnNegative = null;

    /***************************
     * 生命周期
     ***************************/

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Only fills in a listener when none was set; a parent fragment implementing
        // OnClickListener wins over the host activity.
        if (mClickListener == null) {
            if (getParentFragment() instanceof HikDialogFragment.OnClickListener) {
                mClickListener = (HikDialogFragment.OnClickListener) getParentFragment();
            } else if (activity instanceof HikDialogFragment.OnClickListener) {
                mClickListener = (HikDialogFragment.OnClickListener) activity;
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the same Bundle object that show filled, so later reads see what show wrote.
        mBundle = getArguments();
    }

    @Override
    public
    @Nullable
    View onCreateView(@Nullable View convertView, LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
        // Returning true for KEYCODE_BACK consumes both its down and up events, so back cannot
        // close the dialog; any other key returns false and is handled normally.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return keyCode == KeyEvent.KEYCODE_BACK;// 防止 back 键隐藏 dialog
            }
        });

        // Views are looked up and click handlers attached only when the layout is inflated here;
        // if a view is passed in, the fields keep their earlier values.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.dialog_ok_cancel_with_title, container, false);
            tvTitle = (TextView) convertView.findViewById(R.id.confirm_title);
            tvContent = (TextView) convertView.findViewById(R.id.confirm_content);
            btnPositive = (TextView) convertView.findViewById(OnClickListener.ID_BTN_POSITIVE);
            btnNegative = (TextView) convertView.findViewById(OnClickListener.ID_BTN_NEGATIVE);
            btnPositive.setOnClickListener(this);
            btnNegative.setOnClickListener(this);
        }

        if (mBundle != null) {
            // With no arguments the buttons keep whatever visibility the layout gives them.
            initButton(convertView, mBundle.getBoolean(EXTRA_IS_DOUBLE));
        }
        return convertView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (mBundle != null) {
            // The title is either the stock title string, when show stored the default-title flag,
            // or the caller's title, which may be null and leave the title empty.
            tvTitle.setText(mBundle.getBoolean(EXTRA_DEFAULT_TITLE) ? mResources.getString(R.string
                    .dialog_title_sure) : mBundle.getCharSequence(EXTRA_TITLE));
            tvContent.setText(mBundle.getCharSequence(EXTRA_CONTENT));
            // Bundle.getCharSequence with a default returns the default when the value is missing
            // or null. So showSingle(manager, "x", null, listener) stores a null positive label,
            // and the button reads the sure string.
            btnPositive.setText(mBundle.getCharSequence(EXTRA_POSITIVE, mResources.getString(R.string
                    .sure)));
            btnNegative.setText(mBundle.getCharSequence(EXTRA_NEGATIVE, mResources.getString(R.string
                    .cancel)));
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        /***** 调整 dialog 大小 *****/
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Only the width is fixed; the height follows the content.
        lp.width = TranslateUtil.dip2px(mActivity, WIDTH);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the listener before pooling stops a reused instance from calling back into an
        // old host; the cleared Bundle likewise carries no old text into the next show.
        mClickListener = null;
        if (mBundle != null) {
            mBundle.clear();
        }
        synchronized (sPoolSync) {
            // When five instances already wait in the pool, this one is not added.
            if (sPoolSize < MAX_POOL_SIZE) {
                mNext = sPool;
                sPool = this;
                sPoolSize++;
            }
        }
    }

    /**
     * The divider is optional in the layout, hence the null checks; the positive button is always
     * left as the layout has it.
     */
    private void initButton(View convertView, boolean isDouble) {
        View vDivider = convertView.findViewById(R.id.v_divider);
        if (isDouble) {
            btnNegative.setVisibility(View.VISIBLE);
            if (vDivider != null) {
                vDivider.setVisibility(View.VISIBLE);
            }
        } else {
            btnNegative.setVisibility(View.GONE);
            if (vDivider != null) {
                vDivider.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 内容+一个确定+监听
     */
    public void showSingle(@NonNull FragmentManager manager, @Nullable CharSequence content) {
        // The default listener dismisses on either button id; single mode hides the negative
        // button anyway.
        showSingle(manager, content, new OnClickListener() {
            @Override
            public void onClick(HikDialogFragment dialog, int id) {
                dialog.dismiss();
            }
        });
    }

    /**
     * 内容+一个确定+监听
     */
    public void showSingle(@NonNull FragmentManager manager, @Nullable CharSequence content, @Nullable
    OnClickListener listener) {
        showSingle(manager, content, null, listener);
    }

    /**
     * 内容+一个确定+监听
     */
    public void showSingle(@NonNull FragmentManager manager, @Nullable CharSequence content, @Nullable
    CharSequence positive, @Nullable OnClickListener listener) {
        // Sets the default-title flag that show copies into the Bundle and then resets.
        mDefaultTitle = true;
        show(manager, false, null, content, positive, null, listener);
    }

    /**
     * 标题+内容+一个确定+监听
     */
    public void showSingle(@NonNull FragmentManager manager, @Nullable CharSequence title, @Nullable
    CharSequence content, @Nullable CharSequence positive, @Nullable OnClickListener listener) {
        // No default-title flag is set here, so a null title leaves the title view empty.
        show(manager, false, title, content, positive, null, listener);
    }

    /**
     * 内容+两个按钮+监听
     */
    public void showDouble(@NonNull FragmentManager manager, @Nullable CharSequence content, @Nullable
    OnClickListener listener) {
        showDouble(manager, content, null, null, listener);
    }

    /**
     * 内容+两个按钮+监听
     */
    public void showDouble(@NonNull FragmentManager manager, @Nullable CharSequence content, @Nullable
    CharSequence positive, @Nullable CharSequence negative, @Nullable OnClickListener listener) {
        mDefaultTitle = true;
        show(manager, true, null, content, positive, negative, listener);
    }

    /**
     * 标题+内容+两个按钮+监听
     */
    public void showDouble(@NonNull FragmentManager manager, @Nullable CharSequence title, @Nullable
    CharSequence content, @Nullable CharSequence positive, @Nullable CharSequence negative, @Nullable OnClickListener listener) {
        show(manager, true, title, content, positive, negative, listener);
    }

    /**
     * 内部实现
     */
    private void show(@NonNull FragmentManager manager, boolean isDouble, @Nullable CharSequence title, @Nullable
    CharSequence content, @Nullable CharSequence positive, @Nullable CharSequence negative, @Nullable OnClickListener listener) {
        // Reuses an existing argument Bundle, clearing its old keys so nothing from a previous
        // show remains.
        Bundle bundle = getArguments();
        if (bundle == null) {
            bundle = new Bundle();
            setArguments(bundle);
        } else {
            bundle.clear();
        }
        bundle.putBoolean(EXTRA_IS_DOUBLE, isDouble);
        bundle.putCharSequence(EXTRA_TITLE, title);
        bundle.putCharSequence(EXTRA_CONTENT, content);
        bundle.putCharSequence(EXTRA_POSITIVE, positive);
        bundle.putCharSequence(EXTRA_NEGATIVE, negative);
        bundle.putBoolean(EXTRA_DEFAULT_TITLE, mDefaultTitle);
        // Reset so that a later show through a titled overload does not inherit the stock title.
        mDefaultTitle = false;

        // An already added dialog is not added again; only its arguments and listener change.
        if (!isAdded()) {
            showAllowingStateLoss(manager);
        }

        // Assigned after the add call; a null listener lets onAttach fall back to the parent
        // fragment or activity when the attach runs after this line.
        mClickListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (mClickListener != null) {
            // Passes the tapped view's id, which matches ID_BTN_POSITIVE or ID_BTN_NEGATIVE, so
            // one callback serves both buttons.
            mClickListener.onClick(this, v.getId());
        }
    }

    /**
     * Callback for button taps; the dialog does not dismiss itself, so the listener decides
     * whether to call dismiss.
     */
    public interface OnClickListener {
        int ID_BTN_POSITIVE = R.id.dialog_confirm;
        int ID_BTN_NEGATIVE = R.id.dialog_cancel;

        void onClick(HikDialogFragment dialog, int id);
    }
}
