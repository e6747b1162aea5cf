package in.dallanor.karaoke.commbean.gson;

/**
 * Envelope {"results":[...],"total":N} (Gson); total counts the items over all pages.
 */
public class ResultTotalRespInfo<T> extends ResultRespInfo<T> {

    public int total;
}
