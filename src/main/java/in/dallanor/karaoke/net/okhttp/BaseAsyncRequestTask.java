/*
 * Runs one form or multipart POST to a fixed URL on OkHttp's background thread and delivers the
 * outcome on the main thread, as either a parsed model or an exception. The constructor seeds
 * three default params; callers then add params and files before calling execute. execute checks
 * connectivity, builds the callback and enqueues through OkHttpClientManager, keeping the Call for
 * cancel and isCanceled. Network, HTTP and parsing failures post onTaskErr to the main looper. A
 * 2xx body is parsed and posted to getResp, which builds success and error actions and lets
 * HandlerManager choose by the response code; mException is shared by all these paths and holds
 * the last error.
 */
package in.dallanor.karaoke.net.okhttp;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import in.dallanor.karaoke.R;
import in.dallanor.karaoke.app.GaaoApplication;
import in.dallanor.karaoke.commbean.EventMessage;
import in.dallanor.karaoke.constants.ResponseCode;
import in.dallanor.karaoke.net.okhttp.errorlistener.DefaultResponseCodeListener;
import in.dallanor.karaoke.net.okhttp.responsehandler.HandlerManager;
import in.dallanor.karaoke.net.parser.AbsJsonParser;
import in.dallanor.karaoke.net.parser.RespEntity;
import in.dallanor.karaoke.utils.ConnectUtil;
import in.dallanor.karaoke.utils.LogUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.simple.eventbus.EventBus;

public abstract class BaseAsyncRequestTask<T> {
 
    private Context mContext;
    private String mUrl;
    private AbsJsonParser<T> mParser;
    /**
     * Form params in insertion order, with duplicates kept, so adding a key twice sends it twice;
     * the same list also builds the query string for getGetUrl.
     */
    private List<Param> params = new ArrayList<>();
    private List<File> mListFile = new ArrayList<>();
    /**
     * File keys in insertion order, handed to the multipart request alongside mListFile; addFiles
     * and addFileKeys filter on their own, so the two lists only stay aligned when callers add
     * valid pairs in order.
     */
    private List<String> mListFileKey = new ArrayList<>();
    /**
     * Connectivity seen by the last execute; getResp reads it to pick the message for a null
     * result.
     */
    private boolean mNetAvailable;
    /**
     * Last error from any path: onFailure, the catch blocks and getResp overwrite it, and getResp
     * keeps it as is only when it is a FileNotFoundException.
     */
    private Exception mException;
    /**
     * Set only once a request has been enqueued, so before execute cancel does nothing and
     * isCanceled returns false.
     */
    private Call mCall;

    private HandlerManager handlerManager;

    /**
     * Passed to HandlerManager; if none is set before a response arrives, getResp creates a
     * DefaultResponseCodeListener once and reuses it afterwards.
     */
    private DefaultResponseCodeListener responseCodeListener;
    private static final String DEVICE_CODE = "dt";
    private static final String VERSION = "version";
    private static final String CHANNELS = "lc";
    private ProgressRequestBody.ProgressRequestListener progressRequestListener;

    public BaseAsyncRequestTask(Context context, String url, AbsJsonParser<T> parser) {
        this.mContext = context;
        this.mUrl = url;
        this.mParser = parser;
        // Defaults go in first, so every request and getGetUrl start with these three params,
        // ahead of any the caller adds.
        addParams(CHANNELS, "100030");
        addParams(VERSION, GaaoApplication.APP_VERSION_NAME);
        addParams(DEVICE_CODE, GaaoApplication.APP_DEVICE_CODE);
    }

    public void addParams(String key, String value) {
        Param param = new Param(key, value);
        params.add(param);
    }

    public void setProgressRequestListener(ProgressRequestBody.ProgressRequestListener progressRequestListener) {
        this.progressRequestListener = progressRequestListener;
    }

    public void addFiles(File file) {
        // A null or missing file is dropped silently.
        if (file != null && file.exists()) {
            mListFile.add(file);
        }
    }

    public void addFileKeys(String key) {
        if (!TextUtils.isEmpty(key)) {
            mListFileKey.add(key);
        }
    }

