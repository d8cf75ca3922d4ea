package com.eltator.ivwen.home.ui

import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.home.logic.HomeDiscoverTabModel.HomeFollowingModel

/** The follow channel's feed list, as its cards name it. */
internal val HomeFollowingModel.feedModel: HomeFollowingModel.AdapterModel get() = adapterModel

/** The contacts card has done its job once contacts may be read: it leaves the feed and the feed loads again. */
internal fun HomeFollowingModel.AdapterModel.syncContacts(card: JSONObject) {
    removeItem(card)
    refresh()
}
