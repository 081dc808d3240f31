package com.hikvision.at.idea;

/**
 * A user's sex; SECRECY when the user does not tell it.
 */
public enum Sex {

    MALE,

    FEMALE,

    SECRECY

}
