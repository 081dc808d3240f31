/*
 * Holds a device's time settings, read from the param object and written back into the param
 * wrapper. These are the current date/time string, a DST flag, the DST start and end dates and
 * times, a DST bias and a time zone. Apart from the flag, the values stay strings and pass through
 * without being parsed.
 */
package com.calverel.library.model.bo;

import com.calverel.library.CalverelApi;
import com.calverel.library.util.CalverelLog;

import org.json.JSONException;
import org.json.JSONObject;

public class GetTimeSetting extends BaseBO {

	private String mDateTime;
	/**
	 * True only when "DST" is exactly 1.
	 */
	private boolean isDST;
	private String mStartDate;
	private String mStartTime;
	private String mEndDate;
	private String mEndTime;
	private String mDSTBias;
	private String mTimeZone;

	public String getDateTime() {
		return mDateTime;
	}

	public boolean isDST() {
		return isDST;
	}

	public String getStartDate() {
		return mStartDate;
	}

	public String getStartTime() {
		return mStartTime;
	}

	public String getEndDate() {
		return mEndDate;
	}

	public String getEndTime() {
		return mEndTime;
	}

	public String getDSTBias() {
		return mDSTBias;
	}

	public String getTimeZone() {
		return mTimeZone;
	}

	@Override
	public void resolve(JSONObject object) {
		JSONObject paramObject = resolveParamObject(object);
		if (paramObject != null) {
			mDateTime = paramObject.optString("dateTime");
			// optInt also accepts a numeric string, so "1" turns DST on as well.
			isDST = paramObject.optInt("DST") == 1;
			// Missing keys become "" and not null, so after a resolve that finds a param object
			// these getters return strings.
			mStartDate = paramObject.optString("startDate");
			mStartTime = paramObject.optString("startTime");
			mEndDate = paramObject.optString("endDate");
			mEndTime = paramObject.optString("endTime");
			mDSTBias = paramObject.optString("DSTBias");
			mTimeZone = paramObject.optString("timeZone");
		}
	}
	@Override
	public String toJSONString() {
		
		JSONObject mainJObject = new JSONObject();

		try {
			
			
			JSONObject jObject = new JSONObject();
			// A string field that is still null leaves its key out of the object.
			jObject.put("dateTime", mDateTime);
			jObject.put("isDST", (isDST?"1":"0"));
			jObject.put("startDate", mStartDate);
			jObject.put("startTime", mStartTime);
			jObject.put("endDate", mEndDate);
			jObject.put("endTime", mEndTime);
			jObject.put("DSTBias", mDSTBias);
			jObject.put("timeZone", mTimeZone);
			
			addParamObject(mainJObject, jObject);
			
			// Returns from inside the try, so "" comes back only after a JSONException.
			return mainJObject.toString();
		} catch (JSONException e) {
			CalverelLog.errorLog(CalverelApi.TAG, e.getMessage());
		}
		return "";
	}
}
