// Stands in for the app's REST backend: the endpoints the app's start calls (config, resource files, home tabs,
// the home feed) on the stand-in server (BackendStub).
package com.eltator.backendstub;

import static com.eltator.backendstub.BackendStub.route;
import static com.eltator.backendstub.BackendStub.store;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.JSON;
import com.eltator.backendstub.BackendStub.Call;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

/**
 * Paths are the app's Retrofit paths (ResourceApi, HomeApi, axz, ...). Config items, resource files and home tabs
 * answer what was put with {@link #putConfig} / {@link #putFile} (by a test, or by another endpoint) and nothing
 * else, but for the server's own error table, servererror.json (BackendStub's refusals). The home feed lists the
 * published articles (privacy public or paid), newest first, as feed cards (type 1 with an "article" object), in pages: body "next" (the cursor the last
 * page answered, "" for the first) and "page_limit".
 * The server's own resource files ({@link #OWN_FILES}, in {@link #FILES}) are answered at version 1 while nothing was
 * put for them; the pictures they name ("/files/&lt;name&gt;") are that folder's files, served at {@value #FILES_PATH}.
 */
public final class StartEndpoints {
    /** The resource files the server holds from the start. */
    static final String[] OWN_FILES = {"image_splicing_template.json"};
    /** Where the server's own files lie (the stand-in runs in the project's folder). */
    static final Path FILES = Paths.get("stubs/com/eltator/backendstub/files");
    public static final String FILES_PATH = "/files";

    private StartEndpoints() {
    }

