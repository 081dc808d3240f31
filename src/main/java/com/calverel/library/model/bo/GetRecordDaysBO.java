/*
 * Turns the param object of a response into a list of DateModel entries, one for each JSON object
 * in its "listing" array, which getDateList then returns.
 */
package com.calverel.library.model.bo;

import com.calverel.library.model.DateModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetRecordDaysBO extends BaseBO {

	/**
	 * Null until resolve finds a "listing" array. Entries that are not objects are skipped, so the
	 * list can be shorter than the array.
	 */
	private List<DateModel> mDateList;

	public List<DateModel> getDateList() {
		return mDateList;
	}

	@Override
	public void resolve(JSONObject object) {

		JSONObject paramObject = resolveParamObject(object);
		if (paramObject != null) {

			JSONArray jsonArray = paramObject.optJSONArray("listing");
			if (jsonArray != null) {
				mDateList = new ArrayList<DateModel>();
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.optJSONObject(i);
					if (jsonObject != null) {

						DateModel bo = new DateModel();
						// Adds the value DateModel.resolve returns rather than bo itself, so that
						// return value decides what lands in the list.
						mDateList.add(bo.resolve(jsonObject));
					}
				}
			}
		}
	}
}
