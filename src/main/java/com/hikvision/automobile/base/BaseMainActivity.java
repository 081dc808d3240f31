/*
 * Base for the main screen: a tab bar bound to a pager whose pages come from mFragmentList. Saved
 * fragment state is dropped when the activity is re-created, and nothing is written on save. A
 * loading timeout reported to this activity is passed on to each page fragment.
 */
package com.hikvision.automobile.base;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;

import com.hikvision.automobile.R;
import com.hikvision.automobile.adapter.CommonFragmentPagerAdapter;
import com.hikvision.automobile.customview.NoScrollViewPager;
import com.hikvision.automobile.utils.HikLog;

import java.util.List;

public class BaseMainActivity extends BaseActivity {

    public static final String TAG = BaseMainActivity.class.getSimpleName();

    /**
     * Must be filled by the subclass before initTabBar, which hands it to the pager adapter.
     */
    protected List<Fragment>          mFragmentList;

    protected NoScrollViewPager vpMain;
    protected TabLayout         tlMain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //重建时丢弃已保存的Fragment状态，不恢复旧的Fragment
        if (savedInstanceState != null) {
            // Removed before super.onCreate because that call is where the fragment manager would
            // read it.
            savedInstanceState.remove("android:support:fragments");
            HikLog.infoLog(TAG, "MainActivity restart");
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }

    protected void initTabBar() {

        tlMain = (TabLayout) findViewById(R.id.tl_main);
        vpMain = (NoScrollViewPager) findViewById(R.id.vp_main);

        CommonFragmentPagerAdapter adapter = new CommonFragmentPagerAdapter(getSupportFragmentManager(), mFragmentList);
        vpMain.setAdapter(adapter);
        tlMain.setTabMode(TabLayout.MODE_FIXED);
        tlMain.setupWithViewPager(vpMain);

        int count = tlMain.getTabCount();

        // Only two tab layouts exist, so the pager may have at most two pages, or drawableId[i]
        // throws ArrayIndexOutOfBoundsException.
        int[] drawableId = new int[]{
                R.layout.tabbar_camera,
                R.layout.tabbar_me
        };

        for (int i = 0; i < count; i++) {
            TabLayout.Tab tab = tlMain.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(drawableId[i]);
            }
        }

        //设置tab的选中状态
        for (int i = 0; i < count; i++) {
            TabLayout.Tab tab = tlMain.getTabAt(i);
            if (tab != null && tab.getCustomView() != null) {
                if (i == 0) {
                    tab.getCustomView().setSelected(true);
                } else {
                    tab.getCustomView().setSelected(false);
                }
            }
        }
    }

    /**
     * Both save overrides write nothing and skip super, so no activity or fragment state is saved.
     */
    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    public void showTabLayout() {
        tlMain.setVisibility(View.VISIBLE);
    }

    public void hideTabLayout() {
        tlMain.setVisibility(View.GONE);
    }

    @Override
    public void onLoadingTimeout() {
        super.onLoadingTimeout();
        // Each page in turn gets onLoadingTimeout; the cast needs every adapter item to be a
        // BaseFragment.
        int count = vpMain.getAdapter().getCount();
        for (int i = 0; i < count; i++) {
            BaseFragment baseFragment = (BaseFragment) ((FragmentPagerAdapter)vpMain.getAdapter()).getItem(i);
            if(baseFragment != null){
                baseFragment.onLoadingTimeout();
            }
        }
    }
}
