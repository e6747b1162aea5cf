package in.dallanor.karaoke.net.parser;

import in.dallanor.karaoke.commbean.BlackListInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BlackListParser {

	public static List<BlackListInfo> parser(JSONObject jsonObj,String whereFrom) throws Exception {
		List<BlackListInfo> rooms = new ArrayList<BlackListInfo>();
		// The caller picks the array key through whereFrom; a missing key or a non-array value
		// throws.
		JSONArray arr = jsonObj.getJSONArray(whereFrom);

		for (int i = 0; i < arr.length(); i++) {
			// A non-object element throws and fails the whole list instead of being skipped.
			JSONObject arrObj = arr.getJSONObject(i);
			BlackListInfo room = parseEventInfo(arrObj);
			rooms.add(room);
		}
		return rooms;
	}


	private static BlackListInfo parseEventInfo(JSONObject obj) throws Exception {
		BlackListInfo blackListInfo = new BlackListInfo();
		blackListInfo.setUid(obj.optString("uid"));
		blackListInfo.setHeadImg(obj.optString("headimg"));
		blackListInfo.setUserName(obj.optString("uname"));
		blackListInfo.setType(obj.optString("type"));
		return blackListInfo;
	}

}
