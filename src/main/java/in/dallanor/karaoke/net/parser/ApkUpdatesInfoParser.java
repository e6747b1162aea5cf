/*
 * Builds app update information from a JSON object: version number, force flag, download URL, a
 * timestamp and several localized release-note lists. Each list is flattened into one string, with
 * every item followed by a newline.
 */
package in.dallanor.karaoke.net.parser;

import android.text.TextUtils;

import in.dallanor.karaoke.commbean.ApkUpdatesInfo;

import org.json.JSONArray;
import org.json.JSONObject;

public class ApkUpdatesInfoParser extends AbsJsonParser<ApkUpdatesInfo> {
	
	@Override
	ApkUpdatesInfo parser(JSONObject jsonObj) throws Exception {
		ApkUpdatesInfo people = new ApkUpdatesInfo();
		// getInt makes version mandatory: a missing or non-integer value throws, while the other
		// scalar fields fall back to 0 or an empty string.
		people.mVersion = jsonObj.getInt("version");
		people.mForce = jsonObj.optInt("force");
		people.mApkUrl = jsonObj.optString("url");
		people.mLC = jsonObj.optString("lc");
		people.mVersionName = jsonObj.optString("versionName");
		String time = jsonObj.optString("dateTime");
		// A missing or empty dateTime becomes the current time; a non-numeric one makes
		// Long.valueOf throw NumberFormatException.
		if (!TextUtils.isEmpty(time)) {
			people.dateTime = Long.valueOf(time);
		} else {
			people.dateTime = System.currentTimeMillis();
		}
		if(jsonObj.has("updateInfo")) {
			JSONArray jsonArray = jsonObj.getJSONArray("updateInfo");
			for (int i=0; i<jsonArray.length(); i++) {
				// Items are appended to the field's existing value with a trailing newline, so
				// ["a","b"] adds "a\nb\n"; a present key whose value is not an array makes
				// getJSONArray throw.
				people.updateInfo =  people.updateInfo + jsonArray.get(i) + "\n";
			}
		}
		if(jsonObj.has("updateInfoTW")) {
			JSONArray jsonArray = jsonObj.getJSONArray("updateInfoTW");
			for (int i = 0; i < jsonArray.length(); i++) {
				people.updateInfoTW = people.updateInfoTW + jsonArray.get(i) + "\n";
			}
		}
		if (jsonObj.has("updateInfoEN")) {
			JSONArray jsonArray = jsonObj.getJSONArray("updateInfoEN");
			for (int i = 0; i < jsonArray.length(); i++) {
				people.updateInfoEN = people.updateInfoEN + jsonArray.get(i) + "\n";
			}
		}
		// The key read here is updateInfoThai, while the field filled is updateInfoTH.
		if (jsonObj.has("updateInfoThai")) {
			JSONArray jsonArray = jsonObj.getJSONArray("updateInfoThai");
			for (int i = 0; i < jsonArray.length(); i++) {
				people.updateInfoTH = people.updateInfoTH + jsonArray.get(i) + "\n";
			}
		}
		if (jsonObj.has("updateInfoPT")) {
			JSONArray jsonArray = jsonObj.getJSONArray("updateInfoPT");
			for (int i = 0; i < jsonArray.length(); i++) {
				people.updateInfoPT = people.updateInfoPT + jsonArray.get(i) + "\n";
			}
		}
		if (jsonObj.has("updateInfoJP")) {
			JSONArray jsonArray = jsonObj.getJSONArray("updateInfoJP");
			for (int i = 0; i < jsonArray.length(); i++) {
				people.updateInfoJP = people.updateInfoJP + jsonArray.get(i) + "\n";
			}
		}
		if (jsonObj.has("updateInfoIN")) {
			JSONArray jsonArray = jsonObj.getJSONArray("updateInfoIN");
			for (int i = 0; i < jsonArray.length(); i++) {
				people.updateInfoIN = people.updateInfoIN + jsonArray.get(i) + "\n";
			}
		}
		return people;
	}

}
