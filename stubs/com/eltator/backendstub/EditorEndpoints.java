// Stands in for the app's REST backend: the article editor's endpoints of the stand-in server (BackendStub): creating,
// updating and reading back an article, the editor's themes and templates, and the comments of works.
package com.eltator.backendstub;

import static com.eltator.backendstub.BackendStub.route;
import static com.eltator.backendstub.BackendStub.store;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.eltator.backendstub.BackendStub.ApiError;
import com.eltator.backendstub.BackendStub.Call;

import java.util.ArrayList;
import java.util.List;

/**
 * The editor publishes a new article with "article/create" and an edited one with "article/update" (both answer
 * {article_id: the article's mask id, title, domain: this server's host and port, uri}), and reads one back for editing with "article/info". Its
 * content is the sections array as the app sends it. The works comments ("go/comment/...") go to the same comments
 * as "works/comment/add": a comment names its work by mask_id, a reply names the comment by reply_comment_id; the list
 * answers the top comments, newest first, with their replies. "article/praise/list" answers who liked an article
 * (praises, newest first, and their total). No outside page is read: "article/reprint" answers that
 * the link can't be read.
 */
public final class EditorEndpoints {
    /** The answer code for a link the server can't read (reprinting an outside article). */
    public static final int LINK_NOT_READABLE = BackendStub.refusal(9001, "无法解析该链接");
    /** The answer code for an appeal on a work that isn't blocked. */
    public static final int UNBLOCKED = BackendStub.refusal(1013, "文章已经解封");
    /** The answer code for a comment that is gone. */
    static final int NO_SUCH_COMMENT = BackendStub.refusal(64045, "no such comment");

    private EditorEndpoints() {
    }

