// Stand-in backend for the app: the API paths (server.md section 6 and the login and registration
// paths of section 12). Every answer is computed from Store's state and the request.
package stubserver;

import com.google.gson.JsonObject;
import stubserver.Main.Req;
import stubserver.Store.*;

import java.util.*;
import java.util.function.Function;
import java.util.stream.Collectors;

import static stubserver.Store.*;

public class Api {
    static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    interface H {
        JsonObject run(Req r) throws Exception;
    }

    static final Map<String, H> ROUTES = new HashMap<>();

    static void on(String path, H h) {
        ROUTES.put(path, h);
    }

    /** Runs a path; errors of socket uploads (multipart) carry the code as a quoted string. */
    static JsonObject call(Req r) {
        H h = ROUTES.get(r.path.length() > 1 && r.path.endsWith("/") ? r.path.substring(0, r.path.length() - 1) : r.path);
        if (h == null) return null;
        synchronized (Api.class) {
            r.me = Main.who(r.h.get("cookie"));
            JsonObject res;
            try {
                res = h.run(r);
            } catch (Fail f) {
                res = o("code", r.multipart ? (Object) String.valueOf(f.code) : f.code, "msg", f.getMessage());
            } catch (Exception e) {
                Main.log(r.path + " failed: " + e);
                res = o("code", r.multipart ? (Object) "-110" : -110, "msg", String.valueOf(e));
            }
            if (!res.has("code")) res.addProperty("code", 0);
            if (!res.has("msg")) res.addProperty("msg", "");
            Main.log(r.path + " " + (r.me == null ? "-" : r.me.uid) + " -> " + res.get("code"));
            return res;
        }
    }

    static JsonObject ok() {
        return new JsonObject();
    }

    static User need(Req r) {
        if (r.me == null) throw new Fail(401, "please log in");
        return r.me;
    }

    /** The user named by the uid-like parameter, or the caller when it is absent. */
    static User target(Req r, String key) {
        if (r.s(key).isEmpty() || r.s(key).equals("0")) return need(r);
        User u = users.get(r.i(key, -1));
        if (u == null) throw new Fail(-102, "no such user");
        return u;
    }

    static USong usong(Req r, String key) {
        USong s = usongs.get(r.i(key, -1));
        if (s == null) throw new Fail(-101, "this song was removed");
        return s;
    }

    static <T> List<T> page(List<T> l, Req r, String sizeKey) {
        int size = Math.max(1, r.i(sizeKey, 10)), from = Math.min(l.size(), (Math.max(1, r.i("page", 1)) - 1) * size);
        return l.subList(from, Math.min(l.size(), from + size));
    }

    static <T> JsonObject list(List<T> l, Req r, String sizeKey, Function<T, JsonObject> f) {
        return o("total", l.size(), "results", page(l, r, sizeKey).stream().map(f).collect(Collectors.toList()));
    }

    static JsonObject feed(List<USong> l, Req r, String sizeKey, String listType) {
        JsonObject j = list(l, r, sizeKey, s -> Store.usong(s, r.me));
        j.add("other", o("listType", listType));
        return j;
    }

    static User byName(String n) {
        return users.values().stream().filter(u -> u.name.equalsIgnoreCase(n.trim())).findFirst().orElse(null);
    }

    static User byTel(String t) {
        return t.isEmpty() ? null : users.values().stream().filter(u -> u.tel.equals(t)).findFirst().orElse(null);
    }

    static User byEmail(String e) {
        return e.isEmpty() ? null : users.values().stream().filter(u -> u.email.equalsIgnoreCase(e)).findFirst().orElse(null);
    }

    static JsonObject captcha(String to, String kind) {
        if (to.isEmpty()) throw new Fail(-5, kind + " missing");
        String code = String.format("%06d", new Random().nextInt(1000000));
        captchas.put(to, code);
        Main.log("CAPTCHA " + kind + "=" + to + " code=" + code);
        return ok();
    }

    static void check(String to, String code, boolean use, int fail) {
        if (to.isEmpty() || !code.equals(captchas.get(to))) throw new Fail(fail, "wrong verification code");
        if (use) captchas.remove(to);
    }

    /** Logged in: the own profile plus the token, and the two Set-Cookie headers (Main.send). */
    static JsonObject login(Req r, User u) {
        r.login = u;
        JsonObject j = user(u, u);
        j.addProperty("token", u.token);
        return j;
    }

    static User newUser(String name) {
        User u = new User();
        u.uid = nextId("user", 1001);
        u.name = name;
        users.put(u.uid, u);
        return u;
    }

    static void bind(User u, String type, String thirdId) {
        u.binds.removeIf(b -> b.get("type").getAsString().equalsIgnoreCase(type));
        String t = String.valueOf(now());
        u.binds.add(o("createAt", t, "updateAt", t, "uid", String.valueOf(u.uid), "thirdId", thirdId, "thirdPartId", "0", "type", type,
                "nickName", u.name, "headUrl", u.head, "headUrl_square", u.head, "thirdToken", thirdId, "_created", t, "_modified", t,
                "id", String.valueOf(u.binds.size() + 1), "idAsStr", String.valueOf(u.binds.size() + 1)));
    }

    static JsonObject friend(User u, User viewer) {
        return o("uid", String.valueOf(u.uid), "name", u.name, "headImg", u.head, "gender", u.gender, "createDate", u.created,
                "isFollowed", follows(viewer, u.uid) ? 1 : 0);
    }

