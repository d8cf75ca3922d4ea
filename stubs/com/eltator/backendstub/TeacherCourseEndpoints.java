// Stands in for the app's REST backend: the course list of a teacher's column (axz's course/teacher/list, the Me
// tab's course page), on the stand-in server (BackendStub).
package com.eltator.backendstub;

import static com.eltator.backendstub.BackendStub.route;
import static com.eltator.backendstub.BackendStub.store;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

/**
 * A teacher's courses are rows of the "courses" table with a teacher_user_id ({@link #putTeacherCourse}).
 * "course/teacher/list" (teacher_user_id, page from 1, page_size) answers that teacher's courses a page at a time,
 * newest first, each with its teacher ({"user_id"}).
 */
public final class TeacherCourseEndpoints {
    private TeacherCourseEndpoints() {
    }

    static void register() {
        route("course/teacher/list", call -> {
            String teacher = call.str("teacher_user_id");
            int size = call.body.getIntValue("page_size") > 0 ? call.body.getIntValue("page_size") : 10;
            int skip = (Math.max(call.body.getIntValue("page"), 1) - 1) * size;
            List<JSONObject> rows = store.table("courses").where(c -> teacher.equals(c.getString("teacher_user_id")));
            JSONArray list = new JSONArray();
            for (int i = rows.size() - 1 - skip; i >= 0 && list.size() < size; i--) {
                JSONObject course = new JSONObject(true);
                course.putAll(rows.get(i));
                course.put("teacher", new JSONObject(true).fluentPut("user_id", teacher));
                list.add(course);
            }
            return new JSONObject(true).fluentPut("list", list);
        });
    }

    /** Adds a course named name that teacherUserId teaches, learnedCount users have learned; returns its id. */
    public static long putTeacherCourse(String teacherUserId, String name, int learnedCount) {
        JSONObject course = new JSONObject(true).fluentPut("teacher_user_id", teacherUserId).fluentPut("name", name)
                .fluentPut("title", name).fluentPut("learned_user_count", learnedCount);
        return store.table("courses").insert(course).getLongValue("id");
    }
}
