package com.calverel.library.model.bo;

/**
 * Reply to AE_GET_UPGRADE_FILE_PATH. Only the result code and message that BaseBO keeps are read.
 */
public class GetUpgradeFilePathBO extends BaseBO {
}
