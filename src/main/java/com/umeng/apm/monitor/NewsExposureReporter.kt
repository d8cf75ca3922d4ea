package com.umeng.apm.monitor

import com.alibaba.fastjson.JSONObject

/**
 * Reports the news rows the user saw, from first to last (list positions): each row once per
 * process when it comes into sight (a: the list came to rest, b: the list loaded or the page
 * left), and every row in sight when the page comes back (c).
 */
object NewsExposureReporter {
    private val seen = HashSet<String>()

    @JvmStatic
    fun a(items: List<*>?, first: Int, last: Int) = reportNew(items, first, last)

    @JvmStatic
    fun b(items: List<*>?, first: Int, last: Int) = reportNew(items, first, last)

    @JvmStatic
    fun c(items: List<*>?, first: Int, last: Int) = rows(items, first, last).forEach { track(it.first, it.second) }

    private fun reportNew(items: List<*>?, first: Int, last: Int) {
        rows(items, first, last).filter { synchronized(seen) { seen.add(it.second.f()) } }.forEach { track(it.first, it.second) }
    }

    private fun rows(items: List<*>?, first: Int, last: Int): List<Pair<Int, NewsRow>> {
        if (items == null || first < 0 || last < first) return emptyList()
        return (first..minOf(last, items.size - 1)).mapNotNull { i -> (items[i] as? NewsRow)?.let { i to it } }
    }

    private fun track(position: Int, row: NewsRow) {
        val ext = JSONObject()
        ext["group_id"] = row.f()
        ext["position"] = position
        GrowthEventTracker.a().a("news", "show", ext.toJSONString())
    }
}
