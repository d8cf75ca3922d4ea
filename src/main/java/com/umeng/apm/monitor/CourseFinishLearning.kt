package com.umeng.apm.monitor

/**
 * EventBus event posted when a course section was learned to the end, so unread counts refresh.
 */
class CourseFinishLearning
