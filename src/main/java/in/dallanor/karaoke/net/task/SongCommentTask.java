/*
 * Posts a comment on a user song and hands back the parsed reply as a JSONObject through
 * SongCommentParser.
 */
package in.dallanor.karaoke.net.task;

import android.content.Context;
import android.text.TextUtils;

import in.dallanor.karaoke.net.okhttp.BaseAsyncRequestTask;
import in.dallanor.karaoke.net.parser.SongCommentParser;

import org.json.JSONObject;

public abstract class SongCommentTask extends BaseAsyncRequestTask<JSONObject> {

	public SongCommentTask(Context context,String userSongId,String content,String origin,String replyUid) {
		super(context ,"http://api.karaoke.example/user/song/comment/add", new SongCommentParser());
		addParams("userSongId", userSongId);
		addParams("content",content);
		// origin and replyUid are optional: TextUtils.isEmpty treats null and "" alike, so either
		// leaves that parameter out.
		if(!TextUtils.isEmpty(origin)){
			addParams("origin", origin);
		}
		if(!TextUtils.isEmpty(replyUid)){
			addParams("replyUid", replyUid);
		}
	}
}
