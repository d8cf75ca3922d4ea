package com.eltator.ivwen.mpmine.works.all

import android.text.TextUtils
import android.view.View
import com.eltator.ivwen.foundation.enums.WorksType
import com.eltator.ivwen.mpcommon.bean.db.MeipianArticle
import com.eltator.ivwen.mpmine.R
import com.eltator.ivwen.mpworks.MPWorksPublishStatus
import com.eltator.ivwen.mpworks.PublishStatusListener
import com.eltator.ivwen.service.ArticleService
import net.idik.lib.slimadapter.viewinjector.IViewInjector
import kotlin.jvm.internal.Ref

/**
 * Shows an article's publish progress on its row and follows the publish task; when the task is
 * no longer running the row goes back to its normal state ([normalState]).
 */
internal class ArticlePublishStateBinder(
    private val isPublishing: Ref.BooleanRef,
    private val data: MeipianArticle,
    private val injector: IViewInjector<*>,
    private val normalState: PublishedArticleBinder
) : (MPWorksPublishStatus) -> Unit {

    override fun invoke(worksInPublishTask: MPWorksPublishStatus) {
        bindPublishState(worksInPublishTask)
    }

    fun bindPublishState(worksInPublishTask: MPWorksPublishStatus) {
        isPublishing.element = true
        injector.tag(R.id.root_layout, worksInPublishTask)
        worksInPublishTask.addListener(data.id.toString() + data.server_id, object : PublishStatusListener {
            override fun onDismiss() {
            }

            override fun onUpdate(worksPublishStatus: MPWorksPublishStatus) {
                val root = injector.findViewById<View>(R.id.root_layout)
                val target = worksPublishStatus.target
                val same = worksPublishStatus.work.works_type == WorksType.Article.value() && target is MeipianArticle &&
                        (ArticleService().isServerArticle(data) && TextUtils.equals(data.server_id, target.server_id)
                                || !ArticleService().isServerArticle(data) && data.id == target.id)
                if (root.tag === worksInPublishTask && same) {
                    injector.text(R.id.follow_feed_article_view_num, worksPublishStatus.params.getString("title"))
                        .visibility(R.id.mask_black_30_percent, View.VISIBLE)
                        .visibility(R.id.v_more, View.GONE)
                    val status = worksPublishStatus.work.publish_status
                    if (status != 0 && status != 1) normalState.bind()
                    injector.visibility(R.id.v_publish_loading, if (status == 1) View.VISIBLE else View.GONE)
                } else if (root.tag === worksInPublishTask) {
                    normalState.bind()
                }
            }
        })
    }
}
