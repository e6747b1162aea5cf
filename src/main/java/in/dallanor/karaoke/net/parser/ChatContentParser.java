/*
 * Turns the results array of a chat response into a list of received messages, each marked unread,
 * not sent by this user and in send state 2. Share messages get a localized text from the app's
 * resources instead of the server's content, and the sender's follow flag picks a code of 301 or
 * 302.
 */
package in.dallanor.karaoke.net.parser;

import android.os.SystemClock;

import in.dallanor.karaoke.R;
import in.dallanor.karaoke.app.GaaoApplication;
import in.dallanor.karaoke.commbean.ChatContent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChatContentParser extends AbsJsonParser<List<ChatContent>> {

	@Override
	List<ChatContent> parser(JSONObject jsonObj) throws Exception {
		List<ChatContent> chatContents = new ArrayList<ChatContent>();

		// A missing results key throws, so no partial list is returned.
		JSONArray arr = jsonObj.getJSONArray("results");

		int size = arr.length();
		for (int i = 0; i < size; i++) {
			JSONObject arrObj = arr.getJSONObject(i);
			ChatContent chatContent = parseEventInfo(arrObj);
			chatContents.add(chatContent);
		}

		return chatContents;
	}

	private ChatContent parseEventInfo(JSONObject obj) throws Exception {
		ChatContent chatContent = new ChatContent();
		chatContent.setUid(obj.optLong("uid"));
		chatContent.setSenderName(obj.optString("senderName"));
		chatContent.setHeadImg(obj.optString("headImg"));
		chatContent.setContentType(obj.optString("contentType"));
		//分享，设置本地硬编码
		String mShareToSong = chatContent.getContentType().equals("SHARE")?GaaoApplication.getInstance().getString(R.string.share_song_by_chat_content):obj.optString("content");
		chatContent.setContent(mShareToSong);
		// 使用消息自带的发送时间
		chatContent.setSendDate(obj.optLong("sendDate"));
		chatContent.setIsFollow(obj.optInt("isFollow"));
		chatContent.setIsRead(0);
		chatContent.setIsSender(0);
		chatContent.setSendState(2);
		// isFollow 1 gives 301; any other value gives 302, including a missing isFollow that
		// optInt reads as 0.
		chatContent.setCode(chatContent.getIsFollow() == 1 ? 301:302);

		chatContent.setSongname(obj.optString("songname"));
		chatContent.setUsersongid(obj.optString("usersongid"));
		chatContent.setSongpic(obj.optString("songpic"));
		chatContent.setSongdesc(obj.optString("songdesc"));
		// A missing or null songSubName leaves the field at ChatContent's default instead of
		// setting it from optString.
		if( obj.has("songSubName") && !obj.isNull("songSubName")){
			chatContent.setSongSubName(obj.optString("songSubName"));
		}
		return chatContent;
	}
}
