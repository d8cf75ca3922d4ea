// Stands in for the app's REST backend: what users publish and do on the stand-in server (BackendStub): articles,
// comments, likes, follows, topics, and the notices these make.
package com.eltator.backendstub;

import static com.eltator.backendstub.BackendStub.route;
import static com.eltator.backendstub.BackendStub.store;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.eltator.backendstub.BackendStub.ApiError;
import com.eltator.backendstub.BackendStub.Call;

import java.util.List;

/**
 * Works are named by "mask_id" (or "article_id"), users by "author_id": the body's user_id and token are the
 * caller's (SignInterceptor adds them), never stored. Writing needs a signed-in user; a comment, a like or a follow
 * leaves a notice for the one it concerns.
 */
public final class ContentEndpoints {
    private ContentEndpoints() {
    }

    static void register() {
        route("article/publish", ContentEndpoints::publish);
        route("article/detail", call -> articleView(article(call), call));
        route("article/delete", call -> remove("articles", article(call), call));
        route("comment/add", ContentEndpoints::comment);
        route("comment/list", ContentEndpoints::comments);
        for (String like : new String[]{"article/praise", "works/praise"}) {
            route(like, call -> mark("likes", article(call), call));
        }
        for (String unlike : new String[]{"article/praise/cancel", "article/unpraise", "works/praise/cancel", "works/unpraise"}) {
            route(unlike, call -> unmark("likes", article(call).getString("mask_id"), call));
        }
        route("follow/add", call -> mark("follows", Users.find(call.require("author_id")), call));
        route("follow/remove", call -> unmark("follows", call.require("author_id"), call));
        route("topic/create", ContentEndpoints::createTopic);
        route("topic/list", call -> list(store.table("topics").where(t -> true)));
        route("notice/list", call -> {
            String me = call.requireUser().getString("id");
            return list(store.table("notices").where(n -> me.equals(n.getString("user_id"))));
        });
    }

    /** What the body says, less the caller's credentials and the id fields the server gives. */
    private static JSONObject sent(Call call) {
        JSONObject row = new JSONObject(true);
        row.putAll(call.body);
        for (String key : new String[]{"user_id", "token", "guest_id", "id", "mask_id", "article_id"}) row.remove(key);
        return row;
    }

    static JSONObject article(Call call) throws ApiError {
        String id = call.str("mask_id").isEmpty() ? call.require("article_id") : call.str("mask_id");
        JSONObject article = store.table("articles").get(id);
        if (article == null) throw new ApiError(BackendStub.NOT_FOUND, "no such article");
        return article;
    }

    private static Object publish(Call call) throws ApiError {
        String me = call.requireUser().getString("id");
        JSONObject article;
        if (!call.str("article_id").isEmpty()) {
            article = article(call);
            if (!me.equals(article.getString("author_id"))) throw new ApiError(403, "not your article");
            article.putAll(sent(call));
        } else {
            article = store.table("articles").insert(sent(call));
            article.put("author_id", me);
        }
        JSONObject answer = new JSONObject();
        answer.put("article_id", article.getString("id"));
        answer.put("mask_id", article.getString("mask_id"));
        answer.put("title", article.getString("title"));
        return answer;
    }

    /** An article as readers get it: with its author, counts, and whether the caller liked it. */
    static JSONObject articleView(JSONObject article, Call call) throws ApiError {
        String mask = article.getString("mask_id");
        JSONObject me = call.user();
        if (article.getIntValue("privacy") == 3 && (me == null || !me.getString("id").equals(article.getString("author_id")))) {
            throw new ApiError(403, "private article");
        }
        JSONObject view = new JSONObject(true);
        view.putAll(article);
        view.put("article_id", article.get("id"));
        view.put("uri", BackendStub.baseUrl() + "works/" + mask + "?__path__=feed");
        view.put("author", userView(Users.find(article.getString("author_id")), me));
        view.put("comment_count", store.table("comments").where(c -> mask.equals(c.getString("target"))).size());
        view.put("praise_count", store.table("likes").where(l -> mask.equals(l.getString("target"))).size());
        view.put("is_praised", me != null && marked("likes", me.getString("id"), mask));
        return view;
    }

