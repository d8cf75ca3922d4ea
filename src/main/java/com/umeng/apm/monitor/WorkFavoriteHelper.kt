package com.umeng.apm.monitor

import com.alibaba.fastjson.JSONObject

/** Favourite actions on a work card; a.a(work, result) is [UserBehaviorUtil.doFavorite]. */
class WorkFavoriteHelper {
    companion object a {
        /** Adds the work to the favourites or removes it; result gets the new state. */
        fun a(jsonViewData: JSONObject, result: (Boolean) -> Unit) = UserBehaviorUtil.doFavorite(jsonViewData, result)
    }
}
