// Stands in for the app's REST backend: the member centre's automatic renewals (ays w/x, MemberCenterManageActivity),
// on the stand-in server (BackendStub).
package com.eltator.backendstub;

import static com.eltator.backendstub.BackendStub.route;
import static com.eltator.backendstub.BackendStub.store;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * "vip/auto-renew/info" answers the caller's renewals (rows of "renewals" with their user_id: title, description,
 * status 1 while renewing, price_text, expire_at_text, detail_texts) as renewal_products; "vip/auto-renew/close" turns
 * all of the caller's renewals off (status 0). No payment goes through here, so a renewal exists only when a test
 * puts one in.
 */
public final class RenewalEndpoints {
    private RenewalEndpoints() {
    }

    static void register() {
        route("vip/auto-renew/info", call -> {
            String me = call.requireUser().getString("id");
            JSONObject answer = new JSONObject();
            answer.put("renewal_products", new JSONArray(new java.util.ArrayList<>(
                    store.table("renewals").where(r -> me.equals(r.getString("user_id"))))));
            return answer;
        });
        route("vip/auto-renew/close", call -> {
            String me = call.requireUser().getString("id");
            for (JSONObject renewal : store.table("renewals").where(r -> me.equals(r.getString("user_id")))) {
                renewal.put("status", 0);
            }
            return new JSONObject();
        });
    }
}
