/*
 * Runs the live-streaming identity check screen: a tap on the start button shows a wait dialog,
 * goes through the phone-binding step, waits for a token from the model and hands it to the
 * authorize service. On success the screen either opens the pusher, closes itself or returns a
 * success result, depending on the launching intent's "role" extra. The onBindPhoneState flag is
 * shared between the click handler and onFragmentResume, so the dialog can be hidden when the user
 * returns while binding is still pending.
 */
package com.eltator.ivwen.mplive

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.AbstractBaseFragment
import com.eltator.ivwen.foundation.umeng.UmengTracker
import com.eltator.ivwen.mplive.core.services.AliMPLiveAuthorizeService
import com.eltator.ivwen.mplive.logic.MPLiveModel
import com.eltator.ivwen.mvvm2.ui.ActionBarController
import com.eltator.mpfoundation.net.ErrorToast
import com.eltator.mpfoundation.utils.ClickUtils
import com.eltator.mpfoundation.utils.ProgressUtils
import com.eltator.mplogin.service.OneKeyBindHelper
import com.umeng.apm.monitor.LiveIdentityAuthorizer
import com.umeng.apm.monitor.JsonToBundleConverter
import com.umeng.apm.monitor.bct

class MPLiveAuthorizeFragment : AbstractBaseFragment(), MPLiveScopeDependencyObject {
    companion object {
        /**
         * Arguments come from the JSON params through JsonToBundleConverter; onCreateView later
         * reads the "source" key from them.
         */
        fun newInstance(params: JSONObject): MPLiveAuthorizeFragment {
            val fragment = MPLiveAuthorizeFragment()
            fragment.arguments = JsonToBundleConverter.a(params)
            return fragment
        }
    }

    /**
     * Expected to be set before onCreateView; injection then fills model.
     */
    override var component: MPLiveComponent? = null
    lateinit var model: MPLiveModel

    private lateinit var authService: LiveIdentityAuthorizer
    private val progressUtils = ProgressUtils()

