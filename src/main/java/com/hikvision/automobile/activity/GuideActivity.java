package com.hikvision.automobile.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.hikvision.automobile.R;
import com.hikvision.automobile.adapter.CommonFragmentPagerAdapter;
import com.hikvision.automobile.base.BaseActivity;
import com.hikvision.automobile.fragment.GuideFragment;
import com.hikvision.automobile.utils.TranslateUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The first-run guide: three GuideFragment pages in a pager, with a row of indicator dots below
 * it. The last page's button leaves for the entry screen.
 */
public class GuideActivity extends BaseActivity {

    private static final int PAGE_COUNT = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        int padding = TranslateUtil.dip2px(this, 5);
        ViewPager vpGuide = (ViewPager) findViewById(R.id.vp_guide);
        final RadioGroup rgGuide = (RadioGroup) findViewById(R.id.rg_guide);

        List<Fragment> fragmentList = new ArrayList<>();
        for (int i = 0; i < PAGE_COUNT; i++) {
            GuideFragment guideFragment = new GuideFragment();
            Bundle bundle = new Bundle();
            // Pages are numbered from 1, because GuideFragment picks its layout by this index.
            bundle.putInt(GuideFragment.PARAM_INDEX, i + 1);
            guideFragment.setArguments(bundle);
            fragmentList.add(guideFragment);
        }
        vpGuide.setAdapter(new CommonFragmentPagerAdapter(getSupportFragmentManager(), fragmentList));
        vpGuide.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Each dot's id is its page position.
                rgGuide.check(position);
            }
        });

        RadioGroup.LayoutParams rgParams = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
        rgParams.setMargins(padding, padding, padding, padding);
        for (int i = 0; i < fragmentList.size(); i++) {
            RadioButton rbGuide = new RadioButton(this);
            rbGuide.setId(i);
            // The dots only follow the pager and cannot be tapped.
            rbGuide.setEnabled(false);
            rbGuide.setButtonDrawable(R.drawable.selector_preview_btn_page);
            rgGuide.addView(rbGuide, rgParams);
        }
        // onPageSelected does not fire for the first page.
        rgGuide.check(0);
    }
}
