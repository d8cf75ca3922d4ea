/*
 * Shows the user's articles in a two-column grid so that the audio held by
 * AudioInsertInArticleModel can be inserted into one of them, then opens the article editor route.
 * onComponentRender builds the action bar, the login tip and the list. It then either asks for
 * login or starts the model's article load. The model reports back through onComponentUpdate with
 * string property names that switch the list status. Row taps go through selectArticle: drafts
 * open the editor at once by local id, while published articles go through publishedArticleToEdit,
 * optionally after a preview screen, with the model's fileName, mediaPlayerDuration and sharePath
 * passed as insertAudio extras.
 */
package com.eltator.ivwen.editor.ui

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import com.alibaba.fastjson.JSONObject
import com.facebook.imagepipeline.common.RotationOptions
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.component.impl.ServiceManager
import com.eltator.ivwen.editor.R
import com.eltator.ivwen.editor.logic.AudioInsertInArticleModel
import com.eltator.ivwen.foundation.avoidonresult.AvoidOnResultHelper
import com.eltator.ivwen.mptools.DensityUtils
import com.eltator.ivwen.mptools.FormatUtils
import com.eltator.ivwen.mpcommon.bean.db.MeipianArticle
import com.eltator.ivwen.mvvm2.ui.ActionBarController
import com.eltator.ivwen.router.ActivityRouteHandler
import com.eltator.ivwen.router.MPRoute
import com.eltator.ivwen.router.RouterWrapper
import com.eltator.ivwen.service.ActionService
import com.eltator.ivwen.service.ArticleService
import com.eltator.ivwen.service.CollectionService
import com.eltator.ivwen.service.LoginService
import com.eltator.ivwen.tools.SpacingItemDecoration
import com.eltator.mpfoundation.utils.ClickUtils
import com.eltator.mpui.BitmapImageSpan
import com.eltator.mpui.mpTextView.MPTextView
import com.eltator.mpui.mpimageloader.MPDraweeView
import com.eltator.mpui.mpwidgets.MPRecyclerView
import com.umeng.apm.monitor.AccountSpUtils
import com.umeng.apm.monitor.ActivityRef
import com.umeng.apm.monitor.CodedEvent
import com.umeng.apm.monitor.EventTracker
import net.idik.lib.slimadapter.SlimInjector
import org.greenrobot.eventbus.EventBus

class AudioInsertInArticleView(activity: FragmentActivity) : AbstractView<AudioInsertInArticleModel>(activity) {

    /**
     * Assigned only in onComponentRender. onComponentUpdate reads these lateinit views, so a
     * property update that arrives before render would throw UninitializedPropertyAccessException.
     */
    lateinit var mpRecylerView: MPRecyclerView
    lateinit var unloginTipLayout: ConstraintLayout
    lateinit var unloginBtn: androidx.appcompat.widget.AppCompatTextView

    /**
     * Dispatches on property names raised by the model. "audio:insert:failed" and any unknown name
     * have no effect.
     */
    override fun onComponentUpdate(sender: Any, propertyName: String) {
        super.onComponentUpdate(sender, propertyName)
        when (propertyName) {
            "audio:insert:load:article:success:nodata" -> {
                unloginTipLayout.visibility = View.GONE
                mpRecylerView.showNoData()
            }
            "audio:insert:load:article:success" -> {
                // On a non-empty load the tip is hidden, the list status is set, the pending load
                // is finished and refresh is switched off, so the list cannot be pulled again from
                // this screen.
                unloginTipLayout.visibility = View.GONE
                mpRecylerView.showStatus(4, null)
                mpRecylerView.finishLoad()
                mpRecylerView.setEnableRefresh(false)
            }
            "audio:insert:success" -> {
                // Here sender carries the new article's local database id, and the cast to Int
                // throws ClassCastException if the model sends anything else. The editor starts
                // with need_pull false and this activity is finished, so going back does not
                // return to the picker.
                activity?.let {
                    val bundle = Bundle()
                    bundle.putBoolean("newanim", true)
                    bundle.putInt("article_dbid", sender as Int)
                    bundle.putString("analytics_mainpage", "sound_share")
                    bundle.putBoolean("need_pull", false)
                    bundle.putBoolean("no_jump_follow", false)
                    RouterWrapper.startActivityForResult(activity, "/edit/article", bundle, null)
                    it.finish()
                }
            }
            "audio:insert:failed" -> {

            }
            "audio:insert:login:success" -> {
                // After login the tip is hidden and the list status is reset; no article load is
                // started in this branch.
                unloginTipLayout.visibility = View.GONE
                mpRecylerView.showStatus(0, null)
            }
            else -> {

            }
        }
    }

