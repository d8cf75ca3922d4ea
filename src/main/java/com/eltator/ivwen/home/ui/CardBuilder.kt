package com.eltator.ivwen.home.ui

import androidx.fragment.app.FragmentActivity
import com.umeng.apm.monitor.ViewController

/** The lecture page's course page: its controller ([outer]) and activity. */
internal class CourseTab(val outer: HomeLivingController, val activity: FragmentActivity)

/** The course page's list of best courses. */
internal class CourseTabList(val outer: CourseTab)

/** Makes the best-course list's rows, one factory per view type: a course (0), a name row (1), a "more" row (2). */
internal class CardBuilder(val outer: CourseTabList) {

    fun factories(): List<() -> ViewController> = arrayListOf(BestCourseItemFactory(this), NameItemFactory(this), MoreItemFactory(this))
}
