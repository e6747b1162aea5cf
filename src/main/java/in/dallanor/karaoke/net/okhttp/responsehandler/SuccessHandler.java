package in.dallanor.karaoke.net.okhttp.responsehandler;

/**
 * Handles code 0, and HandlerManager also uses it as the initial handler.
 */
public class SuccessHandler extends ResponseHandler {
    @Override
    public void handleResponse() {
        codeListener.Success();
    }
}
