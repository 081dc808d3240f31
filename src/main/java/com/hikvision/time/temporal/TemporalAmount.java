package com.hikvision.time.temporal;

/**
 * An amount of time, such as a number of days, that a temporal can be moved by.
 */
public interface TemporalAmount {
}
