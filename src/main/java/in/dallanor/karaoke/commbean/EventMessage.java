package in.dallanor.karaoke.commbean;

import java.util.Map;

/**
 * Payload posted on the EventBus: a value and/or a map of extras, e.g. "uid" and "followStatus".
 */
public class EventMessage<T> {

    private T t;
    private Map<String, Object> extra;

    public EventMessage(T t, Map<String, Object> extra) {
        this.t = t;
        this.extra = extra;
    }

    public T getT() {
        return t;
    }

    public Map<String, Object> getExtra() {
        return extra;
    }
}
