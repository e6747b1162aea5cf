/*
 * Generic holder for one response's results list, which Gson leaves null if the field is absent.
 */
package in.dallanor.karaoke.commbean.gson;

import java.util.List;

/**
 * Envelope {"results":[...]} (Gson).
 */
public class ResultRespInfo<T> {

    private List<T> results;

    public List<T> getResults() {
        return results;
    }
}
