/*
 * Request builder that starts each request with the stored cookie string and form, connection and
 * charset headers, and on url() tags the request with that URL and records it with the
 * application.
 */
package in.dallanor.karaoke.net.okhttp;

import com.squareup.okhttp.Request;

import in.dallanor.karaoke.app.GaaoApplication;
import in.dallanor.karaoke.net.Cookie;

public class BaseRequestBuilder extends Request.Builder {

    public BaseRequestBuilder() {
        super();
        this.addHeader("Cookie", Cookie.getCookieStr());
        this.addHeader("Content-Type", "application/x-www-form-urlencoded;charset=utf-8");
        this.addHeader("Connection", "Close");
        this.addHeader("Charset", "UTF-8");
    }

    @Override
    public Request.Builder url(String url) {
        this.tag(url);
        GaaoApplication.getInstance().addTaskUrl(url);
        return super.url(url);
    }
}
