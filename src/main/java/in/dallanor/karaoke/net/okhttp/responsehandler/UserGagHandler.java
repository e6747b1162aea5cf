/*
 * Forwards result code -105 to the listener's userGag callback.
 */
package in.dallanor.karaoke.net.okhttp.responsehandler;

public class UserGagHandler extends ResponseHandler {
    @Override
    public void handleResponse() {
        codeListener.userGag();
    }
}
