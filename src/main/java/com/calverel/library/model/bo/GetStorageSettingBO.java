/*
 * Holds storage settings parsed from the param object and written back to it: the clip duration as
 * a ClipDurationType, plus microphone and loop-recording flags that go out as "1" or "0".
 */
package com.calverel.library.model.bo;

import com.calverel.library.CalverelApi;
import com.calverel.library.enums.StorageCapability.ClipDurationType;
import com.calverel.library.util.CalverelLog;

import org.json.JSONException;
import org.json.JSONObject;

public class GetStorageSettingBO extends BaseBO {

	/**
	 * Null before resolve runs, or when ClipDurationType.getValue yields null. toJSONString then
	 * leaves "clipDuration" out.
	 */
	private ClipDurationType mClipDuration;
	private boolean isMicrophone;
	// 是否开启循环录制录像, 1: 开启 0: 禁用
	private boolean isCycleRecord;

	public ClipDurationType getClipDuration() {
		return mClipDuration;
	}

	public boolean isMicrophone() {
		return isMicrophone;
	}

	public boolean isCycleRecord() {
		return isCycleRecord;
	}

	@Override
	public void resolve(JSONObject object) {
		JSONObject paramObject = resolveParamObject(object);
		if (paramObject != null) {
			// When the key is missing, -1 reaches the lookup instead of 0.
			mClipDuration = ClipDurationType.getValue(paramObject.optInt("clipDuration", -1));
			isMicrophone = paramObject.optInt("microphone") == 1;
			// Only the value 1 enables loop recording. Any other value, including a missing key,
			// leaves it false.
			isCycleRecord = paramObject.optInt("cycleRecord") == 1;
		}
	}

	@Override
	public String toJSONString() {
		// storage setting
				JSONObject mainJObject = new JSONObject();
				
				try {
					JSONObject jObject = new JSONObject();
					
					if( mClipDuration != null)
					{
						jObject.put("clipDuration", mClipDuration.getType());
						
					}
					
					// Flags go out as the strings "1" or "0", and the optInt calls in resolve
					// parse those back to 1 or 0.
					jObject.put("microphone", (isMicrophone?"1":"0"));
					

					jObject.put("cycleRecord", (isCycleRecord?"1":"0"));
					
					addParamObject(mainJObject, jObject);
					
					
					// Returns from inside the try, so the final "" is reached only after a
					// JSONException.
					return mainJObject.toString();
				} catch (JSONException e) {
					CalverelLog.errorLog(CalverelApi.TAG, e.getMessage());
				}
				return "";
	}

	
}
