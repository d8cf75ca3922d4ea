/*
 * Restores a video row to its normal look: visit count text, publish mask and loader hidden, video
 * icon shown, and the more button shown unless the list is filtered. It can be called as a plain
 * function, and the publish binder calls it when an update ends or no longer matches the row.
 */
package com.eltator.ivwen.mpmine.works.all

import android.view.View
import com.eltator.ivwen.mpcommon.bean.db.MeipianVideo
import com.eltator.ivwen.mptools.FormatUtils
import com.eltator.ivwen.mpmine.R
import net.idik.lib.slimadapter.viewinjector.IViewInjector
import kotlin.jvm.internal.Ref

internal class VideoNormalStateBinder(binder: MineVideoBinder,
                                      private val isPublishing: Ref.BooleanRef,
                                      private val injector: IViewInjector<*>,
                                      private val data: MeipianVideo) : () -> Unit {
    private var binder: MineVideoBinder

    init {
        this.binder = binder
    }

    override fun invoke() {
        bindNormalState()
    }

    fun bindNormalState() {
        // Clearing the shared flag lets the row's other holders see it is no longer publishing.
        isPublishing.element = false
        // Setting root_layout's tag to null makes any earlier publish listener ignore later
        // updates for this row.
        val viewInjector = injector.text(R.id.follow_feed_article_view_num, FormatUtils.formatCount(data.visit_count) + "阅读")
                .visibility(R.id.mask_black_30_percent, View.GONE)
                .visibility(R.id.v_publish_loading, View.GONE)
                .visibility(R.id.v_video_icon, View.VISIBLE)
                .tag(R.id.root_layout, null)
        if (binder.listView.model.isFilter) {
            viewInjector.visibility(R.id.v_more, View.GONE)
        } else {
            viewInjector.visibility(R.id.v_more, View.VISIBLE)
        }
    }
}
