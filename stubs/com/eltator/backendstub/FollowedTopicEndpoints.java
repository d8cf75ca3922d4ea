package com.eltator.backendstub;

import static com.eltator.backendstub.BackendStub.route;
import static com.eltator.backendstub.BackendStub.store;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.eltator.backendstub.BackendStub.ApiError;
import com.eltator.backendstub.BackendStub.Call;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stands in for the app's backend (its REST API) for the topic tab's 订阅 page: "collection/followed/works" (next,
 * page_limit) pages the public works sent to the topics the caller follows ("topic_follows", "topic_works"), newest
 * first, as feed cards read them (an article is a works_type 1 card; a card opens its detail_uri); "next" is the id to go on before, "" at the end.
 */
public final class FollowedTopicEndpoints {

    private FollowedTopicEndpoints() {
    }

    static void register() {
        route("collection/followed/works", FollowedTopicEndpoints::followedWorks);
    }

    private static Object followedWorks(Call call) throws ApiError {
        String me = call.requireUser().getString("id");
        int size = call.body.getIntValue("page_limit") > 0 ? call.body.getIntValue("page_limit") : CollectionEndpoints.PAGE;
        String next = call.body.getString("next");
        long before = next == null || next.isEmpty() ? Long.MAX_VALUE : Long.parseLong(next);
        Set<String> topics = new HashSet<>();
        for (JSONObject follow : store.table("topic_follows").where(r -> me.equals(r.getString("user")))) {
            JSONObject topic = store.table("topics").get(follow.getString("topic"));
            if (topic != null) topics.add(topic.getString("mask_id"));
        }
        List<JSONObject> works = store.table("articles").where(a -> a.getIntValue("privacy") != 3 && a.getLongValue("id") < before
                && store.table("topic_works").first(r -> a.getString("mask_id").equals(r.getString("target"))
                        && topics.contains(r.getString("topic"))) != null);
        JSONArray list = new JSONArray();
        for (int i = works.size() - 1; i >= 0 && list.size() < size; i--) {
            JSONObject view = ContentEndpoints.articleView(works.get(i), call);
            if (!view.containsKey("works_type")) view.put("works_type", 1);
            list.add(view);
        }
        boolean more = list.size() == size && works.size() > size;
        return new JSONObject(true).fluentPut("list", list)
                .fluentPut("next", more ? list.getJSONObject(list.size() - 1).getString("article_id") : "");
    }
}
