package com.luck.picture.lib.config;

/**
 * Stand-in for PictureSelector's PictureConfig (not served here): selection modes, the request
 * code of the picker, and the extra its result travels in.
 */
public final class PictureConfig {

    public static final int SINGLE = 1;

    public static final int MULTIPLE = 2;

    public static final int CHOOSE_REQUEST = 188;

    public static final String EXTRA_RESULT_SELECTION = "extra_result_media";

    private PictureConfig() {
    }
}
