// Stands in for the app's REST backend: a topic's staff, the managers and commentators that the topic's host sets
// (HomeService's collection/manager/* and collection/commentator/*), on the stand-in server (BackendStub).
package com.eltator.backendstub;

import static com.eltator.backendstub.BackendStub.route;
import static com.eltator.backendstub.BackendStub.store;

import com.alibaba.fastjson.JSONObject;
import com.eltator.backendstub.BackendStub.Call;

/**
 * "collection/manager/add|remove" (collection_id, manager_id) and "collection/commentator/add|remove"
 * (collection_id, commentator_id) keep who holds which role in which topic, one row of "topic_staff" each
 * (topic, user_id, role "manager" or "commentator"); the caller must be signed in, the topic and the user must exist.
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
