// Stand-in backend for the app (the real backend can't be had): starts the HTTP (80), HTTPS (443)
// and chat WebSocket (8888) servers, makes the self-signed certificate and the client truststore,
// parses requests (bare-LF headers, form and multipart bodies, the app's cookie) and serves files.
package stubserver;

import com.google.gson.JsonObject;

import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.KeyStore;
import java.util.*;
import java.util.concurrent.*;
import java.util.regex.*;
import javax.net.ssl.*;

public class Main {
    static final String[] HOSTS = {"api.karaoke-app.example", "api.karaoke.example", "api.songapp.example",
            "api.singapp.example", "api.karaoke-service.example", "api.app.example", "api.example", "api.photos.example",
            "api.singing-app.example", "api.songs.example", "www.sing-share.example", "chat.app.example",
            "questionnaire.example", "social-one.example", "social-two.example", "api.twitter.com", "instagram.com"};
    static Path data, project;
    static int httpPort, httpsPort, wsPort;
    static String base;  // prefix of every file URL handed to the client
    static final ExecutorService POOL = Executors.newCachedThreadPool();
    static final Pattern COOKIE_U = Pattern.compile("U=(\\d+)"), COOKIE_T = Pattern.compile("T=(\\w{32})");

    static String conf(String key, String env, String def) {
        String v = System.getProperty(key, System.getenv(env));
        return v == null || v.isEmpty() ? def : v;
    }

    public static void main(String[] args) throws Exception {
        data = Paths.get(conf("stub.data", "STUB_DATA", "data")).toAbsolutePath();
        project = Paths.get(conf("stub.project", "STUB_PROJECT", "../..")).toAbsolutePath();
        httpPort = Integer.parseInt(conf("stub.http", "STUB_HTTP_PORT", "80"));
        httpsPort = Integer.parseInt(conf("stub.https", "STUB_HTTPS_PORT", "443"));
        wsPort = Integer.parseInt(conf("stub.ws", "STUB_WS_PORT", "8888"));
        base = "http://" + HOSTS[0] + (httpPort == 80 ? "" : ":" + httpPort);
        Files.createDirectories(data.resolve("files"));
        Store.seed();
        SSLContext ssl = tls();
        serve(new ServerSocket(httpPort));
        serve(ssl.getServerSocketFactory().createServerSocket(httpsPort));
        Chat chat = new Chat(wsPort);
        chat.setReuseAddr(true);
        chat.start();
        log("stand-in server up: http " + httpPort + ", https " + httpsPort + ", ws " + wsPort + ", data " + data);
        log("truststore " + data.resolve("truststore.jks") + " (password changeit)");
    }

    static void log(String s) {
        System.out.println(new java.text.SimpleDateFormat("HH:mm:ss").format(new Date()) + " " + s);
        System.out.flush();
    }

    /** Self-signed certificate for every host, made once with keytool; its truststore is for the client JVM. */
    static SSLContext tls() throws Exception {
        Path ks = data.resolve("server.p12"), ts = data.resolve("truststore.jks"), cer = data.resolve("server.cer");
        if (!Files.exists(ks) || !Files.exists(ts)) {
            Files.deleteIfExists(ks);
            Files.deleteIfExists(ts);
            StringBuilder san = new StringBuilder("san=dns:localhost,ip:127.0.0.1");
            for (String h : HOSTS) san.append(",dns:").append(h);
            keytool("-genkeypair", "-alias", "stub", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                    "-dname", "CN=" + HOSTS[0], "-ext", san.toString(), "-keystore", ks.toString(),
                    "-storetype", "PKCS12", "-storepass", "changeit", "-keypass", "changeit");
            keytool("-exportcert", "-alias", "stub", "-keystore", ks.toString(), "-storepass", "changeit", "-file", cer.toString());
            keytool("-importcert", "-noprompt", "-alias", "stub", "-file", cer.toString(), "-keystore", ts.toString(),
                    "-storetype", "JKS", "-storepass", "changeit");
        }
        KeyStore k = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(ks)) {
            k.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(k, "changeit".toCharArray());
        SSLContext c = SSLContext.getInstance("TLS");
        c.init(kmf.getKeyManagers(), null, null);
        return c;
    }

    static void keytool(String... args) throws Exception {
        List<String> cmd = new ArrayList<>(List.of(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString()));
        cmd.addAll(List.of(args));
        run(cmd);
    }

