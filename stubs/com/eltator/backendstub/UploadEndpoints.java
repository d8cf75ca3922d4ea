// Stands in for the app's upload backend and the Qiniu upload host (up.qiniup.com and its zones), which can't be had
// here: upload tokens, the SDK's form upload and the stored files served back, on the stand-in server (BackendStub).
package com.eltator.backendstub;

import static com.eltator.backendstub.BackendStub.route;
import static com.eltator.backendstub.BackendStub.store;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.zip.CRC32;

/**
 * "upload/tokens" (files: one entry a file) answers "tokens", one upload token a file, in the SDK's form
 * (access key, signature, URL-safe Base64 of the policy with "scope" and "deadline"); the server keeps the tokens it
 * issued. {@value #PATH} takes the SDK's form upload (multipart POST: token, key, crc32, file): an issued token, a
 * matching crc32, and the bytes are kept under the key; the answer is {"key", "hash"} (hash: Qiniu's etag of the
 * bytes). GET {@value #PATH}/&lt;key&gt; (or any other method on a stored key) gives the stored bytes back. Only the form upload is served (files up to the
 * SDK's 4 MB put threshold; the block upload of bigger files is not). The addresses of stored uploads that a call
 * sends are kept as this server's ({@link #served}).
 */
public final class UploadEndpoints {
    /** Where the uploads go; BackendStub.start() puts host:port and this path in the system property "upload.host". */
    public static final String PATH = "/qiniu";
    private static final int BLOCK = 4 * 1024 * 1024;

    private UploadEndpoints() {
    }

    static void register() {
        route("upload/tokens", call -> {
            JSONArray files = call.body.getJSONArray("files");
            JSONArray tokens = new JSONArray();
            for (int i = 0; files != null && i < files.size(); i++) {
                JSONObject policy = new JSONObject(true);
                policy.put("scope", call.body.getIntValue("private") == 1 ? "private-media" : "media");
                policy.put("deadline", System.currentTimeMillis() / 1000 + 3600);
                String token = "standin:" + UUID.randomUUID().toString().replace("-", "") + ":"
                        + Base64.getUrlEncoder().encodeToString(policy.toJSONString().getBytes(StandardCharsets.UTF_8));
                store.values.put("uptoken:" + token, policy);
                tokens.add(token);
            }
            JSONObject answer = new JSONObject();
            answer.put("tokens", tokens);
            return answer;
        });
    }

    /** The URL a stored key is served at. */
    public static String url(String key) {
        return BackendStub.baseUrl() + PATH.substring(1) + "/" + key;
    }

    /**
     * What a call sends, with each address of a stored upload (its key alone, or put after one of the app's fixed CDN
     * hosts) changed to the URL this server gives it back at, so the works that keep it load from here; the rest as sent.
     */
    static Object served(Object sent) {
        if (sent instanceof JSONObject) {
            for (Map.Entry<String, Object> entry : ((JSONObject) sent).entrySet()) entry.setValue(served(entry.getValue()));
        } else if (sent instanceof JSONArray) {
            JSONArray list = (JSONArray) sent;
            for (int i = 0; i < list.size(); i++) list.set(i, served(list.get(i)));
        } else if (sent instanceof String) {
            String key = ((String) sent).replaceFirst("^https?://[^/]+/", "");
            if (store.values.containsKey("upload:" + key)) return url(key);
        }
        return sent;
    }

    static void serve(HttpExchange exchange) throws IOException {
        String asked = exchange.getRequestURI().getPath().substring(PATH.length()).replaceFirst("^/", "");
        // a stored key is given back to any method: the app's signed client (SignInterceptor) asks for a file by POST
        if ("GET".equals(exchange.getRequestMethod()) || store.values.containsKey("upload:" + asked)) {
            Object file = store.values.get("upload:" + asked);
            if (file == null) {
                answer(exchange, 404, "{\"error\":\"no such file or directory\"}".getBytes(StandardCharsets.UTF_8), "application/json");
            } else {
                answer(exchange, 200, (byte[]) file, (String) store.values.getOrDefault("uploadtype:" + asked, "application/octet-stream"));
            }
            return;
        }
        Map<String, byte[]> fields = new HashMap<>();
        Map<String, String> types = new HashMap<>();
        String contentType = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        exchange.getRequestBody().transferTo(body);
        if (contentType.contains("boundary=")) {
            parseMultipart(body.toByteArray(), contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", ""), fields, types);
        }
        String token = fields.containsKey("token") ? new String(fields.get("token"), StandardCharsets.UTF_8) : "";
        byte[] data = fields.get("file");
        String error = null;
        int status = 200;
        if (!store.values.containsKey("uptoken:" + token)) {
            status = 401;
            error = "bad token";
        } else if (data == null) {
            status = 400;
            error = "file is not specified in multipart";
        } else if (fields.containsKey("crc32") && !new String(fields.get("crc32"), StandardCharsets.UTF_8).equals(Long.toString(crc32(data)))) {
            status = 406;
            error = "crc32 not match";
        }
        JSONObject answer = new JSONObject(true);
        if (error != null) {
            answer.put("error", error);
        } else {
            String hash = etag(data);
            String key = fields.containsKey("key") ? new String(fields.get("key"), StandardCharsets.UTF_8) : hash;
            store.values.put("upload:" + key, data);
            if (types.get("file") != null) store.values.put("uploadtype:" + key, types.get("file"));
            answer.put("key", key);
            answer.put("hash", hash);
        }
        exchange.getResponseHeaders().set("X-Reqid", UUID.randomUUID().toString());
        answer(exchange, status, answer.toJSONString().getBytes(StandardCharsets.UTF_8), "application/json");
    }

    private static void answer(HttpExchange exchange, int status, byte[] bytes, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The parts of a multipart/form-data body by field name, their content types by name. */
    private static void parseMultipart(byte[] body, String boundary, Map<String, byte[]> fields, Map<String, String> types) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) continue;
            String headers = part.substring(0, headerEnd);
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            if (!name.find()) continue;
            String content = part.substring(headerEnd + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            fields.put(name.group(1), content.getBytes(StandardCharsets.ISO_8859_1));
            java.util.regex.Matcher type = java.util.regex.Pattern.compile("(?i)content-type:\\s*(\\S+)").matcher(headers);
            if (type.find()) types.put(name.group(1), type.group(1));
        }
    }

    private static long crc32(byte[] data) {
        CRC32 crc = new CRC32();
        crc.update(data);
        return crc.getValue();
    }

    /** Qiniu's etag: 0x16 + SHA-1 of a file of one 4 MB block, else 0x96 + SHA-1 of the blocks' SHA-1s; URL-safe Base64. */
    static String etag(byte[] data) {
        try {
            byte[] sha;
            byte prefix = 0x16;
            if (data.length <= BLOCK) {
                sha = MessageDigest.getInstance("SHA-1").digest(data);
            } else {
                MessageDigest all = MessageDigest.getInstance("SHA-1");
                for (int from = 0; from < data.length; from += BLOCK) {
                    all.update(MessageDigest.getInstance("SHA-1").digest(Arrays.copyOfRange(data, from, Math.min(data.length, from + BLOCK))));
                }
                sha = all.digest();
                prefix = (byte) 0x96;
            }
            byte[] out = new byte[sha.length + 1];
            out[0] = prefix;
            System.arraycopy(sha, 0, out, 1, sha.length);
            return Base64.getUrlEncoder().encodeToString(out);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
