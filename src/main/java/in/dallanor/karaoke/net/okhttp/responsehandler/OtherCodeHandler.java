/*
 * Reports any code without its own case as success through the listener.
 */
package in.dallanor.karaoke.net.okhttp.responsehandler;

/**
 * 其它返回码，按成功处理
 */
public class OtherCodeHandler extends ResponseHandler {
    @Override
    public void handleResponse() {
        codeListener.Success();
    }
}
