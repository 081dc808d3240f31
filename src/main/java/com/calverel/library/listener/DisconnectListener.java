package com.calverel.library.listener;

import com.calverel.library.model.BaseModel;

/**
 * Outcome of closing the link to the device.
 */
public interface DisconnectListener {

    void onDisconnectSuccess(BaseModel baseModel);

    void onDisconnectFailed(BaseModel baseModel);
}
