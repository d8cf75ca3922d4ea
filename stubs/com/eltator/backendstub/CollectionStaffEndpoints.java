// Stands in for the app's REST backend: a topic's staff, the managers and commentators that the topic's host sets
// (HomeService's collection/manager/* and collection/commentator/*), on the stand-in server (BackendStub).
package com.eltator.backendstub;

import static com.eltator.backendstub.BackendStub.route;
import static com.eltator.backendstub.BackendStub.store;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.eltator.backendstub.BackendStub.Call;

import java.util.Arrays;

/**
 * "collection/manager/add|remove" (collection_id, manager_id) and "collection/commentator/add|remove"
 * (collection_id, commentator_id) keep who holds which role in which topic, one row of "topic_staff" each
 * (topic, user_id, role "manager" or "commentator"); the caller must be signed in, the topic and the user must exist.
 * The topic's host (role "host") is the operator's to set ({@link #putHost}); collection/detail lists the staff.
 */
public final class CollectionStaffEndpoints {
    private CollectionStaffEndpoints() {
    }

    static void register() {
        for (String role : new String[]{"manager", "commentator"}) {
            route("collection/" + role + "/add", call -> {
                JSONObject row = staff(call, role);
                if (store.table("topic_staff").first(r -> same(r, row)) == null) store.table("topic_staff").insert(row);
                return null;
            });
            route("collection/" + role + "/remove", call -> {
                JSONObject row = staff(call, role);
                JSONObject kept = store.table("topic_staff").first(r -> same(r, row));
                if (kept != null) store.table("topic_staff").remove(kept);
                return null;
            });
        }
    }

    /** The operator makes the user the topic's host (the one who runs it; the app has no call that sets one). */
    public static void putHost(JSONObject topic, String userId) {
        store.table("topic_staff").insert(new JSONObject().fluentPut("topic", topic.getString("mask_id"))
                .fluentPut("user_id", userId).fluentPut("role", "host"));
    }

    /** The topic's staff of the roles named, as the topic page reads them: the user, the "level" (host 2, manager 1) and the user's page. */
    static JSONArray people(String topic, String... roles) {
        JSONArray list = new JSONArray();
        for (JSONObject row : store.table("topic_staff").where(r -> topic.equals(r.getString("topic"))
                && Arrays.asList(roles).contains(r.getString("role")))) {
            JSONObject user = store.table("users").get(row.getString("user_id"));
            if (user == null) continue;
            JSONObject person = Users.publicView(user);
            if (!"commentator".equals(row.getString("role"))) person.put("level", "host".equals(row.getString("role")) ? 2 : 1);
            person.put("uri", "meipian://user/column?author_id=" + user.getString("id"));
            list.add(person);
        }
        return list;
    }

    private static JSONObject staff(Call call, String role) throws BackendStub.ApiError {
        call.requireUser();
        JSONObject topic = store.table("topics").get(call.require("collection_id"));
        if (topic == null) throw new BackendStub.ApiError(BackendStub.NOT_FOUND, "no such topic");
        JSONObject user = Users.find(call.require(role + "_id"));
        JSONObject row = new JSONObject();
        row.put("topic", topic.getString("mask_id"));
        row.put("user_id", user.getString("id"));
        row.put("role", role);
        return row;
    }

    private static boolean same(JSONObject a, JSONObject b) {
        return a.getString("topic").equals(b.getString("topic")) && a.getString("user_id").equals(b.getString("user_id"))
                && a.getString("role").equals(b.getString("role"));
    }
}
