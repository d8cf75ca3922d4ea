// Stands in for the app's REST backend: the search page's endpoints (hot topics, search of articles, users and topics),
// on the stand-in server (BackendStub).
package com.eltator.backendstub;

import static com.eltator.backendstub.BackendStub.route;
import static com.eltator.backendstub.BackendStub.store;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

/**
 * "search/hot" lists the operator's topics, newest first, as the hot list. "search" (keyword, type 0 all, 1 articles,
 * 2 users, 3 topics, page from 1) answers the public articles whose title holds the keyword, the users whose nickname
 * holds it and the topics whose name holds it, newest first, {@link #PAGE} a page, with their totals. "search/suggest"
 * (keyword) lists the article titles holding the keyword (type 1, a search) and the topics (type 2, opened by uri).
 */
public final class SearchEndpoints {
    static final int PAGE = 10;
    static final String TOPIC_SQUARE = "meipian://collection/square";

    private SearchEndpoints() {
    }

    static void register() {
        route("search/hot", call -> {
            JSONObject answer = new JSONObject();
            answer.put("collections", page(topics(store.table("topics").where(t -> true)), 1));
            answer.put("collection_center_uri", TOPIC_SQUARE);
            return answer;
        });
        route("search/suggest", call -> {
            String word = call.str("keyword");
            JSONArray list = new JSONArray();
            for (JSONObject a : store.table("articles").where(a -> a.getString("title") != null && a.getString("title").contains(word)
                    && a.getIntValue("privacy") != 3)) {
                JSONObject row = new JSONObject(true);
                row.put("type", 1);
                row.put("keyword", a.getString("title"));
                row.put("keyword_highlight", a.getString("title").replace(word, "<font color='#FF6C18'>" + word + "</font>"));
                list.add(row);
            }
            for (Object t : topics(store.table("topics").where(t -> t.getString("name").contains(word)))) {
                JSONObject row = new JSONObject(true);
                row.putAll((JSONObject) t);
                row.put("type", 2);
                row.put("keyword_highlight", row.getString("title"));
                list.add(row);
            }
            JSONObject answer = new JSONObject();
            answer.put("list", list);
            return answer;
        });
        route("search", call -> {
            String word = call.str("keyword");
            int type = call.body.getIntValue("type");
            int page = Math.max(1, call.body.getIntValue("page"));
            JSONArray articles = new JSONArray();
            for (JSONObject a : store.table("articles").where(a -> a.getIntValue("privacy") != 3 && a.getString("title") != null
                    && a.getString("title").contains(word))) {
                JSONObject row = new JSONObject(true);
                JSONObject author = store.table("users").get(a.getString("author_id"));
                row.put("mask_id", a.getString("mask_id"));
                row.put("title", a.getString("title"));
                row.put("author_name", author == null ? "" : author.getString("nickname"));
                row.put("cover_img_url", a.getString("cover_img_url"));
                row.put("uri", "meipian://article/detail?mask_id=" + a.getString("mask_id"));
                articles.add(row);
            }
            JSONArray users = new JSONArray();
            for (JSONObject u : store.table("users").where(u -> u.getString("nickname") != null && u.getString("nickname").contains(word))) {
                JSONObject row = new JSONObject(true);
                row.put("user_id", u.getString("id"));
                row.put("friend_name", u.getString("nickname"));
                row.put("head_img_url", u.getString("head_img_url"));
                row.put("desc", u.getString("signature"));
                row.put("uri", "meipian://user/column?author_id=" + u.getString("id"));
                users.add(row);
            }
            JSONArray topics = topics(store.table("topics").where(t -> t.getString("name").contains(word)));
            JSONObject answer = new JSONObject();
            answer.put("articles", type == 0 || type == 1 ? page(newestFirst(articles), page) : new JSONArray());
            answer.put("users", type == 0 || type == 2 ? page(newestFirst(users), page) : new JSONArray());
            answer.put("collections", type == 0 || type == 3 ? page(topics, page) : new JSONArray());
            answer.put("article_count", articles.size());
            answer.put("user_count", users.size());
            answer.put("collection_count", topics.size());
            answer.put("collection_center_uri", TOPIC_SQUARE);
            return answer;
        });
    }

    private static JSONArray topics(List<JSONObject> rows) {
        JSONArray list = new JSONArray();
        for (int i = rows.size() - 1; i >= 0; i--) {
            JSONObject t = rows.get(i);
            JSONObject row = new JSONObject(true);
            row.put("id", t.getString("id"));
            row.put("title", t.getString("name"));
            row.put("desc", t.getString("description"));
            row.put("uri", "meipian://collection/detail?collection_id=" + t.getString("id"));
            list.add(row);
        }
        return list;
    }

    private static JSONArray newestFirst(JSONArray rows) {
        JSONArray list = new JSONArray();
        for (int i = rows.size() - 1; i >= 0; i--) list.add(rows.get(i));
        return list;
    }

    private static JSONArray page(JSONArray rows, int page) {
        JSONArray list = new JSONArray();
        for (int i = (page - 1) * PAGE; i < rows.size() && list.size() < PAGE; i++) list.add(rows.get(i));
        return list;
    }
}
