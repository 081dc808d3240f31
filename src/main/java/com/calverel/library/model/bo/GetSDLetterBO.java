/*
 * Holds a list of strings read from the "list" array of the param object, and writes it back as a
 * "list" array in the param wrapper.
 */
package com.calverel.library.model.bo;

import com.calverel.library.CalverelApi;
import com.calverel.library.util.CalverelLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetSDLetterBO extends BaseBO {

	private List<String> mList;

	public List<String> getList() {
		return mList;
	}

	@Override
	public void resolve(JSONObject object) {
		JSONObject paramObject = resolveParamObject(object);
		if (paramObject != null) {
			JSONArray array = paramObject.optJSONArray("list");
			if (array != null) {
				mList = new ArrayList<>();
				for (int i = 0; i < array.length(); i++) {
					// optString turns each element into its string form, whether the element is a
					// number or text.
					mList.add(array.optString(i));
				}
			}
		}
	}

	@Override
	public String toJSONString() {
		String result = "";
		JSONObject mainJObject = new JSONObject();
		try {
			JSONObject jObject = new JSONObject();
			JSONArray array = new JSONArray();
			// A null or empty list still writes an empty "list" array, so the key is present in
			// every output.
			if (mList != null && mList.size() > 0) {
				for (int i = 0; i < mList.size(); i++) {
					// put(index, value) fills positions in the same order as mList, so element i
					// stays at index i.
					array.put(i, mList.get(i));
				}
			}
			jObject.put("list", array);
			addParamObject(mainJObject, jObject);
			result = mainJObject.toString();
		} catch (JSONException e) {
			CalverelLog.errorLog(CalverelApi.TAG, e.getMessage());
		}
		return result;
	}

}
