/*
 * Base for the per-code handlers: each subclass calls one method on codeListener, which must be
 * set through setErrorListener before handleResponse or that call throws.
 */
package in.dallanor.karaoke.net.okhttp.responsehandler;

import in.dallanor.karaoke.net.okhttp.errorlistener.IResponseCodeListener;

/**
 * 处理节点
 */
public abstract class ResponseHandler {

    protected ResponseHandler successor;
    protected IResponseCodeListener codeListener;

    public void setSuccessor(ResponseHandler handler) {
        this.successor = handler;
    }
    public void setErrorListener(IResponseCodeListener listener) {
        this.codeListener = listener;
    }
    /**
     * 抽象处理方法
     */
    public abstract void handleResponse();


}
