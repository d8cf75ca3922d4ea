package com.eltator.ivwen.ad

import android.app.Activity
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** With no vendor filling, the feed gets no ad and a failed reward video ends its slot without a reward. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class AdNoFillTest {

    @Test
    fun aFeedWhoseVendorsAllFailHasNoAd() {
        val vendors = JSONArray().fluentAdd(JSONObject().fluentPut("vendor_id", 1)).fluentAdd(JSONObject().fluentPut("vendor_id", 2))
        AdManager.loadFeedAdFromArray(vendors, 0, ArrayList(), Robolectric.buildActivity(Activity::class.java).get(), 0)
        assertNull(AdManager.INSTANCE_MANAGER.getFeedAdByIndex(0))
    }

    @Test
    fun aFailedRewardVideoRunsTheFallbackAndDropsALateLoad() {
        AdManager.resetAdManagerState()
        var fallbacks = 0
        val activity = Robolectric.buildActivity(Activity::class.java).get()
        assertFalse(AdManager.isRewardVideoTimeoutList[0])
        AdManager.loadRewardVideoAdPlaceholder(0, activity, "ad1") { fallbacks++ }
        assertEquals(1, fallbacks)
        assertTrue(AdManager.isRewardVideoTimeoutList[0])
    }
}
