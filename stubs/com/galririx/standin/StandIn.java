/*
 * Serves the app's backend calls from static in-memory state, guarded by the StandIn class lock.
 * start() resets that state, starts the signaling server, loads the PKCS12 key store and binds
 * HTTPS on loopback. Each request goes through serve() and then dispatch(), which logs it and
 * merges the query and JSON body into Req.p. For /cgp-saas- paths it then finds a Route, refuses
 * auth routes without a known token, and wraps a handler's plain result as a JSON 200. A user's
 * Session moves from NONE to QUEUED and APPLIED through apply and promoteQueue, and to RUNNING
 * through startHost; endSession releases it and promotes the queue.
 */
package com.galririx.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import static com.galririx.standin.Json.obj;

/**
 * Stand-in for the game's backend, written from the app's HTTP layers and their callers
 * (cc/presenter/HttpClientManager, sdk/http/HttpClient, sdk/http/HttpClientManager and the screens
 * that read the answers). It is a small HTTPS server on loopback
 * port 443 that answers every host the app names (api.example, files.example, pay-api.example,
 * the page hosts, ...), from the request and a small in-memory state: users by phone number and
 * their tokens, the SMS and image codes it hands out, a handful of games with tags and groups,
 * regions on localhost, the apply / queue / prepare / release state of each user's cloud host,
 * hang-up times, key layouts, comments, cards, coupons, orders (which stay unpaid unless a test
 * calls payOrder), tasks, sign-in, mail and messages, a net bar, the update file, and pictures made
 * in code. Prepared hosts get a RemotePeer on the SignalServer, which this class also starts.
 *
 * Answers use the envelope {"code","msg","data"}; request bodies are read leniently (Json). A
 * token-only endpoint without a known Authorization token answers HTTP 401.
 *
 * Setting: the JVM resolves the hosts through -Djdk.net.hosts.file=src/test/resources/standin.hosts
 * and trusts this server through -Djavax.net.ssl.trustStore=<build>/standin/truststore.p12
 * (password standin); scripts/standin-cert.sh makes that trust store and the server's own key
 * store (<build>/standin/standin.p12, found next to the trust store or by -Dstandin.keystore).
 *
 * Tests: StandIn.start() / stop() / reset(); lastSmsCode(phone), lastImageCode(phone), user(phone),
 * token(phone), expireTokens(phone), session(phone), remotePeer(connectId), orders(), payOrder(no),
 * setDevices(n), setUpdate(..), addMessage(..), feedback(), uploadedLogs(), requests(),
 * lastRequest(path), signalServer().
 */
public final class StandIn {

    public static final int PORT = 443;
    /** Where prepared hosts, regions and the signaling server are: the loopback name. */
    public static final String LOCAL_HOST = "localhost";
    static final int DAILY_HANGUP_MINUTES = 180;

    private static final String A = "/cgp-saas-authentication";
    private static final String P = "/cgp-saas-platform";
    private static final String R = "/cgp-saas-recharge";
    private static final String AD = "/cgp-saas-admin";

    private static final String GAMEPAD_LAYOUT = "[{'type':3,'stickyMode':false,'button':1,'keyText':'A','operationType':'GameButtonView','leftMargin':0.88,'topMargin':0.70,'width':0.12,'height':0.12,'size':50},"
            + "{'type':3,'stickyMode':false,'button':2,'keyText':'B','operationType':'GameButtonView','leftMargin':0.93,'topMargin':0.60,'width':0.12,'height':0.12,'size':50},"
            + "{'type':3,'stickyMode':false,'button':3,'keyText':'X','operationType':'GameButtonView','leftMargin':0.83,'topMargin':0.60,'width':0.12,'height':0.12,'size':50},"
            + "{'type':3,'stickyMode':false,'button':4,'keyText':'Y','operationType':'GameButtonView','leftMargin':0.88,'topMargin':0.50,'width':0.12,'height':0.12,'size':50},"
            + "{'type':3,'operationType':'RockerView','leftMargin':0.01,'topMargin':0.35,'width':0.45,'height':0.45,'size':50},"
            + "{'type':3,'operationType':'DirectionButtonView','leftMargin':0.20,'topMargin':0.60,'width':0.25,'height':0.25,'size':50}]";
    private static final String KEYBOARD_LAYOUT = "[{'type':0,'stickyMode':false,'isKeyBoar':true,'keyText':'W','sdlKeycode':119,'sdlScancode':26,'isLetter':true,'operationType':'GameButtonView','leftMargin':0.10,'topMargin':0.55,'width':0.12,'height':0.12,'size':50},"
            + "{'type':0,'stickyMode':false,'isKeyBoar':true,'keyText':'A','sdlKeycode':97,'sdlScancode':4,'isLetter':true,'operationType':'GameButtonView','leftMargin':0.04,'topMargin':0.70,'width':0.12,'height':0.12,'size':50},"
            + "{'type':0,'stickyMode':false,'isKeyBoar':true,'keyText':'S','sdlKeycode':115,'sdlScancode':22,'isLetter':true,'operationType':'GameButtonView','leftMargin':0.10,'topMargin':0.70,'width':0.12,'height':0.12,'size':50},"
            + "{'type':0,'stickyMode':false,'isKeyBoar':true,'keyText':'D','sdlKeycode':100,'sdlScancode':7,'isLetter':true,'operationType':'GameButtonView','leftMargin':0.16,'topMargin':0.70,'width':0.12,'height':0.12,'size':50},"
            + "{'type':1,'stickyMode':false,'isKeyBoar':false,'keyText':'左键','sdlKeycode':1,'operationType':'GameButtonView','leftMargin':0.86,'topMargin':0.82,'width':0.12,'height':0.12,'size':50},"
            + "{'type':1,'stickyMode':false,'isKeyBoar':false,'keyText':'右键','sdlKeycode':3,'operationType':'GameButtonView','leftMargin':0.92,'topMargin':0.82,'width':0.12,'height':0.12,'size':50}]";

    // ---------------------------------------------------------------- state

    /** One account, found by phone number. Tests may read and set the fields. */
    public static final class User {
        public final String id;
        public final String phone;
        public String nickname;
        public String shareCode;
        public boolean realNameAuth = false;
        public boolean underAge = false;
        public int vip = 0;
        public String vipBeginTime = "";
        public String vipEndTime = "";
        public String qqOpenId = null;
        public String wechatOpenId = null;
        public int logins = 0;
        public String lastSignDay = null;
        public int continueDays = 0;
        public int hangupMinutesToday = 0;
        public double balance = 0;
        public double profit = 0;
        public int inviteNum = 0;
        /** Cards in the card bag: kind (durationCard, cycleCard, ...), cardName, endTime, restTime. */
        public final List<Map<String, Object>> cards = new ArrayList<>();
        public final List<Map<String, Object>> coupons = new ArrayList<>();
        public final List<Map<String, Object>> payAccounts = new ArrayList<>();
        public final List<Map<String, Object>> withdrawals = new ArrayList<>();
        public final List<Map<String, Object>> awards = new ArrayList<>();
        public final List<Map<String, Object>> usage = new ArrayList<>();
        public final List<String> played = new ArrayList<>();
        public final Set<Integer> readMessages = new HashSet<>();
        public final Map<Integer, Integer> missionStatus = new HashMap<>();
        public final Map<String, String> appliedKeyConfigs = new HashMap<>();
        public final Session session = new Session();

        User(String id, String phone) {
            this.id = id;
            this.phone = phone;
            this.nickname = "用户" + phone.substring(Math.max(0, phone.length() - 4));
            this.shareCode = "S" + id;
        }

        /** Minutes left on all cards. */
        public int usableMinutes() {
            int total = 0;
            for (Map<String, Object> card : cards) total += ((Number) card.get("restTime")).intValue();
            return total;
        }
    }

    public enum HostState { NONE, QUEUED, APPLIED, RUNNING }

    /** A user's cloud host. */
    public static final class Session {
        public HostState state = HostState.NONE;
        public String appId;
        public List<String> clusterIds = new ArrayList<>();
        public String clusterName;
        public String connectId;
        public String deviceId;
        /** The P2P peer id handed to the app as "token". */
        public String peerToken;
        public String turnPassword;
        public String codec;
        public String connectType;
        public String steamParams;
        public long startedAt;
        public long hangupEnd;
        public final List<String> openedApps = new ArrayList<>();
        public RemotePeer peer;

        void clear() {
            state = HostState.NONE;
            appId = clusterName = connectId = deviceId = peerToken = turnPassword = codec = connectType = steamParams = null;
            clusterIds = new ArrayList<>();
            startedAt = hangupEnd = 0;
            openedApps.clear();
            peer = null;
        }
    }

    private static HttpsServer sServer;
    private static ExecutorService sExecutor;
    private static final SignalServer sSignal = new SignalServer();
    private static int sSignalPort;
    private static final SecureRandom sRandom = new SecureRandom();
    private static final Map<String, Route> ROUTES = new HashMap<>();

