/*
 * Forwards result code -103 to the listener's contentTooLong callback.
 */
package in.dallanor.karaoke.net.okhttp.responsehandler;

public class ContentTooLongHandler extends ResponseHandler {
    @Override
    public void handleResponse() {
        codeListener.contentTooLong();
    }
}
