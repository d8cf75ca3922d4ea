// Stands in for the app's REST backend (the server that RestfulApi's Retrofit services call), which can't be had
// here: a small HTTP server on loopback that keeps in memory what it is sent and answers from that.
package com.eltator.backendstub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;

/**
 * The server: {@link #start()} binds 127.0.0.1 (port from the system property {@value #PORT_PROPERTY}, else a free
 * one) and sets the system property {@value #URL_PROPERTY}, which AppEnvEnum reads to send every API call here, and
 * {@value #UPLOAD_HOST_PROPERTY}, which QiniuService reads to send every upload here (UploadEndpoints).
 *
 * <p>The app's SignInterceptor sends every call as a POST of a JSON body to {@code /<appId>/<api>}, with user_id and
 * token (or guest_id) added to the body; the first path segment is dropped before the route is looked up (the
 * app's two root paths, /log/data and /key/v1/getPub, are looked up whole). Answers use the app's envelope:
 * {@code {"code":1000,"msg":"","data":...}}; when data is an object its fields are also put at the top level,
 * because some callers read them there (BaseBean subclasses, the publish result). Errors give the code and no data.
 * A path that no endpoint registered answers HTTP 404 (code 404) and is logged to stderr.
 */
public final class BackendStub {
    public static final String URL_PROPERTY = "api.base.url";
    public static final String PORT_PROPERTY = "api.stub.port";
    /** Where QiniuService sends uploads: host:port/path of UploadEndpoints. */
    public static final String UPLOAD_HOST_PROPERTY = "upload.host";
    /** Where the partner music service's song lookup (com.umeng.apm.monitor.MusicInfoFetcher) is sent: set to this server too. */
    public static final String MUSIC_INFO_PROPERTY = "music.info.url";
    public static final int OK = 1000;
    /**
     * The server's error table: the text of each refusal code that the endpoints answer with (each declared with
     * {@link #refusal}), which the app fetches as the resource file servererror.json (StartEndpoints).
     */
    static final JSONObject refusals = new JSONObject(new ConcurrentHashMap<>());
    /** Session missing or no longer valid: the app logs out (ApiResultTransformer). */
    public static final int NOT_SIGNED_IN = refusal(1006, "not signed in");
    public static final int NOT_FOUND = 404;

    /** One endpoint: returns what goes under "data" (a JSONObject, a JSONArray or null). */
    public interface Endpoint {
        Object handle(Call call) throws ApiError;
    }

    /** An answer with another code than 1000. */
    public static final class ApiError extends Exception {
        public final int code;

        public ApiError(int code, String msg) {
            super(msg);
            this.code = code;
        }

        /** A refusal with its text in the server's error table. */
        public ApiError(int code) {
            this(code, refusals.getString(String.valueOf(code)));
        }
    }

    /** Puts a refusal code's text in the server's error table; returns the code. */
    static int refusal(int code, String text) {
        refusals.put(String.valueOf(code), text);
        return code;
    }

    /** One request: the API path (without the app id), its JSON body and the signed-in user, if any. */
    public static final class Call {
        public final String path;
        public final JSONObject body;
        private final String token;

        Call(String path, JSONObject body, String token) {
            this.path = path;
            this.body = body;
            this.token = token;
        }

        /** The user whose token came with the call, or null for a guest or an unknown token. */
        public JSONObject user() {
            return token == null ? null : Users.byToken(token);
        }

        public JSONObject requireUser() throws ApiError {
            JSONObject user = user();
            if (user == null) throw new ApiError(NOT_SIGNED_IN);
            return user;
        }

        public String str(String key) {
            String value = body.getString(key);
            return value == null ? "" : value;
        }

        public String require(String key) throws ApiError {
            String value = str(key);
            if (value.isEmpty()) throw new ApiError(400, key + " missing");
            return value;
        }
    }

    public static final Store store = new Store();
    private static final Map<String, Endpoint> routes = new ConcurrentHashMap<>();
    private static HttpServer server;

    static {
        StartEndpoints.register();
        Users.register();
        ContentEndpoints.register();
        EditorEndpoints.register();
        NoticeEndpoints.register();
        CreditEndpoints.register();
        MineEndpoints.register();
        LiveEndpoints.register();
        CollegeEndpoints.register();
        CollectionEndpoints.register();
        UploadEndpoints.register();
        MusicEndpoints.register();
        MusicLinkEndpoints.register();
        VideoEndpoints.register();
        SearchEndpoints.register();
        GiftEndpoints.register();
        BookCoinEndpoints.register();
        NewsEndpoints.register();
        TeacherCourseEndpoints.register();
        HomeLivingEndpoints.register();
        CollectionStaffEndpoints.register();
        AccountEndpoints.register();
        FriendEndpoints.register();
        RenewalEndpoints.register();
        RealNameEndpoints.register();
        PhotographyEndpoints.register();
        InterestEndpoints.register();
        FollowedTopicEndpoints.register();
    }

