package com.hikvision.at.mc.contract.res;

/**
 * What an uploaded resource is for. The platform receives it as its one-based ordinal
 * ("businessType").
 */
public enum ResourceUsage {

    /**
     * A user's avatar image (businessType 1).
     */
    USER_AVATAR

}
