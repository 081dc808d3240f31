/*
 * Parses a JSON response string with fastjson into a model object and returns one field per call:
 * the return value, message ID, type or parameter. Each call parses the string again, and on
 * failure the error is printed and a default of -1 or null is returned.
 */
package com.hikvision.automobile.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.hikvision.automobile.model.GetOptionsJson;
import com.hikvision.automobile.model.SendParamsJson;

public class AnalysicResult {
	/**
	 * Catches every Exception, so if parsing gives null, the getter call throws here and the
	 * result stays -1.
	 */
	public static int getRval(String jsonRespStr){
		int rval = -1;
		try {
			GetOptionsJson statusJson = JSON.parseObject(
					jsonRespStr, GetOptionsJson.class);
			rval = statusJson.getRval();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rval;
	}
	/**
	 * Catches only JSONException. A null parse result is checked before use, and any other runtime
	 * error reaches the caller.
	 */
	public static int getMsgId(String jsonRespStr){
		int msgId = -1;
		try {
			SendParamsJson paramsJson = JSON.parseObject(
					jsonRespStr, SendParamsJson.class);
			if (paramsJson != null) msgId = paramsJson.getMsg_id();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return msgId;
	}
	public static String getType(String jsonRespStr){
		String type = null;
		try {
			SendParamsJson paramsJson = JSON.parseObject(
					jsonRespStr, SendParamsJson.class);
			if (paramsJson != null) type = paramsJson.getType();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return type;
	}
	public static String getParam(String jsonRespStr){
		String param = null;
		try {
			SendParamsJson paramsJson = JSON.parseObject(
					jsonRespStr, SendParamsJson.class);
			if (paramsJson != null) param = paramsJson.getParam();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return param;
	}
}