    private BackendStub() {
    }

    /** Adds (or replaces) the endpoint for an API path such as "feed/list". */
    public static void route(String path, Endpoint endpoint) {
        routes.put(path, endpoint);
    }

    /**
     * Starts the server once per class loader; returns its base URL, e.g. http://127.0.0.1:41234/. A restart binds
     * the port of the first start, as the app's API clients made once a process (ServiceLocator's) keep their host.
     */
    public static synchronized String start() {
        if (server == null) {
            try {
                int port = Integer.getInteger(PORT_PROPERTY, firstPort);
                server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            } catch (IOException e) {
                throw new IllegalStateException("backend stand-in: cannot bind 127.0.0.1", e);
            }
            server.createContext("/", BackendStub::serve);
            server.createContext(UploadEndpoints.PATH, UploadEndpoints::serve);
            server.createContext(StartEndpoints.FILES_PATH, StartEndpoints::serveFile);
            server.setExecutor(Executors.newFixedThreadPool(4, r -> {
                Thread t = new Thread(r, "backend-stub");
                t.setDaemon(true);
                return t;
            }));
            server.start();
            firstPort = server.getAddress().getPort();
        }
        String url = baseUrl();
        System.setProperty(URL_PROPERTY, url);
        System.setProperty(UPLOAD_HOST_PROPERTY, "127.0.0.1:" + server.getAddress().getPort() + UploadEndpoints.PATH);
        System.setProperty(MUSIC_INFO_PROPERTY, url);
        return url;
    }

    private static int firstPort;

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
            System.clearProperty(URL_PROPERTY);
            System.clearProperty(UPLOAD_HOST_PROPERTY);
            System.clearProperty(MUSIC_INFO_PROPERTY);
        }
    }

    public static synchronized String baseUrl() {
        if (server == null) throw new IllegalStateException("backend stand-in not started");
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Forgets everything the server was sent (users, content, codes, settings, the messages it handed to the IM). */
    public static void reset() {
        store.clear();
        com.netease.nimlib.sdk.msg.StandInMessages.reset();
        com.netease.nimlib.sdk.chatroom.StandInChatRooms.reset();
    }

    public static void main(String[] args) throws InterruptedException {
        System.out.println("backend stand-in listening on " + start());
        Thread.currentThread().join();
    }

    private static void serve(HttpExchange exchange) throws IOException {
        JSONObject answer;
        int status = 200;
        String path = exchange.getRequestURI().getPath().replaceAll("^/+|/+$", "");
        String api = path.contains("/") ? path.substring(path.indexOf('/') + 1) : path;
        Endpoint endpoint = routes.containsKey(path) ? routes.get(path) : routes.get(api);
        try {
            // an upload's address, as the app sends it, is kept as the one this server serves it at
            JSONObject body = (JSONObject) UploadEndpoints.served(readBody(exchange));
            String token = body.getString("token");
            if (endpoint == null) {
                System.err.println("backend stand-in: no endpoint for " + exchange.getRequestMethod() + " /" + path);
                status = 404;
                answer = envelope(NOT_FOUND, "no endpoint: " + api, null);
            } else {
                answer = envelope(OK, "", endpoint.handle(new Call(api, body, token)));
            }
        } catch (ApiError e) {
            answer = envelope(e.code, e.getMessage(), null);
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            answer = envelope(500, String.valueOf(e), null);
        }
        // data's fields stand at the top level too: written out in full, not as $ref to the first copy
        byte[] bytes = JSON.toJSONString(answer, SerializerFeature.DisableCircularReferenceDetect).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    static JSONObject envelope(int code, String msg, Object data) {
        JSONObject answer = new JSONObject(true);
        if (data instanceof JSONObject) answer.putAll((JSONObject) data);
        answer.put("code", code);
        answer.put("msg", msg);
        if (data != null) answer.put("data", data);
        return answer;
    }

    private static JSONObject readBody(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        if ("gzip".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
            in = new GZIPInputStream(in);
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        in.transferTo(bytes);
        String text = bytes.toString(StandardCharsets.UTF_8).trim();
        if (text.isEmpty()) return new JSONObject();
        Object parsed = JSON.parse(text);
        return parsed instanceof JSONObject ? (JSONObject) parsed : new JSONObject();
    }
}
