// Stands in for the app's REST backend: a user's real-name status and the agreements a user agrees to (ays's
// user/real-name/status and user/agreement/agree, which the paid-reading notice page calls), on the stand-in server
// (BackendStub).
package com.eltator.backendstub;

import static com.eltator.backendstub.BackendStub.route;
import static com.eltator.backendstub.BackendStub.store;

import com.alibaba.fastjson.JSONObject;

/**
 * "user/real-name/status" answers is_verify: whether a "real_names" row names the caller. No endpoint
 * here verifies anyone (the face check is not served), so a user is verified only where a test puts the row in.
 * "user/agreement/agree" keeps (user_id, type) in "agreements".
 */
public final class RealNameEndpoints {
    private RealNameEndpoints() {
    }

    static void register() {
        route("user/real-name/status", call -> {
            String me = call.requireUser().getString("user_id");
            boolean verified = store.table("real_names").first(r -> me.equals(r.getString("user_id"))) != null;
            return new JSONObject().fluentPut("is_verify", verified);
        });
        route("user/agreement/agree", call -> {
            JSONObject agreement = new JSONObject();
            agreement.put("user_id", call.requireUser().getString("user_id"));
            agreement.put("type", call.body.getIntValue("type"));
            return store.table("agreements").insert(agreement);
        });
    }
}
