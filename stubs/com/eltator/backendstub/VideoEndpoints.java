// Stands in for the app's REST backend: the short videos users publish (video/publish) on the stand-in server
// (BackendStub), kept in the "videos" table with their author; and the albums (go/album/publish, go/album/secret-publish),
// kept in the "albums" table, and an album's settings (go/album/setting) and a video's (video/setting/update); and the stream of published videos that the watch screen pages through (video/channel/stream; an album's watch page asks for its album first);
// the home video tab's feed of published videos (video/feed); the core player's video (video/detail); a video's or album's detail page: the video or album (video/info, which the settings page also reads back: the work's topic, privacy and place), its comments (video/comment/list, the "video_comments" table) and a comment added to it (video/comment/add);
// a reply to a comment (video/comment/add with reply_comment_id or be_reply_comment_id), the players' comments of a video (video/comments), a comment's replies (video/comment/replies), its praise (video/comment/praise, .../cancel) and its removal (video/comment/delete);
// a video removed by its author (video/delete, by mask_id or video_id); the discover tab's video channel (feed/list with channel "video").
package com.eltator.backendstub;

import static com.eltator.backendstub.BackendStub.route;
import static com.eltator.backendstub.BackendStub.store;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.eltator.backendstub.BackendStub.ApiError;
import com.eltator.backendstub.BackendStub.Call;

import java.util.ArrayList;
import java.util.List;

/** A signed-in user publishes a video of files already uploaded; the answer is the video as kept (id, mask_id). */
public final class VideoEndpoints {
    private VideoEndpoints() {
    }

