package in.dallanor.karaoke.net.okhttp;

/**
 * Success action that getResp hands to HandlerManager2.
 */
public abstract class DoSuccess {
    public abstract void doSuccess();
}