    static void register() {
        route("article/create", EditorEndpoints::create);
        route("article/update", EditorEndpoints::update);
        // An article's settings (comments, flowers, download, watermark, privacy ...) as the settings page sends them.
        route("article/setting/update", EditorEndpoints::update);
        route("article/info", call -> {
            JSONObject article = ContentEndpoints.article(call);
            JSONObject view = ContentEndpoints.articleView(article, call);
            view.put("article_id", article.getString("mask_id"));
            return view;
        });
        // The article's original-work state (the settings sheet asks; nothing is claimed original here).
        route("article/origin", call -> new JSONObject());
        route("article/reprint", call -> {
            call.require("link");
            throw new ApiError(LINK_NOT_READABLE);
        });
        route("editor/themes", call -> {
            JSONObject answer = new JSONObject();
            // The store's theme tabs: whatever themes the server holds (none unless a test or a run puts some).
            answer.put("list", new JSONArray(new java.util.ArrayList<Object>(store.table("themes").where(t -> true))));
            answer.put("template_bedge_url", "");
            return answer;
        });
        // A theme's templates (theme_id), each marked is_fav for the caller; without theme_id, the caller's favourites.
        route("editor/templates", EditorEndpoints::templates);
        route("editor/template/fav/add", call -> favTemplate(call, true));
        route("editor/template/fav/remove", call -> favTemplate(call, false));
        route("editor/user-templates", call -> new JSONObject());
        // The template search: the templates whose name holds "title" (each marked is_fav for the caller), and as "hot"
        // the favourite templates of anyone that the search did not find. Each search's title is kept; the hot keys are
        // the titles searched most (at most 10, each as {title}).
        route("editor/theme/search", call -> {
            String title = call.require("title");
            store.table("template_searches").insert(new JSONObject().fluentPut("title", title));
            JSONObject me = call.user();
            JSONArray found = new JSONArray();
            JSONArray hot = new JSONArray();
            for (JSONObject template : store.table("templates").where(t -> true)) {
                JSONObject row = new JSONObject(new java.util.LinkedHashMap<>(template)).fluentPut("is_fav", isFav(me, template));
                if (template.getString("name").contains(title)) found.add(row);
                else if (store.table("template_favs").first(f -> template.getString("id").equals(f.getString("template_id"))) != null) hot.add(row);
            }
            return new JSONObject().fluentPut("search", found).fluentPut("hot", hot);
        });
        route("editor/theme/hot-keys", call -> {
            java.util.Map<String, Integer> counts = new java.util.LinkedHashMap<>();
            for (JSONObject search : store.table("template_searches").where(s -> true)) counts.merge(search.getString("title"), 1, Integer::sum);
            List<String> titles = new ArrayList<>(counts.keySet());
            titles.sort((a, b) -> counts.get(b) - counts.get(a));
            JSONArray keys = new JSONArray();
            for (String title : titles.subList(0, Math.min(10, titles.size()))) keys.add(new JSONObject().fluentPut("title", title));
            return keys;
        });

        route("article/praise/list", EditorEndpoints::praisers);
        route("comments/list", EditorEndpoints::commentReplies);
        route("article/comment/like", call -> likeComment(call, true));
        route("article/comment/unlike", call -> likeComment(call, false));
        // the comments screen's like: go/article/comment/praise for an article's comment, go/comment/praise for others
        for (String praise : new String[]{"go/article/comment/praise", "go/comment/praise"}) {
            route(praise, call -> likeComment(call, true));
            route(praise + "/cancel", call -> likeComment(call, false));
        }
        route("go/comment/add", EditorEndpoints::addComment);
        route("go/comment/list", EditorEndpoints::listComments);
        route("go/comment/replies", call -> {
            String commentId = call.require("comment_id");
            JSONObject answer = thread(commentId, call.user());
            answer.put("list", answer.get("replies"));
            answer.put("has_more", false);
            return answer;
        });
        route("go/comment/delete", call -> {
            JSONObject me = call.requireUser();
            JSONObject comment = store.table("comments").get(call.require("comment_id"));
            if (comment == null) throw new ApiError(BackendStub.NOT_FOUND, "no such comment");
            if (!me.getString("id").equals(comment.getString("author_id"))) throw new ApiError(403, "not yours");
            store.table("comments").remove(comment);
            return null;
        });
        // A blocked work of the caller (an article row with "blocked" set) and its appeals: the status tells a pending
        // appeal (0) from a block (1); an appeal names a blocked work and gives a reason; 1013 when it isn't blocked.
        route("article/unblock/status", call -> {
            JSONObject work = ownWork(call);
            JSONObject answer = new JSONObject();
            answer.put("status", work.getBooleanValue("unblock_requested") ? 0 : 1);
            answer.put("exceeded", 0);
            answer.put("manual", 0);
            return answer;
        });
        route("article/unblock/submit", call -> {
            JSONObject work = ownWork(call);
            if (!work.getBooleanValue("blocked")) throw new ApiError(UNBLOCKED);
            work.put("unblock_reason", call.require("reason"));
            work.put("unblock_requested", true);
            return null;
        });
        // The location picker's places: those in the "places" table (title, address, latitude, longitude) whose title
        // holds the keyword, 20 a page.
        route("location/poi/nearby", EditorEndpoints::places);
        route("location/poi/search", EditorEndpoints::places);
        // The Youku picker's videos: those in the "youku_videos" table (id, title, thumbnail, user: the uploader,
        // favorite_of: who keeps it) of the account "name", "size" a page.
        route("youku/favorites", call -> youkuVideos(call, "favorite_of"));
        route("go/youku/search", call -> youkuVideos(call, "user"));
        // The video of a Youku link: the one in "youku_videos" whose "link" is the url sent.
        route("go/youku/video", call -> {
            String url = call.require("url");
            List<JSONObject> found = store.table("youku_videos").where(video -> url.equals(video.getString("link")));
            if (found.isEmpty()) throw new ApiError(LINK_NOT_READABLE);
            return found.get(0);
        });
        // The article preview's music categories (the "music_categories" table), "limit" of them, each with its
        // pieces ("music" by category_id) as its "musics".
        route("go/music/recommend", call -> {
            JSONArray categories = new JSONArray();
            for (JSONObject category : store.table("music_categories").where(c -> true)) {
                if (categories.size() == Math.max(call.body.getIntValue("limit"), 1)) break;
                List<JSONObject> musics = store.table("music").where(m -> m.getLongValue("category_id") == category.getLongValue("id"));
                categories.add(new JSONObject(true).fluentPutAll(category).fluentPut("musics", new JSONArray(new ArrayList<>(musics))));
            }
            return categories;
        });
    }

