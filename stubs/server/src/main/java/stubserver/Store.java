// Stand-in backend for the app: its in-memory state, the seed catalogue it makes at start (singers,
// songs with generated audio and lyric packages, tags, subject, event, notice, country and filter
// files) and the JSON views of that state that every answer is built from.
package stubserver;

import com.google.gson.*;
import de.sciss.jump3r.lowlevel.LameEncoder;

import java.awt.*;
import java.awt.image.BufferedImage;
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.List;
import java.util.concurrent.Future;
import java.util.zip.*;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;
import javax.sound.sampled.AudioFormat;

public class Store {
    static final Gson G = new Gson();

    static class User {
        int uid, showSec, isMapOn = 1;
        String name = "", pwd = "", tel = "", email = "", gender = "MAN", birthday = "", memo = "", location = "",
                head = "", cover = "", showUrl = "", showType = "AUDIO", birthSecret = "false", token = md5(new SecureRandom().nextLong() + "");
        long created = now();
        final List<JsonObject> binds = new ArrayList<>();
    }

    static class Singer {
        int id;
        String name, gender, lang;
    }

    static class Song {
        int id, singer, downloads;
        String name, lang;
        List<String> tags;
        boolean hidden;
    }

    static class USong {
        int id, uid, songId, eventCode, cover, listens, shares, headphone;
        String type, desc, tags, location, subName, url;
        List<Integer> pics = new ArrayList<>();
        double lat, lon;
        long at = now();
    }

    static class Photo {
        int id, uid;
        String url;
        long at = now();
    }

    /** A song comment (target = user song id) or a guestbook message (target = owner uid). */
    static class Comment {
        int id, target, uid, to;
        String content, origin;
        boolean secure;
        long at = now();
    }

    static class Like {
        int id, uid, usid;
        long at = now();
    }

    /** Notification for uid; uid 0 is a notice for everyone, delivered once to each user. */
    static class News {
        int id, uid, code, from;
        JsonObject content;
        String cover = "", lang = "";
        long at = now();
        final Set<Integer> seen = new HashSet<>();
    }

    static class Tag {
        int id, event;
        String name, desc;
    }

    static class Subject {
        int id;
        String name;
        List<Integer> songs;
    }

    static class Event {
        int id;
        String name, desc, intro, tags, lang, rankType;
        long start, end;
        List<Integer> songs;
        List<String[]> notes;
    }

    static final Map<Integer, User> users = new LinkedHashMap<>();
    static final Map<Integer, Singer> singers = new LinkedHashMap<>();
    static final Map<Integer, Song> songs = new LinkedHashMap<>();
    static final Map<Integer, USong> usongs = new LinkedHashMap<>();
    static final Map<Integer, Photo> photos = new LinkedHashMap<>();
    static final List<Comment> songComments = new ArrayList<>(), guestbook = new ArrayList<>();
    static final List<Like> likes = new ArrayList<>();
    static final List<News> news = new ArrayList<>();
    static final Map<Integer, Tag> tags = new LinkedHashMap<>();
    static final Map<Integer, Subject> subjects = new LinkedHashMap<>();
    static final Map<Integer, Event> events = new LinkedHashMap<>();
    static final Map<Integer, Map<Integer, Long>> follows = new HashMap<>();   // follower -> (followed -> time)
    static final Set<String> black = new LinkedHashSet<>();                     // "blocker:blocked"
    static final Map<String, String> captchas = new HashMap<>();                // phone or email -> code
    static final List<JsonObject> feedback = new ArrayList<>();
    static final Map<Integer, List<JsonObject>> chatQueue = new HashMap<>();
    static final Map<String, String> cdn = new HashMap<>();                     // key -> file URL
    static final List<double[]> CITY_POS = new ArrayList<>();                    // lat, lon, country id, city id
    static final long STARTED = System.currentTimeMillis();
    static int release;
    static String releaseName;
    static boolean releaseForce;
    private static final Map<String, Integer> ids = new HashMap<>();

    static synchronized int nextId(String kind, int first) {
        int v = ids.getOrDefault(kind, first);
        ids.put(kind, v + 1);
        return v;
    }

    static long now() {
        return System.currentTimeMillis();
    }

