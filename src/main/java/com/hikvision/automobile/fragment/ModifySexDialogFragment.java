/*
 * Builds a bottom sheet whose check marks show the sex passed in PARAM_SEX, and sends every tap to
 * onClick. Tapping male or female passes 0 or 1 to setUserSex when the host is a UserInfoActivity,
 * then closes the dialog. Tapping cancel only closes it. Once the activity is created, the window
 * is placed at the bottom at full width.
 */
package com.hikvision.automobile.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.hikvision.automobile.R;
import com.hikvision.automobile.activity.UserInfoActivity;

/**
 * 修改性别
 * <p>
 * Bottom dialog with male and female, the current one marked. The choice goes to the host
 * UserInfoActivity (setUserSex) with the codes it passes in: 0 male, 1 female.
 */
public class ModifySexDialogFragment extends AbsDialogFragment implements View.OnClickListener {

    public static final String TAG = ModifySexDialogFragment.class.getSimpleName();

    /** 当前性别：0 男，1 女 */
    public static final String PARAM_SEX = "param_sex";

    @Nullable
    @Override
    public View onCreateView(@Nullable View convertView, LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return convertView == null ? inflater.inflate(R.layout.fragment_dialog_modify_sex, container, false) : convertView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.rl_male).setOnClickListener(this);
        view.findViewById(R.id.rl_female).setOnClickListener(this);
        view.findViewById(R.id.btn_cancel).setOnClickListener(this);
        // No arguments count as male, and Bundle.getInt returns 0 for a missing key, so that also
        // means male. Any value other than 0 means female, so PARAM_SEX 1 and also 2 both mark
        // female.
        boolean isMale = getArguments() == null || getArguments().getInt(PARAM_SEX) == 0;
        // The two visibilities are always opposite, so exactly one check mark shows.
        view.findViewById(R.id.iv_male).setVisibility(isMale ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.iv_female).setVisibility(isMale ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 底部全宽显示
        Window window = getDialog().getWindow();
        // The attributes are read, changed and written back with setAttributes for the bottom,
        // full-width placement.
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.gravity = Gravity.BOTTOM;
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wl);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Cancel skips this branch. A host that is not a UserInfoActivity gets no call either, but
        // the dialog still closes below.
        if ((id == R.id.rl_male || id == R.id.rl_female) && mActivity instanceof UserInfoActivity) {
            ((UserInfoActivity) mActivity).setUserSex(id == R.id.rl_male ? 0 : 1);
        }
        // Runs for every tap, so every choice also closes the dialog; the state-loss variant does
        // not throw if the tap arrives after the state was saved.
        dismissAllowingStateLoss();
    }
}