    static boolean follow(User a, User b) {
        if (a == b) throw new Fail(-110, "cannot follow yourself");
        if (follows(a, b.uid)) return false;
        follows.computeIfAbsent(a.uid, k -> new LinkedHashMap<>()).put(b.uid, now());
        tell(b.uid, 201, a, o());
        return true;
    }

    static List<USong> allSongs() {
        List<USong> l = new ArrayList<>(usongs.values());
        Collections.reverse(l);
        return l;
    }

    static int score(USong s) {
        return likeCount(s.id) * 10 + commentCount(s.id) * 5 + s.shares * 5 + s.listens;
    }

    static List<USong> ranked(List<USong> l) {
        l.sort(Comparator.comparingInt(s -> -score(s)));
        return l;
    }

    static double km(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    static boolean hasTag(String tagsText, String tag) {
        for (String t : tagsText == null ? new String[0] : tagsText.split(",")) if (t.trim().replace("#", "").equalsIgnoreCase(tag)) return true;
        return false;
    }

    static Tag tag(Req r, String idKey, String nameKey) {
        for (Tag t : tags.values())
            if (t.id == r.i(idKey, -1) || (nameKey != null && t.name.equalsIgnoreCase(r.s(nameKey).replace("#", "")))) return t;
        throw new Fail(-102, "no such tag");
    }

    static JsonObject tagJson(Tag t) {
        return o("id", t.id, "name", t.name, "img", url("img/tag" + t.id + ".png"), "desc", t.desc, "event_id", t.event,
                "hassong", songs.values().stream().anyMatch(s -> s.tags.contains(t.name)));
    }

    static List<JsonObject> songList(Collection<Song> l) {
        return l.stream().filter(s -> !s.hidden).map(Store::song).collect(Collectors.toList());
    }

    /** Entries of an event, best first by its rank type. */
    static List<USong> entries(Event e) {
        List<USong> l = usongs.values().stream().filter(s -> s.eventCode == e.id).collect(Collectors.toList());
        l.sort(Comparator.comparingDouble(s -> -metric(e, s)));
        return l;
    }

    static double metric(Event e, USong s) {
        return e.rankType.equals("LIKES") ? likeCount(s.id) : e.rankType.equals("SHARES") ? s.shares : score(s);
    }

    static String status(Event e) {
        return now() < e.start ? "UNBEGIN" : now() > e.end ? "OFFLINE" : "ONLINE";
    }

    static JsonObject eventItem(Event e) {
        return o("id", String.valueOf(e.id), "name", e.name, "desc", e.desc, "introduction", e.intro,
                "cover", url("img/event" + e.id + ".png"), "banner", url("img/event" + e.id + "b.png"),
                "prizeImg", "", "tags", e.tags, "lang", e.lang, "status", status(e), "rankType", e.rankType,
                "countdown", String.valueOf(Math.max(0, (now() < e.start ? e.start : e.end) - now())),
                "startDate", String.valueOf(e.start), "endDate", String.valueOf(e.end), "startViewDate", String.valueOf(e.start),
                "endViewDate", String.valueOf(e.end), "rankViewNum", "20", "url", "http://www.sing-share.example/event/" + e.id,
                "shareImg", url("img/event" + e.id + "b.png"), "shareEventContent", "Join " + e.name + " and sing with me!",
                "shareEventUsersongContent", "I sang for " + e.name + ", listen and like it!", "isSurvey", 0,
                "eventSongs", String.valueOf(entries(e).size()), "notenum", e.notes.size(), "isJoined", false, "hasSong", false);
    }

    static {
        // ---- account (server.md 6.1 and 12)
        on("/user/register/valName", r -> {
            if (byName(r.s("name")) != null) throw new Fail(-119, "nickname taken");
            return ok();
        });
        on("/user/phone/valiphone", r -> {
            if (byTel(r.s("telphone")) != null) throw new Fail(-119, "number already registered");
            return ok();
        });
        on("/user/phone/sendvalicode", r -> captcha(r.s("telphone"), "telphone"));
        on("/user/register/sendCaptchaEmail", r -> captcha(r.s("email"), "email"));
        on("/user/phone/valicode", r -> {
            check(r.s("telphone"), r.s("code"), false, -119);
            return ok();
        });
        on("/user/register/valEmail", r -> {
            if (byEmail(r.s("email")) != null) throw new Fail(-119, "account exists");
            return ok();
        });
        on("/user/register/retrievePwd", r -> {
            User u = byEmail(r.s("email"));
            if (u == null) throw new Fail(-102, "no such account");
            check(r.s("email"), r.s("captcha"), true, -119);
            u.pwd = r.s("newpwd");
            return ok();
        });
        on("/user/phone/resetpwd", r -> {
            User u = byTel(r.s("telphone"));
            if (u == null) throw new Fail(-102, "no such account");
            check(r.s("telphone"), r.s("code"), true, -119);
            u.pwd = r.s("newpwd");
            return ok();
        });
        on("/user/register/resetPwd", r -> {
            User u = need(r);
            if (!u.pwd.equalsIgnoreCase(r.s("oldpwd"))) throw new Fail(-119, "wrong old password");
            u.pwd = r.s("newpwd");
            return ok();
        });
        on("/user/phone/bind", r -> {
            User u = need(r), other = byTel(r.s("telphone"));
            if (other != null && other != u) throw new Fail(-106, "number already bound");
            if (r.s("pwd").isEmpty() && u.pwd.isEmpty()) throw new Fail(-110, "a password is needed");
            check(r.s("telphone"), r.s("code"), true, -110);
            u.tel = r.s("telphone");
            if (!r.s("pwd").isEmpty()) u.pwd = r.s("pwd");
            return ok();
        });
        on("/user/register/bindEmail", r -> {
            User u = need(r), other = byEmail(r.s("email"));
            if (other != null && other != u) throw new Fail(-106, "email already bound");
            if (!r.s("email").contains("@")) throw new Fail(-110, "bad email");
            u.email = r.s("email");
            if (!r.s("pwd").isEmpty()) u.pwd = r.s("pwd");
            return ok();
        });
        on("/bind", r -> {
            bind(need(r), r.s("type").toUpperCase(Locale.ROOT), r.s("accessToken"));
            return ok();
        });
        on("/unbind", r -> {
            need(r).binds.removeIf(b -> b.get("type").getAsString().equalsIgnoreCase(r.s("type")));
            return ok();
        });
        on("/user/register/getLocation", r -> {
            double lat = r.d("latitude", 0), lon = r.d("longitude", 0);
            double[] best = CITY_POS.stream().min(Comparator.comparingDouble(c -> km(lat, lon, c[0], c[1]))).get();
            return o("cytId", (int) best[2], "cityId", (int) best[3], "location", (int) best[2] + "," + (int) best[3]);
        });
        on("/user/register/login", r -> {
            String a = r.s("account");
            User u = a.contains("@") ? byEmail(a) : byTel(a);
            if (u == null) throw new Fail(-102, "no such account");
            if (u.pwd.isEmpty() || !u.pwd.equalsIgnoreCase(r.s("pwd"))) throw new Fail(-119, "wrong password");
            return login(r, u);
        });
        on("/user/phone/register", r -> {
            if (r.s("telphone").isEmpty() || r.s("pwd").isEmpty() || r.s("name").isEmpty()) throw new Fail(-5, "telphone, pwd and name are needed");
            if (byTel(r.s("telphone")) != null) throw new Fail(-119, "number already registered");
            if (byName(r.s("name")) != null) throw new Fail(-119, "nickname taken");
            check(r.s("telphone"), r.s("code"), true, -119);
            User u = newUser(r.s("name"));
            u.tel = r.s("telphone");
            u.pwd = r.s("pwd");
            if (!r.s("gender").isEmpty()) u.gender = r.s("gender");
            u.location = r.s("location");
            u.birthday = r.s("birthday");
            Main.log("registered " + u.uid + " " + u.name);
            return login(r, u);
        });
        on("/user/register/thirdLogin", r -> {
            String type = r.s("type").toUpperCase(Locale.ROOT), token = r.s("accessToken");
            if (token.isEmpty()) throw new Fail(-5, "accessToken missing");
            User u = users.values().stream().filter(x -> x.binds.stream().anyMatch(b -> b.get("type").getAsString().equals(type)
                    && b.get("thirdId").getAsString().equals(token))).findFirst().orElse(null);
            if (u == null) {
                String name = r.s("name").isEmpty() ? OAuth.nameOf(token) : r.s("name");
                if (name == null) name = type.charAt(0) + type.substring(1).toLowerCase(Locale.ROOT) + " user";
                u = newUser(byName(name) == null ? name : name + " " + (users.size() + 1));
                bind(u, type, token);
            }
            return login(r, u);
        });
        on("/user/profile", r -> user(target(r, "uid"), r.me));
        on("/user/profile/head/upload", r -> {
            User u = need(r);
            String name = r.p.containsKey("name") ? r.s("name") : u.name;
            if (name.isEmpty() || name.length() > 20) throw new Fail(-110, "name length error");
            User other = byName(name);
            if (other != null && other != u) throw new Fail(-119, "nickname exists");
            u.name = name;
            if (r.p.containsKey("memo")) u.memo = r.s("memo");
            if (r.p.containsKey("location")) u.location = r.s("location");
            if (!r.s("gender").isEmpty()) u.gender = r.s("gender");
            if (r.p.containsKey("birthday")) u.birthday = r.s("birthday");
            if (r.files.containsKey("img")) u.head = save("users/" + u.uid + "/head-" + now() + ext(r.fileNames.get("img"), ".jpg"), r.files.get("img"));
            return user(u, u);
        });
        on("/user/profile/cover/upload", r -> {
            User u = need(r);
            if (!r.files.containsKey("img")) throw new Fail(-110, "no picture");
            u.cover = save("users/" + u.uid + "/cover-" + now() + ext(r.fileNames.get("img"), ".jpg"), r.files.get("img"));
            return ok();
        });
        on("/user/profile/show/upload", r -> {
            User u = need(r);
            if (r.files.containsKey("file")) u.showUrl = save("users/" + u.uid + "/show-" + now() + ext(r.fileNames.get("file"), ".aac"), r.files.get("file"));
            u.showSec = r.i("second", u.showSec);
            if (!r.s("showType").isEmpty()) u.showType = r.s("showType");
            return ok();
        });
        on("/feedback", r -> {
            if (r.s("content").isEmpty()) throw new Fail(-5, "empty feedback");
            JsonObject f = o("id", feedback.size() + 1, "uid", r.me == null ? 0 : r.me.uid, "type", r.s("type").isEmpty() ? "feedback" : r.s("type"),
                    "content", r.s("content"), "contact", r.s("contact"), "createAt", now());
            feedback.add(f);
            Main.log("FEEDBACK " + f);
            return o("id", f.get("id"));
        });

        // ---- follows and people (6.2)
        on("/sns/followed", r -> {
            follow(need(r), target(r, "uid"));
            return ok();
        });
        on("/sns/followList", r -> {
            User me = need(r);
            for (String id : r.s("uids").split(",")) if (users.containsKey(parse(id)) && parse(id) != me.uid) follow(me, users.get(parse(id)));
            return ok();
        });
        on("/sns/unfollow", r -> {
            follows.getOrDefault(need(r).uid, new HashMap<>()).remove(target(r, "uid").uid);
            return ok();
        });
        on("/sns/fans", r -> list(fansOf(target(r, "uid").uid), r, "psize", f -> o("follow", user(users.get(f), r.me))));
        on("/sns/follows", r -> {
            List<Integer> l = new ArrayList<>(follows.getOrDefault(target(r, "uid").uid, Map.of()).keySet());
            Collections.reverse(l);
            return list(l, r, "psize", f -> o("follow", user(users.get(f), r.me)));
        });
        on("/user/search", r -> {
            String k = r.s("keyword").toLowerCase(Locale.ROOT);
            List<User> l = users.values().stream().filter(u -> u != r.me && (u.name.toLowerCase(Locale.ROOT).contains(k) || String.valueOf(u.uid).equals(k)))
                    .collect(Collectors.toList());
            return list(l, r, "psize", u -> user(u, r.me));
        });
        on("/user/interesters", r -> {
            User me = r.me;
            List<JsonObject> byFriends = new ArrayList<>(), bySongs = new ArrayList<>(), hot = new ArrayList<>();
            Set<Integer> used = new HashSet<>();
            if (me != null) used.add(me.uid);
            if (me != null) for (Integer f : follows.getOrDefault(me.uid, Map.of()).keySet())
                for (Map.Entry<Integer, Long> e : follows.getOrDefault(f, Map.of()).entrySet())
                    if (!follows(me, e.getKey()) && used.add(e.getKey()) && byFriends.size() < 10) {
                        JsonObject j = when(user(users.get(e.getKey()), me), e.getValue());
                        j.addProperty("friendUid", String.valueOf(f));
                        j.addProperty("friendName", users.get(f).name);
                        byFriends.add(j);
                    }
            for (USong s : allSongs())
                if (!follows(me, s.uid) && used.add(s.uid) && bySongs.size() < 10) {
                    JsonObject j = when(user(users.get(s.uid), me), s.at);
                    j.addProperty("songName", songs.get(s.songId).name);
                    bySongs.add(j);
                }
            List<User> all = new ArrayList<>(users.values());
            all.sort(Comparator.comparingInt(u -> -fansOf(u.uid).size()));
            for (User u : all) if (!follows(me, u.uid) && used.add(u.uid) && hot.size() < 10) hot.add(when(user(u, me), u.created));
            return o("followerUser", byFriends, "songsUser", bySongs, "hotsUser", hot);
        });
        on("/user/register/recommendUser", r -> {
            List<User> l = users.values().stream().filter(u -> u != r.me && !follows(r.me, u.uid))
                    .sorted(Comparator.comparingInt(u -> -(fansOf(u.uid).size() * 3 + songsOf(u.uid).size()))).limit(30).collect(Collectors.toList());
            return o("results", l.stream().map(u -> friend(u, r.me)).collect(Collectors.toList()));
        });
        on("/user/phone/contacts", r -> {
            Set<String> phones = new HashSet<>();
            for (String p : r.s("phones").split(",")) if (p.replaceAll("\\D", "").length() >= 6) phones.add(tail(p));
            return o("results", users.values().stream().filter(u -> u != r.me && !u.tel.isEmpty() && phones.contains(tail(u.tel)))
                    .map(u -> friend(u, r.me)).collect(Collectors.toList()));
        });
        on("/user/register/thirdFriend", r -> {
            List<User> l = users.values().stream().filter(u -> u != r.me && u.binds.stream().anyMatch(b -> b.get("type").getAsString().equalsIgnoreCase(r.s("type"))))
                    .collect(Collectors.toList());
            return list(l, r, "psize", u -> user(u, r.me));
        });

        // ---- catalogue (6.3)
        on("/songs/recommand", r -> {
            List<Song> l = songs.values().stream().filter(s -> s.lang.equalsIgnoreCase(r.s("lang"))).collect(Collectors.toList());
            return list(songList(l.isEmpty() ? songs.values() : l), r, "psize", j -> j);
        });
        on("/songs/singer", r -> list(songList(songs.values().stream().filter(s -> s.singer == r.i("singerId", -1)).collect(Collectors.toList())),
                r, "psize", j -> j));
        on("/songs/search", r -> {
            String k = r.s("keyword").toLowerCase(Locale.ROOT);
            if (r.s("isnew").equals("1") || r.s("type").equalsIgnoreCase("singer"))
                return list(singers.values().stream().filter(s -> s.id != 40 && s.name.toLowerCase(Locale.ROOT).contains(k)).collect(Collectors.toList()), r, "psize",
                        s -> o("id", s.id, "name", s.name, "nameTW", s.name, "singerHeader", url("img/singer" + s.id + ".png"), "lang", s.lang));
            return list(songList(songs.values().stream().filter(s -> s.name.toLowerCase(Locale.ROOT).contains(k)
                    || singers.get(s.singer).name.toLowerCase(Locale.ROOT).contains(k)).collect(Collectors.toList())), r, "psize", j -> j);
        });
        on("/songs/count/download", r -> {
            Song s = songs.get(r.i("id", -1));
            if (s == null) throw new Fail(-102, "no such song");
            s.downloads++;
            return ok();
        });
        on("/songs/usersongs", r -> feed(ranked(allSongs().stream().filter(s -> s.songId == r.i("songid", -1)).collect(Collectors.toList())), r, "psize", "HOT"));

        // ---- feed and user songs (6.4)
        on("/user/song/userSongRank", r -> {
            String type = r.s("listType").isEmpty() ? "WEEK" : r.s("listType");
            long since = type.equals("WEEK") ? now() - 7 * 86400000L : type.equals("MONTH") ? now() - 30 * 86400000L : 0;
            List<USong> l = allSongs().stream().filter(s -> s.at >= since).collect(Collectors.toList());
            if (l.isEmpty() && r.s("listType").isEmpty()) {
                type = "ALL";
                l = allSongs();
            }
            return feed(ranked(l), r, "psize", type);
        });
        on("/hot/fineSong", r -> feed(ranked(allSongs().stream().filter(s -> likeCount(s.id) > 0 || s.listens > 0).collect(Collectors.toList())), r, "psize", "HOT"));
        on("/user/song/recent", r -> feed(allSongs(), r, "psize", "NEW"));
        on("/user/song/guessyoulike", r -> {
            User me = r.me;
            List<JsonObject> l = new ArrayList<>(), system = new ArrayList<>();
            for (USong s : ranked(allSongs())) {
                if (me != null && s.uid == me.uid) continue;
                String rec = "SYSTEM";
                User f = null;
                if (follows(me, s.uid)) {
                    rec = "UPLOAD";
                    f = users.get(s.uid);
                } else if (me != null) {
                    for (Like k : likes) if (k.usid == s.id && follows(me, k.uid)) f = users.get(k.uid);
                    if (f != null) rec = "LIKE";
                    else for (Comment c : songComments) if (c.target == s.id && follows(me, c.uid)) f = users.get(c.uid);
                    if (f != null && rec.equals("SYSTEM")) rec = "COMMENT";
                }
                JsonObject j = Store.usong(s, me);
                j.addProperty("recType", rec);
                j.addProperty("friendUId", f == null ? "" : String.valueOf(f.uid));
                j.addProperty("friendUserName", f == null ? "" : f.name);
                j.addProperty("friendGender", f == null ? "" : f.gender);
                j.addProperty("friendHead", f == null ? "" : f.head);
                j.addProperty("friendIsFollowed", f == null ? "" : follows(me, f.uid) ? "1" : "0");
                j.addProperty("friendUserCover", f == null ? "" : f.cover);
                (f == null ? system : l).add(j);
            }
            l.addAll(system);
            JsonObject res = list(l, r, "psize", j -> j);
            res.add("other", o("listType", "GUESS"));
            return res;
        });
        on("/user/song/get", r -> Store.usong(usong(r, "id"), r.me));
        on("/user/song/list", r -> list(songsOf(target(r, "uid").uid), r, "psize", s -> Store.usong(s, r.me)));
        on("/user/song/delete", r -> {
            USong s = usong(r, "id");
            if (s.uid != need(r).uid) throw new Fail(-110, "not your song");
            usongs.remove(s.id);
            likes.removeIf(l -> l.usid == s.id);
            songComments.removeIf(c -> c.target == s.id);
            return ok();
        });
        on("/user/song/count/listen", r -> {
            usong(r, "id").listens++;
            return ok();
        });
        on("/user/song/new_near", r -> {
            double x1 = r.d("x1", -180), y1 = r.d("y1", 90), x2 = r.d("x2", 180), y2 = r.d("y2", -90);
            double w = Math.max(1, r.d("scrwidth", 1080)), h = Math.max(1, r.d("scrheight", 1920)), iw = r.d("imgwidth", 144), ih = r.d("imgheight", 207);
            List<double[]> anchors = new ArrayList<>();
            List<List<JsonObject>> groups = new ArrayList<>();
            int total = 0;
            for (USong s : allSongs()) {
                if (s.lat == 0 && s.lon == 0 || s.lon < Math.min(x1, x2) || s.lon > Math.max(x1, x2) || s.lat < Math.min(y1, y2) || s.lat > Math.max(y1, y2)) continue;
                double px = (s.lon - x1) / (x2 - x1) * w, py = (y1 - s.lat) / (y1 - y2) * h;
                int g = 0;
                while (g < anchors.size() && (Math.abs(anchors.get(g)[0] - px) >= iw || Math.abs(anchors.get(g)[1] - py) >= ih)) g++;
                if (g == anchors.size()) {
                    anchors.add(new double[]{px, py});
                    groups.add(new ArrayList<>());
                }
                groups.get(g).add(Store.usong(s, r.me));
                total++;
            }
            return o("total", total, "other", o("listType", ""), "results", groups.stream().map(g -> o("userSongs", g)).collect(Collectors.toList()));
        });
        on("/user/song/limitNearUserSong", r -> {
            double lat = r.d("lat", 0), lot = r.d("lot", 0), mylat = r.d("mylat", lat), mylot = r.d("mylot", lot);
            List<USong> l = allSongs().stream().filter(s -> s.lat != 0 || s.lon != 0)
                    .sorted(Comparator.comparingDouble(s -> km(lat, lot, s.lat, s.lon))).limit(r.i("limit", 100)).collect(Collectors.toList());
            return o("total", l.size(), "other", o("listType", "NEAR"), "results", l.stream().map(s -> {
                JsonObject j = Store.usong(s, r.me);
                j.addProperty("distance", Math.round(km(mylat, mylot, s.lat, s.lon) * 10) / 10.0);
                return j;
            }).collect(Collectors.toList()));
        });
        on("/user/songupload", r -> {
            User u = need(r);
            Song g = songs.get(r.i("songId", -1));
            if (g == null || !r.files.containsKey("file")) throw new Fail(-110, g == null ? "no such song" : "no recording");
            USong s = new USong();
            s.id = nextId("usong", 501);
            s.uid = u.uid;
            s.songId = g.id;
            s.type = r.s("type").equals("VEDIO") ? "VEDIO" : "AUDIO";
            s.url = save("us/" + s.id + ext(r.fileNames.get("file"), s.type.equals("VEDIO") ? ".mp4" : ".m4a"), r.files.get("file"));
            s.cover = r.i("cover", 0);
            for (String p : r.s("pics").split(",")) if (photos.containsKey(parse(p))) s.pics.add(parse(p));
            s.desc = r.s("desc");
            s.tags = r.s("tags");
            s.eventCode = events.containsKey(r.i("eventCode", 0)) ? r.i("eventCode", 0) : 0;
            s.lat = r.d("latitude", 0);
            s.lon = r.d("longitude", 0);
            s.location = r.s("location");
            s.subName = r.s("subName").isEmpty() ? null : r.s("subName");
            s.headphone = r.i("isHeadphone", 0);
            usongs.put(s.id, s);
            Main.log("user song " + s.id + " by " + u.uid + ": " + g.name);
            return o("userSongId", String.valueOf(s.id));
        });

        // ---- comments (6.5)
        on("/user/song/comments", r -> {
            int id = usong(r, "userSongId").id;
            List<Comment> l = songComments.stream().filter(c -> c.target == id).collect(Collectors.toList());
            Collections.reverse(l);
            return list(l, r, "psize", c -> {
                User a = users.get(c.uid), to = users.get(c.to);
                JsonObject j = when(o("id", c.id, "content", c.content, "createAt", c.at, "user", o("uid", a.uid, "name", a.name, "headImg", a.head)), c.at);
                if (to != null) j.add("replyer", o("uid", to.uid, "name", to.name));
                return j;
            });
        });
        on("/user/song/comment/add", r -> {
            User u = need(r);
            USong s = usong(r, "userSongId");
            if (r.s("content").isEmpty()) throw new Fail(-5, "empty comment");
            Comment c = new Comment();
            c.id = nextId("songComment", 9001);
            c.target = s.id;
            c.uid = u.uid;
            c.content = r.s("content");
            c.origin = r.s("origin");
            c.to = users.containsKey(r.i("replyUid", 0)) ? r.i("replyUid", 0) : 0;
            songComments.add(c);
            JsonObject detail = o("url", s.url, "type", s.type);
            tell(s.uid, 202, u, o("target", songs.get(s.songId).name, "subTarget", s.subName, "targetId", s.id, "comment", c.content, "userSongDetail", detail));
            if (c.to != 0 && c.to != s.uid)
                tell(c.to, 205, u, o("target", songs.get(s.songId).name, "subTarget", s.subName, "targetId", s.id, "comment", c.origin, "reply", c.content, "userSongDetail", detail));
            return o("id", c.id);
        });
        on("/user/song/comment/delete", r -> {
            User u = need(r);
            Comment c = songComments.stream().filter(x -> x.id == r.i("id", -1)).findFirst().orElseThrow(() -> new Fail(-102, "no such comment"));
            USong s = usongs.get(c.target);
            if (c.uid != u.uid && (s == null || s.uid != u.uid)) throw new Fail(-110, "not allowed");
            songComments.remove(c);
            return ok();
        });
        on("/user/comments", r -> {
            User owner = target(r, "ownerUid");
            List<Comment> l = guestbook.stream().filter(c -> c.target == owner.uid && (!c.secure || r.me != null
                    && (r.me.uid == owner.uid || r.me.uid == c.uid || r.me.uid == c.to))).collect(Collectors.toList());
            Collections.reverse(l);
            return list(l, r, "psize", c -> {
                JsonObject j = when(o("id", String.valueOf(c.id), "content", c.content, "createAt", c.at, "isSecure", c.secure ? 1 : 0,
                        "from", user(users.get(c.uid), r.me)), c.at);
                if (users.containsKey(c.to)) j.add("to", user(users.get(c.to), r.me));
                return j;
            });
        });
        on("/user/comment/add", r -> {
            User u = need(r), owner = target(r, "ownerUid");
            if (r.s("content").isEmpty()) throw new Fail(-5, "empty message");
            Comment c = new Comment();
            c.id = nextId("guestbook", 77);
            c.target = owner.uid;
            c.uid = u.uid;
            c.content = r.s("content");
            c.to = users.containsKey(r.i("toUid", 0)) ? r.i("toUid", 0) : 0;
            c.secure = r.s("isSecure").equals("1");
            guestbook.add(c);
            JsonObject n = o("target", owner.name, "targetId", owner.uid, "comment", c.content);
            if (c.secure) n.addProperty("isSecret", 1);
            if (c.to != 0) {
                n.addProperty("reply", c.content);
                tell(c.to, 206, u, n);
            }
            if (c.to != owner.uid) tell(owner.uid, 203, u, n);
            return o("id", String.valueOf(c.id));
        });
        on("/user/comment/delete", r -> {
            User u = need(r);
            Comment c = guestbook.stream().filter(x -> x.id == r.i("id", -1)).findFirst().orElseThrow(() -> new Fail(-102, "no such message"));
            if (c.uid != u.uid && c.target != u.uid) throw new Fail(-110, "not allowed");
            guestbook.remove(c);
            return ok();
        });

        // ---- likes (6.6)
        on("/user/like", r -> {
            User u = need(r);
            USong s = usong(r, "userSongId");
            if (!liked(u, s.id)) {
                Like l = new Like();
                l.id = nextId("like", 1);
                l.uid = u.uid;
                l.usid = s.id;
                likes.add(l);
                tell(s.uid, 204, u, o("target", songs.get(s.songId).name, "subTarget", s.subName, "targetId", s.id, "userSongDetail", o("url", s.url, "type", s.type)));
            }
            return ok();
        });
        on("/user/dislike", r -> {
            User u = need(r);
            int id = usong(r, "userSongId").id;
            likes.removeIf(l -> l.uid == u.uid && l.usid == id);
            return ok();
        });
        on("/user/like/list", r -> {
            int uid = target(r, "uid").uid;
            List<Like> l = likes.stream().filter(k -> k.uid == uid && usongs.containsKey(k.usid)).collect(Collectors.toList());
            Collections.reverse(l);
            JsonObject j = list(l, r, "psize", k -> o("id", k.id, "userSongId", k.usid, "userSong", Store.usong(usongs.get(k.usid), r.me)));
            int size = Math.max(1, r.i("psize", 10));
            j.addProperty("totalPage", (l.size() + size - 1) / size);
            return j;
        });
        on("/user/like/listBySong", r -> {
            int id = usong(r, "userSongId").id;
            List<Like> l = likes.stream().filter(k -> k.usid == id).collect(Collectors.toList());
            Collections.reverse(l);
            return list(l, r, "psize", k -> o("likeTime", k.at, "user", user(users.get(k.uid), r.me)));
        });

        // ---- album (6.7)
        on("/album/photos", r -> {
            int uid = target(r, "uid").uid;
            List<JsonObject> l = photos.values().stream().filter(p -> p.uid == uid).map(Store::photo).collect(Collectors.toList());
            Collections.reverse(l);
            return o("pics", l);
        });
        on("/album/upload", r -> {
            User u = need(r);
            if (!r.files.containsKey("img")) throw new Fail(-110, "no picture");
            Photo p = new Photo();
            p.id = nextId("photo", 9);
            p.uid = u.uid;
            p.url = save("photos/" + p.id + ext(r.fileNames.get("img"), ".jpg"), r.files.get("img"));
            photos.put(p.id, p);
            return o("pics", photo(p));
        });
        on("/album/del", r -> {
            User u = need(r);
            for (String id : r.s("pids").split(",")) {
                Photo p = photos.get(parse(id));
                if (p == null || p.uid != u.uid) throw new Fail(-110, "no such photo");
                photos.remove(p.id);
            }
            return o("msg", "success");
        });

        // ---- events (6.8)
        on("/event/detail", r -> {
            Event e = events.get(r.i("eventId", -1));
            if (e == null) throw new Fail(-102, "no such event");
            JsonObject j = eventItem(e);
            List<USong> l = entries(e);
            j.add("usList", tree(l.stream().limit(20).map(s -> {
                JsonObject x = Store.usong(s, r.me);
                x.addProperty("scores", metric(e, s));
                return x;
            }).collect(Collectors.toList())));
            j.add("songList", tree(e.songs.stream().map(id -> song(songs.get(id))).collect(Collectors.toList())));
            j.add("noteContent", tree(e.notes.stream().map(n -> o("title", n[0], "desc", n[1], "img", "")).collect(Collectors.toList())));
            int likeSum = 0, commentSum = 0, shareSum = 0, listenSum = 0;
            for (USong s : l) {
                likeSum += likeCount(s.id);
                commentSum += commentCount(s.id);
                shareSum += s.shares;
                listenSum += s.listens;
            }
            j.addProperty("likeCnt", String.valueOf(likeSum));
            j.addProperty("commentCnt", String.valueOf(commentSum));
            j.addProperty("shareCnt", String.valueOf(shareSum));
            j.addProperty("listenCnt", String.valueOf(listenSum));
            int rank = -1;
            for (int i = 0; r.me != null && i < l.size() && rank < 0; i++) if (l.get(i).uid == r.me.uid) rank = i;
            j.addProperty("myrangk", rank + 1);
            if (rank >= 0) {
                USong s = l.get(rank);
                JsonObject us = Store.usong(s, r.me);
                j.addProperty("isJoined", true);
                j.addProperty("hasSong", true);
                j.add("userSong", us);
                j.addProperty("scores", metric(e, s));
                j.addProperty("compareWithPre", rank == 0 ? 0 : metric(e, l.get(rank - 1)) - metric(e, s));
                for (String k : new String[]{"headImg:head", "songName:name", "userName:userName", "userSongUrl:url", "type:type", "userSongCover:cover"})
                    j.add(k.split(":")[0], us.get(k.split(":")[1]));
                j.addProperty("userSongId", String.valueOf(s.id));
                j.add("userSongPicList", us.get("picList"));
            }
            return j;
        });
        on("/event/getEvents", r -> {
            List<JsonObject> l = events.values().stream().filter(e -> r.s("isSurvey").isEmpty() || r.s("isSurvey").equals("0"))
                    .map(e -> {
                        JsonObject j = eventItem(e);
                        j.addProperty("code", String.valueOf(e.id));
                        return j;
                    }).collect(Collectors.toList());
            return o("page", 1, "totalPage", 1, "psize", Math.max(10, l.size()), "total", l.size(), "results", l);
        });
        on("/event/getAllSongs", r -> {
            Event e = events.get(r.i("eventId", -1));
            if (e == null) throw new Fail(-102, "no such event");
            boolean mine = r.s("isMine").equals("true");
            return feed(entries(e).stream().filter(s -> !mine || (r.me != null && s.uid == r.me.uid)).collect(Collectors.toList()), r, "psize", e.rankType);
        });
        on("/pops", r -> events.values().stream().filter(e -> status(e).equals("ONLINE")).findFirst().map(Api::eventItem).orElse(ok()));

        // ---- tags, subjects, search hints (6.9)
        on("/system/tags/getTagSubjectEvent", r -> o(
                "events", events.values().stream().filter(e -> !status(e).equals("OFFLINE")).map(e -> o("id", e.id, "code", e.id, "isSurvey", 0,
                        "url", "http://www.sing-share.example/event/" + e.id, "banner", url("img/event" + e.id + "b.png"))).collect(Collectors.toList()),
                "subjects", subjects.values().stream().map(s -> o("id", String.valueOf(s.id), "name", s.name, "cover", url("img/subject" + s.id + ".png")))
                        .collect(Collectors.toList()),
                "tags", tags.values().stream().map(Api::tagJson).collect(Collectors.toList())));
        on("/system/tags/detail", r -> tagJson(tag(r, "id", "tagname")));
        on("/system/tags/usersong", r -> {
            Tag t = tag(r, "tag_id", "tagname");
            List<USong> l = allSongs().stream().filter(s -> hasTag(s.tags, t.name)).collect(Collectors.toList());
            return feed(r.s("type").equals("hot") ? ranked(l) : l, r, "pgsize", r.s("type"));
        });
        on("/system/tags/search", r -> {
            String k = r.s("key").replace("#", "").toLowerCase(Locale.ROOT);
            return list(tags.values().stream().filter(t -> t.name.contains(k)).collect(Collectors.toList()), r, "psize", t -> o("name", "#" + t.name));
        });
        on("/system/tags/song", r -> {
            Tag t = tag(r, "tagid", null);
            return list(songList(songs.values().stream().filter(s -> s.tags.contains(t.name)).collect(Collectors.toList())), r, "psize", j -> j);
        });
        on("/subject/online", r -> list(new ArrayList<>(subjects.values()), r, "psize",
                s -> o("id", String.valueOf(s.id), "name", s.name, "cover", url("img/subject" + s.id + ".png"))));
        on("/subject/get", r -> {
            Subject s = subjects.get(r.i("id", -1));
            if (s == null) throw new Fail(-102, "no such subject");
            return o("name", s.name, "cover", url("img/subject" + s.id + ".png"), "songs", songList(s.songs.stream().map(songs::get).collect(Collectors.toList())));
        });
        on("/system/placeholder", r -> {
            Song top = songs.values().stream().filter(s -> !s.hidden).max(Comparator.comparingInt(s -> s.downloads)).get();
            List<User> l = new ArrayList<>(users.values());
            return o("singerPlaceHolder", singers.get(top.singer).name, "songPlaceHolder", top.name,
                    "tagPlaceHolder", "#" + tags.values().iterator().next().name, "userPlaceHolder", l.isEmpty() ? "" : l.get(l.size() - 1).name);
        });

        // ---- cdn, system, news (6.10, 6.11)
        on("/cdn/get", r -> {
            String u = cdn.get(r.s("key"));
            if (u == null) throw new Fail(-102, "no such file");
            return o("timestamp", STARTED, "url", u);
        });
        on("/net/test", r -> ok());
        on("/system/checkUpdate", r -> o("version", release, "versionName", releaseName, "force", releaseForce ? 1 : 0,
                "url", url("apk/app-" + release + ".apk"), "lc", "100030", "dateTime", String.valueOf(STARTED),
                "updateInfo", List.of("Version " + releaseName), "updateInfoEN", List.of("Version " + releaseName), "updateInfoIN", List.of("Version " + releaseName),
                "updateInfoTW", List.of(), "updateInfoThai", List.of(), "updateInfoPT", List.of(), "updateInfoJP", List.of()));
        on("/notify/news", r -> {
            User u = need(r);
            List<JsonObject> l = new ArrayList<>();
            for (News n : news)
                if ((n.uid == u.uid || n.uid == 0) && n.seen.add(u.uid)) {
                    JsonObject j = Store.news(n);
                    j.addProperty("uid", u.uid); // the client keeps and lists news by the receiver's uid
                    if (n.uid == 0) j.addProperty("id", Store.nextId("news", 3001)); // each receiver's copy has its own id
                    l.add(j);
                }
            return o("results", l);
        });
    }

    static int parse(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    static String tail(String phone) {
        String d = phone.replaceAll("\\D", "");
        return d.length() > 10 ? d.substring(d.length() - 10) : d;
    }
}
