/*
 * Generic holder for one response's data payload, filled by Gson and replaceable through setData.
 */
package in.dallanor.karaoke.commbean.gson;

/**
 * Envelope {"data":...} (Gson).
 */
public class BaseRespInfo<T> {

    private T data;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
