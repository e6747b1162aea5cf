/*
 * Uploads one file plus text fields as multipart/form-data by writing a raw HTTP/1.1 request over
 * a plain or TLS socket on a background thread, reporting progress after each chunk written. The
 * type argument picks the file's form field name and the parser for the JSON reply. The outcome is
 * posted to the callback on the main looper through upLoadErrOnUiThread or
 * uploadSuccessOnUiThread. Content-Length is computed before sending from the encoded head, the
 * file size and the encoded tail, so the bytes written must match those three exactly. The length,
 * readCount and code fields are working state of the worker thread, so overlapping calls on one
 * instance share them.
 */
package in.dallanor.karaoke.net;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import in.dallanor.karaoke.commbean.BasicResponse;
import in.dallanor.karaoke.commbean.EventMessage;
import in.dallanor.karaoke.commbean.PhotoInfo;
import in.dallanor.karaoke.commbean.UserProfileInfo;
import in.dallanor.karaoke.commbean.UserSongAdd;
import in.dallanor.karaoke.constants.ResponseCode;
import in.dallanor.karaoke.interfaces.defaultimplements.DefaultProgressCallBack;
import in.dallanor.karaoke.net.parser.BasicResponseParser;
import in.dallanor.karaoke.net.parser.PhotoParser;
import in.dallanor.karaoke.net.parser.UserProfileInfoParser;
import in.dallanor.karaoke.net.parser.UserSongAddParser;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import org.simple.eventbus.EventBus;

public class UploadFileBySocket {
    // 这个值用于构造HTTP请求时使用
    private static final String BOUNDARY = "--------------WebKitFormBoundary7MA4YWxkTrZu0gW";

    /**
     * Bytes of the file sent so far in the current upload; reset to 0 before the copy loop starts.
     */
    private long length = 0;

    /**
     * Counts readLine calls spent skipping empty lines before the status line; reading stops once
     * it passes 30.
     */
    private int readCount;

    /**
     * Server code parsed from an error reply, or -103 when the reply reports a name length error.
     */
    private int code;

