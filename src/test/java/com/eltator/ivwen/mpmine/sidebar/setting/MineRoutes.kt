package com.eltator.ivwen.mpmine.sidebar.setting

import com.alibaba.android.arouter.facade.enums.RouteType
import com.alibaba.android.arouter.facade.model.RouteMeta
import com.eltator.ivwen.mpmine.sidebar.setting.blacklist.BlackListActivity
import com.eltator.ivwen.mpmine.sidebar.setting.common.CommonSettingActivity
import com.eltator.ivwen.mpmine.sidebar.setting.privacy.PrivacyActivity

/** The mpmine routes the jobs start from, as its group table (not in the build yet) puts them. */
object MineRoutes {
    fun register() {
        @Suppress("UNCHECKED_CAST")
        val routes = Class.forName("com.alibaba.android.arouter.core.Warehouse").getDeclaredField("routes")
            .apply { isAccessible = true }.get(null) as MutableMap<String, RouteMeta>
        for ((path, type) in mapOf("/mine/blacklist" to BlackListActivity::class.java,
                "/mine/setting/common" to CommonSettingActivity::class.java,
                "/mine/setting/privacy" to PrivacyActivity::class.java,
                "/user/account" to com.eltator.ivwen.mpmine.account.AccountActivity::class.java)) {
            routes[path] = RouteMeta.build(RouteType.ACTIVITY, type, path, "mine", null, -1, Int.MIN_VALUE)
        }
    }
}
