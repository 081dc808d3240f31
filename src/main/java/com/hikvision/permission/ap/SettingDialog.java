package com.hikvision.permission.ap;

import android.content.Context;
import android.support.annotation.NonNull;

/**
 * <p>Dialog that leads the user to the settings page through a {@link SettingService}.</p>
 */
public class SettingDialog {

    @NonNull
    private final Context mContext;

    @NonNull
    private final SettingService mSettingService;

    SettingDialog(@NonNull Context context, @NonNull SettingService settingService) {
        mContext = context;
        mSettingService = settingService;
    }

}
