/*
 * Parses a top-level JSON object response into a RespEntity carrying the code, message and
 * subclass-built payload.
 */
package in.dallanor.karaoke.net.parser;

import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import org.json.JSONObject;

public abstract class AbsJsonParser<T> {

    public RespEntity<T> getRespEntity(String jsonResp) throws Exception {
        RespEntity<T> mEntity = new RespEntity<T>();

        JSONObject o = NBSJSONObjectInstrumentation.init(jsonResp);

        // A missing code counts as 0, the success code in ResponseHandlerFactory; a non-numeric
        // code also yields 0 through optInt.
        if (o.has("code")) {
            mEntity.mCode = o.optInt("code");
        } else {
            mEntity.mCode = 0;
        }

        if (o.has("msg")) {
            mEntity.mMsg = o.optString("msg");
        } else {
            mEntity.mMsg = "";
        }

        // parser runs whatever the code is, so subclasses also receive error responses.
        mEntity.mResp = parser(o);

        return mEntity;
    }

    /**
     * 实现类自己填充这个方法，进行实体对象填充
     * @param jsonObj	原始数据
     * @return			实体对象
     */
    abstract T parser(JSONObject jsonObj) throws Exception;

}
