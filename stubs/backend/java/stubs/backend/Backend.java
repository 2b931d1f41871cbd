// A plain stand-in for the app's backend (a game's server, not rebuilt), written from the
// client's calls as read in the server contract. In-memory state only: every answer is computed
// from the seed and the requests made since start; nothing is persisted, and the only "auth" is
// the user_auth cookie holding the raw user id.
package stubs.backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.InputStream;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.function.Predicate;

/** The state and every action: REST routes and socket events, independent of the transport. */
final class Backend {

    /** How events reach socket connections (implemented over netty-socketio by BackendServer). */
    interface Emitter { void send(UUID client, String event, Object data); }

    /** A REST answer: status, JSON body, and the user whose session cookie to set (or null). */
    static final class Reply {
        final int status; final Object json; final String cookieUser;
        Reply(int status, Object json, String cookieUser) { this.status = status; this.json = json; this.cookieUser = cookieUser; }
    }

    static final class User {
        String id, name, image, accountToken = "", accessToken = "", messagingToken = "";
        final Set<String> friends = new LinkedHashSet<>(), requested = new LinkedHashSet<>(); // requested: ids I asked
    }
    static final class Game { String id, name, description, icon, basicIcon, playerIcons, category; int playerCount; }
    static final class Comment { String id, userId, text; long date; }
    static final class Cheer { String id, userId, playerId; long date; }
    static final class Session {
        String id, gameId, winner = "", description = "", invitationId = "";
        String[] players; long start, lastMove; int moves, next = 1; boolean over, declined;
        final List<Comment> comments = new ArrayList<>(); // oldest first
        final List<Cheer> cheers = new ArrayList<>();
        final Set<String> viewers = new LinkedHashSet<>();
    }
    static final class Note { String id, type, target, actor, sessionId = "", text; long date; boolean read, skipped; }
    static final class Invitation { String id, sender, receiver, gameId, sessionId, state = "pending"; long date; }

