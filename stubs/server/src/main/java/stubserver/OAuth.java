// Stand-in for the two sign-in services that the app reaches through twitter4j and web pages (they can't be had
// here): Twitter's OAuth 1.0a steps on api.twitter.com (request token, authenticate page, access token) and
// Instagram's authorize page on instagram.com. Plain: no OAuth signature checking. It issues and remembers its
// tokens; an account is the name typed into its sign-in page, and the same name again is the same account.
package stubserver;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class OAuth {
    static final List<String> HOSTS = List.of("api.twitter.com", "instagram.com");

    static class Account {
        String name, id, token, secret;
    }

    static final Map<String, Account> accounts = new HashMap<>();  // "service:name" -> account
    static final Map<String, Account> byToken = new HashMap<>();   // access token -> account
    static final Map<String, String[]> requests = new HashMap<>(); // request token -> {callback, verifier, account name}
    static final SecureRandom RANDOM = new SecureRandom();
    static int nextId = 7001;

    /** The account that an access token handed to the app stands for ("token" or Twitter's "token,secret"), or null. */
    static synchronized String nameOf(String accessToken) {
        Account a = byToken.get(accessToken.split(",")[0]);
        return a == null ? null : a.name;
    }

    /** Answers a request to one of the two services; false when the host is neither. */
    static synchronized boolean handle(Main.Req r, OutputStream out) throws IOException {
        String host = r.h.getOrDefault("host", "").replaceAll(":\\d+$", "");
        if (!HOSTS.contains(host)) return false;
        Map<String, String> auth = new HashMap<>(r.p);
        Matcher m = Pattern.compile("(\\w+)=\"([^\"]*)\"").matcher(r.h.getOrDefault("authorization", ""));
        while (m.find()) auth.put(m.group(1), java.net.URLDecoder.decode(m.group(2), StandardCharsets.UTF_8));
        String path = r.path.replaceAll("/$", "");
        if (host.equals("instagram.com") && path.equals("/oauth/authorize")) {
            String back = r.s("redirect_uri");
            if (back.isEmpty()) reply(out, 400, "redirect_uri missing", null);
            else if (r.p.containsKey("deny")) reply(out, 302, "", back + "?error=access_denied&error_reason=user_denied");
            else if (r.s("account").isEmpty()) reply(out, 200, page("Instagram", r), null);
            else reply(out, 302, "", back + "#access_token=" + account("INSTAGRAM", r.s("account")).token);
        } else if (path.equals("/oauth/request_token")) {
            String token = random(), callback = auth.getOrDefault("oauth_callback", "oob");
            requests.put(token, new String[]{callback, null, null});
            reply(out, 200, "oauth_token=" + token + "&oauth_token_secret=" + random() + "&oauth_callback_confirmed=true", null);
        } else if (path.equals("/oauth/authenticate") || path.equals("/oauth/authorize")) {
            String token = r.s("oauth_token");
            String[] request = requests.get(token);
            if (request == null) reply(out, 401, "unknown request token", null);
            else if (r.p.containsKey("deny")) reply(out, 302, "", request[0] + (request[0].contains("?") ? "&" : "?") + "denied=" + token);
            else if (r.s("account").isEmpty()) reply(out, 200, page("Twitter", r), null);
            else {
                request[1] = random();
                request[2] = r.s("account");
                reply(out, 302, "", request[0] + (request[0].contains("?") ? "&" : "?") + "oauth_token=" + token + "&oauth_verifier=" + request[1]);
            }
        } else if (path.equals("/oauth/access_token")) {
            String[] request = requests.get(auth.getOrDefault("oauth_token", ""));
            if (request == null || request[1] == null || !request[1].equals(auth.get("oauth_verifier"))) {
                reply(out, 401, "invalid request token or verifier", null);
            } else {
                requests.remove(auth.get("oauth_token"));
                Account a = account("TWITTER", request[2]);
                reply(out, 200, "oauth_token=" + a.token + "&oauth_token_secret=" + a.secret + "&user_id=" + a.id
                        + "&screen_name=" + URLEncoder.encode(a.name, StandardCharsets.UTF_8), null);
            }
        } else {
            reply(out, 404, "not found", null);
        }
        return true;
    }

    static Account account(String service, String name) {
        return accounts.computeIfAbsent(service + ":" + name, k -> {
            Account a = new Account();
            a.name = name;
            a.id = String.valueOf(nextId++);
            a.token = service.equals("INSTAGRAM") ? a.id + "." + random() : a.id + "-" + random();
            a.secret = random();
            byToken.put(a.token, a);
            Main.log(service + " sign-in account " + a.id + " " + name);
            return a;
        });
    }

    static String random() {
        return Long.toHexString(RANDOM.nextLong()) + Long.toHexString(RANDOM.nextLong());
    }

    /** The sign-in page: a form back to the same page with its parameters, a name and "Sign in" or "Cancel". */
    static String page(String service, Main.Req r) {
        StringBuilder b = new StringBuilder("<!DOCTYPE html><html><body><h3>Sign in to " + service + " (stand-in)</h3>"
                + "<form method=\"get\" action=\"" + r.path + "\">");
        for (Map.Entry<String, String> e : r.p.entrySet())
            b.append("<input type=\"hidden\" name=\"").append(escape(e.getKey())).append("\" value=\"").append(escape(e.getValue())).append("\">");
        return b.append("<input name=\"account\" placeholder=\"Account name\"> <button type=\"submit\">Sign in</button> ")
                .append("<button type=\"submit\" name=\"deny\" value=\"1\">Cancel</button></form></body></html>").toString();
    }

    static String escape(String s) {
        return s.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;");
    }

    static void reply(OutputStream out, int status, String body, String location) throws IOException {
        byte[] b = body.getBytes(StandardCharsets.UTF_8);
        String type = body.startsWith("<!DOCTYPE") ? "text/html; charset=utf-8" : "text/plain; charset=utf-8";
        out.write(("HTTP/1.1 " + status + (status == 200 ? " OK" : status == 302 ? " Found" : " Error") + "\r\n"
                + (location == null ? "" : "Location: " + location + "\r\n") + "Content-Type: " + type + "\r\nContent-Length: "
                + b.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        out.write(b);
    }
}
