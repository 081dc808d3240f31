package com.hikvision.automobile.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hikvision.app.DialogFragment;
import com.hikvision.automobile.base.BaseActivity;

/**
 * Base of the app's dialogs: keeps the host activity while the dialog is attached (null after),
 * and shows the dialog under its own class name as tag.
 */
public abstract class AbsDialogFragment extends DialogFragment {

    protected BaseActivity mActivity;

    /**
     * The host's resources, kept with mActivity.
     */
    protected Resources mResources;

    /**
     * The view made the last time this dialog was shown; a pooled dialog shown again gets it back.
     */
    @Nullable
    private View mConvertView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The dialogs are shown by the app's screens, which are BaseActivity.
        mActivity = (BaseActivity) getActivity();
        mResources = context.getResources();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mActivity = null;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mConvertView = onCreateView(mConvertView, inflater, container, savedInstanceState);
        return mConvertView;
    }

    /**
     * Makes the dialog's view, or takes back convertView, the one made for an earlier showing
     * (null the first time).
     */
    @Nullable
    public View onCreateView(@Nullable View convertView, LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return convertView;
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
