package com.calverel.library.model.bo;

/**
 * Reply to AE_GET_TOTAL_FILE_TIME. Only the result code and message that BaseBO keeps are read.
 */
public class GetTotalFileTimeBO extends BaseBO {
}
