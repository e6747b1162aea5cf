/*
 * Forwards result code -106 to the listener's alreadyExist callback.
 */
package in.dallanor.karaoke.net.okhttp.responsehandler;

public class AlreadyExistHandler extends ResponseHandler {
    @Override
    public void handleResponse() {
        codeListener.alreadyExist();
    }
}
