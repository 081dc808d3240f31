package com.hikvision.at.idea;

/**
 * The state of an on/off setting.
 */
public enum Switch {

    ON,

    OFF

}
