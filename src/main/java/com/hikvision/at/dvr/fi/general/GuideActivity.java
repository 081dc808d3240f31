/*
 * Shows a three-page guide: a ViewPager of GuideFragment pages with a row of radio buttons as the
 * page indicator. onCreate builds the pages first, then links page selection to the indicator by
 * giving each button its page position as its id. The buttons are disabled, so the indicator only
 * follows swipes and cannot be used to jump between pages.
 */
package com.hikvision.at.dvr.fi.general;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.hikvision.at.dvr.fi.R;
import com.hikvision.automobile.adapter.CommonFragmentPagerAdapter;
import com.hikvision.automobile.base.BaseActivity;
import com.hikvision.automobile.utils.TranslateUtil;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        // Margin around each indicator dot: 5 dp, converted to pixels for this screen's density.
        int padding = TranslateUtil.dip2px(this, 5);
        ViewPager vpGuide = findViewById(R.id.vp_guide);
        final RadioGroup rgGuide = findViewById(R.id.rg_guide);

        List<Fragment> mFragmentList = new ArrayList<>();
        mFragmentList.clear();
        for (int i = 0; i < 3; i++) {
            GuideFragment guideFragment = new GuideFragment();
            Bundle bundle = new Bundle();
            // Pages are numbered from 1, so this loop passes 1, 2 and 3. GuideFragment picks its
            // layout from this number.
            bundle.putInt(GuideFragment.PARAM_INDEX, i + 1);
            guideFragment.setArguments(bundle);
            mFragmentList.add(guideFragment);
        }
        CommonFragmentPagerAdapter mFragmentAdapter = new CommonFragmentPagerAdapter(getSupportFragmentManager(), mFragmentList);
        vpGuide.setAdapter(mFragmentAdapter);

        vpGuide.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // This works because each radio button's id equals its page position, which the
                // loop below sets. Selecting page 2 checks the button with id 2.
                rgGuide.check(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        RadioGroup.LayoutParams rgParams = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
        rgParams.setMargins(padding, padding, padding, padding);
        for (int i = 0; i < mFragmentList.size(); i++) {
            RadioButton rbGuide = new RadioButton(this);
            rbGuide.setId(i);
            // Disabled so that taps cannot move the checked dot away from the page being shown.
            rbGuide.setEnabled(false);
            rbGuide.setButtonDrawable(R.drawable.selector_preview_btn_page);
            rgGuide.addView(rbGuide, rgParams);
        }
        // The pager starts on page 0, so this checks that page's dot.
        rgGuide.check(0);
    }
}
