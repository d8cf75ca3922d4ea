package com.eltator.ivwen.mpmine.sidebar.setting.privacy

import com.eltator.ivwen.mpmine.AbstractViewModel
import com.umeng.apm.monitor.GlobalKvStore

/**
 * The privacy settings: the recommendation switch as it was when the page opened (the host posts
 * a change when it differs on leaving) and the state of the system permissions, which the view
 * reads again on [load].
 */
class PrivacyModel : AbstractViewModel() {

    private var recommendFeedEnabled = true

    fun onHostCreate() {
        recommendFeedEnabled = GlobalKvStore.a.b("MEIPIAN_RECOMMEND_FEED", true)
    }

    fun isRecommendFeedEnabled(): Boolean = recommendFeedEnabled

    override fun load() {
        a("mine:setting:privacy:permissions")
    }

    fun onHostDestroy() {
        disposables.clear()
    }
}
