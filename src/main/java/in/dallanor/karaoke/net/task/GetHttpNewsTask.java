/*
 * Builds a request with no parameters to the news endpoint. NewsListParser parses the reply into a
 * List of News for the subclass to handle.
 */
package in.dallanor.karaoke.net.task;

import android.content.Context;

import in.dallanor.karaoke.commbean.News;
import in.dallanor.karaoke.net.okhttp.BaseAsyncRequestTask;
import in.dallanor.karaoke.net.parser.NewsListParser;

import java.util.List;

/**
 * 获取 app 消息
 *
 */
public abstract class GetHttpNewsTask extends BaseAsyncRequestTask<List<News>> {

    public GetHttpNewsTask(Context context) {
        super(context, "http://api.karaoke-app.example/notify/news", new NewsListParser());
    }
}