    static void register() {
        route("video/publish", call -> {
            JSONObject user = call.requireUser();
            JSONObject video = new JSONObject(true);
            video.putAll(call.body);
            for (String key : new String[]{"user_id", "token", "guest_id", "id", "mask_id"}) video.remove(key);
            video.put("author_id", user.getString("id"));
            video.put("status", 1);
            store.table("videos").insert(video);
            video.put("create_time", video.getLongValue("created_at"));
            return video;
        });
        route("video/delete", call -> {
            JSONObject me = call.requireUser();
            JSONObject video = store.table("videos").get(call.str("mask_id").isEmpty() ? call.require("video_id") : call.str("mask_id"));
            if (video == null || !me.getString("id").equals(video.getString("author_id"))) throw new ApiError(BackendStub.NOT_FOUND, "no such video");
            store.table("videos").remove(video);
            return new JSONObject();
        });
        route("video/channel/stream", VideoEndpoints::stream);
        route("video/info", VideoEndpoints::info);
        // The core player's video (video/detail, by mask_id): its url, cover, description, size, author and review state
        // (review_status as kept, 0 until review marks the video; above 1 the player opens /videos/baned on it).
        route("video/detail", call -> {
            JSONObject video = video(call);
            String mask = video.getString("mask_id");
            return new JSONObject(true).fluentPut("id", video.get("id")).fluentPut("mask_id", mask).fluentPut("url", video.get("url"))
                    .fluentPut("cover_url", video.get("cover_url")).fluentPut("description", video.get("description"))
                    .fluentPut("width", video.get("width")).fluentPut("height", video.get("height")).fluentPut("status", 0).fluentPut("review_status", video.getIntValue("review_status"))
                    .fluentPut("author", ContentEndpoints.userView(Users.find(video.getString("author_id")), call.user()))
                    .fluentPut("comment_count", store.table("video_comments").where(c -> mask.equals(c.getString("target"))).size());
        });
        route("video/comment/list", call -> {
            String mask = video(call).getString("mask_id");
            JSONArray list = new JSONArray();
            for (JSONObject comment : store.table("video_comments").where(c -> mask.equals(c.getString("target")) && !c.containsKey("floor"))) {
                list.add(commentView(comment, call));
            }
            return new JSONObject(true).fluentPut("list", list).fluentPut("list_has_more", false).fluentPut("next_list", "");
        });
        // The players' comments of a video (video/comments): all of them, newest first, each with its author (user, with the column uri) and,
        // for a reply to a reply, the author answered (be_reply_user).
        route("video/comments", call -> {
            String mask = video(call).getString("mask_id");
            JSONArray list = new JSONArray();
            for (JSONObject comment : store.table("video_comments").where(c -> mask.equals(c.getString("target")))) {
                JSONObject view = new JSONObject(true).fluentPut("id", comment.get("id")).fluentPut("content", comment.get("content"))
                        .fluentPut("create_time", comment.get("created_at")).fluentPut("user", comment.containsKey("author_id") ? ContentEndpoints.userView(Users.find(comment.getString("author_id")), call.user()) : null);
                if (comment.containsKey("reply_to")) view.put("be_reply_user", ContentEndpoints.userView(Users.find(comment.getString("reply_to")), call.user()));
                list.add(view);
            }
            return list;
        });
        route("video/comment/replies", call -> {
            JSONObject floor = store.table("video_comments").get(call.require("comment_id"));
            if (floor == null) throw new ApiError(BackendStub.NOT_FOUND, "no such comment");
            return commentView(floor, call);
        });
        for (String path : new String[]{"video/comment/praise", "video/comment/praise/cancel"}) {
            route(path, call -> {
                JSONObject me = call.requireUser();
                JSONObject comment = store.table("video_comments").get(call.require("comment_id"));
                if (comment == null) throw new ApiError(BackendStub.NOT_FOUND, "no such comment");
                JSONArray praisers = comment.containsKey("praisers") ? comment.getJSONArray("praisers") : new JSONArray();
                praisers.remove(me.getString("id"));
                if (path.endsWith("praise")) praisers.add(me.getString("id"));
                comment.put("praisers", praisers);
                return new JSONObject();
            });
        }
        route("video/comment/delete", call -> {
            JSONObject me = call.requireUser();
            JSONObject comment = store.table("video_comments").get(call.require("comment_id"));
            if (comment == null || !me.getString("id").equals(comment.getString("author_id"))) throw new ApiError(BackendStub.NOT_FOUND, "no such comment");
            store.table("video_comments").remove(comment);
            return new JSONObject();
        });
        route("video/comment/add", call -> {
            JSONObject me = call.requireUser();
            JSONObject video = video(call);
            if (call.require("content").isBlank()) throw new ApiError(400, "empty comment");
            JSONObject comment = new JSONObject(true).fluentPut("target", video.getString("mask_id"))
                    .fluentPut("author_id", me.getString("id")).fluentPut("content", call.str("content"));
            // the comment panel names the comment answered reply_comment_id, the core player be_reply_comment_id
            String replyTo = call.str("reply_comment_id").isEmpty() ? call.str("be_reply_comment_id") : call.str("reply_comment_id");
            if (!replyTo.isEmpty()) {
                // a reply joins the floor of the comment it answers; answering a reply names that reply's author
                JSONObject answered = store.table("video_comments").get(replyTo);
                if (answered == null) throw new ApiError(BackendStub.NOT_FOUND, "no such comment");
                comment.put("floor", answered.containsKey("floor") ? answered.getString("floor") : answered.getString("id"));
                if (answered.containsKey("floor")) comment.put("reply_to", answered.getString("author_id"));
            }
            store.table("video_comments").insert(comment);
            return new JSONObject().fluentPut("comment_id", comment.getLongValue("id"));
        });
        // The home video tab's feed (video/feed): the published videos, newest first, each with its author; a video's
        // list_id and sort are its id.
        route("video/feed", call -> {
            JSONArray list = new JSONArray();
            for (JSONObject video : store.table("videos").where(v -> true)) {
                list.add(new JSONObject(true).fluentPutAll(video).fluentPut("list_id", video.getString("id"))
                        .fluentPut("sort", video.get("id")).fluentPut("author", Users.publicView(Users.find(video.getString("author_id")))));
            }
            return list;
        });
        for (String path : new String[]{"go/album/publish", "go/album/secret-publish"}) {
            route(path, call -> {
                JSONObject user = call.requireUser();
                JSONObject album = new JSONObject(true);
                album.putAll(call.body);
                for (String key : new String[]{"user_id", "token", "guest_id", "id", "mask_id"}) album.remove(key);
                album.put("author_id", user.getString("id"));
                store.table("albums").insert(album);
                return album;
            });
        }
        // A work's settings changed by its author, by mask_id (go/album/setting for an album; video/setting/update for a
        // video, which also sends the video's id as "id"): the work keeps what is sent and the answer is the settings as kept.
        for (String[] settings : new String[][]{{"go/album/setting", "albums"}, {"video/setting/update", "videos"}}) {
            route(settings[0], call -> {
                JSONObject me = call.requireUser();
                JSONObject work = store.table(settings[1]).get(call.require("mask_id"));
                if (work == null || !me.getString("id").equals(work.getString("author_id"))) throw new ApiError(BackendStub.NOT_FOUND, "no such work");
                JSONObject setting = new JSONObject(true);
                setting.putAll(call.body);
                for (String key : new String[]{"user_id", "token", "guest_id", "id", "mask_id"}) setting.remove(key);
                work.putAll(setting);
                return setting;
            });
        }
    }

