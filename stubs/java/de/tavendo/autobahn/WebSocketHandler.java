/* Stand-in for Autobahn|Android (de.tavendo.autobahn.WebSocketHandler): connection callbacks, called on the main thread. */
package de.tavendo.autobahn;

public class WebSocketHandler {
    public void onOpen() {
    }

    public void onClose(int code, String reason) {
    }

    public void onTextMessage(String payload) {
    }
}