    static final ObjectMapper JSON = new ObjectMapper();
    static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);
    static final int PAGE = 10;

    final String root;
    private final Emitter emitter;
    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, Game> games = new LinkedHashMap<>();
    final List<String> categories = new ArrayList<>();
    final List<String> avatars = new ArrayList<>();
    final Map<String, Session> sessions = new LinkedHashMap<>();
    final Map<String, Note> notes = new LinkedHashMap<>();
    final Map<String, Invitation> invitations = new LinkedHashMap<>();
    final Map<String, String[]> interactions = new LinkedHashMap<>(); // id -> {userId, hardwareId, ended}
    final Map<UUID, String> clientUser = new HashMap<>();
    final Map<String, Set<UUID>> audience = new HashMap<>(); // sessionId -> clients in its room
    private long lastMillis, counter = 100;
    private int tokenUsers;

    Backend(String root, Emitter emitter) {
        this.root = root;
        this.emitter = emitter;
        try (InputStream in = Backend.class.getResourceAsStream("/seed.json")) {
            if (in == null) throw new IllegalStateException("seed.json not on the class path");
            seed(JSON.readTree(in));
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- helpers

    synchronized long now() { return lastMillis = Math.max(lastMillis + 1, System.currentTimeMillis()); }
    String newId(String prefix) { return prefix + (++counter); }
    static String iso(long t) { return ISO.format(Instant.ofEpochMilli(t)); }
    String abs(String path) { return path == null || path.isEmpty() || path.contains("://") ? path : root + path; }

    /** Dates the client sends: yyyy-MM-dd'T'HH:mm:ss.SSS in UTC without Z (a Z is accepted too); "" = none. */
    static Long parseDate(String s) {
        if (s == null || s.trim().isEmpty()) return null;
        s = s.trim();
        try {
            if (s.endsWith("Z")) return Instant.parse(s).toEpochMilli();
            return LocalDateTime.parse(s.replace(' ', 'T')).toInstant(ZoneOffset.UTC).toEpochMilli();
        } catch (RuntimeException e) {
            return null;
        }
    }

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }
    static String param(Map<String, List<String>> p, String k) {
        List<String> v = p.get(k);
        return v == null || v.isEmpty() || v.get(0) == null ? "" : v.get(0);
    }
    static <T> List<T> page(List<T> all, int pageNo, int size) {
        int from = Math.max(0, (Math.max(pageNo, 1) - 1) * size);
        return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }
    static int intOf(String s, int dflt) {
        try { return Integer.parseInt(s.trim()); } catch (RuntimeException e) { return dflt; }
    }
    static String str(JsonNode n, String k, String dflt) { return n.hasNonNull(k) ? n.get(k).asText() : dflt; }
    static long ago(JsonNode n, String k, long base) { return n.has(k) ? base - n.get(k).asLong() * 60_000L : 0; }
    static Reply ok(Object json) { return new Reply(200, json, null); }
    static Reply error(int status, String message) { return new Reply(status, obj("ok", false, "error", message), null); }

    // ---------------------------------------------------------------- seed

    private void seed(JsonNode s) {
        long base = System.currentTimeMillis();
        for (JsonNode a : s.get("avatars")) avatars.add(abs(a.asText()));
        for (JsonNode u : s.get("users")) {
            User user = new User();
            user.id = u.get("id").asText(); user.name = u.get("name").asText(); user.image = abs(u.get("image").asText());
            user.accountToken = str(u, "accountToken", ""); user.accessToken = str(u, "accessToken", "");
            users.put(user.id, user);
        }
        for (JsonNode f : s.get("friends")) befriend(users.get(f.get(0).asText()), users.get(f.get(1).asText()));
        for (JsonNode r : s.get("requests")) users.get(r.get(0).asText()).requested.add(r.get(1).asText());
        for (JsonNode c : s.get("categories")) {
            String category = c.get("category").asText();
            categories.add(category);
            for (JsonNode g : c.get("games")) {
                Game game = new Game();
                game.id = g.get("gameId").asText(); game.name = g.get("name").asText(); game.description = g.get("description").asText();
                game.icon = abs(g.get("icon").asText()); game.basicIcon = abs(g.get("basicIcon").asText());
                game.playerIcons = abs(g.get("playerIcons").asText()); game.playerCount = g.get("playerCount").asInt(2);
                game.category = category;
                games.put(game.id, game);
            }
        }
        for (JsonNode j : s.get("sessions")) {
            Session x = new Session();
            x.id = j.get("id").asText(); x.gameId = j.get("gameId").asText();
            x.players = new String[]{j.get("players").get(0).asText(), j.get("players").get(1).asText()};
            x.start = ago(j, "startedMinutesAgo", base); x.lastMove = ago(j, "lastMoveMinutesAgo", base);
            x.moves = j.path("moves").asInt(0); x.next = j.path("nextPlayer").asInt(1);
            x.winner = str(j, "winner", ""); x.over = j.path("over").asBoolean(false);
            x.description = describe(x);
            for (JsonNode c : j.path("comments")) {
                Comment cm = new Comment();
                cm.id = newId("c"); cm.userId = c.get(0).asText(); cm.text = c.get(1).asText(); cm.date = base - c.get(2).asLong() * 60_000L;
                x.comments.add(cm);
            }
            x.comments.sort(Comparator.comparingLong(c -> c.date));
            for (JsonNode c : j.path("cheers")) {
                Cheer ch = new Cheer();
                ch.id = newId("h"); ch.userId = c.get(0).asText(); ch.playerId = c.get(1).asText(); ch.date = x.start;
                x.cheers.add(ch);
            }
            for (JsonNode v : j.path("viewers")) x.viewers.add(v.asText());
            sessions.put(x.id, x);
        }
        for (JsonNode i : s.path("invitations")) {
            Session x = invite(users.get(i.get("from").asText()), users.get(i.get("to").asText()), games.get(i.get("gameId").asText()),
                    base - i.get("minutesAgo").asLong() * 60_000L, false);
            if (i.has("id")) { // a fixed id for the seed session
                sessions.remove(x.id);
                x.id = i.get("id").asText();
                sessions.put(x.id, x);
                invitations.get(x.invitationId).sessionId = x.id;
            }
        }
        lastMillis = base;
    }

    // ---------------------------------------------------------------- JSON shapes

    Map<String, Object> userJson(User u, String status) {
        return obj("userId", u.id, "name", u.name, "imageUrl", u.image, "status", status);
    }
    Map<String, Object> gameJson(Game g) {
        return obj("name", g.name, "description", g.description, "icon", g.icon, "gameId", g.id,
                "playerCount", g.playerCount, "basicIcon", g.basicIcon, "playerIcons", g.playerIcons);
    }
    int cheerCount(Session x, String playerId) {
        int n = 0;
        for (Cheer c : x.cheers) if (c.playerId.equals(playerId)) n++;
        return n;
    }
    Cheer cheerOf(Session x, String userId, String playerId) {
        for (Cheer c : x.cheers) if (c.playerId.equals(playerId) && c.userId.equals(userId)) return c;
        return null;
    }
    Map<String, Object> sessionJson(Session x, User me) {
        Game g = games.get(x.gameId);
        List<Object> players = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            User p = users.get(x.players[i]);
            players.add(obj("id", p.id, "name", p.name, "imageUrl", p.image, "role", "player" + (i + 1),
                    "cheersCount", cheerCount(x, p.id), "currentUserCheerStatus", me != null && cheerOf(x, me.id, p.id) != null));
        }
        return obj("sessionId", x.id, "gameId", x.gameId, "gameName", g.name, "gameIconUrl", g.icon, "players", players,
                "startDate", iso(x.start), "lastMoveDate", x.lastMove > 0 ? iso(x.lastMove) : "", "commentCount", x.comments.size(),
                "nextPlayer", x.next, "movementCount", x.moves, "description", x.description,
                "viewerCount", x.viewers.size(), "audienceCount", audience.getOrDefault(x.id, Set.of()).size());
    }
    Map<String, Object> commentJson(Comment c) {
        User u = users.get(c.userId);
        return obj("commentsId", c.id, "userInfo", obj("userId", u.id, "userName", u.name, "imageUrl", u.image),
                "date", iso(c.date), "commentBody", c.text);
    }
    Map<String, Object> noteJson(Note n) {
        User a = users.get(n.actor);
        Session x = sessions.get(n.sessionId);
        Game g = x == null ? null : games.get(x.gameId);
        return obj("text", n.text, "url", "", "notifiedObjectImageUrl", g != null ? g.icon : a.image,
                "notifiedObjectName", g != null ? g.name : a.name, "notifiedObjectId", g != null ? g.id : a.id,
                "date", iso(n.date), "isRead", n.read || n.skipped, "groupId", "", "sessionId", n.sessionId,
                "notificationId", n.id, "imageUrl", a.image, "associatedUserName", a.name, "associatedUserId", a.id, "type", n.type);
    }
    Map<String, Object> invitationJson(Invitation i) {
        User s = users.get(i.sender);
        Game g = games.get(i.gameId);
        return obj("invitationId", i.id, "senderId", s.id, "senderName", s.name, "gameId", g.id, "gameName", g.name,
                "gameImageUrl", g.icon, "senderImageUrl", s.image, "inviteDate", iso(i.date));
    }
    String describe(Session x) {
        if (x.declined) return users.get(x.players[1]).name + " declined the invitation";
        if (x.over) return x.winner.isEmpty() ? "Draw" : users.get(x.winner).name + " won";
        Invitation inv = invitations.get(x.invitationId);
        if (inv != null && inv.state.equals("pending")) return "Waiting for " + users.get(x.players[1]).name + " to accept";
        return users.get(x.players[x.next - 1]).name + " to move";
    }

    // ---------------------------------------------------------------- relations and events

    String status(User me, User other) {
        if (me == null) return "suggested";
        if (me.id.equals(other.id)) return "self";
        if (me.friends.contains(other.id)) return "accepted";
        if (me.requested.contains(other.id)) return "requested";
        if (other.requested.contains(me.id)) return "pending";
        return "suggested";
    }
    void befriend(User a, User b) {
        a.friends.add(b.id); b.friends.add(a.id);
        a.requested.remove(b.id); b.requested.remove(a.id);
    }
    boolean isPlayer(Session x, String userId) { return x.players[0].equals(userId) || x.players[1].equals(userId); }
    Set<UUID> clientsOf(String userId) {
        Set<UUID> out = new LinkedHashSet<>();
        clientUser.forEach((c, u) -> { if (u.equals(userId)) out.add(c); });
        return out;
    }
    boolean online(String userId) { return clientUser.containsValue(userId); }
    void toUser(String userId, String event, Object data) { for (UUID c : clientsOf(userId)) emitter.send(c, event, data); }
    void toRoom(String sessionId, String event, Object data) {
        for (UUID c : new ArrayList<>(audience.getOrDefault(sessionId, Set.of()))) emitter.send(c, event, data);
    }
    int outstandingNotes(String userId) {
        int n = 0;
        for (Note x : notes.values()) if (x.target.equals(userId) && !x.read && !x.skipped) n++;
        return n;
    }
    int outstandingInvitations(String userId) {
        int n = 0;
        for (Invitation i : invitations.values()) if (i.receiver.equals(userId) && i.state.equals("pending")) n++;
        return n;
    }
    /** Makes a notification for target (not for the actor itself) and pushes it as NewNotificationSet. */
    void notify(String type, String target, String actor, String sessionId, String text) {
        if (target.equals(actor)) return;
        Note n = new Note();
        n.id = newId("n"); n.type = type; n.target = target; n.actor = actor; n.sessionId = sessionId == null ? "" : sessionId;
        n.text = text; n.date = now();
        notes.put(n.id, n);
        toUser(target, "NewNotificationSet", obj("newNotificationCount", outstandingNotes(target),
                "newNotifications", write(List.of(noteJson(n))), "ServerDateTime", iso(now())));
    }
    static String write(Object o) {
        try { return JSON.writeValueAsString(o); } catch (java.io.IOException e) { throw new IllegalStateException(e); }
    }
    Session invite(User from, User to, Game g, long date, boolean push) {
        Session x = new Session();
        x.id = newId("s"); x.gameId = g.id; x.players = new String[]{from.id, to.id}; x.start = date;
        Invitation i = new Invitation();
        i.id = newId("i"); i.sender = from.id; i.receiver = to.id; i.gameId = g.id; i.sessionId = x.id; i.date = date;
        x.invitationId = i.id;
        invitations.put(i.id, i);
        sessions.put(x.id, x);
        x.description = describe(x);
        if (push) toUser(to.id, "NewInvitationSet", obj("Invitations", write(List.of(invitationJson(i))),
                "newInvitationCount", outstandingInvitations(to.id), "ServerDateTime", iso(now())));
        return x;
    }

    // ---------------------------------------------------------------- REST

    /** Answers one REST call. path has no leading or trailing slash; auth is the user_auth cookie value (or null). */
    synchronized Reply handle(String method, String path, Map<String, List<String>> p, String auth) {
        String[] s = path.isEmpty() ? new String[0] : path.split("/");
        int n = s.length;
        String a = n > 0 ? s[0] : "";
        User me = auth == null ? null : users.get(auth);
        boolean get = method.equals("GET"), post = method.equals("POST");

        // --- login-type calls: the only ones that set the session cookie
        if (post && n == 1 && a.equals("facebookLogin")) return tokenLogin(param(p, "AccessToken"));
        if (post && n == 1 && a.equals("guestSignup")) return guestSignup(param(p, "UserName"), param(p, "Avatar"));
        if (post && n == 1 && a.equals("guestLogin")) {
            User u = users.get(param(p, "UserId"));
            if (u == null || u.accountToken.isEmpty() || !u.accountToken.equals(param(p, "AccountToken")))
                return ok(obj("success", false, "errCode", "InvalidCredentials", "message", "Unknown guest account"));
            return new Reply(200, obj("success", true, "userId", u.id, "userName", u.name, "imageUrl", u.image,
                    "friendCount", u.friends.size()), u.id);
        }
        if (post && n == 1 && a.equals("validateUser")) {
            User u = users.get(param(p, "userId"));
            return u == null ? ok(obj("ok", false)) : new Reply(200, obj("ok", true, "userId", u.id), u.id);
        }
        if (get && path.equals("users/guestAvatars")) {
            List<Object> out = new ArrayList<>();
            for (String url : avatars) out.add(obj("url", url));
            return ok(out);
        }
        if (post && path.equals("analytics/registerReferrer")) return registerReferrer(p);
        if (get && a.equals("gameCategories") && n == 1) {
            List<Object> out = new ArrayList<>();
            for (String c : categories) {
                List<Object> list = new ArrayList<>();
                for (Game g : games.values()) if (g.category.equals(c)) list.add(gameJson(g));
                out.add(obj("category", c, "games", list));
            }
            return ok(out);
        }
        if (get && n == 2 && a.equalsIgnoreCase("games")) {
            Game g = games.get(s[1]);
            return g == null ? error(404, "no such game") : ok(gameJson(g));
        }
        if (get && n == 3 && a.equals("users") && s[1].equals("online")) return ok(obj("userId", s[2], "isOnline", online(s[2])));
        if (get && a.equals("sessions") && n == 1) return sessionList(p, me, x -> true);
        if (get && path.equals("sessions/my")) {
            if (me == null) return error(401, "not logged in");
            return sessionList(p, me, x -> isPlayer(x, me.id));
        }
        if (get && a.equals("sessions") && n == 2) {
            Session x = sessions.get(s[1]);
            return x == null ? error(404, "no such session") : ok(sessionJson(x, me));
        }
        if (get && a.equals("sessions") && n == 3 && s[2].equals("comments")) return comments(s[1], p);
        if (get && a.equals("sessions") && n == 4 && s[3].equals("viewers")) {
            Session x = sessions.get(s[1]);
            if (x == null) return error(404, "no such session");
            List<Object> out = new ArrayList<>();
            for (String v : page(new ArrayList<>(x.viewers), intOf(s[2], 1), PAGE)) {
                User u = users.get(v);
                out.add(obj("_id", u.id, "name", u.name, "imageUrl", u.image));
            }
            return ok(out);
        }
        if (get && a.equals("profiles") && n == 2) return profile(users.get(s[1]), me);
        if (get && a.equals("profiles") && n == 3 && s[1].equals("opponents")) return opponents(users.get(s[2]));

        // --- everything below acts as the cookie's user
        if (me == null) return error(401, "not logged in");
        if (post && a.equals("interactionSessions") && n == 1) {
            String id = newId("x");
            interactions.put(id, new String[]{me.id, param(p, "hardwareId"), ""});
            return ok(obj("interactionSessionId", id));
        }
        if (post && a.equals("interactionSessions") && n == 2) {
            String[] i = interactions.get(s[1]);
            if (i != null) i[2] = iso(now());
            return ok(obj("ok", i != null));
        }
        if (post && a.equals("sessions") && n == 3 && s[2].equals("comments")) return postComment(sessions.get(s[1]), me, param(p, "commentBody"));
        if (post && a.equals("sessions") && n == 4 && s[3].equals("cheers")) return cheer(sessions.get(s[1]), me, s[2]);
        if (method.equals("DELETE") && a.equals("sessions") && n == 3 && s[2].equals("cheers")) return uncheer(sessions.get(s[1]), me, param(p, "playerId"));
        if (post && a.equals("sessions") && n == 3 && s[2].equals("moves")) return move(sessions.get(s[1]), me, param(p, "gameOver"));
        if (get && n == 3 && a.equalsIgnoreCase("games") && s[2].equals("playableUsers")) {
            List<User> list = new ArrayList<>();
            for (String f : me.friends) list.add(users.get(f));
            for (User u : users.values()) if (!u.id.equals(me.id) && !me.friends.contains(u.id)) list.add(u);
            return friendPage(me, list, p);
        }
        if (get && a.equals("friends") && n == 2) {
            List<User> list = new ArrayList<>();
            for (User u : users.values()) {
                String st = status(me, u);
                if (s[1].equals("witbeeFriends") ? st.equals("accepted")
                        : s[1].equals("pendingFriends") ? st.equals("pending")
                        : s[1].equals("suggestedFriends") && (st.equals("suggested") || st.equals("requested"))) list.add(u);
            }
            if (s[1].equals("witbeeFriends") || s[1].equals("pendingFriends") || s[1].equals("suggestedFriends")) return friendPage(me, list, p);
        }
        if (get && a.equals("friends") && n == 3 && s[1].equals("exists")) {
            User u = users.get(s[2]);
            return u == null ? error(404, "no such user") : ok(obj("status", status(me, u)));
        }
        if (post && a.equals("friend") && n == 3) return friendAction(me, users.get(s[1]), s[2]);
        if (get && a.equals("randomOpponents") && n == 1) {
            List<Object> out = new ArrayList<>();
            for (User u : users.values())
                if (!u.id.equals(me.id) && !me.friends.contains(u.id) && out.size() < PAGE) out.add(obj("userId", u.id, "name", u.name, "imageUrl", u.image));
            return ok(out);
        }
        if (post && path.equals("invitations")) return postInvitations(me, games.get(param(p, "gameId")), p);
        if (get && path.equals("invitations/outstandingInvitationCount")) return ok(obj("totalOutstandingInvitationsCount", outstandingInvitations(me.id)));
        if (get && path.equals("invitations")) {
            Long max = parseDate(param(p, "maxReceivedInvitationDate")), min = parseDate(param(p, "minReceivedInvitationDate"));
            List<Invitation> list = new ArrayList<>();
            for (Invitation i : invitations.values())
                if (i.receiver.equals(me.id) && i.state.equals("pending") && (max == null || i.date < max) && (min == null || i.date > min)) list.add(i);
            list.sort((x, y) -> Long.compare(y.date, x.date));
            List<Object> out = new ArrayList<>();
            for (Invitation i : page(list, 1, min != null ? Integer.MAX_VALUE : PAGE)) out.add(invitationJson(i));
            return ok(obj("invitations", out, "totalOutstandingInvitationsCount", outstandingInvitations(me.id)));
        }
        if (post && a.equals("invitations") && n == 2) return answerInvitation(me, invitations.get(s[1]), param(p, "action"));
        if (get && path.equals("notifications/outstandingNotificationCount")) return ok(obj("totalOutstandingNotificationCount", outstandingNotes(me.id)));
        if (get && path.equals("notifications")) {
            Long max = parseDate(param(p, "maxDate")), min = parseDate(param(p, "minDate"));
            List<Note> list = new ArrayList<>();
            for (Note x : notes.values())
                if (x.target.equals(me.id) && (max == null || x.date < max) && (min == null || x.date > min)) list.add(x);
            list.sort((x, y) -> Long.compare(y.date, x.date));
            List<Object> out = new ArrayList<>();
            for (Note x : page(list, 1, min != null ? Integer.MAX_VALUE : 2 * PAGE)) out.add(noteJson(x));
            return ok(obj("newNotificationCount", outstandingNotes(me.id), "notifications", out));
        }
        return error(404, "no such call: " + method + " " + path);
    }

    Reply tokenLogin(String token) {
        if (token.isEmpty()) return ok(obj("login", false));
        User u = null;
        for (User x : users.values()) if (token.equals(x.accessToken)) u = x;
        if (u == null) {
            u = new User();
            u.id = newId("u"); u.name = "Social user " + (++tokenUsers); u.image = abs("img/social-" + tokenUsers + ".png");
            u.accessToken = token;
            users.put(u.id, u);
        }
        return new Reply(200, obj("login", true, "userId", u.id, "userName", u.name, "imageIconUrl", u.image,
                "friendCount", u.friends.size()), u.id);
    }

    Reply guestSignup(String name, String avatar) {
        name = name.trim();
        if (name.isEmpty() || name.length() > 30)
            return ok(obj("success", false, "errCode", "InvalidUserName", "message", "The user name must have 1 to 30 characters"));
        User u = new User();
        u.id = newId("u"); u.name = name; u.image = avatar.isEmpty() ? avatars.get(0) : avatar;
        u.accountToken = UUID.randomUUID().toString();
        users.put(u.id, u);
        return new Reply(200, obj("success", true, "userId", u.id, "name", u.name, "imageUrl", u.image, "accountToken", u.accountToken), u.id);
    }

    /** A referrer URL naming an existing user (…userid=<id>) tells that user a friend of theirs joined. */
    Reply registerReferrer(Map<String, List<String>> p) {
        User joined = users.get(param(p, "userId"));
        String ref = java.net.URLDecoder.decode(param(p, "referrerUrl"), java.nio.charset.StandardCharsets.UTF_8);
        int i = ref.indexOf("userid=");
        if (joined != null && i >= 0) {
            String id = ref.substring(i + 7).split("[&#]")[0];
            if (users.containsKey(id)) notify("NewFriend", id, joined.id, "", joined.name + " joined through your invitation");
        }
        return ok(obj("ok", true));
    }

    Reply sessionList(Map<String, List<String>> p, User me, Predicate<Session> which) {
        Long min = parseDate(param(p, "minDate")), max = parseDate(param(p, "maxDate"));
        List<Session> list = new ArrayList<>();
        for (Session x : sessions.values())
            if (!x.declined && which.test(x) && (min == null || x.start > min) && (max == null || x.start < max)) list.add(x);
        list.sort((x, y) -> Long.compare(y.start, x.start));
        List<Object> out = new ArrayList<>();
        for (Session x : page(list, 1, min != null ? Integer.MAX_VALUE : PAGE)) out.add(sessionJson(x, me));
        return ok(out);
    }

    Reply comments(String sessionId, Map<String, List<String>> p) {
        Session x = sessions.get(sessionId);
        if (x == null) return error(404, "no such session");
        Long max = parseDate(param(p, "maxRecievedCommentDate"));
        List<Comment> list = new ArrayList<>();
        for (int i = x.comments.size() - 1; i >= 0; i--) if (max == null || x.comments.get(i).date < max) list.add(x.comments.get(i));
        List<Object> out = new ArrayList<>();
        for (Comment c : page(list, intOf(param(p, "pageNo"), 1), PAGE)) out.add(commentJson(c));
        return ok(out);
    }

    Reply postComment(Session x, User me, String text) {
        if (x == null) return error(404, "no such session");
        if (text.trim().isEmpty()) return ok(obj("ok", false, "error", "empty comment"));
        Comment c = new Comment();
        c.id = newId("c"); c.userId = me.id; c.text = text; c.date = now();
        x.comments.add(c);
        // NewComment goes to every client whose user is known, not only the session's room: the
        // comments screen joins no room, and each handler drops other sessions' comments.
        Object event = obj("sessionId", x.id, "ServerDateTime", iso(now()), "newComment", commentJson(c));
        for (UUID client : new ArrayList<>(clientUser.keySet())) emitter.send(client, "NewComment", event);
        for (String pl : x.players) notify("Comment", pl, me.id, x.id, text);
        return ok(obj("commentId", c.id, "ok", true));
    }

    Reply cheer(Session x, User me, String playerId) {
        if (x == null) return error(404, "no such session");
        if (!isPlayer(x, playerId)) return ok(obj("ok", false, "cheerId", ""));
        Cheer c = cheerOf(x, me.id, playerId);
        if (c != null) return ok(obj("cheerId", c.id, "ok", true));
        c = new Cheer();
        c.id = newId("h"); c.userId = me.id; c.playerId = playerId; c.date = now();
        x.cheers.add(c);
        toRoom(x.id, "NewCheer", obj("sessionId", x.id, "newCheer", obj("cheerCount", cheerCount(x, playerId), "cheeredPlayerId", playerId,
                "cheerId", c.id, "cheerDate", iso(c.date), "cheeringUserSummary", obj("userId", me.id, "name", me.name, "imageUrl", me.image))));
        notify("Cheer", playerId, me.id, x.id, me.name + " cheered for you in " + games.get(x.gameId).name);
        return ok(obj("cheerId", c.id, "ok", true));
    }

    Reply uncheer(Session x, User me, String playerId) {
        if (x == null) return error(404, "no such session");
        Cheer c = cheerOf(x, me.id, playerId);
        if (c != null) {
            x.cheers.remove(c);
            toRoom(x.id, "CheerDeleted", obj("sessionId", x.id, "playerId", playerId, "cheerCount", cheerCount(x, playerId)));
        }
        return ok(obj("ok", isPlayer(x, playerId)));
    }

    /** A move by the player to move (the game page's job; reachable as POST sessions/{id}/moves). gameOver=win|draw ends the game. */
    Reply move(Session x, User me, String gameOver) {
        if (x == null) return error(404, "no such session");
        if (x.over || x.declined || !x.players[x.next - 1].equals(me.id)) return ok(obj("ok", false, "error", "not your turn"));
        x.moves++; x.lastMove = now();
        String other = x.players[2 - x.next];
        x.next = 3 - x.next;
        if (gameOver.equals("win") || gameOver.equals("draw")) { x.over = true; x.winner = gameOver.equals("win") ? me.id : ""; }
        x.description = describe(x);
        toRoom(x.id, "apply move", obj("sessionId", x.id, "movementCount", x.moves));
        if (x.over) toRoom(x.id, "GameOver", obj("sessionId", x.id, "description", x.description));
        else {
            toRoom(x.id, "CurrentPlayerChanged", obj("sessionId", x.id, "playerRole", x.next));
            notify("YourTurn", other, me.id, x.id, "Your turn in " + games.get(x.gameId).name + " with " + me.name);
        }
        return ok(obj("ok", true, "movementCount", x.moves, "nextPlayer", x.next, "description", x.description));
    }

    Reply friendPage(User me, List<User> list, Map<String, List<String>> p) {
        List<Object> out = new ArrayList<>();
        for (User u : page(list, intOf(param(p, "pageNo"), 1), PAGE)) out.add(userJson(u, status(me, u)));
        return ok(out);
    }

    Reply friendAction(User me, User other, String action) {
        if (other == null || other.id.equals(me.id)) return ok(obj("ok", false));
        String st = status(me, other);
        switch (action) {
            case "add":
                if (st.equals("pending")) return friendAction(me, other, "accept");
                if (st.equals("suggested")) {
                    me.requested.add(other.id);
                    notify("FriendRequest", other.id, me.id, "", me.name + " sent you a friend request");
                }
                return ok(obj("ok", true));
            case "cancel": return ok(obj("ok", me.requested.remove(other.id)));
            case "reject": return ok(obj("ok", other.requested.remove(me.id)));
            case "unfriend":
                boolean was = me.friends.remove(other.id);
                other.friends.remove(me.id);
                return ok(obj("ok", was));
            case "accept":
                if (!st.equals("pending")) return ok(obj("ok", st.equals("accepted")));
                befriend(me, other);
                notify("FriendRequestAccepted", other.id, me.id, "", me.name + " accepted your friend request");
                return ok(obj("ok", true));
            default: return error(404, "no such friend action: " + action);
        }
    }

    Reply profile(User u, User me) {
        if (u == null) return error(404, "no such user");
        Map<String, Integer> counts = new LinkedHashMap<>();
        Session recent = null;
        for (Session x : sessions.values()) {
            if (x.declined || !isPlayer(x, u.id)) continue;
            counts.merge(x.gameId, 1, Integer::sum);
            if (recent == null || Math.max(x.start, x.lastMove) > Math.max(recent.start, recent.lastMove)) recent = x;
        }
        List<Map.Entry<String, Integer>> sorted = new ArrayList<>(counts.entrySet());
        sorted.sort((x, y) -> y.getValue() - x.getValue());
        List<Object> stats = new ArrayList<>();
        for (Map.Entry<String, Integer> e : sorted) {
            Game g = games.get(e.getKey());
            stats.add(obj("gameName", g.name, "gameIcon", g.icon, "gameId", g.id, "count", e.getValue()));
        }
        int incoming = 0;
        for (User x : users.values()) if (x.requested.contains(u.id)) incoming++;
        Map<String, Object> out = obj("userId", u.id, "name", u.name, "imageUrl", u.image, "status", "",
                "friendCount", u.friends.size(), "outstandingFriendRequestCount", incoming, "isOnline", online(u.id),
                "friendShipeStatus", status(me, u), "gameStats", stats);
        if (recent != null) {
            Game g = games.get(recent.gameId);
            out.put("recentlyPlayedGameInfo", obj("name", g.name, "description", g.description, "icon", g.icon, "gameId", g.id, "playerCount", g.playerCount));
        }
        return ok(out);
    }

    Reply opponents(User u) {
        if (u == null) return error(404, "no such user");
        Map<String, int[]> stats = new LinkedHashMap<>(); // opponent -> {played, wins, views}
        for (Session x : sessions.values()) {
            if (x.declined || !isPlayer(x, u.id)) continue;
            int[] s = stats.computeIfAbsent(x.players[0].equals(u.id) ? x.players[1] : x.players[0], k -> new int[3]);
            s[0]++;
            if (u.id.equals(x.winner)) s[1]++;
            s[2] += x.viewers.size();
        }
        List<Object> out = new ArrayList<>();
        stats.forEach((id, s) -> {
            User o = users.get(id);
            out.add(obj("name", o.name, "imageUrl", o.image, "userId", o.id, "totalPlayed", s[0], "wins", s[1], "views", s[2]));
        });
        return ok(out);
    }

    Reply postInvitations(User me, Game g, Map<String, List<String>> p) {
        if (g == null) return ok(obj("ok", false, "sessionId", ""));
        List<String> receivers = new ArrayList<>();
        for (Map.Entry<String, List<String>> e : p.entrySet()) if (e.getKey().startsWith("receiverList")) receivers.addAll(e.getValue());
        String first = "";
        for (String r : receivers) {
            User to = users.get(r);
            if (to == null || to.id.equals(me.id)) continue;
            Session x = invite(me, to, g, now(), true);
            if (first.isEmpty()) first = x.id;
        }
        return ok(obj("ok", !first.isEmpty(), "sessionId", first));
    }

    Reply answerInvitation(User me, Invitation i, String action) {
        if (i == null || !i.receiver.equals(me.id)) return error(404, "no such invitation");
        if (!i.state.equals("pending") || !(action.equals("accept") || action.equals("reject"))) return ok(obj("ok", false));
        Session x = sessions.get(i.sessionId);
        Game g = games.get(i.gameId);
        if (action.equals("accept")) {
            i.state = "accepted";
            x.description = describe(x);
            notify("GameInvitationAccepted", i.sender, me.id, x.id, me.name + " accepted your invitation to play " + g.name);
        } else {
            i.state = "rejected";
            x.declined = true;
            x.description = describe(x);
            toRoom(x.id, "GameOver", obj("sessionId", x.id, "description", x.description));
        }
        return ok(obj("ok", true, "sessionId", x.id));
    }

    // ---------------------------------------------------------------- socket events

    /** Ties a connection to a user (joinNewUser, or any event carrying userId); tells the user's sessions when they come online. */
    synchronized void tie(UUID client, String userId) {
        if (userId == null || !users.containsKey(userId) || userId.equals(clientUser.get(client))) return;
        String before = clientUser.get(client);
        boolean wasOnline = online(userId);
        clientUser.put(client, userId);
        if (before != null && !online(before)) onlineChanged(before, false);
        if (!wasOnline) onlineChanged(userId, true);
    }

    void onlineChanged(String userId, boolean status) {
        for (Session x : sessions.values())
            if (isPlayer(x, userId)) toRoom(x.id, "UserOnlineStatusChanged", obj("userId", userId, "sessionId", x.id, "status", status));
    }

    /** JoinSession / RecoverJoinSession: into the session's room; Recover also resends the session state. */
    synchronized void join(UUID client, String userId, String sessionId, boolean recover) {
        tie(client, userId);
        Session x = sessions.get(sessionId);
        if (x == null) return;
        boolean added = audience.computeIfAbsent(x.id, k -> new LinkedHashSet<>()).add(client);
        String u = clientUser.get(client);
        if (u != null && !isPlayer(x, u)) x.viewers.add(u);
        if (added) toRoom(x.id, "UpdateAudienceCount", obj("sessionId", x.id, "audienceCount", audience.get(x.id).size()));
        if (recover) {
            List<Object> counts = new ArrayList<>(), comments = new ArrayList<>();
            for (String pl : x.players) counts.add(obj("cheerCount", cheerCount(x, pl)));
            for (int i = x.comments.size() - 1; i >= 0 && comments.size() < PAGE; i--) comments.add(commentJson(x.comments.get(i)));
            emitter.send(client, "ApplySessionUpdate", obj("sessionId", x.id, "ServerDateTime", iso(now()), "sessionUpdate",
                    obj("viewersCount", x.viewers.size(), "playersCheerCount", counts, "commentCount", x.comments.size(),
                            "comments", comments, "nextPlayer", x.next, "description", x.description)));
        }
    }

    synchronized void leave(UUID client, String userId, String sessionId) {
        tie(client, userId);
        Set<UUID> room = audience.get(sessionId);
        if (room != null && room.remove(client)) toRoom(sessionId, "UpdateAudienceCount", obj("sessionId", sessionId, "audienceCount", room.size()));
    }

    synchronized void disconnected(UUID client) {
        for (Map.Entry<String, Set<UUID>> e : audience.entrySet())
            if (e.getValue().remove(client)) toRoom(e.getKey(), "UpdateAudienceCount", obj("sessionId", e.getKey(), "audienceCount", e.getValue().size()));
        String u = clientUser.remove(client);
        if (u != null && !online(u)) onlineChanged(u, false);
    }

    synchronized void messagingToken(UUID client, String userId, String token) {
        tie(client, userId);
        User u = users.get(clientUser.getOrDefault(client, ""));
        if (u != null && token != null) u.messagingToken = token;
    }

    synchronized void markNotification(UUID client, String userId, String notificationId, boolean skipped) {
        tie(client, userId);
        Note x = notes.get(notificationId);
        if (x == null) return;
        if (skipped) x.skipped = true; else x.read = true;
    }
}
