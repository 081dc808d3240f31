package com.calverel.library.model.bo;

/**
 * Reply to AE_GET_VSD_SETTING. Only the result code and message that BaseBO keeps are read.
 */
public class GetVsdSettingBO extends BaseBO {
}
