package com.hikvision.app;

import android.support.annotation.CheckResult;

/**
 * 用于分发按下结束按钮键的事件。
 */
public interface BackEventDispatcher {

    /**
     * 分发按下结束按钮键的事件。
     *
     * @return 事件是否被消费
     *
     * @see Activity#onBackPressed()
     */
    @CheckResult
    boolean dispatchBackEvent();
}
