/*
 * Hosts the camera tab as two child fragments. A CameraCardListFragment is added with no
 * container, and a CameraConnectedFragment is placed in fl_fragment_container. initView reuses
 * children that the child FragmentManager restored and adds new ones only when none exist. Wi-Fi
 * events swap in a fresh connected fragment or re-add a missing card list. Visibility, back
 * presses, stopPlay and SSID refreshes are forwarded only to children that are currently added.
 */
package com.hikvision.automobile.fragment;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hikvision.automobile.R;
import com.hikvision.automobile.base.BaseFragment;
import com.hikvision.automobile.listener.BackHandlerHelper;
import com.hikvision.automobile.listener.FragmentBackHandler;

import java.util.List;

public class CameraFragment extends BaseFragment implements FragmentBackHandler
{
    public static final String TAG = CameraFragment.class.getSimpleName();


    /**
     * Added without a container view, so it has no layout slot and is found again by type in
     * initView.
     */
    private CameraCardListFragment mCardListFragment;
    private CameraConnectedFragment mConnectedFragment;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return super.onCreateView(inflater, container, R.layout.fragment_camera);
    }

    @Override
    public void findView(View rootView)
    {
    }

    @Override
    public void initView(View rootView)
    {
        FragmentManager manager = getChildFragmentManager();
        // Cleared before the scan so that a reference from an earlier view does not survive when
        // no restored card list exists.
        mCardListFragment = null;
        List<Fragment> fragmentList = manager.getFragments();
        if (fragmentList != null)
        {
            for (Fragment fragment : fragmentList)
            {
                // If several added card lists exist, the last one in the list is kept.
                if (fragment instanceof CameraCardListFragment && fragment.isAdded())
                {
                    mCardListFragment = (CameraCardListFragment) fragment;
                }
            }
        }
        // A restored connected fragment is looked up by its container id; any other fragment type
        // there is treated as absent.
        Fragment restoredConnected = manager.findFragmentById(R.id.fl_fragment_container);
        mConnectedFragment = restoredConnected instanceof CameraConnectedFragment ? (CameraConnectedFragment) restoredConnected : null;

        if (mCardListFragment == null)
        {
            mCardListFragment = new CameraCardListFragment();
            // commitAllowingStateLoss lets the add go ahead even after state has been saved, at
            // the cost of losing it if that state is later restored.
            manager.beginTransaction().add(mCardListFragment, null).commitAllowingStateLoss();
        }
        if (mConnectedFragment == null)
        {
            mConnectedFragment = new CameraConnectedFragment();
            manager.beginTransaction().add(R.id.fl_fragment_container, mConnectedFragment).commitAllowingStateLoss();
        }
    }

    @Override
    public void onWifiConnected()
    {
        dismissCustomDialog();

        // We should re-initialize mConnectedFragment
        mConnectedFragment = new CameraConnectedFragment();
        // replace removes whatever sits in the container, so each Wi-Fi connection starts with a
        // new CameraConnectedFragment.
        getChildFragmentManager().beginTransaction().replace(R.id.fl_fragment_container, mConnectedFragment).commitAllowingStateLoss();
    }

    @Override
    public void onWifiDisconnected()
    {
        // Re-add the card list fragment if it is missing.
        if (mCardListFragment == null || !mCardListFragment.isAdded())
        {
            mCardListFragment = new CameraCardListFragment();
            getChildFragmentManager().beginTransaction().add(mCardListFragment, null).commitAllowingStateLoss();
        }
    }

    @Override
    public void onLoadingTimeout()
    {
        super.onLoadingTimeout();

        if (mConnectedFragment != null && mConnectedFragment.isAdded())
        {
            // After a loading timeout, the capture button is turned back on, but only if the
            // connected view is still attached.
            mConnectedFragment.enableCaptureButton();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);
        if (isAdded())
        {
            FragmentManager manager = getChildFragmentManager();
            List<Fragment> fragmentList = manager.getFragments();
            // The children list can hold null entries, which are skipped along with any that are
            // not added.
            for (Fragment fragment : fragmentList)
            {
                if (fragment != null && fragment.isAdded())
                {
                    fragment.setUserVisibleHint(isVisibleToUser);
                }
            }
        }
    }


    @Override
    public boolean onBackPressed()
    {
        boolean isBackPressHandled;
        // In landscape with the connected view visible, Back leaves the zoomed preview and is
        // consumed. Otherwise BackHandlerHelper dispatches it to the children, and its result says
        // whether Back was handled.
        if (mActivity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                && mConnectedFragment.isAdded() && mConnectedFragment.getUserVisibleHint())
        {
            mConnectedFragment.onBackPressedPreviewZoomIn();
            isBackPressHandled = true;
        }
        else
        {
            isBackPressHandled = BackHandlerHelper.handleBackPress(this);
        }
        return isBackPressHandled;
    }

    public void stopPlay()
    {
        // Does nothing when the connected fragment is missing or detached.
        if (mConnectedFragment != null && mConnectedFragment.isAdded())
        {
            mConnectedFragment.stopPlay();
        }
    }


    public void setCurrentWifiSsid()
    {
        if (mCardListFragment != null && mCardListFragment.isAdded())
        {
            mCardListFragment.setCurrentWifiSsid();
        }
    }

}
