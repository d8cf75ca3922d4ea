/*
 * Builds and drives a slide-up payment panel for gift giving, with a wallet row, a WeChat row, a
 * price label, a pay button with a progress view and two close targets. build inflates the layout,
 * wires the listeners and selects the first row. animToPay needs build to have run first: it
 * refreshes the price, slides the panel up and creates both animators the first time. Model
 * updates toggle the button's busy state during order creation and slide the panel back on one
 * payment failure. checkedId, written by setSelector, is read by both click paths to choose the
 * payment code and the tracked pay type.
 */
package com.eltator.ivwen.main.page

import android.animation.Animator
import android.animation.ObjectAnimator
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.mptools.DensityUtils
import com.eltator.ivwen.old.R
import com.umeng.apm.monitor.GiftGivingModel
import com.umeng.apm.monitor.StatefulViewController
import com.umeng.apm.monitor.GrowthEventTracker
import java.text.DecimalFormat

class GiftPayController(activity: FragmentActivity, val parentController: GiftGivingController, override var model: GiftGivingModel) : StatefulViewController<GiftGivingModel>(activity), View.OnClickListener {
    /**
     * Row order matters: index 0 is the wallet row and index 1 the WeChat row, matching the
     * listener indices and setSelector(0) in build.
     */
    private lateinit var vSelector: ArrayList<LinearLayout>
    private lateinit var vPayPrice: TextView
    private lateinit var vBtnClickProgress: View
    private lateinit var vBtnClick: View
    /**
     * Holds the layout id of the selected row; equal to pay_selector_mp means wallet ("balance",
     * code 4), anything else means "wechat" (code 1).
     */
    var checkedId = R.id.pay_selector_mp
    val type = "article"

    /**
     * setSelector runs before the event is built, so the logged pay_type reflects the newly tapped
     * row, not the previous one.
     */
    private class PayTypeClickListener(private val index: Int, private val controller: GiftPayController): View.OnClickListener{
        override fun onClick(view: View?) {
            controller.setSelector(index)
            val mJson = JSONObject()
            mJson.put("type", controller.type)
            mJson.put("pay_type", if (controller.checkedId == R.id.pay_selector_mp) "balance" else "wechat")
            mJson.put("mainpage", controller.model.givenAuthorAvatar)
            GrowthEventTracker.a().a("payment_half", "pay_type_click", mJson.toJSONString())
        }
    }

