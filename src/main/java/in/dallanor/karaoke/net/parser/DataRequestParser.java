package in.dallanor.karaoke.net.parser;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class DataRequestParser<T> extends BaseRequestParser<T> {

    @Override
    T parser(String jsonData) throws Exception {
        Object obj = null;
        // Null or empty data skips Gson entirely, so the result is null rather than an exception.
        if (!TextUtils.isEmpty(jsonData)) {
            Gson gson = new Gson();
            obj = (T) gson.fromJson(jsonData, new TypeToken<T>() {
            }.getType());
        }
        return (T) obj;
    }
}
