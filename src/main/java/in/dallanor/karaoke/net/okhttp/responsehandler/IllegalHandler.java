/*
 * Forwards result code -5 to the listener's illegal callback.
 */
package in.dallanor.karaoke.net.okhttp.responsehandler;

public class IllegalHandler extends ResponseHandler {
    @Override
    public void handleResponse() {
        codeListener.illegal();
    }
}
