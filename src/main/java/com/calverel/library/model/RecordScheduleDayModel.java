/*
 * Represents one day of a recording schedule: a day number plus the list of time slots on that
 * day. resolve builds a RecordScheduleTimeModel for each object in the timeslots array, and
 * toJSONObject rebuilds the array from the list in the same order.
 */
package com.calverel.library.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * record schedule day
 */
public class RecordScheduleDayModel {

    private int mDay;                                               // day of the schedule
    private List<RecordScheduleTimeModel> mRecordScheduleTimeList;  // The time information of the record schedule

    public int getDay() {
        return mDay;
    }

    public void setDay(int day) {
        this.mDay = day;
    }

    public List<RecordScheduleTimeModel> getRecordScheduleTimeList() {
        return mRecordScheduleTimeList;
    }

    public void setRecordScheduleTimeModelList(List<RecordScheduleTimeModel> recordScheduleTimeList) {
        this.mRecordScheduleTimeList = recordScheduleTimeList;
    }

    public RecordScheduleDayModel resolve(JSONObject appData) {
        mDay = appData.optInt("day");
        JSONArray timeSlotsArray = appData.optJSONArray("timeslots");
        // When timeslots is absent the earlier list stays; when present it is replaced, even by an
        // empty list for an empty array.
        if(timeSlotsArray != null) {
            mRecordScheduleTimeList = new ArrayList<>();
            for (int i = 0; i < timeSlotsArray.length(); i++) {
                JSONObject timeSlotObj = timeSlotsArray.optJSONObject(i);
                // Entries that are not objects are skipped, so positions close up: [slot, 5, slot]
                // yields two models, written back at indexes 0 and 1.
                if(timeSlotObj != null) {
                    RecordScheduleTimeModel recordScheduleTimeModel = new RecordScheduleTimeModel();
                    recordScheduleTimeModel.resolve(timeSlotObj);
                    mRecordScheduleTimeList.add(recordScheduleTimeModel);
                }
            }
        }
        return this;
    }

    public JSONObject toJSONObject() {
        JSONObject appData = new JSONObject();
        try {
            appData.put("day", mDay);
            // With no list set, the timeslots key is left out.
            if(mRecordScheduleTimeList != null) {
                JSONArray timeSlotsArray = new JSONArray();
                for (int i=0; i<mRecordScheduleTimeList.size(); i++) {
                    RecordScheduleTimeModel recordScheduleTimeModel = mRecordScheduleTimeList.get(i);
                    timeSlotsArray.put(i, recordScheduleTimeModel.toJSONObject());
                }
                appData.put("timeslots", timeSlotsArray);
            }
            return appData;
        } catch (JSONException e) {
            return null;
        }
    }
}
