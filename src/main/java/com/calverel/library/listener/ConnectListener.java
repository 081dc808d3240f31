package com.calverel.library.listener;

import com.calverel.library.model.BaseModel;

/**
 * Outcome of connecting to the device.
 */
public interface ConnectListener {

    void onConnectSuccess(BaseModel baseModel);

    void onConnectFailed(BaseModel baseModel);
}