    private static Object templates(Call call) {
        JSONObject me = call.user();
        String theme = call.str("theme_id");
        JSONArray list = new JSONArray();
        for (JSONObject template : store.table("templates").where(t -> theme.isEmpty() ? isFav(me, t) : theme.equals(t.getString("theme_id")))) {
            list.add(new JSONObject(new java.util.LinkedHashMap<>(template)).fluentPut("is_fav", isFav(me, template)));
        }
        return list;
    }

    private static boolean isFav(JSONObject me, JSONObject template) {
        return me != null && favRow(me.getString("id"), template.getString("id")) != null;
    }

    private static JSONObject favRow(String user, String template) {
        return store.table("template_favs").first(f -> user.equals(f.getString("user_id")) && template.equals(f.getString("template_id")));
    }

    /** The caller keeps (or drops) template_id among the favourite templates. */
    private static Object favTemplate(Call call, boolean fav) throws ApiError {
        String me = call.requireUser().getString("id");
        String template = call.require("template_id");
        JSONObject row = favRow(me, template);
        if (fav && row == null) store.table("template_favs").insert(new JSONObject().fluentPut("user_id", me).fluentPut("template_id", template));
        if (!fav && row != null) store.table("template_favs").remove(row);
        return null;
    }

    /** The caller's own work that the call names by mask_id. */
    private static JSONObject ownWork(Call call) throws ApiError {
        JSONObject work = ContentEndpoints.article(call);
        if (!call.requireUser().getString("id").equals(work.getString("author_id"))) throw new ApiError(403, "not your work");
        return work;
    }

    /** A new article by the caller, from what the editor sends (title, content, cover, privacy...). */
    private static Object create(Call call) throws ApiError {
        String me = call.requireUser().getString("id");
        JSONObject row = fields(call);
        row.put("author_id", me);
        JSONObject article = store.table("articles").insert(row);
        return published(article);
    }

    /** The caller's article named by article_id (its mask id) takes what the editor sends. */
    private static Object update(Call call) throws ApiError {
        String me = call.requireUser().getString("id");
        JSONObject article = ContentEndpoints.article(call);
        if (!me.equals(article.getString("author_id"))) throw new ApiError(403, "not your article");
        article.putAll(fields(call));
        return published(article);
    }

    /** What the body says, less the caller's credentials, the ids and the editor's local-only keys. */
    private static JSONObject fields(Call call) {
        JSONObject row = new JSONObject(true);
        row.putAll(call.body);
        for (String key : new String[]{"user_id", "token", "guest_id", "id", "mask_id", "article_id", "local_id"}) {
            row.remove(key);
        }
        Object content = row.get("content");
        if (content instanceof String) {
            // The app sends the sections as a JSON text; they are kept as sent.
            row.put("content", JSON.parse((String) content));
        }
        return row;
    }

    private static JSONObject published(JSONObject article) {
        JSONObject answer = new JSONObject();
        answer.put("article_id", article.getString("mask_id"));
        answer.put("mask_id", article.getString("mask_id"));
        answer.put("title", article.getString("title"));
        // The host that the app keeps and builds its article links on ("https://" + domain + "/" + mask id): this server's own.
        answer.put("domain", java.net.URI.create(BackendStub.baseUrl()).getAuthority());
        answer.put("uri", BackendStub.baseUrl() + "works/" + article.getString("mask_id") + "?__path__=feed");
        return answer;
    }

