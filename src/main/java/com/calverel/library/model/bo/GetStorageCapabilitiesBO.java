/*
 * Describes what a device's storage supports, parsed from the param object of a response. Two
 * arrays of numeric codes become description strings through the SDStatusType and ClipDurationType
 * lookups. Each feature flag is true only when its key exists, whatever its value, and the storage
 * type integer is kept as read. The class is Serializable, so a resolved instance can be written
 * out with Java serialization.
 */
package com.calverel.library.model.bo;

import com.calverel.library.enums.StorageCapability.ClipDurationType;
import com.calverel.library.enums.StorageCapability.SDStatusType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetStorageCapabilitiesBO extends BaseBO implements Serializable {

	/**
	 * Kept fixed, because Java serialization compares this value when it reads an instance back.
	 */
	private static final long serialVersionUID = -4477288271029111888L;

	/**
	 * Holds descriptions, not raw codes. Stays null if "SDStatus" is missing or is not an array.
	 */
	private List<String> mSDStatusList;
	private List<String> mClipDurationList;

	/**
	 * Each has-flag records only that its key is present, so a value such as 0 or false still
	 * yields true.
	 */
	private boolean hasMicrophone;
	private boolean hasReplayByTime;
	private boolean hasVideoClip;
	private boolean hasCycleRecord;
	private boolean hasRemoteFormatting;
	private boolean hasFormatting;
	private boolean hasSDEncrypt;
	private boolean hasSDInfo;
	private boolean hasSubRec;

	private int mStorageType;

	public List<String> getSDStatusList() {
		return mSDStatusList;
	}

	public List<String> getClipDurationList() {
		return mClipDurationList;
	}

	public boolean hasMicrophone() {
		return hasMicrophone;
	}

	public boolean hasReplayByTime() {
		return hasReplayByTime;
	}

	public boolean hasVideoClip() {
		return hasVideoClip;
	}

	public boolean hasCycleRecord() {
		return hasCycleRecord;
	}

	public boolean hasRemoteFormatting() {
		return hasRemoteFormatting;
	}

	public boolean hasFormatting() {
		return hasFormatting;
	}

	public boolean hasSDEncrypt() {
		return hasSDEncrypt;
	}

	public boolean hasSDInfo() {
		return hasSDInfo;
	}

	public boolean hasSubRec() {
		return hasSubRec;
	}

	public int getStorageType() {
		return mStorageType;
	}

	@Override
	public void resolve(JSONObject object) {
		JSONObject paramObject = resolveParamObject(object);
		if (paramObject != null) {

			JSONArray SDStatusArr = paramObject.optJSONArray("SDStatus");
			if (SDStatusArr != null) {
				mSDStatusList = new ArrayList<>();
				for (int i = 0; i < SDStatusArr.length(); i++) {
					// optInt gives 0 for an element that is not numeric, so such an element is
					// looked up as code 0.
					mSDStatusList.add(SDStatusType.getDescriptionByType(SDStatusArr.optInt(i)));
				}
			}

			JSONArray clipDurationArr = paramObject.optJSONArray("clipDuration");
			if (clipDurationArr != null) {
				mClipDurationList = new ArrayList<>();
				for (int i = 0; i < clipDurationArr.length(); i++) {
					// Works the same way as the SD status mapping: one description per code, kept
					// in array order.
					mClipDurationList.add(ClipDurationType.getDescriptionByType(clipDurationArr.optInt(i)));
				}
			}

			// has() checks presence only, so "microphone": 0 still sets the flag to true.
			hasMicrophone = paramObject.has("microphone");
			hasReplayByTime = paramObject.has("replayByTime");
			hasVideoClip = paramObject.has("videoClip");
			hasCycleRecord = paramObject.has("cycleRecord");
			hasRemoteFormatting = paramObject.has("remoteFormatting");
			hasFormatting = paramObject.has("formatting");
			hasSDEncrypt = paramObject.has("SDEncrypt");
			hasSDInfo = paramObject.has("SDInfo");
			hasSubRec = paramObject.has("subRec");

			// Set to 0 when the key is absent or not numeric.
			mStorageType = paramObject.optInt("storageType");
		}
	}

}
