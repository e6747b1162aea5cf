/*
 * Wraps an OkHttp 2 client with 15-second connect, read and write timeouts and offers GET, form
 * POST and multipart POST calls, sync or async, plus two image downloads that cache to local
 * folders. Plain requests are built through BaseRequestBuilder, which adds headers and tags each
 * request with its URL so cancel(url) can match it; file uploads go through UploadRequest. Every
 * Call is created through NBSOkHttp2Instrumentation. The image methods return a cached file when
 * one is present, otherwise stream the body to a file named by the URL's MD5 and report through
 * ResultCallback.
 */
package in.dallanor.karaoke.net.okhttp;

import android.text.TextUtils;

import com.networkbench.agent.impl.instrumentation.okhttp2.NBSOkHttp2Instrumentation;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import in.dallanor.karaoke.constants.FileConstants;
import in.dallanor.karaoke.utils.MD5Utils;
import in.dallanor.karaoke.utils.logger.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class OkHttpClientManager {
    /**
     * Overwritten on each getInstance call; nothing in this class reads it.
     */
    private static OkHttpClientManager mInstance;
    private OkHttpClient mOkHttpClient;
    private final static int TIMEOUT = 15;

    private OkHttpClientManager() {
        mOkHttpClient = new OkHttpClient();
        //设置连接时间
        mOkHttpClient.setConnectTimeout(TIMEOUT, TimeUnit.SECONDS);
        //设置读取时间
        mOkHttpClient.setReadTimeout(TIMEOUT, TimeUnit.SECONDS);
        //设置写入时间
        mOkHttpClient.setWriteTimeout(TIMEOUT, TimeUnit.SECONDS);
    }

    public static OkHttpClientManager getInstance() {
        // Each call builds a new manager with a new client instead of reusing mInstance.
        mInstance = new OkHttpClientManager();
        return mInstance;
    }

    public final static MediaType MEDIA_TYPE_MARKDOWN
            = MediaType.parse("text/x-markdown; charset=utf-8");
    public final static MediaType MEDIA_TYPE_URLENCODED
            = MediaType.parse("application/x-www-form-urlencoded; charset=utf-8");
    public final static MediaType MEDIA_TYPE_STREAM
            = MediaType.parse("application/octet-stream;charset=utf-8");  //octet-stream作为二进制流文件标准

    public String getSynString(String url) throws IOException {
        Request request = getGetRequest(url);
        // A null or non-2xx response yields an empty string rather than an exception; connection
        // errors still throw.
        return fromResponseToString(execute(request));
    }

    public Response getSyn(String url) throws IOException {
        Request request = getGetRequest(url);
        return execute(request);
    }

    public void getAsyn(String url, Callback callback) throws IOException {
        Request request = getGetRequest(url);
        enqueue(request, callback);
    }

    public String postSynString(String url, List<Param> params) throws IOException {
        Request request = getPostRequest(url, params);
        return fromResponseToString(execute(request));
    }

    public Response postSyn(String url, List<Param> params) throws IOException {
        Request request = getPostRequest(url, params);
        return execute(request);
    }

    /**
     * A null map sends an empty form; entries go in the map's iteration order.
     */
    public Response postSyn(String url, Map<String, String> params) throws IOException {
        if (params == null) {
            params = new HashMap<String, String>();
        }
        List<Param> list = new ArrayList<Param>(params.size());
        for (Map.Entry<String, String> e : params.entrySet()) {
            Param param = new Param(e.getKey(), e.getValue());
            list.add(param);
        }
        Request request = getPostRequest(url, list);
        return execute(request);
    }

    public Call postAsyn(String url, List<Param> params, Callback callback) throws IOException {
        // Logging only: params (a,1),(b,2) build &a=1&b=2, the leading & is cut, and url?a=1&b=2
        // is logged; an empty or null list logs nothing.
        if (params != null && params.size() > 0) {
            String paraStr = "";
            for (Param p : params) {
                paraStr += ("&" + p.key + "=" + p.value);
            }
            Logger.d("请求参数:" + url + "?" + (paraStr.length() > 1 ? paraStr.substring(1) : ""));
        }
        Request request = getPostRequest(url, params);
        return enqueue(request, callback);
    }

    public Call postAsynMultiFile(String url, List<File> listFile, List<String> listFileKey, List<Param> params, Callback callback, ProgressRequestBody.ProgressRequestListener progressRequestListener) throws IOException {

        // UploadRequest builds the multipart body and any progress reporting; the Call is returned
        // so the caller can cancel it.
        Request request = UploadRequest.multipartRequest(url,listFile,listFileKey,params,progressRequestListener);
        return enqueue(request, callback);
    }

    public void postAsynFile(String url, File file, String fileKey, List<Param> params, Callback callback, ProgressRequestBody.ProgressRequestListener progressRequestListener) throws IOException {
        // Wraps the one file and key in single-item lists for the multipart path; unlike
        // postAsynMultiFile, the Call is not returned.
        List<File> listFile=new ArrayList<>();
        listFile.add(file);
        List<String> listFileKey=new ArrayList<>();
        listFileKey.add(fileKey);
        Request request = UploadRequest.multipartRequest(url, listFile, listFileKey, params, progressRequestListener);
        enqueue(request, callback);
    }

    public void cancel(String url) {
        // An empty URL is ignored; otherwise calls on this manager's client tagged with this URL
        // by BaseRequestBuilder.url are cancelled.
        if (!TextUtils.isEmpty(url)) {
            mOkHttpClient.cancel(url);
        }
    }

    private Response execute(Request request) throws IOException {

        // A null request gives a null Response, which fromResponseToString turns into an empty
        // string.
        if (request == null) return null;

        // mOkHttpClient is declared as OkHttpClient and set in the constructor, so the instanceof
        // test holds and the call is always created by NBSOkHttp2Instrumentation.newCall.
        Call call = !(mOkHttpClient instanceof OkHttpClient) ? mOkHttpClient.newCall(request)
                : NBSOkHttp2Instrumentation.newCall(mOkHttpClient, request);
        return call.execute();
    }

    private Call enqueue(Request request, Callback responseCallback) {
        Call call = !(mOkHttpClient instanceof OkHttpClient) ? mOkHttpClient.newCall(request)
                : NBSOkHttp2Instrumentation.newCall(mOkHttpClient, request);
        // Returns at once; the callback runs later on OkHttp's dispatcher thread, not the main
        // thread.
        call.enqueue(responseCallback);
        return call;
    }

    private static Request getPostRequest(String url, List<Param> params) {
        if (params == null) {
            params = new ArrayList<>();
        }
        // Each param is form-encoded in list order, matching the urlencoded Content-Type that
        // BaseRequestBuilder sets.
        FormEncodingBuilder encodingBuilder = new FormEncodingBuilder();
        for (Param param : params) {
            encodingBuilder.add(param.key, param.value);
        }
        BaseRequestBuilder baseRequestBuilder = new BaseRequestBuilder();

        Request.Builder builder = baseRequestBuilder.url(url).post(encodingBuilder.build());
        // The builder is a Request.Builder, so it is always built through
        // NBSOkHttp2Instrumentation.build.
        return !(builder instanceof Request.Builder) ? builder.build() : NBSOkHttp2Instrumentation.build(builder);
    }

    private static Request getGetRequest(String url) {
        Request.Builder builder = new BaseRequestBuilder().url(url);
        return !(builder instanceof Request.Builder) ? builder.build() : NBSOkHttp2Instrumentation.build(builder);
    }

    private static String fromResponseToString(Response response) throws IOException {
        return response != null && response.isSuccessful() ? response.body().string() : "";
    }

    //==============================================================================================
    // 以下操作会将图片保存到本地SD

    public void saveUserImageAsyn(String url, ResultCallback callback) {
        // An empty URL is a local error, reported at once on the caller's thread with
        // onFail(true).
        if (TextUtils.isEmpty(url)) {
            callback.onFail(true);
            return;
        }
        File fileDir = new File(FileConstants.WORK_FOLODER_IMAGE_USER);
        File file = null;
        // When the folder has to be created there is no cache check and fileTemp stays null;
        // otherwise a non-empty cached file is returned through onExist and no request is made.
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        } else {
            file = new File(FileConstants.WORK_FOLODER_IMAGE_USER, MD5Utils.getMD5String(url) + ".jpg");
            if (file.exists() && file.isFile() && file.length() > 0) {
                callback.onExist(file);
                return;
            }
        }
        final File fileTemp = file;

        // Built with a plain Request.Builder, so this download carries none of
        // BaseRequestBuilder's headers and no URL tag, and cancel(url) does not match it.
        Request.Builder requestBuilder = new Request.Builder().url(url);
        Request request = !(requestBuilder instanceof Request.Builder) ? requestBuilder.build() : NBSOkHttp2Instrumentation.build(requestBuilder);

        Call call = !(mOkHttpClient instanceof  OkHttpClient) ? mOkHttpClient.newCall(request) : NBSOkHttp2Instrumentation.newCall(mOkHttpClient,request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                callback.onFail(false);
                // Deletes the cache path only when it was resolved above; after a fresh mkdirs it
                // is null and nothing is deleted.
                if (fileTemp != null && fileTemp.exists()) {
                    fileTemp.delete();
                }
            }

            @Override
            public void onResponse(Response response) {
                InputStream is = null;
                byte[] buf = new byte[2048];
                int len = 0;
                FileOutputStream fos = null;
                try {
                    is = response.body().byteStream();
                    // The stream is opened before the status check, so the finally block closes it
                    // on the non-2xx path too; nothing is written then.
                    if (!response.isSuccessful()) {
                        callback.onFail(false);
                        return;
                    }
                    File file = new File(FileConstants.WORK_FOLODER_IMAGE_USER, MD5Utils.getMD5String(url) + ".jpg");
                    fos = new FileOutputStream(file);
                    // Copies in 2048-byte chunks; a 5000-byte image takes reads of 2048, 2048 and
                    // 904 bytes before -1 ends the loop.
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                    }
                    fos.flush();
                    callback.onSuccess(file);
                } catch (IOException e) {
                    callback.onFail(false);
                    // A read or write error removes the partly written file, so a later call
                    // cannot take it for a cache hit through the non-empty check.
                    File partFile = new File(FileConstants.WORK_FOLODER_IMAGE_USER, MD5Utils.getMD5String(url) + ".jpg");
                    if (partFile.exists()) {
                        partFile.delete();
                    }
                } finally {
                    // Close errors are ignored; by this point onSuccess or onFail has already been
                    // called.
                    try {
                        if (is != null) is.close();
                    } catch (IOException e) {
                    }
                    try {
                        if (fos != null) fos.close();
                    } catch (IOException e) {
                    }
                }

            }
        });
    }

    /**
     * Same flow as saveUserImageAsyn, but in the event image folder and with the bare MD5 as the
     * file name, without an extension.
     */
    public void downloadImageAsyn(String url, ResultCallback callback) {
        if (TextUtils.isEmpty(url)) {
            callback.onFail(true);
            return;
        }

        File fileDir = new File(FileConstants.WORK_FOLODER_IMAGE_EVENT);
        File file = null;
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        } else {
            file = new File(FileConstants.WORK_FOLODER_IMAGE_EVENT, MD5Utils.getMD5String(url));
            if (file.exists() && file.isFile() && file.length() > 0) {
                callback.onExist(file);
                return;
            }
        }
        final File fileTemp = file;

        Request.Builder requestBuilder = new Request.Builder().url(url);
        Request request = !(requestBuilder instanceof Request.Builder) ? requestBuilder.build() : NBSOkHttp2Instrumentation.build(requestBuilder);

        Call call = !(mOkHttpClient instanceof  OkHttpClient) ? mOkHttpClient.newCall(request) : NBSOkHttp2Instrumentation.newCall(mOkHttpClient,request);

        call.enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                callback.onFail(false);
                if (fileTemp != null && fileTemp.exists()) {
                    fileTemp.delete();
                }
            }

            @Override
            public void onResponse(Response response) {
                InputStream is = null;
                byte[] buf = new byte[2048];
                int len = 0;
                FileOutputStream fos = null;
                try {
                    is = response.body().byteStream();
                    if (!response.isSuccessful()) {
                        callback.onFail(false);
                        return;
                    }
                    // Same path as the cache check above, so a non-empty file left here is
                    // returned by onExist on the next call.
                    File file = new File(FileConstants.WORK_FOLODER_IMAGE_EVENT, MD5Utils.getMD5String(url));
                    fos = new FileOutputStream(file);
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                    }
                    fos.flush();
                    callback.onSuccess(file);
                } catch (IOException e) {
                    callback.onFail(false);
                    File partFile = new File(FileConstants.WORK_FOLODER_IMAGE_EVENT, MD5Utils.getMD5String(url));
                    if (partFile.exists()) {
                        partFile.delete();
                    }
                } finally {
                    try {
                        if (is != null) is.close();
                    } catch (IOException e) {
                    }
                    try {
                        if (fos != null) fos.close();
                    } catch (IOException e) {
                    }
                }

            }
        });
    }
    //==============================================================================================

    public abstract static class ResultCallback {
        /**
         * Called on the caller's thread when a non-empty cached file already exists; no request is
         * made.
         */
        public abstract void onExist(File file);

        /**
         * Gets true for an empty URL, and false for network, HTTP status or I/O failures.
         */
        public abstract void onFail(boolean localError);

        /**
         * Called on OkHttp's thread after the whole body has been written and flushed.
         */
        public abstract void onSuccess(File file);
    }

}
