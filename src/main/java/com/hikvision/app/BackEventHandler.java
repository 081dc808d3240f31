package com.hikvision.app;

import android.support.annotation.CheckResult;

/**
 * 用于处理按下结束按钮键的事件。
 */
public interface BackEventHandler {

    /**
     * 结束按钮键事件处理函数。
     *
     * @return 事件是否被消费
     *
     * @see Activity#onBackPressed()
     */
    @CheckResult
    boolean onBackPressed();
}
