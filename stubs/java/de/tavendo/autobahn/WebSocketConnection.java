/*
 * Stand-in for Autobahn|Android (de.tavendo.autobahn.WebSocketConnection): hands the connection to the
 * Java-WebSocket client (org.java_websocket) and calls the handler back on the main thread, as Autobahn does.
 */
package de.tavendo.autobahn;

import android.os.Handler;
import android.os.Looper;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;
import java.net.URISyntaxException;

public class WebSocketConnection {
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private WebSocketClient mClient;

    public void connect(String wsUri, final WebSocketHandler handler) throws WebSocketException {
        if (isConnected()) {
            throw new WebSocketException("already connected");
        }
        try {
            mClient = new WebSocketClient(new URI(wsUri)) {
                @Override
                public void onOpen(ServerHandshake handshake) {
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            handler.onOpen();
                        }
                    });
                }

                @Override
                public void onMessage(final String message) {
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            handler.onTextMessage(message);
                        }
                    });
                }

                @Override
                public void onClose(final int code, final String reason, boolean remote) {
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Passes the WebSocket status code (1000 for a normal close), not
                            // Autobahn's own close codes such as CLOSE_NORMAL.
                            handler.onClose(code, reason);
                        }
                    });
                }

                @Override
                public void onError(Exception e) {
                    e.printStackTrace();
                }
            };
        } catch (URISyntaxException e) {
            throw new WebSocketException(e.getMessage());
        }
        mClient.connect();
    }

    /** True from connect() until the connection is closed (Autobahn counts the open socket, before the handshake). */
    public boolean isConnected() {
        return mClient != null && !mClient.isClosing() && !mClient.isClosed();
    }

    public void disconnect() {
        mClient.close();
    }

    public void sendTextMessage(String payload) {
        mClient.send(payload);
    }
}
