// Stands in for the app's REST backend: the topic (collection) endpoints of the home screens, on the stand-in server
// (BackendStub).
package com.eltator.backendstub;

import static com.eltator.backendstub.BackendStub.route;
import static com.eltator.backendstub.BackendStub.store;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.eltator.backendstub.BackendStub.ApiError;
import com.eltator.backendstub.BackendStub.Call;

import java.util.List;

/**
 * A topic's announcement ("go/collection/announcement/add": collection_id, mask_id of the announced work, title, type)
 * is kept per topic, the work's mask_id as "works_mask_id". Only a signed-in user may set one. An operator's channel
 * ("collection/channel/cards": card_id, page from 0) lists the topics put on that card, {@link #PAGE} a page.
 * The topic picker lists all topics, newest first ("go/collection/list"), those holding a work of the caller
 * ("go/collection/joined") and those whose name holds "name" ("go/collection/search"); "go/collection/contribute" sends
 * a work to a topic as topic/contribute does.
 */
public final class CollectionEndpoints {
    static final int PAGE = 20;

    private CollectionEndpoints() {
    }

    static void register() {
        route("go/collection/announcement/add", CollectionEndpoints::addAnnouncement);
        route("collection/channel/cards", CollectionEndpoints::channelCards);
        route("go/collection/list", call -> {
            JSONObject answer = new JSONObject();
            answer.put("list", newestFirst(store.table("topics").where(t -> true)));
            return answer;
        });
        route("go/collection/joined", call -> {
            String me = call.requireUser().getString("id");
            return newestFirst(store.table("topics").where(t -> store.table("topic_works").first(r ->
                    t.getString("mask_id").equals(r.getString("topic")) && store.table("articles").get(r.getString("target")) != null
                    && me.equals(store.table("articles").get(r.getString("target")).getString("author_id"))) != null));
        });
        route("go/collection/search", call -> newestFirst(store.table("topics").where(t -> t.getString("name").contains(call.str("name")))));
        route("go/collection/contribute", ContentEndpoints::contribute);
        // the channel's showed and action reports: kept as sent, nothing to answer
        for (String report : new String[]{"collection/channel/showed", "collection/channel/action"}) {
            route(report, call -> {
                store.table(report).insert(new JSONObject(call.body)).remove("token");
                return null;
            });
        }
    }

    private static JSONArray newestFirst(List<JSONObject> rows) {
        JSONArray list = new JSONArray();
        for (int i = rows.size() - 1; i >= 0; i--) list.add(rows.get(i));
        return list;
    }

    /** A topic (ContentEndpoints.putTopic) put on the operator's channel card [cardId]. */
    public static JSONObject putChannelTopic(int cardId, String name, String description) {
        JSONObject topic = ContentEndpoints.putTopic(name);
        topic.put("card_id", cardId);
        topic.put("description", description);
        return topic;
    }

    private static Object channelCards(Call call) {
        int cardId = call.body.getIntValue("card_id");
        List<JSONObject> topics = store.table("topics").where(t -> t.getIntValue("card_id") == cardId);
        JSONArray page = new JSONArray();
        int from = call.body.getIntValue("page") * PAGE;
        for (int i = topics.size() - 1 - from; i >= 0 && page.size() < PAGE; i--) page.add(topics.get(i));
        JSONObject answer = new JSONObject();
        answer.put("collections", page);
        return answer;
    }

    /** The announcements set for the topic, newest first. */
    public static List<JSONObject> announcements(int collectionId) {
        return store.table("collection_announcement").where(a -> a.getIntValue("collection_id") == collectionId);
    }

    private static Object addAnnouncement(Call call) throws ApiError {
        JSONObject user = call.requireUser();
        JSONObject row = new JSONObject();
        row.put("collection_id", Integer.parseInt(call.require("collection_id")));
        row.put("works_mask_id", call.str("mask_id"));
        row.put("title", call.require("title"));
        row.put("type", call.body.getIntValue("type"));
        row.put("user_id", user.getString("user_id"));
        return store.table("collection_announcement").insert(row);
    }
}
