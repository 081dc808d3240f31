package com.hikvision.automobile.utils;

/**
 * Vehicle data from the camera's GPS tracks.
 */
public class VehInfoUtil {

    /**
     * Hundredths of an arc second in one degree.
     */
    private static final double UNITS_PER_DEGREE = 3600 * 100;

    private VehInfoUtil() {
    }

    /**
     * A latitude or longitude of a GPS track, stored in hundredths of an arc second, in degrees.
     */
    public static double getRealPosition(int position) {
        return position / UNITS_PER_DEGREE;
    }
}
