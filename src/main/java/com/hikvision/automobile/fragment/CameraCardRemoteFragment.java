/*
 * Shows one remote camera card, filled from its fragment arguments, and starts a connection to
 * that device. Both the connect button and outside callers go through connect(). It records the
 * device in GlobalConfiguration and then takes one of two paths. If the arguments mark the device
 * online, it asks the parent CameraCardListRemoteFragment to enter the connected view. If they
 * mark it offline, it re-reads the server's device list and decides from the device's current
 * online state. A connect() call that arrives while the fragment is not resumed is held in
 * mConnectOnResume and replayed in onResume. Returning from the rename screen makes the parent
 * rebuild its card list.
 */
package com.hikvision.automobile.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.hikvision.automobile.R;
import com.hikvision.automobile.activity.ModifyDeviceNameRemoteActivity;
import com.hikvision.automobile.base.BaseFragment;
import com.hikvision.automobile.constant.GlobalConfiguration;
import com.hikvision.automobile.listener.AutoLoginListener;
import com.hikvision.automobile.model.httpbo.GetDeviceBO;
import com.hikvision.automobile.model.httpbo.GetDeviceListBO;
import com.hikvision.automobile.model.httpdto.GetDeviceListDTO;
import com.hikvision.automobile.utils.ErrorCodesUtil;
import com.hikvision.automobile.utils.HikLog;
import com.hikvision.automobile.utils.PreferencesUtils;

