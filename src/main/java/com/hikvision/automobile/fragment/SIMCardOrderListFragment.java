/*
 * Shows SIM card orders that arrive as a Parcelable argument, in a vertical RecyclerView wrapped
 * in a pull-to-refresh layout. onCreateView inflates the layout itself and calls initView
 * directly, which is why findView is empty. Pulling down does not reload anything here; it asks
 * the host SIMCardOrderListActivity to query the orders again. Loading more is switched off, so
 * the footer setup only supplies its labels and icons.
 */
package com.hikvision.automobile.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hikvision.automobile.R;
import com.hikvision.automobile.activity.SIMCardOrderListActivity;
import com.hikvision.automobile.adapter.SIMCardOrderListRecyclerAdapter;
import com.hikvision.automobile.base.BaseFragment;
import com.hikvision.automobile.model.httpbo.QuerySimOrderBO;
import com.hikvision.automobile.model.httpbo.QuerySimOrderListBO;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

/**
 * 购买SIM卡列表
 */
public class SIMCardOrderListFragment extends BaseFragment {

    // 启动参数
    public static final String PARAM_ORDER_LIST = "param_order_list";
    // SIM卡订单列表
    private List<QuerySimOrderBO> mOrderList;

    /**
     * All four views and the adapter are assigned in initView.
     */
    private SmartRefreshLayout srlOrder;
    private ClassicsHeader srlHeader;
    private ClassicsFooter srlFooter;
    private RecyclerView rvOrder;
    private SIMCardOrderListRecyclerAdapter mOrderListAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Calls initView directly rather than going through the base class's inflation path.
        View v = inflater.inflate(R.layout.fragment_sim_card_order_list, container, false);
        initView(v);
        return v;
    }

    @Override
    public void findView(View rootView) {

    }

    @Override
    public void initView(View rootView) {
        // 获取外部传参
        QuerySimOrderListBO bo = getArguments().getParcelable(PARAM_ORDER_LIST);
        // If the argument is missing, mOrderList stays null and the adapter is built with null.
        if (bo != null) {
            mOrderList = bo.getOrderList();
        }

        // 初始化刷新布局
        srlOrder = (SmartRefreshLayout) rootView.findViewById(R.id.srl_order);
        // 设置刷新头部
        srlHeader = (ClassicsHeader) rootView.findViewById(R.id.srl_header);
        // 设置加载底部
        srlFooter = (ClassicsFooter) rootView.findViewById(R.id.srl_footer);
        // 设置订单列表
        rvOrder = (RecyclerView) rootView.findViewById(R.id.rv_order);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvOrder.setLayoutManager(linearLayoutManager);
        // The adapter receives the list reference taken from the argument.
        mOrderListAdapter = new SIMCardOrderListRecyclerAdapter(mActivity, mOrderList);
        rvOrder.setAdapter(mOrderListAdapter);

        // 设置头部资源文案
        ClassicsHeader.REFRESH_HEADER_PULLDOWN = getString(R.string.pull_to_refresh);
        // These labels are static fields of ClassicsHeader. Assigning them changes the text for
        // every ClassicsHeader in the process, not just this one.
        ClassicsHeader.REFRESH_HEADER_RELEASE = getString(R.string.release_to_refresh);
        ClassicsHeader.REFRESH_HEADER_REFRESHING = getString(R.string.refreshing);
        ClassicsHeader.REFRESH_HEADER_FINISH = getString(R.string.refresh_succeed);
        ClassicsHeader.REFRESH_HEADER_FAILED = getString(R.string.refresh_fail);
        // Hides the "last refreshed" time line under the header text.
        srlHeader.setEnableLastTime(false);
        // 设置头部ui资源
        srlHeader.setProgressResource(R.drawable.public_icon_loading);
        // The same loading drawable serves both the pull arrow and the progress spinner.
        srlHeader.setArrowResource(R.drawable.public_icon_loading);

        // 设置底部资源文案
        ClassicsFooter.REFRESH_FOOTER_PULLUP = getString(R.string.pullup_to_load);
        // Static as well, so every ClassicsFooter shares these labels.
        ClassicsFooter.REFRESH_FOOTER_RELEASE = getString(R.string.release_to_load);
        ClassicsFooter.REFRESH_FOOTER_LOADING = getString(R.string.loading);
        ClassicsFooter.REFRESH_FOOTER_FINISH = getString(R.string.load_succeed);
        ClassicsFooter.REFRESH_FOOTER_FAILED = getString(R.string.load_fail);
        ClassicsFooter.REFRESH_FOOTER_ALLLOADED = getString(R.string.load_no_more_data);
        // 设置底部ui资源
        srlFooter.setProgressResource(R.drawable.public_icon_loading);
        srlFooter.setArrowResource(R.drawable.public_icon_loading);

        // 不允许加载更多
        srlOrder.setEnableLoadmore(false);

        // 设置刷新监听器
        srlOrder.setOnRefreshListener(new OnRefreshListener()  {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // The query runs only while the host is alive and is a SIMCardOrderListActivity.
                // Otherwise the refresh callback does nothing.
                if (isParentActivityAlive(mActivity, SIMCardOrderListActivity.class)) {
                    ((SIMCardOrderListActivity) mActivity).querySimOrder();
                }
            }
        });
    }


}
