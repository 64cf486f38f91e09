package com.solvito.tiku.json;

import com.solvito.tiku.info.HeadMasterInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns the backend's head-master answer into a HeadMasterInfo.
 */
public class HeadMasterParser
{
	/** The head master of the backend's answer, or null when its S is not 1. */
	public static HeadMasterInfo parse(String content) throws JSONException
	{
		JSONObject jsonObject = new JSONObject(content);
		if (jsonObject.optInt("S") != 1)
		{
			return null;
		}
		// With S equal to 1, Data must be present, or getJSONObject throws.
		JSONObject data = jsonObject.getJSONObject("Data");
		HeadMasterInfo info = new HeadMasterInfo();
		info.masterId = data.optInt("MasterId");
		info.masterName = data.optString("MasterName");
		info.weChat = data.optString("WeChat");
		return info;
	}
}