    static String md5(String s) {
        try {
            StringBuilder b = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) b.append(String.format("%02x", x));
            return b.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String url(String rel) {
        return Main.base + "/files/" + rel;
    }

    static String save(String rel, byte[] bytes) throws IOException {
        Path p = Main.data.resolve("files").resolve(rel);
        Files.createDirectories(p.getParent());
        Files.write(p, bytes);
        return url(rel);
    }

    static String ext(String fileName, String def) {
        int dot = fileName == null ? -1 : fileName.lastIndexOf('.');
        return dot < 0 ? def : fileName.substring(dot).toLowerCase(Locale.ROOT);
    }

    // ---------------------------------------------------------------- JSON helpers

    static JsonObject o(Object... kv) {
        JsonObject j = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) j.add((String) kv[i], tree(kv[i + 1]));
        return j;
    }

    static JsonElement tree(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof Collection) {
            JsonArray a = new JsonArray();
            for (Object x : (Collection<?>) v) a.add(tree(x));
            return a;
        }
        return G.toJsonTree(v);
    }

    /** The relative time the client shows: minute / hour / yesterday / before. */
    static JsonObject when(JsonObject j, long t) {
        long m = Math.max(0, (now() - t) / 60000);
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        String type, date;
        if (m < 60) {
            type = "minute";
            date = String.valueOf(m);
        } else if (t >= today.getTimeInMillis()) {
            type = "hour";
            date = String.valueOf(m / 60);
        } else if (t >= today.getTimeInMillis() - 86400000L) {
            type = "yesterday";
            date = new SimpleDateFormat("HH:mm").format(new Date(t));
        } else {
            type = "before";
            date = new SimpleDateFormat("yyyy-MM-dd").format(new Date(t));
        }
        j.addProperty("dateType", type);
        j.addProperty("date", date);
        return j;
    }

    static boolean follows(User a, int b) {
        return a != null && follows.getOrDefault(a.uid, Map.of()).containsKey(b);
    }

    static List<Integer> fansOf(int uid) {
        List<Integer> l = new ArrayList<>();
        for (Map.Entry<Integer, Map<Integer, Long>> e : follows.entrySet()) if (e.getValue().containsKey(uid)) l.add(e.getKey());
        l.sort(Comparator.comparingLong(f -> -follows.get(f).get(uid)));
        return l;
    }

    static int likeCount(int usid) {
        return (int) likes.stream().filter(l -> l.usid == usid).count();
    }

    static boolean liked(User u, int usid) {
        return u != null && likes.stream().anyMatch(l -> l.usid == usid && l.uid == u.uid);
    }

    static int commentCount(int usid) {
        return (int) songComments.stream().filter(c -> c.target == usid).count();
    }

    static List<USong> songsOf(int uid) {
        List<USong> l = new ArrayList<>();
        for (USong s : usongs.values()) if (s.uid == uid) l.add(0, s);
        return l;
    }

    /** Full profile (server.md 5.1); the owner also gets email, phone and bindings. */
    static JsonObject user(User u, User viewer) {
        int listens = 0;
        for (USong s : songsOf(u.uid)) listens += s.listens;
        long msgs = guestbook.stream().filter(c -> c.target == u.uid).count();
        JsonObject j = o("uid", String.valueOf(u.uid), "name", u.name, "birthday", u.birthday, "headImg", u.head, "memo", u.memo,
                "gender", u.gender, "listenCnt", String.valueOf(listens), "commentCnt", String.valueOf(msgs), "messageCnt", String.valueOf(msgs),
                "fansCnt", fansOf(u.uid).size(), "followsCnt", follows.getOrDefault(u.uid, Map.of()).size(), "location", u.location,
                "isFollowed", follows(viewer, u.uid) ? 1 : 0, "cover", u.cover, "birthSecret", u.birthSecret, "badge", "",
                "showUrl", u.showUrl, "showSec", u.showSec, "showType", u.showType, "audioUrl", u.showUrl, "audioSec", u.showSec,
                "vedioUrl", "", "vedioSec", 0, "isMapOn", u.isMapOn, "createDate", u.created);
        if (viewer == u) {
            j.addProperty("email", u.email);
            j.addProperty("telphone", u.tel);
            j.add("userBind", tree(u.binds));
        }
        return j;
    }

    static JsonObject singer(Singer s) {
        return o("id", s.id, "uid", s.id, "name", s.name, "nameTW", s.name, "singerHeader", url("img/singer" + s.id + ".png"),
                "singerCover", url("img/singer" + s.id + "c.png"));
    }

    /** Catalogue song (server.md 5.5): url is the package zip, tags a real array. */
    static JsonObject song(Song s) {
        return o("id", s.id, "name", s.name, "nameTW", s.name, "url", url("songs/" + s.id + ".zip"), "lang", s.lang,
                "delayInst", 0, "delayOrigin", 0, "quality", 0, "tags", s.tags, "instlrcUrl", url("lyrics/" + s.id + "-inst.krc"),
                "singer", singer(singers.get(s.singer)));
    }

    static String photoUrl(int id) {
        Photo p = photos.get(id);
        return p == null ? null : p.url;
    }

    /** User song (server.md 5.3, 5.4, 5.6), readable by the org.json parsers and by Gson. */
    static JsonObject usong(USong s, User viewer) {
        User u = users.get(s.uid);
        Song g = songs.get(s.songId);
        List<String> pics = new ArrayList<>();
        for (int p : s.pics) if (photoUrl(p) != null) pics.add(photoUrl(p));
        String cover = photoUrl(s.cover);
        if (cover == null) cover = pics.isEmpty() ? url("img/singer" + g.singer + "c.png") : pics.get(0);
        JsonObject info = song(g);
        JsonObject j = o("id", s.id, "uid", s.uid, "songId", s.songId, "name", g.name, "subName", s.subName, "songSubName", s.subName,
                "type", s.type, "lang", g.lang, "url", s.url, "preview", s.url, "cover", cover, "cover_bg", cover, "picList", pics,
                "head", u.head, "userName", u.name, "gender", u.gender, "userCover", u.cover, "desc", s.desc,
                "likeCnt", likeCount(s.id), "commentCnt", commentCount(s.id), "shareCnt", s.shares, "listenCnt", s.listens,
                "isLike", liked(viewer, s.id) ? 1 : 0, "isFollowed", follows(viewer, s.uid) ? 1 : 0, "createAt", s.at,
                "eventCode", s.eventCode, "tags", s.tags, "location", s.location, "locLati", s.lat, "locLang", s.lon, "distance", 0,
                "songInfo", info, "songinfo", info);
        return when(j, s.at);
    }

    static JsonObject photo(Photo p) {
        return o("picId", p.id, "url", p.url, "url_bg", p.url, "createDate", p.at);
    }

    /** Adds a notification for uid (not for one's own actions). */
    static void tell(int uid, int code, User from, JsonObject content) {
        if (from != null && from.uid == uid) return;
        News n = new News();
        n.id = nextId("news", 3001);
        n.uid = uid;
        n.code = code;
        n.from = from == null ? 0 : from.uid;
        n.content = content;
        news.add(n);
    }

    static JsonObject news(News n) {
        User f = users.get(n.from);
        return o("id", n.id, "date", n.at, "code", n.code, "uid", n.uid, "fromId", n.from, "fromName", f == null ? "" : f.name,
                "fromHeader", f == null ? "" : f.head, "lang", n.lang, "cover", n.cover, "content", n.content);
    }

    static String sharePage(String id) {
        synchronized (Api.class) {
            USong s = usongs.get(Integer.parseInt(id.replaceAll("\\D", "0")));
            if (s == null) return "<html><body>Song not found</body></html>";
            return "<html><body><h1>" + html(songs.get(s.songId).name) + "</h1><p>" + html(users.get(s.uid).name) + "</p>"
                    + "<audio controls src=\"" + s.url + "\"></audio></body></html>";
        }
    }

    static String html(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;");
    }

    // ---------------------------------------------------------------- seed

    static void seed() throws Exception {
        String[] rel = Main.conf("stub.release", "STUB_RELEASE", "15:1.1.2").split(":");
        release = Integer.parseInt(rel[0]);
        releaseName = rel[1];
        releaseForce = rel.length > 2 && rel[2].equals("force");
        Object[][] singerSeed = {{40, "A cappella", "GROUP", "EN"}, {41, "Nora Vale", "WOMAN", "EN"}, {42, "The Quiet Pines", "GROUP", "EN"},
                {43, "Mira Anand", "WOMAN", "IN"}, {44, "Dev Raman", "MAN", "IN"}, {45, "Lucas Prado", "MAN", "PB"}, {46, "Bia Torres", "WOMAN", "PB"}};
        for (Object[] x : singerSeed) {
            Singer s = new Singer();
            s.id = (Integer) x[0];
            s.name = (String) x[1];
            s.gender = (String) x[2];
            s.lang = (String) x[3];
            singers.put(s.id, s);
            image("img/singer" + s.id + ".png", 200, 200, s.id);
            image("img/singer" + s.id + "c.png", 600, 400, s.id * 7);
        }
        Object[][] songSeed = {{865808, 40, "A cappella", "EN", ""}, {864501, 40, "A cappella MV", "EN", ""},
                {7001, 41, "Morning Bells", "EN", "love,classic"}, {7002, 41, "Silver Rain", "EN", "party,singoff"},
                {7003, 42, "Slow River", "EN", "classic"}, {7004, 42, "Two Small Birds", "EN", "love"},
                {7005, 43, "Saffron Sky", "IN", "party,singoff"}, {7006, 43, "Lantern Night", "IN", "love"},
                {7007, 44, "Paper Boats", "IN", "classic"}, {7008, 44, "Open Road Home", "IN", "party"},
                {7009, 45, "Blue Kite", "PB", "party"}, {7010, 45, "Summer Steps", "PB", "love"},
                {7011, 46, "Quiet Hills", "PB", "classic"}, {7012, 46, "Far Away Train", "PB", "party"}};
        List<Future<?>> work = new ArrayList<>();
        for (Object[] x : songSeed) {
            Song s = new Song();
            s.id = (Integer) x[0];
            s.singer = (Integer) x[1];
            s.name = (String) x[2];
            s.lang = (String) x[3];
            s.tags = ((String) x[4]).isEmpty() ? List.of() : List.of(((String) x[4]).split(","));
            s.hidden = s.singer == 40;
            songs.put(s.id, s);
            work.add(Main.POOL.submit(() -> {
                pack(s);
                return null;
            }));
        }
        for (Future<?> f : work) f.get();
        String[][] tagSeed = {{"party", "Songs to get everyone singing", "0"}, {"love", "Songs from the heart", "0"},
                {"singoff", "Entries of the Summer Sing-off", "12"}, {"classic", "Old favourites", "0"}};
        for (String[] x : tagSeed) {
            Tag t = new Tag();
            t.id = tags.size() + 1;
            t.name = x[0];
            t.desc = x[1];
            t.event = Integer.parseInt(x[2]);
            tags.put(t.id, t);
            image("img/tag" + t.id + ".png", 720, 300, 100 + t.id);
        }
        Subject sub = new Subject();
        sub.id = 3;
        sub.name = "Evening classics";
        sub.songs = List.of(7001, 7003, 7007, 7011);
        subjects.put(sub.id, sub);
        image("img/subject3.png", 720, 300, 300);
        Event e = new Event();
        e.id = 12;
        e.name = "Summer Sing-off";
        e.desc = "Sing one of the event songs.\tThe most liked entries win.";
        e.intro = "Record a song from the list and publish it with #singoff.";
        e.tags = "#singoff";
        e.lang = "EN";
        e.rankType = "LIKES";
        e.start = STARTED - 86400000L;
        e.end = STARTED + 30 * 86400000L;
        e.songs = List.of(7002, 7005);
        e.notes = List.of(new String[]{"How to join", "Pick a song from the list, sing it and publish it."},
                new String[]{"Ranking", "Entries are ranked by likes."});
        events.put(e.id, e);
        image("img/event12.png", 720, 400, 1200);
        image("img/event12b.png", 720, 300, 1201);
        News n = new News();
        n.id = nextId("news", 3001);
        n.code = 101;
        n.cover = image("img/notice.png", 720, 300, 4242);
        n.content = o("target", "subject", "targetId", sub.id, "comment", "", "content_EN", "Welcome! Try the songs of Evening classics.",
                "content_IN", "Welcome! Try the songs of Evening classics.", "content_PB", "Bem-vindo! Experimente as canções de Evening classics.");
        news.add(n);
        cdnFiles();
        seedUsers();
    }

    /**
     * The server's own first users, so that a fresh server has people to suggest and recordings in the hall: each
     * has a plain profile and one recording, the sung track of a catalogue song, liked by the next of them.
     */
    static void seedUsers() throws Exception {
        Object[][] userSeed = {{"Asha Rao", "WOMAN", 7005, "1,101"}, {"Ben Carter", "MAN", 7001, "4,401"}, {"Clara Mendes", "WOMAN", 7009, "2,201"},
                {"Dinesh Iyer", "MAN", 7007, "1,102"}, {"Elena Souza", "WOMAN", 7011, "2,202"}};
        List<USong> made = new ArrayList<>();
        for (Object[] x : userSeed) {
            User u = new User();
            u.uid = nextId("user", 1001);
            u.name = (String) x[0];
            u.gender = (String) x[1];
            u.location = (String) x[3];
            u.head = image("users/" + u.uid + "/head.png", 200, 200, u.uid);
            users.put(u.uid, u);
            USong s = new USong();
            s.id = nextId("usong", 501);
            s.uid = u.uid;
            s.songId = (Integer) x[2];
            s.type = "AUDIO";
            s.desc = s.tags = s.location = "";
            try (ZipFile zip = new ZipFile(Main.data.resolve("files/songs/" + s.songId + ".zip").toFile())) {
                s.url = save("us/" + s.id + ".mp3", zip.getInputStream(zip.getEntry(s.songId + "-origin.mp3")).readAllBytes());
            }
            usongs.put(s.id, s);
            made.add(s);
        }
        for (int i = 0; i < made.size(); i++) {
            Like l = new Like();
            l.id = nextId("like", 1);
            l.uid = made.get(i).uid;
            l.usid = made.get((i + 1) % made.size()).id;
            likes.add(l);
        }
    }

    static void cdnFiles() throws IOException {
        Object[][] countries = {{1, "India", new Object[][]{{101, "Mumbai", 19.07, 72.87}, {102, "Delhi", 28.61, 77.21}, {103, "Pune", 18.52, 73.85}}},
                {2, "Brazil", new Object[][]{{201, "Sao Paulo", -23.55, -46.63}, {202, "Rio de Janeiro", -22.91, -43.17}}},
                {3, "Indonesia", new Object[][]{{301, "Jakarta", -6.2, 106.85}, {302, "Surabaya", -7.25, 112.75}}},
                {4, "United States", new Object[][]{{401, "New York", 40.71, -74.0}, {402, "Los Angeles", 34.05, -118.24}}},
                {5, "Singapore", new Object[][]{}}};
        List<JsonObject> list = new ArrayList<>();
        for (Object[] c : countries) {
            List<JsonObject> cities = new ArrayList<>();
            for (Object[] x : (Object[][]) c[2]) {
                cities.add(o("id", x[0], "cityName", x[1]));
                CITY_POS.add(new double[]{(Double) x[2], (Double) x[3], (Integer) c[0], (Integer) x[0]});
            }
            list.add(o("cytId", c[0], "name", c[1], "hasCity", cities.isEmpty() ? 0 : 1, "city", cities));
        }
        cdn.put("COUNTRY_EN", save("json/COUNTRY_EN.json", tree(list).toString().getBytes(StandardCharsets.UTF_8)));
        List<JsonObject> words = new ArrayList<>();
        for (String w : new String[]{"badword", "spamlink", "curseword"}) words.add(o("id", words.size() + 1, "name", w));
        cdn.put("SENSITIVE_WORD", save("json/filter.json", tree(words).toString().getBytes(StandardCharsets.UTF_8)));
        for (String lang : new String[]{"EN", "IN", "PB"}) {
            List<JsonObject> l = new ArrayList<>();
            for (Singer s : singers.values()) {
                if (!s.lang.equals(lang) || s.id == 40) continue;
                char c = Character.toUpperCase(s.name.charAt(0));
                String dict = c >= 'A' && c <= 'Z' ? String.valueOf(c) : "#";
                l.add(o("id", s.id, "dict", dict, "dictTW", dict, "name", s.name, "nameTW", s.name,
                        "singerHeader", url("img/singer" + s.id + ".png"), "gender", s.gender));
            }
            cdn.put("SINGER_" + lang, save("json/SINGER_" + lang + ".json", tree(l).toString().getBytes(StandardCharsets.UTF_8)));
        }
    }

    /**
     * The offered update, made once when first asked for: the app's own manifest, resources and assets packaged by
     * build/aapt.sh with the release's version, signed (JAR signing, the JDK's jarsigner) with the stand-in's own key.
     */
    static synchronized void updateApk(Path apk) throws Exception {
        if (Files.exists(apk)) return;
        Path ks = Main.data.resolve("update.p12"), unsigned = Main.data.resolve("update-unsigned.apk");
        if (!Files.exists(ks))
            Main.keytool("-genkeypair", "-alias", "update", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650", "-dname", "CN=Stand-in update",
                    "-keystore", ks.toString(), "-storetype", "PKCS12", "-storepass", "changeit", "-keypass", "changeit");
        Main.run(List.of("bash", "build/aapt.sh", String.valueOf(release), releaseName, unsigned.toString()));
        Files.createDirectories(apk.getParent());
        Main.run(List.of(Paths.get(System.getProperty("java.home"), "bin", "jarsigner").toString(), "-keystore", ks.toString(),
                "-storepass", "changeit", "-signedjar", apk.toString(), unsigned.toString(), "update"));
        Main.log("update " + releaseName + " (" + release + ") made: " + apk);
    }

    /** A simple picture (made once): a colour gradient with a few circles; no text. */
    static String image(String rel, int w, int h, int seed) throws IOException {
        Path p = Main.data.resolve("files").resolve(rel);
        if (!Files.exists(p)) {
            Random r = new Random(seed);
            BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            Color a = Color.getHSBColor(r.nextFloat(), 0.6f, 0.9f), b = Color.getHSBColor(r.nextFloat(), 0.7f, 0.5f);
            g.setPaint(new GradientPaint(0, 0, a, w, h, b));
            g.fillRect(0, 0, w, h);
            for (int i = 0; i < 5; i++) {
                g.setColor(new Color(255, 255, 255, 40 + r.nextInt(80)));
                int d = (int) (Math.min(w, h) * (0.2 + r.nextDouble() * 0.5));
                g.fillOval(r.nextInt(w) - d / 2, r.nextInt(h) - d / 2, d, d);
            }
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            save(rel, out.toByteArray());
        }
        return url(rel);
    }

    // ---------------------------------------------------------------- song packages

    /** A song: a 2 s lead-in, 15 lines of 4 words (one word a second), a 2 s ending: 64 s, over the minute a take needs to be published. */
    static final int RATE = 22050, BEAT = 500, INTRO = 2000, LINES = 15, WORDS = 4, TOTAL = INTRO + LINES * WORDS * 2 * BEAT + 2000;
    static final String[] VOCAB = {"sing", "with", "me", "under", "the", "evening", "light", "dance", "again", "hold", "on", "my",
            "heart", "we", "are", "home", "tonight", "slow", "river", "sky", "open", "road", "little", "bird", "rain", "falls", "soft", "and", "bright"};

    /** The lyric text (KRC of server.md 9): LINES lines of WORDS words, one word a second after a 2 s lead-in. */
    static String lyric(Song s) {
        Random r = new Random(s.id);
        StringBuilder b = new StringBuilder("[total:" + TOTAL + "]\n[start:" + INTRO + "]\n");
        List<String> title = new ArrayList<>(List.of(s.name.toLowerCase(Locale.ROOT).split(" ")));
        boolean duet = singers.get(s.singer).gender.equals("GROUP");
        for (int l = 0; l < LINES; l++) {
            int start = INTRO + l * WORDS * 2 * BEAT;
            b.append('[').append(start).append(',').append(start + WORDS * 2 * BEAT - 100).append(']');
            if (duet) b.append(l == LINES - 1 ? "{1,2}" : l % 2 == 0 ? "{1}" : "{2}");
            for (int w = 0; w < WORDS; w++) {
                String word = l == 0 && !title.isEmpty() ? title.remove(0) : VOCAB[r.nextInt(VOCAB.length)];
                if (w == 0) word = Character.toUpperCase(word.charAt(0)) + word.substring(1);
                b.append('<').append(w * 2 * BEAT).append(',').append(2 * BEAT - 100).append(",0>").append(word).append(w < WORDS - 1 ? " " : "");
            }
            b.append('\n');
        }
        return b.toString();
    }

    /** Lyrics are stored as Base64 of AES/ECB/PKCS5 under MD5("LYRIC_DECRYPT_KEY") (/work/notes/server-lyrics.md). */
    static byte[] encryptLyric(String text) throws Exception {
        Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
        c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(MessageDigest.getInstance("MD5").digest("LYRIC_DECRYPT_KEY".getBytes(StandardCharsets.UTF_8)), "AES"));
        return Base64.getEncoder().encode(c.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }

    /** songs/<id>.zip with <id>-inst.mp3, <id>-origin.mp3, <id>-originLrc.krc, <id>-instLrc.krc (made once). */
    static void pack(Song s) throws Exception {
        byte[] lrc = encryptLyric(lyric(s));
        save("lyrics/" + s.id + "-inst.krc", lrc);
        Path zip = Main.data.resolve("files/songs/" + s.id + ".zip");
        if (Files.exists(zip)) return;
        Random r = new Random(s.id);
        int root = r.nextInt(7), n = TOTAL * RATE / 1000;
        int[] prog = {0, 7, 9, 5}, scale = {0, 2, 4, 7, 9, 12};
        double[] inst = new double[n], voice = new double[n];
        for (int i = 0; i < n; i++) {
            double t = (double) i / RATE, ms = t * 1000;
            int beat = (int) (ms / BEAT), chord = prog[(beat / 4) % 4];
            double f = 110 * Math.pow(2, (root + chord) / 12.0), tb = (ms % BEAT) / 1000.0;
            double v = 0.35 * Math.sin(2 * Math.PI * f * t) * Math.exp(-3 * tb);
            for (int k : new int[]{12, 16, 19}) v += 0.08 * Math.sin(2 * Math.PI * f * Math.pow(2, k / 12.0) * t);
            inst[i] = v;
            if (ms >= INTRO && ms < INTRO + LINES * WORDS * 2 * BEAT) {
                double wt = (ms - INTRO) % (2 * BEAT);
                int word = (int) ((ms - INTRO) / (2 * BEAT));
                double fv = 220 * Math.pow(2, (root + chord % 12 + scale[new Random(s.id * 31L + word).nextInt(scale.length)]) / 12.0)
                        * (1 + 0.004 * Math.sin(2 * Math.PI * 5 * t));
                double env = wt < 900 ? Math.min(1, wt / 40) * Math.min(1, (900 - wt) / 80) : 0;
                double ph = (fv * t) % 1;
                voice[i] = 0.3 * env * (4 * Math.abs(ph - 0.5) - 1);
            }
        }
        String x = String.valueOf(s.id);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream z = new ZipOutputStream(out)) {
            z.putNextEntry(new ZipEntry(x + "-inst.mp3"));
            z.write(mp3(inst, null));
            z.putNextEntry(new ZipEntry(x + "-origin.mp3"));
            z.write(mp3(inst, voice));
            z.putNextEntry(new ZipEntry(x + "-originLrc.krc"));
            z.write(lrc);
            z.putNextEntry(new ZipEntry(x + "-instLrc.krc"));
            z.write(lrc);
        }
        save("songs/" + s.id + ".zip", out.toByteArray());
    }

    static byte[] mp3(double[] a, double[] b) {
        byte[] pcm = new byte[a.length * 2];
        for (int i = 0; i < a.length; i++) {
            int v = (int) (Math.max(-1, Math.min(1, a[i] + (b == null ? 0 : b[i]))) * 26000);
            pcm[2 * i] = (byte) v;
            pcm[2 * i + 1] = (byte) (v >> 8);
        }
        LameEncoder e = new LameEncoder(new AudioFormat(RATE, 16, 1, true, false), 64, LameEncoder.CHANNEL_MODE_MONO, LameEncoder.QUALITY_LOW, false);
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        byte[] buf = new byte[e.getMP3BufferSize()];
        for (int p = 0; p < pcm.length; p += e.getPCMBufferSize()) o.write(buf, 0, e.encodeBuffer(pcm, p, Math.min(e.getPCMBufferSize(), pcm.length - p), buf));
        o.write(buf, 0, e.encodeFinish(buf));
        e.close();
        return o.toByteArray();
    }
}