    /**
     * Returns at once, and all the work runs on a new thread. Types 1 to 5 each choose a field
     * name and a success callback. Any other type sends the file under an empty field name and,
     * after a 200 reply without a known error code, calls no callback at all.
     */
    public void uploadFileBySocket(final Map<String, String> prams,
                                   final File uploadFile,
                                   final String urlStr,
                                   final DefaultProgressCallBack progressCallBack,
                                   final Context context,
                                   final int type) {
        new Thread() {
            @Override
            public void run() {
                try {

                    String fileKey = "";
                    // Types 1 and 5 send the file as field "file"; types 2, 3 and 4 send it as
                    // "img".
                    switch (type) {
                        case 1:
                            fileKey = "file";
                            break;
                        case 2:
                        case 3:
                        case 4:
                            fileKey = "img";
                            break;
                        case 5:
                            fileKey = "file";
                            break;
                    }

                    long fileSize = 0;
                    StringBuilder pramsStringBuilder = new StringBuilder();
                    if (prams != null) {
                        for (Map.Entry m : prams.entrySet()) {
                            String key = (String) m.getKey();
                            String val = (String) m.getValue();
                            // A null value is skipped entirely rather than sent as an empty part.
                            if (val != null) {
                                pramsStringBuilder.append("--" + BOUNDARY).append("\r\n");
                                pramsStringBuilder.append("Content-Disposition: form-data; name=\"" + key + "\"\r\n\r\n");
                                pramsStringBuilder.append(val);
                                pramsStringBuilder.append("\r\n");
                            }
                        }
                        // Drops the CRLF after the last value, because the file part and the tail
                        // each begin with their own CRLF. With one field a=1 the head ends in a
                        // blank line followed by 1. With no non-null fields the builder stays
                        // empty and nothing is removed.
                        if (pramsStringBuilder.length() > 3) {
                            pramsStringBuilder.delete(pramsStringBuilder.length() - 2, pramsStringBuilder.length());
                        }
                    }

                    if (uploadFile != null && uploadFile.exists()) {

                        pramsStringBuilder.append("\r\n");
                        pramsStringBuilder.append("--" + BOUNDARY).append("\r\n");
                        pramsStringBuilder.append("Content-Disposition: form-data; name=\"" + fileKey + "\"; filename=\"" + uploadFile.getName() + "\"").append("\r\n");
                        pramsStringBuilder.append("Content-Type: */*").append("\r\n");
                        pramsStringBuilder.append("\r\n");
                        // This size enters Content-Length, so the file must not change length
                        // before it is streamed below.
                        fileSize = uploadFile.length();
                    }

                    // Head and tail are measured in UTF-8 bytes rather than chars, because
                    // Content-Length counts bytes; a field value with one two-byte character adds
                    // 2, not 1.
                    byte[] pramsInfo = pramsStringBuilder.toString().getBytes("UTF-8");
                    String end = "\r\n--" + BOUNDARY + "--" + "\r\n";
                    byte[] endInfo = end.getBytes("UTF-8");

                    URL url = new URL(urlStr);
                    // URL.getPort() is -1 when the URL names no port, so the scheme default is
                    // used: 443 for https, 80 for http.
                    int port = url.getPort() < 0 ? url.getDefaultPort() : url.getPort();
                    Socket socket = new Socket();
                    // Waits at most 15000 ms for the TCP connection.
                    socket.connect(new InetSocketAddress(url.getHost(), port), 15000);
                    if ("https".equalsIgnoreCase(url.getProtocol())) {
                        // Layers TLS over the already connected socket; autoClose true makes
                        // closing the TLS socket close the plain one too. An SSLSocket does not
                        // check the host name by itself, so the default HTTPS verifier is run
                        // after the handshake, and a mismatch closes the socket and throws.
                        SSLSocket sslSocket = (SSLSocket) ((SSLSocketFactory) SSLSocketFactory.getDefault()).createSocket(socket, url.getHost(), port, true);
                        sslSocket.startHandshake();
                        if (!HttpsURLConnection.getDefaultHostnameVerifier().verify(url.getHost(), sslSocket.getSession())) {
                            sslSocket.close();
                            throw new SSLPeerUnverifiedException("Hostname " + url.getHost() + " not verified");
                        }
                        socket = sslSocket;
                    }
                    // A read timeout of 0 means the wait for the response below has no time limit.
                    socket.setSoTimeout(0);
                    // Disabling Nagle's algorithm sends each small write at once instead of
                    // holding it back to batch it.
                    socket.setTcpNoDelay(true);
                    OutputStream outputStream = socket.getOutputStream();
                    // Autoflush makes each println flush, so the header lines are on the wire
                    // before the body bytes are written directly to outputStream.
                    PrintStream printStream = new PrintStream(outputStream, true, "UTF-8");
                    // Only the path of urlStr is used as the request target, so a query string in
                    // urlStr is not part of the request line.
                    printStream.println("POST " + url.getPath() + " HTTP/1.1");
                    printStream.println("Content-Type: multipart/form-data; boundary=" + BOUNDARY);
                    printStream.println("Cache-Control: no-cache");
                    printStream.println("Cookie: " + Cookie.getCookieStr());
                    // For example, a 300-byte head, a 1000-byte file and a 60-byte tail give
                    // Content-Length: 1360.
                    printStream.println("Content-Length: " + String.valueOf(pramsInfo.length + fileSize + endInfo.length));
                    // The port is always written in Host, for example host:443 for https.
                    printStream.println("Host: " + url.getHost() + ":" + port);
                    printStream.println("");
                    outputStream.write(pramsInfo);     //写入请求体
                    //传送文件
                    if (uploadFile != null && uploadFile.exists()) {
                        InputStream fileInputStream = new FileInputStream(uploadFile);

                        length = 0;
                        byte[] buf = new byte[1024];
                        int len;
                        while ((len = fileInputStream.read(buf)) != -1) {
                            outputStream.write(buf, 0, len);
                            length += len;
                            // Called on the worker thread, not the main thread, after every chunk;
                            // a 2500-byte file reports 1024, 2048, then 2500, each out of 2500.
                            progressCallBack.onProgressChanged(length, uploadFile.length());
                        }
                        fileInputStream.close();
                    }

                    outputStream.write(endInfo);   //写入请求尾

                    String line = "";
                    BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream()));
                    StringBuilder stringBuilder = new StringBuilder();

                    // readLine returns null at end of stream, and TextUtils.isEmpty treats that as
                    // empty, so a closed connection keeps looping until the cap: at most 31 reads,
                    // leaving line null or empty.
                    readCount = 0;
                    while (TextUtils.isEmpty(line)) {
                        if (readCount > 30) {
                            break;
                        }
                        line = reader.readLine();
                        readCount++;
                    }
                    // Success is judged only by "200" appearing anywhere in the first non-empty
                    // line, as in HTTP/1.1 200 OK. Anything else, or no line at all, is reported
                    // as SocketTimeoutException("Upload failed").
                    if (line != null && line.contains("200")) {
                        stringBuilder.append(line).append("\n");
                        // Stops at the first line that holds both braces, such as a one-line JSON
                        // body; otherwise reading continues until the server closes the stream.
                        while ((line = reader.readLine()) != null) {
                            stringBuilder.append(line).append("\n");
                            if (line.indexOf("{") != -1 && line.lastIndexOf("}") != -1) {
                                break;
                            }
                        }
                        outputStream.close();
                        reader.close();
                        if (socket.isConnected()) {
                            socket.close();
                        }

                        String str = stringBuilder.toString();
                        // Keeps the text from the first { to the last } read, dropping the
                        // headers. If no { was read, indexOf returns -1 and substring throws,
                        // which ends in the catch and reports that exception.
                        final String ss = str.substring(str.indexOf("{"), str.lastIndexOf("}") + 1);


                        // Error replies are matched by exact text with the code as a quoted
                        // string, such as "code":"-114". The numeric mCode parsed from the reply
                        // then chooses the error reported.
                        if (ss.contains("\"code\":\"401\"") || ss.contains("\"code\":\"-110\"") || ss.contains("\"code\":\"-119\"") || ss.contains("\"code\":\"-114\"")) {
                            code = new BasicResponseParser().getRespEntity(ss).mCode;
                            // -114 reports the RESP_NO_SHOW exception and, below, also posts the
                            // gaao_update_force event.
                            if (code == -114) {
                                upLoadErrOnUiThread(context, new Exception(ResponseCode.RESP_NO_SHOW), progressCallBack);
                                //强制升级
                            } else {
                                // For the other matched codes, a reply mentioning name length
                                // error is reported as -103 in place of the server code.
                                if (ss.contains("name length error")) {
                                    code = -103;
                                    upLoadErrOnUiThread(context, new Exception("" + code), progressCallBack);
                                } else {
                                    upLoadErrOnUiThread(context, new Exception("" + code), progressCallBack);
                                }
                            }
                            // The event is posted from the worker thread after the failure
                            // callback has been queued; return skips the success parsing.
                            if (code == -114)
                                EventBus.getDefault().post(new EventMessage(true, null), "gaao_update_force");
                            return;
                        }
                        // Each type parses the reply with its own parser and hands only that
                        // result to the success callback.
                        switch (type) {
                            case 1:

                                final UserSongAdd userSongAdd = new UserSongAddParser().getRespEntity(ss).mResp;
                                uploadSuccessOnUiThread(type, context, userSongAdd, null, null, null, progressCallBack);
                                break;
                            case 2:

                                final List<PhotoInfo> obj = new PhotoParser().getRespEntity(ss).mResp;
                                uploadSuccessOnUiThread(type, context, null, obj, null, null, progressCallBack);
                                break;
                            case 3:
                                // For type 3 the reply is used only for the error check above and
                                // is not parsed.
                                uploadSuccessOnUiThread(type, context, null, null, null, null, progressCallBack);
                                break;
                            case 4:
                                final UserProfileInfo userProfileInfo = new UserProfileInfoParser().getRespEntity(ss).mResp;
                                uploadSuccessOnUiThread(type, context, null, null, userProfileInfo, null, progressCallBack);
                                break;
                            case 5:
                                final BasicResponse basicResponse = new BasicResponseParser().getRespEntity(ss).mResp;
                                uploadSuccessOnUiThread(type, context, null, null, null, basicResponse, progressCallBack);
                                break;
                        }
                    } else {
                        upLoadErrOnUiThread(context, new SocketTimeoutException("Upload failed"), progressCallBack);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception reaches the failure callback, including a connect timeout, a
                    // TLS or host-name failure, and a reply with no JSON.
                    upLoadErrOnUiThread(context, e, progressCallBack);
                }
            }
        }.start();
    }

    /**
     * Callbacks for one upload: onProgressChanged runs on the worker thread, and the failure or
     * success calls run on the main thread. The UserSongAdd overload serves type 1, the PhotoInfo
     * list type 2, the no-argument one type 3, UserProfileInfo type 4, and BasicResponse type 5.
     */
    public interface ProgressCallBack {
        void onProgressChanged(long progress, long totalSize);

        void onUploadFailed(Exception error);

        void onUploadSucceeded(UserSongAdd userSongAdd);

        void onUploadSucceeded(List<PhotoInfo> list);

        void onUploadSucceeded(UserProfileInfo userProfileInfo);

        void onUploadSucceeded(BasicResponse basicResponse);

        void onUploadSucceeded();
    }

    /**
     * Posts to a Handler on the main looper of context, so onUploadFailed runs on the main thread
     * whatever thread calls this.
     */
    private void upLoadErrOnUiThread(Context context, final Exception exception, final ProgressCallBack progressCallBack) {
        new Handler(context.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                progressCallBack.onUploadFailed(exception);
            }
        });
    }


    /**
     * Only the argument that matches type is read, and the caller passes null for the others; a
     * type outside 1 to 5 calls nothing.
     */
    private void uploadSuccessOnUiThread(final int type, Context context, final UserSongAdd userSongAdd, final List<PhotoInfo> obj, final UserProfileInfo userProfileInfo, final BasicResponse basicResponse, final ProgressCallBack progressCallBack) {
        new Handler(context.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                switch (type) {
                    case 1:
                        progressCallBack.onUploadSucceeded(userSongAdd);
                        break;
                    case 2:
                        progressCallBack.onUploadSucceeded(obj);
                        break;
                    case 3:
                        progressCallBack.onUploadSucceeded();
                        break;
                    case 4:
                        progressCallBack.onUploadSucceeded(userProfileInfo);
                        break;
                    case 5:
                        progressCallBack.onUploadSucceeded(basicResponse);
                        break;
                }
            }
        });
    }

}
