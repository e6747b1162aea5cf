/*
 * Forwards result code 401 to the listener's notLogin callback.
 */
package in.dallanor.karaoke.net.okhttp.responsehandler;

public class NoLoginHandler extends ResponseHandler {
    @Override
    public void handleResponse() {
        codeListener.notLogin();
    }
}
