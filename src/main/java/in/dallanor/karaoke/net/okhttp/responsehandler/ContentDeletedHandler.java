/*
 * Forwards result code -101 to the listener's contentDeleted callback.
 */
package in.dallanor.karaoke.net.okhttp.responsehandler;

public class ContentDeletedHandler extends ResponseHandler {
    @Override
    public void handleResponse() {
        codeListener.contentDeleted();
    }
}
