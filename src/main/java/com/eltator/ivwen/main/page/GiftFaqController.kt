/*
 * Inflates a gift FAQ panel, fills its text from the bound model, and slides it vertically over
 * the view of the parent gift controller. animToFAQ builds two 180 ms translation animators once,
 * then starts the slide-in, and the parent's view is hidden when it ends. A close tap runs the
 * slide-out, which shows the parent again as it starts, then removes this panel from its container
 * and calls onFaqClosed. a must run before animToFAQ, and animToFAQ before any close tap.
 */
package com.eltator.ivwen.main.page

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.eltator.ivwen.mptools.DensityUtils
import com.eltator.ivwen.old.R
import com.eltator.ivwen.router.RouterWrapper
import com.umeng.apm.monitor.axj
import com.umeng.apm.monitor.ModelBoundViewController

class GiftFaqController(activity: FragmentActivity,
                        val parentController: GiftGivingController,
                        private var model: axj) : ModelBoundViewController<axj>(activity), View.OnClickListener{
    private lateinit var vContent: TextView
    private lateinit var vContentRight: TextView
    private lateinit var vTitle: TextView
    private lateinit var vClose: ImageView
    private lateinit var vClick: View
    private lateinit var vMainBG: View


    override fun b(): axj = getModel()

    fun getModel(): axj = model

    /**
     * Inflates without attaching to container, which only supplies layout params. The return
     * throws if B() is null.
     */
    override fun a(layoutInflater: LayoutInflater, container: ViewGroup): View {
        this@GiftFaqController.e(layoutInflater.inflate(R.layout.gift_giving_faq, container, false))
        this@GiftFaqController.B()?.let {
            vContent = it.findViewById(R.id.tv_content)
            vTitle = it.findViewById(R.id.tv_faq_title)
            vClose = it.findViewById(R.id.iv_close)
            vClick = it.findViewById(R.id.view_click)
            vMainBG = it.findViewById(R.id.main_bg)
            // The title wraps the model's C() value in a "What is …?" question.
            vTitle.text = "什么是${getModel().C()}？"
            vContent.text = getModel().o()
            vClick.setOnClickListener(this)
            vClose.setOnClickListener(this)

            vContentRight = it.findViewById(R.id.tv_content_right)
            vContentRight.text = getModel().q()
            vContentRight.setOnClickListener(this)

        }
        return this.B()!!
    }

    lateinit var toFAQAnimator : ObjectAnimator // 送礼页面到 FAQ 页面的动画
    lateinit var backParentAnimator : ObjectAnimator // FAQ 页面到 送鲜花页面 的动画


    fun animToFAQ(){
        // The guard creates each animator and its listener only once, so repeated calls reuse them
        // instead of stacking listeners. For example, on a 1920 px tall screen the panel moves
        // from translationY 1920 to 0.
        if(!::toFAQAnimator.isInitialized){ // 初始化各个对象
            toFAQAnimator = ObjectAnimator.ofFloat(
                this.B(), View.TRANSLATION_Y,
                DensityUtils.getScreenHeight(this.D() as Context).toFloat(), 0f
            ).setDuration(180L).apply {
                addListener(object : Animator.AnimatorListener{
                    override fun onAnimationRepeat(animation: Animator?) {

                    }

                    override fun onAnimationEnd(animation: Animator?) {
                        parentController.B()?.visibility = View.GONE
                    }

                    override fun onAnimationCancel(animation: Animator?) {

                    }

                    override fun onAnimationStart(animation: Animator?) {

                    }
                })
            }
        }
        toFAQAnimator.start() // 开始动画

        // backParentAnimator is only created here, so a close tap before animToFAQ would hit an
        // uninitialized lateinit and throw.
        if(!::backParentAnimator.isInitialized){ // 初始化各个对象
            backParentAnimator = ObjectAnimator.ofFloat(
                this.B(), View.TRANSLATION_Y,
                0f, DensityUtils.getScreenHeight(this.D() as Context).toFloat()
            ).setDuration(180L).apply {
                addListener(object : Animator.AnimatorListener{
                    override fun onAnimationRepeat(animation: Animator?) {

                    }

                    // The panel detaches itself before telling the parent, so the parent sees the
                    // FAQ already gone when onFaqClosed runs.
                    override fun onAnimationEnd(animation: Animator?) {
                        (this@GiftFaqController.B()?.parent as? ViewGroup)?.removeView(
                            this@GiftFaqController.B()
                        )
                        parentController.onFaqClosed()
                    }

                    override fun onAnimationCancel(animation: Animator?) {

                    }

                    override fun onAnimationStart(animation: Animator?) {
                        // The parent is made visible at the start, so it shows beneath the panel
                        // while the panel slides down.
                        parentController.B()?.visibility = View.VISIBLE
                    }
                })
            }
        }
    }


    override fun onClick(v: View?) {
        when(v?.id){
            R.id.iv_close, R.id.view_click -> { // 回到父Controller
                backParentAnimator.start()
            }
            R.id.tv_content_right->{
                val uri = getModel().r()
                // If buildPostcard returns null, the safe call skips navigation.
                RouterWrapper.buildPostcard( uri)?.navigation()
            }
        }
    }
}
