// Stands in for the app's REST backend: what users publish and do on the stand-in server (BackendStub): articles,
// comments, likes, favourites, follows, topics, and the notices these make.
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
 * leaves a notice for the one it concerns. Favourites (works/fav, works/favorite) are kept per user; topics are the
 * operator's ({@link #putTopic}), and an author sends a work to one with topic/contribute.
 */
public final class ContentEndpoints {
    private ContentEndpoints() {
    }

    static void register() {
        route("article/publish", ContentEndpoints::publish);
        route("works/delete", call -> remove("articles", article(call), call));
        for (String add : new String[]{"works/comment/add", "video/comment/add"}) route(add, ContentEndpoints::comment);
        for (String list : new String[]{"works/comments", "video/comments"}) route(list, ContentEndpoints::comments);
        // a video's like (works_type 6, the video channel's cards) is kept among the video likes, as videos have ids of their own
        for (String like : new String[]{"article/praise", "works/praise"}) {
            route(like, call -> call.str("works_type").equals("6") ? mark("video_likes", VideoEndpoints.video(call), call) : mark("likes", article(call), call));
        }
        for (String unlike : new String[]{"article/praise/cancel", "article/unpraise", "works/praise/cancel", "works/unpraise"}) {
            route(unlike, call -> call.str("works_type").equals("6") ? unmark("video_likes", VideoEndpoints.video(call).getString("mask_id"), call)
                    : unmark("likes", article(call).getString("mask_id"), call));
        }
        // the swipe player's like (double tap) and its take-back name the video by its id
        route("video/praise", call -> mark("video_likes", VideoEndpoints.video(call), call));
        route("video/unpraise", call -> unmark("video_likes", VideoEndpoints.video(call).getString("mask_id"), call));
        for (String fav : new String[]{"works/fav/add", "works/favorite/add"}) route(fav, call -> mark("favs", article(call), call));
        for (String unfav : new String[]{"works/fav/remove", "works/favorite/cancel"}) {
            route(unfav, call -> unmark("favs", article(call).getString("mask_id"), call));
        }
        route("works/fav/list", ContentEndpoints::favs);
        route("follow/add", call -> mark("follows", Users.find(call.require("author_id")), call));
        route("follow/remove", call -> unmark("follows", call.require("author_id"), call));
        route("user/following", ContentEndpoints::following);
        route("topic/query", call -> {
            String word = call.str("keyword").isEmpty() ? call.str("name") : call.str("keyword");
            return list(store.table("topics").where(t -> t.getString("name").contains(word)));
        });
        route("topic/contribute", ContentEndpoints::contribute);
        // homeui: the caller's articles to pick for a topic, and a short content published (a work of type 15; the app
        // gives a short content no privacy, so it is public)
        route("topic/articles", ContentEndpoints::topicArticles);
        route("go/short-content/publish", call -> {
            call.body.putIfAbsent("privacy", 1);
            return publish(call);
        });
    }

    /** A topic (collection) the operator set up: works are sent to it with topic/contribute. */
    public static JSONObject putTopic(String name) {
        JSONObject topic = new JSONObject(true);
        topic.put("name", name);
        store.table("topics").insert(topic);
        topic.put("collection_id", topic.getString("mask_id"));
        return topic;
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
        // a card opens its work by the app's route for the work's type (a web address opens no screen)
        int type = article.getIntValue("works_type");
        view.put("detail_uri", "meipian://" + (type == 15 ? "shortContent" : type == 20 ? "dynamicContent" : "article")
                + "/detail?mask_id=" + mask + "&__path__=feed");
        view.put("author", userView(Users.find(article.getString("author_id")), me));
        // what a card's 分享 hands to the share sheet: the work's own title (a short content's text), address and cover
        view.put("share", new JSONObject(true).fluentPut("title", article.containsKey("title") ? article.getString("title")
                : article.getString("content")).fluentPut("description", article.getString("content"))
                .fluentPut("share_url", view.getString("uri")).fluentPut("cover_image", article.getString("cover_img_url")));
        view.put("comment_count", store.table("comments").where(c -> mask.equals(c.getString("target"))).size());
        view.put("praise_count", store.table("likes").where(l -> mask.equals(l.getString("target"))).size());
        view.put("is_praised", me != null && marked("likes", me.getString("id"), mask));
        view.put("is_fav", me != null && marked("favs", me.getString("id"), mask));
        return view;
    }

    /** relation_type as the app reads it (FollowUiHelper): 0 none, 1 both, 2 I follow them, 3 they follow me. */
    static JSONObject userView(JSONObject user, JSONObject me) {
        JSONObject view = Users.publicView(user);
        view.put("uri", "/user/column?author_id=" + user.getString("id"));
        if (me != null) {
            String mine = me.getString("id"), theirs = user.getString("id");
            boolean follow = marked("follows", mine, theirs), followed = marked("follows", theirs, mine);
            view.put("relation_type", follow ? (followed ? 1 : 2) : (followed ? 3 : 0));
        }
        return view;
    }

