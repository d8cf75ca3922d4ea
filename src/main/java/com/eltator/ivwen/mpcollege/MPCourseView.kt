package com.eltator.ivwen.mpcollege

import android.app.Activity
import android.os.Bundle
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.mplive.R

/**
 * The course screen (college_course_ui): the course's title and description, then one row per
 * section, which opens the section (/live/course/section); the back button closes the screen.
 */
class MPCourseView(private val activity: Activity) {
    private var title: TextView? = null
    private var description: TextView? = null
    private var sectionList: LinearLayout? = null
    private var model: MPCourseModel? = null

    fun bind(root: ViewGroup, model: MPCourseModel) {
        this.model = model
        title = root.findViewById(R.id.college_course_title)
        description = root.findViewById(R.id.college_course_description)
        sectionList = root.findViewById(R.id.college_course_sections)
        root.findViewById<android.view.View>(R.id.college_course_back)?.setOnClickListener { activity.finish() }
    }

    fun onHostCreate(activity: Activity, savedInstanceState: Bundle?) {
    }

    fun onHostDestroy(activity: Activity) {
        model?.clear()
    }

    fun showCourse(info: JSONObject, sections: JSONArray) {
        title?.text = info.getString("title") ?: ""
        description?.text = info.getString("description") ?: ""
        val list = sectionList ?: return
        list.removeAllViews()
        for (i in 0 until sections.size) {
            val row = TextView(activity)
            val section = sections.getJSONObject(i)
            row.text = section.getString("title")
            // a section opens its page
            row.setOnClickListener { ARouter.getInstance().build("/live/course/section").withLong("section_id", section.getLongValue("id")).navigation(activity) }
            list.addView(row)
        }
    }

    fun showError() {
        description?.setText(R.string.college_course_load_failed)
    }
}
