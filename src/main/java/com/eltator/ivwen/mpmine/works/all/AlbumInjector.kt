/*
 * Binds a VideoAlbum to one row of the works list through a SlimAdapter view injector. onInject
 * looks up a running publish task only when the model has no report event and the container id is
 * 1. It finds the task by mask_id for published albums and by dbid for drafts. With a task, the
 * status listener gives the row its publishing look and tags root_layout with the task; without
 * one, the publish-end action restores the view count and the menu button. Both closures share one
 * BooleanRef, and the click handlers read it to choose between showing the publish card and
 * opening the album.
 */
package com.eltator.ivwen.mpmine.works.all

import android.animation.Animator
import android.animation.ArgbEvaluator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.app.Activity
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.foundation.enums.AlbumPrivacy
import com.eltator.ivwen.foundation.enums.WorksType
import com.eltator.ivwen.mpcommon.bean.db.VideoAlbum
import com.eltator.ivwen.mpmine.R
import com.eltator.ivwen.mptools.DensityUtils
import com.eltator.ivwen.mptools.FormatUtils
import com.eltator.ivwen.mpworks.MPWorksPublishService
import com.eltator.ivwen.mpworks.MPWorksPublishStatus
import com.eltator.ivwen.mpworks.PublishStatusListener
import com.eltator.ivwen.service.ActionService
import com.eltator.ivwen.service.ContainerService
import com.eltator.ivwen.service.MPAlbumService
import com.eltator.mpfoundation.image.MeipianImageUtils
import com.eltator.mpfoundation.net.ErrorToast
import com.eltator.mpfoundation.utils.ClickUtils
import com.eltator.mpui.BitmapImageSpan
import com.eltator.mpui.mpTextView.MPTextView
import com.eltator.mpui.mpimageloader.MPDraweeView
import net.idik.lib.slimadapter.viewinjector.IViewInjector
import com.umeng.apm.monitor.AppLog
import com.umeng.apm.monitor.GrowthEventTracker
import kotlin.jvm.internal.Ref
import net.idik.lib.slimadapter.SlimInjector

/**
 * Binds one VideoAlbum row of the works list. Publish state, cover, status labels, title and click
 * handling are all set on every bind, so a reused row never keeps values from the album it showed
 * before.
 */
class AlbumInjector(private val listView: MineArticleListView) : SlimInjector<VideoAlbum> {

