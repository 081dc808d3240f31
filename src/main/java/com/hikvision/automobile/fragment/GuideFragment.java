/*
 * One page of a setup guide: the PARAM_INDEX argument picks which of three layouts to show. If the
 * page has an enter button, tapping it opens the next screen and finishes the hosting activity.
 */
package com.hikvision.automobile.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.hikvision.automobile.R;
import com.hikvision.automobile.activity.EntryActivity;
import com.hikvision.automobile.activity.MainActivity;
import com.hikvision.automobile.base.BaseFragment;
import com.hikvision.automobile.constant.GlobalConfiguration;

/**
 * Guide page
 */
public class GuideFragment extends BaseFragment implements View.OnClickListener {

    public static final String TAG = GuideFragment.class.getSimpleName();

    public static final String PARAM_INDEX = "param_index";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Index 1, 2 and 3 pick their own layouts; any other value, including 0 when the key is
        // absent, falls back to page 1.
        int index = getArguments().getInt(PARAM_INDEX);
        if (index == 1) {
            return super.onCreateView(inflater, container, R.layout.fragment_guide_1);
        } else if (index == 2) {
            return super.onCreateView(inflater, container, R.layout.fragment_guide_2);
        } else if (index == 3) {
            return super.onCreateView(inflater, container, R.layout.fragment_guide_3);
        }
        return super.onCreateView(inflater, container, R.layout.fragment_guide_1);
    }

    @Override
    public void findView(View rootView) {
        Button btnEnter = (Button) rootView.findViewById(R.id.btn_enter);
        // Only layouts that contain btn_enter get a click listener; on the other pages
        // findViewById returns null.
        if (btnEnter != null) {
            btnEnter.setOnClickListener(GuideFragment.this);
        }
    }

    @Override
    public void initView(View rootView) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_enter:
                // The global flag picks which activity comes next. Finishing the host activity
                // afterward means Back does not return to the guide.
                if (GlobalConfiguration.sRemoteEntryEnabled) {
                    startActivity(new Intent(mActivity, EntryActivity.class));
                } else {
                    startActivity(new Intent(mActivity, MainActivity.class));
                }
                mActivity.finish();
                break;
            default:
                break;
        }
    }
}
