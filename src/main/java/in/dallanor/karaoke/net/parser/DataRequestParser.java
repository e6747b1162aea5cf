package in.dallanor.karaoke.net.parser;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.lang.reflect.ParameterizedType;

public class DataRequestParser<T> extends BaseRequestParser<T> {

    @Override
    T parser(String jsonData) throws Exception {
        Object obj = null;
        // Null or empty data skips Gson entirely, so the result is null rather than an exception.
        if (!TextUtils.isEmpty(jsonData)) {
            Gson gson = new Gson();
            // T is read from the concrete subclass, as new TypeToken<T>() would only see a variable.
            obj = (T) gson.fromJson(jsonData, ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0]);
        }
        return (T) obj;
    }
}