    /**
     * An article comment's thread (comments/list: article_id, top_id): the comment as upper_comment and its replies
     * (comments sent with that top_id), newest first; first_id asks for those newer than it, last_id for older ones.
     */
    private static Object commentReplies(Call call) throws ApiError {
        String mask = ContentEndpoints.article(call).getString("mask_id");
        JSONObject top = store.table("comments").get(call.require("top_id"));
        if (top == null || !mask.equals(top.getString("target"))) throw new ApiError(BackendStub.NOT_FOUND, "no such comment");
        long firstId = call.body.getLongValue("first_id"), lastId = call.body.getLongValue("last_id");
        JSONObject me = call.user();
        List<JSONObject> replies = store.table("comments").where(c -> top.getString("id").equals(c.getString("top_id")));
        JSONArray comments = new JSONArray();
        for (JSONObject reply : replies) {
            long id = reply.getLongValue("id");
            if ((firstId == 0 || id > firstId) && (lastId == 0 || id < lastId) && comments.size() < 20) {
                comments.add(articleComment(reply, me));
            }
        }
        JSONObject upper = articleComment(top, me);
        upper.put("reply_total", replies.size());
        JSONObject answer = new JSONObject();
        answer.put("upper_comment", upper);
        answer.put("comments", comments);
        return answer;
    }

    /** A like on an article comment (mask_id, comment_id), or taking it back: one per user and comment. */
    private static Object likeComment(Call call, boolean like) throws ApiError {
        String me = call.requireUser().getString("id");
        JSONObject comment = store.table("comments").get(call.require("comment_id"));
        if (comment == null) throw new ApiError(BackendStub.NOT_FOUND, "no such comment");
        String target = comment.getString("id");
        List<JSONObject> mine = store.table("comment_likes").where(l -> me.equals(l.getString("user_id")) && target.equals(l.getString("target")));
        if (like && mine.isEmpty()) {
            JSONObject row = new JSONObject();
            row.put("user_id", me);
            row.put("target", target);
            store.table("comment_likes").insert(row);
        }
        if (!like) for (JSONObject row : mine) store.table("comment_likes").remove(row);
        return null;
    }

    /** An article comment as the thread screen reads it (Comment, CommentTowResp.CommentsBean). */
    private static JSONObject articleComment(JSONObject comment, JSONObject me) throws ApiError {
        JSONObject author = Users.find(comment.getString("author_id"));
        String id = comment.getString("id");
        JSONObject view = new JSONObject(true);
        view.put("id", comment.getLongValue("id"));
        view.put("user_id", author.getLongValue("id"));
        view.put("nickname", author.getString("nickname"));
        view.put("head_img_url", author.getString("head_img_url"));
        view.put("comment", comment.getString("content"));
        view.put("create_time", comment.getLongValue("created_at"));
        view.put("praise_count", store.table("comment_likes").where(l -> id.equals(l.getString("target"))).size());
        view.put("praised", me != null && store.table("comment_likes").first(l -> id.equals(l.getString("target"))
                && me.getString("id").equals(l.getString("user_id"))) != null);
        return view;
    }

    /** A comment on a work (mask_id), or a reply to one of its comments (reply_comment_id). */
    private static Object addComment(Call call) throws ApiError {
        JSONObject me = call.requireUser();
        boolean video = call.str("works_type").equals("6");
        JSONObject article = video ? VideoEndpoints.video(call) : ContentEndpoints.article(call);
        String content = call.require("content");
        if (content.isBlank()) throw new ApiError(400, "empty comment");
        JSONObject comment = new JSONObject(true);
        comment.put("target", article.getString("mask_id"));
        comment.put("author_id", me.getString("id"));
        comment.put("content", content);
        comment.put("reply_comment_id", call.str("reply_comment_id"));
        comment.put("scene", call.body.getIntValue("scene"));
        store.table(video ? "video_comments" : "comments").insert(comment);
        ContentEndpoints.notice(article.getString("author_id"), "comment", me, article.getString("mask_id"), content);
        JSONObject answer = new JSONObject();
        answer.put("comment_id", comment.getLongValue("id"));
        return answer;
    }

    /** The top comments of a work, newest first, each with its replies. */
    private static Object listComments(Call call) throws ApiError {
        // a video's comments (works_type 6, the video channel's cards) are the video's, without their replies (floor)
        boolean video = call.str("works_type").equals("6");
        String mask = (video ? VideoEndpoints.video(call) : ContentEndpoints.article(call)).getString("mask_id");
        JSONObject me = call.user();
        JSONArray list = new JSONArray();
        for (JSONObject c : store.table(video ? "video_comments" : "comments").where(c -> mask.equals(c.getString("target"))
                && isTopComment(c) && !c.containsKey("floor"))) {
            list.add(commentView(c, me));
        }
        JSONObject answer = new JSONObject();
        answer.put("list", list);
        answer.put("reviews", new JSONArray());
        answer.put("hot", new JSONArray());
        answer.put("has_more", false);
        answer.put("list_has_more", false);
        answer.put("next_list", "");
        answer.put("next_reviews", "");
        answer.put("total", list.size());
        return answer;
    }

