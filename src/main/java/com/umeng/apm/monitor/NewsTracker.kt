package com.umeng.apm.monitor

/** Reports taps on news cells to the app's event tracker. */
class NewsTracker {
    fun trackClick(bean: INewsBean) {
        EventTracker.getInstance().trackViewClickExt1("news", "news_click", bean.data.getString("group_id"))
    }

    companion object {
        val tracker = NewsTracker()
    }
}
