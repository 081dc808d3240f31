package com.calverel.library.listener;

import com.calverel.library.model.bo.BaseBO;

/**
 * Answer to one request sent through the Api classes. Success carries the BO resolved from the
 * reply; failure carries the BaseBO with the device's error code and message.
 */
public interface CalverelResponseListener<T> {

    void onCalverelResponseSuccess(T bo);

    void onCalverelResponseFailure(BaseBO bo);
}
