/*
 * Rewrites each outgoing request, except two exempt paths, into a signed JSON request. The path
 * without its first segment becomes the api name. The body is read as JSON. When the Retrofit
 * method lacks SkipAuthParams, or the request is tagged as a JS API call, user id, token and guest
 * id are merged in according to the two path lists. The final body text is signed together with
 * the api name and a server-adjusted timestamp, and a fixed set of AppConfig headers is appended.
 * Only log/trackV2 is gzip-encoded.
 */
package com.umeng.apm.monitor;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;
import okio.BufferedSink;
import okio.GzipSink;
import okio.Okio;

import retrofit2.Invocation;

public class SignInterceptor extends BaseInterceptor {
    /**
     * Supplies every user, device and build value and the signer. The values are read on each
     * request, so changes apply to the next call.
     */
    private AppConfig config;

    public SignInterceptor(AppConfig config) {
        this.config = config;
    }

    /**
     * Entries are compared with the api string built in intercept, which has no leading slash and
     * leaves out the first path segment.
     */
    public static final String[] NO_AUTH_PATHS = {//无user_id, token限制的api
            "user/login",
            "go/user/login",
            "user/add",
            "user/phonelogin",
            "user/bindphone",
            "user/check",

    };

    /**
     * Matched the same way. user/login is in both lists, so it receives neither the auth fields
     * nor guest_id.
     */
    public static final String[] GUEST_PATHS = {
            "user/login",
            "guest/register",
    };//不添加guest_id的path

    @Override
    public Response intercept(Interceptor.Chain chain, Invocation invocation) throws IOException {
        Request request = chain.request();
        String encodedPath = request.url().encodedPath();
        //log埋点与getPub接口不需要添加签名字段
        if("/log/data".equals(encodedPath) || "/key/v1/getPub".equals(encodedPath)){
            // Compared with the full encoded path, leading slash included. These requests go out
            // with no body rewrite and no added headers.
            return chain.proceed(request);
        }

        List<String> paths = request.url().pathSegments();
        StringBuilder realPathStringBuilder = new StringBuilder();

        // Starting at 1 drops the first segment. For example, /v2/user/login has segments [v2,
        // user, login] and gives the api user/login.
        for (int i=1;i<paths.size();i++) {
            if(1 != i){
                realPathStringBuilder.append("/");
            }
            realPathStringBuilder.append(paths.get(i));
        }
        String api = realPathStringBuilder.toString();
        String signApi = api;

        RequestBody body = request.body();
        String bodyStr = readBody(body);
        JSONObject json = JSONObject.parseObject(bodyStr);
        // Covers a body that parses to null, so the puts below always have an object to write
        // into.
        if (json == null) {
            json = new JSONObject();
        }
        // Auth fields are added when a Retrofit method is known and not marked SkipAuthParams, or
        // when the tag is the string JsApiRequest. With no invocation and no such tag, nothing is
        // added.
        if ((invocation != null && invocation.method().getAnnotation(SkipAuthParams.class) == null)
                || (request.tag() instanceof String && request.tag().equals("JsApiRequest"))) {
            String uid = config.getUserId();
            if (!Arrays.asList(NO_AUTH_PATHS).contains(signApi)) {
                // A non-empty user id must be a decimal string; parseLong throws on null or empty.
                if (!TextUtils.isEmpty(uid)) {
                    json.put("user_id", Long.parseLong(uid));
                }
                // The token is set whenever the path is outside NO_AUTH_PATHS, whether or not a
                // user id exists.
                json.put("token", config.getToken());
                // bodyStr is re-serialized only when a field is added. Otherwise the original text
                // is signed and sent unchanged.
                bodyStr = json.toJSONString();
            }
            // guest_id is added for guests or when no user id is set. For example, user/add with
            // an empty uid gets guest_id but no user_id or token, because it is only in the first
            // list.
            if (!Arrays.asList(GUEST_PATHS).contains(signApi) && (config.isGuest() || TextUtils.isEmpty(uid))) {
                json.put("guest_id", config.getGuestId());
                bodyStr = json.toJSONString();
            }
        }
        // Local seconds plus the server offset. For example, local 1000 with offset -5 gives 995,
        // which feeds both the signature and the Date header.
        long cur = System.currentTimeMillis() / 1000 + config.getServerTimeOffset();
        // The signature covers signApi, cur and the final bodyStr, so the body text must not
        // change after this point. Headers are added, not set, so existing ones with the same name
        // stay. The timestamp header uses the local clock without the offset. Apart from channel,
        // which is concatenated, each value goes in as returned and must be non-null for
        // Headers.Builder.add.
        Headers headers = request.headers().newBuilder()
                .add("Authorization", config.sign(signApi, String.valueOf(cur), bodyStr))
                .add("Content-Length", "" + bodyStr.getBytes().length)
                .add("Content-Type", "application/json;charset=utf-8")
                .add("Date", new Date(1000 * cur).toGMTString())
                .add("User-Agent", "android/" + config.getVersionName())
                .add("MPAgent", config.getMpAgent())
                .add("version_code", "" + config.getVersionCode())
                .add("version_name", config.getVersionName())
                .add("channle", "" + config.getChannel())
                .add("timestamp", "" + System.currentTimeMillis() / 1000)
                .add("MPUUID", config.getUuid())
                .add("risk-device-token", config.getRiskDeviceToken())
                .add("MPSSID", config.getSessionId())
                .add("Meipian-User-Id", config.getUserId())
                .add("Meipian-Token", config.getToken())
                .add("MPCONTEXT", config.getMpContext())
                .add("experiment-ids", config.getExperimentIds())
                .add("mp-experiment-ids", config.getMpExperimentIds())
                .add("Mp-Tag", config.getMpTag())
                .build();

        Request newRequest;
        // For log/trackV2, the earlier post() is overridden by method(), which keeps the original
        // HTTP method and swaps in the compressed body marked with Content-Encoding gzip.
        if (TextUtils.equals(signApi, "log/trackV2")) {
            newRequest = request.newBuilder()
                    .post(RequestBody.create(MediaType.parse("application/json;charset=utf-8"), bodyStr))
                    .headers(headers)
                    .header("Content-Encoding", "gzip")
                    .method(request.method(), gzipBody(RequestBody.create(MediaType.parse("application/json;charset=utf-8"), bodyStr))) //Content-Encoding = gzip
                    .build();
        } else {
            // Every other request becomes a POST carrying the JSON body, whatever its original
            // method was.
            newRequest = request.newBuilder()
                    .post(RequestBody.create(MediaType.parse("application/json;charset=utf-8"), bodyStr))
                    .headers(headers)
                    .build();
        }

        return chain.proceed(newRequest);
    }

    private RequestBody gzipBody(final RequestBody body) {
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return body.contentType();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                // Closing the gzip sink writes the gzip trailer; without it, the receiver gets a
                // truncated stream.
                BufferedSink gzipSink = Okio.buffer(new GzipSink(sink));
                body.writeTo(gzipSink);
                gzipSink.close();
            }

            @Override
            public long contentLength() {
                // -1 tells OkHttp that the compressed size is unknown, so the body is streamed
                // chunked rather than with a fixed length.
                return -1;
            }
        };
    }

    /**
     * Copies the body into a memory buffer and decodes it as UTF-8; a null body yields an empty
     * string.
     */
    private static String readBody(RequestBody body) {
        try {
            final Buffer buffer = new Buffer();
            if (body != null) {
                body.writeTo(buffer);
                return buffer.readUtf8();
            } else {
                return "";
            }
        } catch (IOException e) {
            return "did not work";
        }
    }

}
