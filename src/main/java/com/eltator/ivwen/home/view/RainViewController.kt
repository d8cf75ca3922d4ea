/*
 * Shows a gift-rain animation or a receive dialog for a gift total, driven by a JSON config parsed
 * into GiftConfigBean. Each entry point loads the config, picks a level with
 * fetch(giftTotalCount), and returns quietly when either is missing. rainIfNeeded and
 * ifShowReceiveDialog cap repeats per key "worksType:maskId:level.max" by comparing a stored count
 * with level.more and writing count+1; justRain skips that cap.
 */
package com.eltator.ivwen.home.view

import android.view.ViewGroup
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.AbstractBaseActivity
import com.umeng.apm.monitor.GiftConfigBean
import com.umeng.apm.monitor.bct
import com.umeng.apm.monitor.ConfigStore

object RainViewController {

    fun loadConfig(): GiftConfigBean? {
        val json = ConfigStore.a().b("gift_config", null)

        // A null or empty config skips parsing, and a parse exception is printed and treated as no
        // config, so callers do nothing.
        if (!json.isNullOrEmpty()) {
            try {
                return JSONObject.parseObject(json, GiftConfigBean::class.java)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return null
    }

    fun rainIfNeeded(activity: AbstractBaseActivity?, worksType: Int, maskId: String, giftTotalCount: Int, onRaining: (giftTotalCount: Int, level: Int, title: String) -> Unit) {
        if (activity == null || activity.isFinishing) {
            return
        }
        val config = loadConfig() ?: return
        val level = config.fetch(giftTotalCount) ?: return

        // For example, worksType 2, maskId "m1" and level.max 10 give "2:m1:10", so each level is
        // counted separately per work.
        val key = "${worksType}:${maskId}:${level.max}"

        val cnt = bct.a().a(key, 0)
        // With level.more 1, a stored 0 lets the rain run once, and after finishing writes 1,
        // later calls return here.
        if (cnt >= level.more) {
            return
        }

        val rv = RainView(activity)
        (activity.window.decorView.findViewById(android.R.id.content) as ViewGroup).addView(rv, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        rv.start(level, config.mix, object : RainView.OnFinishListener {
            override fun onFinished() {
                // The count is written only when the animation finishes, so an activity closed
                // mid-rain leaves it unchanged.
                bct.a().b(key, cnt + 1)

                rv.postDelayed({
                    onRaining.invoke(giftTotalCount, level.max, level.title)
                }, 200)
            }
        })
    }

    fun ifShowReceiveDialog(worksType: Int, maskId: String, giftTotalCount: Int, onShow: (giftTotalCount: Int, level: Int, title: String) -> Unit): Boolean {
        val config = loadConfig() ?: return false
        val level = config.fetch(giftTotalCount) ?: return false

        val key = "${worksType}:${maskId}:${level.max}"

        val cnt = bct.a().a(key, 0)
        if (cnt >= level.more) {
            return false
        }

        // The count is stored before onShow runs, so the dialog counts as shown whatever the
        // callback does.
        bct.a().b(key, cnt + 1)

        onShow.invoke(giftTotalCount, level.max, level.title)

        return true
    }

    fun justRain(activity: AbstractBaseActivity?, giftTotalCount: Int) {
        if (activity == null || activity.isFinishing) {
            return
        }
        val config = loadConfig() ?: return
        val level = config.fetch(giftTotalCount) ?: return

        val rv = RainView(activity)
        (activity.window.decorView.findViewById(android.R.id.content) as ViewGroup).addView(rv, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // With no listener, nothing is counted and no callback fires.
        rv.start(level, config.mix, null)
    }
}
