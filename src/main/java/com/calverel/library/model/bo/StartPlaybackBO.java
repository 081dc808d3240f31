package com.calverel.library.model.bo;

/**
 * Reply to AE_START_PLAYBACK. Only the result code and message that BaseBO keeps are read.
 */
public class StartPlaybackBO extends BaseBO {
}
