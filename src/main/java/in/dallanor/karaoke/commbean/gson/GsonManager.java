/*
 * Turns JSON text into beans with Gson. The static method maps a string onto a plain class. The
 * instance methods parse a response wrapper whose full generic type comes from a TypeToken, then
 * return either its results list or the whole total wrapper. The JSONObject overloads convert to
 * text and delegate. Each call makes a new Gson, and the only shared state is the lazily created
 * instance.
 */
package in.dallanor.karaoke.commbean.gson;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONObject;

public class GsonManager<T> {

    private static GsonManager mGsonManager;

    /**
     * Created on the first call and reused afterwards. The class has no instance fields, so every
     * instance behaves the same.
     */
    public static GsonManager getInstance() {
        if (mGsonManager == null) {
            mGsonManager = new GsonManager();
        }
        return mGsonManager;
    }

    public static <E> E getObjectFromJSON(String jsonStr, Class<E> tClass) {
        Gson gson = new Gson();
        return gson.fromJson(jsonStr, tClass);
    }

    /**
     * The TypeToken carries the full parameterized type that erasure drops, so Gson builds T
     * elements. A null or empty string makes Gson return null, and getResults on that throws
     * NullPointerException.
     */
    public <V extends ResultRespInfo<T>> List<T> getResultListFromJSON(String resultRespInfo, TypeToken<V> token) {
        Type type = token.getType();
        Gson gson = new Gson();
        V resultsRespInfo = gson.fromJson(resultRespInfo, type);
        List<T> results = resultsRespInfo.getResults();
        return results;
    }

    public <V extends ResultTotalRespInfo<T>> ResultTotalRespInfo<T> getResultTotalFromJSON(String resultRespInfo, TypeToken<V> token) {
        Type type = token.getType();
        Gson gson = new Gson();
        V resultsRespInfo = gson.fromJson(resultRespInfo, type);
        return resultsRespInfo;
    }

    public <V extends ResultRespInfo<T>> List<T> getResultListFromJSON(JSONObject resultRespInfo, TypeToken<V> token) {
        // String.valueOf turns a null JSONObject into "null", which Gson parses to null.
        return getResultListFromJSON(String.valueOf(resultRespInfo), token);
    }

    public <V extends ResultTotalRespInfo<T>> ResultTotalRespInfo<T> getResultTotalListFromJSON(JSONObject resultRespInfo, TypeToken<V> token) {
        return getResultTotalFromJSON(String.valueOf(resultRespInfo), token);
    }

}
