/*
 * Sends HTTP requests and returns each response body as a string. The request methods are three
 * multipart uploads, one form-encoded POST, and two whole-page reads that differ only in the
 * charset used to decode the body. The map-based upload and postRequest take a preconfigured
 * connection from LCHttpClient.getHttpConnection and pass it back to
 * LCHttpClient.decodeConnectionToString, so they share its cookie header, timeouts and cookie
 * capture. The stream-based upload instead runs a CustomMultipartEntity on an Apache
 * DefaultHttpClient and reports progress through the listener; the File overload only opens the
 * stream and delegates to it. The two connection-based methods throw their errors; the other
 * methods catch them and return null.
 */
package in.dallanor.karaoke.net;

import android.util.Log;

import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import in.dallanor.karaoke.utils.CustomMultipartEntity;
import in.dallanor.karaoke.utils.LogUtils;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.content.InputStreamBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONObject;

public class HttpConnection {
    /**
     * Builds the multipart body by hand: form fields first, then files. The boundary literal in
     * every part must match the one in the Content-Type header. The closing "--boundary--" marker
     * is always written last.
     */
    public static String uploadFile(String url, Map<String, String> files, Map<String, String> prams) throws Exception {
        URL uRL = new URL(url);
        HttpURLConnection con = LCHttpClient.getHttpConnection(uRL);
        // Replaces the application/octet-stream type set by getHttpConnection; each part below
        // opens with this same boundary.
        con.setRequestProperty("Content-Type", "multipart/form-data; boundary=7cd4a6d158c");
        con.setRequestMethod("POST");
        con.setDoOutput(true);
        // Getting the output stream connects the request, so every header has to be set before
        // this line.
        DataOutputStream dataOutputStream = new DataOutputStream(con.getOutputStream());
        // Each field becomes one part: boundary line, disposition header, blank line, value, CRLF.
        // For prams {a=1} the part is --7cd4a6d158c, then content-disposition: form-data;
        // name="a", then an empty line, then 1, with each line ended by CRLF.
        if (prams != null && !prams.isEmpty()) {
            Iterator<String> iter = prams.keySet().iterator();
            while (iter.hasNext()) {
                String key = iter.next();
                StringBuilder temp = new StringBuilder();
                temp.append("--").append("7cd4a6d158c").append("\r\n");
                temp.append("content-disposition: form-data; name=\"").append(key).append("\"\r\n\r\n");
                temp.append(prams.get(key)).append("\r\n");
                // getBytes() with no argument encodes with the platform default charset, so
                // non-ASCII names and values go out in that encoding.
                byte[] res = temp.toString().getBytes();
                dataOutputStream.write(res);
            }
        }
        if (files != null && !files.isEmpty()) {
            Iterator<String> iter = files.keySet().iterator();
            while (iter.hasNext()) {
                String key = iter.next();
                // files maps a form field name to a local path; if the path cannot be opened, the
                // FileInputStream below throws and the method exits with the part header already
                // written.
                String path = files.get(key);
                File file = new File(path);
                String s= "Content-Disposition: form-data; name=\"" + key + "\"; filename=\""+file.getName()+"\"\r\n";
                // Every file part is labelled image/png whatever its contents, and only the file's
                // name, not its directory, is sent as filename.
                final String req = "--" + "7cd4a6d158c" + "\r\n" + s + "Content-Type: image/png\r\n\r\n";
                byte[] res = req.getBytes();
                dataOutputStream.write(res);
                FileInputStream fis = new FileInputStream(file);
                int n;
                byte[] buffer = new byte[1024];
                try {
                    // Copies in 1 KB chunks and writes only the n bytes actually read, so the last
                    // partial chunk adds no leftover bytes from the buffer.
                    while ((n = fis.read(buffer, 0, 1024)) != -1)
                        dataOutputStream.write(buffer, 0, n);
                    // This CRLF ends the file data so the next boundary line starts on a line of
                    // its own.
                    dataOutputStream.write("\r\n".getBytes());
                } catch (IOException e) {
                    // Closes the request stream before rethrowing; the finally block still closes
                    // the file.
                    dataOutputStream.close();
                    throw e;
                } finally {
                    fis.close();
                }
            }
        }
        final String tail = "--7cd4a6d158c" + "--" + "\r\n";
        dataOutputStream.write(tail.getBytes());
        dataOutputStream.flush();
        dataOutputStream.close();
        // Reading the response is what completes the exchange. An HTTP status of 400 or above
        // makes getInputStream throw an IOException out of this method.
        String response = LCHttpClient.decodeConnectionToString(con);
        return response;
    }