    /**
     * True from the tap until the binding callback continues; onFragmentResume uses it to hide a
     * wait dialog that would otherwise stay up.
     */
    private var onBindPhoneState = false

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // Only asks MPLiveModule for the shared instance when no component has been assigned yet.
        if (component == null) {
            MPLiveModule.sharedInstance(activity!!, this)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val act = activity
        // Without a component, nothing is injected and the activity is asked to finish, yet the
        // view is still built below.
        component?.inject(this) ?: act?.finish()
        // Built on every view creation, so it is bound to the current activity.
        authService = AliMPLiveAuthorizeService(activity!!)

        val view = inflater.inflate(R.layout.live_authorize, container, false)
        ActionBarController.buildInContainer(
                activity!!,
                view.findViewById<ConstraintLayout>(R.id.live_authorize_actionbar),
                0,
                View.OnClickListener { activity!!.onBackPressed() },
                "",
                null,
                0,
                null,
                0
        ).inflate()

        // Bind phone
        view.findViewById<TextView>(R.id.live_authorize_bind_phone_desc).apply {
            // Both views read the same flag in opposite ways, so exactly one of the description
            // and the bind action is visible.
            visibility = if (bct.a().y()) View.VISIBLE else View.GONE
            text = bct.a().x()
        }
        view.findViewById<View>(R.id.live_authorize_bind_phone_act).apply {
            visibility = if (bct.a().y()) View.GONE else View.VISIBLE
            setOnClickListener {
                // This standalone bind action passes EmptyContinueCallback, so no identity check
                // follows it.
                OneKeyBindHelper.bindPhone(activity!!, EmptyContinueCallback)
            }
        }

        // On submit
        view.findViewById<TextView>(R.id.live_authorize_desc).apply {
            // A "source" string in the arguments replaces the default legal notice; a missing key
            // falls back to it.
            text = arguments?.getString("source")
                    ?: "根据国家法律规定，网络直播必须实名认证（需要通过面部识别进行认证），点击【开始认证】只需1分钟完成认证，赶快认证吧"
        }
        view.findViewById<View>(R.id.live_authorize_act).setOnClickListener(ClickUtils.disableReclick(View.OnClickListener {
            progressUtils.showWaitDialog(activity!!, "")
            // Set before binding starts so that a resume before continues() knows a dialog may be
            // pending.
            this.onBindPhoneState = true

            OneKeyBindHelper.bindPhone(activity!!, object : OneKeyBindHelper.ContinueCallback {
                override fun continues() {
                    // Cleared first, so a later resume does not hide the dialog that the token
                    // request still needs.
                    this@MPLiveAuthorizeFragment.onBindPhoneState = false
                    this@MPLiveAuthorizeFragment.model.awaitToken { token ->
                        if (TextUtils.isEmpty(token)) {
                            // No check can start: the wait shown on the tap goes.
                            activity?.let { progressUtils.hideWaitDialog(it) }
                            return@awaitToken
                        }

                        // Exactly one of the two callbacks below ends the wait dialog shown on the
                        // tap.
                        authService.a(token, object : LiveIdentityAuthorizer.a_2 {
                            // authorization succeeded
                            override fun a() {
                                val act = activity ?: return
                                progressUtils.hideWaitDialog(act)

                                // A "role" extra means the screen is part of the live flow;
                                // without it, the caller only wants a result back.
                                if (act.intent?.hasExtra("role") == true) {
                                    when (act.intent?.getStringExtra("role")) {
                                        "anchor" -> {
                                            // The swap to MPLivePushFragment only runs once
                                            // switchToPusher calls back; other roles just finish.
                                            model.switchToPusher {
                                                activity?.supportFragmentManager?.beginTransaction()
                                                        ?.remove(this@MPLiveAuthorizeFragment)
                                                        ?.add(R.id.live_view_layout,
                                                                MPLivePushFragment.newInstance(JSONObject()), "pusher")
                                                        ?.commit()
                                            }
                                        }
                                        else -> {
                                            activity?.finish()
                                        }
                                    }
                                    // The entry label follows the model's source prefix, for
                                    // example "livecenter-startlive-x" gives the third label and
                                    // an unknown source gives the last.
                                    val traceBaseEntrance = when {
                                        model.source.startsWith("live_tab") -> ""
                                        model.source.startsWith("livecenter-rp") -> "直播中心认证"
                                        model.source.startsWith("livecenter-startlive") -> "直播中心我要开播"
                                        else -> "发布+号弹出开播"
                                    }
                                    UmengTracker.track("UM_Event_Certify", mapOf(
                                            "" to "",
                                            "UM_key_Entry" to traceBaseEntrance,
                                            "UM_key_Reason" to ""
                                    ))
                                } else {
                                    // Callers without a role get RESULT_OK with
                                    // authorization_state = "success" and the activity closes.
                                    val result = Intent().apply {
                                        putExtra("authorization_state", "success")
                                    }
                                    activity?.setResult(Activity.RESULT_OK, result)
                                    activity?.finish()
                                }
                            }

                            // authorization failed with the given code
                            override fun a(code: Int) {
                                // The dialog is hidden before the toast; tracking is sent only
                                // when the intent has a "role" extra, like the success path.
                                activity?.let { progressUtils.hideWaitDialog(it) }
                                ErrorToast.showToastMessage("")
                                if (activity?.intent?.hasExtra("role") == true) {
                                    val traceBaseEntrance = when {
                                        model.source.startsWith("live_tab") -> ""
                                        model.source.startsWith("livecenter-rp") -> "直播中心认证"
                                        model.source.startsWith("livecenter-startlive") -> "直播中心我要开播"
                                        else -> "发布+号弹出开播"
                                    }
                                    // Both the raw code and a reason text are tracked, so a code
                                    // missing from the table still keeps its number, with an empty
                                    // reason.
                                    UmengTracker.track("UM_Event_Certify", mapOf(
                                            "" to "",
                                            "UM_key_Entry" to traceBaseEntrance,
                                            "UM_key_Reason_Code" to code,
                                            "UM_key_Reason" to when (code) {
                                                -1 -> "用户在认证过程中，主动退出"
                                                -10 -> "设备问题，如设备无摄像头、无摄像头权限、摄像头初始化失败、当前手机不支持端活体算法等"
                                                -50 -> "用户活体失败次数超过限制"
                                                -10000 -> "客户端发生未知错误"
                                                3001 -> "认证token无效或已过期"
                                                3101 -> "用户姓名身份证实名校验不匹配"
                                                3102 -> "实名校验身份证号不存在"
                                                3104 -> "认证已通过，重复提交"
                                                3203 -> "设备不支持刷脸"
                                                else -> ""
                                            }
                                    ))
                                }
                            }
                        })
                    }
                }
            })
        }))

        return view
    }

    override fun onFragmentResume(isFirst: Boolean, isViewDestroyed: Boolean) {
        super.onFragmentResume(isFirst, isViewDestroyed)
        // The first resume is skipped, since no binding can have started yet.
        if (isFirst) return

        // The dialog is hidden and the flag cleared only if the dialog is still showing; otherwise
        // the flag stays set until continues() runs.
        if (onBindPhoneState && activity != null) {
            if (progressUtils.isWaitDialogShown()) {
                progressUtils.hideWaitDialog(activity!!)
                onBindPhoneState = false
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
