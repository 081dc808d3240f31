/*
 * Shows the empty-list state for several album, order and message screens, choosing the layout
 * from the integer PARAM_TYPE argument. onCreateView stores the type in mType. findView and
 * initView, the BaseFragment hooks, then bind the SmartRefreshLayout and decide whether
 * pull-to-refresh is allowed. A refresh calls back into the host activity's reload method for that
 * type, but only after isParentActivityAlive confirms the host is the expected activity class.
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
import com.hikvision.automobile.activity.SIMCardOrderListActivity;
import com.hikvision.automobile.base.BaseFragment;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * 相册空列表示图
 */
public class AlbumEmptyFragment extends BaseFragment {
    public static final String TAG = AlbumEmptyFragment.class.getSimpleName();

    /**
     * 页面类型：1、相册照片 2、报警短视频 3、普通短视频 4、远程图片 5、远程报警视频 6、远程普通视频
     * 8、产品订单 9、本地相册照片 10、本地相册视频 11、消息中心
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
    /** 产品订单 */
    public static final int PARAM_TYPE_ORDER = 8;
    /** 本地相册照片 */
    public static final int PARAM_TYPE_PHOTO_LOCAL = 9;
    /** 本地相册视频 */
    public static final int PARAM_TYPE_VIDEO_LOCAL = 10;
    /** 消息中心 */
    public static final int PARAM_TYPE_MESSAGE = 11;
    /** 相册图片 */
    public static final int PARAM_TYPE_PHOTO = 1;

    /**
     * Assigned in findView and configured in initView.
     */
    private SmartRefreshLayout srlEmpty;

    /**
     * Set in onCreateView and read again later by initView and the refresh listener.
     */
    private int mType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments are required here. A missing key yields 0, which matches no type.
        mType = getArguments().getInt(PARAM_TYPE);
        if (mType == PARAM_TYPE_PHOTO || mType == PARAM_TYPE_PHOTO_REMOTE
                || mType == PARAM_TYPE_PHOTO_LOCAL) {
            // Types 1, 4 and 9 share the photo layout. For example, a remote photo list (4) uses
            // it.
            return super.onCreateView(inflater, container, R.layout.common_empty_layout_photo);
        } else if (mType == PARAM_TYPE_EVENT || mType == PARAM_TYPE_EVENT_REMOTE
                || mType == PARAM_TYPE_NORMAL || mType == PARAM_TYPE_NORMAL_REMOTE
                || mType == PARAM_TYPE_VIDEO_LOCAL) {
            return super.onCreateView(inflater, container, R.layout.common_empty_layout_video);
        } else if (mType == PARAM_TYPE_ORDER) {
            return super.onCreateView(inflater, container, R.layout.common_empty_layout_order);
        } else if (mType == PARAM_TYPE_MESSAGE) {
            return super.onCreateView(inflater, container, R.layout.common_empty_layout_message);
        }
        // Any other value, such as 0 or 7, produces no view.
        return null;
    }

    @Override
    public void findView(View rootView) {
        srlEmpty = (SmartRefreshLayout) rootView.findViewById(R.id.srl_empty);
    }

    @Override
    public void initView(View rootView) {
        // Only pull-down refresh is offered; loading more is always off.
        srlEmpty.setEnableLoadmore(false);
        // Local types 9 and 10 have no branch in the refresh listener, so refresh is disabled for
        // them.
        if (mType == PARAM_TYPE_PHOTO_LOCAL || mType == PARAM_TYPE_VIDEO_LOCAL) {
            srlEmpty.setEnableRefresh(false);
        } else {
            srlEmpty.setEnableRefresh(true);
        }

        srlEmpty.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Each branch checks the host class first. If the host is a different activity,
                // the refresh does nothing.
                if (mType == PARAM_TYPE_PHOTO) {
                    if (isParentActivityAlive(mActivity, AlbumImageActivity.class)) {
                        ((AlbumImageActivity) mActivity).prepareGetFileList(0);
                    }
                } else if (mType == PARAM_TYPE_PHOTO_REMOTE) {
                    // Remote types ask the host to show its loading fragment instead of fetching
                    // directly.
                    if (isParentActivityAlive(mActivity, AlbumImageRemoteActivity.class)) {
                        ((AlbumImageRemoteActivity) mActivity).showLoadingFragment();
                    }
                } else if (mType == PARAM_TYPE_EVENT || mType == PARAM_TYPE_NORMAL) {
                    // Both device video types, alarm (2) and normal (3), go to the same host
                    // method.
                    if (isParentActivityAlive(mActivity, AlbumVideoDeviceActivity.class)) {
                        ((AlbumVideoDeviceActivity) mActivity).prepareGetFileList(0);
                    }
                } else if (mType == PARAM_TYPE_EVENT_REMOTE || mType == PARAM_TYPE_NORMAL_REMOTE) {
                    if (isParentActivityAlive(mActivity, AlbumVideoRemoteActivity.class)) {
                        ((AlbumVideoRemoteActivity) mActivity).showLoadingFragment();
                    }
                } else if (mType == PARAM_TYPE_ORDER) {
                    if (isParentActivityAlive(mActivity, SIMCardOrderListActivity.class)) {
                        ((SIMCardOrderListActivity) mActivity).querySimOrder();
                    }
                } else if (mType == PARAM_TYPE_MESSAGE) {
                    // Message center refresh calls getMessageList with the arguments 0 and 20.
                    if (isParentActivityAlive(mActivity, MessageCenterActivity.class)) {
                        ((MessageCenterActivity) mActivity).getMessageList(0, 20);
                    }
                }
            }
        });
    }
}
