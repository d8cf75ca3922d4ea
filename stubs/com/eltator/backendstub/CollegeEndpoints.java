// Stands in for the app's REST backend: the college (online course) endpoints of the course screen (MPCollegeService),
// on the stand-in server (BackendStub).
package com.eltator.backendstub;

import static com.eltator.backendstub.BackendStub.route;
import static com.eltator.backendstub.BackendStub.store;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.eltator.backendstub.BackendStub.ApiError;
import com.eltator.backendstub.BackendStub.Call;

import java.util.List;

/**
 * Courses are rows of the "courses" table ({@link #putCourse}), their sections rows of "course_sections" with the
 * course's id. "course/info" (course_id) answers the course, an unknown id code 404; "course/sections" (course_id)
 * answers its sections in the order they were added; "course/live/list" answers the live course previews.
 */
public final class CollegeEndpoints {
    private CollegeEndpoints() {
    }

    static void register() {
        route("course/info", CollegeEndpoints::info);
        route("course/sections", CollegeEndpoints::sections);
        route("course/live/list", CollegeEndpoints::livePreviews);
    }

    /** Adds a course with these section titles; returns the course's id. */
    public static long putCourse(String title, String description, String... sectionTitles) {
        JSONObject course = new JSONObject();
        course.put("title", title);
        course.put("description", description);
        long id = store.table("courses").insert(course).getLongValue("id");
        for (String sectionTitle : sectionTitles) {
            JSONObject section = new JSONObject();
            section.put("course_id", id);
            section.put("title", sectionTitle);
            store.table("course_sections").insert(section);
        }
        return id;
    }

    private static Object info(Call call) throws ApiError {
        JSONObject course = store.table("courses").get(call.body.getString("course_id"));
        if (course == null) throw new ApiError(BackendStub.NOT_FOUND, "no such course");
        return course;
    }

    /** The live course previews ("course_lives" rows) after last_list_id, page_size of them; list_id is the row's id. */
    private static Object livePreviews(Call call) {
        long after = call.body.getLongValue("last_list_id");
        int size = call.body.getIntValue("page_size") > 0 ? call.body.getIntValue("page_size") : 20;
        JSONArray list = new JSONArray();
        List<JSONObject> rows = store.table("course_lives").where(r -> r.getLongValue("id") > after);
        for (int i = rows.size() - 1; i >= 0 && list.size() < size; i--) {
            list.add(new JSONObject(rows.get(i)).fluentPut("list_id", rows.get(i).getString("id")));
        }
        return list;
    }

    private static Object sections(Call call) {
        long courseId = call.body.getLongValue("course_id");
        List<JSONObject> rows = store.table("course_sections").where(s -> s.getLongValue("course_id") == courseId);
        JSONArray list = new JSONArray();
        for (int i = rows.size() - 1; i >= 0; i--) list.add(rows.get(i));
        return list;
    }
}
