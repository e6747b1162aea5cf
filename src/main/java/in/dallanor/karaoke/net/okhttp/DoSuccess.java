package in.dallanor.karaoke.net.okhttp;

/**
 * Success action that getResp hands to HandlerManager.
 */
public abstract class DoSuccess {
    public abstract void doSuccess();
}
