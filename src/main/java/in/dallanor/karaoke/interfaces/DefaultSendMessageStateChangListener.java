/*
 * No-op implementation of SendMessageStateChangeListener. Every callback has an empty body, so a
 * caller can extend this class and override only the send, connection, new-message or blacklist
 * events it needs.
 */
package in.dallanor.karaoke.interfaces;

import in.dallanor.karaoke.commbean.ChatContent;

public class DefaultSendMessageStateChangListener implements SendMessageStateChangeListener {

    public DefaultSendMessageStateChangListener() {
    }

    @Override
    public void sendSucceed(long clientSendDate) {

    }

    @Override
    public void sendFailed(long failedSendDate) {

    }

    @Override
    public void connectSucceed() {

    }

    @Override
    public void connectBreak() {

    }

    @Override
    public void hasNewMessage(ChatContent message) {

    }

    @Override
    public void pullBlackSucceed(String alreadyToken) {

    }

    @Override
    public void pullBlackFailed(String tellClientToken) {

    }

    @Override
    public void blackFromServer() {

    }

    @Override
    public void clearBlackFromServer() {

    }


}
