/*
 * Shows one page of messages, taken from a GetMessageListBO passed as a parcelable argument, in a
 * RecyclerView inside a SmartRefreshLayout. Pulling down resets the cursor to 0 and pulling up
 * keeps it, and either way MessageCenterActivity is asked for 20 messages from that cursor. New
 * results arrive through addMessageList, which appends them, updates the cursor and total, and
 * allows further loading only while fewer messages are held than the total. initView needs the
 * views that findView fills, and the list read in onCreateView.
 */
package com.hikvision.automobile.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hikvision.automobile.R;
import com.hikvision.automobile.activity.MessageCenterActivity;
import com.hikvision.automobile.adapter.MessageListRecyclerAdapter;
import com.hikvision.automobile.base.BaseFragment;
import com.hikvision.automobile.model.httpbo.GetMessageBO;
import com.hikvision.automobile.model.httpbo.GetMessageListBO;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

/**
 * 消息列表ViewPager Item: Fragment
 */

public class MessageListFragment extends BaseFragment {
    /**
     * Argument key under which the first page arrives as a parcelable GetMessageListBO.
     */
    public static final String PARAM_MESSAGE_LIST = "param_message_list";
    private SmartRefreshLayout srlMessage;
    private ClassicsHeader srlHeader;
    private ClassicsFooter srlFooter;
    private RecyclerView rvMessage;

    /**
     * Shared with the adapter: addMessageList appends to this same list and then notifies the
     * adapter.
     */
    private List<GetMessageBO> mMessageList;
    private MessageListRecyclerAdapter mMessageListAdapter;
    /**
     * Cursor handed to getMessageList; it is reset to 0 on pull-down and replaced by each result's
     * last id.
     */
    private int mLastId;
    /**
     * Total message count from the latest result, compared with the list size to decide whether
     * loading more is allowed.
     */
    private int mTotal;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater
            , ViewGroup container, Bundle savedInstanceState) {
        // The arguments are read here rather than in onCreate; the last id is narrowed from the
        // result's type to int.
        GetMessageListBO getMessageListBO = getArguments().getParcelable(PARAM_MESSAGE_LIST);
        if (getMessageListBO != null) {
            mMessageList = getMessageListBO.getMessageList();
            mLastId = (int) getMessageListBO.getLastId();
            mTotal = getMessageListBO.getTotal();
        }
        return super.onCreateView(inflater, container, R.layout.fragment_message_list);
    }

    @Override
    public void findView(View v) {
        srlMessage = (SmartRefreshLayout) v.findViewById(R.id.srl_message);
        srlHeader = (ClassicsHeader) v.findViewById(R.id.srl_header);
        srlFooter = (ClassicsFooter) v.findViewById(R.id.srl_footer);
        rvMessage = (RecyclerView) v.findViewById(R.id.rv_message);
    }

    @Override
    public void initView(View v) {
        //布局
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvMessage.setLayoutManager(linearLayoutManager);
        // Adapter
        mMessageListAdapter = new MessageListRecyclerAdapter(mActivity, mMessageList);
        rvMessage.setAdapter(mMessageListAdapter);

        //修改默认化Header文字s
        ClassicsHeader.REFRESH_HEADER_PULLDOWN =
                getString(R.string.pull_to_refresh);
        ClassicsHeader.REFRESH_HEADER_RELEASE =
                getString(R.string.release_to_refresh);
        ClassicsHeader.REFRESH_HEADER_REFRESHING =
                getString(R.string.refreshing);
        ClassicsHeader.REFRESH_HEADER_FINISH =
                getString(R.string.refresh_succeed);
        ClassicsHeader.REFRESH_HEADER_FAILED =
                getString(R.string.refresh_fail);
        // The last-updated time is hidden, and the same loading icon serves as both the arrow and
        // the progress image.
        srlHeader.setEnableLastTime(false);
        srlHeader.setProgressResource(R.drawable.public_icon_loading);
        srlHeader.setArrowResource(R.drawable.public_icon_loading);

        //修改默认化Footer文字
        ClassicsFooter.REFRESH_FOOTER_PULLUP =
                getString(R.string.pullup_to_load);
        ClassicsFooter.REFRESH_FOOTER_RELEASE =
                getString(R.string.release_to_load);
        ClassicsFooter.REFRESH_FOOTER_LOADING =
                getString(R.string.loading);
        ClassicsFooter.REFRESH_FOOTER_FINISH =
                getString(R.string.load_succeed);
        ClassicsFooter.REFRESH_FOOTER_FAILED =
                getString(R.string.load_fail);
        ClassicsFooter.REFRESH_FOOTER_ALLLOADED =
                getString(R.string.load_no_more_data);
        srlFooter.setProgressResource(R.drawable.public_icon_loading);
        srlFooter.setArrowResource(R.drawable.public_icon_loading);

        //初始上拉加载可否
        srlMessage.setEnableLoadmore(mTotal > mMessageList.size());
        //上拉、下拉监听
        srlMessage.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                //下拉刷新数据
                mLastId = 0;
                // The cast to MessageCenterActivity only happens after isParentActivityAlive
                // checks the host, so a missing or different host makes the pull do nothing.
                if (isParentActivityAlive(mActivity, MessageCenterActivity.class)) {
                    ((MessageCenterActivity) mActivity).getMessageList(
                            mLastId, 20);
                }
            }
        });
        srlMessage.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                //上拉加载更多数据
                if (isParentActivityAlive(mActivity, MessageCenterActivity.class)) {
                    ((MessageCenterActivity) mActivity).getMessageList(
                            mLastId, 20);
                }
            }
        });
    }

    /**
     * Called with the next page; a null argument is ignored. Each page is appended, and the
     * adapter is refreshed as a whole.
     */
    public void addMessageList(GetMessageListBO getMessageListBO) {
        if (getMessageListBO != null) {
            mMessageList.addAll(getMessageListBO.getMessageList());
            mLastId = (int) getMessageListBO.getLastId();
            mTotal = getMessageListBO.getTotal();
            mMessageListAdapter.notifyDataSetChanged();
            // For example, with a total of 45: after 20 messages loading more stays on, after 40
            // it stays on, after the final 5 it turns off because 45 is not greater than 45.
            srlMessage.setEnableLoadmore(mTotal > mMessageList.size());
            // Ends the pull-up animation as a success; this method does not end a pull-down
            // refresh.
            srlMessage.finishLoadmore(true);
        }
    }
}
