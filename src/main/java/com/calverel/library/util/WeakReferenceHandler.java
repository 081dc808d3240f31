/*
 * Android Handler that forwards each message to a callback held only by a weak reference, so the
 * handler does not keep it reachable; once the callback is collected, messages are ignored.
 */
package com.calverel.library.util;

import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;

import java.lang.ref.WeakReference;

/**
 * The type bound ensures the stored callback implements IHandler, so handleMessage can forward
 * without a cast.
 */
public class WeakReferenceHandler<C extends WeakReferenceHandler.IHandler> extends Handler {
    private final WeakReference<C> mWeakReference;

    /**
     * 构造需要传入实现了IHandler的对象
     */
    public WeakReferenceHandler(@NonNull C callback) {
        mWeakReference = new WeakReference<>(callback);
    }

    /**
     * 重写handleMessage，转发给回调对象
     */
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        C callback = mWeakReference.get();
        if (callback != null) {
            //使用构造方法时传入的对象将消息转发出去
            callback.handleMessage(msg);
        }
    }

    /**
     * 定义一个接口，用来转发handleMessage
     */
    public interface IHandler {
        /**
         * 带@NonNull注解表示实现时，不能为空
         */
        void handleMessage(@NonNull Message msg);
    }
}
