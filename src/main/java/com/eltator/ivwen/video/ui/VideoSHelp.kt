/*
 * Runs a three-row comment ticker inside a FrameLayout. addSsrollView stores the comment list and
 * posts a Runnable on mHandler that calls startAnimation. Each call binds the next comment to one
 * of the three reused rows, slides it in, pushes the previous row up and fades out the row before
 * that. currentIndex picks both the row (modulo 3) and the comment (modulo the list size).
 * clearState resets the rows and drops pending callbacks, which stops the rotation.
 */
package com.eltator.ivwen.video.ui

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.view.animation.OvershootInterpolator
import android.widget.FrameLayout
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.component.impl.ServiceManager
import com.eltator.ivwen.mptools.DensityUtils
import com.eltator.ivwen.router.RouterWrapper
import com.eltator.ivwen.service.LoginService
import com.eltator.mpui.mpimageloader.MPDraweeView
import com.umeng.apm.monitor.bct
import com.umeng.apm.monitor.VideoCommentModels

class VideoSHelp {

    private val TAG = VideoLogTag::class.java.simpleName

    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that creates
     * this object, and the animation steps run there.
     */
    val mHandler = Handler()

    private var mRunnable: Runnable? = null

    var data: List<VideoCommentModels.b_2>? = null

    //当前是滚到第几
    private var currentIndex = 0

    /**
     * Holds the three row views comment_1, comment_2 and comment_3, reused in turn. It stays empty
     * until addSsrollView runs, so startAnimation must not be called before then.
     */
    private val viewList = mutableListOf<View>()

    private var parent: FrameLayout? = null

    var mClick: ClickCommentBack? = null


    fun setContext(back: ClickCommentBack) {
        mClick = back
    }


    /**
     * Each call resets currentIndex and refills viewList, so the rotation restarts from the first
     * comment in the new list.
     */
    fun addSsrollView(parent: FrameLayout, data: List<VideoCommentModels.b_2>) {
        this.data = data

        this.parent = parent

        currentIndex = 0

        viewList.clear()
        val view1 = parent.findViewById<View>(com.eltator.ivwen.video.R.id.comment_1)
        val view2 = parent.findViewById<View>(com.eltator.ivwen.video.R.id.comment_2)
        val view3 = parent.findViewById<View>(com.eltator.ivwen.video.R.id.comment_3)
        viewList.add(view1)
        viewList.add(view2)
        viewList.add(view3)

        mRunnable = object : Runnable {
            override fun run() {
                startAnimation()
                // With two comments, both are shown in the same tick and no further run is posted.
                // With one comment, only one is shown. With more than two, the Runnable reposts
                // itself every 2000 ms indefinitely.
                if (data.size == 2) {
                    startAnimation()
                } else if (data.size > 2) {
                    mHandler.postDelayed(this, 2000)
                }
            }
        }
        mHandler.postDelayed(mRunnable, 0)
    }


    fun startAnimation() {
        // Trace: at index 0, row 0 enters. At 1, row 1 enters and row 0 moves up. At 2, row 2
        // enters, row 1 moves up and row 0 leaves. At 3, row 0 enters again, row 2 moves up and
        // row 1 leaves.
        startAnimationIn(viewList[currentIndex % 3], currentIndex)
        if (currentIndex >= 1) {
            startAnimationUp(viewList[(currentIndex - 1) % 3])
        }
        if (currentIndex >= 2) {
            startAnimationOut(viewList[(currentIndex - 2) % 3])
        }
        currentIndex++
    }


