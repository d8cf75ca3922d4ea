// Stands in for the app's REST backend: the news endpoints of the news detail page (axz's news/detail and
// news/recommend), on the stand-in server (BackendStub).
package com.eltator.backendstub;

import static com.eltator.backendstub.BackendStub.route;
import static com.eltator.backendstub.BackendStub.store;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.eltator.backendstub.BackendStub.ApiError;

import java.util.List;

/**
 * News are rows of the "news" table ({@link #putNews}). "news/detail" (group_id) answers the news (title, abstract,
 * counts), an unknown group code 404; "news/recommend" answers up to size other news, newest first.
 */
public final class NewsEndpoints {
    private NewsEndpoints() {
    }

    static void register() {
        route("news/detail", call -> {
            JSONObject news = store.table("news").first(n -> call.str("group_id").equals(n.getString("group_id")));
            if (news == null) throw new ApiError(BackendStub.NOT_FOUND, "no such news");
            return news;
        });
        route("news/recommend", call -> {
            List<JSONObject> rows = store.table("news").where(n -> !call.str("group_id").equals(n.getString("group_id")));
            JSONArray list = new JSONArray();
            for (int i = rows.size() - 1; i >= 0 && list.size() < call.body.getIntValue("size"); i--) list.add(rows.get(i));
            return new JSONObject().fluentPut("list", list);
        });
    }

    /** Adds a news item read at articleUrl; answers its group_id. */
    public static String putNews(String title, String articleUrl) {
        JSONObject news = store.table("news").insert(new JSONObject(true).fluentPut("title", title).fluentPut("article_url", articleUrl));
        news.put("group_id", news.getString("id"));
        return news.getString("group_id");
    }
}
