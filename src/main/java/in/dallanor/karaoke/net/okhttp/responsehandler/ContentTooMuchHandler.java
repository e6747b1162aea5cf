/*
 * Forwards result code -104 to the listener's contentTooMuch callback.
 */
package in.dallanor.karaoke.net.okhttp.responsehandler;

public class ContentTooMuchHandler extends ResponseHandler {
    @Override
    public void handleResponse() {
        codeListener.contentTooMuch();
    }
}
