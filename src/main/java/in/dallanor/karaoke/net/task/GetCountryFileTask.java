/*
 * Requests a language file from the cdn endpoint and parses it into a GetCountryFileBean.
 */
package in.dallanor.karaoke.net.task;

import android.content.Context;

import in.dallanor.karaoke.commbean.GetCountryFileBean;
import in.dallanor.karaoke.net.okhttp.BaseAsyncRequestTask;
import in.dallanor.karaoke.net.parser.GetCountryFileParser;

/**
 * 请求国际化语言文件
 *
 */
public abstract class GetCountryFileTask extends BaseAsyncRequestTask<GetCountryFileBean> {

  public GetCountryFileTask(Context context, String language) {
    super(context, "http://api.karaoke-app.example/cdn/get", new GetCountryFileParser());
    // The key gets a prefix, so language "en" asks for COUNTRY_en, and a null language gives
    // COUNTRY_null.
    addParams("key", "COUNTRY_" + language);
  }
}
