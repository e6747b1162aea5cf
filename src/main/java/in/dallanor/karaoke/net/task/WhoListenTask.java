/*
 * Fetches one page of users linked to a single user song. LikesUserListParser turns the reply into
 * a List of UserProfileInfo.
 */
package in.dallanor.karaoke.net.task;

import android.content.Context;

import in.dallanor.karaoke.commbean.UserProfileInfo;
import in.dallanor.karaoke.net.okhttp.BaseAsyncRequestTask;
import in.dallanor.karaoke.net.parser.LikesUserListParser;

import java.util.List;

public abstract class WhoListenTask extends BaseAsyncRequestTask<List<UserProfileInfo>> {

    /**
     * Page and page size arrive as strings and are added unchanged, so the caller must format
     * them. The song id, page and size go in separate parameters.
     */
    public WhoListenTask(Context context,String page,String psize,String userSongId) {
        super(context, "http://api.songapp.example/user/like/listBySong", new LikesUserListParser());
        addParams("userSongId", userSongId);
        addParams("page", page);
        addParams("psize", psize);
    }
}
