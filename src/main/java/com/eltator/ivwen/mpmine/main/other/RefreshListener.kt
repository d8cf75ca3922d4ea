/*
 * Reacts to the refresh layout. A refresh posts an AuthorColumnRefreshMessage on the default
 * EventBus, then reloads the author model. Each header move rebuilds the column background
 * transform.
 */
package com.eltator.ivwen.mpmine.main.other

import com.eltator.ivwen.mpcommon.bean.eventbus.AuthorColumnRefreshMessage
import com.eltator.ivwen.mpmine.R
import com.scwang.smart.refresh.layout.api.RefreshHeader
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.simple.SimpleMultiListener
import org.greenrobot.eventbus.EventBus

internal class RefreshListener(
    private val binder: RefreshLayoutBinder
) : SimpleMultiListener() {

    override fun onRefresh(refreshLayout: RefreshLayout) {
        super.onRefresh(refreshLayout)
        EventBus.getDefault().post(AuthorColumnRefreshMessage())
        binder.host.author.model.reload()
    }

    override fun onHeaderMoving(
        header: RefreshHeader?,
        isDragging: Boolean,
        percent: Float,
        offset: Int,
        headerHeight: Int,
        maxDragHeight: Int
    ) {
        super.onHeaderMoving(
            header,
            isDragging,
            percent,
            offset,
            headerHeight,
            maxDragHeight
        )
        // A new CoverTransformBinder is applied on every move. With totalOffset 200, offset 100
        // shifts the cover down 50 at scale 1. Offset 300 with maxDragHeight 400 scales it to 1.25
        // and leaves translationY where it was.
        binder.layout.applyToView(
            R.id.v_column_bg,
            CoverTransformBinder(binder.totalOffset, offset, maxDragHeight)
        )
    }
}
