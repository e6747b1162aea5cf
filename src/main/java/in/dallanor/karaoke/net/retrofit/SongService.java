/*
 * Declares a Retrofit endpoint that sends page, page size and language as query parameters. The
 * parsed ResultRespInfo reply comes back through an RxJava Observable.
 */
package in.dallanor.karaoke.net.retrofit;

import in.dallanor.karaoke.commbean.ZhuanjiInfo;
import in.dallanor.karaoke.commbean.gson.ResultRespInfo;

import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface SongService {

  /** 获取专辑列表 */
  @POST("/subject/online")
  Observable<ResultRespInfo<ZhuanjiInfo>> getHotList(@Query("page") Integer page,
                                                     @Query("psize") Integer psize,
                                                     @Query("lang") String lang);

}
