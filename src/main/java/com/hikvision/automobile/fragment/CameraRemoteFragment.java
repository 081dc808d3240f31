/*
 * Runs a remote camera screen as a parent fragment with two child fragments: a card-list fragment
 * added without a container, and a connected fragment placed in fl_fragment_container. The serial
 * number given to newInstance passes through the arguments bundle into onCreate. From there it
 * goes to the card list's connect call and to the connected fragment's builder. Visibility hints,
 * loading timeouts, back presses and stop requests are passed down to the children, and
 * onBackPressed reads the connected fragment that initView stores.
 */
package com.hikvision.automobile.fragment;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hikvision.app.Fragments;
import com.hikvision.automobile.R;
import com.hikvision.automobile.base.BaseFragment;
import com.hikvision.automobile.listener.BackHandlerHelper;
import com.hikvision.automobile.listener.FragmentBackHandler;

import java.util.List;

public class CameraRemoteFragment extends BaseFragment implements FragmentBackHandler {
    private static final String EXTRA_SERIAL_NUMBER = "extra:serialNumber";
    private CameraCardListRemoteFragment mCardListRemoteFragment;
    private CameraConnectedRemoteFragment mConnectedRemoteFragment;
    @Nullable
    private String mSerialNumber;
    public static final String TAG = CameraRemoteFragment.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the serial number stored by newInstance; it stays null if the arguments carry no
        // such key.
        mSerialNumber = getArguments().getString(EXTRA_SERIAL_NUMBER);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, R.layout.fragment_camera);
    }

    @Override
    public void findView(View rootView) {

    }

    @Override
    public void initView(View rootView) {
        // The card list is added before the connected fragment goes into the container; this first
        // connected fragment is built without a serial number, unlike the one from
        // enterCameraConnectedRemoteFragment.
        attachCardListRemoteFragmentCompat();
        mConnectedRemoteFragment = (CameraConnectedRemoteFragment) Fragments.builderOf(CameraConnectedRemoteFragment.class)
                .asAttacher().intoContainer(R.id.fl_fragment_container).replaceElse().attachTo(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Children are only touched once this fragment is added; null entries in the child list
        // are skipped.
        if (isAdded()) {
            FragmentManager childFM = getChildFragmentManager();
            List<Fragment> fragmentList = childFM.getFragments();
            for (Fragment fragment : fragmentList) {
                if (fragment != null && fragment.isAdded()) {
                    fragment.setUserVisibleHint(isVisibleToUser);
                }
            }
        }
    }

    @Override
    public void onLoadingTimeout() {
        super.onLoadingTimeout();
        // Re-enables the capture button after a loading timeout, but only while the connected
        // fragment is attached.
        if (mConnectedRemoteFragment != null && mConnectedRemoteFragment.isAdded()) {
            mConnectedRemoteFragment.enableCaptureButton();
        }
    }

    /**
     * Adds the card list fragment without a container, connecting it to the serial number if one was given.
     */
    public void attachCardListRemoteFragmentCompat() {
        mCardListRemoteFragment = new CameraCardListRemoteFragment();
        if (mSerialNumber != null) {
            mCardListRemoteFragment.connect(mSerialNumber);
        }
        // Adding with no container and a null tag gives the card list no view slot;
        // commitAllowingStateLoss lets this commit even after state is saved, though the change
        // may then be lost on restore.
        getChildFragmentManager().beginTransaction().add(mCardListRemoteFragment, null).commitAllowingStateLoss();
    }

    /**
     * 对外静态接口用于生成
     */
    @NonNull
    public static CameraRemoteFragment newInstance(@NonNull String serialNumber) {
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_SERIAL_NUMBER, serialNumber);
        CameraRemoteFragment fragment = new CameraRemoteFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public boolean onBackPressed() {
        // In landscape, with the connected fragment attached and visible, that fragment's preview
        // handler takes the back press; otherwise BackHandlerHelper handles it.
        if (mActivity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE &&
                mConnectedRemoteFragment.isAdded() && mConnectedRemoteFragment.getUserVisibleHint()) {
            mConnectedRemoteFragment.onBackPressedPreviewZoomIn();
            return true;
        } else {
            return BackHandlerHelper.handleBackPress(this);
        }
    }

    public void stopPlay() {
        if (mConnectedRemoteFragment != null && mConnectedRemoteFragment.isAdded()) {
            mConnectedRemoteFragment.stopPlay();
        }
    }

    public void enterCameraConnectedRemoteFragment() {
        // Replaces the connected fragment with one that carries the serial number, and repoints
        // the field so later forwards reach the new instance.
        mConnectedRemoteFragment = (CameraConnectedRemoteFragment) CameraConnectedRemoteFragment.builder()
                .serialNumber(mSerialNumber).asAttacher().intoContainer(R.id.fl_fragment_container).replaceElse()
                .attachTo(this);
    }

    public void exitCameraConnectedRemoteFragment() {
        // getActivity is null once detached; otherwise the whole host activity is closed.
        FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }
}
