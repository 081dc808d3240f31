/*
 * Records which time features a device reports (date/time, time zone and DST) by checking only
 * whether each key is present in the param object of a response. The class is Serializable, so a
 * resolved instance can be written out as a whole.
 */
package com.calverel.library.model.bo;

import java.io.Serializable;

import org.json.JSONObject;

public class GetTimeCapabilitiesBO extends BaseBO implements Serializable {

	private static final long serialVersionUID = 3943375342040364121L;
	
	private boolean hasDateTime;
	private boolean hasTimeZone;
	private boolean hasDST;
	
	public boolean hasDateTime() {
		return hasDateTime;
	}

	public boolean hasTimeZone() {
		return hasTimeZone;
	}

	public boolean hasDST() {
		return hasDST;
	}
	
	
	@Override
	public void resolve(JSONObject object) {
		JSONObject paramObject = resolveParamObject(object);
		if (paramObject != null) {
			// True for any value, even 0 or false, as long as the key exists.
			hasDateTime = paramObject.has("dateTime");
			hasTimeZone = paramObject.has("timeZone");
			hasDST = paramObject.has("DST");
		}
	}

}
