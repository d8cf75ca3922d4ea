/*
 * Handles taps on the link parts of a reply's text and routes them to the "uri" stored in the
 * reply's JSON data. When state is -1, every tap is ignored. Position 0 navigates straight to the
 * URI. Position 1 first records a member_icon click event, then navigates the same way.
 */
package com.eltator.ivwen.editor.ui

import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.router.RouterWrapper
import com.eltator.ivwen.tools.TextLinkBuilder
import com.umeng.apm.monitor.AccountPrefs
import com.umeng.apm.monitor.AccountSpUtils
import com.umeng.apm.monitor.GrowthEventTracker
import kotlin.jvm.internal.Ref

class ReplyClickListener(private val state: Int,
                         private val authorId: String,
                         private val data: JSONObject?) : TextLinkBuilder.TextClickListener {
    override fun onItemClick(position: Int) {
        // A state of -1 turns off every tap, including the tracked one.
        if (state != -1) {
            when (position) {
                0 -> {
                    // A null data object and a missing "uri" key both fall back to an empty
                    // string, so buildPostcard always gets a non-null argument.
                    var uri = data?.getString("uri")
                    if (uri == null) {
                        uri = ""
                    }
                    val postcard = RouterWrapper.buildPostcard(uri)
                    // The ?. call means a null postcard leads to no navigation.
                    postcard?.navigation()
                }
                1 -> {
                    GrowthEventTracker.a()
                        .a("member_icon", "click", JSONObject().apply {
                            put("author_id", authorId)
                            put("type", "interact")
                            // Marks the click as "mine" only when the author is the signed-in
                            // user, and "other" for anyone else.
                            put("source", if (authorId == AccountPrefs.getInstance().userIdOrDefault) "mine" else "other")
                        }.toJSONString())
                    var uri = data?.getString("uri")
                    if (uri == null) {
                        uri = ""
                    }
                    val postcard = RouterWrapper.buildPostcard(uri)
                    postcard?.navigation()
                }
            }
        }
    }

    override fun onUrlClick(url: String) {
    }
}
