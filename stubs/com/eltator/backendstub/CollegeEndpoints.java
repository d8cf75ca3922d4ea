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
 * answers its sections in the order they were added; "course/live/list" answers the live course previews. The
 * courses whose sections the caller began learning are its courses ("course/mine").
 */
public final class CollegeEndpoints {
    private CollegeEndpoints() {
    }

    static void register() {
        route("course/info", CollegeEndpoints::info);
        route("course/sections", CollegeEndpoints::sections);
        route("course/live/list", CollegeEndpoints::livePreviews);
        // the course section page (MPCourseSectionInfoModel): a section, its comments ("video_comments" rows whose
        // target is the section's id, not replies; a comment's thread, praise and replies go through VideoEndpoints'
        // video/comment/* with works_type 30) and its praise (the section's "praisers"); the same calls with a
        // course_id and no mask_id keep the course among the caller's favourites (the course's "favoriters")
        route("course/section/info", CollegeEndpoints::sectionInfo);
        route("course/section/comment/list", call -> {
            String section = call.require("mask_id");
            return new JSONObject(true).fluentPut("list", store.table("video_comments").where(c -> section.equals(c.getString("target")) && !c.containsKey("floor")))
                    .fluentPut("list_has_more", false).fluentPut("next_list", "");
        });
        for (String path : new String[]{"course/section/praise", "course/section/praise/cancel"}) {
            route(path, call -> {
                JSONObject me = call.requireUser();
                boolean course = !call.body.containsKey("mask_id");
                JSONObject section = course ? store.table("courses").get(call.require("course_id"))
                        : store.table("course_sections").get(call.require("mask_id"));
                if (section == null) throw new ApiError(BackendStub.NOT_FOUND, course ? "no such course" : "no such section");
                String kind = course ? "favoriters" : "praisers";
                JSONArray praisers = section.containsKey(kind) ? section.getJSONArray(kind) : new JSONArray();
                praisers.remove(me.getString("id"));
                if (path.endsWith("praise")) praisers.add(me.getString("id"));
                section.put(kind, praisers);
                return new JSONObject();
            });
        }
        // feed: my courses (MPCourseMineModel). "course/section/learn/begin" (section_id) keeps that the caller learns
        // the section's course ("course_learners" rows, once each); "course/mine" (page from 1, page_size) pages those
        // courses, the latest begun first
        route("course/section/learn/begin", call -> {
            String me = call.requireUser().getString("id");
            JSONObject section = store.table("course_sections").get(call.require("section_id"));
            if (section == null) throw new ApiError(BackendStub.NOT_FOUND, "no such section");
            String course = section.getString("course_id");
            if (store.table("course_learners").first(r -> me.equals(r.getString("user")) && course.equals(r.getString("course"))) == null) {
                store.table("course_learners").insert(new JSONObject(true).fluentPut("user", me).fluentPut("course", course));
            }
            return new JSONObject();
        });
        route("course/mine", call -> {
            String me = call.requireUser().getString("id");
            int size = call.body.getIntValue("page_size") > 0 ? call.body.getIntValue("page_size") : 20;
            int skip = (Math.max(call.body.getIntValue("page"), 1) - 1) * size;
            List<JSONObject> rows = store.table("course_learners").where(r -> me.equals(r.getString("user")));
            JSONArray list = new JSONArray();
            for (int i = rows.size() - 1 - skip; i >= 0 && list.size() < size; i--) {
                JSONObject course = store.table("courses").get(rows.get(i).getString("course"));
                if (course != null) list.add(course);
            }
            return list;
        });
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

    /** Adds a course with one section and these comments on it; returns the section's id. */
    public static String putSection(String courseTitle, String sectionTitle, String... comments) {
        long course = putCourse(courseTitle, "", sectionTitle);
        String section = store.table("course_sections").where(s -> s.getLongValue("course_id") == course).get(0).getString("id");
        for (String content : comments) {
            store.table("video_comments").insert(new JSONObject(true).fluentPut("target", section).fluentPut("content", content));
        }
        return section;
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

    /**
     * A section as its page reads it: the row, with like_count and liked for the caller, its link (share_url), whether
     * the caller keeps its course among their favourites (is_favorited) and its author, the course's teacher (the
     * user's public view with is_followed for the caller), when the course has one.
     */
    private static Object sectionInfo(Call call) throws ApiError {
        JSONObject section = store.table("course_sections").get(call.require("section_id"));
        if (section == null) throw new ApiError(BackendStub.NOT_FOUND, "no such section");
        JSONObject me = call.user();
        JSONArray praisers = section.containsKey("praisers") ? section.getJSONArray("praisers") : new JSONArray();
        JSONObject view = new JSONObject(true).fluentPutAll(section).fluentPut("like_count", praisers.size())
                .fluentPut("liked", me != null && praisers.contains(me.getString("id")) ? 1 : 0)
                .fluentPut("share_url", BackendStub.baseUrl() + "course/sections/" + section.getString("id"));
        view.remove("praisers");
        JSONObject course = store.table("courses").get(section.getString("course_id"));
        JSONArray favoriters = course != null && course.containsKey("favoriters") ? course.getJSONArray("favoriters") : new JSONArray();
        view.put("is_favorited", me != null && favoriters.contains(me.getString("id")) ? 1 : 0);
        JSONObject teacher = course == null || !course.containsKey("teacher_user_id") ? null
                : store.table("users").get(course.getString("teacher_user_id"));
        if (teacher != null) {
            view.put("author", new JSONObject(true).fluentPutAll(Users.publicView(teacher)).fluentPut("is_followed",
                    me != null && ContentEndpoints.marked("follows", me.getString("id"), teacher.getString("id")) ? 1 : 0));
        }
        return view;
    }

    private static Object sections(Call call) {
        long courseId = call.body.getLongValue("course_id");
        List<JSONObject> rows = store.table("course_sections").where(s -> s.getLongValue("course_id") == courseId);
        JSONArray list = new JSONArray();
        for (int i = rows.size() - 1; i >= 0; i--) list.add(rows.get(i));
        return list;
    }
}
