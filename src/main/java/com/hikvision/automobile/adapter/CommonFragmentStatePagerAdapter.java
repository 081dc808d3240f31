package com.hikvision.automobile.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * Pages a list of fragments whose pages may be dropped and rebuilt; the callers set a new adapter
 * whenever they rebuild the list.
 */
public class CommonFragmentStatePagerAdapter extends FragmentStatePagerAdapter {
    private List<Fragment> mFragments;

    public CommonFragmentStatePagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }
}
