/*
 * Reads six overtime-driving limits and daylight boundaries from a reply's parameter object into
 * int fields exposed through getters. It only parses and writes nothing back.
 */
package com.calverel.library.model.bo;

import org.json.JSONObject;

/**
 * 返回超时驾驶设置上传参数
 * 
 */
public class GetOvertimeDrivingSettingBO extends BaseBO {
	
	//白天最大行驶时间
	private int mDaylightDrivingTimeMax;
	//夜晚最大行驶时间
	private int mNightDrivingTimeMax;
	//最小休息时间
	private int mRestTimeMin;
	//一整天的最大行驶时间
	private int mAllDayDrivingTimeMax;
	
	//白天开始时间
	private int mDaylightStartTime;
	//白天结束时间
	private int mDaylightEndTime;
	
	public int getDaylightDrivingTimeMax() {
		return mDaylightDrivingTimeMax;
	}

	public int getNightDrivingTimeMax() {
		return mNightDrivingTimeMax;
	}

	public int getRestTimeMin() {
		return mRestTimeMin;
	}

	public int getAllDayDrivingTimeMax() {
		return mAllDayDrivingTimeMax;
	}

	public int getDaylightStartTime() {
		return mDaylightStartTime;
	}

	public int getDaylightEndTime() {
		return mDaylightEndTime;
	}

	@Override
	public void resolve(JSONObject rootObj) {

		// When the parameter object is null every field keeps its earlier value, which is 0 on a
		// fresh object.
		JSONObject paramObject = resolveParamObject(rootObj);
		if (paramObject == null) {
			return;
		}
		
		// Each optInt yields 0 for a missing or non-numeric key, so a zero limit can also mean the
		// device left the value out. The units are whatever the device sends, because nothing here
		// converts them.
		mDaylightDrivingTimeMax = paramObject.optInt("daylightDrivingTimeMax");
		
		mNightDrivingTimeMax = paramObject.optInt("nightDrivingTimeMax");
		
		mRestTimeMin = paramObject.optInt("restTimeMin");
		
		mAllDayDrivingTimeMax = paramObject.optInt("allDayDrivingTimeMax");
		
		mDaylightStartTime = paramObject.optInt("daylightStartTime");
		
		mDaylightEndTime = paramObject.optInt("daylightEndTime");
	}
}