    private static Object comment(Call call) throws ApiError {
        JSONObject me = call.requireUser();
        // a video's comment (works_type 6, the video channel's cards) is kept among the video's comments
        boolean video = call.str("works_type").equals("6");
        JSONObject article = video ? VideoEndpoints.video(call) : article(call);
        JSONObject comment = sent(call);
        comment.put("target", article.getString("mask_id"));
        comment.put("author_id", me.getString("id"));
        if (call.require("content").isBlank()) throw new ApiError(400, "empty comment");
        store.table(video ? "video_comments" : "comments").insert(comment);
        notice(article.getString("author_id"), "comment", me, article.getString("mask_id"), comment.getString("content"));
        JSONObject answer = commentView(comment, me);
        answer.put("comment_id", comment.getLongValue("id"));
        return answer;
    }

    private static Object comments(Call call) throws ApiError {
        if (!call.str("comment_id").isEmpty() && !call.str("comment_id").equals("0")) return EditorEndpoints.thread(call.str("comment_id"), call.user());
        boolean video = call.str("works_type").equals("6");
        String mask = (video ? VideoEndpoints.video(call) : article(call)).getString("mask_id");
        JSONArray list = new JSONArray();
        for (JSONObject c : store.table(video ? "video_comments" : "comments").where(c -> mask.equals(c.getString("target")))) {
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
            if (!kind.equals("favs")) {
                notice(follow ? targetId : target.getString("author_id"), follow ? "follow" : "praise", me, targetId, "");
            }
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

    /** The caller's work (mask_id) goes to the topic (collection_id), once. */
    static Object contribute(Call call) throws ApiError {
        JSONObject me = call.requireUser();
        JSONObject article = article(call);
        if (!me.getString("id").equals(article.getString("author_id"))) throw new ApiError(403, "not your work");
        JSONObject topic = store.table("topics").get(call.require("collection_id"));
        if (topic == null) throw new ApiError(BackendStub.NOT_FOUND, "no such topic");
        String mask = article.getString("mask_id"), topicId = topic.getString("mask_id");
        if (store.table("topic_works").first(r -> mask.equals(r.getString("target")) && topicId.equals(r.getString("topic"))) == null) {
            JSONObject row = new JSONObject();
            row.put("topic", topicId);
            row.put("target", mask);
            store.table("topic_works").insert(row);
        }
        return null;
    }

    /**
     * The caller's favourite works, newest first, as feed cards read them (works_type, mask_id, article), of the
     * works_type asked for (an article is 1 unless it says); one page: last_list_id 0 says no more follow.
     */
    private static Object favs(Call call) throws ApiError {
        String me = call.requireUser().getString("id");
        JSONArray types = call.body.getJSONArray("works_type");
        JSONArray list = new JSONArray();
        for (JSONObject fav : store.table("favs").where(r -> me.equals(r.getString("user_id")))) {
            JSONObject article = store.table("articles").get(fav.getString("target"));
            int type = article == null || article.getIntValue("works_type") == 0 ? 1 : article.getIntValue("works_type");
            if (article != null && (types == null || types.isEmpty() || types.contains(type))) list.add(articleView(article, call));
        }
        JSONObject answer = new JSONObject();
        answer.put("list", list);
        answer.put("has_more", false);
        answer.put("last_list_id", "0");
        return answer;
    }

    /**
     * The people owner_id follows, the latest follow first, page_size at a time: last_created_at is the cursor (the
     * follow id to go on below; 0 for the first page), and the answer's last_created_at is 0 when no more follow.
     */
    private static Object following(Call call) throws ApiError {
        String owner = call.require("owner_id");
        long cursor = call.body.getLongValue("last_created_at");
        int size = call.body.getIntValue("page_size") > 0 ? call.body.getIntValue("page_size") : 20;
        List<JSONObject> rows = store.table("follows").where(r -> owner.equals(r.getString("user_id"))
                && (cursor == 0 || r.getLongValue("id") < cursor));
        JSONArray list = new JSONArray();
        for (JSONObject row : rows.subList(0, Math.min(size, rows.size()))) {
            list.add(userView(Users.find(row.getString("target")), call.user()));
        }
        JSONObject answer = new JSONObject();
        answer.put("list", list);
        answer.put("last_created_at", rows.size() > size ? rows.get(size - 1).getLongValue("id") : 0);
        return answer;
    }

    static void notice(String toUserId, String type, JSONObject from, String target, String content) {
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

    /** homeui: the caller's own articles as the topic's article picker lists them; is_contribute 1 once sent to it. */
    private static Object topicArticles(Call call) throws ApiError {
        if (call.str("collection_id").isEmpty() && call.body.getIntValue("with_exposure") == 1) return CreditEndpoints.articles(call);
        String me = call.requireUser().getString("id");
        JSONObject topic = store.table("topics").get(call.require("collection_id"));
        if (topic == null) throw new ApiError(BackendStub.NOT_FOUND, "no such topic");
        JSONArray list = new JSONArray();
        if (call.str("last_mask_id").isEmpty()) {
            for (JSONObject a : store.table("articles").where(r -> me.equals(r.getString("author_id")) && r.getIntValue("works_type") <= 1)) {
                String mask = a.getString("mask_id");
                boolean sent = store.table("topic_works").first(r -> mask.equals(r.getString("target"))
                        && topic.getString("mask_id").equals(r.getString("topic"))) != null;
                list.add(new JSONObject(true).fluentPut("mask_id", mask).fluentPut("title", a.getString("title"))
                        .fluentPut("cover_img_url", a.getString("cover_img_url")).fluentPut("visit_count", 0)
                        .fluentPut("is_contribute", sent ? 1 : 0).fluentPut("allowContribution", 1));
            }
        }
        return new JSONObject(true).fluentPut("list", list);
    }
}