    /** Runs a command in the project folder; fails with its output unless it exits 0. */
    static void run(List<String> cmd) throws Exception {
        Process p = new ProcessBuilder(cmd).directory(project.toFile()).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes());
        if (p.waitFor() != 0) throw new IOException(cmd.get(0) + " failed: " + out);
    }

    static void serve(ServerSocket ss) {
        Thread t = new Thread(() -> {
            while (true) {
                try {
                    Socket s = ss.accept();
                    POOL.execute(() -> handle(s));
                } catch (IOException e) {
                    log("accept: " + e);
                }
            }
        });
        t.start();
    }

    /** One request per connection; the answer always closes it. */
    static class Req {
        String method, path, query = "";
        final Map<String, String> h = new HashMap<>(), p = new LinkedHashMap<>(), fileNames = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();
        boolean multipart;
        Store.User me, login;

        String s(String k) {
            String v = p.get(k);
            return v == null ? "" : v.trim();
        }

        int i(String k, int d) {
            try {
                return Integer.parseInt(s(k));
            } catch (NumberFormatException e) {
                return d;
            }
        }

        double d(String k, double d) {
            try {
                return Double.parseDouble(s(k));
            } catch (NumberFormatException e) {
                return d;
            }
        }
    }

    static void handle(Socket s) {
        try (s) {
            s.setSoTimeout(30000);
            InputStream in = new BufferedInputStream(s.getInputStream());
            OutputStream out = new BufferedOutputStream(s.getOutputStream());
            Req r = new Req();
            String line = readLine(in);
            while (line != null && line.isEmpty()) line = readLine(in);
            if (line == null) return;
            String[] rl = line.split(" ");
            r.method = rl[0];
            String target = rl.length > 1 ? rl[1] : "/";
            int q = target.indexOf('?');
            r.path = q < 0 ? target : target.substring(0, q);
            if (q >= 0) r.query = target.substring(q + 1);
            if (r.path.startsWith("http")) r.path = URI.create(r.path).getPath();
            while ((line = readLine(in)) != null && !line.isEmpty()) {
                int c = line.indexOf(':');
                if (c > 0) r.h.put(line.substring(0, c).trim().toLowerCase(Locale.ROOT), line.substring(c + 1).trim());
            }
            int len = Integer.parseInt(r.h.getOrDefault("content-length", "0"));
            byte[] body = in.readNBytes(len);
            form(r.query, r.p);
            String ct = r.h.getOrDefault("content-type", "");
            if (ct.contains("multipart/form-data")) multipart(r, body, ct.substring(ct.indexOf("boundary=") + 9).trim());
            else if (!r.method.equals("GET")) form(new String(body, StandardCharsets.UTF_8), r.p);
            if (OAuth.handle(r, out)) out.flush();
            else if (!r.method.equals("POST") && r.path.startsWith("/files/")) file(r, out);
            else if (r.method.equals("GET") && r.path.startsWith("/music/")) {
                send(out, 200, "text/html; charset=utf-8", Store.sharePage(r.path.substring(7)).getBytes(StandardCharsets.UTF_8), null);
            } else {
                JsonObject res = Api.call(r);
                if (res == null) send(out, 404, "text/plain", "not found".getBytes(), null);
                else send(out, 200, "application/json;charset=utf-8", res.toString().getBytes(StandardCharsets.UTF_8), r.login);
            }
            out.flush();
        } catch (Exception e) {
            log("request failed: " + e);
        }
    }

    static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1 && c != '\n') b.write(c);
        if (c == -1 && b.size() == 0) return null;
        String l = b.toString(StandardCharsets.UTF_8);
        return l.endsWith("\r") ? l.substring(0, l.length() - 1) : l;
    }

    static void form(String s, Map<String, String> into) {
        for (String kv : s.split("&")) {
            if (kv.isEmpty()) continue;
            int e = kv.indexOf('=');
            String k = URLDecoder.decode(e < 0 ? kv : kv.substring(0, e), StandardCharsets.UTF_8);
            into.put(k, e < 0 ? "" : URLDecoder.decode(kv.substring(e + 1), StandardCharsets.UTF_8));
        }
    }

    /** Splits on the boundary; works whether or not a preamble or the trailing CRLF of a part is there. */
    static void multipart(Req r, byte[] body, String boundary) {
        r.multipart = true;
        String all = new String(body, StandardCharsets.ISO_8859_1), d = "--" + boundary;
        int at = all.indexOf(d);
        while (at >= 0) {
            int start = at + d.length();
            if (all.startsWith("--", start)) break;
            int next = all.indexOf("\r\n" + d, start);
            if (next < 0) next = all.indexOf(d, start);
            if (next < 0) break;
            String part = all.substring(start, next);
            int hEnd = part.indexOf("\r\n\r\n");
            if (hEnd >= 0) {
                String head = part.substring(0, hEnd);
                byte[] content = part.substring(hEnd + 4).getBytes(StandardCharsets.ISO_8859_1);
                Matcher n = Pattern.compile("name=\"([^\"]*)\"").matcher(head), f = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
                if (n.find()) {
                    if (f.find()) {
                        r.files.put(n.group(1), content);
                        r.fileNames.put(n.group(1), f.group(1));
                    } else {
                        r.p.put(n.group(1), new String(content, StandardCharsets.UTF_8));
                    }
                }
            }
            at = all.indexOf(d, next);
        }
    }

    /** Every answer carries Set-Cookie: the app's cookie reader needs the header to be there. */
    static void send(OutputStream out, int status, String type, byte[] body, Store.User login) throws IOException {
        StringBuilder h = new StringBuilder("HTTP/1.1 " + status + (status == 200 ? " OK" : status == 206 ? " Partial Content" : " Error") + "\r\n");
        h.append("Content-Type: ").append(type).append("\r\nContent-Length: ").append(body.length).append("\r\n");
        if (login != null) h.append("Set-Cookie: U=").append(login.uid).append("; Path=/\r\nSet-Cookie: T=").append(login.token).append("; Path=/\r\n");
        else h.append("Set-Cookie: S=0; Path=/\r\n");
        h.append("Connection: close\r\n\r\n");
        out.write(h.toString().getBytes(StandardCharsets.UTF_8));
        out.write(body);
    }

    /** Files under data/files, with byte ranges for players and downloaders. */
    static void file(Req r, OutputStream out) throws Exception {
        Path f = data.resolve("files").resolve(URLDecoder.decode(r.path.substring(7), StandardCharsets.UTF_8)).normalize();
        if (f.equals(data.resolve("files/apk/app-" + Store.release + ".apk"))) Store.updateApk(f);
        if (!f.startsWith(data.resolve("files")) || !Files.isRegularFile(f)) {
            send(out, 404, "text/plain", "not found".getBytes(), null);
            return;
        }
        long size = Files.size(f), from = 0, to = size - 1;
        Matcher m = Pattern.compile("bytes=(\\d*)-(\\d*)").matcher(r.h.getOrDefault("range", ""));
        boolean partial = m.find() && size > 0;
        if (partial) {
            if (m.group(1).isEmpty()) from = Math.max(0, size - Long.parseLong(m.group(2)));
            else {
                from = Long.parseLong(m.group(1));
                if (!m.group(2).isEmpty()) to = Math.min(to, Long.parseLong(m.group(2)));
            }
        }
        String name = f.getFileName().toString(), type = name.endsWith(".png") ? "image/png" : name.endsWith(".jpg") ? "image/jpeg"
                : name.endsWith(".mp3") ? "audio/mpeg" : name.endsWith(".m4a") || name.endsWith(".aac") ? "audio/mp4"
                : name.endsWith(".mp4") ? "video/mp4" : name.endsWith(".json") ? "application/json" : "application/octet-stream";
        String h = "HTTP/1.1 " + (partial ? "206 Partial Content" : "200 OK") + "\r\nContent-Type: " + type + "\r\nAccept-Ranges: bytes\r\n"
                + "Content-Length: " + Math.max(0, to - from + 1) + "\r\n"
                + (partial ? "Content-Range: bytes " + from + "-" + to + "/" + size + "\r\n" : "")
                + "Set-Cookie: S=0; Path=/\r\nConnection: close\r\n\r\n";
        out.write(h.getBytes(StandardCharsets.UTF_8));
        if (r.method.equals("HEAD")) return;
        try (InputStream in = Files.newInputStream(f)) {
            in.skipNBytes(from);
            byte[] buf = new byte[65536];
            long left = to - from + 1;
            int n;
            while (left > 0 && (n = in.read(buf, 0, (int) Math.min(buf.length, left))) > 0) {
                out.write(buf, 0, n);
                left -= n;
            }
        }
    }

    /** The uid of a valid cookie ("U=<digits>,T=<32 chars>" anywhere in the text), or null. */
    static Store.User who(String cookie) {
        if (cookie == null) return null;
        Matcher u = COOKIE_U.matcher(cookie), t = COOKIE_T.matcher(cookie);
        if (!u.find() || !t.find()) return null;
        Store.User x = Store.users.get(Integer.parseInt(u.group(1)));
        return x != null && x.token.equals(t.group(1)) ? x : null;
    }
}
