package com.eltator.ivwen.mpcollege

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.eltator.ivwen.app.AbstractBaseActivity
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.mplive.R
import com.eltator.ivwen.service.FollowListener
import com.eltator.ivwen.service.FollowService
import com.eltator.ivwen.share.Data.MPShareData
import com.eltator.ivwen.share.Data.ShareMenuItem
import com.eltator.ivwen.share.logic.ShareManager
import com.eltator.ivwen.share.ui.MPShareViewNew
import com.eltator.ivwen.share.ui.ShareItemClickListener
import com.eltator.mpfoundation.net.ErrorToast
import com.eltator.mpui.circleprogressbutton.CircleProgressButton
import com.eltator.mpui.gifview.LottieToggleAnimateView
import com.umeng.apm.monitor.MPShareListener
import com.umeng.apm.monitor.VideoCommentResp
import com.umeng.apm.monitor.CommentBeans
import com.umeng.apm.monitor.bct
import com.umeng.apm.monitor.jsonOf
import org.aspectj.lang.JoinPoint

/**
 * A course's section (/live/course/section, section_id): its bar (back, follow the author, favourite the course,
 * share), its title and praise count, then its comments, from [MPCourseSectionInfoModel]; the praise count praises
 * the section, or takes the praise back, and a comment tapped opens its thread.
 */
class MPCourseSectionActivity : AbstractBaseActivity() {
    val model = MPCourseSectionInfoModel()

    override fun hideActionBar(): Boolean = true

