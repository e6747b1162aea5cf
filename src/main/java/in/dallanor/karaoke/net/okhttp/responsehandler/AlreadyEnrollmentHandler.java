/*
 * Forwards result code -113 to the listener's alreadyEnrollment callback.
 */
package in.dallanor.karaoke.net.okhttp.responsehandler;

public class AlreadyEnrollmentHandler extends ResponseHandler{
    @Override
    public void handleResponse() {
        codeListener.alreadyEnrollment();
    }
}
