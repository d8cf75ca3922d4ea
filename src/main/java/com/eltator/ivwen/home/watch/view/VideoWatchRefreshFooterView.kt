package com.eltator.ivwen.home.watch.view

import android.content.Context
import com.eltator.mpui.refreshlayout.MPRefreshFooter
import com.scwang.smart.refresh.layout.api.RefreshFooter

/** The load-more line under the last page of the watch screen: the app's footer. */
class VideoWatchRefreshFooterView(context: Context) : RefreshFooter by MPRefreshFooter(context)
