package com.hikvision.automobile.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hikvision.automobile.R;

/**
 * Description:The content to be displayed when no camera is reached over the internet.
 * The remote card list's only page while no camera is bound to the account: binds one, like
 * CameraNotConnectedRemoteFragment, in its own layout.
 */
public class CameraNotConnectedRemote2Fragment extends CameraNotConnectedRemoteFragment
{
    public static final String TAG = CameraNotConnectedRemote2Fragment.class.getSimpleName();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return super.onCreateView(inflater, container, R.layout.fragment_camera_not_connected_remote_2);
    }
}
