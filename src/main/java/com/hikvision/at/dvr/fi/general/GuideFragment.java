/*
 * Shows one page of the guide. The host passes a 1-based page number in the arguments, and that
 * number picks the layout to inflate. If the layout holds an enter button, the button opens
 * DvrPickerActivity and closes the host activity.
 */
package com.hikvision.at.dvr.fi.general;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.hikvision.at.dvr.fi.R;
import com.hikvision.automobile.base.BaseFragment;

public class GuideFragment extends BaseFragment implements View.OnClickListener {
    public static final String TAG = GuideFragment.class.getSimpleName();
    public static final String PARAM_INDEX = "param_index";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // GuideActivity sets this to 1, 2 or 3. Any other value falls back to the first page's
        // layout, so 0 or 4 shows fragment_guide_1.
        int index = getArguments().getInt(PARAM_INDEX);
        if (index == 1) {
            return super.onCreateView(inflater, container, R.layout.fragment_guide_1);
        } else if (index == 2) {
            return super.onCreateView(inflater, container, R.layout.fragment_guide_2);
        } else if (index == 3) {
            return super.onCreateView(inflater, container, R.layout.fragment_guide_3);
        } else {
            return super.onCreateView(inflater, container, R.layout.fragment_guide_1);
        }
    }

    @Override
    public void findView(View view) {
        Button btnEnter = view.findViewById(R.id.btn_enter);
        // Not every page layout needs to hold this button, so a missing view is skipped instead of
        // being given a listener.
        if (btnEnter != null) {
            btnEnter.setOnClickListener(this);
        }
    }

    @Override
    public void initView(View rootView) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_enter:
                startActivity(new Intent(mActivity, DvrPickerActivity.class));
                // Finishing the host removes the guide from the back stack, so pressing back in
                // the picker does not return to it.
                mActivity.finish();
                break;
            default:
                break;
        }
    }
}
