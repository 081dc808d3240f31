package com.hikvision.automobile.fragment;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;

import com.hikvision.app.DialogFragment;

/**
 * Base of the app's dialogs: keeps the host activity while the dialog is attached (null after),
 * and shows the dialog under its own class name as tag.
 */
public abstract class AbsDialogFragment extends DialogFragment {

    protected Activity mActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = getActivity();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mActivity = null;
    }

    /**
     * The tag this dialog is shown under.
     */
    @NonNull
    public String obtTag() {
        return getClass().getSimpleName();
    }

    public void showAllowingStateLoss(@NonNull FragmentManager manager) {
        showAllowingStateLoss(manager, obtTag());
    }
}
