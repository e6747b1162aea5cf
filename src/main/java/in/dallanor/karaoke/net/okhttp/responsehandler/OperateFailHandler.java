/*
 * Forwards result code -110 to the listener's operateFail callback.
 */
package in.dallanor.karaoke.net.okhttp.responsehandler;

public class OperateFailHandler extends ResponseHandler {
    @Override
    public void handleResponse() {
        codeListener.operateFail();
    }
}
