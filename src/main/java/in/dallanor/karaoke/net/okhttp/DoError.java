package in.dallanor.karaoke.net.okhttp;

/**
 * Error action that getResp hands to HandlerManager2.
 */
public abstract class DoError {
    public abstract void doError();
}
