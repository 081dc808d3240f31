/*
 * A base dialog fragment that keeps its own "shows dialog" flag (mShowDialog) instead of the base
 * class's, saving it in instance state and passing it to the base class in onCreate. The dialog
 * window's width, height and gravity come from theme attributes in onCreateDialog, and the size is
 * applied again in onActivityCreated. Back presses go to this fragment or its children through
 * dispatchBackEvent. The showAllowingStateLoss variants set private base-class fields by
 * reflection and then commit with state loss. When the view is destroyed, the content view is
 * removed from its parent.
 */
package com.hikvision.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.CheckResult;
import android.support.annotation.Dimension;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RestrictTo;
import android.support.annotation.StyleRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.view.ViewParent;
import android.view.Window;

import com.hikvision.R;
import com.hikvision.util.Logger;
import com.hikvision.util.Objects;
import com.hikvision.util.Optionals;
import com.hikvision.util.function.Consumer;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.reflect.Field;

/**
 * 对话框 {@link android.support.v4.app.DialogFragment} 的基类。
 *
 * @see android.support.v4.app.DialogFragment
 */
public class DialogFragment extends android.support.v4.app.DialogFragment implements BackEventDispatcher {
    /**
     * The log tag used in {@link DialogFragment}.
     */
    @NonNull
    private static final String TAG = DialogFragment.class.getSimpleName();

    /**
     * WRAP_CONTENT is the fallback size when the theme does not set dialogWidth or dialogHeight;
     * onCreateDialog reads those attributes over it.
     */
    @Dimension
    private static final int DEFAULT_WIDTH = ViewGroup.LayoutParams.WRAP_CONTENT;
    @Dimension
    private static final int DEFAULT_HEIGHT = ViewGroup.LayoutParams.WRAP_CONTENT;

    /**
     * Marks <var>mShowDialog</var> in the Fragment saved state.
     */
    private static final String RUNTIME_SHOW_DIALOG = "runtime:showDialog";

    /**
     * The instance of the <var>fragment</var> in the class hierarchy.
     */
    @NonNull
    public final DialogFragment fragment = this;

    /**
     * The flag that marks the <var>Dialog</var> shows or not.
     */
    private boolean mShowDialog = super.getShowsDialog();

    /**
     * Starts at the default, is replaced by the theme value in onCreateDialog, and is reused in
     * onActivityCreated, so both places apply the same size.
     */
    @Dimension
    private int mWidth = DEFAULT_WIDTH;
    @Dimension
    private int mHeight = DEFAULT_HEIGHT;

