package com.hikvision.at.widget;

/**
 * A timer that can be started and cancelled.
 */
interface ITimer {

    void start();

    void cancel();

}
