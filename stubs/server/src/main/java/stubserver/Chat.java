// Stand-in backend for the app: the chat WebSocket (server.md section 10). Relays messages between
// connected users (queued for offline ones), keeps the black list, answers with receipts ("recall")
// and sends a heartbeat text frame so the client's watchdog stays quiet.
package stubserver;

import com.google.gson.*;
import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import stubserver.Store.User;

import java.net.InetSocketAddress;
import java.util.*;

import static stubserver.Store.*;

public class Chat extends WebSocketServer {
    static final int HEARTTIME = 60;
    final Map<Integer, WebSocket> online = new HashMap<>();

    Chat(int port) {
        super(new InetSocketAddress(port));
    }

    @Override
    public void onStart() {
        new Timer(true).scheduleAtFixedRate(new TimerTask() {
            public void run() {
                broadcast(o("method", "heartbeat").toString());
            }
        }, (HEARTTIME - 10) * 1000L, (HEARTTIME - 10) * 1000L);
    }

    /** The cookie comes as the raw query: ws://host:8888?U=123,T=... */
    @Override
    public void onOpen(WebSocket conn, ClientHandshake hs) {
        synchronized (Api.class) {
            User u = Main.who(hs.getResourceDescriptor());
            if (u == null) {
                conn.close(1008, "not logged in");
                return;
            }
            conn.setAttachment(u.uid);
            online.put(u.uid, conn);
            List<JsonObject> from = new ArrayList<>(), to = new ArrayList<>();
            for (String b : black) {
                String[] x = b.split(":");
                int a = Integer.parseInt(x[0]), c = Integer.parseInt(x[1]);
                if (c == u.uid) from.add(entry(a));
                if (a == u.uid) to.add(entry(c));
            }
            conn.send(o("method", "serverblacklistinit", "timestamp", now(), "hearttime", HEARTTIME, "fromlist", from, "tolist", to).toString());
            List<JsonObject> q = chatQueue.remove(u.uid);
            if (q != null) conn.send(o("method", "receivemessage", "results", q).toString());
            Main.log("chat: " + u.uid + " connected");
        }
    }

    static JsonObject entry(int uid) {
        User u = users.get(uid);
        return o("uid", String.valueOf(uid), "headimg", u == null ? "" : u.head, "uname", u == null ? "" : u.name, "type", "CHAT");
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        synchronized (Api.class) {
            if (conn.getAttachment() != null) online.remove((Integer) conn.getAttachment(), conn);
        }
    }

    @Override
    public void onMessage(WebSocket conn, String text) {
        synchronized (Api.class) {
            Integer me = conn.getAttachment();
            JsonObject m;
            try {
                m = JsonParser.parseString(text).getAsJsonObject();  // lenient: the client leaves keys unquoted
            } catch (Exception e) {
                Main.log("chat: unreadable frame " + text);
                return;
            }
            String method = str(m, "method");
            JsonElement clientdate = m.has("clientdate") ? number(str(m, "clientdate")) : JsonNull.INSTANCE;
            if (method.equals("sendmessage")) {
                int to = Api.parse(str(m, "touid"));
                long ts = now();
                boolean ok = me != null && String.valueOf(me).equals(str(m, "uid")) && users.containsKey(to) && !black.contains(to + ":" + me);
                if (ok) deliver(me, to, m.getAsJsonObject("content"), ts);
                conn.send(o("method", "recall", "type", method, "state", ok ? "success" : "fail", "clientdate", clientdate, "timestamp", ts).toString());
            } else if (method.equals("addblacklist") || method.equals("removeblacklist")) {
                int other = Api.parse(str(m, "blackuid"));
                boolean ok = me != null && users.containsKey(other) && other != me;
                if (ok) {
                    boolean add = method.equals("addblacklist");
                    if (add) black.add(me + ":" + other);
                    else black.remove(me + ":" + other);
                    WebSocket c = online.get(other);
                    if (c != null) c.send(o("method", add ? "serveraddblacklist" : "serverremoveblacklist", "fromuid", me, "type", "CHAT").toString());
                }
                conn.send(o("method", "recall", "type", method, "state", ok ? "success" : "fail", "clientdate", clientdate).toString());
            }
        }
    }

    void deliver(int from, int to, JsonObject content, long ts) {
        User u = users.get(from);
        String type = str(content, "type"), usid = str(content, "usersongid");
        JsonObject msg = o("uid", from, "senderName", u.name, "headImg", u.head, "contentType", type.isEmpty() ? "TEXT" : type,
                "content", str(content, "text"), "sendDate", ts, "isFollow", follows(users.get(to), from) ? 1 : 0,
                "usersongid", "", "songname", "", "songpic", "", "songdesc", "", "songSubName", null);
        USong s = usongs.get(Api.parse(usid));
        if (type.equals("SHARE") && s != null) {
            JsonObject j = usong(s, users.get(to));
            msg.addProperty("usersongid", usid);
            msg.add("songname", j.get("name"));
            msg.add("songpic", j.get("cover"));
            msg.add("songdesc", j.get("desc"));
            msg.add("songSubName", j.get("subName"));
        }
        WebSocket c = online.get(to);
        if (c != null && c.isOpen()) c.send(o("method", "receivemessage", "results", List.of(msg)).toString());
        else chatQueue.computeIfAbsent(to, k -> new ArrayList<>()).add(msg);
    }

    static String str(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static JsonElement number(String s) {
        try {
            return new JsonPrimitive(Long.parseLong(s.trim()));
        } catch (NumberFormatException e) {
            return new JsonPrimitive(s);
        }
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        Main.log("chat: " + ex);
    }
}
