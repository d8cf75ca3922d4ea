/*
 * Binds one article row of the mine works list. It picks a publish-state or normal-state look,
 * highlights the article being published, and loads the cover. It also builds the title with at
 * most one badge, sets the state, pin, privacy and paid labels, and wires the click, more and
 * long-click handlers. One Ref.BooleanRef made per bind is shared by both state binders and the
 * listeners. The list view's model drives every choice: filter mode, report mode, current
 * container id and publishing article.
 */
package com.eltator.ivwen.mpmine.works.all

import android.animation.ArgbEvaluator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.facebook.imagepipeline.common.RotationOptions
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.foundation.enums.Privacy
import com.eltator.ivwen.foundation.enums.WorksType
import com.eltator.ivwen.mpcommon.bean.db.MeipianArticle
import com.eltator.ivwen.mpmine.R
import com.eltator.ivwen.mptools.DensityUtils
import com.eltator.ivwen.mptools.FormatUtils
import com.eltator.ivwen.mpworks.MPWorksPublishService
import com.eltator.ivwen.mpworks.MPWorksPublishStatus
import com.eltator.ivwen.service.ArticleService
import com.eltator.ivwen.service.ContainerService
import com.eltator.mpfoundation.image.MeipianImageUtils
import com.eltator.mpui.BitmapImageSpan
import com.eltator.mpui.mpTextView.MPTextView
import com.eltator.mpui.mpimageloader.MPDraweeView
import net.idik.lib.slimadapter.viewinjector.IViewInjector
import kotlin.jvm.internal.Ref
import net.idik.lib.slimadapter.SlimInjector