    @Override
    @CallSuper
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);
    }

    @Override
    @CallSuper
    public void onResume() {
        super.onResume();
    }

    @Override
    @CallSuper
    public void onPause() {
        super.onPause();
    }

    @Override
    @CallSuper
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void setStyle(int style, @StyleRes int theme) {
        super.setStyle(style, theme);
    }

    /**
     * The flag is set after super.show returns; since setShowsDialog only stores the local flag,
     * the base class sees it only when onCreate passes it on.
     */
    @Override
    public void show(@NonNull FragmentManager manager, String tag) {
        super.show(manager, tag);
        setShowsDialog(true);
    }

    /**
     * The finally block sets the flag even when super.show throws; the returned back-stack id
     * comes from the base class.
     */
    @Override
    public int show(@NonNull FragmentTransaction transaction, String tag) {
        try {
            return super.show(transaction, tag);
        } finally {
            setShowsDialog(true);
        }
    }

    @Override
    public boolean dispatchBackEvent() {
        // With interception, only this fragment's onBackPressed runs. Otherwise each child in
        // Fragments.fragmentsOf order gets the event until one handles it. For example, a first
        // child that returns false and a second that returns true give true, and this fragment's
        // onBackPressed is skipped.
        boolean handled = false;
        if (onInterceptBackEvent()) {
            handled = onBackPressed();
        } else {
            boolean transferred = false;
            for (Fragment child : Fragments.fragmentsOf(fragment)) {
                if (child instanceof BackEventDispatcher) {
                    // A child that is both a dispatcher and a handler is treated as a dispatcher,
                    // so its own children are tried before it.
                    if (handled = ((BackEventDispatcher) child).dispatchBackEvent()) {
                        transferred = true;
                        break;
                    }
                } else if (child instanceof BackEventHandler) {
                    if (handled = ((BackEventHandler) child).onBackPressed()) {
                        transferred = true;
                        break;
                    }
                }
            }
            // This fragment's onBackPressed runs only when no child handled the event, including
            // when there are no children.
            if (!transferred) {
                handled = onBackPressed();
            }
        }
        return handled;
    }

    @Override
    @CallSuper
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }

    /**
     * Get the view located in the <var>DecorView</var> of the dialog created by {@link #onCreateDialog(Bundle)}.
     *
     * @return the content view.
     * @see Window#getDecorView()
     * @see android.R.id#content
     */
    @Nullable
    protected View getContentView() {
        // Without a dialog the fragment's own view is returned; with a dialog it is the first
        // child of the decor view's android.R.id.content frame.
        Dialog dialog = getDialog();
        View contentView;
        if (dialog == null) {
            contentView = getView();
        } else {
            Window dialogWindow = dialog.getWindow();
            if (dialogWindow != null) {
                View dialogDecorView = dialogWindow.getDecorView();
                ViewGroup dialogContent = (ViewGroup) dialogDecorView.findViewById(android.R.id.content);
                // If the content frame has no children, getChildAt returns null and so does this
                // method.
                contentView = dialogContent.getChildAt(0);
            } else {
                contentView = null;
            }
        }
        return contentView;
    }

    /**
     * Same as {@link #show(FragmentManager, String)}
     * but this can be safely called while the state is saved.
     */
    public void showAllowingStateLoss(@NonNull FragmentManager manager, @Nullable String tag) {
        // A destroyed manager is skipped silently: no field is touched and nothing is committed.
        if (manager.isDestroyed()) {
            return;
        }

        try {
            // These two fields are set as the base show would set them, so that a later dismiss
            // works. If a field lookup or write fails, the error is logged and the transaction is
            // never built or committed.
            Field field = android.support.v4.app.DialogFragment.class.getDeclaredField("mDismissed");
            field.setAccessible(true);
            field.set(fragment, false);
            field.setAccessible(false);

            field = android.support.v4.app.DialogFragment.class.getDeclaredField("mShownByMe");
            field.setAccessible(true);
            field.set(fragment, true);
            field.setAccessible(false);

            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(fragment, tag);
            transaction.commitAllowingStateLoss();

            setShowsDialog(true);
        } catch (NoSuchFieldException e) {
            Logger.e(TAG, "Unexpected exception.", e);
        } catch (IllegalAccessException e) {
            Logger.e(TAG, "Unexpected exception.", e);
        }
    }

    /**
     * Same as {@link #show(FragmentTransaction, String)}
     * but this can be safely called while the state is saved.
     */
    public int showAllowingStateLoss(@NonNull FragmentTransaction transaction, @Nullable String tag) {
        try {
            // On top of the FragmentManager variant, this resets mViewDestroyed and stores the
            // commit's id in mBackStackId. Any reflection failure makes it return -1.
            Field field = android.support.v4.app.DialogFragment.class.getDeclaredField("mDismissed");
            field.setAccessible(true);
            field.set(fragment, false);
            field.setAccessible(false);

            field = android.support.v4.app.DialogFragment.class.getDeclaredField("mShownByMe");
            field.setAccessible(true);
            field.set(fragment, true);
            field.setAccessible(false);

            transaction.add(fragment, tag);

            field = android.support.v4.app.DialogFragment.class.getDeclaredField("mViewDestroyed");
            field.setAccessible(true);
            field.set(fragment, false);
            field.setAccessible(false);

            // commitAllowingStateLoss returns the back-stack entry id when the transaction was
            // added to the back stack, and a negative value otherwise.
            int backStackId = transaction.commitAllowingStateLoss();

            field = android.support.v4.app.DialogFragment.class.getDeclaredField("mBackStackId");
            field.setAccessible(true);
            field.set(fragment, backStackId);
            field.setAccessible(false);

            setShowsDialog(true);
            return backStackId;
        } catch (NoSuchFieldException e) {
            Logger.e(TAG, "Unexpected exception.", e);
        } catch (IllegalAccessException e) {
            Logger.e(TAG, "Unexpected exception.", e);
        }
        return -1;
    }

    /**
     * Intercept the Back Events.
     */
    protected boolean onInterceptBackEvent() {
        // Returning false by default lets child fragments handle the event before this fragment's
        // onBackPressed.
        return false;
    }

    /**
     * The callback of the Back Event.
     *
     * @return <code>true</code> to eat the Back Event
     * so the sibling fragments of this fragment will not receives the Back Event.
     */
    @CheckResult
    protected boolean onBackPressed() {
        // By default the event is not consumed, so dispatchBackEvent reports it as unhandled
        // unless a child handled it.
        return false;
    }

    /**
     * Returns the arguments of this fragment, failing if none were supplied.
     *
     * @return the arguments of this fragment.
     */
    @NonNull
    protected final Bundle requireArguments() {
        // Fails, with a message naming this fragment, when getArguments() is null.
        return Objects.requireNonNull(getArguments(), fragment + " no arguments.");
    }

    @Override
    @CallSuper
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The restored flag has to be read before the line below passes it to the base class,
        // because the overridden setShowsDialog never reaches super. When the key is missing, the
        // current value is kept.
        if (savedInstanceState != null) {
            mShowDialog = savedInstanceState.getBoolean(RUNTIME_SHOW_DIALOG, mShowDialog);
        }
        // Pass the locally kept flag on to the base class.
        super.setShowsDialog(getShowsDialog());
    }

    @Override
    public LayoutInflater getLayoutInflater(@Nullable Bundle savedInstanceState) {
        return super.getLayoutInflater(savedInstanceState);
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Sizing is applied only when the dialog has a window; otherwise the dialog is returned
        // unchanged.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null) {

            int gravity = Gravity.CENTER;

            Context context = dialog.getContext();
            Resources.Theme theme = context.getTheme();
            TypedArray a = theme.obtainStyledAttributes(R.styleable.DialogTheme);
            try {
                mWidth = a.getLayoutDimension(
                        R.styleable.DialogTheme_dialogWidth,
                        mWidth
                );
                mHeight = a.getLayoutDimension(
                        R.styleable.DialogTheme_dialogHeight,
                        mHeight
                );
                // Gravity is read as an int through getLayoutDimension and falls back to CENTER
                // when the theme leaves windowGravity unset.
                gravity = a.getLayoutDimension(R.styleable.DialogTheme_windowGravity, gravity);
            } finally {
                // The TypedArray is recycled in finally, so it is released even if reading an
                // attribute throws.
                if (a != null) {
                    a.recycle();
                }
            }

            dialogWindow.setLayout(mWidth, mHeight);
            dialogWindow.setGravity(gravity);
        }
        return dialog;
    }

    @Override
    public void setupDialog(@NonNull Dialog dialog, int style) {
        super.setupDialog(dialog, style);
    }

    @Override
    @CallSuper
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Dialog dialog = getDialog();
        // With no dialog (the fragment is not shown as a dialog), there is no window to size.
        if (dialog == null) {
            return;
        }
        Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null) {
            // The size from onCreateDialog is applied again after the base onActivityCreated,
            // which puts the fragment's view into the dialog.
            dialogWindow.setLayout(mWidth, mHeight);
        }
    }

    @Override
    @CallSuper
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The flag is written under RUNTIME_SHOW_DIALOG so that onCreate can restore it after
        // recreation.
        for (Bundle stateBundle : Optionals.optional(outState).ifPresent()) {
            stateBundle.putBoolean(RUNTIME_SHOW_DIALOG, mShowDialog);
        }
    }

    @Override
    @CallSuper
    public void onStop() {
        super.onStop();
    }

    @Override
    @CallSuper
    public void onDestroyView() {
        super.onDestroyView();

        // After the base class tears down the view, the content view found by getContentView is
        // removed from its parent, but only when that parent is a ViewManager.
        View contentView = getContentView();
        if (contentView != null) {
            ViewParent parent = contentView.getParent();
            if (parent instanceof ViewManager) {
                ((ViewManager) parent).removeView(contentView);
            }
        }
    }

    @Override
    @CallSuper
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void setShowsDialog(boolean showDialog) {
        // Only the local flag changes here; the base class learns the value in onCreate.
        mShowDialog = showDialog;
    }

    @Override
    public boolean getShowsDialog() {
        // Returns the local flag, which the show methods set to true and onCreate restores from
        // saved state.
        return mShowDialog;
    }

    /**
     * Returns a {@link Consumer} which dismissing the {@link android.support.v4.app.DialogFragment}.
     *
     * @return a <em>dismiss</em> {@link Consumer}.
     */
    @NonNull
    public static Consumer<DialogFragment> thenDismiss() {
        // Each call returns a new consumer that dismisses with state loss, so it can be used after
        // the host's state is saved.
        return new Consumer<DialogFragment>() {
            @Override
            public void accept(@NonNull DialogFragment value) {
                value.dismissAllowingStateLoss();
            }
        };
    }

    /**
     * Annotation for identifying the dialog-style constant in {@link DialogFragment}.
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    @Retention(RetentionPolicy.SOURCE)
    public @interface DialogStyle {
    }
}
