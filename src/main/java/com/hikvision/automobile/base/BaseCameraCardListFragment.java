/*
 * Base fragment that shows a list of camera-card fragments in a ViewPager, with a row of radio
 * buttons as a page indicator. initView resets the delete flag and then calls the empty
 * initCameraCardList hook, which fills mFragmentList. initViewPager sets up the pager only while
 * the fragment is visible; otherwise it adds the fragments straight to the child fragment manager.
 * initRadioGroup builds one disabled radio button per page, with the button id equal to the page
 * index. That shared index lets the pager's page-change listener keep the indicator in step.
 */
package com.hikvision.automobile.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.hikvision.automobile.R;
import com.hikvision.automobile.adapter.CommonFragmentStatePagerAdapter;
import com.hikvision.automobile.constant.GlobalConfiguration;
import com.hikvision.automobile.fragment.CameraCardFragment;
import com.hikvision.automobile.fragment.CameraCardRemoteFragment;
import com.hikvision.automobile.utils.HikLog;
import com.hikvision.automobile.utils.TranslateUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 相机卡列表基类
 */
public class BaseCameraCardListFragment extends BaseFragment implements View.OnClickListener {
    public static final String TAG = BaseCameraCardListFragment.class.getSimpleName();

    /**
     * Page order here matches mFragmentList order and the radio button ids.
     */
    protected ViewPager vpCameraCard;
    protected RadioGroup rgCameraCard;
    /**
     * 修改名字按钮
     */
    protected ImageButton ibModifyName;
    protected ImageButton ibBack;

    protected ImageView ivTop;
    protected List<Fragment> mFragmentList = new ArrayList<>();
    /**
     * Updated on each page selection and used by initRadioGroup to check the matching button after
     * a rebuild.
     */
    protected int mCurrentIndex = 0;
    /**
     * Reset to false each time initView runs, before the card list is built.
     */
    protected boolean isDelete;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses the base class overload that inflates the given layout id.
        return super.onCreateView(inflater, container, R.layout.fragment_camera_card_list);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void findView(View rootView) {
        vpCameraCard = (ViewPager) rootView.findViewById(R.id.vp_camera_card);
        rgCameraCard = (RadioGroup) rootView.findViewById(R.id.rg_camera_card);
        ibModifyName = (ImageButton) rootView.findViewById(R.id.ib_modify_name);
        // Both buttons report to this fragment's onClick.
        ibModifyName.setOnClickListener(this);
        ibBack = (ImageButton) rootView.findViewById(R.id.ib_back);
        ibBack.setOnClickListener(this);
        // The back button is shown only when GlobalConfiguration.sIsCN is true.
        if (!GlobalConfiguration.sIsCN) {
            ibBack.setVisibility(View.GONE);
        }
        ivTop = (ImageView) rootView.findViewById(R.id.iv_top);
    }

    @Override
    public void initView(View rootView) {
        setDelete(false);
        // Runs after setDelete(false), so the list is built with the flag already cleared.
        initCameraCardList();
    }

    protected void initCameraCardList() {

    }

    protected void initViewPager() {
        // The adapter is attached only while the fragment is visible; otherwise the fragments are
        // added without a pager.
        if (isVisible()) {
            CommonFragmentStatePagerAdapter mFragmentAdapter = new CommonFragmentStatePagerAdapter(getChildFragmentManager(),
                    mFragmentList);
            vpCameraCard.setAdapter(mFragmentAdapter);
            vpCameraCard.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    mCurrentIndex = position;
                    // Radio button ids equal page indices, so this checks the button for the
                    // selected page.
                    rgCameraCard.check(position);
                    // Assumes the position is within mFragmentList, which holds when the adapter
                    // was built from this same list.
                    Fragment fragment = mFragmentList.get(position);
                    if (null != fragment && (fragment instanceof CameraCardFragment || fragment instanceof CameraCardRemoteFragment)) {
                        ibModifyName.setVisibility(View.VISIBLE);
                    } else {
                        ibModifyName.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        } else {
            attachFragmentsCompat();
        }
    }

    protected void initRadioGroup() {
        // A single page, or none, hides the indicator and the top image.
        if (mFragmentList.size() > 1) {
            // Clears any earlier buttons so that a rebuild does not add duplicates.
            rgCameraCard.removeAllViews();
            RadioGroup.LayoutParams rgParams = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT,
                    RadioGroup.LayoutParams.WRAP_CONTENT);
            int padding = TranslateUtil.dip2px(getActivity(), 5f);
            rgParams.setMargins(padding, padding, padding, padding);
            for (int i = 0; i < mFragmentList.size(); i++) {
                RadioButton rbCameraCard = new RadioButton(getActivity());
                // The id matches the page index that check() and onPageSelected rely on.
                rbCameraCard.setId(i);
                // Disabled so the user cannot tap the dots; the checked button changes only with
                // the pager.
                rbCameraCard.setEnabled(false);
                rbCameraCard.setButtonDrawable(R.drawable.selector_preview_btn_page);
                rgCameraCard.addView(rbCameraCard, rgParams);
            }
            HikLog.infoLog(TAG, "mCurrentIndex = " + mCurrentIndex);
            rgCameraCard.setVisibility(View.VISIBLE);
            rgCameraCard.check(0);
            rgCameraCard.check(mCurrentIndex);
            ivTop.setVisibility(View.VISIBLE);
        } else {
            rgCameraCard.setVisibility(View.GONE);
            ivTop.setVisibility(View.GONE);
        }
    }

    /**
     * Adds each fragment that has no FragmentManager yet to the child manager with no container,
     * so no view is attached. commitAllowingStateLoss lets the commit run even after state is
     * saved.
     */
    private void attachFragmentsCompat() {
        FragmentManager manager = getChildFragmentManager();
        // An empty list starts no transaction.
        if (mFragmentList.size() > 0) {
            FragmentTransaction transaction = manager.beginTransaction();
            for (Fragment fragment : mFragmentList) {
                if (null == fragment.getFragmentManager()) {
                    transaction.add(fragment, null);
                }
            }
            transaction.commitAllowingStateLoss();
        }
    }

    public void setDelete(boolean delete) {
        isDelete = delete;
    }

    @Override
    public void onClick(View v) {
    }
}