internal class MineArticleInjector(val listView: MineArticleListView) : SlimInjector<MeipianArticle> {
    override fun onInject(data: MeipianArticle, injector: IViewInjector<*>) {
        // Starts false for every bind. The same reference goes to both binders and to the click
        // and long-click listeners, so they all share one value for this row.
        val isPublishing = Ref.BooleanRef()
        isPublishing.element = false
        val normalState: PublishedArticleBinder = PublishedArticleBinder(this, isPublishing, injector, data)
        // Both binders are built before either runs, and the publish binder is constructed with
        // the normal one.
        val publishState: ArticlePublishStateBinder = ArticlePublishStateBinder(isPublishing, data, injector, normalState)

        // A running publish task is only looked up in the unfiltered list of container 1
        var worksInPublishTask: MPWorksPublishStatus? = null
        if (!listView.model.isFilter && !listView.model.hasReportEvent && listView.model.containerId == 1) {
            // Server articles are matched by server_id through getWorksInPublishTask, local ones
            // by their local id through getPublishTask.
            if (ArticleService().isServerArticle(data)) {
                val serverId = data.server_id
                worksInPublishTask = MPWorksPublishService.getWorksInPublishTask(serverId, WorksType.Article.value())
            } else {
                worksInPublishTask = MPWorksPublishService.getPublishTask(data.id, WorksType.Article.value())
            }
        }
        // Exactly one binder runs. A found task puts the row into publish state, and otherwise the
        // row gets its normal look. Outside container 1, or in filter or report mode, no task is
        // looked up, so the row is always normal.
        if (worksInPublishTask != null) {
            publishState.bindPublishState(worksInPublishTask)
        } else {
            normalState.bind()
        }

        val blinkView = injector.findViewById<View>(R.id.v_high_light)
        // Only the article the model reports as publishing blinks. messageNotifyPublishWorks is
        // cleared before the blink starts.
        if (listView.model.isPublishing(data)) {
            listView.model.messageNotifyPublishWorks = null
            BlinkAnimator().setListener(HighlightAnimationListener()).startBlinking(blinkView)
            blinkView.visibility = View.VISIBLE
        } else {
            // Animates between two fully transparent colors
            val colorAnim = ObjectAnimator.ofInt(blinkView, "backgroundColor", 0x00ffffff, 0x00ffffff)
            colorAnim.duration = 1000
            colorAnim.setEvaluator(ArgbEvaluator())
            colorAnim.repeatCount = ValueAnimator.INFINITE
            colorAnim.repeatMode = ValueAnimator.REVERSE
            colorAnim.repeatCount = 1
            colorAnim.start()
            blinkView.visibility = View.GONE
        }
        val imgCover: MPDraweeView = injector.findViewById(R.id.iv_cover)
        if (listView.model.hasReportEvent) {
            // Report mode delegates to displayMineListCover with the same size and default
            // drawable as the path below.
            MeipianImageUtils.displayMineListCover(data.cover_img_url, data.cover_crop, imgCover, (DensityUtils.getScreenWidth(MPApplication.getInstance()).toInt() - DensityUtils.dip2px(24F, MPApplication.getInstance())) / 2, DensityUtils.dip2px(108F, MPApplication.getInstance()), R.drawable.mine_pic_works_cover_with_logo_default)
        } else {
            imgCover.isAutoPlayAnimations = false
            imgCover.rotationOption = RotationOptions.autoRotate()
            // The decode size is half the screen width less 24dp, by 108dp. For example, a 1080px
            // screen at density 3 gives (1080 - 72) / 2 = 504 by 324 px.
            imgCover.setupResizeOption((DensityUtils.getScreenWidth(MPApplication.getInstance()).toInt() - DensityUtils.dip2px(24F, MPApplication.getInstance())) / 2, DensityUtils.dip2px(108F, MPApplication.getInstance()))
            injector.visibility(R.id.v_video_icon, View.GONE)

            var coverUrl: String
            if (!TextUtils.isEmpty(data.cover_img_url)) {
                injector.visibility(R.id.iv_cover, View.VISIBLE)
                coverUrl = data.cover_img_url
                if (!TextUtils.isEmpty(data.cover_crop)) {
                    // The crop is appended, after trimImageSuffix, only to http urls that have no
                    // query yet. Urls that already carry a '?' or are not http are used as they
                    // are.
                    if (coverUrl.startsWith("http") && !coverUrl.contains("?")) {
                        coverUrl = FormatUtils.trimImageSuffix(coverUrl) + "?imageMogr2/crop/!" + data.cover_crop
                    }
                }
            } else {
                coverUrl = "res://com.eltator.ivwen/" + R.drawable.mine_pic_works_cover_with_logo_default
            }
            // Only reload the image when the url differs from the one already shown
            if (imgCover.tag == null || imgCover.tag.toString() != coverUrl) {
                imgCover.setImageUrl(coverUrl)
            }
            // The tag is updated after the check, so the next bind of this view compares against
            // the url just shown.
            imgCover.tag = coverUrl
        }

        var span = SpannableStringBuilder()
        // At most one badge is prepended, by precedence: rcmd_state 1 or 3 or rcmd_meipian 1, then
        // rcmd_state 4, then mark 2, then mark 1. For example, rcmd_state 4 with mark 1 shows only
        // the rcmd_tuijian badge.
        if (data.rcmd_state == 1 || data.rcmd_state == 3 || data.rcmd_meipian == 1) {
            val followSpan = SpannableString("img ")
            // The span covers characters 0 to 3, the letters img, so the trailing space separates
            // the badge from the title.
            followSpan.setSpan(BitmapImageSpan(listView.context, R.drawable.following_rcmd), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            span.append(followSpan)
        } else if (data.rcmd_state == 4) {
            val followSpan = SpannableString("img ")
            followSpan.setSpan(BitmapImageSpan(listView.context, R.drawable.rcmd_tuijian), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            span.append(followSpan)
        } else if (data.mark == 2) {
            val followSpan = SpannableString("img ")
            followSpan.setSpan(BitmapImageSpan(listView.context, R.drawable.meipian_user_recognition), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            span.append(followSpan)
        } else if (data.mark == 1) {
            val followSpan = SpannableString("img ")
            followSpan.setSpan(BitmapImageSpan(listView.context, R.drawable.new_masterpiece), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            span.append(followSpan)
        }
        span = span.append(ArticleService().getTitle(data)?.trim())

        val redLabelTv = injector.findViewById<MPTextView>(R.id.mine_element_red_label_tv)

        val blueLabelTv = injector.findViewById<MPTextView>(R.id.mine_element_blue_label_tv)
        val grayLabelTv = injector.findViewById<MPTextView>(R.id.mine_element_gray_label_tv)
        val paidLabelTv = injector.findViewById<MPTextView>(R.id.mine_element_paid_label_tv)

        // Labels apply only to articles with a positive container_id; otherwise the whole label
        // layout is hidden.
        if (data.container_id > 0) {
            // Each label is reset to empty and gone when its case does not apply, because row
            // views are reused across articles.
            if (data.state == -1) {
                redLabelTv.text = "封禁"
                redLabelTv.visibility = View.VISIBLE
            } else if (data.state == 3) {
                redLabelTv.text = "审核中"
                redLabelTv.visibility = View.VISIBLE
            } else {
                redLabelTv.text = ""
                redLabelTv.visibility = View.GONE
            }
            // The pin label needs an unfiltered list, a non-empty server_id, and
            // ContainerService.isTop for the list model's container id rather than the article's
            // own.
            if (!listView.model.isFilter && !TextUtils.isEmpty(data.server_id) && ContainerService.isTop(data.server_id, WorksType.Article, listView.model.containerId)) {
                blueLabelTv.text = "置顶"
                blueLabelTv.visibility = View.VISIBLE
            } else {
                blueLabelTv.text = ""
                blueLabelTv.visibility = View.GONE
            }

            // The gray label shows one of three privacy values. Paid privacy has its own label
            // below, so the two are never shown together.
            if (data.privacy == Privacy.PRIVATE.value()) {
                grayLabelTv.text = "分享可见"
                grayLabelTv.visibility = View.VISIBLE
            } else if (data.privacy == Privacy.ENCRYPT.value()) {
                grayLabelTv.text = "加密"
                grayLabelTv.visibility = View.VISIBLE
            } else if (data.privacy == Privacy.SECRET.value()) {
                grayLabelTv.text = "私密"
                grayLabelTv.visibility = View.VISIBLE
            } else {
                grayLabelTv.text = ""
                grayLabelTv.visibility = View.GONE
            }

            if (data.privacy == Privacy.PAID.value()) {
                paidLabelTv.text = "付费"
                paidLabelTv.visibility = View.VISIBLE
            } else {
                paidLabelTv.text = ""
                paidLabelTv.visibility = View.GONE
            }
            injector.visible(R.id.mine_element_labe_layout)
        } else {
            injector.gone(R.id.mine_element_labe_layout)
        }

        // The row click receives the shared flag and the task found above, which is null when no
        // publish task applied.
        injector.text(R.id.text_title, span)
                .clicked(R.id.root_layout, ArticleClickListener(this, isPublishing, worksInPublishTask, data))
                .clicked(R.id.v_more, ArticleMoreClickListener(this, data))
                .longClicked(R.id.root_layout, ArticleLongClickListener(this, isPublishing, data))
        val textViewNum = injector.findViewById<AppCompatTextView>(R.id.follow_feed_article_view_num)
        // Report mode keeps the count view's space with INVISIBLE rather than removing it.
        textViewNum.visibility = if (listView.model.hasReportEvent) View.INVISIBLE else View.VISIBLE
        val labelLayout = injector.findViewById<ConstraintLayout>(R.id.mine_element_labe_layout)
        // Runs last; report mode hides the label layout, and an article without a container keeps it
        // hidden.
        labelLayout.visibility = if (listView.model.hasReportEvent || data.container_id <= 0) View.GONE else View.VISIBLE
    }

}
