package in.dallanor.karaoke.net.okhttp.responsehandler;

/**
 * This class has no members; response codes are dispatched through HandlerManager2.
 */
public class HandlerManger {
}
