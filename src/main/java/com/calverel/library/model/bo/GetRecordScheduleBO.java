/*
 * Reads a channel number and a per-day record schedule from the param object of a response. The
 * list holds one RecordScheduleDayModel for each object in "listing", filled in place by that
 * model's resolve.
 */
package com.calverel.library.model.bo;

import com.calverel.library.model.RecordScheduleDayModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetRecordScheduleBO extends BaseBO {

	/**
	 * Set to 0 when "chanNo" is missing or not numeric, because optInt falls back to zero.
	 */
	private int mChanNo;
	private List<RecordScheduleDayModel> mRecordScheduleDayList;

	public int getChanNo() {
		return mChanNo;
	}

	public List<RecordScheduleDayModel> getRecordScheduleDayList() {
		return mRecordScheduleDayList;
	}

	@Override
	public void resolve(JSONObject object) {
		JSONObject paramObject = resolveParamObject(object);
		if (paramObject != null) {
			mChanNo = paramObject.optInt("chanNo");
			JSONArray jsonArray = paramObject.optJSONArray("listing");
			if (jsonArray != null) {
				// Each resolve that finds the array replaces the list with a fresh one. When the
				// array is absent, the earlier list, or null, stays in place.
				mRecordScheduleDayList = new ArrayList<>();
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.optJSONObject(i);
					if (jsonObject != null) {
						RecordScheduleDayModel RecordScheduleDayModel = new RecordScheduleDayModel();
						RecordScheduleDayModel.resolve(jsonObject);
						mRecordScheduleDayList.add(RecordScheduleDayModel);
					}
				}
			}
		}
	}
}
