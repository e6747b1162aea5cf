package in.dallanor.karaoke.net.okhttp;

/**
 * Error action that getResp hands to HandlerManager.
 */
public abstract class DoError {
    public abstract void doError();
}
