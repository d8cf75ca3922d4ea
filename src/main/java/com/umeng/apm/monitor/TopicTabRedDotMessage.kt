package com.umeng.apm.monitor

/**
 * Posted when the red dot of the topic tab changes: a() is the tab (0 the followed topics), b()
 * the number of new items (0 clears the dot).
 */
class TopicTabRedDotMessage(private val tab: Int, private val count: Int) {
    fun a(): Int = tab

    fun b(): Int = count
}
