/*
 * Shows a full error state with a retry button for album, SIM card and message screens, choosing
 * the layout from the integer PARAM_TYPE argument. onCreateView stores the type in mType. findView
 * attaches the retry handler, which calls the host activity's reload method for that type, but
 * only after isParentActivityAlive confirms the host class. The type values match
 * AlbumEmptyFragment where both define them, and type 7 is added for SIM card information.
 */
package com.hikvision.automobile.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hikvision.automobile.R;
import com.hikvision.automobile.activity.AlbumImageActivity;
import com.hikvision.automobile.activity.AlbumImageRemoteActivity;
import com.hikvision.automobile.activity.AlbumVideoDeviceActivity;
import com.hikvision.automobile.activity.AlbumVideoRemoteActivity;
import com.hikvision.automobile.activity.MessageCenterActivity;
import com.hikvision.automobile.activity.SIMCardInfoActivity;
import com.hikvision.automobile.activity.SIMCardOrderListActivity;
import com.hikvision.automobile.base.BaseFragment;

/**
 * 相册错误视图
 */
public class AlbumErrorFragment extends BaseFragment {
    public static final String TAG = AlbumErrorFragment.class.getSimpleName();

    /**
     * 页面类型：1、相册照片 2、报警短视频 3、普通短视频 4、远程图片 5、远程报警视频 6、远程普通视频
     * 7、SIM卡信息 8、SIM卡订单 11、消息中心
     */
    public static final String PARAM_TYPE = "param_type";

    /** 报警短视频 */
    public static final int PARAM_TYPE_EVENT = 2;
    /** 普通短视频 */
    public static final int PARAM_TYPE_NORMAL = 3;
    /** 远程图片 */
    public static final int PARAM_TYPE_PHOTO_REMOTE = 4;
    /** 远程报警视频 */
    public static final int PARAM_TYPE_EVENT_REMOTE = 5;
    /** 远程普通视频 */
    public static final int PARAM_TYPE_NORMAL_REMOTE = 6;
    /** SIM卡信息 */
    public static final int PARAM_TYPE_SIM = 7;
    /** SIM卡订单 */
    public static final int PARAM_TYPE_ORDER = 8;
    /** 消息中心 */
    public static final int PARAM_TYPE_MESSAGE = 11;
    /** 相册图片 */
    public static final int PARAM_TYPE_PHOTO = 1;

    /**
     * Set in onCreateView and read later by the retry handler.
     */
    private int mType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments are required here. A missing key gives 0, which matches no type.
        mType = getArguments().getInt(PARAM_TYPE);
        // Type 1 and remote type 4 share the photo error layout.
        if (mType == PARAM_TYPE_PHOTO || mType == PARAM_TYPE_PHOTO_REMOTE) {
            return super.onCreateView(inflater, container, R.layout.common_error_layout_photo);
        } else if (mType == PARAM_TYPE_EVENT || mType == PARAM_TYPE_EVENT_REMOTE
                || mType == PARAM_TYPE_NORMAL || mType == PARAM_TYPE_NORMAL_REMOTE) {
            return super.onCreateView(inflater, container, R.layout.common_error_layout_video);
        } else if (mType == PARAM_TYPE_SIM) {
            return super.onCreateView(inflater, container, R.layout.common_error_layout_sim);
        } else if (mType == PARAM_TYPE_ORDER) {
            return super.onCreateView(inflater, container, R.layout.common_error_layout_order);
        } else if (mType == PARAM_TYPE_MESSAGE) {
            return super.onCreateView(inflater, container, R.layout.common_error_layout_message);
        }
        // Types not listed, such as the local types 9 and 10, produce no view.
        return null;
    }

    @Override
    public void findView(View rootView) {
        // Each of the five layouts must contain btn_retry, because the lookup result is used
        // without a null check.
        rootView.findViewById(R.id.btn_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A retry does nothing if the host is not the activity class expected for the
                // type.
                if (mType == PARAM_TYPE_PHOTO) {
                    if (isParentActivityAlive(mActivity, AlbumImageActivity.class)) {
                        ((AlbumImageActivity) mActivity).prepareGetFileList(0);
                    }
                } else if (mType == PARAM_TYPE_PHOTO_REMOTE) {
                    // Remote photo retry shows the host's loading fragment instead of fetching the
                    // list directly.
                    if (isParentActivityAlive(mActivity, AlbumImageRemoteActivity.class)) {
                        ((AlbumImageRemoteActivity) mActivity).showLoadingFragment();
                    }
                } else if (mType == PARAM_TYPE_EVENT || mType == PARAM_TYPE_NORMAL) {
                    if (isParentActivityAlive(mActivity, AlbumVideoDeviceActivity.class)) {
                        ((AlbumVideoDeviceActivity) mActivity).prepareGetFileList(0);
                    }
                } else if (mType == PARAM_TYPE_EVENT_REMOTE || mType == PARAM_TYPE_NORMAL_REMOTE) {
                    if (isParentActivityAlive(mActivity, AlbumVideoRemoteActivity.class)) {
                        ((AlbumVideoRemoteActivity) mActivity).showLoadingFragment();
                    }
                } else if (mType == PARAM_TYPE_SIM) {
                    // SIM retry asks the host to request the device signal again.
                    if (isParentActivityAlive(mActivity, SIMCardInfoActivity.class)) {
                        ((SIMCardInfoActivity) mActivity).getDeviceSignal();
                    }
                } else if (mType == PARAM_TYPE_ORDER) {
                    if (isParentActivityAlive(mActivity, SIMCardOrderListActivity.class)) {
                        ((SIMCardOrderListActivity) mActivity).querySimOrder();
                    }
                } else if (mType == PARAM_TYPE_MESSAGE) {
                    // Message retry calls getMessageList with the arguments 0 and 20, the same
                    // call AlbumEmptyFragment makes on refresh.
                    if (isParentActivityAlive(mActivity, MessageCenterActivity.class)) {
                        ((MessageCenterActivity) mActivity).getMessageList(0, 20);
                    }
                }
            }
        });
    }

    /**
     * Nothing is left to set up; the retry handler was already attached in findView.
     */
    @Override
    public void initView(View rootView) {
    }
}
