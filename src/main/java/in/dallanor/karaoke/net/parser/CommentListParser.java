/*
 * Turns a comment-list response into CommentsInfo objects: parser walks "results" and hands each
 * entry to parseCommentsInfo, which copies the scalar fields and builds the sender and optional
 * recipient profiles with UserProfileInfoParser.
 */
package in.dallanor.karaoke.net.parser;

import in.dallanor.karaoke.commbean.CommentsInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommentListParser extends AbsJsonParser<List<CommentsInfo>> {
    @Override
    List<CommentsInfo> parser(JSONObject jsonObj) throws Exception {
        ArrayList<CommentsInfo> list = new ArrayList<CommentsInfo>();
        // A response without "results" yields an empty list rather than an exception.
        if (jsonObj.has("results")) {
            JSONArray jsonArr = jsonObj.getJSONArray("results");
            int size = jsonArr.length();

            for (int i = 0; i < size; i++) {
                JSONObject obj = jsonArr.getJSONObject(i);
                CommentsInfo info = parseCommentsInfo(obj);
                list.add(info);
            }

            // The response total goes on the first item only, and this check avoids calling get(0)
            // on an empty list.
            if (size > 0) {
                list.get(0).setTotal(jsonObj.optInt("total"));
            }
        }

        return list;
    }

    public static CommentsInfo parseCommentsInfo(JSONObject obj)
            throws Exception {
        CommentsInfo info = new CommentsInfo();
        info.mCommentsContent = obj.optString("content");
        info.mCommentsID = obj.optString("id");
        info.mCreatTime = obj.optLong("createAt");
        info.mDate = obj.optString("date");
        info.mDateType = obj.optString("dateType");
        // Only an isSecure value of exactly 1 marks a whisper; an absent key or any other number
        // gives false.
        info.mIsWhisper = 1 == obj.optInt("isSecure");

        // mToUser stays unset when "to" is absent, whereas "from" is read with getJSONObject and
        // so must exist or the parse throws.
        if (obj.has("to")) {
            JSONObject replyerObj = obj.getJSONObject("to");
            info.mToUser = new UserProfileInfoParser().parser(replyerObj);
        }

        JSONObject ownerObj = obj.getJSONObject("from");
        info.mFromUser = new UserProfileInfoParser().parser(ownerObj);

        return info;
    }
}
