package in.dallanor.karaoke.net.parser;

import android.text.TextUtils;

import com.google.gson.Gson;

import in.dallanor.karaoke.commbean.gson.BaseRespInfo;
import in.dallanor.karaoke.commbean.gson.GsonManager;

/**
 * 服务器返回的Json数据解析基类
 */

public abstract class BaseRequestParser<T> {

    /**
     * 生成通用服务器返回的Json数据对象
     *
     * @param jsonResp 服务器返回的json数据
     * @return 通用服务器返回的Json数据对象
     * @throws Exception
     */
    public BaseRespInfo<T> getRespEntity(String jsonResp) throws Exception {
        BaseRespInfo entity = null;

        // Null or empty input returns null instead of throwing.
        if (!TextUtils.isEmpty(jsonResp)) {
            entity = GsonManager.getInstance().getObjectFromJSON(jsonResp, BaseRespInfo.class);
            // getData() must be non-null here or this throws. parser receives the data
            // re-serialized as JSON, and its typed result replaces it.
            entity.setData(parser(new Gson().toJson(entity.getData())));
        }

        return entity;
    }

    /**
     * 实现类自己填充这个方法，进行实体对象填充
     *
     * @param jsToken 原始数据
     * @return 实体对象
     */
    abstract T parser(String jsToken) throws Exception;

}
