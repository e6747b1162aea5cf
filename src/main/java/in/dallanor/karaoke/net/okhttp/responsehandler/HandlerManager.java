/*
 * Turns a numeric response code into a listener callback. The constructor hands the success and
 * error callbacks to the listener, and each handlResponseCode call asks ResponseHandlerFactory for
 * a fresh handler, attaches the shared listener and runs it. The handler is replaced on every
 * call, so the SuccessHandler built in the constructor is discarded on the first dispatch.
 */
package in.dallanor.karaoke.net.okhttp.responsehandler;

import in.dallanor.karaoke.net.okhttp.DoError;
import in.dallanor.karaoke.net.okhttp.DoSuccess;
import in.dallanor.karaoke.net.okhttp.errorlistener.IResponseCodeListener;

/**
 * 节点管理
 */
public class HandlerManager {
    private DoSuccess doSuccess;
    private DoError doError;

    private ResponseHandler responseHandler;
    private int responseCode;
    private IResponseCodeListener responseCodeListener;

    public HandlerManager(DoSuccess doSuccess, DoError doError, IResponseCodeListener codeListener){
        this.doSuccess = doSuccess;
        this.doError = doError;
        // Must follow the two assignments above, because it copies those fields into the listener;
        // a null codeListener throws here.
        setResponseCodeListener(codeListener);
        responseHandler = new SuccessHandler();
        responseHandler.setErrorListener(responseCodeListener);

    }
    public void handlResponseCode(int code){
        // The handler is swapped before it runs, otherwise the previous code's handler would fire.
        changerHandler(code);
        responseHandler.handleResponse();
    }
    private void changerHandler(int code) {
        responseCode= code;
        responseHandler = ResponseHandlerFactory.getResponseHandler(responseCode);
        responseHandler.setErrorListener(responseCodeListener);
    }

    private void setResponseCodeListener(IResponseCodeListener listener){
        this.responseCodeListener =  listener;
        this.responseCodeListener.setDoSuccess(doSuccess);
        this.responseCodeListener.setDoError(doError);
    }
}