    private static Map<String, User> sUsers;
    private static Map<String, User> sTokens;
    private static Map<String, String> sSmsCodes;
    private static Map<String, String> sImageCodes;
    private static List<User> sQueue;
    private static int sDevices;
    private static long sSerial;
    private static List<Map<String, Object>> sGames;
    private static List<Map<String, Object>> sGroups;
    private static List<Map<String, Object>> sRegions;
    private static List<Map<String, Object>> sCards;
    private static List<Map<String, Object>> sCouponTemplates;
    private static List<Map<String, Object>> sComments;
    private static List<Map<String, Object>> sKeyConfigs;
    private static List<Map<String, Object>> sMessages;
    private static List<Map<String, Object>> sMissions;
    private static List<Map<String, Object>> sOrders;
    private static List<Map<String, Object>> sFeedback;
    private static List<String> sUploadedLogs;
    private static Map<String, Integer> sClicks;
    private static int sUpdateVersionCode;
    private static int sUpdateMiniVersionCode;
    private static final List<String> sRequests = new CopyOnWriteArrayList<>();
    private static final Map<String, Map<String, Object>> sLastRequests = new HashMap<>();

    private StandIn() {
    }

    // ---------------------------------------------------------------- lifecycle and test accessors

    /** Starts the HTTPS server and the signaling server (once; later calls do nothing). */
    public static synchronized void start() {
        if (sServer != null) return;
        try {
            reset();
            sSignalPort = sSignal.start();
            char[] password = System.getProperty("standin.password",
                    System.getProperty("javax.net.ssl.trustStorePassword", "standin")).toCharArray();
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(keyStoreFile())) {
                keys.load(in, password);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, password);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 50);
            server.setHttpsConfigurator(new HttpsConfigurator(ssl));
            server.createContext("/", new HttpHandler() {
                @Override
                public void handle(HttpExchange exchange) throws IOException {
                    serve(exchange);
                }
            });
            sExecutor = Executors.newCachedThreadPool(new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread t = new Thread(r, "standin-https");
                    t.setDaemon(true);
                    return t;
                }
            });
            server.setExecutor(sExecutor);
            server.start();
            sServer = server;
        } catch (Exception e) {
            sSignal.stop();
            throw new IllegalStateException("backend stand-in did not start: " + e, e);
        }
    }

    public static synchronized void stop() {
        if (sServer != null) {
            sServer.stop(0);
            sExecutor.shutdownNow();
            sServer = null;
        }
        sSignal.stop();
    }

    /** Forgets users, orders and everything else, and seeds the catalogue again. */
    public static synchronized void reset() {
        if (sUsers != null) {
            for (User u : sUsers.values()) endSession(u);
        }
        sUsers = new LinkedHashMap<>();
        sTokens = new HashMap<>();
        sSmsCodes = new HashMap<>();
        sImageCodes = new HashMap<>();
        sQueue = new ArrayList<>();
        sDevices = 2;
        sSerial = 1000;
        sOrders = new ArrayList<>();
        sFeedback = new ArrayList<>();
        sUploadedLogs = new ArrayList<>();
        sClicks = new HashMap<>();
        sUpdateVersionCode = 1;
        sUpdateMiniVersionCode = 1;
        sRequests.clear();
        sLastRequests.clear();
        seed();
    }

    public static synchronized String lastSmsCode(String phone) {
        return sSmsCodes.get(phone);
    }

    public static synchronized String lastImageCode(String phone) {
        return sImageCodes.get(phone);
    }

    public static synchronized User user(String phone) {
        return sUsers.get(phone);
    }

    /** Makes (if needed) and logs in the user of this phone, as an SMS login would; returns the token. */
    public static synchronized String token(String phone) {
        User u = sUsers.get(phone);
        if (u == null) u = newUser(phone);
        return login(u);
    }

    /** Drops every token of this user: its next request with one of them gets HTTP 401. */
    public static synchronized void expireTokens(String phone) {
        sTokens.values().removeIf(u -> u.phone.equals(phone));
    }

    public static synchronized Session session(String phone) {
        User u = sUsers.get(phone);
        return u == null ? null : u.session;
    }

    /** The cloud PC of a prepared host, by connect id. */
    public static synchronized RemotePeer remotePeer(String connectId) {
        for (User u : sUsers.values()) {
            if (u.session.peer != null && u.session.peer.id().equals(connectId)) return u.session.peer;
        }
        return null;
    }

    public static SignalServer signalServer() {
        return sSignal;
    }

    /** Free cloud hosts; fewer than the users asking puts the rest in the queue. */
    public static synchronized void setDevices(int count) {
        sDevices = count;
        promoteQueue();
    }

    /** The version the update file offers; above the installed versionCode an update is shown. */
    public static synchronized void setUpdate(int versionCode, int miniVersionCode) {
        sUpdateVersionCode = versionCode;
        sUpdateMiniVersionCode = miniVersionCode;
    }

    public static synchronized List<Map<String, Object>> orders() {
        return new ArrayList<>(sOrders);
    }

    /** Marks an order paid, as the payment provider's notice would, and gives its card. */
    public static synchronized boolean payOrder(String orderNo) {
        for (Map<String, Object> order : sOrders) {
            if (order.get("orderNo").equals(orderNo) && "unpaid".equals(order.get("state"))) {
                order.put("state", "paid");
                User u = sUsers.get((String) order.get("phone"));
                Map<String, Object> card = find(sCards, "id", order.get("cardId"));
                if (u != null && card != null) giveCard(u, card);
                if (u != null && order.get("bagId") != null) {
                    Map<String, Object> coupon = find(u.coupons, "bagId", order.get("bagId"));
                    if (coupon != null) coupon.put("status", 2);
                }
                return true;
            }
        }
        return false;
    }

    /** A message to every user (mail and message centre); type 1 official, 2 system. */
    public static synchronized void addMessage(int type, String title, String content) {
        sMessages.add(obj("id", sMessages.size() + 1, "title", title, "content", content, "createTime", now(), "type", type, "toAll", true));
    }

    public static synchronized List<Map<String, Object>> feedback() {
        return new ArrayList<>(sFeedback);
    }

    /** "file name:size" of every diagnostic log uploaded. */
    public static synchronized List<String> uploadedLogs() {
        return new ArrayList<>(sUploadedLogs);
    }

    /** "METHOD host/path" of every request, in order. */
    public static List<String> requests() {
        return new ArrayList<>(sRequests);
    }

    /** The parameters of the last request to path (for example "/cgp-saas-platform/resource/prepare"). */
    public static synchronized Map<String, Object> lastRequest(String path) {
        return sLastRequests.get(path);
    }

    private static File keyStoreFile() {
        String path = System.getProperty("standin.keystore");
        String trust = System.getProperty("javax.net.ssl.trustStore");
        if (path == null && trust != null) path = new File(new File(trust).getAbsoluteFile().getParentFile(), "standin.p12").getPath();
        if (path == null || !new File(path).isFile()) {
            throw new IllegalStateException("no key store (" + path + "): run scripts/standin-cert.sh <build dir> and pass "
                    + "-Djavax.net.ssl.trustStore=<build dir>/standin/truststore.p12");
        }
        return new File(path);
    }

    // ---------------------------------------------------------------- HTTP plumbing

    private interface Handler {
        Object handle(Req q) throws Exception;
    }

    private static final class Route {
        final boolean auth;
        final Handler handler;

        Route(boolean auth, Handler handler) {
            this.auth = auth;
            this.handler = handler;
        }
    }

    private static final class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    /** One request: its parameters (query and JSON body together), and the user of its token. */
    private static final class Req {
        final String path;
        final Map<String, Object> p = new LinkedHashMap<>();
        byte[] body;
        String token;
        User user;

        Req(String path) {
            this.path = path;
        }

        String s(String key) {
            Object v = p.get(key);
            if (v == null || "null".equals(v) || "".equals(v)) return null;
            if (v instanceof Double && (Double) v == Math.rint((Double) v)) return String.valueOf(((Double) v).longValue());
            return String.valueOf(v);
        }

        int i(String key, int fallback) {
            try {
                String v = s(key);
                return v == null ? fallback : (int) Double.parseDouble(v);
            } catch (NumberFormatException e) {
                return fallback;
            }
        }

        double d(String key) {
            try {
                String v = s(key);
                return v == null ? 0 : Double.parseDouble(v);
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        /** A list value, sent as a JSON array or as its text. */
        List<String> list(String key) {
            Object v = p.get(key);
            if (v instanceof String) v = Json.parse((String) v);
            List<String> out = new ArrayList<>();
            if (v instanceof List) {
                for (Object o : (List<?>) v) if (o != null) out.add(String.valueOf(o));
            } else if (v != null) {
                out.add(String.valueOf(v));
            }
            return out;
        }
    }

    private static void route(String path, boolean auth, Handler handler) {
        ROUTES.put(path, new Route(auth, handler));
    }

    private static void serve(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            reply = dispatch(ex);
        } catch (Exception e) {
            e.printStackTrace();
            reply = json(500, env(500, "stand-in error: " + e, obj()));
        }
        ex.getResponseHeaders().set("Content-Type", reply.type);
        ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        if (reply.body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(reply.body);
            }
        }
        ex.close();
    }

    private static Reply dispatch(HttpExchange ex) throws Exception {
        String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
        String path = ex.getRequestURI().getRawPath();
        Req q = new Req(path);
        q.body = readAll(ex.getRequestBody());
        sRequests.add(ex.getRequestMethod() + " " + host + path);
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) q.p.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (q.body.length > 0 && !type.startsWith("multipart/")) {
            Object parsed = Json.parse(new String(q.body, StandardCharsets.UTF_8));
            if (parsed instanceof Map) {
                for (Map.Entry<?, ?> e : ((Map<?, ?>) parsed).entrySet()) q.p.put(String.valueOf(e.getKey()), e.getValue());
            }
        }
        if (path.startsWith("/cgp-saas-")) {
            Route r = ROUTES.get(path);
            if (r == null && path.startsWith(P + "/netBarInfo/getNetBarInfo/")) {
                q.p.put("id", path.substring(path.lastIndexOf('/') + 1));
                r = ROUTES.get(P + "/netBarInfo/getNetBarInfo/");
            }
            if (r == null && (path.startsWith(A + "/wechat/") || path.startsWith(A + "/qq/"))) {
                // Other QR sign-in paths (TV) answer as the web ones: the WeChat or QQ code.
                r = ROUTES.get(path.startsWith(A + "/qq/") ? A + "/qq/indexWeb" : A + "/wechat/callbackWeb");
            }
            synchronized (StandIn.class) {
                sLastRequests.put(path, new LinkedHashMap<>(q.p));
                if (r == null) return json(404, env(404, "no such endpoint: " + path, obj()));
                q.token = ex.getRequestHeaders().getFirst("Authorization");
                q.user = q.token == null ? null : sTokens.get(q.token);
                if (r.auth && q.user == null) return json(401, env(401, "登录已过期，请重新登录", obj()));
                Object result = r.handler.handle(q);
                return result instanceof Reply ? (Reply) result : json(200, result);
            }
        }
        // Every picture path gets a solid PNG sent as image/png, even when the name ends in .jpg,
        // .gif or .webp.
        if (path.matches("(?i).*\\.(jpg|jpeg|png|gif|webp)$")) {
            return new Reply(200, "image/png", picture(path));
        }
        if (path.endsWith("/app_update_config.txt")) {
            synchronized (StandIn.class) {
                return json(200, obj("packageName", "com.galririx.cloudcomputer", "versionCode", sUpdateVersionCode,
                        "miniVersionCode", sUpdateMiniVersionCode, "url", "https://files.example/upgrade/0/app-update.apk",
                        "updateInfo", "1. 修复已知问题\n2. 提升连接稳定性", "appVersion", "v2.0." + sUpdateVersionCode,
                        "appSize", "4KB", "qqkey", "standin-qq-key"));
            }
        }
        // The download is 4096 bytes: the path's UTF-8 bytes followed by zeros. It is not a real
        // installable package, although the update URL names an .apk.
        if (path.startsWith("/upgrade/")) {
            byte[] file = new byte[4096];
            byte[] name = path.getBytes(StandardCharsets.UTF_8);
            System.arraycopy(name, 0, file, 0, Math.min(name.length, file.length));
            return new Reply(200, "application/octet-stream", file);
        }
        return new Reply(200, "text/html; charset=utf-8", ("<html><head><meta charset=\"utf-8\"><title>" + host
                + "</title></head><body><p>" + host + path + "</p></body></html>").getBytes(StandardCharsets.UTF_8));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static Reply json(int status, Object body) {
        return new Reply(status, "application/json; charset=utf-8", Json.write(body).getBytes(StandardCharsets.UTF_8));
    }

    private static Map<String, Object> env(int code, String msg, Object data) {
        return obj("code", code, "msg", msg, "data", data);
    }

    private static Map<String, Object> ok(Object data) {
        return env(200, "success", data);
    }

    private static Map<String, Object> fail(String msg) {
        return env(500, msg, obj());
    }

    /** One page of a list, as the app reads it: records, pages, total. */
    private static Map<String, Object> page(List<?> all, Req q) {
        int num = Math.max(1, q.i("pageNum", 1));
        int size = Math.max(1, q.i("pageSize", 10));
        int from = Math.min(all.size(), (num - 1) * size);
        return obj("records", new ArrayList<>(all.subList(from, Math.min(all.size(), from + size))),
                "pages", (all.size() + size - 1) / size, "total", all.size(), "current", num, "size", size);
    }

    private static byte[] picture(String path) {
        String name = path.toLowerCase();
        int w = 320;
        int h = 180;
        if (name.contains("logo") || name.contains("avatar")) {
            w = 128;
            h = 128;
        } else if (name.contains("background") || name.contains("carousel") || name.contains("large") || name.contains("event")) {
            w = 480;
            h = 270;
        }
        return Png.solid(w, h, Png.colorFor(path));
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static String day(int offsetDays) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, offsetDays);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    private static String digits(int n) {
        StringBuilder b = new StringBuilder();
        for (int k = 0; k < n; k++) b.append(sRandom.nextInt(10));
        return b.toString();
    }

    private static Map<String, Object> find(List<Map<String, Object>> list, String key, Object value) {
        for (Map<String, Object> m : list) {
            if (value != null && String.valueOf(value).equals(String.valueOf(m.get(key)))) return m;
        }
        return null;
    }

    // ---------------------------------------------------------------- catalogue

    private static void seed() {
        sGames = new ArrayList<>();
        game("6957196828455268585", "星际远航", "Star Voyage", 1, 2, 0, 9.2, null, "角色扮演", "策略");
        game("6949990711740398293", "地下城与勇士(网吧特权)", "Dungeon Fighter", 1, 1, 0, 8.8,
                "手机端玩家请安装使用TIM（QQ企业版）扫描截屏的二维码可登录DNF游戏。详见FAQ", "动作");
        game("6960412434910477849", "英雄联盟(网吧特权)", "League", 1, 1, 0, 8.0, null, "竞技");
        game("6960415552071073309", "穿越火线(网吧特权)", "Cross Fire", 1, 1, 0, 8.1, null, "射击");
        game("7000000000000000102", "极速赛车", "Rapid Racer", 1, 4, 0, 8.7, null, "竞速", "竞技");
        game("7000000000000000101", "像素农场", "Pixel Farm", 1, 3, 1, 8.5, null, "休闲", "模拟");
        game("6960795341149792094", "云电脑(网吧特权)", "Cloud PC Net Bar", 1, 1, 1, 9.0, null, "休闲");
        game("6691577733758292361", "云电脑", "Cloud PC", 3, 1, 1, 9.0, null, "休闲");

        sGroups = new ArrayList<>();
        sGroups.add(obj("gameGroupId", 1, "gameGroupName", "今日推荐", "apps", Arrays.asList(0, 1, 2, 3, 4)));
        sGroups.add(obj("gameGroupId", 2, "gameGroupName", "畅玩专区", "apps", Arrays.asList(5, 4, 0)));
        sGroups.add(obj("gameGroupId", 3, "gameGroupName", "经典网游", "apps", Arrays.asList(7, 6)));
        sGroups.add(obj("gameGroupId", 4, "gameGroupName", "竞技体育", "apps", Arrays.asList(5)));

        sRegions = new ArrayList<>();
        sRegions.add(obj("clusterId", "1", "clusterName", "华东一区", "accessIp", LOCAL_HOST));
        sRegions.add(obj("clusterId", "2", "clusterName", "华南一区", "accessIp", LOCAL_HOST));

        sCards = new ArrayList<>();
        // type as the app numbers cards: 1 cycle, 2 duration, 3 period, 4 combo, 5 membership
        card("101", "2小时时长卡", 6.0, 8.0, 2, 120, 30, "", "");
        card("102", "10小时时长卡", 25.0, 40.0, 2, 600, 30, "", "");
        card("201", "周卡", 18.0, 30.0, 1, 7 * 24 * 60, 7, "", "");
        card("301", "夜间时段卡", 15.0, 20.0, 3, 8 * 60, 30, "00:00", "08:00");
        card("401", "畅玩套餐", 45.0, 60.0, 4, 1200, 30, "", "");
        card("501", "月度会员", 30.0, 45.0, 5, 0, 30, "", "");
        card("502", "季度会员", 88.0, 135.0, 5, 0, 90, "", "");

        sCouponTemplates = new ArrayList<>();
        sCouponTemplates.add(obj("id", "6819104593996071859", "name", "新人满减券", "description", "满10元可用", "discount", 0.0,
                "reduction", 5.0, "promotionType", 1));
        sCouponTemplates.add(obj("id", "900001", "name", "八折券", "description", "购买任意卡可用", "discount", 0.8,
                "reduction", 0.0, "promotionType", 0));

        sComments = new ArrayList<>();
        sComments.add(comment("6957196828455268585", "0", "星海旅人", "画面很流畅，延迟很低。"));
        sComments.add(comment("6957196828455268585", "0", "云端玩家", "周末玩了一整天，体验不错！"));

        sKeyConfigs = new ArrayList<>();
        sKeyConfigs.add(obj("id", "1", "name", "默认手柄", "content", GAMEPAD_LAYOUT, "keyType", 1, "appId", null, "createType", 0, "owner", null));
        sKeyConfigs.add(obj("id", "2", "name", "默认键鼠", "content", KEYBOARD_LAYOUT, "keyType", 0, "appId", null, "createType", 0, "owner", null));

        sMessages = new ArrayList<>();
        addMessage(1, "欢迎来到云游戏", "新用户注册即送八折券，购买时长卡后即可开玩。");
        addMessage(2, "服务器维护通知", "本周三 02:00-04:00 进行例行维护，期间可能无法连接。");
        addMessage(1, "新游上架", "《星际远航》现已上线，欢迎体验。");

        sMissions = new ArrayList<>();
        sMissions.add(obj("id", 1, "title", "分享游戏给好友", "content", "分享成功奖励10分钟", "type", 1, "award", 10, "newcome", false));
        sMissions.add(obj("id", 2, "title", "首次购买时长", "content", "购买任意时长卡奖励60分钟", "type", 2, "award", 60, "newcome", false));
        sMissions.add(obj("id", 11, "title", "绑定QQ", "content", "绑定QQ账号奖励30分钟", "type", 1, "award", 30, "newcome", true));
        sMissions.add(obj("id", 12, "title", "绑定微信", "content", "绑定微信账号奖励30分钟", "type", 2, "award", 30, "newcome", true));
    }

    private static void game(String id, String name, String english, int type, int platform, int free, double point, String tips, String... tags) {
        sGames.add(obj("id", id, "appId", id, "name", name, "appName", name, "englishName", english, "type", type,
                "platform", platform, "free", free, "point", point, "tips", tips, "tags", Arrays.asList(tags),
                "list", Arrays.asList(tags), "weight1", String.valueOf(point), "description", name + "：云端即点即玩，无需下载。",
                "introduction", name + "是一款" + tags[0] + "游戏，在云端运行，手机和电视都能玩。", "archiveMode", "云端存档",
                "developer", "示例工作室", "publisher", "示例发行", "controlMode", type == 3 ? "键鼠" : "手柄/触屏",
                "createTime", day(-sGames.size() * 3), "logoPic", logo(id)));
    }

    private static void card(String id, String name, double cost, double expect, int type, int minutes, int days, String begin, String end) {
        sCards.add(obj("id", id, "name", name, "finalCost", cost, "expectCost", expect, "description", name + "，购买后立即生效",
                "description1", "有效期" + days + "天", "type", type, "duration", minutes, "validityTime", days,
                "beginPeriod", begin, "endPeriod", end));
    }

    private static Map<String, Object> comment(String appId, String ownerId, String nick, String text) {
        return obj("id", sComments.size() + 1, "appId", appId, "ownerId", ownerId, "comment", text, "createTime", now(),
                "image", "https://files.example/pics/avatar/" + nick.hashCode() + ".png", "nickName", nick, "vip", 0,
                "likedBy", new HashSet<String>(), "reports", new ArrayList<String>());
    }

    private static String logo(String appId) {
        return String.format("https://files.example/pics/app_pictures/%s/%s_logo.jpg", appId, appId);
    }

    private static Map<String, Object> game(String appId) {
        return find(sGames, "id", appId);
    }

    /** The fields every game list shares. */
    private static Map<String, Object> item(Map<String, Object> g) {
        Integer clicks = sClicks.get(g.get("id"));
        return obj("appId", g.get("id"), "appName", g.get("name"), "type", g.get("type"), "platform", g.get("platform"),
                "free", g.get("free"), "point", g.get("point"), "tips", g.get("tips"), "tags", g.get("tags"), "list", g.get("list"),
                "weight1", g.get("weight1"), "description", g.get("description"), "count", clicks == null ? 0 : clicks,
                "createTime", String.valueOf(g.get("createTime")), "logoPic", g.get("logoPic"));
    }

    private static List<Map<String, Object>> items(List<Map<String, Object>> games) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> g : games) out.add(item(g));
        return out;
    }

    private static List<Map<String, Object>> groups(Integer onlyId) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> group : sGroups) {
            if (onlyId != null && !onlyId.equals(group.get("gameGroupId"))) continue;
            List<Map<String, Object>> games = new ArrayList<>();
            for (Object index : (List<?>) group.get("apps")) games.add(sGames.get((Integer) index));
            out.add(obj("gameGroupId", group.get("gameGroupId"), "id", group.get("gameGroupId"),
                    "gameGroupName", group.get("gameGroupName"), "list", items(games)));
        }
        return out;
    }

    // ---------------------------------------------------------------- users

    private static User newUser(String phone) {
        User u = new User(String.valueOf(++sSerial), phone);
        Map<String, Object> welcome = coupon(find(sCouponTemplates, "id", "900001"));
        u.coupons.add(welcome);
        Map<String, Object> old = coupon(find(sCouponTemplates, "id", "6819104593996071859"));
        old.put("status", 3);
        old.put("validEndTime", day(-1));
        old.put("surplusTime", 0);
        u.coupons.add(old);
        sUsers.put(phone, u);
        return u;
    }

    private static Map<String, Object> coupon(Map<String, Object> template) {
        Map<String, Object> c = new LinkedHashMap<>(template);
        c.put("bagId", "b" + (++sSerial));
        c.put("status", 1);
        c.put("surplusTime", 72);
        c.put("validBeginTime", day(0));
        c.put("validEndTime", day(3));
        return c;
    }

    private static String login(User u) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sTokens.put(token, u);
        u.logins++;
        return token;
    }

    private static Map<String, Object> userData(User u, String token) {
        return obj("id", u.id, "nickname", u.nickname, "token", token, "shareCode", u.shareCode, "mobileNumber", u.phone,
                "avatar", "https://files.example/pics/avatar/" + u.id + ".png", "realNameAuth", u.realNameAuth, "vip", u.vip,
                "vipBeginTime", u.vipBeginTime, "vipEndTime", u.vipEndTime, "qqOpenId", u.qqOpenId,
                "wechatOpenId", u.wechatOpenId, "isOldUser", u.logins > 1);
    }

    private static boolean smsOk(String phone, String code) {
        if (phone == null || code == null || !code.equals(sSmsCodes.get(phone))) return false;
        sSmsCodes.remove(phone);
        return true;
    }

    private static Map<String, Object> loginOrRegister(Req q, String openKey, String openId) {
        String phone = q.s("mobileNumber");
        if (!smsOk(phone, q.s("messageCode"))) return fail("验证码错误");
        User u = sUsers.get(phone);
        if (u == null) u = newUser(phone);
        if (openKey != null) {
            if (openId == null) return fail("缺少第三方账号");
            if (openKey.equals("qqOpenId")) u.qqOpenId = openId;
            else u.wechatOpenId = openId;
        }
        return ok(userData(u, login(u)));
    }

    /** Sign-in with a QQ or WeChat account: known accounts are logged in, others must bind a phone. */
    private static Map<String, Object> social(String openKey, String openId) {
        if (openId == null) return fail("授权失败");
        for (User u : sUsers.values()) {
            if (openId.equals(openKey.equals("qqOpenId") ? u.qqOpenId : u.wechatOpenId)) {
                Map<String, Object> data = userData(u, login(u));
                data.put("isOldUser", true);
                return ok(data);
            }
        }
        // Both open id keys, as the TV QR login reads both (the other one empty).
        return ok(obj("isOldUser", false, "qqOpenId", openKey.equals("qqOpenId") ? openId : null,
                "wechatOpenId", openKey.equals("wechatOpenId") ? openId : null));
    }

    private static Map<String, Object> bindOpenId(User user, String openKey, String openId) {
        if (openId == null) return fail("授权失败");
        for (User u : sUsers.values()) {
            if (u != user && openId.equals(openKey.equals("qqOpenId") ? u.qqOpenId : u.wechatOpenId)) return fail("该账号已被其他用户绑定");
        }
        if (openKey.equals("qqOpenId")) user.qqOpenId = openId;
        else user.wechatOpenId = openId;
        return ok(null);
    }

    private static void giveCard(User u, Map<String, Object> card) {
        int type = ((Number) card.get("type")).intValue();
        int days = ((Number) card.get("validityTime")).intValue();
        if (type == 5) {
            u.vip = 1;
            u.vipBeginTime = day(0);
            u.vipEndTime = day(days);
            return;
        }
        String[] kinds = {"cycleCard", "durationCard", "periodCard", "packageCard"};
        u.cards.add(obj("kind", kinds[Math.min(type, 4) - 1], "cardName", card.get("name"), "endTime", day(days),
                "restTime", card.get("duration")));
    }

    private static void addMinutes(User u, int minutes) {
        for (Map<String, Object> card : u.cards) {
            if ("freePlayCard".equals(card.get("kind"))) {
                card.put("restTime", ((Number) card.get("restTime")).intValue() + minutes);
                return;
            }
        }
        u.cards.add(obj("kind", "freePlayCard", "cardName", "赠送时长", "endTime", day(30), "restTime", minutes));
    }

    private static Map<String, Object> message(Map<String, Object> m, User u) {
        Map<String, Object> out = new LinkedHashMap<>(m);
        out.put("hasRead", u.readMessages.contains((Integer) m.get("id")));
        return out;
    }

    // ---------------------------------------------------------------- cloud hosts

    private static int busyDevices() {
        int busy = 0;
        for (User u : sUsers.values()) {
            if (u.session.state == HostState.APPLIED || u.session.state == HostState.RUNNING) busy++;
        }
        return busy;
    }

    private static void assign(User u) {
        Session s = u.session;
        Map<String, Object> region = s.clusterIds.isEmpty() ? sRegions.get(0) : find(sRegions, "clusterId", s.clusterIds.get(0));
        s.state = HostState.APPLIED;
        s.clusterName = String.valueOf(region.get("clusterName"));
        s.connectId = String.valueOf(7100000000000000000L + (++sSerial));
        s.deviceId = "dev-" + sSerial;
        sQueue.remove(u);
    }

    private static void promoteQueue() {
        while (!sQueue.isEmpty() && busyDevices() < sDevices) assign(sQueue.get(0));
    }

    private static void endSession(User u) {
        Session s = u.session;
        if (s.peer != null) {
            s.peer.endStream();
            sSignal.unregister(s.peer.id());
        }
        if (s.state == HostState.RUNNING) {
            long seconds = (System.currentTimeMillis() - s.startedAt) / 1000;
            u.usage.add(0, obj("beginTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(s.startedAt)),
                    "endTime", now(), "totalTime", String.valueOf(seconds)));
        }
        sQueue.remove(u);
        s.clear();
        promoteQueue();
    }

    /** A hang-up that ran out releases the host, as the real service would. */
    private static void expireHangup(User u) {
        Session s = u.session;
        if (s.state == HostState.RUNNING && s.hangupEnd > 0 && System.currentTimeMillis() >= s.hangupEnd) endSession(u);
    }

    private static long hangupLeft(Session s) {
        return s.hangupEnd == 0 ? 0 : Math.max(0, (s.hangupEnd - System.currentTimeMillis()) / 1000);
    }

    private static Map<String, Object> keyConfigFor(User u, Map<String, Object> game) {
        String applied = u.appliedKeyConfigs.get(String.valueOf(game.get("id")));
        Map<String, Object> config = applied == null ? null : find(sKeyConfigs, "id", applied);
        if (config == null) config = find(sKeyConfigs, "id", ((Integer) game.get("type")) == 3 ? "2" : "1");
        return obj("id", config.get("id"), "name", config.get("name"), "keyName", config.get("name"),
                "content", config.get("content"), "keyType", config.get("keyType"));
    }

    /** What prepare, reconnect and the running status tell about a host. */
    private static Map<String, Object> hostData(User u) {
        Session s = u.session;
        Map<String, Object> g = game(s.appId);
        Map<String, Object> data = obj("deviceId", s.deviceId, "deviceName", "云主机 " + s.deviceId, "appName", g.get("name"),
                "token", s.peerToken, "connectId", s.connectId, "deviceType", 1, "appType", g.get("type"), "appId", s.appId,
                "clusterName", s.clusterName, "logoPic", g.get("logoPic"),
                "connectedTime", (System.currentTimeMillis() - s.startedAt) / 1000, "signalServer", LOCAL_HOST + ":" + sSignalPort,
                "turnServer", Collections.singletonList("turn:" + LOCAL_HOST + ":3478"), "turnUser", "standin",
                "turnPassword", s.turnPassword, "codec", s.codec, "virtualkeyConfig", keyConfigFor(u, g));
        if (s.hangupEnd > 0) data.put("hangupEndTime", hangupLeft(s));
        return data;
    }

    private static Map<String, Object> startHost(User u, Req q) {
        Session s = u.session;
        s.codec = q.s("codec");
        s.connectType = q.s("type");
        if (q.s("steamParams") != null) s.steamParams = q.s("steamParams");
        if (s.state == HostState.APPLIED) {
            s.state = HostState.RUNNING;
            s.startedAt = System.currentTimeMillis();
            s.peerToken = "p" + s.connectId + "-" + u.id;
            s.turnPassword = digits(8);
            u.played.remove(s.appId);
            u.played.add(0, s.appId);
        }
        if (s.peer == null) {
            s.peer = new RemotePeer(s.connectId, s.peerToken, sSignal);
            sSignal.register(s.connectId, s.peer);
        }
        return ok(hostData(u));
    }

    // ---------------------------------------------------------------- routes

    static {
        // ---- user and login
        route(A + "/login/getCheckCode", false, q -> {
            String code = digits(4);
            sImageCodes.put(String.valueOf(q.s("mobilePhone")), code);
            return new Reply(200, "image/png", Png.solid(120, 48, Png.colorFor(code)));
        });
        route(A + "/login/checkCode", false, q -> q.s("code") != null && q.s("code").equalsIgnoreCase(sImageCodes.get(q.s("mobilePhone")))
                ? ok(null) : fail("图形验证码错误"));
        route(A + "/login/login/code", false, q -> {
            String phone = q.s("mobileNumber");
            if (phone == null || !phone.matches("1\\d{10}")) return fail("手机号码格式错误");
            if (q.i("type", 4) == 0 && !sUsers.containsKey(phone)) return fail("用户不存在");
            sSmsCodes.put(phone, digits(6));
            return ok(null);
        });
        route(A + "/login/regist/phone", false, q -> loginOrRegister(q, null, null));
        route(A + "/login/regist/qqBind", false, q -> loginOrRegister(q, "qqOpenId", q.s("qqOpenId")));
        route(A + "/login/regist/wechatBind", false, q -> loginOrRegister(q, "wechatOpenId", q.s("wechatOpenId")));
        route(A + "/login/autoLogin", false, q -> {
            User u = q.s("token") == null ? null : sTokens.get(q.s("token"));
            return u == null ? env(401, "登录已过期，请重新登录", obj()) : ok(userData(u, q.s("token")));
        });
        route(A + "/login/refreshing", true, q -> ok(1800));
        route(A + "/login/userLogout", true, q -> {
            sTokens.remove(q.token);
            return ok(null);
        });
        route(A + "/login/realNameAuth", true, q -> {
            String card = q.s("idCard");
            if (card == null || !card.matches("\\d{17}[\\dXx]") || q.s("realName") == null) return fail("身份信息有误，请检查后重新提交");
            q.user.realNameAuth = true;
            q.user.underAge = Calendar.getInstance().get(Calendar.YEAR) - Integer.parseInt(card.substring(6, 10)) < 18;
            return ok(null);
        });
        route(A + "/qq/indexAndroid", false, q -> social("qqOpenId", q.s("openId")));
        route(A + "/qq/indexWeb", false, q -> social("qqOpenId", q.s("code") == null ? q.s("openId") : "qq_" + q.s("code")));
        route(A + "/wechat/callbackAndroid", false, q -> social("wechatOpenId", q.s("code") == null ? null : "wx_" + q.s("code")));
        route(A + "/wechat/callbackWeb", false, q -> social("wechatOpenId", q.s("code") == null ? null : "wx_" + q.s("code")));
        route(A + "/qq/indexBindQQ", true, q -> bindOpenId(q.user, "qqOpenId", q.s("openId")));
        route(A + "/wechat/callbackBindWeChat", true, q -> bindOpenId(q.user, "wechatOpenId", q.s("code") == null ? null : "wx_" + q.s("code")));
        route(A + "/user/cancel", true, q -> {
            if (!smsOk(q.user.phone, q.s("code"))) return fail("验证码错误");
            endSession(q.user);
            sUsers.remove(q.user.phone);
            sTokens.values().removeIf(u -> u == q.user);
            return ok(null);
        });
        route(P + "/betaUser/sign", true, q -> ok(null));

        // ---- games and home
        route(P + "/app/getAppInfo", false, q -> {
            Map<String, Object> g = game(q.s("id"));
            return g == null ? fail("游戏不存在") : ok(g);
        });
        route(P + "/tag/getRecommendAppByTag", false, q -> {
            Map<String, Object> g = game(q.s("id"));
            List<Map<String, Object>> like = new ArrayList<>();
            for (Map<String, Object> other : sGames) {
                if (g != null && other != g && !Collections.disjoint((List<?>) other.get("tags"), (List<?>) g.get("tags"))) like.add(item(other));
            }
            return ok(like);
        });
        route(P + "/gameGroup/new/getHotGameApps", false, q -> {
            List<Map<String, Object>> hot = items(sGames);
            hot.sort((a, b) -> ((Integer) b.get("count")) - ((Integer) a.get("count")));
            return ok(hot);
        });
        route(P + "/gameGroup/new/getNewApps", false, q -> {
            List<Map<String, Object>> fresh = items(sGames);
            fresh.sort((a, b) -> String.valueOf(b.get("createTime")).compareTo(String.valueOf(a.get("createTime"))));
            return ok(fresh);
        });
        route(P + "/gameGroup/new/getTopApps", false, q -> {
            List<Map<String, Object>> top = items(sGames);
            top.sort((a, b) -> Double.compare((Double) b.get("point"), (Double) a.get("point")));
            return ok(Collections.singletonList(obj("name", "评分榜", "list", top)));
        });
        route(P + "/gameGroup/new/getGameGroupApps", false, q -> ok(groups(null)));
        route(P + "/gameGroup/getIndexApp", false, q -> ok(groups(null)));
        route(P + "/gameGroup/getGameGroupLists", false, q -> ok(groups(null)));
        route(P + "/gameGroup/getGroupById", false, q -> ok(groups(q.i("id", 0))));
        route(P + "/gameGroup/new/getRecommendApps", false, q -> ok(items(sGames.subList(0, 4))));
        route(P + "/banner/getBanners", false, q -> {
            List<Map<String, Object>> banners = new ArrayList<>();
            for (Map<String, Object> g : sGames.subList(0, 3)) {
                banners.add(obj("id", banners.size() + 1, "title", g.get("name"), "appId", g.get("id"),
                        "accessUrl", "https://app.example/event/banner_" + (banners.size() + 1) + ".html",
                        "picUrl", String.format("https://files.example/pics/app_pictures/%s/%s_carousel_1.jpg", g.get("id"), g.get("id"))));
            }
            return ok(banners);
        });
        route(P + "/tag/getTagList", false, q -> {
            List<String> names = new ArrayList<>();
            for (Map<String, Object> g : sGames) for (Object t : (List<?>) g.get("tags")) if (!names.contains(t)) names.add((String) t);
            List<Map<String, Object>> tags = new ArrayList<>();
            for (String name : names) tags.add(obj("id", tags.size() + 1, "tagName", name));
            return ok(tags);
        });
        route(P + "/tag/new/getAppListByTags", false, q -> {
            String search = q.s("search");
            List<String> tags = q.list("tagNames");
            List<Map<String, Object>> found = new ArrayList<>();
            for (Map<String, Object> g : sGames) {
                if (search != null && !String.valueOf(g.get("name")).toLowerCase().contains(search.toLowerCase())
                        && !String.valueOf(g.get("englishName")).toLowerCase().contains(search.toLowerCase())) continue;
                if (!tags.isEmpty() && Collections.disjoint(tags, (List<?>) g.get("tags"))) continue;
                if (q.s("type") != null && q.i("type", 0) != (Integer) g.get("type")) continue;
                if (q.s("free") != null && q.i("free", 0) != (Integer) g.get("free")) continue;
                if (q.s("platform") != null && q.i("platform", 0) != (Integer) g.get("platform")) continue;
                found.add(item(g));
            }
            return ok(page(found, q));
        });
        route(P + "/record/new/getPlayList", true, q -> {
            List<Map<String, Object>> played = new ArrayList<>();
            for (String appId : q.user.played) if (game(appId) != null) played.add(item(game(appId)));
            return ok(played);
        });
        route(P + "/event/eventsList", false, q -> {
            int type = q.i("type", 0);
            if (type == 1) return ok(obj("id", 1, "type", 1, "picUrl", "https://files.example/pics/event/splash.jpg",
                    "accessUrl", "https://app.example/event/welcome.html"));
            if (type == 2) return ok(obj("id", 2, "type", 2, "picUrl", "https://files.example/pics/event/notice.jpg",
                    "accessUrl", "https://app.example/event/notice.html"));
            return fail("暂无活动");
        });
        route(AD + "/dailyReport/userClick", true, q -> {
            Integer clicks = sClicks.get(q.s("appId"));
            sClicks.put(q.s("appId"), clicks == null ? 1 : clicks + 1);
            return ok(null);
        });

        // ---- comments
        route(P + "/appComment/getCommentList", false, q -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (int k = sComments.size() - 1; k >= 0; k--) {
                Map<String, Object> c = sComments.get(k);
                if (!c.get("appId").equals(q.s("appId"))) continue;
                Set<?> likedBy = (Set<?>) c.get("likedBy");
                list.add(obj("id", c.get("id"), "ownerId", c.get("ownerId"), "comment", c.get("comment"), "createTime", c.get("createTime"),
                        "image", c.get("image"), "liked", q.user != null && likedBy.contains(q.user.id) ? 1 : 0,
                        "nickName", c.get("nickName"), "thumb", likedBy.size(), "vip", c.get("vip")));
            }
            return ok(page(list, q));
        });
        route(P + "/appComment/addComment", true, q -> {
            if (q.s("comment") == null || q.s("comment").trim().isEmpty()) return fail("评论内容不能为空");
            if (game(q.s("appId")) == null) return fail("游戏不存在");
            Map<String, Object> c = comment(q.s("appId"), q.user.id, q.user.nickname, q.s("comment"));
            c.put("image", "https://files.example/pics/avatar/" + q.user.id + ".png");
            c.put("vip", q.user.vip);
            sComments.add(c);
            return ok(obj("id", c.get("id"), "ownerId", c.get("ownerId"), "comment", c.get("comment"), "createTime", c.get("createTime"),
                    "image", c.get("image"), "liked", 0, "nickName", c.get("nickName"), "thumb", 0, "vip", c.get("vip")));
        });
        route(P + "/appComment/deleteComment", true, q -> {
            Map<String, Object> c = find(sComments, "id", q.s("id"));
            if (c == null || !q.user.id.equals(c.get("ownerId"))) return fail("只能删除自己的评论");
            sComments.remove(c);
            return ok(null);
        });
        route(P + "/appComment/report", true, q -> {
            Map<String, Object> c = find(sComments, "id", q.s("id"));
            if (c == null) return fail("评论不存在");
            @SuppressWarnings("unchecked") List<String> reports = (List<String>) c.get("reports");
            reports.add(q.user.id);
            return ok(null);
        });
        route(P + "/appComment/like", true, q -> {
            Map<String, Object> c = find(sComments, "id", q.s("id"));
            if (c == null) return fail("评论不存在");
            @SuppressWarnings("unchecked") Set<String> likedBy = (Set<String>) c.get("likedBy");
            if (q.i("status", 0) == 1) likedBy.add(q.user.id);
            else likedBy.remove(q.user.id);
            return ok(null);
        });

        // ---- cloud host and session
        route(P + "/resource/rentalApplyAble", true, q -> {
            if (game(q.s("appId")) == null) return fail("游戏不存在");
            User u = q.user;
            boolean paid = u.usableMinutes() > 0 || u.vip > 0;
            return env(200, paid ? "success" : "可用时长不足", obj("appRentalApplyAble", true, "userApplyAble", paid,
                    "chargeAble", paid, "underAgePlayAble", !u.underAge, "realNameAuth", u.realNameAuth));
        });
        route(P + "/clusters/getRegions", true, q -> ok(sRegions));
        Handler apply = q -> {
            User u = q.user;
            expireHangup(u);
            Session s = u.session;
            if (game(q.s("appId")) == null) return fail("游戏不存在");
            if (s.state != HostState.NONE && !q.s("appId").equals(s.appId)) return fail("您已有正在使用的云主机，请先关闭");
            if (s.state == HostState.NONE) {
                s.appId = q.s("appId");
                for (String id : q.list("clusterIds")) if (find(sRegions, "clusterId", id) != null) s.clusterIds.add(id);
                sQueue.add(u);
                s.state = HostState.QUEUED;
                promoteQueue();
            }
            if (s.state == HostState.QUEUED) return env(201, "排队中", obj("rank", sQueue.indexOf(u) + 1));
            return ok(obj("appId", s.appId, "clusterName", s.clusterName, "connectId", s.connectId, "deviceId", s.deviceId,
                    "appName", game(s.appId).get("name")));
        };
        route(P + "/resource/apply", true, apply);
        route(P + "/resource/rentalApply", true, apply);
        route(P + "/resource/freeApply", true, apply);
        route(P + "/resource/applyByNetbar", true, apply);
        route(P + "/resource/getRank", true, q -> q.user.session.state == HostState.QUEUED
                ? ok(obj("rank", sQueue.indexOf(q.user) + 1)) : fail("当前不在排队中"));
        route(P + "/resource/getUserConnectStatus", true, q -> {
            User u = q.user;
            expireHangup(u);
            Session s = u.session;
            switch (s.state) {
                case RUNNING:
                    return env(s.hangupEnd > 0 ? 203 : 200, "success", hostData(u));
                case QUEUED:
                    return env(201, "排队中", obj("appName", game(s.appId).get("name"), "logoPic", game(s.appId).get("logoPic"),
                            "rank", sQueue.indexOf(u) + 1, "appId", s.appId, "clusterIds", s.clusterIds));
                case APPLIED:
                    return env(202, "已分配云主机", obj("appName", game(s.appId).get("name"), "logoPic", game(s.appId).get("logoPic"),
                            "clusterName", s.clusterName, "appId", s.appId, "connectId", s.connectId, "deviceId", s.deviceId));
                default:
                    return env(204, "未申请云主机", obj());
            }
        });
        Handler prepare = q -> {
            Session s = q.user.session;
            if ((s.state != HostState.APPLIED && s.state != HostState.RUNNING) || !String.valueOf(q.s("connectId")).equals(s.connectId)) {
                return fail("云主机已失效，请重新申请");
            }
            return startHost(q.user, q);
        };
        route(P + "/resource/prepare", true, prepare);
        route(P + "/resource/freePrepare", true, prepare);
        route(P + "/resource/reconnect", true, q -> {
            User u = q.user;
            expireHangup(u);
            Session s = u.session;
            if (s.state != HostState.RUNNING || !String.valueOf(q.s("connectId")).equals(s.connectId)) return fail("云主机已释放");
            return startHost(u, q);
        });
        route(P + "/resource/cancelConnect", true, q -> {
            Session s = q.user.session;
            if (s.state != HostState.APPLIED && s.state != HostState.QUEUED) return fail("没有可取消的云主机");
            endSession(q.user);
            return ok(null);
        });
        route(P + "/resource/queueOut", true, q -> {
            if (q.user.session.state == HostState.QUEUED) endSession(q.user);
            return ok(null);
        });
        route(P + "/resource/release", true, q -> {
            Session s = q.user.session;
            if (s.state == HostState.NONE || !String.valueOf(q.s("connectId")).equals(s.connectId)) return fail("云主机不存在");
            endSession(q.user);
            return ok(null);
        });
        route(P + "/resource/hangup", true, q -> {
            User u = q.user;
            int minutes = q.i("hangupDuration", 0);
            if (u.session.state != HostState.RUNNING || !String.valueOf(q.s("connectId")).equals(u.session.connectId)) return fail("云主机不存在");
            if (minutes <= 0 || u.hangupMinutesToday + minutes > DAILY_HANGUP_MINUTES) return fail("今日剩余挂机时长不足");
            u.hangupMinutesToday += minutes;
            u.session.hangupEnd = System.currentTimeMillis() + minutes * 60000L;
            return ok(null);
        });
        route(P + "/resource/cancelHangup", true, q -> {
            if (q.user.session.hangupEnd == 0) return fail("当前没有挂机");
            q.user.session.hangupEnd = 0;
            return ok(null);
        });
        route(P + "/resource/getHangupEndTime", true, q -> {
            expireHangup(q.user);
            return ok(hangupLeft(q.user.session));
        });
        route(P + "/resource/getUserOneDaySubHangupDuration", true, q -> ok(DAILY_HANGUP_MINUTES - q.user.hangupMinutesToday));
        route(P + "/resource/openApp", true, q -> {
            if (q.user.session.state != HostState.RUNNING) return fail("云主机不存在");
            q.user.session.openedApps.add(q.s("steamParams") == null ? "" : q.s("steamParams"));
            return ok(null);
        });
        route(P + "/resource/openAccelerator", true, q -> ok(null));
        route(P + "/userInfo/getUsageRecord", true, q -> ok(page(q.user.usage, q)));

        // ---- key layouts
        route(P + "/virtualkeyConfig/getVirtualkeyConfigs", true, q -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> c : sKeyConfigs) {
                boolean mine = q.user.id.equals(c.get("owner"));
                if (c.get("owner") != null && (!mine || (q.s("appId") != null && !q.s("appId").equals(c.get("appId"))))) continue;
                if (q.s("keyType") != null && q.i("keyType", 0) != (Integer) c.get("keyType")) continue;
                list.add(obj("id", c.get("id"), "name", c.get("name"), "content", c.get("content"), "createType", c.get("createType"),
                        "keyType", c.get("keyType"), "appId", c.get("appId")));
            }
            return ok(page(list, q));
        });
        route(P + "/app/getPCAppsForVirtualKey", true, q -> {
            List<Map<String, Object>> apps = new ArrayList<>();
            for (Map<String, Object> g : sGames) apps.add(obj("id", g.get("id"), "name", g.get("name"), "type", g.get("type")));
            return ok(page(apps, q));
        });
        route(P + "/virtualkeyConfig/delVirtualkeyConfig", true, q -> {
            Map<String, Object> c = find(sKeyConfigs, "id", q.s("configId"));
            if (c == null || !q.user.id.equals(c.get("owner"))) return fail("只能删除自己的配置");
            sKeyConfigs.remove(c);
            q.user.appliedKeyConfigs.values().remove(q.s("configId"));
            return ok(null);
        });
        route(P + "/virtualkeyConfig/applyVirtualkeyConfig", true, q -> {
            if (find(sKeyConfigs, "id", q.s("configId")) == null || q.s("appId") == null) return fail("配置不存在");
            q.user.appliedKeyConfigs.put(q.s("appId"), q.s("configId"));
            return ok(null);
        });
        Handler saveKeys = q -> {
            Map<String, Object> c = find(sKeyConfigs, "id", q.s("id"));
            if (c == null || !q.user.id.equals(c.get("owner"))) {
                if (q.s("content") == null) return fail("配置内容不能为空");
                c = obj("id", "k" + (++sSerial), "name", "我的配置", "content", null, "keyType", c == null ? q.i("keyType", 0) : c.get("keyType"),
                        "appId", q.s("appId"), "createType", 1, "owner", q.user.id, "remark", null);
                sKeyConfigs.add(c);
            }
            for (String key : new String[]{"name", "content", "appId", "remark"}) if (q.s(key) != null) c.put(key, q.s(key));
            return ok(c.get("id"));
        };
        route(P + "/virtualkeyConfig/uploadVirtualkeyConfig", true, saveKeys);
        route(P + "/virtualkeyConfig/updateVirtualkeyConfig", true, saveKeys);

        // ---- cards, orders, coupons
        route(R + "/rechargeCard/getRechargeCards", true, q -> {
            Map<String, Object> byType = new LinkedHashMap<>();
            for (int type = 1; type <= 3; type++) {
                List<Map<String, Object>> cards = new ArrayList<>();
                for (Map<String, Object> c : sCards) if ((Integer) c.get("type") == type) cards.add(c);
                byType.put(String.valueOf(type), cards);
            }
            return ok(byType);
        });
        route(R + "/rechargeCard/getPlayRechargeCards", true, q -> ok(cardsOfType(2)));
        route(R + "/rechargeCard/getComboRechargeCards", true, q -> ok(cardsOfType(4)));
        route(R + "/rechargeCard/getVipRechargeCards", true, q -> ok(cardsOfType(5)));
        route(R + "/pay/createOrder", true, q -> {
            Map<String, Object> order = order(q);
            if (order == null) return fail("商品不存在");
            if ("1".equals(q.s("type"))) {
                return ok("app_id=standin&out_trade_no=" + order.get("orderNo") + "&total_amount=" + order.get("amount")
                        + "&subject=" + order.get("cardName"));
            }
            return ok(obj("partnerid", "standin-partner", "prepay_id", "wx" + order.get("orderNo"), "nonce_str", digits(16)));
        });
        route(R + "/pay/getPayCode", true, q -> {
            Map<String, Object> order = order(q);
            if (order == null) return fail("商品不存在");
            return new Reply(200, "image/png", Png.qr("https://pay-api.example/pay?order=" + order.get("orderNo") + "&type=" + q.s("type"), 240));
        });
        route(R + "/couponBag/getUserUseableCoupon", true, q -> ok(coupons(q.user, true)));
        route(R + "/couponBag/getUserInvalidCoupon", true, q -> ok(coupons(q.user, false)));
        route(R + "/couponBag/drawCoupon", true, q -> {
            Map<String, Object> template = find(sCouponTemplates, "id", q.s("id"));
            if (template == null) return fail("优惠券不存在");
            for (Map<String, Object> c : q.user.coupons) {
                if (template.get("id").equals(c.get("id")) && (Integer) c.get("status") == 1) return fail("您已领取过该优惠券");
            }
            q.user.coupons.add(coupon(template));
            return ok(null);
        });
        route(P + "/cardBag/getCardBag", true, q -> {
            Map<String, Object> bag = new LinkedHashMap<>();
            for (String kind : new String[]{"cycleCard", "durationCard", "periodCard", "packageCard", "freePlayCard"}) {
                List<Map<String, Object>> list = new ArrayList<>();
                int total = 0;
                for (Map<String, Object> c : q.user.cards) {
                    if (!kind.equals(c.get("kind"))) continue;
                    list.add(obj("cardName", c.get("cardName"), "endTime", c.get("endTime"), "restTime", c.get("restTime")));
                    total += ((Number) c.get("restTime")).intValue();
                }
                bag.put(kind, obj("number", list.size(), "total", total, "list", list));
            }
            return ok(bag);
        });

        // ---- tasks, sign-in, sharing, wealth
        route(P + "/signIn/signInList", true, q -> ok(signInfo(q.user)));
        route(P + "/signIn/signIn", true, q -> {
            User u = q.user;
            if (day(0).equals(u.lastSignDay)) return env(500, "今日已签到", obj());
            u.continueDays = day(-1).equals(u.lastSignDay) ? u.continueDays + 1 : 1;
            u.lastSignDay = day(0);
            addMinutes(u, signMinutes((u.continueDays - 1) % 7 + 1));
            return ok(obj("userUseableTime", u.usableMinutes(), "isSign", true));
        });
        route(P + "/mission/getMissionList", true, q -> ok(page(missions(q.user, false), q)));
        route(P + "/newcomeMission/getMissionList", true, q -> ok(page(missions(q.user, true), q)));
        Handler missionStatus = q -> {
            Map<String, Object> m = find(sMissions, "id", q.s("id"));
            if (m == null) return fail("任务不存在");
            int status = q.i("status", 0);
            Integer before = q.user.missionStatus.get((Integer) m.get("id"));
            if (status == 1 && (before == null || before != 1)) addMinutes(q.user, (Integer) m.get("award"));
            q.user.missionStatus.put((Integer) m.get("id"), status);
            return ok(null);
        };
        route(P + "/mission/changeStatus", true, missionStatus);
        route(P + "/newcomeMission/changeStatus", true, missionStatus);
        route(P + "/timeLimitedMission/getList", true, q -> ok(page(Collections.singletonList(obj("id", "1", "title", "限时挑战",
                "picUrl", "https://files.example/pics/event/limited_1.jpg", "accessUrl", "https://app.example/event/limited.html")), q)));
        route(P + "/activityCenter/getActivityList", true, q -> ok(page(Arrays.asList(
                obj("id", "1", "title", "新人福利", "picPath", "https://files.example/pics/event/activity_1.jpg",
                        "accessPath", "https://app.example/event/newcomer.html"),
                obj("id", "2", "title", "周末畅玩", "picPath", "https://files.example/pics/event/activity_2.jpg",
                        "accessPath", "https://app.example/event/weekend.html")), q)));
        route(A + "/user/getUserShareInfo", true, q -> ok(obj("inviteNum", q.user.inviteNum, "profit", q.user.profit,
                "shareCode", q.user.shareCode, "shareLink", "https://cc.cloudapp.example/newer.html?shareCode=" + q.user.shareCode,
                "balance", q.user.balance)));
        route(R + "/withdrawRecord/userCanWithdraw", true, q -> q.user.balance > 0 ? ok(null) : fail("暂无可提现余额"));
        route(R + "/userPay/getUserPay", true, q -> ok(q.user.payAccounts));
        route(R + "/userPay/getBindValidateCode", true, q -> {
            sSmsCodes.put(q.user.phone, digits(6));
            return ok(null);
        });
        Handler bindPay = q -> {
            if (!smsOk(q.user.phone, q.s("validateCode"))) return fail("验证码错误");
            if (q.s("payeeName") == null || q.s("payAccount") == null) return fail("请填写完整的收款信息");
            Map<String, Object> account = find(q.user.payAccounts, "id", q.s("id"));
            if (account == null) {
                String payId = "pay" + (++sSerial);
                account = obj("id", payId, "payee", payId, "payType", 1);
                q.user.payAccounts.add(account);
            }
            account.put("payeeName", q.s("payeeName"));
            account.put("payAccount", q.s("payAccount"));
            return ok(null);
        };
        route(R + "/userPay/bindUserPay", true, bindPay);
        route(R + "/userPay/updateBindUserPay", true, bindPay);
        route(R + "/withdrawRecord/applyWithraw", true, q -> {
            double amount = q.d("withdrawAmount");
            Map<String, Object> account = find(q.user.payAccounts, "id", q.s("payId"));
            if (account == null) return fail("请先绑定提现账号");
            if (amount <= 0 || amount > q.user.balance) return fail("余额不足");
            q.user.balance -= amount;
            q.user.withdrawals.add(0, obj("createTime", now(), "withdrawAmount", amount, "payAccount", account.get("payAccount"), "status", 0));
            return ok(null);
        });
        route(R + "/withdrawRecord/getOwnerWithdrawRecord", true, q -> {
            double sum = 0;
            for (Map<String, Object> w : q.user.withdrawals) sum += (Double) w.get("withdrawAmount");
            return ok(obj("withdrawNum", q.user.withdrawals.size(), "withdrawSum", sum, "data", page(q.user.withdrawals, q)));
        });
        route(R + "/distributionAward/getOwnerDistributionAward", true, q -> {
            double sum = 0;
            for (Map<String, Object> a : q.user.awards) sum += ((Number) a.get("contributionSum")).doubleValue();
            return ok(obj("incomeNum", q.user.awards.size(), "incomeSum", sum, "data", page(q.user.awards, q)));
        });

        // ---- messages, mail, net bar, misc
        route(P + "/postMessage/getMessages", true, q -> {
            List<Map<String, Object>> list = new ArrayList<>();
            int unread = 0;
            for (int k = sMessages.size() - 1; k >= 0; k--) {
                Map<String, Object> m = message(sMessages.get(k), q.user);
                if (q.s("type") != null && q.i("type", 0) != 0 && q.i("type", 0) != (Integer) m.get("type")) continue;
                if (!(Boolean) m.get("hasRead")) unread++;
                list.add(m);
            }
            return q.s("type") == null ? ok(obj("number", unread, "record", list)) : ok(page(list, q));
        });
        route(P + "/postMessage/info", true, q -> {
            Map<String, Object> m = find(sMessages, "id", q.s("id"));
            if (m == null) return fail("消息不存在");
            q.user.readMessages.add((Integer) m.get("id"));
            return ok(message(m, q.user));
        });
        route(P + "/postMessage/getUnreadCountByUserId", true, q -> {
            int official = 0;
            int system = 0;
            for (Map<String, Object> m : sMessages) {
                if (q.user.readMessages.contains((Integer) m.get("id"))) continue;
                if ((Integer) m.get("type") == 1) official++;
                else system++;
            }
            return ok(obj("officialCount", official, "systemCount", system));
        });
        route(P + "/postMessage/allRead", true, q -> {
            for (Map<String, Object> m : sMessages) {
                if (q.i("type", 0) == 0 || q.i("type", 0) == (Integer) m.get("type")) q.user.readMessages.add((Integer) m.get("id"));
            }
            return ok(null);
        });
        route(P + "/netBarInfo/getNetBarInfo/", false, q -> "1".equals(q.s("id")) ? ok(netBar()) : fail("网吧不存在"));
        Handler netBars = q -> ok(page(Collections.singletonList(netBar()), q));
        route(P + "/netBarInfo/getNetBarListInfo", false, netBars);
        route(P + "/netBarInfo/getNetBarStatus", false, netBars);
        route(AD + "/netBarInfo/getNetbarApps", false, q -> {
            List<Map<String, Object>> apps = new ArrayList<>();
            if ("1".equals(q.s("id"))) {
                for (Map<String, Object> g : sGames) {
                    if (String.valueOf(g.get("name")).contains("网吧特权")) apps.add(obj("appId", g.get("id"), "appName", g.get("name"),
                            "description", g.get("description")));
                }
            }
            return ok(apps);
        });
        route(P + "/feedBack/commit", false, q -> {
            if (q.s("content") == null) return fail("请填写问题描述");
            sFeedback.add(new LinkedHashMap<>(q.p));
            return env(200, "提交成功，感谢您的反馈", null);
        });
        route(P + "/faq/getFaqList", false, q -> ok(Arrays.asList(
                obj("id", 1, "title", "如何开始游戏？", "content", "登录后在游戏详情页点击开始游戏，选择区域后即可进入。", "time", day(-30)),
                obj("id", 2, "title", "排队时间太长怎么办？", "content", "高峰期需要排队，可以稍后再试或购买会员优先排队。", "time", day(-20)),
                obj("id", 3, "title", "画面卡顿怎么办？", "content", "请切换到更稳定的网络，或在控制面板中降低画质。", "time", day(-10)))));
        route(P + "/userInfo/sendLog", true, q -> {
            String head = new String(q.body, 0, Math.min(q.body.length, 1024), StandardCharsets.ISO_8859_1);
            int at = head.indexOf("filename=\"");
            String name = at < 0 ? "file" : head.substring(at + 10, head.indexOf('"', at + 10));
            sUploadedLogs.add(name + ":" + q.body.length);
            return env(200, "上传成功", null);
        });
    }

    private static List<Map<String, Object>> cardsOfType(int type) {
        List<Map<String, Object>> cards = new ArrayList<>();
        for (Map<String, Object> c : sCards) if ((Integer) c.get("type") == type) cards.add(c);
        return cards;
    }

    /** A new unpaid order for the card in the request, with its coupon; null for an unknown card. */
    private static Map<String, Object> order(Req q) {
        Map<String, Object> card = find(sCards, "id", q.s("cardId"));
        if (card == null) return null;
        double amount = (Double) card.get("finalCost");
        Map<String, Object> coupon = find(q.user.coupons, "bagId", q.s("bagId"));
        if (coupon != null && (Integer) coupon.get("status") == 1) {
            amount = (Integer) coupon.get("promotionType") == 0 ? amount * (Double) coupon.get("discount")
                    : Math.max(0.01, amount - (Double) coupon.get("reduction"));
        }
        Map<String, Object> order = obj("orderNo", "SO" + (++sSerial), "phone", q.user.phone, "cardId", card.get("id"),
                "cardName", card.get("name"), "payType", q.s("type"), "bagId", coupon == null ? null : coupon.get("bagId"),
                "amount", Math.round(amount * 100) / 100.0, "state", "unpaid", "createTime", now());
        sOrders.add(order);
        return order;
    }

    private static List<Map<String, Object>> coupons(User u, boolean usable) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> c : u.coupons) if (((Integer) c.get("status") == 1) == usable) list.add(c);
        return list;
    }

    private static int signMinutes(int day) {
        return new int[]{5, 5, 15, 5, 15, 5, 30}[day - 1];
    }

    private static Map<String, Object> signInfo(User u) {
        boolean signed = day(0).equals(u.lastSignDay);
        boolean running = signed || day(-1).equals(u.lastSignDay);
        int done = running && u.continueDays > 0 ? (u.continueDays - 1) % 7 + 1 : 0;
        List<Map<String, Object>> days = new ArrayList<>();
        for (int d = 1; d <= 7; d++) {
            days.add(obj("day", d, "flag", d <= done ? 1 : 0, "pcAward", d == 3 || d == 6 ? "45,2" : null, "phoneMinute", signMinutes(d)));
        }
        return obj("isSign", signed, "userUseableTime", u.usableMinutes(), "continueDays", running ? u.continueDays : 0,
                "list", days, "signAward", obj("id", 9, "pcAward", "45,4", "continueDays", 7));
    }

    private static List<Map<String, Object>> missions(User u, boolean newcome) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> m : sMissions) {
            if ((Boolean) m.get("newcome") != newcome) continue;
            Integer status = u.missionStatus.get((Integer) m.get("id"));
            list.add(obj("id", m.get("id"), "title", m.get("title"), "content", m.get("content"), "type", m.get("type"),
                    "status", status == null ? 0 : status));
        }
        return list;
    }

    private static Map<String, Object> netBar() {
        List<String> pics = new ArrayList<>();
        for (int k = 1; k <= 3; k++) pics.add("https://files.example/pics/netbar/1_" + k + ".jpg");
        return obj("id", "1", "name", "星光网咖", "logoPic", "https://files.example/pics/netbar/1_logo.png", "pics", pics,
                "location", "示例市示例区星光路1号", "description", "高配电竞网咖，支持云电脑与网吧特权游戏。",
                "businessHours", "00:00-24:00", "specialService", "免费饮品、包间", "baseStation", "120台", "matchStation", "20台",
                "appId", "6960795341149792094", "clusterId", "1");
    }
}
