/*
 * Holds a server reply's code, message and parsed payload, along with the code values the client
 * compares against.
 */
package in.dallanor.karaoke.net.parser;

/**
 * 解析后的数据实体,表示返回的错误
 */
public class RespEntity<T>{
	public int mCode;
	public String mMsg;
	public T mResp;

	public static final int RESP_OK = 0;
	/**
	 * 错误的服务器返回消息码
	 */
	public static final int ERROR_ILLEGAL = -5;
	public static final int ERROR_SONG_DELETED = -1;

	public static final int NEED_AUTH = 401;// 需要认证.用户不存在等问题出现
	public static final int SONG_DELETE = -101;//歌曲已经被删除
}