    /**
     * Returns null when f is null or does not exist, or when opening or uploading throws.
     * Otherwise it returns the stream overload's result, which can itself be null.
     */
    public static String uploadFile(String url, String key, File f, Map<String, String> prams, CustomMultipartEntity.ProgressListener progressListenter) {
        String result = null;
        if (f != null && f.exists()) {
            try {
                InputStream is = new FileInputStream(f);
                result = uploadFile(url, key, is, prams, f.getName(), progressListenter);
            } catch (Exception e) {
                if (e != null)
                    Log.e("error", "" + e.getMessage());
            }
        }
        return result;
    }

    /**
     * Returns the server's JSON reply as a string. The result is null when the reply has a
     * negative status, is not valid JSON, or any step throws. The listener is handed to
     * CustomMultipartEntity for progress reporting.
     */
    public static String uploadFile(String url, String key, InputStream ImageIS, Map<String, String> prams, String fileName, CustomMultipartEntity.ProgressListener progressListenter) {
        String result = null;
        DefaultHttpClient httpClient = null;
        try {
            // The boundary given to the entity must be the same literal that is placed in the
            // Content-Type header further down.
            CustomMultipartEntity multipartEntity = new CustomMultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE, "----------ThIs_Is_tHe_bouNdaRY_$", Charset.defaultCharset(), progressListenter);

            if (prams != null) {
                Iterator<String> it = prams.keySet().iterator();
                while (it.hasNext()) {
                    String key2 = it.next();
                    String value = prams.get(key2);
                    Log.i("key", "key =" + key2 + " value=" + value);
                    // Text fields are encoded as UTF-8, whatever default charset was passed to the
                    // entity.
                    Charset chars = Charset.forName("UTF-8");
                    multipartEntity.addPart(key2, new StringBody(value, chars));
                }
            }

            HttpPost request = new HttpPost(url);
            /*网络连接超时代码*/
            HttpParams httpParameters = new BasicHttpParams();
            // The 60000 ms limit is applied only to establishing the connection; no socket read
            // timeout is set here.
            int timeout = 60000; // in ms
            // Set the timeout in milliseconds until a connection is established
            HttpConnectionParams.setConnectionTimeout(httpParameters, timeout);
            System.out.println("timeout1=" + HttpConnectionParams.getConnectionTimeout(httpParameters));

            request.setEntity(multipartEntity);
            // The file part and the explicit header are added only when a stream is given. Adding
            // parts after setEntity still works because the request holds the same entity object.
            if (ImageIS != null) {
                request.addHeader("Content-Type", "multipart/form-data; boundary=" + "----------ThIs_Is_tHe_bouNdaRY_$");

                InputStreamBody inb_file;
                inb_file = new InputStreamBody(ImageIS, fileName);

                multipartEntity.addPart(key, inb_file);
            }

            httpClient = new DefaultHttpClient(httpParameters);
            HttpResponse response;
            if (!(httpClient instanceof HttpClient)) {
               response = httpClient.execute(request);
            } else {
               response = NBSInstrumentation.execute(
                        (HttpClient) httpClient,
                        request);
            }
            // Lines are joined with no separator, so line breaks in the reply are dropped before
            // parsing; the reader uses the platform default charset.
            InputStream is = response.getEntity().getContent();
            InputStreamReader reader = new InputStreamReader(is);
            BufferedReader bufferedReader = new BufferedReader(reader);
            String line;
            StringBuffer buffer = new StringBuffer();

            while ((line = bufferedReader.readLine()) != null) {
                buffer.append(line);
            }
            JSONObject json = NBSJSONObjectInstrumentation.init(buffer.toString());
            // A reply such as {"status":-1} is logged with the URL and params and gives null. A
            // missing or non-negative status, such as 0, returns the JSON. A non-numeric status
            // makes getInt throw, which ends in the catch with null.
            if (json.has("status") && json.getInt("status") < 0) {
                Log.e("error", "request url: [" + url + "]" + "  params :[" + prams + "]" + "  back json error :[" + NBSJSONObjectInstrumentation.toString(json) + "]");
            } else
                result = NBSJSONObjectInstrumentation.toString(json);
        } catch (Exception e) {
            if (e != null)
                Log.e("error", "" + e.getMessage());
        } finally {
            // Shutting down the connection manager in finally releases the client's connections on
            // success and on failure alike.
            if (httpClient != null)
                httpClient.getConnectionManager().shutdown();
        }
        return result;
    }


    /**
     * Sends prams as a URL-encoded form body and returns the response text. With null or empty
     * prams no body or form Content-Type is written, and the POST goes out empty when the response
     * is read.
     */
    public static String postRequest(String url, Map<String, String> prams) throws Exception {
        URL uRL = new URL(url);
        HttpURLConnection con = LCHttpClient.getHttpConnection(uRL);
        con.setRequestMethod("POST");
        if (prams != null && !prams.isEmpty()) {
            StringBuilder data = new StringBuilder();
            con.setDoOutput(true);
            con.setDoInput(true);
            for (Map.Entry<String, String> map : prams.entrySet()) {
                // Only the values are URL-encoded; keys are appended as given. Each pair ends with
                // '&', so {a="x y"} gives a=x+y&.
                data.append(map.getKey()).append("=");
                data.append(URLEncoder.encode(map.getValue(), "utf-8"));
                data.append("&");
                LogUtils.e(map.getKey() + "=" + map.getValue());
            }
            // The map is non-empty here, so there is always a trailing '&' to drop: a=x+y& becomes
            // a=x+y.
            data.deleteCharAt(data.length() - 1);
            byte[] paramsdata = data.toString().getBytes();
            // Replaces the octet-stream default from getHttpConnection, and must come before
            // getOutputStream below.
            con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=utf-8");
            DataOutputStream dataOutputStream = new DataOutputStream(con.getOutputStream());
            dataOutputStream.write(paramsdata);
            dataOutputStream.flush();
            dataOutputStream.close();
        }
        String response = LCHttpClient.decodeConnectionToString(con);
        return response;
    }

    /**
     * Reads the whole body at u decoded as GBK and returns it with all line breaks removed. It
     * returns null on any IOException, including a malformed URL or an unsupported charset.
     */
    public static String getContentFromUrlGBK(String u) {
        String content = null;
        StringBuilder sb = new StringBuilder();
        try {
            URL url = new URL(u);
            InputStream is = url.openStream();
            try {
                InputStreamReader isr = new InputStreamReader(is, "gbk");
                BufferedReader br = new BufferedReader(isr);
                String newLine;
                while ((newLine = br.readLine()) != null) {
                    sb.append(newLine);
                }
            } finally {
                // Closing the underlying stream in finally releases it even when decoding throws
                // partway.
                is.close();
            }
            content = sb.toString();
        } catch (IOException e) {
        }
        return content;
    }

    /**
     * Same as getContentFromUrlGBK, except that the body is decoded as UTF-8.
     */
    public static String getContentFromUrlUnicode(String u) {
        String content = null;
        StringBuilder sb = new StringBuilder();
        try {
            URL url = new URL(u);
            InputStream is = url.openStream();
            try {
                InputStreamReader isr = new InputStreamReader(is, "utf-8");
                BufferedReader br = new BufferedReader(isr);
                String newLine;
                while ((newLine = br.readLine()) != null) {
                    sb.append(newLine);
                }
            } finally {
                is.close();
            }
            content = sb.toString();
        } catch (IOException e) {
        }
        return content;
    }
}