    override fun onComponentRender(inflater: LayoutInflater, container: ViewGroup): View {
        // The right-side action creates a new draft through the model instead of picking an
        // existing article. Both click listeners are wrapped by ClickUtils.disableReclick.
        val actionController = ActionBarController.buildWithRightColor(
            activity, R.id.constraintLayout2,
            ClickUtils.disableReclick(View.OnClickListener {
                activity?.onBackPressed()
            }), "", "选择一篇文章",
            ClickUtils.disableReclick(View.OnClickListener {
                model.createDraftArticle()
            }),
            "新建", Color.parseColor("#2F92FF")
        )
        actionController.inflate()
        // Swaps the default back image for a close icon; the nullable cast and ?. skip the swap
        // when the action bar has no such view.
        val imgLeftBack = actionController.findView(R.id.ui_mvvm_actionbar_area_back_img) as ImageView?
        imgLeftBack?.setImageResource(R.drawable.nav_icon_close)

        unloginTipLayout = container.findViewById(R.id.unlogin_tips_layout)
        unloginBtn=  container.findViewById(R.id.unlogin_btn)
        // The login button logs a login_click event and runs the same login check that a default
        // user gets on first render.
        unloginBtn.setOnClickListener {
            EventTracker.getInstance().trackViewClick("sound_share", "login_click")
            ServiceManager.requiredGet(LoginService::class.java).checkLoginState(activity, 37)
        }
        mpRecylerView = container.findViewById(R.id.v_list)
        val gridLayoutManager = GridLayoutManager(activity, 2)
        mpRecylerView.vList.layoutManager = gridLayoutManager
        mpRecylerView.vList.addItemDecoration(
            SpacingItemDecoration(
                DensityUtils.dpToPx(
                    8f,
                    activity
                ), DensityUtils.dpToPx(8f, activity), true
            )
        )
        mpRecylerView.register(
            R.layout.editor_item_audio_insert_in_article,
            object : SlimInjector<MeipianArticle> {
                // Binds one article cell: a title with an optional badge image, the read count, a
                // sized cover, two click targets and a gray label.
                override fun onInject(data: MeipianArticle, injector: ActivityRef<*>) {
                    val builder =
                        SpannableStringBuilder()
                    // Badge priority: rcmd_state 1 or 3, or reward_state 1, wins first, then
                    // rcmd_state 4, then mark 2, then mark 1; if none match, the title starts
                    // directly with the summary. Each span covers indices 0 to 3, the three
                    // letters of "img", so the image replaces them and the trailing space remains
                    // as a gap before the summary.
                    if (data.rcmd_state == 1 || data.rcmd_state == 3 || data.reward_state == 1) {
                        val mp = SpannableString("img ")
                        mp.setSpan(
                            BitmapImageSpan(activity, R.drawable.following_rcmd),
                            0,
                            3,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        builder.append(mp)
                    } else if (data.rcmd_state == 4) {
                        val mp = SpannableString("img ")
                        mp.setSpan(
                            BitmapImageSpan(activity, R.drawable.rcmd_tuijian),
                            0,
                            3,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        builder.append(mp)
                    } else {
                        if (data.mark == 2) {
                            val mp = SpannableString("img ")
                            mp.setSpan(
                                BitmapImageSpan(activity, R.drawable.meipian_user_recognition),
                                0,
                                3,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                            builder.append(mp)
                        } else if (data.mark == 1) {
                            val mp = SpannableString("img ")
                            mp.setSpan(
                                BitmapImageSpan(activity, R.drawable.new_masterpiece),
                                0,
                                3,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                            builder.append(mp)
                        }
                    }

                    val articleService = ArticleService()
                    builder.append(articleService.buildArticleSummary(data))
                    injector.text(R.id.text_title, builder)
                    injector.text(
                        R.id.follow_feed_article_view_num,
                        FormatUtils.formatCount(data.visit_count) + "阅读"
                    )
                    val mpDraweeView = injector.findViewById<MPDraweeView>(
                        R.id.iv_cover
                    )
                    mpDraweeView.isAutoPlayAnimations = false
                    mpDraweeView.rotationOption = RotationOptions.autoRotateAtRenderTime()
                    // Each cover is sized to half the screen width minus 24dp, which matches the
                    // two columns. For example, on a 1080px screen where 24dp is 72px, the cover
                    // is (1080 - 72) / 2 = 504px wide and 108dp high.
                    val imgW =
                        (DensityUtils.screenWidth(MPApplication.getInstance()).toInt() - DensityUtils.dpToPx(
                            24f,
                            MPApplication.getInstance()
                        )) / 2
                    val imgH = DensityUtils.dpToPx(108f, MPApplication.getInstance())
                    mpDraweeView.setupResizeOption(imgW, imgH)
                    var coverImgUrl: String
                    // Crop parameters are added only to URLs that start with http and have a
                    // non-empty cover_crop, after trimImageSuffix strips the existing suffix;
                    // other URLs are kept as they are.
                    if (!TextUtils.isEmpty(data.cover_img_url)) {
                        injector.visibility(R.id.iv_cover, View.VISIBLE)
                        coverImgUrl = data.cover_img_url
                        if (!TextUtils.isEmpty(data.cover_crop)) {
                            if (coverImgUrl.startsWith("http")) {
                                coverImgUrl =
                                    FormatUtils.trimImageSuffix(coverImgUrl) + "?imageMogr2/crop/!" + data.cover_crop
                            }
                        }
                    } else {
                        coverImgUrl = "res://com.eltator.ivwen/" + R.drawable.editor_icon_element_default
                    }
                    // The view tag remembers the last URL set on this recycled cell, so rebinding
                    // the same article does not reload the image. The tag is rewritten on every
                    // bind.
                    if (mpDraweeView.tag == null || mpDraweeView.tag.toString() != coverImgUrl) {
                        mpDraweeView.setImageUrl(coverImgUrl)
                    }
                    mpDraweeView.tag = coverImgUrl
                    // The right-hand text picks the article directly, while a tap on the whole
                    // card allows a preview first for published articles.
                    injector.clicked(R.id.v_right_text,
                        View.OnClickListener {
                            selectArticle(data,false)
                        })
                    injector.clicked(R.id.root_layout, View.OnClickListener {
                        selectArticle(data,true)
                    })
                    // The gray label shows only when edit_mark is 1, the same flag that makes
                    // selectArticle treat the row as a draft.
                    injector.findViewById<MPTextView>(R.id.mine_element_gray_label_tv).visibility = if(data.edit_mark==1) View.VISIBLE else View.GONE

                }
            })
        // The list is bound to the model's allArticles collection before any load is started.
        mpRecylerView.setData(model.allArticles)
        val prefs = AccountSpUtils.getInstance()
        // A default user sees the login tip and gets the login check right away, and choose_show
        // is logged with type 1. Any other user gets the list status set and the model's article
        // load, logged with type 2.
        if (prefs.isDefaultUser) {
            unloginTipLayout.visibility = View.VISIBLE
            ServiceManager.requiredGet(LoginService::class.java).checkLoginState(activity, 37)
            val exp1 = JSONObject()
            exp1["type"] = 1
            EventTracker.getInstance().trackViewClickExt1(
                "sound_share", "choose_show",
                exp1.toJSONString()
            )
        } else {
            mpRecylerView.showStatus(0)
            unloginTipLayout.visibility = View.GONE
            model.getAllDisplayArticles()
            val exp1 = JSONObject()
            exp1["type"] = 2
            EventTracker.getInstance().trackViewClickExt1("sound_share", "choose_show",exp1.toJSONString())
        }
        return container
    }

    // 草稿直接进入编辑；已发布的文章可先预览再进入编辑
    private fun selectArticle(data: MeipianArticle,previewFirst: Boolean) {
        // edit_mark 1 is the draft path. The local article, if found by id, is added to
        // CollectionService. The editor then opens on the local id with need_pull false and the
        // audio extras, and this screen finishes.
        if (data.edit_mark == 1) {
            val article = ArticleService.getArticleById(data.id)
            if (article != null) {
                CollectionService.addArticle(article)
            }
            activity?.let {
                val bundle = Bundle()
                bundle.putBoolean("newanim", true)
                bundle.putInt("article_dbid", data.id)
                bundle.putString("analytics_mainpage", "sound_share")
                bundle.putBoolean("need_pull", false)
                bundle.putBoolean("no_jump_follow", false)
                bundle.putString("insertAudioPath", model.fileName)
                bundle.putString(
                    "insertAudioDuration",
                    model.mediaPlayerDuration.toString()
                )
                bundle.putString("insertAudioFileName", model.sharePath)
                RouterWrapper.startActivityForResult(
                    activity,
                    "/edit/article",
                    bundle,
                    null
                )
                it.finish()
            }
            // Type 2 marks a draft pick and type 1 a published pick. The event name tells card
            // taps (article_click) apart from right-text taps (choose_click).
            val exp1 = JSONObject()
            exp1["type"] = 2
            EventTracker.getInstance().trackViewClickExt1(
                "sound_share",
                if(previewFirst) "article_click" else "choose_click",
                exp1.toJSONString()
            )
        } else {
            // A card tap on a published article opens the preview route by server_id and goes on
            // to the editor only when the preview reports code 1021; any other code leaves the
            // user on this list.
            if (previewFirst) {
                MPRoute.get().audioInsertInArticlePreview(
                    activity,
                    data.server_id,
                    object : ActivityRouteHandler() {
                        override fun handle(code: Int, result: JSONObject?) {
                            super.handle(code, result)
                            if (code == 1021) {
                                publishedArticleToEdit(data)
                            }
                        }
                    })
            }else{
                publishedArticleToEdit(data)
            }
            val exp1 = JSONObject()
            exp1["type"] = 1
            EventTracker.getInstance().trackViewClickExt1(
                "sound_share",
                if(previewFirst) "article_click" else "choose_click",
                exp1.toJSONString()
            )
        }
    }

    /**
     * Saves the article's content through ActionService before routing. The editor is then opened
     * with server_id as mask_id, need_pull true and the audio extras.
     */
    private fun publishedArticleToEdit(data: MeipianArticle) {
        val bundle = Bundle()
        ActionService.saveContent(data)
        bundle.putString("mask_id", data.server_id)
        bundle.putString("analytics_mainpage", "sound_share")
        bundle.putBoolean("need_pull", true)
        bundle.putBoolean("no_jump_follow", false)
        bundle.putString("insertAudioPath", model.fileName)
        bundle.putString("insertAudioDuration", model.mediaPlayerDuration.toString())
        bundle.putString("insertAudioFileName", model.sharePath)
        RouterWrapper.startActivityForResult(activity, "/edit/article", bundle,
            object : AvoidOnResultHelper.ResultCallback {
                // Only RESULT_OK is handled. A draft or delete result posts CodedEvent 1001 and
                // closes this picker, while a change alone posts the same event but keeps the
                // picker open.
                override fun onResult(resultCode: Int, data: Intent) {
                    if (resultCode == Activity.RESULT_OK) {
                        val isDraft = data.getBooleanExtra("is_draft", false)
                        val isChange = data.getBooleanExtra("is_change", false)
                        val isDelete = data.getBooleanExtra("is_delete", false)
                        if (isDraft || isDelete) {
                            EventBus.getDefault().post(
                                CodedEvent<Any>(
                                    1001
                                )
                            )
                            activity?.finish()
                        } else if (isChange) {
                            EventBus.getDefault().post(
                                CodedEvent<Any>(
                                    1001
                                )
                            )
                        }
                    }
                }
            })
    }

}
