package com.eltator.ivwen.mpmine.works.all

import android.app.Activity
import android.view.View
import com.eltator.ivwen.foundation.enums.WorksType
import com.eltator.ivwen.mpcommon.bean.db.MeipianVideo
import com.eltator.ivwen.mpmine.R
import com.eltator.ivwen.mpworks.MPWorksPublishService
import com.eltator.ivwen.mpworks.MPWorksPublishStatus
import com.eltator.ivwen.router.RouterWrapper
import com.eltator.ivwen.service.MeipianVideoService
import com.eltator.mpui.mpimageloader.MPDraweeView
import net.idik.lib.slimadapter.SlimInjector
import net.idik.lib.slimadapter.viewinjector.IViewInjector
import kotlin.jvm.internal.Ref

/**
 * Binds one video row of the works list: its publish progress while a publish task runs
 * ([VideoPublishStateBinder]), else its normal state ([VideoNormalStateBinder]), the cover, the
 * description and the taps (the video, or its draft in the editor; the works menu).
 */
internal class MineVideoBinder(val listView: MineArticleListView) : SlimInjector<MeipianVideo> {
    override fun onInject(data: MeipianVideo, injector: IViewInjector<*>) {
        val isPublishing = Ref.BooleanRef()
        val normalState = VideoNormalStateBinder(this, isPublishing, injector, data)
        val publishState = VideoPublishStateBinder(isPublishing, data, injector, normalState)
        var task: MPWorksPublishStatus? = null
        if (!listView.model.isFilter && !listView.model.hasReportEvent && listView.model.containerId == 1) {
            task = if (MeipianVideoService.isPublished(data)) {
                MPWorksPublishService.getWorksInPublishTask(data.mask_id, WorksType.Video.value())
            } else {
                MPWorksPublishService.getPublishTask(data.id, WorksType.Video.value())
            }
        }
        if (task != null) publishState.bindPublishState(task) else normalState.bindNormalState()

        injector.findViewById<MPDraweeView>(R.id.iv_cover).setImageUrl(data.cover_url ?: "")
        injector.visibility(R.id.v_high_light, View.GONE)
            .text(R.id.text_title, data.description ?: "")
            .clicked(R.id.root_layout, View.OnClickListener {
                if (isPublishing.element) return@OnClickListener
                if (MeipianVideoService.isPublished(data)) {
                    RouterWrapper.buildPostcard(data.uri)?.navigation(listView.hostContext)
                } else {
                    listView.gotoVideoFilmDraft(listView.hostContext as Activity, data)
                }
            })
            .clicked(R.id.v_more, View.OnClickListener { listView.showWorksMenu(data.mask_id) })
            .longClicked(R.id.root_layout, View.OnLongClickListener {
                if (isPublishing.element) return@OnLongClickListener false
                listView.showWorksMenu(data.mask_id)
                true
            })
    }
}