    /** A comment as the lists show it: its author, praise, and (for a floor) its replies. */
    private static JSONObject commentView(JSONObject comment, Call call) throws ApiError {
        JSONObject me = call.user();
        JSONArray praisers = comment.containsKey("praisers") ? comment.getJSONArray("praisers") : new JSONArray();
        // a course section's comments put by the operator (CollegeEndpoints.putSection) have no author
        JSONObject view = new JSONObject(true).fluentPutAll(comment)
                .fluentPut("author", comment.containsKey("author_id") ? ContentEndpoints.userView(Users.find(comment.getString("author_id")), me) : null)
                .fluentPut("like_count", praisers.size()).fluentPut("like_count_str", String.valueOf(praisers.size()))
                .fluentPut("is_praised", me != null && praisers.contains(me.getString("id")) ? 1 : 0);
        view.remove("praisers");
        if (comment.containsKey("reply_to")) {
            view.put("be_reply_author", ContentEndpoints.userView(Users.find(comment.getString("reply_to")), me));
        }
        if (!comment.containsKey("floor")) {
            String id = comment.getString("id");
            JSONArray replies = new JSONArray();
            for (JSONObject reply : store.table("video_comments").where(c -> id.equals(c.getString("floor")))) {
                replies.add(commentView(reply, call));
            }
            view.fluentPut("replies", replies).fluentPut("reply_count", replies.size()).fluentPut("reply_count_str", String.valueOf(replies.size()));
        }
        return view;
    }

    /**
     * The discover tab's video channel (feed/list with channel "video"): the published videos, newest first, as the
     * channel's feed cards (works_type 6, title, author, the publish activity, detail_uri the core player's link, its likes
     * (works/praise with works_type 6 keeps them in "video_likes") and what its 分享 hands on, as an article's);
     * "next" is the offset of the next page.
     */
    static Object channelFeed(Call call) throws ApiError {
        List<JSONObject> videos = store.table("videos").where(v -> true);
        int from = Math.min(videos.size(), call.str("next").matches("\\d+") ? Integer.parseInt(call.str("next")) : 0);
        int to = Math.min(videos.size(), from + (call.body.getIntValue("page_limit") > 0 ? call.body.getIntValue("page_limit") : 10));
        JSONArray list = new JSONArray();
        for (JSONObject video : videos.subList(from, to)) {
            String mask = video.getString("mask_id");
            list.add(new JSONObject(true).fluentPut("id", video.get("id")).fluentPut("mask_id", mask).fluentPut("works_type", 6)
                    .fluentPut("content_type", 6).fluentPut("title", video.containsKey("title") ? video.get("title") : video.get("description"))
                    .fluentPut("cover_img_url", video.get("cover_url")).fluentPut("detail_uri", "meipian://videos/player?mask_id=" + mask)
                    .fluentPut("author", ContentEndpoints.userView(Users.find(video.getString("author_id")), call.user()))
                    .fluentPut("activity", new JSONObject(true).fluentPut("interact_type", 0).fluentPut("works_type", 6).fluentPut("timestamp", video.get("created_at")))
                    .fluentPut("comment_count", store.table("video_comments").where(c -> mask.equals(c.getString("target"))).size())
                    .fluentPut("praise_count", store.table("video_likes").where(l -> mask.equals(l.getString("target"))).size())
                    .fluentPut("is_praised", call.user() != null && ContentEndpoints.marked("video_likes", call.user().getString("id"), mask))
                    .fluentPut("share", new JSONObject(true).fluentPut("title", video.containsKey("title") ? video.get("title") : video.get("description"))
                            .fluentPut("description", video.get("description")).fluentPut("share_url", BackendStub.baseUrl() + "videos/" + mask)
                            .fluentPut("cover_image", video.get("cover_url"))));
        }
        return new JSONObject(true).fluentPut("list", list).fluentPut("next", String.valueOf(to)).fluentPut("has_more", to < videos.size());
    }

