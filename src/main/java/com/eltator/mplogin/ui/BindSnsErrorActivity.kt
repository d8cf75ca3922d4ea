/*
 * Shows the result of a failed phone or third-party account bind. The companion starter packs the
 * server response, the bind parameters and a flag into the intent. initView reads them back and
 * fills the top tip, bottom tip, nickname and avatar from the response's "result", "suggestion"
 * and "user" fields. The continue button, the back area and the system back key all go through
 * getToKnow. That method either routes to the phone binding page or sets a cancelled result, and
 * then finishes the screen.
 */
package com.eltator.mplogin.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.AbstractBaseActivity
import com.eltator.ivwen.router.RouterWrapper
import com.eltator.mplogin.R
import com.eltator.mpui.avatar.AvatarView
import com.eltator.mpui.circleprogressbutton.LoginWaitButton
import com.umeng.apm.monitor.SafeJsonGetters

class BindSnsErrorActivity : AbstractBaseActivity() {


    /**
     * Raw response JSON taken from the "data" extra, or an empty string when the extra is absent.
     */
    private var data: String = ""
    private var bindparam: String = ""

    /**
     * Picks both the mViewId label and which branch getToKnow takes when the screen is left.
     */
    private var fromOneKeyBindPhone = false

    companion object {

        /**
         * The JSON objects are sent as strings because intent extras carry plain values. The three
         * keys here must match the ones initView reads, and the caller gets its result under
         * requestCode.
         */
        fun startBindSnsErrorActivity(activity: Activity, resData: JSONObject, bindparam: JSONObject, fromOneKeyBindPhone: Boolean, requestCode: Int) {
            val intent = Intent(activity, BindSnsErrorActivity::class.java)
            intent.putExtra("data", resData.toJSONString())
            intent.putExtra("bindparam", bindparam.toJSONString())
            intent.putExtra("fromOneKeyBindPhone", fromOneKeyBindPhone)
            activity.startActivityForResult(intent,requestCode)
        }
    }

    override fun getContentViewID(): Int {
        return R.layout.activity_bindsns_tips_layout
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        initView()
    }


    private lateinit var nameTv: TextView
    private lateinit var backLayout: RelativeLayout
    private lateinit var backTextView: TextView
    private lateinit var centerTv: TextView

    private lateinit var topTips: TextView
    private lateinit var avatarIv: AvatarView
    private lateinit var bottomTips: TextView
    private lateinit var continueActionBtn: LoginWaitButton
    private lateinit var cancelBindOrUnTv: TextView
    private lateinit var continueBindLayout: ConstraintLayout
    private lateinit var accountPhoto: LinearLayout

    private fun initView() {
        nameTv = findViewById(R.id.bind_tips_name_tv)
        backLayout = findViewById(R.id.button_back_iv_text)
        backTextView = findViewById(R.id.tv_actionbar_back_text)
        centerTv = findViewById(R.id.text_title)
        backLayout = findViewById(R.id.button_back_iv_text)
        backTextView = findViewById(R.id.tv_actionbar_back_text)

        topTips = findViewById(R.id.bind_tips_top_tv)
        avatarIv = findViewById(R.id.iv_avatar)
        bottomTips = findViewById(R.id.bind_tips_bottom_tv)
        continueActionBtn = findViewById(R.id.continueActionBtn)
        cancelBindOrUnTv = findViewById(R.id.cancelBindOrUnTv)
        continueBindLayout = findViewById(R.id.continue_bind_account_layout)
        accountPhoto = findViewById(R.id.account_register_photo_ll)

        continueActionBtn.setTextAndShowLoading("", true)
        // The button and the back area share getToKnow with onBackPressed, so every way out leaves
        // the same way.
        continueActionBtn.setOnClickListener { getToKnow() }
        backLayout.setOnClickListener { getToKnow() }
        centerTv.text = ""
        centerTv.visibility = View.VISIBLE
        backTextView.visibility = View.GONE

        data = intent?.getStringExtra("data") ?: ""
        bindparam = intent?.getStringExtra("bindparam") ?: ""
        fromOneKeyBindPhone = intent?.getBooleanExtra("fromOneKeyBindPhone", false) ?: false
        // For example, a true flag gives "BindPhoneFail" and a false one gives
        // "BindThirdAccountFail".
        mViewId = if (fromOneKeyBindPhone) "BindPhoneFail" else "BindThirdAccountFail"
        // A null parse result or a missing "user" object falls back to empty strings in each
        // branch below, so the text and avatar calls never get null.
        val jsonObject = JSONObject.parseObject(data)
        val type = jsonObject?.getIntValue("type")
        val resultString = if (jsonObject == null) {
            ""
        } else {
            SafeJsonGetters.a(jsonObject, "result", true) ?: ""
        }

        val suggestion = if (jsonObject == null) {
            ""
        } else {
            SafeJsonGetters.a(jsonObject, "suggestion", true) ?: ""
        }

        val user = jsonObject?.getJSONObject("user")
        val nickName = if (user == null) {
            ""
        } else {
            SafeJsonGetters.a(user, "nickname", true) ?: ""
        }
        val headurl = if (user == null) {
            ""
        } else {
            SafeJsonGetters.a(user, "head_img_url", true) ?: ""
        }
        val bedgeImgUrl =  if (user == null) {
            ""
        } else {
            SafeJsonGetters.a(user, "bedge_img_url", true) ?: ""
        }
        // The texts are passed through Html.fromHtml, so any markup they contain is shown as
        // styled text and not as raw tags.
        topTips.text = Html.fromHtml(resultString)
        bottomTips.text = Html.fromHtml(suggestion)
        nameTv.text = Html.fromHtml(nickName)
        avatarIv.showAvatar(headurl, bedgeImgUrl, AvatarView.Diameter.WIDTH_70)

        // This screen always shows the account photo block and hides the continue-bind layout.
        continueBindLayout.visibility = View.GONE
        accountPhoto.visibility = View.VISIBLE

    }

    /**
     * 一键绑定手机时跳转到绑定手机页，否则带 showexit 结果返回，然后关闭当前页
     */
    private fun getToKnow() {
        if (fromOneKeyBindPhone) {
            val bundle = Bundle()
            bundle.putBoolean("fromOneKeyBindPhone", fromOneKeyBindPhone)

            // The flag is passed on to the phone binding route, which opens with a bottom-enter
            // animation.
            RouterWrapper.startActivityForResultWithTransition(
                    this,
                    "meipian://account/newbindphone",
                    bundle,
                    R.anim.popwindow_bottom_enter,
                    R.anim.selectposition_alpha, null)
        } else {

            // The showexit extra is added to this activity's own launch intent, and that intent is
            // returned to the caller with RESULT_CANCELED.
            setResult(Activity.RESULT_CANCELED, intent.putExtra("showexit", true))
        }
        // Runs in both branches, so this screen closes even after routing to the binding page.
        finish()
    }

    /**
     * The system back key is routed to getToKnow, and super is not called, so the result is still
     * set in the non-phone case.
     */
    override fun onBackPressed() {
        getToKnow()
    }

    /**
     * Returns true, since the layout supplies its own title and back views.
     */
    override fun hideActionBar(): Boolean {
        return true
    }
}
