/*
 * Forwards result code -119 to the listener's verifyFail callback.
 */
package in.dallanor.karaoke.net.okhttp.responsehandler;

public class VerifyFailHandler extends ResponseHandler {
    @Override
    public void handleResponse() {
        codeListener.verifyFail();
    }
}