    public void execute() {
        // With no network no request is made, and the error still goes through the main-thread
        // handler, so onTaskErr never runs inside execute itself.
        mNetAvailable = ConnectUtil.isNetworkAvailable(mContext);
        if (!mNetAvailable) {
            mException = new Exception(GaaoApplication.getInstance().getString(R.string.net_no_connected));
            runTaskErrOnUiThread(mException);
        } else {
            try {
                    Callback callback = new Callback() {
                        @Override
                        public void onFailure(Request request, IOException e) {
                            LogUtils.d(e);
                            mException = e == null ? new Exception("code is 1000") : e;
                            // This runs on OkHttp's thread; the cancel for the URL tag is issued
                            // before the error is posted to the main thread.
                            OkHttpClientManager.getInstance().cancel(mUrl);
                            runTaskErrOnUiThread(mException);
                        }

                        @Override
                        public void onResponse(Response res) {
                            // Only 2xx responses are read; the JSON is checked for the forced code
                            // before the raw text goes to the parser.
                            if (res.isSuccessful()) {
                                //200
                                try {
                                    String response = res.body().string();
                                    JSONObject jsonObject = NBSJSONObjectInstrumentation.init(response);
                                    if (jsonObject.has("code") && (jsonObject.getInt("code") == -114)) {//-114:强制升级
                                        EventBus.getDefault().post(new EventMessage(true, null), "gaao_update_force");
                                        // This route reports through onFailure, so the caller gets
                                        // onTaskErr with message RESP_NO_SHOW instead of a parsed
                                        // result.
                                        onFailure(null, new IOException(ResponseCode.RESP_NO_SHOW));
                                    } else {
                                        // Parsing runs on the background thread; only the parsed
                                        // entity, which may be null, crosses to the main thread.
                                        RespEntity<T> result = mParser.getRespEntity(response);
                                        runTaskSuccessOnUiThread(result);
                                    }
                                } catch (Exception e) {
                                    // Any failure while reading the body, building the JSONObject
                                    // or parsing lands here; for example a non-JSON body throws
                                    // from the init call.
                                    LogUtils.d(e);
                                    mException = e == null ? new Exception("code is 1000") : e;
                                    OkHttpClientManager.getInstance().cancel(mUrl);
                                    runTaskErrOnUiThread(mException);
                                }
                            } else {
                                // The HTTP status becomes the exception message, so a 404 reply
                                // reaches onTaskErr as an IOException with message 404; the body
                                // is closed first because it is never read.
                                String code = String.valueOf(res.code());
                                try {
                                    res.body().close();
                                } catch (IOException ignored) {
                                }
                                onFailure(null, new IOException(code));
                            }

                        }
                    };
                    // Added files go as a multipart form with the params, reporting to the
                    // progress listener; without files the params go as a plain form.
                    mCall = mListFile.isEmpty() ? OkHttpClientManager.getInstance().postAsyn(mUrl, params, callback)
                            : OkHttpClientManager.getInstance().postAsynMultiFile(mUrl, mListFile, mListFileKey, params, callback, progressRequestListener);
            } catch (Exception e) {
                // Catches exceptions thrown while building or enqueueing the request; these are
                // reported without a cancel for the URL.
                LogUtils.d(e);
                mException = e == null ? new Exception("code is 1000") : e;
                runTaskErrOnUiThread(mException);
            }
        }
    }

    /**
     * Joins params as ?k=v&k=v in insertion order without encoding; for params (a,1),(b,2) it
     * returns ?a=1&b=2.
     */
    private String getPingUlrParams() {
        StringBuilder strBuilder = new StringBuilder();
        for (int i = 0; i < params.size(); i++) {
            Param par = params.get(i);
            if (i == 0) {
                strBuilder.append("?").append(par.key).append("=").append(par.value);
            } else {
                strBuilder.append("&").append(par.key).append("=").append(par.value);
            }
        }
        return strBuilder.toString();
    }

    /**
     * Runs on the main thread. It turns a parsed entity into exactly one of onTaskSucceed or
     * onTaskErr, or hands the choice to HandlerManager.
     */
    private void getResp(final RespEntity<T> result) {
        if (result != null) {
            if (result.mResp != null) {
                DoSuccess doSuccess = new DoSuccess() {
                    @Override
                    public void doSuccess() {
                        onTaskSucceed(result.mResp);
                    }
                };
                DoError doError = new DoError() {
                    @Override
                    public void doError() {
                        // For code 3 and message bad, onTaskErr receives an exception with message
                        // 3 whose cause has message bad.
                        mException = new Exception(result.mCode + "", new Exception(result.mMsg));
                        onTaskErr(mException);
                    }
                };
                if (responseCodeListener == null) {
                    responseCodeListener = new DefaultResponseCodeListener();
                }
                // A new HandlerManager is made for each response, and the result code decides how
                // the two actions are used.
                handlerManager = new HandlerManager(doSuccess, doError, responseCodeListener);
                handlerManager.handlResponseCode(result.mCode);
            } else {
                // A parsed entity without mResp counts as an error whatever its code.
                mException = new Exception("Resp error");
                onTaskErr(mException);
            }
        } else {
            // A null entity means the parser returned null; the stored exception is replaced by a
            // generic message unless it is a FileNotFoundException.
            if (!(mException instanceof FileNotFoundException)) {
                if (!mNetAvailable) {
                    mException = new Exception(GaaoApplication.getInstance().getString(R.string.alert_2));
                } else {
                    mException = new Exception("Result is null");
                }
            }
            // Only on this path are exceptions thrown by the subclass's onTaskErr caught and
            // logged.
            try {
                onTaskErr(mException);
            } catch (Exception e) {
                LogUtils.e(e.toString());
            }
        }
    }

    private void runTaskErrOnUiThread(final Exception exception) {
        // A fresh Handler on the context's main looper posts the call, so callbacks run in the
        // order they were posted.
        Handler uiThreadHandler = new Handler(mContext.getMainLooper());
        uiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                onTaskErr(exception);
            }
        });
    }

    private void runTaskSuccessOnUiThread(final RespEntity<T> result) {
        Handler uiThreadHandler = new Handler(mContext.getMainLooper());
        uiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                getResp(result);
            }
        });
    }

    public boolean isCanceled() {
        if (mCall != null) {
            return mCall.isCanceled();
        }
        return false;
    }

    public void cancel() {
        if (mCall != null) {
            mCall.cancel();
        }

    }

    public abstract void onTaskSucceed(T model);

    public abstract void onTaskErr(Exception e);

    public void setResponseCodeListener(DefaultResponseCodeListener responseCodeListener) {
        this.responseCodeListener = responseCodeListener;
    }


    /**
     * Returns mUrl followed by every param; the appended string starts with ?, so a URL that
     * already has a query would get a second one.
     */
    public String getGetUrl() {
        return mUrl + getPingUlrParams();
    }

}