import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class CameraCardRemoteFragment extends BaseFragment implements View.OnClickListener
{
    public static final String TAG = CameraCardRemoteFragment.class.getSimpleName();


    public static final String PARAM_DEVICE_INDEX = "param_device_index";

    /**
     * Argument keys: initView reads the code, name, model, language, version and online flag;
     * PARAM_DEVICE_NAME is also reused as the extra key for the rename screen.
     */
    public static final String PARAM_DEVICE_CODE = "param_device_code";
    public static final String PARAM_DEVICE_NAME = "param_device_name";
    public static final String PARAM_DEVICE_MODEL = "param_device_model";
    public static final String PARAM_DEVICE_LANGUAGE = "param_device_language";
    public static final String PARAM_DEVICE_VERSION = "param_device_version";
    public static final String PARAM_DEVICE_ONLINE = "param_device_online";
    public static final String PARAM_DEVICE_LAST = "param_device_last";

    /**
     * Matched in onActivityResult to recognise the result of the rename screen started by
     * startModifyDeviceNameActivity.
     */
    public static final int REQUEST_CODE_MODIFY_NAME = 1;


    private TextView tvName;
    private TextView tvSsid;
    private TextView tvLast;
    private ImageView ivDevice;
    private TextView tvUpgrade;


    /**
     * Copied from the arguments in initView; used to find this device in the server list and
     * published as the current device by connect().
     */
    private String mSerialNum;
    private String mName;
    private String mModel;
    private String mLanguage;
    private String mVersion;
    /**
     * Decides in connect() whether to enter the connected view directly or to re-check the device
     * with the server first.
     */
    private boolean isOnline;


    /**
     * Set when connect() runs while the fragment is not resumed, so onResume can run it once;
     * onPause clears it so a pending request does not survive a pause.
     */
    private boolean mConnectOnResume;


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return super.onCreateView(inflater, container, R.layout.fragment_camera_card);
    }

    @Override
    public void findView(View rootView)
    {
        tvName = (TextView) rootView.findViewById(R.id.tv_name);
        tvSsid = (TextView) rootView.findViewById(R.id.tv_ssid);
        tvLast = (TextView) rootView.findViewById(R.id.tv_last);
        ivDevice = (ImageView) rootView.findViewById(R.id.iv_device);
        tvUpgrade = (TextView) rootView.findViewById(R.id.tv_upgrade);
        tvUpgrade.setOnClickListener(this);

        rootView.findViewById(R.id.btn_connect_wifi).setOnClickListener(this);
    }

    @Override
    public void initView(View rootView)
    {
        // Requires arguments to be set before the view is built; each missing string key reads as
        // null.
        mName = getArguments().getString(PARAM_DEVICE_NAME);
        mSerialNum = getArguments().getString(PARAM_DEVICE_CODE);
        mModel = getArguments().getString(PARAM_DEVICE_MODEL);
        mLanguage = getArguments().getString(PARAM_DEVICE_LANGUAGE);
        mVersion = getArguments().getString(PARAM_DEVICE_VERSION);

        // A null or empty name shows the placeholder text instead, which
        // startModifyDeviceNameActivity relies on.
        if (TextUtils.isEmpty(mName))
        {
            tvName.setText(getString(R.string.device_name_not_set));
        }
        else
        {
            tvName.setText(mName);
        }
        tvLast.setVisibility(View.GONE);

        // A missing online key reads as false, so the card then behaves as offline and connect()
        // goes through the server check.
        isOnline = getArguments().getBoolean(PARAM_DEVICE_ONLINE);
        if (isOnline)
        {
            // The serial number is formatted into the online or offline status string.
            tvSsid.setText(getString(R.string.device_online, mSerialNum));
        }
        else
        {
            tvSsid.setText(getString(R.string.device_offline, mSerialNum));
        }

        Glide.with(mActivity).load(R.drawable.previewcard_image_g2).into(ivDevice);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Replays a connect() that was requested while the fragment was not yet resumed.
        if (mConnectOnResume)
        {
            connect();
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
        mConnectOnResume = false;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.btn_connect_wifi:
                connect();
                break;
            default:
                break;
        }
    }

    @Nullable
    public String getSerialNum()
    {
        return mSerialNum;
    }

    /**
     * Sets the global current serial and name before either branch, so the next screen sees the
     * chosen device. Nothing else happens if the parent is not a live
     * CameraCardListRemoteFragment.
     */
    public void connect()
    {
        if (isResumed())
        {
            GlobalConfiguration.sCurrentSerialNum = mSerialNum;
            GlobalConfiguration.sCurrentDeviceName = mName;
            if (!isOnline)
            {
                getDeviceList();
            }
            else
            {
                if (isParentFragmentAlive(getParentFragment(), CameraCardListRemoteFragment.class))
                {
                    ((CameraCardListRemoteFragment) getParentFragment()).enterCameraConnectedRemoteFragment();
                }
            }
        }
        else
        {
            // Deferred: onResume will call connect() again unless onPause clears the flag first.
            mConnectOnResume = true;
        }
    }


    public void startModifyDeviceNameActivity()
    {
        Intent intent = new Intent(mActivity, ModifyDeviceNameRemoteActivity.class);
        // When no name is set, tvName holds the placeholder, so an empty string is sent instead;
        // otherwise the displayed name is passed.
        intent.putExtra(PARAM_DEVICE_NAME, TextUtils.isEmpty(mName) ? "" : tvName.getText().toString());
        intent.putExtra("param_device_serial", mSerialNum);
        startActivityForResult(intent, REQUEST_CODE_MODIFY_NAME);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result or a missing Intent is ignored.
        if (resultCode == Activity.RESULT_OK && data != null)
        {
            switch (requestCode)
            {
                case REQUEST_CODE_MODIFY_NAME:
                    // The delete flag defaults to false. The toast appears only after an unbind,
                    // but the parent list is marked and rebuilt after both a rename and an unbind.
                    boolean isDelete = data.getBooleanExtra("param_device_delete", false);
                    if (isDelete)
                    {
                        showToastSuccess(mActivity, getString(R.string.toast_device_unbind_success));
                    }

                    if (isParentFragmentAlive(getParentFragment(), CameraCardListRemoteFragment.class))
                    {
                        ((CameraCardListRemoteFragment) getParentFragment()).setDelete(true);
                        ((CameraCardListRemoteFragment) getParentFragment()).initCameraCardList();
                    }
                    break;
                default:
                    break;
            }
        }
    }


    private void getDeviceList()
    {
        GetDeviceListDTO getDeviceListDTO = new GetDeviceListDTO();
        // The session comes from preferences, and its id is sent with the request.
        getDeviceListDTO.setSessionId(PreferencesUtils.readSession(mActivity).getId().toString());
        // Requests only the first page: lastId 0 with pageSize 20. A device that is not among
        // those 20 entries is not found, and getDeviceListSuccess then does nothing.
        getDeviceListDTO.setLastId(0);
        getDeviceListDTO.setPageSize(20);
        RequestParams params = getDeviceListDTO.toRequestParams();
        // Logging is wrapped so that an exception while building the URI or JSON text does not
        // stop the request.
        try
        {
            HikLog.infoLog("httpUtils", "get device list uri: " + params.getUri());
            HikLog.infoLog("httpUtils", "get device list request: " + params.toJSONString());
        }
        catch (Exception e)
        {
            HikLog.infoLog("httpUtils", e.getMessage());
        }
        x.http().post(params, new Callback.CommonCallback<String>()
        {
            @Override
            public void onSuccess(String result)
            {
                // The callback can arrive after the fragment has been detached; in that case the
                // result is dropped, because mActivity and getString need an attached fragment.
                if (isAdded())
                {
                    HikLog.infoLog("httpUtils", "get device list result: " + result);
                    GetDeviceListBO getDeviceListBO = new GetDeviceListBO();
                    getDeviceListBO.resolve(result);
                    if (getDeviceListBO.isSuccess())
                    {
                        getDeviceListSuccess(getDeviceListBO);
                    }
                    else if (ErrorCodesUtil.isUserNotLogin(getDeviceListBO.getCode()))
                    {
                        autoLogin(new AutoLoginListener()
                        {
                            @Override
                            public void onAutoLoginSuccess()
                            {
                                getDeviceList();
                            }

                            @Override
                            public void onAutoLoginFailure()
                            {

                            }
                        });

                    }
                    else
                    {
                        showToastFailure(mActivity, ErrorCodesUtil.getHttpErrorMsg(getDeviceListBO.getCode()));
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback)
            {
                if (isAdded())
                {
                    HikLog.errorLog("httpUtils", "get device list error " + ex.getMessage());
                    // A transport failure always shows the generic network error message, whatever
                    // the exception was.
                    showToastFailure(mActivity, ErrorCodesUtil.getHttpErrorMsg("network.error"));
                }
            }

            @Override
            public void onCancelled(CancelledException cex)
            {
            }

            @Override
            public void onFinished()
            {
            }
        });
    }

    /**
     * Compares serial numbers without regard to case, and the first match decides. An online match
     * enters the connected view; an offline match shows a toast. An empty list or no match ends
     * silently.
     */
    private void getDeviceListSuccess(GetDeviceListBO bo)
    {
        List<GetDeviceBO> deviceList = bo.getDeviceList();
        if (deviceList != null && deviceList.size() != 0)
        {
            for (int i = 0; i < deviceList.size(); i++)
            {
                final GetDeviceBO device = deviceList.get(i);
                if (mSerialNum.equalsIgnoreCase(device.getDeviceCode()))
                {
                    if (device.isOnline())
                    {
                        if (isParentFragmentAlive(getParentFragment(), CameraCardListRemoteFragment.class))
                        {
                            ((CameraCardListRemoteFragment) getParentFragment()).enterCameraConnectedRemoteFragment();
                        }
                    }
                    else
                    {
                        showToastFailure(mActivity, getString(R.string.toast_device_offline));
                    }
                    // Stops the scan at the first matching device, so any later entries with the
                    // same code are ignored.
                    return;
                }
            }
        }
    }
}
