package com.hikvision.app;

import android.content.Context;
import android.support.annotation.NonNull;

/* package */
interface ComponentStarter {

    /**
     * 从上下文起启动当前组件。
     *
     * @param context 用于启动组件的上下文，其有可能为 {@link ContextWrapper} 的实例
     */
    void startFrom(@NonNull Context context);
}
