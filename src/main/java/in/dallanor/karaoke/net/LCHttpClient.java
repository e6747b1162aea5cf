/*
 * Opens the HttpURLConnection used by HttpConnection's requests and reads its response, keeping
 * the shared cookie in step. Every connection sends the current cookie string. Reading a response
 * rebuilds the cookie from that response's headers only when no cookie is held or the held one is
 * no longer valid.
 */
package in.dallanor.karaoke.net;

import android.text.TextUtils;

import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;

import in.dallanor.karaoke.utils.StringIOUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;

public class LCHttpClient {

    /**
     * In milliseconds; the value is used both as the connect timeout and as the timeout for each
     * read.
     */
    private static final int TIMEOUT_INTERVAL = 15000;


    /**
     * The Content-Type set here is only a default that callers replace for their own body type.
     * The Connection: Close header asks the server not to keep the socket open for reuse.
     */
    public static HttpURLConnection getHttpConnection(URL url) throws IOException, ProtocolException {
        HttpURLConnection con = (HttpURLConnection) NBSInstrumentation.openConnection(url.openConnection());
        con.setRequestProperty("Connection", "Close");
        con.setRequestProperty("Content-Type", "application/octet-stream");
        con.setRequestProperty("Cookie", Cookie.getCookieStr());
        con.setRequestProperty("Charset", "UTF-8");
        con.setConnectTimeout(TIMEOUT_INTERVAL);
        con.setReadTimeout(TIMEOUT_INTERVAL);
        return con;
    }


    public static String decodeConnectionToString(HttpURLConnection httpConnection) throws IOException {
        InputStream inputStream = httpConnection.getInputStream();
        String cookieStr = Cookie.getCookieStr();
        // Because of this check, a held valid cookie is never replaced by a later response's
        // Set-Cookie headers.
        if (TextUtils.isEmpty(cookieStr) || !Cookie.checkValid()){
            Cookie.createCookie(httpConnection.getHeaderFields());
        }
        String str = StringIOUtil.io2String(inputStream);


        return str;
    }
}
