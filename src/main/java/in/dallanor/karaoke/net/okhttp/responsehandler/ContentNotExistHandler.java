/*
 * Forwards result code -102 to the listener's contentNotExist callback.
 */
package in.dallanor.karaoke.net.okhttp.responsehandler;

public class ContentNotExistHandler extends ResponseHandler {
    @Override
    public void handleResponse() {
        codeListener.contentNotExist();
    }
}
