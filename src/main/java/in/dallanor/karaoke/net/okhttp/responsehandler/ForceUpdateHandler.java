/*
 * Forwards result code -114 to the listener's forceUpdate callback.
 */
package in.dallanor.karaoke.net.okhttp.responsehandler;

public class ForceUpdateHandler extends ResponseHandler {
    @Override
    public void handleResponse() {
        codeListener.forceUpdate();
    }
}