    fun startAnimationIn(view: View, index: Int) {
        val ivIcon = view.findViewById<MPDraweeView>(com.eltator.ivwen.video.R.id.iv_icon)
        val tvAuthor = view.findViewById<TextView>(com.eltator.ivwen.video.R.id.tv_author_text1)
        val tvText = view.findViewById<TextView>(com.eltator.ivwen.video.R.id.tv_text)
        // The comment wraps by list size. For example, with 4 comments, index 5 shows item 1.
        // memo_name is preferred, and nickname is used when it is empty.
        data?.let {
            ivIcon.setImageUrl(it[index % it.size].user?.head_img_url)
            var name = it[index % it.size].user?.memo_name
            if (TextUtils.isEmpty(name)) {
                name = it[index % it.size].user?.nickname
            }
            tvAuthor.text = name
            tvText.text = ": ${it[index % it.size].content}"

            // The listener captures index, so a tap resolves the comment bound at that moment.
            // Rebinding the row on a later pass replaces this listener.
            view.setOnClickListener {
                if (bct.a().z()) {
                    ServiceManager.get(LoginService::class.java)?.gotoLoginWithGrowth(15)
                } else {
                    mClick?.clickCommentBack(data!![index % data!!.size])
                }
            }

            ivIcon.setOnClickListener {
                if (bct.a().z()) {
                    ServiceManager.get(LoginService::class.java)?.gotoLoginWithGrowth(15)
                } else {
                    // Opens the user's uri through RouterWrapper. If no postcard is built, it
                    // falls back to /user/column with the author id. Nothing happens when uri is
                    // null.
                    val user = data!![index % data!!.size].user
                    val uri = user.uri
                    if (uri != null) {
                        val postcard = RouterWrapper.buildPostcard(uri)
                        if (null != postcard) {
                            postcard.navigation()
                        } else {
                            ARouter.getInstance().build("/user/column")
                                    .withString("author_id", data!![index % data!!.size].user.id.toString()).navigation()
                        }
                    }
                }
            }
        }
        // Entering moves the row from +30dp to its rest position while fading it in. Up moves it
        // from 0 to -30dp, and out continues from -30dp to -60dp, so each row steps up one 30dp
        // slot per tick.
        val animator = ObjectAnimator.ofFloat(view, "translationY", DensityUtils.dipToPx(30f, MPApplication.getAppContext()).toFloat(), 0f)
        animator.interpolator = OvershootInterpolator()
        val animator1 = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f)
        val set = AnimatorSet()
        set.duration = 500
        set.playTogether(animator, animator1)
        set.start()
    }

    fun startAnimationUp(view: View) {
        val animator = ObjectAnimator.ofFloat(view, "translationY", 0f, (-DensityUtils.dipToPx(30f, MPApplication.getAppContext())).toFloat())
        animator.interpolator = OvershootInterpolator()
        animator.duration = 500
        animator.start()
    }

    fun startAnimationOut(view: View) {

        // The start value equals the end of startAnimationUp, so the exit continues from where the
        // row stopped instead of jumping.
        val animator = ObjectAnimator.ofFloat(view, "translationY", (-DensityUtils.dipToPx(30f, MPApplication.getAppContext())).toFloat(), (-DensityUtils.dipToPx(30f, MPApplication.getAppContext()) * 2).toFloat())
        animator.interpolator = OvershootInterpolator()
        val animator1 = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f)
        val set = AnimatorSet()
        set.duration = 500
        set.playTogether(animator, animator1)
        set.start()
    }

    /**
     * Restores translation and alpha as well as clearing text, so reused rows start again from
     * their rest position.
     */
    fun clearState() {
        viewList.forEach {
            it?.let {
                it.findViewById<MPDraweeView>(com.eltator.ivwen.video.R.id.iv_icon).setImageBitmap(null)
                it.findViewById<TextView>(com.eltator.ivwen.video.R.id.tv_author_text1).setText("")
                it.findViewById<TextView>(com.eltator.ivwen.video.R.id.tv_text).setText("")
                it.translationY = 0f
                it.alpha = 1f
            }
        }
        mHandler.removeCallbacks(mRunnable)
        // This already removes every pending callback on this handler, including mRunnable.
        mHandler.removeCallbacksAndMessages(null)
    }

    interface ClickCommentBack {
        fun clickCommentBack(bean: VideoCommentModels.b_2)
    }
}
