package com.calverel.library.model.bo;

/**
 * Reply to AE_START_PREVIEW. Only the result code and message that BaseBO keeps are read.
 */
public class StartPreviewBO extends BaseBO {
}
