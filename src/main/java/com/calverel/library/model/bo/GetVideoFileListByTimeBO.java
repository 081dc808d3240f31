package com.calverel.library.model.bo;

import com.calverel.library.model.DateDurationModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds one day's recordings, each a start time, end time and video type, parsed from a reply's
 * "listing" array.
 */
public class GetVideoFileListByTimeBO extends BaseBO {

	private List<DateDurationModel> mFileList;

	public List<DateDurationModel> getFileList() {
		return mFileList;
	}

	@Override
	public void resolve(JSONObject object) {
		// Without a param object or a "listing" array the list stays null.
		JSONObject paramObject = resolveParamObject(object);
		if (paramObject != null) {
			JSONArray jsonArray = paramObject.optJSONArray("listing");
			if (jsonArray != null) {
				mFileList = new ArrayList<DateDurationModel>();
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.optJSONObject(i);
					// Entries that are not JSON objects are skipped.
					if (jsonObject != null) {
						mFileList.add(new DateDurationModel().resolve(jsonObject));
					}
				}
			}
		}
	}
}
