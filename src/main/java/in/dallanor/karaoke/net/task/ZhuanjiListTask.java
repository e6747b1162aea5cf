/*
 * Fetches one page of ZhuanjiInfo items from the subject online endpoint, filtered by "lang".
 * ZhuanjiInfoListParser builds the returned list.
 */
package in.dallanor.karaoke.net.task;

import android.content.Context;

import in.dallanor.karaoke.commbean.ZhuanjiInfo;
import in.dallanor.karaoke.net.okhttp.BaseAsyncRequestTask;
import in.dallanor.karaoke.net.parser.ZhuanjiInfoListParser;

import java.util.List;

public abstract class ZhuanjiListTask extends BaseAsyncRequestTask<List<ZhuanjiInfo>> {

    /**
     * All three arguments are strings, sent as given. Paging is done by the server from "page" and
     * "psize", not by this class.
     */
    public ZhuanjiListTask(Context context, String page, String psize, String lang) {
        super(context, "http://api.songapp.example/subject/online", new ZhuanjiInfoListParser());
        addParams("page", page);
        addParams("psize", psize);
        addParams("lang", lang);
    }
}
