// Stands in for the app's REST backend: the interest picker's categories and the choice a user makes there (ayd's
// user/interest/cates, user/interest/set and user/interest/skip), on the stand-in server (BackendStub).
package com.eltator.backendstub;

import static com.eltator.backendstub.BackendStub.route;
import static com.eltator.backendstub.BackendStub.store;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Collections;
import java.util.List;

/**
 * "user/interest/cates" answers the "interest_cates" rows (id, name, icon_img_url), oldest first, as {cates}: they
 * exist only where a test puts them in. "user/interest/set" keeps the caller's chosen ids (cates) in
 * "user_interests"; "user/interest/skip" keeps that the caller closed the picker ("interest_skips").
 */
public final class InterestEndpoints {
    private InterestEndpoints() {
    }

    static void register() {
        route("user/interest/cates", call -> {
            List<JSONObject> cates = store.table("interest_cates").where(c -> true);
            Collections.reverse(cates);
            return new JSONObject().fluentPut("cates", new JSONArray(new java.util.ArrayList<>(cates)));
        });
        route("user/interest/set", call -> store.table("user_interests").insert(new JSONObject()
                .fluentPut("user_id", call.requireUser().getString("id"))
                .fluentPut("cates", call.body.getJSONArray("cates"))));
        route("user/interest/skip", call -> store.table("interest_skips").insert(new JSONObject()
                .fluentPut("user_id", call.requireUser().getString("id"))));
    }
}
