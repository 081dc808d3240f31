/*
 * Holds one permission-name constant under a nested permission class.
 */
package com.hikvision.at.dvr.fi;

public final class Manifest {

    public static final class permission {

        public static final String v1 = "getui.permission.GetuiService.com.hikvision.at.dvr.v1";
    }
}
