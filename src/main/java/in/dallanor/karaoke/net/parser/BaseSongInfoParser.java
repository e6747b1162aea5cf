/*
 * Provides the shared song mapping for parsers that return lists of songs. parseSongInfo copies
 * the scalar fields, turns the tags text into a list through setTag, and fills the singer details
 * only when a singer object is present.
 */
package in.dallanor.karaoke.net.parser;

import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;

import in.dallanor.karaoke.commbean.SongInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseSongInfoParser extends AbsJsonParser<List<SongInfo>> {

	/**
	 * 填充歌曲相关的对象
	 */
	protected SongInfo parseSongInfo(JSONObject jsonObject2) throws Exception{
		SongInfo mSongInfo = new SongInfo();
		mSongInfo.setSong_id(jsonObject2.optInt("id"));
		mSongInfo.setSong_name(  jsonObject2.optString("name"));
		mSongInfo.setSong_name_tw(  jsonObject2.optString("nameTW"));
		mSongInfo.setUrl( jsonObject2.optString("url"));
		mSongInfo.setLang( jsonObject2.optString("lang"));
		mSongInfo.setDelayinst( jsonObject2.optInt("delayInst"));
		mSongInfo.setDelayorigin( jsonObject2.optInt("delayOrigin"));
		// The default "[]" makes a missing tags key an empty list; a value that is not JSON array
		// text makes setTag throw JSONException.
		mSongInfo.setTag(setTag(jsonObject2.optString("tags", "[]")));
		mSongInfo.setQuality( jsonObject2.optInt("quality"));
		// Without a singer key every singer field keeps SongInfo's defaults; a singer value that
		// is not an object makes getJSONObject throw.
		if (jsonObject2.has("singer")) {
			JSONObject jsonObject3 = jsonObject2.getJSONObject("singer");
			mSongInfo.setSong_pic_url( jsonObject3.optString("singerHeader"));
			mSongInfo.setSong_pic_cover( jsonObject3.optString("singerCover"));
			mSongInfo.setSinger_id( jsonObject3.optInt("id"));
			mSongInfo.setSong_singer( jsonObject3.optString("name"));
			mSongInfo.setSong_singer_tw( jsonObject3.optString("nameTW"));
			mSongInfo.setSinger_uid( jsonObject3.optInt("uid",0));// 需要加“0”为默认值
		}

		return mSongInfo;
	}

	private List<String> setTag(String tags) throws JSONException {

		JSONArray jsonArray = NBSJSONArrayInstrumentation.init(tags);

		List<String> tagList = new ArrayList<String>();

		for (int i=0; i<jsonArray.length(); i++) {
			// Non-string items are stored as their text form, so 5 becomes "5".
			tagList.add(jsonArray.optString(i));
		}

		return tagList;
	}

}