    override fun getContentViewID(): Int = R.layout.college_section_ui

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        model.activity = this
        model.courseSectionId = intent.getLongExtra("section_id", 0L)
        model.mask_id = model.courseSectionId.toString()
        model.sourceKeyMap = sourceKeyMap
        model.addCallback { _, event -> runOnUiThread { onModelEvent(event) } }
        findViewById<TextView>(R.id.college_section_praise).setOnClickListener { praise() }
        findViewById<View>(R.id.college_section_back).setOnClickListener { courseBack() }
        val follow = findViewById<CircleProgressButton>(R.id.college_section_follow)
        follow.setOnClickListener { courseButton(null, follow, "course") }
        findViewById<View>(R.id.college_section_favorite).setOnClickListener { courseActivity(this) }
        findViewById<View>(R.id.college_section_share).setOnClickListener { showShareBoard() }
        model.load()
    }

    // The advised methods: no weaver runs here, so each runs its woven body itself.
    fun courseBack() = courseBackAroundBody(this, null)

    fun courseButton(info: CollegeModels.CollegeInfo?, button: CircleProgressButton?, source: String?) =
        courseButtonAroundBody(this, info, button, source, null)

    fun courseActivity(activity: Activity) = courseActivityAroundBody(this, activity, null)

    fun courseShare(data: MPShareData) = courseShareAroundBody(this, data, null)

    /** The share board of the section (its title, text, link and cover); the medium tapped shares it. */
    private fun showShareBoard() {
        MPShareViewNew.newInstance(model.getShareTitle(), model.getShareContent(), model.shareUrl, model.coverUrl, "link", JSONObject())
            .setItemClickListener(object : ShareItemClickListener {
                override fun onItemClick(item: ShareMenuItem, shareData: MPShareData): Boolean {
                    courseShare(shareData)
                    model.shortVideoShare(shareData)
                    return true
                }
            }).show(supportFragmentManager, "course_section_share")
    }

    /** The author's follow state (the button only for another user's section) and the course's favourite. */
    private fun showAuthor() {
        val author = model.authorBean.id
        findViewById<CircleProgressButton>(R.id.college_section_follow).apply {
            visibility = if (author.isEmpty() || author == "0" || author == bct.a().i()) View.GONE else View.VISIBLE
            applyState(model.authorBean.isFollowed == 0)
        }
        findViewById<View>(R.id.college_section_favorite).isSelected = model.mIsFavorited
    }

    private fun praise() {
        if (model.isPraised == 1) {
            model.isPraised = 0
            model.praiseCount--
            model.shortVideoPraiseDelete()
        } else {
            model.isPraised = 1
            model.praiseCount++
            model.shortVideoPraiseAdd()
        }
        showPraise()
    }

    private fun onModelEvent(event: String) {
        when (event) {
            "video:info:update:ui" -> {
                findViewById<TextView>(R.id.college_section_title).text = model.title
                showPraise()
                showAuthor()
            }
            "video:doFavorite:success" -> findViewById<View>(R.id.college_section_favorite).isSelected = model.mIsFavorited
            "video:info:praise:add:failed", "video:info:praise:delete:failed" -> showPraise()
            "video:info:update:list" -> {
                val list = findViewById<LinearLayout>(R.id.college_section_comments)
                list.removeAllViews()
                model.slimLists.filterIsInstance<VideoCommentResp.VideoCommentInfo>().forEach { comment ->
                    list.addView(TextView(this).apply {
                        text = comment.content
                        setOnClickListener { openThread(comment) }
                    })
                }
            }
            "video:info:comment:sub:hide" -> closeThread()
        }
    }

    private var thread: View? = null

    /** Opens [comment]'s thread (its replies, VideoCommentView) over the page. */
    private fun openThread(comment: VideoCommentResp.VideoCommentInfo) {
        closeThread()
        val sub = VideoCommentModel(model)
        sub.be_reply_comment = comment
        sub.sourceKeyMap = model.sourceKeyMap
        val content = findViewById<ViewGroup>(android.R.id.content)
        thread = sub.render(content, VideoCommentView(this))?.also { content.addView(it) }
        sub.load()
    }

    private fun closeThread() {
        thread?.let { findViewById<ViewGroup>(android.R.id.content).removeView(it) }
        thread = null
    }

    private fun showPraise() {
        findViewById<TextView>(R.id.college_section_praise).text = model.praiseCount.toString()
    }

    override fun onDestroy() {
        model.onUnload()
        super.onDestroy()
    }

    /** The woven bodies that the section's closures (Course*Closure, AppRuntime, FeedCardListener, WorksPublishingBgAnimation) run. */
    companion object {
        /** AppRuntime: the section praised, or its praise taken back. */
        @JvmStatic
        fun appRuntimeAroundBody(target: MPCourseSectionActivity?, activity: Activity?, joinPoint: JoinPoint?) = target!!.praise()

        /** CourseActivityClosure: the course kept among the user's favourites, or taken out. */
        @JvmStatic
        fun courseActivityAroundBody(target: MPCourseSectionActivity?, activity: Activity?, joinPoint: JoinPoint?) =
            target!!.model.doFavorite(target.sourceKeyMap)

        /** CourseBackClosure: the page closes. */
        @JvmStatic
        fun courseBackAroundBody(target: MPCourseSectionActivity?, joinPoint: JoinPoint?) = target!!.finish()

        /** CourseButtonClosure: the section's author followed, shown on [button]. */
        @JvmStatic
        fun courseButtonAroundBody(target: MPCourseSectionActivity?, info: CollegeModels.CollegeInfo?, button: CircleProgressButton?, source: String?, joinPoint: JoinPoint?) {
            FollowService.follow(true, target!!.model.authorBean.id, target.sourceKeyMap, true, jsonOf("source" to source), object : FollowListener {
                override fun success(jsonObject: JSONObject) {
                    button?.applyState(false)
                }

                override fun failed(errorCode: Int) {}
            })
        }

        /** CourseDialogClosure: the action asked for goes on. */
        @JvmStatic
        fun courseDialogAroundBody(target: MPCourseSectionActivity?, activity: Activity?, action: (() -> Any)?, joinPoint: JoinPoint?) {
            action?.invoke()
        }

        /** CourseInitClosure: the section and its comments load again. */
        @JvmStatic
        fun courseInitAroundBody(target: MPCourseSectionActivity?, joinPoint: JoinPoint?) = target!!.model.load()

        /** CourseShareClosure: the section shared as [data] says. */
        @JvmStatic
        fun courseShareAroundBody(target: MPCourseSectionActivity?, data: MPShareData?, joinPoint: JoinPoint?) {
            ShareManager.getInstance().share(target!!, data!!, null as MPShareListener?)
        }

        /** CourseTextClosure: [message] as a dialog when [asDialog], else as a toast. */
        @JvmStatic
        fun courseTextAroundBody(target: MPCourseSectionActivity?, message: String?, asDialog: Boolean, joinPoint: JoinPoint?) {
            if (asDialog) ErrorToast.showDialog(target, message) else ErrorToast.showToastMessage(message)
        }

        /** FeedCardListener: [comment] kept as praised by the user. */
        @JvmStatic
        fun feedCardAroundBody(target: MPCourseSectionActivity?, comment: CommentBeans.b_2?, view: LottieToggleAnimateView?, isClick: Boolean, joinPoint: JoinPoint?) =
            target!!.model.updatePraisedComment(comment!!.id, true)

        /** WorksPublishingBgAnimation: [comment]'s praise taken back. */
        @JvmStatic
        fun worksPublishingAroundBody(target: MPCourseSectionActivity?, comment: CommentBeans.b_2?, view: LottieToggleAnimateView?, isClick: Boolean, joinPoint: JoinPoint?) =
            target!!.model.updatePraisedComment(comment!!.id, false)
    }
}
