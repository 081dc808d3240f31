package com.calverel.library.model.bo;

/**
 * Reply to AE_GET_TOTAL_NUM. Only the result code and message that BaseBO keeps are read.
 */
public class GetTotalNumBO extends BaseBO {
}
