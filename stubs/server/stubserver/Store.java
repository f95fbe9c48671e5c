package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.Normalizer;
import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

/** The stand-in's state (users, songs, records, comments, notifications, points) and its API routes. */
public class Store {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);
    static final String IDOL_TAB = "Hát với thần tượng";
    static final long DAY = 86400000L;
    static final Set<String> AUTH = Set.of("/v2/user", "/v2/user/profile", "/v2/user/scan-label", "/v2/user/follow", "/v2/user/unfollow",
            "/v2/user/follower", "/v2/user/following", "/v2/user/rank", "/v2/record", "/v2/record/invite-duet", "/v2/comment",
            "/v2/record/like", "/v2/record/fav", "/v2/record/favorites", "/v2/notification", "/v2/messages");
    /**
     * award files follow, like and comment under the single kind "social", so userJson reports
     * them together as socialPoints.
     */
    static final Map<String, Integer> AWARD = Map.of("sing", 10, "follow", 2, "like", 1, "comment", 2, "invite", 20, "scan", 5, "play", 1);

    static class User {
        String id, username = "", email = "", password, facebookId, phoneNumber = "", description = "", avatarUrl = "", inviteCode,
                deviceToken = "", redeemed;
        boolean idol;
        long createdAt;
        Set<String> following = new LinkedHashSet<>(), followers = new LinkedHashSet<>(), favorites = new LinkedHashSet<>();
        List<String> favoriteType = new ArrayList<>();
    }

    static class Record {
        String id, userId, songId, description = "", fileUrl = "", fileType = "audio", imgUrl = "", orgId = "", tags = "", jsonValue = "";
        long createdAt, updatedAt;
        int views, points, duetPart;
        boolean isPublic = true, isDuet;
        Set<String> likes = new LinkedHashSet<>();
        List<String> singWith = new ArrayList<>();
    }

    static class Comment {
        String id, userId, content, type, objectId;
        long at;
    }

    static class Note {
        String id, to, from, type, content, recordId;
        long at;
    }

    static class Point {
        String userId, kind;
        int amount;
        long at;
    }

    static class Res {
        int status = 200;
        String type = "application/json; charset=utf-8", body;

        Res(int status, String body) {
            this.status = status;
            this.body = body;
        }
    }

    private final StubServer srv;
    private final File seedFile;
    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, String> tokens = new HashMap<>();
    final Map<String, JsonObject> songs = new LinkedHashMap<>();
    final List<String> genres = new ArrayList<>();
    final Map<String, Record> records = new LinkedHashMap<>();
    final List<Comment> comments = new ArrayList<>();
    final List<Note> notes = new ArrayList<>();
    final List<Point> points = new ArrayList<>();
    final Map<String, JsonObject> uploads = new LinkedHashMap<>();
    String pendingInvite;
    int seq;

    Store(StubServer srv, File seedFile) throws Exception {
        this.srv = srv;
        this.seedFile = seedFile;
        reset();
    }

    // ---------------------------------------------------------------- seed

    /** Drops all state and loads the seed again (media files are kept). */
    public synchronized void reset() {
        try {
            load();
        } catch (Exception e) {
            throw new IllegalStateException("seed " + seedFile, e);
        }
    }

    private void load() throws Exception {
        users.clear(); tokens.clear(); songs.clear(); genres.clear(); records.clear(); comments.clear(); notes.clear();
        points.clear(); uploads.clear(); pendingInvite = null;
        // The seed needs the arrays genres, users, songs, records, comments, follows and points,
        // plus the object files. reset wraps any failure while reading them in an
        // IllegalStateException.
        JsonObject seed = new JsonParser().parse(new String(Files.readAllBytes(seedFile.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        long now = System.currentTimeMillis();
        for (JsonElement g : seed.getAsJsonArray("genres")) genres.add(g.getAsString());
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject o = e.getAsJsonObject();
            User u = new User();
            u.id = s(o, "id"); u.username = s(o, "username"); u.email = s(o, "email"); u.password = s(o, "password");
            u.facebookId = o.has("facebookId") ? s(o, "facebookId") : null; u.idol = bool(o, "isIdol", false);
            u.inviteCode = s(o, "inviteCode"); u.avatarUrl = s(o, "avatarUrl"); u.description = s(o, "description");
            u.phoneNumber = s(o, "phoneNumber"); u.favoriteType = list(o, "favoriteType"); u.createdAt = now - num(o, "daysAgo", 0) * DAY;
            users.put(u.id, u);
            if (o.has("token")) tokens.put(s(o, "token"), u.id);
            media(u.avatarUrl, 0, null, null);
        }
        for (JsonElement e : seed.getAsJsonArray("songs")) {
            JsonObject o = copy(e.getAsJsonObject());
            String id = s(o, "id");
            int tone = num(o, "tone", 440);
            List<String> lyrics = list(o, "lyrics");
            o.remove("tone"); o.remove("lyrics");
            for (String[] f : new String[][]{{"songUrl", "_song.mp3"}, {"beatUrl", "_beat.mp3"}, {"lyricUrl", ".lrc"}, {"imgUrl", ".png"}}) {
                if (!o.has(f[0])) o.addProperty(f[0], "/files/" + id + f[1]);
                // The beat track is an octave below the song. For example, tone 440 gives a 440 Hz
                // song file and a 220 Hz beat.
                media(s(o, f[0]), f[0].equals("beatUrl") ? tone / 2 : tone, lyrics, null);
            }
            o.addProperty("isPublic", true);
            o.addProperty("createdAt", ISO.format(Instant.ofEpochMilli(now - 90 * DAY)));
            o.addProperty("updatedAt", ISO.format(Instant.ofEpochMilli(now - 90 * DAY)));
            songs.put(id, o);
        }
        for (JsonElement e : seed.getAsJsonArray("records")) {
            JsonObject o = e.getAsJsonObject();
            Record r = new Record();
            r.id = s(o, "id"); r.userId = s(o, "user"); r.songId = s(o, "song"); r.description = s(o, "description");
            r.fileType = s(o, "fileType"); r.fileUrl = s(o, "fileUrl"); r.imgUrl = s(o, "imgUrl"); r.isDuet = bool(o, "isDuet", false);
            r.duetPart = num(o, "duetPart", 0); r.orgId = s(o, "orgRecord"); r.points = num(o, "points", 0);
            r.likes.addAll(list(o, "likes")); r.views = num(o, "viewCount", 0); r.tags = s(o, "tags");
            r.createdAt = r.updatedAt = now - num(o, "daysAgo", 0) * DAY;
            records.put(r.id, r);
            // records.size() already counts this record, so each record gets its own pitch: the
            // first is 302 Hz and the second 342 Hz.
            media(r.fileUrl, 262 + 40 * records.size(), null, null);
            media(r.imgUrl, 0, null, null);
        }
        for (JsonElement e : seed.getAsJsonArray("comments")) {
            JsonObject o = e.getAsJsonObject();
            addComment(s(o, "user"), s(o, "record"), s(o, "content"), now - num(o, "daysAgo", 0) * DAY);
        }
        for (JsonElement e : seed.getAsJsonArray("follows")) {
            // Each follows entry is a pair [follower, followed]. Both ids must be seeded users, or
            // get returns null.
            users.get(e.getAsJsonArray().get(0).getAsString()).following.add(e.getAsJsonArray().get(1).getAsString());
            users.get(e.getAsJsonArray().get(1).getAsString()).followers.add(e.getAsJsonArray().get(0).getAsString());
        }
        for (JsonElement e : seed.getAsJsonArray("points")) {
            JsonObject o = e.getAsJsonObject();
            // award stamps the point with the current time, and that stamp is then moved back by
            // daysAgo.
            award(s(o, "user"), s(o, "kind"), num(o, "amount", 0)).at = now - num(o, "daysAgo", 0) * DAY;
        }
        for (Map.Entry<String, JsonElement> f : seed.getAsJsonObject("files").entrySet())
            media("/files/" + f.getKey(), 440, null, f.getValue().getAsString());
    }

    private void media(String path, int tone, List<String> lyrics, String text) throws Exception {
        if (path.startsWith("/files/")) Media.ensure(srv.media, path.substring(7), tone, lyrics, text);
    }

    // ---------------------------------------------------------------- accessors for tests

    /** Full user JSON (as the API sends it) by id, e-mail or user name; null if none. */
    public synchronized JsonObject user(String key) {
        for (User u : users.values())
            if (key.equals(u.id) || key.equalsIgnoreCase(u.email) || key.equals(u.username)) return userJson(u);
        return null;
    }

    /** A valid token of the user (id, e-mail or user name), or null. */
    public synchronized String token(String key) {
        JsonObject u = user(key);
        if (u == null) return null;
        for (Map.Entry<String, String> t : tokens.entrySet()) if (t.getValue().equals(u.get("id").getAsString())) return t.getKey();
        return null;
    }

    /** The user id a token belongs to, or null. */
    public synchronized String userOfToken(String token) {
        return tokens.get(token);
    }

    /** The push device token the user's last login sent ("" once logged out), or null if no such user. */
    public synchronized String deviceToken(String id) {
        User u = users.get(id);
        return u == null ? null : u.deviceToken;
    }

    /** Every record, newest first, as the API sends it. */
    public synchronized List<JsonObject> records() {
        return sorted(records.values(), false).stream().map(r -> recordJson(r, null, true)).collect(Collectors.toList());
    }

    public synchronized List<JsonObject> comments(String recordId) {
        return comments.stream().filter(c -> c.objectId.equals(recordId)).map(this::commentJson).collect(Collectors.toList());
    }

    /** Notifications received by the user, newest first. */
    public synchronized List<JsonObject> notifications(String userId) {
        return notesOf(userId, null);
    }

    /** Upload metadata (path, name, size, query and form fields) by returned path. */
    public synchronized Map<String, JsonObject> uploads() {
        return new LinkedHashMap<>(uploads);
    }

    // ---------------------------------------------------------------- rendering

    static String iso(long t) {
        return ISO.format(Instant.ofEpochMilli(t));
    }

    private int[] pts(String userId, String kind) {
        // The week starts on Monday at 00:00 UTC. r[0] sums points since then and r[1] sums all
        // time. A null kind sums every kind except "play".
        long week = LocalDate.now(ZoneOffset.UTC).with(DayOfWeek.MONDAY).atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli();
        int[] r = new int[2];
        for (Point p : points)
            if (p.userId.equals(userId) && (kind == null ? !p.kind.equals("play") : p.kind.equals(kind))) {
                r[1] += p.amount;
                if (p.at >= week) r[0] += p.amount;
            }
        return r;
    }

    JsonObject userJson(User u) {
        JsonObject o = obj("id", u.id, "username", u.username, "email", u.email, "phoneNumber", u.phoneNumber, "description", u.description,
                "avatarUrl", u.avatarUrl, "inviteCode", u.inviteCode, "isIdol", u.idol, "following", u.following, "followers", u.followers,
                "favoriteType", u.favoriteType, "createdAt", iso(u.createdAt));
        for (String k : new String[]{"sing", "social", "invite", "scan", "play"}) {
            int[] p = pts(u.id, k);
            o.addProperty(k + "Points", p[1]);
            o.addProperty("week" + Character.toUpperCase(k.charAt(0)) + k.substring(1) + "Points", p[0]);
        }
        int[] all = pts(u.id, null);
        // pepsiPoints is the weekly total; totalPoints is the all-time total.
        o.addProperty("pepsiPoints", all[0]);
        o.addProperty("totalPoints", all[1]);
        return o;
    }

    JsonObject songJson(String id) {
        JsonObject s = songs.get(id);
        return s == null ? new JsonObject() : copy(s);
    }

    JsonObject recordJson(Record r, User viewer, boolean withOrg) {
        JsonObject song = songJson(r.songId);
        List<Comment> cs = comments.stream().filter(c -> c.objectId.equals(r.id)).collect(Collectors.toList());
        JsonArray ca = new JsonArray();
        for (Comment c : cs) {
            JsonObject j = commentJson(c);
            j.addProperty("createdBy", c.userId);
            ca.add(j);
        }
        Record org = records.get(r.orgId);
        return obj("id", r.id, "description", r.description, "fileUrl", r.fileUrl, "fileType", r.fileType,
                "imgUrl", r.imgUrl.isEmpty() ? s(song, "imgUrl") : r.imgUrl, "shareUrl", "/share/" + r.id, "createdAt", iso(r.createdAt),
                "updatedAt", iso(r.updatedAt), "viewCount", r.views, "likeCount", r.likes.size(), "commentCount", cs.size(),
                "duetPart", r.duetPart, "points", r.points, "isLiked", viewer != null && r.likes.contains(viewer.id), "isPublic", r.isPublic,
                "isDuet", r.isDuet, "singWith", r.singWith, "beatUrl", s(song, "beatUrl"), "lyricUrl", s(song, "lyricUrl"),
                "genre", s(song, "genre"), "scanLabel", num(song, "scanLabel", 0), "tags", r.tags,
                "isVoiceOnly", String.valueOf(r.fileType.equals("audio")), "jsonValue", r.jsonValue,
                "createdBy", users.containsKey(r.userId) ? userJson(users.get(r.userId)) : new JsonObject(), "song", song,
                "orgRecord", withOrg && org != null ? recordJson(org, viewer, false) : new JsonObject(), "comments", ca);
    }

    JsonObject commentJson(Comment c) {
        return obj("id", c.id, "content", c.content, "type", c.type, "objectId", c.objectId, "createdAt", iso(c.at), "updatedAt", iso(c.at),
                "isBanned", false, "isRemoved", false,
                "createdBy", users.containsKey(c.userId) ? userJson(users.get(c.userId)) : new JsonObject());
    }

    JsonObject noteJson(Note n) {
        User viewer = users.get(n.to);
        JsonObject o = obj("id", n.id, "content", n.content, "eventType", n.type, "createdAt", iso(n.at), "updatedAt", iso(n.at),
                "createdBy", userJson(users.get(n.from)), "target", userJson(viewer));
        if (records.containsKey(n.recordId)) o.add("record", recordJson(records.get(n.recordId), viewer, true));
        return o;
    }

    private List<JsonObject> notesOf(String userId, String type) {
        List<JsonObject> out = new ArrayList<>();
        for (int i = notes.size() - 1; i >= 0; i--) {
            Note n = notes.get(i);
            if (n.to.equals(userId) && (type == null || type.equals(n.type))) out.add(noteJson(n));
        }
        return out;
    }

    // ---------------------------------------------------------------- actions

    private String newId(String prefix) {
        // The counter keeps ids distinct and ordered, and eight random hex digits follow it. For
        // example, the twelfth id made with prefix "u" starts with "u12".
        return prefix + (++seq) + UUID.randomUUID().toString().replace("-", "").substring(0, 8);
    }

    Point award(String userId, String kind, int amount) {
        Point p = new Point();
        p.userId = userId; p.amount = amount; p.at = System.currentTimeMillis();
        p.kind = kind.equals("follow") || kind.equals("like") || kind.equals("comment") ? "social" : kind;
        points.add(p);
        return p;
    }

    private void notify(String to, User from, String type, String recordId, String content) {
        // No note is kept when the target is missing, is the sender or is not a known user.
        if (to == null || to.equals(from.id) || !users.containsKey(to)) return;
        Note n = new Note();
        n.id = newId("n"); n.to = to; n.from = from.id; n.type = type; n.recordId = recordId; n.content = content;
        n.at = System.currentTimeMillis();
        notes.add(n);
        JsonObject push = obj("eventType", type, "content", content, "id", n.id, "recordId", recordId);
        if (srv.chat != null) srv.chat.send(to, push.toString());
    }

    private Comment addComment(String userId, String recordId, String content, long at) {
        Comment c = new Comment();
        c.id = newId("c"); c.userId = userId; c.objectId = recordId; c.content = content; c.type = "record"; c.at = at;
        comments.add(c);
        return c;
    }

    private User newUser(String email, String password) {
        User u = new User();
        u.id = newId("u");
        u.email = email;
        u.password = password;
        u.username = email.contains("@") ? email.substring(0, email.indexOf('@')) : "user" + seq;
        u.createdAt = System.currentTimeMillis();
        // The loop draws random six-character codes until none matches an existing code, ignoring
        // case.
        do u.inviteCode = UUID.randomUUID().toString().replace("-", "").substring(0, 6).toUpperCase();
        while (byInvite(u.inviteCode) != null);
        users.put(u.id, u);
        return u;
    }

    private User byEmail(String email) {
        for (User u : users.values()) if (!email.isEmpty() && email.equalsIgnoreCase(u.email)) return u;
        return null;
    }

    private User byInvite(String code) {
        for (User u : users.values()) if (code.equalsIgnoreCase(u.inviteCode)) return u;
        return null;
    }

    private String login(User u) {
        String t = UUID.randomUUID().toString().replace("-", "");
        tokens.put(t, u.id);
        return t;
    }

    private void redeem(User caller, User owner) {
        caller.redeemed = owner.inviteCode;
        award(owner.id, "invite", AWARD.get("invite"));
        notify(owner.id, caller, "invite", null, caller.username + " đã dùng mã mời của bạn");
    }

    private void follow(User me, User other, boolean on) {
        if (on && !me.following.contains(other.id) && !me.id.equals(other.id)) {
            me.following.add(other.id);
            other.followers.add(me.id);
            award(me.id, "follow", AWARD.get("follow"));
            notify(other.id, me, "follow", null, me.username + " đã theo dõi bạn");
        } else if (!on) {
            me.following.remove(other.id);
            other.followers.remove(me.id);
        }
    }

    /** Stores a base64 image (optionally a data: URL) as a file; returns its /files/ path. */
    private String saveBase64(String data, String prefix) throws Exception {
        // Everything up to the first comma is dropped, which removes a data: URL prefix. Without a
        // comma, indexOf returns -1 and the whole string is decoded.
        byte[] bytes = Base64.getMimeDecoder().decode(data.substring(data.indexOf(',') + 1).trim());
        if (bytes.length == 0) throw new IllegalArgumentException("empty");
        // The extension comes from the first bytes: the PNG signature gives .png, a leading 0xFF
        // (JPEG) gives .jpg, and anything else gives .img.
        String ext = bytes.length > 3 && bytes[0] == (byte) 0x89 && bytes[1] == 'P' ? ".png" : bytes[0] == (byte) 0xFF ? ".jpg" : ".img";
        String name = prefix + newId("") + ext;
        Files.write(new File(srv.uploads, name).toPath(), bytes);
        return "/files/" + name;
    }

    static String path(String url) {
        if (!url.startsWith("http")) return url;
        String p = URI.create(url.replace(" ", "%20")).getPath();
        return p == null ? "" : p;
    }

    static String norm(String s) {
        // Marks are removed after NFD and đ is mapped to d, so "Đường " becomes "duong". Searches
        // then match without accents or case.
        return Normalizer.normalize(s == null ? "" : s, Normalizer.Form.NFD).replaceAll("\\p{M}", "")
                .replace('đ', 'd').replace('Đ', 'D').toLowerCase().trim();
    }

    private List<Record> sorted(java.util.Collection<Record> rs, boolean byLikes) {
        Comparator<Record> c = Comparator.comparingLong(r -> -r.createdAt);
        // Sorting by likes puts the most-liked first, and ties fall back to newest first.
        if (byLikes) c = Comparator.<Record>comparingInt(r -> -r.likes.size()).thenComparing(c);
        return rs.stream().sorted(c).collect(Collectors.toList());
    }

    private List<Record> visible(User viewer) {
        return records.values().stream().filter(r -> r.isPublic || viewer != null && viewer.id.equals(r.userId)).collect(Collectors.toList());
    }

    private boolean idolRecord(Record r) {
        return r != null && users.containsKey(r.userId) && users.get(r.userId).idol;
    }

    private List<User> ranking(boolean week) {
        return users.values().stream().sorted(Comparator.<User>comparingInt(u -> -pts(u.id, null)[week ? 0 : 1])
                .thenComparing(u -> u.username)).collect(Collectors.toList());
    }

    // ---------------------------------------------------------------- helpers for JSON bodies

    static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static int num(JsonObject o, String k, int def) {
        try {
            // Numbers may arrive as strings or decimals: "3.7" gives 3. An empty or non-numeric
            // value gives the default.
            return s(o, k).isEmpty() ? def : (int) Double.parseDouble(s(o, k));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    static boolean bool(JsonObject o, String k, boolean def) {
        return s(o, k).isEmpty() ? def : Boolean.parseBoolean(s(o, k));
    }

    /** A JSON array of strings, or the "[a, b]" string Android's org.json makes of a List. */
    static List<String> list(JsonObject o, String k) {
        List<String> out = new ArrayList<>();
        JsonElement e = o == null ? null : o.get(k);
        if (e == null || e.isJsonNull()) return out;
        if (e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) if (!x.isJsonNull()) out.add(x.getAsString());
        } else {
            // The brackets are trimmed and the rest is split on commas, so "[a, b]" gives ["a",
            // "b"] and blank items are dropped.
            for (String x : e.getAsString().replaceAll("^\\s*\\[|\\]\\s*$", "").split(",")) if (!x.trim().isEmpty()) out.add(x.trim());
        }
        return out;
    }

    static Res ok(Object result) {
        return new Res(200, GSON.toJson(obj("errorCode", 0, "errorMessage", "", "result", result)));
    }

    static Res err(int status, int code, String msg) {
        return new Res(status, GSON.toJson(obj("errorCode", code, "errorMessage", msg)));
    }

    private JsonArray users(java.util.Collection<User> us) {
        JsonArray a = new JsonArray();
        for (User u : us) if (u != null) a.add(userJson(u));
        return a;
    }

    private JsonArray recs(List<Record> rs, User viewer) {
        JsonArray a = new JsonArray();
        for (Record r : rs) a.add(recordJson(r, viewer, true));
        return a;
    }

    private JsonArray ids(java.util.Collection<String> ids) {
        return users(ids.stream().map(users::get).collect(Collectors.toList()));
    }

    // ---------------------------------------------------------------- routes

    synchronized Res api(String method, String path, Map<String, String> q, String auth, String contentType, byte[] raw) throws Exception {
        // A trailing slash is removed so that "/v2/user/" matches the "/v2/user" case. The single
        // "/" is left as it is.
        if (path.length() > 1 && path.endsWith("/")) path = path.substring(0, path.length() - 1);
        JsonObject b = new JsonObject();
        if (contentType == null || !contentType.startsWith("multipart")) {
            try {
                JsonElement e = new JsonParser().parse(new String(raw, StandardCharsets.UTF_8));
                if (e.isJsonObject()) b = e.getAsJsonObject();
            } catch (Exception ignored) {
            }
        }
        String token = auth == null ? "" : auth.replaceFirst("^(?i)bearer\\s+", "").trim();
        User me = users.get(tokens.get(token));
        if (path.startsWith("/share/")) {
            Record r = records.get(path.substring(7));
            if (r == null) return err(404, 404, "Not found");
            Res res = new Res(200, "<html><body><h1>" + s(songs.get(r.songId), "name") + "</h1><p>" + r.description
                    + "</p><audio controls src=\"" + r.fileUrl + "\"></audio></body></html>");
            res.type = "text/html; charset=utf-8";
            return res;
        }
        // Paths in AUTH need a known token. PUT /v2/user is registration and stays open. Paths
        // outside AUTH run with me possibly null.
        if (me == null && AUTH.contains(path) && !(path.equals("/v2/user") && method.equals("PUT"))) return err(401, 401, "Chưa đăng nhập");
        switch (path) {
            case "/v2/user/login": {
                String email = s(b, "email"), fb = s(b, "facebookId");
                if (!fb.isEmpty()) {
                    User u = null;
                    for (User x : users.values()) if (fb.equals(x.facebookId)) u = x;
                    boolean isNew = false;
                    // A Facebook login first matches facebookId, then the e-mail, and only then
                    // creates a passwordless user that is reported as new.
                    if (u == null && (u = byEmail(email)) == null) {
                        u = newUser(email, null);
                        u.avatarUrl = s(b, "avatarUrl");
                        isNew = true;
                    }
                    u.facebookId = fb;
                    u.deviceToken = s(b, "deviceToken");
                    return loginResult(u, isNew);
                }
                User u = byEmail(email);
                if (u == null || u.password == null || !u.password.equals(s(b, "password")))
                    return err(200, 1, "Email hoặc mật khẩu không đúng");
                u.deviceToken = s(b, "deviceToken");
                return loginResult(u, false);
            }
            case "/v2/user/logout":
                if (me != null) me.deviceToken = "";
                return ok(new JsonObject());
            case "/v2/user": {
                if (method.equals("PUT")) {
                    String email = s(b, "email");
                    if (email.isEmpty() || s(b, "password").isEmpty()) return err(200, 2, "Vui lòng nhập email và mật khẩu");
                    if (byEmail(email) != null) return err(200, 3, "Email đã được sử dụng");
                    User u = newUser(email, s(b, "password"));
                    if (!s(b, "username").isEmpty()) u.username = s(b, "username");
                    u.deviceToken = s(b, "deviceToken");
                    // The invite code is taken from inviteCode, then code, then a code redeemed
                    // earlier without login. That pending code is cleared after any registration.
                    String code = !s(b, "inviteCode").isEmpty() ? s(b, "inviteCode") : !s(b, "code").isEmpty() ? s(b, "code") : pendingInvite;
                    User owner = code == null ? null : byInvite(code);
                    if (owner != null && owner != u) redeem(u, owner);
                    pendingInvite = null;
                    return loginResult(u, true);
                }
                if (b.has("email") && !s(b, "email").isEmpty()) {
                    User other = byEmail(s(b, "email"));
                    if (other != null && other != me) return err(200, 3, "Email đã được sử dụng");
                    me.email = s(b, "email");
                }
                if (b.has("username")) {
                    if (s(b, "username").trim().isEmpty()) return err(200, 4, "Tên không được để trống");
                    me.username = s(b, "username").trim();
                }
                if (b.has("password") && !s(b, "password").isEmpty()) me.password = s(b, "password");
                if (b.has("phoneNumber")) me.phoneNumber = s(b, "phoneNumber");
                if (b.has("description")) me.description = s(b, "description");
                if (b.has("favoriteType")) me.favoriteType = list(b, "favoriteType");
                String avatar = s(b, "avatarUrl");
                if (avatar.startsWith("/files/") || avatar.startsWith("http")) me.avatarUrl = avatar;
                else if (!avatar.isEmpty()) {
                    try {
                        me.avatarUrl = saveBase64(avatar, "avatar_");
                    } catch (IllegalArgumentException e) {
                        return err(200, 5, "Ảnh không hợp lệ");
                    }
                }
                return ok(userJson(me));
            }
            case "/v2/user/forgot-password":
                return byEmail(s(b, "email")) == null ? new Res(404, "") : ok(obj("email", s(b, "email")));
            case "/v2/redeem": {
                User owner = byInvite(s(b, "code"));
                if (owner == null || owner == me || s(b, "code").isEmpty()) return err(200, 1010, "Mã mời không hợp lệ");
                if (me != null && me.redeemed != null) return err(200, 1010, "Bạn đã dùng mã mời");
                if (me != null) redeem(me, owner);
                else pendingInvite = owner.inviteCode;
                return ok(obj("code", owner.inviteCode, "userId", owner.id, "username", owner.username));
            }
            case "/v2/user/profile":
                return ok(userJson(me));
            case "/v2/user/scan-label": {
                String img = !s(b, "ImgUrl").isEmpty() ? s(b, "ImgUrl") : s(b, "imgUrl");
                String saved;
                try {
                    saved = saveBase64(img, "scan_");
                } catch (IllegalArgumentException | StringIndexOutOfBoundsException e) {
                    return err(200, 6, "Không nhận được ảnh");
                }
                award(me.id, "scan", AWARD.get("scan"));
                return ok(obj("imgUrl", saved, "scanPoints", pts(me.id, "scan")[1]));
            }
            case "/v2/user/follow":
            case "/v2/user/unfollow": {
                User other = users.get(s(b, "id"));
                if (other == null) return err(200, 7, "Không tìm thấy người dùng");
                // "/v2/user/unfollow" does not end with "/follow", so only the follow path turns
                // following on.
                follow(me, other, path.endsWith("/follow"));
                return ok(userJson(me));
            }
            case "/v2/user/follower":
                return ok(ids(me.followers));
            case "/v2/user/following":
                return ok(ids(me.following));
            case "/v2/user/recommended": {
                List<User> r = ranking(false).stream().filter(u -> me == null || !u.id.equals(me.id) && !me.following.contains(u.id))
                        .limit(20).collect(Collectors.toList());
                return ok(users(r));
            }
            case "/v2/user/search": {
                String k = norm(!s(b, "username").isEmpty() ? s(b, "username") : s(b, "keyword"));
                return ok(users(users.values().stream().filter(u -> !k.isEmpty() && norm(u.username).contains(k)).collect(Collectors.toList())));
            }
            case "/v2/user/rank":
                // indexOf is zero-based, so the leader gets rank 1.
                return ok(ranking(false).indexOf(me) + 1);
            case "/v2/user/pepsi":
            case "/v2/user/total-pepsi":
                // /pepsi ranks by this week's points and /total-pepsi by all-time points. Ties are
                // ordered by user name.
                return ok(users(ranking(path.endsWith("/pepsi"))));
            case "/v2/genre":
                return ok(genres);
            case "/v2/song/genres": {
                List<String> gs = list(b, "genres");
                if (!gs.isEmpty() && gs.get(0).equals(IDOL_TAB))
                    return ok(recs(sorted(visible(me), false).stream().filter(r -> idolRecord(r) && r.orgId.isEmpty())
                            .collect(Collectors.toList()), me));
                JsonArray a = new JsonArray();
                for (JsonObject s : songs.values()) if (gs.isEmpty() || gs.contains(s(s, "genre"))) a.add(copy(s));
                return ok(a);
            }
            case "/v2/song/search": {
                String k = norm(s(b, "keyword"));
                JsonArray a = new JsonArray();
                for (JsonObject s : songs.values())
                    if (!k.isEmpty() && (norm(s(s, "name")).contains(k) || norm(s(s, "composer")).contains(k)
                            || list(s, "searchKeyword").stream().anyMatch(x -> norm(x).contains(k)))) a.add(copy(s));
                return ok(a);
            }
            case "/v2/song/records": {
                String songId = s(b, "songId");
                return ok(recs(sorted(visible(me), false).stream().filter(r -> r.songId.equals(songId) && r.isDuet && r.orgId.isEmpty())
                        .collect(Collectors.toList()), me));
            }
            case "/v2/record/feed": {
                String type = q.getOrDefault("type", "");
                int limit = intOf(q.get("limit"), 20), offset = intOf(q.get("offset"), 0);
                // Records are sorted first, then filtered to public ones of the type, and only
                // then paged. For example, offset 20 with limit 20 gives the 21st to 40th match.
                List<Record> rs = sorted(records.values(), "likeCount".equals(q.get("orderBy"))).stream()
                        .filter(r -> r.isPublic && (type.isEmpty() || r.fileType.equals(type))).skip(offset).limit(limit).collect(Collectors.toList());
                return ok(recs(rs, me));
            }
            case "/v2/record/tag": {
                String tag = s(b, "tag");
                List<Record> rs = sorted(visible(me), tag.equals("recommended")).stream().filter(r -> r.isPublic && (tag.equals("recommended")
                        || tag.equals(IDOL_TAB) && idolRecord(records.get(r.orgId))
                        || List.of(r.tags.split("\\s*,\\s*")).contains(tag) || tag.equals(s(songs.get(r.songId), "genre"))))
                        .collect(Collectors.toList());
                return ok(recs(rs, me));
            }
            case "/v2/record/new-records":
                return ok(recs(sorted(records.values(), false).stream().filter(r -> r.isPublic).limit(num(b, "limit", 15)).collect(Collectors.toList()), me));
            case "/v2/record": {
                if (method.equals("GET")) return ok(recs(sorted(records.values(), false).stream()
                        .filter(r -> r.userId.equals(me.id)).collect(Collectors.toList()), me));
                if (method.equals("PUT")) return createRecord(me, b);
                Record r = records.get(s(b, "id"));
                if (r == null) return err(200, 8, "Không tìm thấy bản thu");
                if (!r.userId.equals(me.id)) return err(403, 403, "Không có quyền sửa bản thu này");
                if (b.has("isPublic")) r.isPublic = bool(b, "isPublic", true);
                if (b.has("description")) r.description = s(b, "description");
                if (!s(b, "imgUrl").isEmpty()) r.imgUrl = path(s(b, "imgUrl"));
                if (b.has("tags")) r.tags = String.join(",", list(b, "tags"));
                r.updatedAt = System.currentTimeMillis();
                return ok(recordJson(r, me, true));
            }
            case "/v2/record/by-user": {
                String uid = s(b, "userId");
                return ok(recs(sorted(visible(me), false).stream().filter(r -> r.userId.equals(uid)).collect(Collectors.toList()), me));
            }
            case "/v2/record/invite-duet": {
                Record r = records.get(s(b, "recordId"));
                if (r == null) return err(200, 8, "Không tìm thấy bản thu");
                List<String> invited = list(b, "inviteList");
                for (String id : invited) notify(id, me, "invite duet", r.id, me.username + " mời bạn song ca " + s(songs.get(r.songId), "name"));
                return ok(obj("recordId", r.id, "invited", invited.size()));
            }
            case "/v2/record/search": {
                String k = norm(s(b, "keyword"));
                return ok(recs(sorted(visible(me), false).stream().filter(r -> !k.isEmpty() && (norm(r.description).contains(k)
                        || norm(s(songs.get(r.songId), "name")).contains(k))).collect(Collectors.toList()), me));
            }
            case "/v2/comment/record":
                return ok(comments(s(b, "recordId")));
            case "/v2/comment": {
                Record r = records.get(s(b, "objectId"));
                if (r == null) return err(200, 8, "Không tìm thấy bản thu");
                if (s(b, "content").trim().isEmpty()) return err(200, 9, "Nội dung trống");
                Comment c = addComment(me.id, r.id, s(b, "content"), System.currentTimeMillis());
                award(me.id, "comment", AWARD.get("comment"));
                notify(r.userId, me, "comment", r.id, me.username + " đã bình luận bản thu của bạn");
                return ok(commentJson(c));
            }
            case "/v2/record/like": {
                Record r = records.get(s(b, "recordId"));
                if (r == null) return err(200, 8, "Không tìm thấy bản thu");
                if (r.likes.add(me.id)) {
                    award(me.id, "like", AWARD.get("like"));
                    notify(r.userId, me, "like", r.id, me.username + " đã thích bản thu của bạn");
                }
                return ok(obj("id", r.id, "likeCount", r.likes.size(), "isLiked", true));
            }
            case "/v2/record/view": {
                Record r = records.get(s(b, "recordId"));
                if (r == null) return err(200, 8, "Không tìm thấy bản thu");
                r.views++;
                return ok(obj("id", r.id, "viewCount", r.views));
            }
            case "/v2/record/fav": {
                Record r = records.get(s(b, "recordId"));
                if (r == null) return err(200, 8, "Không tìm thấy bản thu");
                me.favorites.add(r.id);
                return ok(obj("recordId", r.id, "count", me.favorites.size()));
            }
            case "/v2/record/favorites":
            case "/v2/record/by-user/favorites": {
                User u = path.contains("by-user") ? users.get(s(b, "userId")) : me;
                if (u == null) return ok(new JsonArray());
                List<Record> rs = new ArrayList<>();
                // Inserting each record at index 0 reverses the order of favorites, so the last
                // favourite added comes first.
                for (String id : u.favorites) if (records.containsKey(id)) rs.add(0, records.get(id));
                return ok(recs(rs, me));
            }
            case "/v2/record-tags": {
                Set<String> tags = new LinkedHashSet<>();
                for (Record r : records.values()) for (String t : r.tags.split("\\s*,\\s*")) if (!t.isEmpty()) tags.add(t);
                return ok(tags);
            }
            case "/v2/stat":
                if (me != null && "play".equals(q.get("action"))) award(me.id, "play", AWARD.get("play"));
                return ok(obj("action", q.getOrDefault("action", ""), "playPoints", me == null ? 0 : pts(me.id, "play")[1]));
            case "/v2/notification":
                return ok(notesOf(me.id, null));
            case "/v2/messages":
                return ok(notesOf(me.id, "invite duet"));
            case "/v2/files/upload":
                return upload(me, q, contentType, raw);
        }
        if (path.startsWith("/v2/user/profile/")) {
            User u = users.get(path.substring(17));
            return u == null ? err(404, 404, "Không tìm thấy người dùng") : ok(userJson(u));
        }
        if (path.startsWith("/v2/user/rank/")) {
            User u = users.get(path.substring(14));
            return u == null ? err(404, 404, "Không tìm thấy người dùng") : ok(ranking(false).indexOf(u) + 1);
        }
        return err(404, 404, "Unknown path " + method + " " + path);
    }

    private Res loginResult(User u, boolean isNew) {
        return ok(obj("token", login(u), "IsNewUser", isNew, "user", userJson(u)));
    }

    private Res createRecord(User me, JsonObject b) {
        if (!songs.containsKey(s(b, "songId"))) return err(200, 10, "Không tìm thấy bài hát");
        if (s(b, "fileUrl").isEmpty()) return err(200, 11, "Thiếu tệp bản thu");
        Record r = new Record();
        r.id = newId("r"); r.userId = me.id; r.songId = s(b, "songId"); r.description = s(b, "description");
        r.fileUrl = path(s(b, "fileUrl")); r.fileType = s(b, "fileType").isEmpty() ? "audio" : s(b, "fileType");
        r.imgUrl = path(s(b, "imgUrl")); r.points = num(b, "points", 0); r.isPublic = bool(b, "isPublic", true);
        r.orgId = records.containsKey(s(b, "orgRecordId")) ? s(b, "orgRecordId") : "";
        r.isDuet = bool(b, "isDuet", false) || !r.orgId.isEmpty();
        // A new duet defaults to part 1 and an answer to an existing record to part 2, unless
        // duetPart is given.
        r.duetPart = r.isDuet ? num(b, "duetPart", r.orgId.isEmpty() ? 1 : 2) : 0;
        r.singWith = list(b, "singWith");
        r.tags = String.join(",", list(b, "tags"));
        if (bool(b, "isSingWithIdol", false) && !r.tags.contains(IDOL_TAB)) r.tags = r.tags.isEmpty() ? IDOL_TAB : r.tags + "," + IDOL_TAB;
        JsonObject up = uploads.get(r.fileUrl);
        // If fileUrl is a path returned by /v2/files/upload, the record keeps that upload's
        // metadata as jsonValue.
        r.jsonValue = up == null ? "" : up.toString();
        r.createdAt = r.updatedAt = System.currentTimeMillis();
        records.put(r.id, r);
        award(me.id, "sing", AWARD.get("sing"));
        Record org = records.get(r.orgId);
        if (org != null) notify(org.userId, me, "new record", r.id, me.username + " đã song ca cùng bạn");
        for (String f : me.followers) notify(f, me, "new record", r.id, me.username + " có bản thu mới");
        return ok(recordJson(r, me, true));
    }

    private Res upload(User me, Map<String, String> q, String contentType, byte[] raw) throws Exception {
        JsonObject meta = new JsonObject();
        StubServer.Part file = null;
        for (Map.Entry<String, String> e : q.entrySet()) meta.addProperty(e.getKey(), e.getValue());
        for (StubServer.Part p : StubServer.multipart(contentType, raw)) {
            if (p.filename != null && file == null) file = p;
            else if (p.filename == null) meta.addProperty(p.name, p.text());
        }
        if (file == null || file.data.length == 0) return err(200, 12, "Không có tệp tải lên");
        // Only the part after the last / or \ is kept, and unsafe characters become "_". For
        // example, "C:\dir\my song.m4a" becomes "my_song.m4a".
        String base = file.filename.substring(Math.max(file.filename.lastIndexOf('/'), file.filename.lastIndexOf('\\')) + 1)
                .replaceAll("[^A-Za-z0-9._-]", "_");
        String name = newId("up") + "_" + (base.isEmpty() ? "file" : base);
        Files.write(new File(srv.uploads, name).toPath(), file.data);
        String path = "/files/" + name;
        for (Map.Entry<String, JsonElement> e : obj("path", path, "field", file.name, "filename", file.filename, "size", file.data.length,
                "userId", me == null ? "" : me.id).entrySet()) meta.add(e.getKey(), e.getValue());
        uploads.put(path, meta);
        return ok(path);
    }

    static int intOf(String v, int def) {
        try {
            return v == null || v.isEmpty() ? def : Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    static JsonObject copy(JsonObject o) {
        return new JsonParser().parse(o.toString()).getAsJsonObject();
    }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2)
            o.add((String) kv[i], kv[i + 1] instanceof JsonElement ? (JsonElement) kv[i + 1] : GSON.toJsonTree(kv[i + 1]));
        return o;
    }
}
