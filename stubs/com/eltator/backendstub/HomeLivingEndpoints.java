// Stands in for the app's REST backend: the lecture page of the home feed (its entries, its best courses and the
// sign-ups for live course previews), on the stand-in server (BackendStub).
package com.eltator.backendstub;

import static com.eltator.backendstub.BackendStub.route;
import static com.eltator.backendstub.BackendStub.store;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.eltator.backendstub.BackendStub.ApiError;
import com.eltator.backendstub.BackendStub.Call;

import java.util.List;

/**
 * "course/index/navigation" answers the lecture page's entries ("course_navigation" rows: icon, title, uri,
 * need_login), in the order they were added. "course/index/best" (page from 1, page_size) answers the courses that
 * have a teacher ("courses" rows with teacher_user_id), newest first, each with its teacher (the user's public view)
 * and the link that opens it (the one it was given, else the course screen's route with its id), as {name, list, has_more}. "course/live/checkin" (preview_id) signs the caller up for a live course preview
 * ("course_lives" row) and "course/live/checkout" takes it back; the row keeps who signed up ("checkers") and their
 * count (checkin_count).
 */
public final class HomeLivingEndpoints {
    private HomeLivingEndpoints() {
    }

    static void register() {
        route("course/index/navigation", call -> {
            JSONArray list = new JSONArray();
            list.addAll(store.table("course_navigation").where(r -> true));
            return list;
        });
        route("course/index/best", call -> {
            int size = call.body.getIntValue("page_size") > 0 ? call.body.getIntValue("page_size") : 10;
            int skip = (Math.max(call.body.getIntValue("page"), 1) - 1) * size;
            List<JSONObject> rows = store.table("courses").where(c -> c.containsKey("teacher_user_id"));
            JSONArray list = new JSONArray();
            for (int i = rows.size() - 1 - skip; i >= 0 && list.size() < size; i--) {
                JSONObject course = new JSONObject(true);
                course.putAll(rows.get(i));
                JSONObject teacher = store.table("users").get(rows.get(i).getString("teacher_user_id"));
                course.put("teacher", teacher == null ? new JSONObject() : Users.publicView(teacher));
                course.putIfAbsent("uri", "meipian://live/course?course_id=" + rows.get(i).getString("id"));
                list.add(course);
            }
            return new JSONObject(true).fluentPut("name", "精品课程").fluentPut("list", list)
                    .fluentPut("has_more", rows.size() > skip + list.size());
        });
        route("course/live/checkin", call -> checkIn(call, true));
        route("course/live/checkout", call -> checkIn(call, false));
    }

    private static Object checkIn(Call call, boolean signUp) throws ApiError {
        String me = call.requireUser().getString("id");
        JSONObject preview = store.table("course_lives").get(call.require("preview_id"));
        if (preview == null) throw new ApiError(BackendStub.NOT_FOUND, "no such preview");
        synchronized (preview) {
            JSONArray checkers = preview.containsKey("checkers") ? preview.getJSONArray("checkers") : new JSONArray();
            checkers.remove(me);
            if (signUp) checkers.add(me);
            preview.put("checkers", checkers);
            preview.put("checkin_count", checkers.size());
        }
        return new JSONObject();
    }

    /** Adds an entry of the lecture page; returns its id. */
    public static long putNavigation(String title, String uri, boolean needLogin) {
        return store.table("course_navigation").insert(new JSONObject(true).fluentPut("title", title).fluentPut("icon", "")
                .fluentPut("uri", uri).fluentPut("need_login", needLogin)).getLongValue("id");
    }
}
