package com.eltator.ivwen.mpmine.sidebar.setting.common

import com.eltator.ivwen.mpmine.AbstractViewModel
import com.umeng.apm.monitor.GlobalKvStore

/**
 * The general settings: the personalised recommendation switch (stored under
 * MEIPIAN_RECOMMEND_FEED; the host compares it with the stored value when the user leaves).
 */
class MineCommonSettingModel : AbstractViewModel() {

    private var recommendFeedEnabled = true

    fun setRecommendFeedEnabled(enabled: Boolean) {
        recommendFeedEnabled = enabled
        a("mine:setting:common:recommend")
    }

    fun isRecommendFeedEnabled(): Boolean = recommendFeedEnabled

    /**
     * Keeps the user's choice; the value the page opened with stays in the model, so the host
     * sees the change when the user leaves.
     */
    fun changeRecommendFeed(enabled: Boolean) {
        GlobalKvStore.a.a("MEIPIAN_RECOMMEND_FEED", enabled)
    }

    fun onHostCreate() {
    }

    fun onHostDestroy() {
        disposables.clear()
    }
}
