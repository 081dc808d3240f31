/*
 * Offers a single bind-device button, which starts BindDeviceActivity for a result. Only a result
 * that carries REQUEST_CODE_DEVICE_BIND and RESULT_OK counts as a bind. It shows a success toast
 * and asks the parent CameraCardListRemoteFragment to load its cards again. A cancelled bind, or
 * any other result, leaves the page as it is.
 */
package com.hikvision.automobile.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hikvision.automobile.R;
import com.hikvision.automobile.activity.BindDeviceActivity;
import com.hikvision.automobile.base.BaseFragment;

/**
 * Description:The content to be displayed when no camera is reached over the internet.
 * The remote card list's only page while no camera is bound to the account: binds one.
 * A successful bind reloads the card list of the parent CameraCardListRemoteFragment.
 */
public class CameraNotConnectedRemote2Fragment extends BaseFragment implements View.OnClickListener
{
    public static final String TAG = CameraNotConnectedRemote2Fragment.class.getSimpleName();

    /**
     * Marks the bind request so that onActivityResult can tell its result apart from any other
     * result this fragment receives.
     */
    private static final int REQUEST_CODE_DEVICE_BIND = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return super.onCreateView(inflater, container, R.layout.fragment_camera_not_connected_remote_2);
    }

    @Override
    public void findView(View rootView)
    {
        // Only the bind button gets this listener, so the default branch of onClick is not reached
        // by views of this layout.
        rootView.findViewById(R.id.btn_bind_device).setOnClickListener(this);
    }

    @Override
    public void initView(View rootView)
    {
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.btn_bind_device:
                // The bind screen is started from this fragment with this request code, and its
                // result is handled in onActivityResult below.
                BindDeviceActivity.builder().asStarter()
                        .forResult()
                        .requestCode(REQUEST_CODE_DEVICE_BIND)
                        .startFrom(this);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // The base class is called first, so it sees every result, including ones this fragment
        // ignores.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_DEVICE_BIND && resultCode == Activity.RESULT_OK)
        {
            showToastSuccess(mActivity, getString(R.string.toast_device_bind_success));
            // The cast below runs only when isParentFragmentAlive accepts the parent for
            // CameraCardListRemoteFragment. Otherwise only the toast is shown.
            if (isParentFragmentAlive(getParentFragment(), CameraCardListRemoteFragment.class))
            {
                ((CameraCardListRemoteFragment) getParentFragment()).initCameraCardList();
            }
        }
    }
}
