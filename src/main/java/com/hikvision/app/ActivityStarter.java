package com.hikvision.app;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.CheckResult;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

public interface ActivityStarter extends ComponentStarter, NonPublicImplementer {

    /**
     * Returned by forResult(). A starter for results exists only after a request code has been
     * given.
     */
    interface Requester {

        /**
         * 设置请求码并配置当前 {@link ActivityStarter}，以便在
         * {@link Activity#onActivityResult(int, int, Intent)} 接收活动的返回结果时针对不同的活动处
         * 理不同的返回类型。
         *
         * @param requestCode 请求码
         *
         * @return 返回一个设置请求码后新的 {@link ActivityStarter}
         */
        @CheckResult
        @NonNull ActivityStarter requestCode(int requestCode);
    }

    enum Mode {

        STANDARD {

            @Override
            public int asFlags() {

                // No flags are added, so the intent keeps whatever flags the target already set.
                return 0;
            }
        },
        RESTART_TOP {

            @Override
            public int asFlags() {

                // This is built on RESTART_TASK, so it also starts a new task and clears it.
                // Changing RESTART_TASK changes this mode too.
                return RESTART_TASK.asFlags() | Intent.FLAG_ACTIVITY_CLEAR_TOP;
            }
        },
        RESTART_TASK {

            @Override
            public int asFlags() {

                return Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
            }
        };

        /**
         * 返回各模式对应的标志值。
         *
         * @return 各模式对应的标志值
         */
        public abstract int asFlags();
    }

    /**
     * 启动一个用于获取结果的 {@link Activity}，在其结果返回后可通过
     * {@link Fragment#onActivityResult(int, int, Intent)} 或
     * {@link Activity#onActivityResult(int, int, Intent)} 进行接收。
     *
     * @return 一个用于设置请求码的 {@link Requester}
     *
     * @see #startFrom(Context)
     * @see #startFrom(Fragment)
     * @see Requester
     */
    @CheckResult
    @NonNull Requester forResult();

    /**
     * 配置当前 {@link ActivityStarter} 以清除任务。
     *
     * @return 配置后的 {@link ActivityStarter}
     */
    @Deprecated
    @NonNull ActivityStarter clearTask();

    /**
     * 配置当前 {@link ActivityStarter} 启动活动时所用的模式。
     *
     * @param mode 启动活动的模式
     *
     * @return 启动活动时根据指定的模式进行不同操作的 {@link ActivityStarter}
     *
     * @see Mode
     */
    @NonNull ActivityStarter withMode(@NonNull Mode mode);

    /**
     * 从片段起启动当前 {@link ActivityStarter} 表明的 {@link Activity}。
     *
     * @param fragment 用于启动活动的片段
     */
    void startFrom(@NonNull Fragment fragment);

    /**
     * {@inheritDoc}
     */
    @Override
    void startFrom(@NonNull Context context);
}
