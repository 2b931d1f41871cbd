// A plain stand-in for the app's backend (a game's server, not rebuilt), written from the
// client's calls. One port on 127.0.0.1 serves the REST calls, the socket.io connection
// (netty-socketio, Engine.IO 3 / socket.io 2, the protocol of socket.io-client 1.0.0), the
// plain WebView pages and generated PNG images; the state lives in Backend.
package stubs.backend;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketConfig;
import com.corundumstudio.socketio.SocketIOChannelInitializer;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;
import com.corundumstudio.socketio.Transport;
import com.corundumstudio.socketio.listener.DataListener;
import com.corundumstudio.socketio.protocol.Packet;
import com.corundumstudio.socketio.protocol.PacketType;
import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.channel.ChannelPipeline;
import io.netty.handler.codec.http.*;
import io.netty.handler.codec.http.cookie.Cookie;
import io.netty.handler.codec.http.cookie.ServerCookieDecoder;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public final class BackendServer {
    private final int port;
    private final SocketIOServer io;
    private final Backend backend;
    private final Map<String, byte[]> images = new ConcurrentHashMap<>();
    private final ScheduledExecutorService ticker = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "upgrade-noop");
        t.setDaemon(true);
        return t;
    });

    private BackendServer(int port) {
        this.port = port;
        Configuration config = new Configuration();
        config.setHostname("127.0.0.1");
        config.setPort(port);
        config.setAllowCustomRequests(true); // let non-socket.io requests through to the REST handler
        SocketConfig socketConfig = new SocketConfig();
        socketConfig.setReuseAddress(true);
        config.setSocketConfig(socketConfig);
        io = new SocketIOServer(config);
        backend = new Backend(root(), (client, event, data) -> {
            SocketIOClient c = io.getClient(client);
            if (c != null) c.sendEvent(event, data);
        });
        Rest rest = new Rest();
        io.setPipelineFactory(new SocketIOChannelInitializer() {
            @Override
            protected void addSocketioHandlers(ChannelPipeline pipeline) {
                super.addSocketioHandlers(pipeline);
                pipeline.addBefore(WRONG_URL_HANDLER, "rest", rest);
            }
        });
        on("joinNewUser", (c, d) -> backend.tie(c, s(d, "userId")));
        on("NewMessagingToken", (c, d) -> backend.messagingToken(c, s(d, "userId"), s(d, "token")));
        on("JoinSession", (c, d) -> backend.join(c, s(d, "userId"), s(d, "sessionId"), false));
        on("RecoverJoinSession", (c, d) -> backend.join(c, s(d, "userId"), s(d, "sessionId"), true));
        on("LeaveSession", (c, d) -> backend.leave(c, s(d, "userId"), s(d, "sessionId")));
        on("MarkNotificationAsRead", (c, d) -> backend.markNotification(c, s(d, "userId"), s(d, "notificationId"), false));
        on("MarkNotificationAsSkipped", (c, d) -> backend.markNotification(c, s(d, "userId"), s(d, "notificationId"), true));
        io.addDisconnectListener(c -> backend.disconnected(c.getSessionId()));
        // The client holds back what it sends while it moves from polling to websocket, and moves
        // once its open poll returns. netty-socketio returns the poll with a single NOOP; when that
        // comes before the client has started to move, the next poll stays open, the move stalls
        // and the upgrade timeout (10 s) drops the client with what it held back. As an engine.io
        // server does, a polling client gets a NOOP every 100 ms until it has moved.
        io.addConnectListener(c -> {
            long end = System.currentTimeMillis() + config.getUpgradeTimeout();
            ScheduledFuture<?>[] noops = new ScheduledFuture<?>[1];
            noops[0] = ticker.scheduleWithFixedDelay(() -> {
                if (!c.isChannelOpen() || c.getTransport() != Transport.POLLING || System.currentTimeMillis() > end) noops[0].cancel(false);
                else c.send(new Packet(PacketType.NOOP));
            }, 100, 100, TimeUnit.MILLISECONDS);
        });
    }

    private interface Handler { void handle(UUID client, Map<?, ?> data); }

    /** Registers a socket event; every ack the client asks for (LeaveSession's) is answered with true. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private void on(String event, Handler h) {
        io.addEventListener(event, Map.class, (DataListener<Map>) (client, data, ack) -> {
            h.handle(client.getSessionId(), data == null ? Map.of() : data);
            if (ack.isAckRequested()) ack.sendAckData(true);
        });
    }

    private static String s(Map<?, ?> d, String key) {
        Object v = d.get(key);
        return v == null ? null : v.toString();
    }

    /** Starts the stand-in on 127.0.0.1:port (the caller picks a free port). */
    public static BackendServer start(int port) {
        BackendServer server = new BackendServer(port);
        server.io.start();
        return server;
    }

    public int port() { return port; }

    /** The ServerRoot for the app: "http://127.0.0.1:<port>/". */
    public String root() { return "http://127.0.0.1:" + port + "/"; }

    public void stop() {
        ticker.shutdownNow();
        io.stop();
    }

    public static void main(String[] args) throws InterruptedException {
        BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Backend stand-in listening on " + server.root());
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- HTTP

    private static final String JSON_TYPE = "application/json; charset=utf-8", HTML_TYPE = "text/html; charset=utf-8";

    @ChannelHandler.Sharable
    private final class Rest extends ChannelInboundHandlerAdapter {
        @Override
        public void channelRead(ChannelHandlerContext ctx, Object msg) {
            if (!(msg instanceof FullHttpRequest)) {
                ctx.fireChannelRead(msg);
                return;
            }
            FullHttpRequest req = (FullHttpRequest) msg;
            FullHttpResponse res;
            try {
                res = answer(req);
            } catch (RuntimeException e) {
                e.printStackTrace();
                res = response(HttpResponseStatus.INTERNAL_SERVER_ERROR, JSON_TYPE,
                        Backend.write(Backend.obj("ok", false, "error", String.valueOf(e))).getBytes(StandardCharsets.UTF_8));
            } finally {
                req.release();
            }
            boolean keepAlive = HttpUtil.isKeepAlive(req);
            HttpUtil.setKeepAlive(res, keepAlive);
            if (keepAlive) ctx.writeAndFlush(res);
            else ctx.writeAndFlush(res).addListener(ChannelFutureListener.CLOSE);
        }
    }

    private FullHttpResponse answer(FullHttpRequest req) {
        QueryStringDecoder query = new QueryStringDecoder(req.uri());
        String path = query.path().replaceAll("^/+|/+$", "");
        Map<String, List<String>> params = new LinkedHashMap<>();
        query.parameters().forEach((k, v) -> params.put(k, new ArrayList<>(v)));
        String body = req.content().toString(StandardCharsets.UTF_8);
        if (!body.isEmpty())
            new QueryStringDecoder(body, StandardCharsets.UTF_8, false).parameters()
                    .forEach((k, v) -> params.computeIfAbsent(k, x -> new ArrayList<>()).addAll(v));
        String auth = null;
        String cookieHeader = req.headers().get(HttpHeaderNames.COOKIE);
        if (cookieHeader != null)
            for (Cookie c : ServerCookieDecoder.LAX.decode(cookieHeader)) if (c.name().equals("user_auth")) auth = c.value();
        String method = req.method().name();

        if (method.equals("GET") && path.startsWith("img/") && path.endsWith(".png"))
            return response(HttpResponseStatus.OK, "image/png", images.computeIfAbsent(path, BackendServer::png));
        if (method.equals("GET") && (path.equals("sessiondisplay") || path.equals("shareGame") || path.equals("snapshot") || path.equals("users.html"))) {
            String html = page(path, params);
            return response(html == null ? HttpResponseStatus.NOT_FOUND : HttpResponseStatus.OK, HTML_TYPE,
                    (html == null ? "<!doctype html><html><body><p>Not found</p></body></html>" : html).getBytes(StandardCharsets.UTF_8));
        }
        boolean move = method.equals("POST") && path.matches("sessions/[^/]+/moves");
        if (move && auth == null) auth = Backend.param(params, "userId"); // the game page has no cookie
        Backend.Reply reply = backend.handle(method, path, params, auth);
        if (move && !Backend.param(params, "back").isEmpty()) { // the page's form: back to the page
            FullHttpResponse res = response(HttpResponseStatus.SEE_OTHER, HTML_TYPE, new byte[0]);
            res.headers().set(HttpHeaderNames.LOCATION, "/sessiondisplay?sessionId=" + path.split("/")[1] + "&userId=" + auth);
            return res;
        }
        FullHttpResponse res = response(HttpResponseStatus.valueOf(reply.status), JSON_TYPE, Backend.write(reply.json).getBytes(StandardCharsets.UTF_8));
        if (reply.cookieUser != null) res.headers().add(HttpHeaderNames.SET_COOKIE, "user_auth=" + reply.cookieUser + "; Path=/");
        return res;
    }

    /** Every response carries a Date header (RFC 1123, GMT): the client fails without one. */
    private static FullHttpResponse response(HttpResponseStatus status, String type, byte[] body) {
        FullHttpResponse res = new DefaultFullHttpResponse(HttpVersion.HTTP_1_1, status, Unpooled.wrappedBuffer(body));
        res.headers().set(HttpHeaderNames.CONTENT_TYPE, type);
        res.headers().set(HttpHeaderNames.CONTENT_LENGTH, body.length);
        res.headers().set(HttpHeaderNames.DATE, DateTimeFormatter.RFC_1123_DATE_TIME.format(ZonedDateTime.now(ZoneOffset.UTC)));
        res.headers().set(HttpHeaderNames.CACHE_CONTROL, "no-cache");
        return res;
    }

    // ---------------------------------------------------------------- pages and images

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** The WebView pages: plain HTML naming the session, its players and the move count (no game renderer). */
    private String page(String kind, Map<String, List<String>> p) {
        synchronized (backend) {
            if (kind.equals("users.html")) {
                Backend.User u = backend.users.get(Backend.param(p, "userid"));
                return u == null ? null : "<!doctype html><html><head><meta charset=\"utf-8\"><title>" + esc(u.name) + "</title></head><body><h1>"
                        + esc(u.name) + "</h1><img src=\"" + esc(u.image) + "\" alt=\"\"></body></html>";
            }
            Backend.Session x = backend.sessions.get(Backend.param(p, "sessionId"));
            if (x == null) return null;
            Backend.Game g = backend.games.get(x.gameId);
            String p1 = backend.users.get(x.players[0]).name, p2 = backend.users.get(x.players[1]).name;
            int shown = Math.max(0, Math.min(x.moves, Backend.intOf(Backend.param(p, "moveCount"), x.moves)));
            String userId = Backend.param(p, "userId");
            StringBuilder h = new StringBuilder("<!doctype html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>")
                    .append(esc(g.name)).append(": ").append(esc(p1)).append(" vs ").append(esc(p2)).append("</title></head><body>")
                    .append(kind.equals("sessiondisplay") ? "" : "<p id=\"kind\">" + (kind.equals("shareGame") ? "Shared game" : "Snapshot") + "</p>")
                    .append("<h1 id=\"game\">").append(esc(g.name)).append("</h1>")
                    .append("<p id=\"session\">Session ").append(esc(x.id)).append("</p>")
                    .append("<p id=\"players\">").append(esc(p1)).append(" vs ").append(esc(p2)).append("</p>")
                    .append("<p id=\"moves\">Move ").append(shown).append(" of ").append(x.moves).append("</p>")
                    .append("<p id=\"status\">").append(esc(x.description)).append("</p>");
            if (kind.equals("sessiondisplay") && shown == x.moves && !x.over && !x.declined && x.players[x.next - 1].equals(userId))
                h.append("<form method=\"post\" action=\"/sessions/").append(esc(x.id)).append("/moves\">")
                        .append("<input type=\"hidden\" name=\"userId\" value=\"").append(esc(userId)).append("\">")
                        .append("<input type=\"hidden\" name=\"back\" value=\"1\"><button type=\"submit\">Make a move</button></form>");
            return h.append("</body></html>").toString();
        }
    }

    /** A small PNG for any /img/<name>.png: a disc on a background, both coloured from the name. */
    private static byte[] png(String name) {
        float hue = (name.hashCode() & 0xffff) / 65536f;
        int bg = Color.HSBtoRGB(hue, 0.55f, 0.85f), fg = Color.HSBtoRGB(hue, 0.25f, 1f);
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 64; y++)
            for (int x = 0; x < 64; x++) img.setRGB(x, y, (x - 32) * (x - 32) + (y - 32) * (y - 32) < 22 * 22 ? fg : bg);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