    static JSONObject video(Call call) throws ApiError {
        // works_type 10 (an album) is looked up among the albums, 30 (a course section) among the course sections.
        String type = call.str("works_type");
        // the players name a video by its id (video_id) or, played alone, by video_mask_id
        String key = !call.str("mask_id").isEmpty() ? call.str("mask_id") : !call.str("video_mask_id").isEmpty() ? call.str("video_mask_id") : call.require("video_id");
        JSONObject video = store.table(type.equals("10") ? "albums" : type.equals("30") ? "course_sections" : "videos").get(key);
        if (video == null) throw new ApiError(BackendStub.NOT_FOUND, "no such video");
        return video;
    }

    /**
     * A video as its detail page reads it: title, plays, cover, url, its author and its comment count; and as the settings
     * page reads a work back: its topic (collection: the id and name of the topic of its collection_id, an empty object when
     * it is in none), its privacy (an album's open_state) and its place, as kept.
     */
    private static Object info(Call call) throws ApiError {
        JSONObject video = video(call);
        String mask = video.getString("mask_id");
        JSONObject topic = video.getIntValue("collection_id") > 0 ? store.table("topics").get(video.getString("collection_id")) : null;
        JSONObject answer = new JSONObject(true).fluentPut("id", video.get("id")).fluentPut("mask_id", mask)
                .fluentPut("title", video.containsKey("title") ? video.get("title") : video.get("description")).fluentPut("visit_count", 0)
                .fluentPut("cover_img_url", video.containsKey("cover_img") ? video.get("cover_img") : video.get("cover_url")).fluentPut("url", video.get("url"))
                .fluentPut("author", ContentEndpoints.userView(Users.find(video.getString("author_id")), call.user()))
                .fluentPut("comment_count", store.table("video_comments").where(c -> mask.equals(c.getString("target"))).size())
                .fluentPut("collection", topic == null ? new JSONObject() : new JSONObject(true).fluentPut("id", topic.get("id")).fluentPut("name", topic.get("name")))
                .fluentPut("privacy", video.containsKey("privacy") ? video.get("privacy") : video.get("open_state"));
        for (String key : new String[]{"address", "address_title", "province", "city", "latitude", "longitude"}) answer.put(key, video.get(key));
        return answer;
    }

    /**
     * The published videos as cards (content_mask_id, content_type 6, title, video_url, author, counts): the one
     * asked for (mask_id) first, then the others, newest first; "size" a page, "next_list" the offset of the next.
     */
    private static Object stream(Call call) throws ApiError {
        // an album's watch page (content_type 10) asks for the album first
        boolean album = call.str("content_type").equals("10");
        JSONObject first = store.table(album ? "albums" : "videos").get(call.str("mask_id"));
        List<JSONObject> videos = new ArrayList<>();
        if (first != null) videos.add(first);
        videos.addAll(store.table("videos").where(v -> v != first));
        int from = call.str("next_list").isEmpty() ? 0 : Integer.parseInt(call.str("next_list"));
        int to = Math.min(videos.size(), from + (call.body.containsKey("size") ? call.body.getIntValue("size") : 10));
        JSONArray list = new JSONArray();
        for (JSONObject video : videos.subList(Math.min(from, to), to)) {
            JSONObject author = Users.publicView(Users.find(video.getString("author_id")));
            author.put("friend_name", author.getString("nickname"));
            list.add(new JSONObject(true).fluentPut("id", video.get("id")).fluentPut("content_mask_id", video.get("mask_id"))
                    .fluentPut("content_type", album && video == first ? 10 : 6).fluentPut("status_code", 0).fluentPut("title", video.containsKey("title") ? video.get("title") : video.get("description"))
                    .fluentPut("video_url", video.get("url")).fluentPut("cover_url", video.containsKey("cover_img") ? video.get("cover_img") : video.get("cover_url"))
                    .fluentPut("praise_count", 0).fluentPut("share_count", 0)
                    .fluentPut("comment_count", store.table("video_comments").where(c -> video.getString("mask_id").equals(c.getString("target"))).size())
                    .fluentPut("share", new JSONObject()).fluentPut("author", author));
        }
        return new JSONObject(true).fluentPut("list", list).fluentPut("next_list", String.valueOf(to)).fluentPut("has_more", to < videos.size());
    }
}
