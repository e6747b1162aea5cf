/*
 * Parses a top-level JSON array response into a RespEntity whose payload is built by the
 * subclass's parser.
 */
package in.dallanor.karaoke.net.parser;

import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;

import org.json.JSONArray;

public abstract class AbsJsonArrayParser<T> {

    public RespEntity<T> getRespEntity(String jsonResp) throws Exception {
        RespEntity<T> mEntity = new RespEntity<T>();

        JSONArray o = NBSJSONArrayInstrumentation.init(jsonResp);
        // A non-empty array sets mCode to 0; an empty one leaves RespEntity's initial value, and
        // parser runs only if mCode is 0.
        if (o.length() > 0) {
            mEntity.mCode = 0;
        }
        if (mEntity.mCode == 0) {
            mEntity.mResp = parser(o);
        }
        return mEntity;
    }

    /**
     * 实现类自己填充这个方法，进行实体对象填充
     * @param jsonArray	原始数据
     * @return			实体对象
     */
    abstract T parser(JSONArray jsonArray) throws Exception;

}
