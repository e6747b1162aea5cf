/*
 * Requests one page of comments for an owner uid and parses them into a List of CommentsInfo.
 */
package in.dallanor.karaoke.net.task;

import android.content.Context;

import in.dallanor.karaoke.commbean.CommentsInfo;
import in.dallanor.karaoke.net.okhttp.BaseAsyncRequestTask;
import in.dallanor.karaoke.net.parser.CommentListParser;

import java.util.List;

/**
 * 获取录音评论列表
 *
 */
public abstract class CommentListTask extends BaseAsyncRequestTask<List<CommentsInfo>> {

    public CommentListTask(Context context, String songUid, String page) {
        super(context, "http://api.karaoke-app.example/user/comments", new CommentListParser());
        System.out.println("ownerUid=" + songUid);
        // A null songUid leaves ownerUid out entirely, while an empty string is still sent. The
        // page size is fixed at 10.
        if (songUid != null) {
            addParams("ownerUid", songUid);
        }
        addParams("page", page);
        addParams("psize", "10");
    }
}
