package com.calverel.library.listener;

import com.calverel.library.model.NotificationModel;

/**
 * Receives the notifications (msgId 601) the device pushes without a request.
 */
public interface NotificationListener {

    void onNotificationArrive(NotificationModel notificationModel);
}
