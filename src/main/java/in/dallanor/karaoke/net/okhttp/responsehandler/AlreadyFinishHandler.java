/*
 * Forwards result code -112 to the listener's alreadyFinish callback.
 */
package in.dallanor.karaoke.net.okhttp.responsehandler;

public class AlreadyFinishHandler extends ResponseHandler {
    @Override
    public void handleResponse() {
        codeListener.alreadyFinish();
    }
}
