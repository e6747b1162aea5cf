/*
 * Asks the subject endpoint for one entry by "id" and "lang". ZhuantiInfoListParser turns the
 * reply into a List of SongInfo.
 */
package in.dallanor.karaoke.net.task;

import android.content.Context;

import in.dallanor.karaoke.commbean.SongInfo;
import in.dallanor.karaoke.net.okhttp.BaseAsyncRequestTask;
import in.dallanor.karaoke.net.parser.ZhuantiInfoListParser;

import java.util.List;

public abstract class ZhuantiListTask extends BaseAsyncRequestTask<List<SongInfo>> {
    /**
     * Unlike the paged tasks, this one sends no page or size, so whatever the server returns for
     * the id is parsed in one go.
     */
    public ZhuantiListTask(Context context, String id, String lang) {
        super(context, "http://api.songapp.example/subject/get", new ZhuantiInfoListParser());
        addParams("id", id);
        addParams("lang", lang);
    }
}
