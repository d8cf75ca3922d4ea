package com.umeng.apm.monitor

import com.alibaba.fastjson.JSONObject

/**
 * Reports which feed cards the user saw: the cards from first to last (list positions) of the feed
 * that are JSON objects. A card counts as shown once per process (by its mask id, else its id);
 * every idle scroll reports the cards that stay on screen; a page view reports the cards in sight.
 */
class ExposureReporter private constructor() {

    private val shown = HashSet<String>()

    /** The cards that came into sight; each one only the first time. */
    fun reportShown(feeds: List<*>?, first: Int, last: Int) {
        cards(feeds, first, last).filter { synchronized(shown) { shown.add(key(it.second)) } }
            .forEach { track("show", it.first, it.second) }
    }

    /** The cards on screen when the list came to rest. */
    fun reportVisible(feeds: List<*>?, first: Int, last: Int) {
        cards(feeds, first, last).forEach { track("stay", it.first, it.second) }
    }

    /** The cards on screen when the page was viewed. */
    fun reportHidden(feeds: List<*>?, first: Int, last: Int) {
        cards(feeds, first, last).forEach { track("pv", it.first, it.second) }
    }

    private fun cards(feeds: List<*>?, first: Int, last: Int): List<Pair<Int, JSONObject>> {
        if (feeds == null || first < 0 || last < first) return emptyList()
        return (first..minOf(last, feeds.size - 1)).mapNotNull { i -> (feeds[i] as? JSONObject)?.let { i to it } }
    }

    private fun key(card: JSONObject): String = card.getString("mask_id") ?: card.getString("id") ?: card.hashCode().toString()

    private fun track(action: String, position: Int, card: JSONObject) {
        val ext = JSONObject()
        ext["mask_id"] = card.getString("mask_id")
        ext["works_type"] = card.getIntValue("works_type")
        ext["position"] = position
        GrowthEventTracker.a().a("feeds", action, ext.toJSONString())
    }

    companion object {
        @JvmStatic
        val instance = ExposureReporter()
    }
}
