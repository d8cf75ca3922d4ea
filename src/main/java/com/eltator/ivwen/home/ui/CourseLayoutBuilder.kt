package com.eltator.ivwen.home.ui

/**
 * The content that [outer] (the Me tab's course page layout) displays: the course list with its
 * empty view ([FeedViewBinder]) over it.
 */
class CourseLayoutBuilder(val outer: CourseFragmentLayout)
