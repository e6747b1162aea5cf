/*
 * Requests the content stored under the fixed key SENSITIVE_WORD from the same cdn endpoint as
 * GetCountryFileTask. GetCountryFileParser parses it into a GetCountryFileBean.
 */
package in.dallanor.karaoke.net.task;

import android.content.Context;

import in.dallanor.karaoke.commbean.GetCountryFileBean;
import in.dallanor.karaoke.net.okhttp.BaseAsyncRequestTask;
import in.dallanor.karaoke.net.parser.GetCountryFileParser;

/**
 * 过滤内容
 *
 */
public abstract class GetContentFilterTask extends BaseAsyncRequestTask<GetCountryFileBean> {

    public GetContentFilterTask(Context context) {
        super(context, "http://api.karaoke-app.example/cdn/get", new GetCountryFileParser());
        addParams("key", "SENSITIVE_WORD");
    }
}
