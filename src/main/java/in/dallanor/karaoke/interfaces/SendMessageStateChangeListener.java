/*
 * Callbacks for chat connection events: send outcome with a timestamp, connect and disconnect,
 * incoming ChatContent, and blacklist changes. DefaultSendMessageStateChangListener gives every
 * one of them an empty body.
 */
package in.dallanor.karaoke.interfaces;

import in.dallanor.karaoke.commbean.ChatContent;

public interface SendMessageStateChangeListener {
    public void sendSucceed(long clientSendDate);//发送成功

    public void sendFailed(long clientSendDate);//发送失败

    public void connectSucceed();//连接成功

    public void connectBreak();//连接断开

    public void hasNewMessage(ChatContent message);//获取到新的消息

    /**
     * Both blacklist-result callbacks receive a token string.
     */
    public void pullBlackSucceed(String alreadyToken);

    public void pullBlackFailed(String tellClientToken);

    public void blackFromServer();//此用户被服务器拉入黑名单中

    public void clearBlackFromServer();//此用户被从服务器黑名单清除
}