    static void register() {
        route("go/config/items", StartEndpoints::configItems);
        route("go/config/bulletin", StartEndpoints::bulletin);
        route("go/resource/files", StartEndpoints::resourceFiles);
        route("home/channels", StartEndpoints::resourceFiles);
        route("go/home/tabs", StartEndpoints::homeTab);
        route("go/app/update/check", call -> store.values.get("config:app_update"));
        route("home/banners", call -> store.values.get("config:feed_banner"));
        route("feed/list", StartEndpoints::feed);
        route("home/articles", StartEndpoints::articles);
        // the device, push, ad, exposure and reading reports the app sends: kept as sent, nothing to answer
        for (String report : new String[]{"user/device", "device/upload", "device/push-token", "user/guest/push-bind",
                "go/ad/report", "home/exposure", "home/banner/action", "home/activity/click", "news/exposure",
                "go/works/read-report", "article/report-complete-visited", "video/report-stay", "video/feed/uv",
                "works/report", "works/feedback", "log/trackV2", "upload/error/report", "music/listen/report",
                "go/music/play-duration", "go/music/behavior"}) {
            route(report, call -> {
                store.table(report).insert(new JSONObject(call.body)).remove("token");
                return null;
            });
        }
        route("go/device/mpuuid", StartEndpoints::deviceId);
        // the reading history (/mine/readrecord): the caller's read reports, newest first, under a row per day; a report
        // names its work by works_type and mask_id: a video (6) is a video row, else the article or short content opens
        // by its type's route
        route("go/works/read-records", call -> {
            String me = call.requireUser().getString("id"), day = null;
            List<JSONObject> reads = store.table("go/works/read-report").where(r -> me.equals(r.getString("user_id")));
            JSONArray list = new JSONArray();
            for (int i = 0; i < reads.size(); i++) {
                int type = reads.get(i).getIntValue("works_type");
                JSONObject work = store.table(type == 6 ? "videos" : "articles").get(reads.get(i).getString("mask_id"));
                if (work == null) continue;
                String read = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(reads.get(i).getLongValue("start_time") * 1000));
                if (!read.equals(day)) list.add(new JSONObject(true).fluentPut("type", 0).fluentPut("display_view_time", day = read));
                if (type == 6) list.add(new JSONObject(true).fluentPut("type", 2).fluentPut("video", new JSONObject(true).fluentPut("description", work.getString("description"))
                        .fluentPut("cover_url", work.getString("cover_url")).fluentPut("uri", "meipian://videos/player?mask_id=" + work.getString("mask_id"))));
                else list.add(new JSONObject(true).fluentPut("type", 1).fluentPut("article", new JSONObject(true)
                        .fluentPut("title", work.containsKey("title") ? work.getString("title") : work.getString("content"))
                        .fluentPut("uri", "meipian://" + (type == 15 ? "shortContent" : type == 20 ? "dynamicContent" : "article") + "/detail?mask_id=" + work.getString("mask_id"))));
            }
            return new JSONObject(true).fluentPut("list", list);
        });
    }

    public static void putConfig(String key, Object value) {
        store.values.put("config:" + key, value);
    }

    /** A resource file (e.g. "discovery_navigator.json"); content is what the app reads from the file's "content". */
    public static void putFile(String name, int version, Object content) {
        JSONObject file = new JSONObject();
        file.put("name", name);
        file.put("version", version);
        file.put("content", content);
        store.values.put("file:" + name, file);
    }

    /** One id per device_id the app sends (a new one for a device the server hasn't seen). */
    private static Object deviceId(Call call) {
        Store.Table devices = store.table("devices");
        synchronized (devices) {
            String device = call.str("device_id");
            JSONObject row = devices.first(d -> !device.isEmpty() && device.equals(d.getString("device_id")));
            if (row == null) {
                row = devices.insert(new JSONObject());
                row.put("device_id", device);
                row.put("mpuuid", java.util.UUID.randomUUID().toString());
            }
            JSONObject answer = new JSONObject();
            answer.put("mpuuid", row.getString("mpuuid"));
            return answer;
        }
    }

    private static Object configItems(Call call) {
        JSONObject items = new JSONObject();
        JSONArray keys = call.body.getJSONArray("item_keys");
        for (int i = 0; keys != null && i < keys.size(); i++) {
            Object value = store.values.get("config:" + keys.getString(i));
            if (value != null) items.put(keys.getString(i), value);
        }
        return items;
    }

    /** The config bulletin put for it, with the host the app builds its web links on: this server's own. */
    private static Object bulletin(Call call) {
        JSONObject bulletin = new JSONObject(true);
        Object put = store.values.get("config:bulletin");
        if (put instanceof java.util.Map) bulletin.putAll((java.util.Map<String, Object>) put);
        bulletin.putIfAbsent("domain", java.net.URI.create(BackendStub.baseUrl()).getAuthority());
        return bulletin;
    }

    /** The asked files that the server has in a newer version than the app's. */
    private static Object resourceFiles(Call call) {
        // the server's error table is its own: the text of each refusal code that its endpoints answer with
        if (!store.values.containsKey("file:servererror.json")) putFile("servererror.json", 1, BackendStub.refusals);
        JSONArray newer = new JSONArray();
        JSONArray asked = call.body.getJSONArray("files");
        for (int i = 0; asked != null && i < asked.size(); i++) {
            String name = asked.getJSONObject(i).getString("name");
            JSONObject file = store.values.containsKey("file:" + name) ? (JSONObject) store.values.get("file:" + name) : ownFile(name);
            if (file != null && file.getIntValue("version") > asked.getJSONObject(i).getIntValue("version")) newer.add(file);
        }
        JSONObject answer = new JSONObject();
        answer.put("files", newer);
        return answer;
    }

    /** One of the server's own resource files, the pictures it names at this server's address; null for another name. */
    private static JSONObject ownFile(String name) {
        if (!Arrays.asList(OWN_FILES).contains(name)) return null;
        String text;
        try {
            text = new String(Files.readAllBytes(FILES.resolve(name)), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
        JSONObject file = new JSONObject();
        file.put("name", name);
        file.put("version", 1);
        file.put("content", JSON.parse(text.replace("\"" + FILES_PATH + "/", "\"" + BackendStub.baseUrl() + FILES_PATH.substring(1) + "/")));
        return file;
    }

    /** GET {@value #FILES_PATH}/&lt;name&gt;: a file of {@link #FILES} (404 for another). */
    static void serveFile(HttpExchange exchange) throws IOException {
        Path file = FILES.resolve(exchange.getRequestURI().getPath().substring(FILES_PATH.length()).replaceFirst("^/", "")).normalize();
        byte[] bytes = file.startsWith(FILES) && Files.isRegularFile(file) ? Files.readAllBytes(file) : null;
        exchange.getResponseHeaders().set("Content-Type", String.valueOf(java.net.URLConnection.guessContentTypeFromName(file.toString())));
        exchange.sendResponseHeaders(bytes == null ? 404 : 200, bytes == null ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (bytes != null) out.write(bytes);
        }
    }

    private static Object homeTab(Call call) {
        JSONObject answer = new JSONObject();
        for (String key : new String[]{"main_channel", "sub_channel"}) {
            Object channels = store.values.get("config:" + key);
            answer.put(key, channels != null ? channels : new JSONArray());
        }
        return answer;
    }

    private static List<JSONObject> published() {
        return store.table("articles").where(a -> a.getIntValue("privacy") == 1 || a.getIntValue("privacy") == 4);
    }

    /** The published articles by page ("page" from 1, 10 a page), as a list under data. */
    private static Object articles(Call call) throws BackendStub.ApiError {
        List<JSONObject> published = published();
        int from = (Math.max(call.body.getIntValue("page"), 1) - 1) * 10;
        JSONArray page = new JSONArray();
        for (int i = from; i < Math.min(published.size(), from + 10); i++) {
            page.add(ContentEndpoints.articleView(published.get(i), call));
        }
        return page;
    }

    /**
     * A page of a feed channel (body "channel" or "class_tag"): "follow" has the works of the people the caller
     * follows (none for a guest), "praise" the works owner_id liked, any other channel every published work and short
     * video.
     */
    private static Object feed(Call call) throws BackendStub.ApiError {
        String channel = call.str("channel").isEmpty() ? call.str("class_tag") : call.str("channel");
        if (channel.equals("video")) return VideoEndpoints.channelFeed(call);
        JSONObject me = call.user();
        List<JSONObject> published = published();
        if (channel.equals("follow")) {
            published.removeIf(a -> me == null || !ContentEndpoints.marked("follows", me.getString("id"), a.getString("author_id")));
        }
        if (channel.equals("praise")) {
            published.removeIf(a -> !ContentEndpoints.marked("likes", call.str("owner_id"), a.getString("mask_id")));
        }
        // the other channels have the short videos published (video/publish) among the works, newest first (card type 6)
        java.util.Set<JSONObject> videos = java.util.Collections.newSetFromMap(new java.util.IdentityHashMap<>());
        if (!channel.equals("follow") && !channel.equals("praise")) {
            videos.addAll(store.table("videos").where(v -> true));
            published.addAll(videos);
            published.sort((a, b) -> Long.compare(b.getLongValue("created_at"), a.getLongValue("created_at")));
        }
        int from = call.str("next").matches("\\d+") ? Integer.parseInt(call.str("next")) : 0;
        int limit = call.body.getIntValue("page_limit") > 0 ? call.body.getIntValue("page_limit") : 10;
        JSONArray list = new JSONArray();
        // the operation's adverts that were put in "feed_adverts" head the first page of the other channels (card type 100)
        if (from == 0 && !channel.equals("follow") && !channel.equals("praise")) {
            for (JSONObject advert : store.table("feed_adverts").where(a -> true)) {
                list.add(new JSONObject(true).fluentPut("type", 100).fluentPut("advertise", advert));
            }
        }
        int works = 0;
        for (int i = from; i < Math.min(published.size(), from + limit); i++, works++) {
            JSONObject work = published.get(i);
            list.add(videos.contains(work) ? videoCard(work, call) : feedCard(ContentEndpoints.articleView(work, call)));
        }
        JSONObject answer = new JSONObject();
        answer.put("list", list);
        answer.put("next", String.valueOf(from + works));
        answer.put("has_more", from + works < published.size());
        return answer;
    }

    private static JSONObject videoCard(JSONObject video, Call call) throws BackendStub.ApiError {
        String mask = video.getString("mask_id");
        return new JSONObject(true).fluentPut("type", 6).fluentPut("works_type", 6).fluentPut("mask_id", mask)
                .fluentPut("detail_uri", "meipian://videos/player?mask_id=" + mask)
                .fluentPut("author", ContentEndpoints.userView(Users.find(video.getString("author_id")), call.user()))
                .fluentPut("video", new JSONObject(true).fluentPut("mask_id", mask).fluentPut("uri", "meipian://videos/player?mask_id=" + mask).fluentPut("description", video.get("description"))
                        .fluentPut("cover_url", video.get("cover_url")));
    }

    private static JSONObject feedCard(JSONObject article) {
        JSONObject card = new JSONObject();
        card.put("type", 1);
        // the work's own kind (a short content is 15) and what the cards show of it: the cover and its pictures
        card.put("works_type", article.getIntValue("works_type") == 0 ? 1 : article.getIntValue("works_type"));
        card.put("style_type", 1);
        card.put("cover_img_url", article.getString("cover_img_url"));
        card.put("image_count", article.getIntValue("image_count"));
        card.put("content", article.getString("content"));
        card.put("media", article.get("media"));
        if (!article.containsKey("cover_imgs")) {
            JSONArray covers = new JSONArray();
            if (article.getString("cover_img_url") != null) covers.add(article.getString("cover_img_url"));
            article.put("cover_imgs", covers);
        }
        card.put("mask_id", article.getString("mask_id"));
        card.put("detail_uri", article.getString("detail_uri"));
        card.put("author", article.get("author"));
        // what the card's 分享 hands to the share board
        card.put("share", article.get("share"));
        card.put("title", article.getString("title"));
        card.put("abstract", article.getString("abstract"));
        card.put("article", article);
        return card;
    }
}