    // Shows the check mark of the selected payment row only and remembers its id
    private fun setSelector(pos: Int){
        vSelector.forEachIndexed { index, layout ->
            val visible = if(index == pos) View.VISIBLE else View.GONE
            // The check mark is taken as the child at the selected row's last index and that index
            // is applied to every row.
            layout.getChildAt(vSelector[pos].childCount - 1).visibility = visible
            if(visible == View.VISIBLE){
                checkedId = layout.id
            }
        }
    }
    override fun doUpdate(sender: Any, propertyName: String) {
        super.doUpdate(sender, propertyName)
        // Updates can arrive before build or before animToPay creates backParentAnimator; until
        // all three exist every event is dropped, including a 10205 failure.
        if(!::vBtnClickProgress.isInitialized || !::vBtnClick.isInitialized || !::backParentAnimator.isInitialized){
            return
        }
        when(propertyName){
            "giftgiving:pay:failed:10205" -> {
                // Payment failure 10205 slides the panel down exactly like a close tap.
                backParentAnimator.start()
            }
            "giftgiving:ordercreate:start" -> {
                // The progress view shows and the button stays disabled from order creation start
                // until its end event.
                vBtnClickProgress.visibility = View.VISIBLE
                vBtnClick.isEnabled = false
            }
            "giftgiving:ordercreate:end" -> {
                vBtnClickProgress.visibility = View.GONE
                vBtnClick.isEnabled = true
            }
        }
    }
    override fun build(layoutInflater: LayoutInflater, container: ViewGroup): View {
        v = layoutInflater.inflate(R.layout.pay_selector, container, false)
        v?.also { root ->
            vSelector = ArrayList()
            vSelector.add(root.findViewById(R.id.pay_selector_mp))
            vSelector.add(root.findViewById(R.id.pay_selector_wx))
            vSelector.forEachIndexed {index, layout ->
                layout.setOnClickListener(PayTypeClickListener(index, this))
            }
            vBtnClick = root.findViewById(R.id.btn_giving)
            vBtnClick.setOnClickListener(this)
            vBtnClickProgress = root.findViewById(R.id.btn_giving_pb)
            root.findViewById<View>(R.id.view_click).setOnClickListener(this)
            root.findViewById<TextView>(R.id.tv_giving_close).setOnClickListener(this)
            vPayPrice = root.findViewById(R.id.pay_price)
            // Falls back to "0.00" when the gift info has no "price".
            vPayPrice.text = model.getGiftInfo.getString("price")?:"0.00"
            // Balance always shows two decimals, e.g. 3.5 becomes "3.50".
            root.findViewById<TextView>(R.id.pay_selector_mp_txt).text = "云帆钱包（剩余￥${DecimalFormat("0.00").format(model.walletBalance)})"
            root.findViewById<TextView>(R.id.pay_selector_wx_txt).text = "微信支付"
            // The wallet row is selected by default.
            setSelector(0)
        }
        return v!!
    }
    lateinit var toPayAnimator: ObjectAnimator
    lateinit var backParentAnimator: ObjectAnimator
    fun animToPay() {
        vPayPrice.text = model.getGiftInfo.getString("price")?:"0.00"
        if(!::toPayAnimator.isInitialized) {
            // Slides from one screen height below to 0 over 180 ms; when it ends the parent view
            // is hidden, leaving only this panel visible.
            toPayAnimator = ObjectAnimator.ofFloat(
                    v, View.TRANSLATION_Y,
                    DensityUtils.getScreenHeight(activity).toFloat(), 0f
            ).setDuration(180)
            toPayAnimator.addListener(object : Animator.AnimatorListener {
                override fun onAnimationEnd(animator: Animator) {
                    parentController.v?.visibility = View.GONE
                }

                override fun onAnimationCancel(animator: Animator) {}

                override fun onAnimationRepeat(animator: Animator) {}

                override fun onAnimationStart(animator: Animator) {}
            })
        }
        toPayAnimator.start()
        if(!::backParentAnimator.isInitialized){
            // The reverse slide, 0 to one screen height: at start it shows the parent view again,
            // at end it detaches this panel and calls onPayPanelClosed.
            backParentAnimator = ObjectAnimator.ofFloat(
                    v, View.TRANSLATION_Y,
                    0f, DensityUtils.getScreenHeight(activity).toFloat()
            ).setDuration(180)
            backParentAnimator.addListener(object : Animator.AnimatorListener{
                override fun onAnimationEnd(p0: Animator?) {
                    (v?.parent as? ViewGroup)?.removeView(v)
                    parentController.onPayPanelClosed()
                }
                override fun onAnimationStart(p0: Animator?) { parentController.v?.visibility = View.VISIBLE }
                override fun onAnimationCancel(p0: Animator?) {}
                override fun onAnimationRepeat(p0: Animator?) {}
            })
        }
    }

    override fun onClick(p0: View?) {
        p0?.also {
            when (it.id) {
                R.id.tv_giving_close, R.id.view_click -> {
                    // Relies on backParentAnimator, which exists only after animToPay has run at
                    // least once.
                    backParentAnimator.start()
                }
                R.id.btn_giving -> {
                    // Disabled at once, before any ordercreate:start update arrives, so repeated
                    // taps cannot start a second order; the ordercreate:end update re-enables it.
                    vBtnClick.isEnabled = false
                    model.giftOrderCreate(if(checkedId == R.id.pay_selector_mp) 4 else 1)
                    val mJson = JSONObject()
                    mJson.put("type", type)
                    mJson.put("pay_type", if (checkedId == R.id.pay_selector_mp) "balance" else "wechat")
                    mJson.put("mainpage", model.givenAuthorAvatar)
                    GrowthEventTracker.a().a("payment_half", "payment_click", mJson.toJSONString())
                }
            }
        }
    }
}