    override fun onInject(album: VideoAlbum, injector: IViewInjector<IViewInjector<*>>) {
        // One mutable flag shared by both closures and the click listeners below; only the status
        // listener sets it to true, and the publish-end action clears it.
        val isPublishing = Ref.BooleanRef()
        isPublishing.element = false

        // The end action is built first because the status listener calls it once the task stops
        // running.
        val onPublishEnd = createPublishEndAction(this, isPublishing, injector, album)
        val onStatus = createPublishStatusListener(isPublishing, album, injector, onPublishEnd)
        val hasReport = listView.model.hasReportEvent
        val publishStatus: MPWorksPublishStatus?
        if (!hasReport && listView.model.containerId == 1) {
            // Published albums are matched to a task by mask_id and drafts by their local dbid,
            // the same keys that onUpdate compares later.
            publishStatus = if (MPAlbumService.isPublished(album)) {
                MPWorksPublishService.getWorksInPublishTask(
                    album.mask_id, WorksType.Album.value()
                )
            } else {
                MPWorksPublishService.getPublishTask(
                    album.dbid, WorksType.Album.value()
                )
            }
        } else {
            // With a report event, or in any container other than 1, no task is looked up, so the
            // row always falls through to the normal state.
            publishStatus = null
        }
        // Exactly one of these runs on every bind, so the flag and the root_layout tag are reset
        // even when the row previously showed another album.
        if ((publishStatus != null)) {
            onStatus(publishStatus)
        } else {
            onPublishEnd()
        }

        val highLightView = injector.findViewById<View>(R.id.v_high_light)
        if (listView.model.isPublishing(album)) {
            // Flash the background of the album that was just published
            listView.model.messageNotifyPublishWorks = null
            BlinkAnimator().setListener(object : BlinkAnimator.AnimationListener {
                override fun onAnimationEnd3(animation: Animator) {
                }

                override fun onAnimationStart3(animation: Animator) {
                }
            }).startBlinking(highLightView)
            highLightView.visibility = View.VISIBLE
        } else {
            val objectAnimator = ObjectAnimator.ofInt(
                highLightView,
                "backgroundColor",
                0xFFFFFF,
                0xFFFFFF
            )
            objectAnimator.duration = 1000L
            objectAnimator.setEvaluator(ArgbEvaluator())
            objectAnimator.repeatCount = ValueAnimator.INFINITE
            objectAnimator.repeatMode = ValueAnimator.REVERSE
            objectAnimator.repeatCount = 1
            objectAnimator.start()
            // The highlight view is hidden for every album the model does not report as
            // publishing, so a recycled row does not keep the flash.
            highLightView.visibility = View.GONE
        }

        injector.visibility(R.id.iv_cover, View.VISIBLE)
        val coverImgView: MPDraweeView = injector.findViewById<MPDraweeView>(R.id.iv_cover)
        // With a report event the cover goes through displayMineListCover; otherwise the URL is
        // built and loaded by hand below, using the same target size.
        if (hasReport) {
            // Target width is half of the screen width minus 24dp; for example, a 1080px screen at
            // density 3 gives (1080 - 72) / 2 = 504px, and the height of 108dp gives 324px.
            val fix_size = (DensityUtils.screenWidth(MPApplication.getInstance()).toInt() - DensityUtils.dpToPx(24f, MPApplication.getInstance())) / 2
            MeipianImageUtils.displayMineListCover(
                album.cover_img,
                album.cover_crop,
                coverImgView,
                fix_size,
                DensityUtils.dpToPx(108f, MPApplication.getInstance()),
                R.drawable.mine_pic_works_cover_with_logo_default
            )
        } else {
            coverImgView.isAutoPlayAnimations = false
            coverImgView.setupResizeOption(
                (DensityUtils.screenWidth(MPApplication.getInstance()).toInt() - DensityUtils.dpToPx(
                    24f,
                    MPApplication.getInstance()
                )) / 2,
                DensityUtils.dpToPx(108f, MPApplication.getInstance())
            )
            var cover = album.cover_img
            if (!TextUtils.isEmpty(cover)) {
                if (!TextUtils.isEmpty(album.cover_crop)) {
                    // The crop parameter is appended only to an http URL that has no query string
                    // yet, so URLs that already carry parameters are left as they are; the suffix
                    // is trimmed from the URL before the crop is added.
                    if (cover.startsWith("http") && !cover.contains("?")) {
                        cover = String.format(
                            "%s?imageMogr2/crop/!%s",
                            FormatUtils.trimImageSuffix(cover), album.cover_crop
                        )
                    }
                }
            } else {
                cover = "res://com.eltator.ivwen/" + R.drawable.mine_pic_works_cover_with_logo_default
            }
            // The tag holds the last cover string that was requested, so rebinding a row with an
            // unchanged cover does not request the same image again.
            if (coverImgView.tag == null || coverImgView.tag.toString() != cover) {
                coverImgView.setImageUrl(cover)
            }
            // The tag is stored after the comparison, so the next bind compares against this
            // cover.
            coverImgView.tag = cover
        }

        val redLabel = injector.findViewById<MPTextView>(R.id.mine_element_red_label_tv)
        val blueLabel = injector.findViewById<MPTextView>(R.id.mine_element_blue_label_tv)
        val grayLabel = injector.findViewById<MPTextView>(R.id.mine_element_gray_label_tv)
        // Labels are shown only for status 0; every other status hides the whole label layout.
        // Each branch sets both the text and the visibility, so a recycled row cannot keep a stale
        // label.
        if (album.status == 0) {
            // Only review_state 3 or 4 shows the red label, each with its own text; any other
            // value hides it.
            if (album.review_state == 3) {
                redLabel.text = "封禁"
                redLabel.visibility = View.VISIBLE
            } else if (album.review_state == 4) {
                redLabel.text = "审核中"
                redLabel.visibility = View.VISIBLE
            } else {
                redLabel.text = ""
                redLabel.visibility = View.GONE
            }
            // The blue label shows only outside filter mode, and only for published albums that
            // ContainerService reports as top in the current container.
            if (!listView.model.isFilter && MPAlbumService.isPublished(album)) {
                if (ContainerService.isTopInContainer(album.mask_id, WorksType.Album, listView.model.containerId)) {
                    blueLabel.text = "置顶"
                    blueLabel.visibility = View.VISIBLE
                } else {
                    blueLabel.text = ""
                    blueLabel.visibility = View.GONE
                }
            } else {
                blueLabel.text = ""
                blueLabel.visibility = View.GONE
            }
            // The gray label text follows open_state compared with three AlbumPrivacy values; any
            // other value hides the label.
            if (album.open_state == AlbumPrivacy.PRIVATE.value()) {
                grayLabel.text = "分享可见"
                grayLabel.visibility = View.VISIBLE
            } else if (album.open_state == AlbumPrivacy.ENCRYPT.value()) {
                grayLabel.text = "加密"
                grayLabel.visibility = View.VISIBLE
            } else if (album.open_state == AlbumPrivacy.SECRET.value()) {
                grayLabel.text = "私密"
                grayLabel.visibility = View.VISIBLE
            } else {
                grayLabel.text = ""
                grayLabel.visibility = View.GONE
            }
            injector.visible(R.id.mine_element_labe_layout)
        } else {
            injector.gone(R.id.mine_element_labe_layout)
        }
        val builder = SpannableStringBuilder()
        if (album.rcmd_state == 1) {
            // The span covers indices 0 to 3, the letters "img", which BitmapImageSpan draws as
            // the following_rcmd drawable; the trailing space stays as a gap before the title.
            val spannableString: Spannable = SpannableString("img ")
            val imageSpan = BitmapImageSpan(listView.hostContext, R.drawable.following_rcmd)
            spannableString.setSpan(imageSpan, 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            builder.append(spannableString)
        }
        // The title is trimmed and appended after the optional icon.
        builder.append(MPAlbumService.getTitle(album)?.trim()?.toString())
        injector.text(R.id.text_title, builder).clicked(
            R.id.root_layout,
            ClickUtils.disableReclick(object : View.OnClickListener {
                override fun onClick(view: View) {
                    // While publishing, a click shows the publish card of the task captured in
                    // this bind. The flag is set only by onStatus, which receives that same
                    // non-null publishStatus.
                    if (isPublishing.element) {
                        publishStatus?.let { status -> status.getPublishCard()?.show(listView.hostContext as Activity) }
                        return
                    } else if (album.status == 2) {
                        if (MPAlbumService.isPublished(album)) {
                            ActionService.recordAlbumVisit(album)
                            ARouter.getInstance().build("/album/detail")
                                .withString("mask_id", album.mask_id)
                                .withString("from", "recycle")
                                .withString("__path__", "my_works-album_info")
                                .navigation(listView.hostContext)
                        } else {
                            ErrorToast.showToastMessage("草稿影集无法预览")
                        }
                    } else {
                        // With a report event the click opens the film draft editor and tracks a
                        // draft list click; otherwise it opens the detail page from "mine",
                        // notifies listView, logs the album as JSON and tracks the click.
                        if (listView.model.hasReportEvent) {
                            val activity = listView.hostContext as Activity
                            listView.gotoAlbumFilmDraft(activity, album)
                            val trackInfo = JSONObject()
                            trackInfo.put("type", "photo")
                            trackInfo.put("mask_id", album.mask_id)
                            GrowthEventTracker.a()
                                .a(
                                    "draft",
                                    "list_click",
                                    trackInfo.toJSONString()
                                )
                        } else {
                            ActionService.recordAlbumVisit(album)
                            ARouter.getInstance()
                                .build("/album/detail")
                                .withString("mask_id", album.mask_id)
                                .withString("from", "mine")
                                .withString("__path__", "my_works-album_info")
                                .navigation(listView.hostContext)
                            listView.onAlbumOpened()
                            AppLog.i(
                                "meipian:album:edit:content:detail",
                                JSON.toJSONString(album)
                            )
                            val trackInfo = JSONObject()
                            // The "from" value is "zp" for container 1 and "zpj" for any other
                            // container.
                            trackInfo.put("from", if (listView.model.containerId == 1) "zp" else "zpj")
                            trackInfo.put("type", "photo")
                            trackInfo.put("mask_id", album.mask_id)
                            GrowthEventTracker.a()
                                .a(
                                    "mine",
                                    "zp_click",
                                    trackInfo.toJSONString()
                                )
                        }
                    }
                }
            })
        ).clicked(R.id.v_more, object : View.OnClickListener {
            // The menu button opens the menu without checking the flag; while publishing, the
            // button is hidden by the status listener instead.
            override fun onClick(view: View?) {
                listView.showAlbumMenu(album)
            }
        }).longClicked(R.id.root_layout, object : View.OnLongClickListener {
            override fun onLongClick(view: View): Boolean {
                // Returning false while publishing leaves the long press unconsumed and shows no
                // menu.
                if (isPublishing.element) {
                    return false
                }
                listView.showAlbumMenu(album)
                return true
            }
        })
        var viewNumView: AppCompatTextView = injector.findViewById(R.id.follow_feed_article_view_num)
        // INVISIBLE keeps the view count's space in the layout, unlike GONE.
        viewNumView.visibility = if (listView.model.hasReportEvent) View.INVISIBLE else View.VISIBLE
        // This runs after the status branch and sets the label layout's visibility on every bind,
        // also hiding it when a report is shown.
        var viewElementBottomLayout: ConstraintLayout = injector.findViewById(R.id.mine_element_labe_layout)
        viewElementBottomLayout.visibility = if (listView.model.hasReportEvent || album.status != 0) View.GONE else View.VISIBLE
    }

    /** The publish-end action of an album row: the row goes back to its normal state. */
    private fun createPublishEndAction(albumInjector: AlbumInjector, isPublishing: Ref.BooleanRef,
                                       injector: IViewInjector<*>, album: VideoAlbum): () -> Unit = {
        isPublishing.element = false
        injector.text(R.id.follow_feed_article_view_num, FormatUtils.formatCount(album.visit_count) + "阅读")
            .visibility(R.id.mask_black_30_percent, View.GONE)
            .visibility(R.id.v_publish_loading, View.GONE)
            .tag(R.id.root_layout, null)
        injector.visibility(R.id.v_more, if (albumInjector.listView.model.isFilter) View.GONE else View.VISIBLE)
    }

    /** Shows an album's publish progress on its row and follows the task; when it no longer runs, [onPublishEnd]. */
    private fun createPublishStatusListener(isPublishing: Ref.BooleanRef, album: VideoAlbum, injector: IViewInjector<*>,
                                            onPublishEnd: () -> Unit): (MPWorksPublishStatus) -> Unit = { task ->
        isPublishing.element = true
        task.addListener(album.dbid.toString() + album.mask_id, object : PublishStatusListener {
            override fun onDismiss() {
            }

            // Updates can arrive after the row has been recycled, so each one is checked against
            // both the row tag and the album's identity.
            override fun onUpdate(worksPublishStatus: MPWorksPublishStatus) {
                val target = worksPublishStatus.target
                // The update counts as the same work when it is an album-type work whose target is
                // a VideoAlbum that matches this album by mask_id when published, or by dbid when
                // a draft.
                val same = worksPublishStatus.work.works_type == WorksType.Album.value() && target is VideoAlbum &&
                        (MPAlbumService.isPublished(album) && TextUtils.equals(album.mask_id, target.mask_id)
                                || !MPAlbumService.isPublished(album) && album.dbid == target.dbid)
                // Identity comparison with the task: once the row is rebound and its tag changes,
                // updates from this task fall through both branches and are ignored.
                if (injector.findViewById<View>(R.id.root_layout).tag === task && same) {
                    val status = worksPublishStatus.work.publish_status
                    injector.text(R.id.follow_feed_article_view_num, worksPublishStatus.params.getString("title"))
                        .visibility(R.id.mask_black_30_percent, View.VISIBLE)
                        .visibility(R.id.v_more, View.GONE)
                    // The loading view shows only for status 1 and status 0 keeps just the mask;
                    // any other value ends publishing. For example, status 2 calls onPublishEnd,
                    // which clears the tag, so later updates for this task are ignored.
                    injector.visibility(R.id.v_publish_loading, if (status == 1) View.VISIBLE else View.GONE)
                    if (status != 0 && status != 1) onPublishEnd()
                } else if (injector.findViewById<View>(R.id.root_layout).tag === task) {
                    // The row is still tagged with this task but the update no longer matches this
                    // album, so the row returns to its normal state.
                    onPublishEnd()
                }
            }
        })
        injector.text(R.id.follow_feed_article_view_num, task.params.getString("title"))
            .visibility(R.id.mask_black_30_percent, View.VISIBLE)
            .visibility(R.id.v_publish_loading, View.GONE)
            .visibility(R.id.v_more, View.GONE)
            .tag(R.id.root_layout, task)
    }
}