    /** A comment's thread (works/comments with comment_id): the comment and its replies, each with its list_id. */
    static JSONObject thread(String commentId, JSONObject me) throws ApiError {
        JSONObject comment = store.table("comments").get(commentId);
        if (comment == null) throw new ApiError(NO_SUCH_COMMENT);
        JSONObject view = commentView(comment, me);
        for (Object reply : view.getJSONArray("replies")) ((JSONObject) reply).put("list_id", ((JSONObject) reply).getString("id"));
        return view;
    }

    private static boolean isTopComment(JSONObject comment) {
        String replyTo = comment.getString("reply_comment_id");
        return replyTo == null || replyTo.isEmpty();
    }

    private static JSONArray replies(String commentId, JSONObject me) throws ApiError {
        JSONArray replies = new JSONArray();
        List<JSONObject> rows = store.table("comments").where(c -> commentId.equals(c.getString("reply_comment_id")));
        for (JSONObject reply : rows) replies.add(commentView(reply, me));
        return replies;
    }

    /** A comment as the works comment screen reads it: id, content, author, times and its replies. */
    private static JSONObject commentView(JSONObject comment, JSONObject me) throws ApiError {
        JSONObject view = new JSONObject(true);
        view.put("id", comment.getLongValue("id"));
        view.put("content", comment.getString("content"));
        view.put("created_at", comment.getLongValue("created_at"));
        view.put("created_at_str", "");
        view.put("author", ContentEndpoints.userView(Users.find(comment.getString("author_id")), me));
        String id = comment.getString("id");
        view.put("like_count", store.table("comment_likes").where(l -> id.equals(l.getString("target"))).size());
        view.put("is_praised", me != null && store.table("comment_likes").first(l -> id.equals(l.getString("target"))
                && me.getString("id").equals(l.getString("user_id"))) != null ? 1 : 0);
        JSONArray replies = replies(comment.getString("id"), me);
        view.put("replies", replies);
        view.put("reply_count", replies.size());
        return view;
    }

    /** Who liked the article, newest first, below max_id when one is sent; total counts them all. */
    private static Object praisers(Call call) throws ApiError {
        String mask = ContentEndpoints.article(call).getString("mask_id");
        long maxId = call.body.getLongValue("max_id");
        List<JSONObject> likes = store.table("likes").where(l -> mask.equals(l.getString("target")));
        JSONArray praises = new JSONArray();
        for (int i = likes.size() - 1; i >= 0; i--) {
            JSONObject like = likes.get(i);
            if (maxId != 0 && like.getLongValue("id") >= maxId) continue;
            JSONObject row = Users.publicView(Users.find(like.getString("user_id")));
            row.put("id", like.get("id"));
            praises.add(row);
        }
        JSONObject answer = new JSONObject();
        answer.put("praises", praises);
        answer.put("total", likes.size());
        return answer;
    }

    private static Object places(Call call) {
        String keyword = call.str("keyword");
        int page = Math.max(call.body.getIntValue("page"), 1);
        List<JSONObject> found = store.table("places").where(place -> place.getString("title").contains(keyword));
        return new JSONArray(new ArrayList<>(found.subList(Math.min((page - 1) * 20, found.size()), Math.min(page * 20, found.size()))));
    }

    private static Object youkuVideos(Call call, String owner) {
        String name = call.str("name");
        int size = Math.max(call.body.getIntValue("size"), 1);
        int page = Math.max(call.body.getIntValue("page"), 1);
        List<JSONObject> found = store.table("youku_videos").where(video -> name.equals(video.getString(owner)));
        List<JSONObject> shown = found.subList(Math.min((page - 1) * size, found.size()), Math.min(page * size, found.size()));
        return new JSONObject().fluentPut("videos", new JSONArray(new ArrayList<>(shown)));
    }
}
