/*
 * Maps two storage kinds to the integer codes 0 and 1, returned by getType.
 */
package com.hikvision.playerlibrary;

public enum StorageType {
	STORAGE_TYPE_PRE_DISTRIBUTION(0), STORAGE_TYPE_FILE(1);
	private int mType;

	private StorageType(int type) {
		mType = type;
	}

	public int getType() {
		return mType;
	}
}
