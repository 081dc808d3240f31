/*
 * Serves a fixed list of fragments to a ViewPager, one page per entry, with an optional list of
 * tab titles read at the same position.
 */
package com.hikvision.automobile.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages a fixed list of fragments, optionally with a tab title for each.
 */
public class CommonFragmentPagerAdapter extends FragmentPagerAdapter {
    /**
     * Null when built without titles, so pages have no title; otherwise it needs an entry for
     * every fragment position.
     */
    private List<String> mTitles;
    private List<Fragment> mFragments;

    public CommonFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        this(fm, null, fragments);
    }

    public CommonFragmentPagerAdapter(FragmentManager fm, List<String> titles, List<Fragment> fragments) {
        super(fm);
        mTitles = titles;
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

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles == null ? null : mTitles.get(position);
    }
}
