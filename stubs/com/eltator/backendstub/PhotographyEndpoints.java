// Stands in for the app's REST backend: the photographers list of the photography channel (home/photographers), of
// the stand-in server (BackendStub).
package com.eltator.backendstub;

import static com.eltator.backendstub.BackendStub.route;
import static com.eltator.backendstub.BackendStub.store;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

/**
 * home/photographers answers the photographers the server's editors picked ("photographers" rows: user_id,
 * summary_tips; nothing the app sends makes one, so they exist only when put in the store), in the order they were
 * picked, ten a page (page from 1). Each comes with the user's name, avatar and signature and subscribe_type as the
 * list reads it: 0 none, 1 the caller follows them, 2 both follow each other, 3 they follow the caller.
 */
public final class PhotographyEndpoints {
    private static final int PAGE = 10;

    private PhotographyEndpoints() {
    }

    static void register() {
        route("home/photographers", call -> {
            JSONObject me = call.user();
            List<JSONObject> rows = store.table("photographers").where(r -> true);
            int from = (Math.max(call.body.getIntValue("page"), 1) - 1) * PAGE;
            JSONArray list = new JSONArray();
            for (JSONObject row : rows.subList(Math.min(from, rows.size()), Math.min(rows.size(), from + PAGE))) {
                JSONObject user = Users.find(row.getString("user_id"));
                String id = user.getString("id");
                JSONObject item = new JSONObject();
                item.put("user_id", id);
                item.put("nickname", user.getString("nickname"));
                item.put("head_img", user.getString("head_img_url"));
                item.put("signature", user.getString("signature"));
                item.put("summary_tips", row.getString("summary_tips"));
                boolean follow = me != null && ContentEndpoints.marked("follows", me.getString("id"), id);
                boolean followed = me != null && ContentEndpoints.marked("follows", id, me.getString("id"));
                item.put("subscribe_type", follow ? (followed ? 2 : 1) : (followed ? 3 : 0));
                list.add(item);
            }
            return list;
        });
    }
}