    /** relation_type as the app reads it: 0 none, 1 they follow me, 2 I follow them, 3 both. */
    static JSONObject userView(JSONObject user, JSONObject me) {
        JSONObject view = Users.publicView(user);
        if (me != null) {
            String mine = me.getString("id"), theirs = user.getString("id");
            view.put("relation_type", (marked("follows", mine, theirs) ? 2 : 0) + (marked("follows", theirs, mine) ? 1 : 0));
        }
        return view;
    }

    private static Object comment(Call call) throws ApiError {
        JSONObject me = call.requireUser();
        JSONObject article = article(call);
        JSONObject comment = sent(call);
        comment.put("target", article.getString("mask_id"));
        comment.put("author_id", me.getString("id"));
        if (call.require("content").isBlank()) throw new ApiError(400, "empty comment");
        store.table("comments").insert(comment);
        notice(article.getString("author_id"), "comment", me, article.getString("mask_id"), comment.getString("content"));
        return commentView(comment, me);
    }

    private static Object comments(Call call) throws ApiError {
        String mask = article(call).getString("mask_id");
        JSONArray list = new JSONArray();
        for (JSONObject c : store.table("comments").where(c -> mask.equals(c.getString("target")))) {
            list.add(commentView(c, call.user()));
        }
        JSONObject answer = new JSONObject();
        answer.put("total", list.size());
        answer.put("list", list);
        return answer;
    }

    private static JSONObject commentView(JSONObject comment, JSONObject me) throws ApiError {
        JSONObject view = new JSONObject(true);
        view.putAll(comment);
        view.put("author", userView(Users.find(comment.getString("author_id")), me));
        return view;
    }

    /** A like or a follow: one row per user and target; the target's owner gets a notice. */
    private static Object mark(String kind, JSONObject target, Call call) throws ApiError {
        JSONObject me = call.requireUser();
        boolean follow = kind.equals("follows");
        String targetId = follow ? target.getString("id") : target.getString("mask_id");
        if (!marked(kind, me.getString("id"), targetId)) {
            JSONObject row = new JSONObject();
            row.put("user_id", me.getString("id"));
            row.put("target", targetId);
            store.table(kind).insert(row);
            notice(follow ? targetId : target.getString("author_id"), follow ? "follow" : "praise", me, targetId, "");
        }
        return null;
    }

    private static Object unmark(String kind, String targetId, Call call) throws ApiError {
        String me = call.requireUser().getString("id");
        for (JSONObject row : store.table(kind).where(r -> me.equals(r.getString("user_id")) && targetId.equals(r.getString("target")))) {
            store.table(kind).remove(row);
        }
        return null;
    }

    static boolean marked(String kind, String userId, String targetId) {
        return store.table(kind).first(r -> userId.equals(r.getString("user_id")) && targetId.equals(r.getString("target"))) != null;
    }

    private static Object remove(String kind, JSONObject row, Call call) throws ApiError {
        if (!call.requireUser().getString("id").equals(row.getString("author_id"))) throw new ApiError(403, "not yours");
        store.table(kind).remove(row);
        return null;
    }

    private static Object createTopic(Call call) throws ApiError {
        JSONObject topic = sent(call);
        call.require("name");
        topic.put("author_id", call.requireUser().getString("id"));
        return store.table("topics").insert(topic);
    }

    private static void notice(String toUserId, String type, JSONObject from, String target, String content) {
        if (toUserId.equals(from.getString("id"))) return;
        JSONObject notice = new JSONObject(true);
        notice.put("user_id", toUserId);
        notice.put("type", type);
        notice.put("from", Users.publicView(from));
        notice.put("target", target);
        notice.put("content", content);
        store.table("notices").insert(notice);
    }

    private static JSONObject list(List<JSONObject> rows) {
        JSONObject answer = new JSONObject();
        answer.put("total", rows.size());
        answer.put("list", new JSONArray(List.copyOf(rows)));
        return answer;
    }
}
