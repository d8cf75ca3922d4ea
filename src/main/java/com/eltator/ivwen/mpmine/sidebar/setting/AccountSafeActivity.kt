/*
 * Shows and changes which sign-in methods are tied to the current account. These are a phone
 * number plus WeChat, Weibo and QQ. initView reads all four from bct.a() through updateBindState,
 * then routes taps to onClick. A social tap goes through ifCanBindUnBind into bindWechat, bindQQ
 * or bindWeiBo. These either run the platform authorization and then LoginAuthService.bindSns, or
 * confirm and call LoginAuthService.unbindSns. Each successful path ends in updateBindState for
 * that one type. The four isBind flags are shared by all these paths and by canUnBindSns, which
 * keeps at least one method bound. Confirmation screens opened during binding report back through
 * onActivityResult, keyed by the three request codes.
 */
package com.eltator.ivwen.mpmine.sidebar.setting

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.AbstractBaseActivity
import com.eltator.ivwen.foundation.avoidonresult.AvoidOnResultHelper
import com.eltator.ivwen.mpmine.R
import com.eltator.ivwen.mvvm2.ui.ActionBarController
import com.eltator.ivwen.share.logic.ShareManager
import com.eltator.ivwen.thirdparty.CreditDialog
import com.eltator.mpfoundation.net.ErrorToast
import com.eltator.mpfoundation.utils.ClickUtils
import com.eltator.mpfoundation.utils.CreditTaskManager
import com.eltator.mpfoundation.utils.ProgressUtils
import com.eltator.mplogin.bean.WeiboInfo
import com.eltator.mplogin.bean.WeixinInfo
import com.eltator.mplogin.service.LoginAuthService
import com.eltator.mplogin.service.OneKeyBindHelper
import com.eltator.mplogin.service.ResultCallbacks
import com.eltator.mpui.actionSheetView.ActionSheetModel
import com.eltator.mpui.actionSheetView.CustomActionSheetView
import com.eltator.mpui.meipianDialog.MeipianDialog
import com.eltator.mpui.mpTextView.MPTextView
import com.eltator.mpui.mpwidgets.MPButtonTypes
import com.eltator.mpui.mpwidgets.MPInflaterFactory
import com.umeng.apm.monitor.bct
import com.umeng.apm.monitor.SafeJsonGetters
import com.umeng.apm.monitor.GrowthEventTracker
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * The activity is its own click listener, so a single onClick dispatches on view id for the phone
 * label, the phone row, the three social state labels and the two setting rows.
 */
class AccountSafeActivity : AbstractBaseActivity(), View.OnClickListener {

    private lateinit var phoneNumTv: TextView
    private lateinit var bindWechatState: MPTextView
    private lateinit var bindWeiboState: MPTextView
    private lateinit var bindQQState: MPTextView
    private lateinit var btnChangePsw: RelativeLayout
    private lateinit var btnChangeInfo: RelativeLayout
    private lateinit var bindPhoneSafeRelativeLayout:RelativeLayout
    /**
     * Cached bind flags read by ifCanBindUnBind, canUnBindSns and the change-password guard. They
     * are only current after updateBindState has run for their type.
     */
    private var isBindPhone: Boolean = false
    private var isBindWechat: Boolean = false
    private var isBindWeiBo: Boolean = false
    private var isBindQQ: Boolean = false
    /**
     * Created in initView. Every show and hide of the wait dialog is guarded by a null check, so
     * dialogs are simply skipped if this is still null.
     */
    private var progressUtils: ProgressUtils? = null

    /**
     * These codes go to LoginAuthService.bindSnsNeedConfirmedAction and are matched again in
     * onActivityResult. They must stay distinct from each other, or the wrong row would be
     * refreshed.
     */
    private var REQUEST_CODE_BIND_WECHAT = 1
    private var REQUEST_CODE_BIND_QQ = 2
    private var REQUEST_CODE_BIND_WEIBO = 3

    override fun getContentViewID(): Int = R.layout.mine_activity_account_safe

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
    }

    /**
     * Re-reads one bind type from bct.a(), stores it in the matching flag and redraws its view. A
     * bound social account gets the NORMAL button style and the text "已绑定"; an unbound one gets
     * MAJOR and "绑定". A bindType matching none of the four branches changes nothing.
     */
    private fun updateBindState(bindType: Int) {
        if (bindType == com.eltator.mplogin.bean.SnsType.WECHAT.value()) {
            this.isBindWechat = bct.a().u()
            MPInflaterFactory.addMPButtonTypeForView(bindWechatState, if (this.isBindWechat) MPButtonTypes.NORMAL else MPButtonTypes.MAJOR, this)
            this.bindWechatState.text = if (this.isBindWechat) "已绑定" else "绑定"
        } else if (bindType == com.eltator.mplogin.bean.SnsType.WEIBO.value()) {
            this.isBindWeiBo = bct.a().w()
            MPInflaterFactory.addMPButtonTypeForView(bindWeiboState, if (this.isBindWeiBo) MPButtonTypes.NORMAL else MPButtonTypes.MAJOR, this)

            this.bindWeiboState.text = if (this.isBindWeiBo) "已绑定" else "绑定"
        } else if (bindType == com.eltator.mplogin.bean.SnsType.QQ.value()) {
            this.isBindQQ = bct.a().v()
            MPInflaterFactory.addMPButtonTypeForView(bindQQState, if (this.isBindQQ) MPButtonTypes.NORMAL else MPButtonTypes.MAJOR, this)

            this.bindQQState.text = if (this.isBindQQ) "已绑定" else "绑定"
        } else if (bindType == com.eltator.mplogin.bean.SnsType.ACCOUNT.value()) {
            // The phone row shows the number only when the flag is set and the number is
            // non-empty. Otherwise it shows "未绑定", so a stored number without the flag still reads
            // as unbound.
            this.isBindPhone = bct.a().y()

            val phoneNum = bct.a().x()
            if (!TextUtils.isEmpty(phoneNum) && this.isBindPhone) {
                // Only 11-character numbers are masked. For example, 13812345678 becomes "138" +
                // "****" + "5678", since characters 3 to 6 are replaced; any other length is shown
                // in full.
                if (phoneNum.length == 11) {
                    // 手机号中间四位打码显示
                    phoneNumTv.text = (phoneNum.substring(0, 3) + "****" + phoneNum.substring(7, phoneNum.length))
                } else {
                    phoneNumTv.text = phoneNum
                }
            } else {
                // bindPhoneOrReplace compares the label against this exact text to choose its
                // flow, so the two strings must stay identical.
                phoneNumTv.text = "未绑定"
            }
        }
    }

    fun initView() {
        progressUtils = ProgressUtils()
        phoneNumTv = findViewById(R.id.account_safe_phonenum_tv)
        bindWeiboState = findViewById(R.id.account_safe_bindweibo_state_tv)
        bindQQState = findViewById(R.id.account_safe_bindqq_state_tv)
        bindWechatState = findViewById(R.id.account_safe_bindwechat_state_tv)
        bindPhoneSafeRelativeLayout = findViewById(R.id.account_safe_bindphone_rl)
        btnChangePsw = findViewById(R.id.account_safe_changepsw)
        btnChangeInfo = findViewById(R.id.account_safe_changeinfo)

        // All four flags are filled before any click listener is attached. This means canUnBindSns
        // never counts a flag that has not been loaded yet.
        updateBindState(com.eltator.mplogin.bean.SnsType.ACCOUNT.value())
        updateBindState(com.eltator.mplogin.bean.SnsType.WEIBO.value())
        updateBindState(com.eltator.mplogin.bean.SnsType.WECHAT.value())
        updateBindState(com.eltator.mplogin.bean.SnsType.QQ.value())

        phoneNumTv.setOnClickListener(this)
        bindWechatState.setOnClickListener(this)
        bindQQState.setOnClickListener(this)
        bindWeiboState.setOnClickListener(this)
        bindPhoneSafeRelativeLayout.setOnClickListener(this)
        // Only the two setting rows go through ClickUtils.disableReclick; the phone and social
        // views receive the activity directly.
        btnChangePsw.setOnClickListener(ClickUtils.disableReclick(this))
        btnChangeInfo.setOnClickListener(ClickUtils.disableReclick(this))
        this.window.decorView.setBackgroundColor(Color.WHITE)
        // The toolbar is built here from R.id.v_actionbar_root, and its left click runs
        // onBackPressed. It stands in for the default action bar, which hideActionBar turns off.
        ActionBarController.buildWithRightColor(this, R.id.v_actionbar_root, 0, View.OnClickListener {
            onBackPressed()
        }, "账号与绑定", null, 0, null, 0)
                .inflate()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Tapping either the phone label or its row leads to the same bind-or-replace flow.
            R.id.account_safe_phonenum_tv, R.id.account_safe_bindphone_rl -> {
                bindPhoneOrReplace()
            }

            R.id.account_safe_bindweibo_state_tv -> {
                ifCanBindUnBind(com.eltator.mplogin.bean.SnsType.WEIBO.value())
            }

            R.id.account_safe_bindqq_state_tv -> {
                ifCanBindUnBind(com.eltator.mplogin.bean.SnsType.QQ.value())
            }

            R.id.account_safe_bindwechat_state_tv -> {
                ifCanBindUnBind(com.eltator.mplogin.bean.SnsType.WECHAT.value())
            }

            R.id.account_safe_changepsw -> {
                // The event is recorded before the phone check, so it is logged even when the
                // toast below stops the navigation.
                GrowthEventTracker.a().a("setting", "xgmm_click")
                if (!this.isBindPhone) {
                    ErrorToast.showToastMessage("请先绑定手机号")
                    return
                }
                // Opens the change-password route with an empty "psw" extra and the phone number
                // read fresh from bct.a().x(), not from the masked label.
                ARouter.getInstance().build("/mine/account/changepassword")
                        .withString("psw", "")
                        .withString("phoneNum", bct.a().x())
                        .navigation()
            }

            R.id.account_safe_changeinfo -> {
                ARouter.getInstance().build("/user/account").navigation()
            }
            else -> {
            }
        }
    }

    /**
     * Binding is always allowed for an unbound type. Unbinding a bound type is allowed only when
     * canUnBindSns passes; otherwise the "cannot unbind" dialog is shown. The bindX calls receive
     * the negated flag, so true means bind and false means unbind.
     */
    private fun ifCanBindUnBind(bindType: Int) {
        if (bindType == com.eltator.mplogin.bean.SnsType.QQ.value()) {
            if (this.isBindQQ) {
                if (canUnBindSns()) {
                    bindQQ(!this.isBindQQ)
                } else {
                    showCantBindSnsDialog()
                }
            } else {
                bindQQ(!this.isBindQQ)
            }
        } else if (bindType == com.eltator.mplogin.bean.SnsType.WECHAT.value()) {
            if (this.isBindWechat) {
                if (canUnBindSns()) {
                    bindWechat(!this.isBindWechat)
                } else {
                    showCantBindSnsDialog()
                }
            } else {
                bindWechat(!this.isBindWechat)
            }
        } else if (bindType == com.eltator.mplogin.bean.SnsType.WEIBO.value()) {
            if (this.isBindWeiBo) {
                if (canUnBindSns()) {
                    bindWeiBo(!this.isBindWeiBo)
                } else {
                    showCantBindSnsDialog()
                }
            } else {
                bindWeiBo(!this.isBindWeiBo)
            }
        }
    }

    // 已绑定的方式多于一种时才允许解绑
    private fun canUnBindSns(): Boolean {
        // Counts bound methods, phone included. For example, phone plus WeChat gives 2, so
        // unbinding is allowed; WeChat alone gives 1, which returns false.
        var moreThanOne = 0

        if (this.isBindPhone) {
            moreThanOne++
        }

        if (this.isBindWechat) {
            moreThanOne++
        }

        if (this.isBindQQ) {
            moreThanOne++
        }

        if (this.isBindWeiBo) {
            moreThanOne++
        }

        return moreThanOne > 1
    }

    private fun showCantBindSnsDialog() {
        MeipianDialog.DialogBuilder(this@AccountSafeActivity)
                .setTitle("无法解绑")
                .setMessage("为保证该账号的正常使用，需至少拥有一种绑定方式")
                .addButtonWithColor("取消", resources.getColor(R.color.color_191919), true, MeipianDialog.ButtonListener { dialog, _, _ -> dialog.dismiss() })
                .addButtonWithColor("绑定手机号", resources.getColor(R.color.color_FF2F92FF), true) { _, _, _ ->
                    bindPhoneOrReplace()
                }
                .show3(this.fragmentManager)
                .showDialog()
    }

    /**
     * Runs WeChat authorization, then binds the result. The wait dialog is swapped from
     * "authorizing" to "binding" between the two steps. Each bind callback hides the dialog first,
     * so it does not stay on screen.
     */
    private fun wxAuth() {
        if (this.progressUtils != null) {
            this.progressUtils!!.showWaitDialog(this, "正在授权...")
        }
        LoginAuthService.wxAuthBind(object : LoginAuthService.AuthListener {
            override fun onAuthSuccess(result: String) {
                if (progressUtils != null) {
                    progressUtils!!.hideWaitDialog(this@AccountSafeActivity)
                }
                if (progressUtils != null) {
                    progressUtils!!.showWaitDialog(this@AccountSafeActivity, "正在绑定...")
                }

                // The authorization result is a JSON string parsed into WeixinInfo. Its unionid is
                // passed twice to bindSns, as the first argument and again in the seventh
                // position.
                val weixinInfo = JSONObject.parseObject(result, WeixinInfo::class.java)

                LoginAuthService.bindSns(com.eltator.mplogin.bean.SnsType.WECHAT, weixinInfo.unionid, weixinInfo.access_token, weixinInfo.openid, weixinInfo.headimgurl, weixinInfo.nickname, weixinInfo.unionid, "", 0, compositeDisposable, object : LoginAuthService.BindSnsListener {
                    override fun onBindSnsSuccess(data: JSONObject) {
                        if (progressUtils != null) {
                            progressUtils!!.hideWaitDialog(this@AccountSafeActivity)
                        }

                        // This flag is overwritten straight away, because updateBindState re-reads
                        // it from bct.a().u(). The label therefore follows that value.
                        isBindWechat = true
                        updateBindState(com.eltator.mplogin.bean.SnsType.WECHAT.value())

                        // If the "bind_contact" credit task cannot run, a plain success toast is
                        // shown. Otherwise the task is reported with 5 and CreditDialog.BIND_WX
                        // and no toast is shown here. Both task callbacks are empty, so a
                        // reporting error is silently ignored.
                        if(!CreditTaskManager.getInstance().canExecuteTask("bind_contact"))
                        {
                            ErrorToast.showToastMessage("绑定微信成功")
                        }
                        else
                        {
                            CreditTaskManager.getInstance().reportTaskWithCredit(5, weixinInfo.unionid, "bind_contact"
                                    , CreditDialog.BIND_WX,null, object : CreditTaskManager.TaskCallback {
                                override fun onSuccess() {}

                                override fun onError2(e: Throwable) {}
                            })
                        }

                    }

                    override fun onBindSnsNeedConfirmed(errorObj: JSONObject, data: JSONObject) {
                        if (progressUtils != null) {
                            progressUtils!!.hideWaitDialog(this@AccountSafeActivity)
                        }
                        // The confirmation step is handed to LoginAuthService with
                        // REQUEST_CODE_BIND_WECHAT. Its result comes back through
                        // onActivityResult, which refreshes only the WeChat row.
                        LoginAuthService.bindSnsNeedConfirmedAction(this@AccountSafeActivity, com.eltator.mplogin.bean.SnsType.WECHAT.value(), true, false, errorObj, data, REQUEST_CODE_BIND_WECHAT)
                    }

                    override fun onBindSnsFailed(errorCode: Int) {
                        if (progressUtils != null) {
                            progressUtils!!.hideWaitDialog(this@AccountSafeActivity)
                        }
                        ErrorToast.showErrorCode(this@AccountSafeActivity, errorCode)

                    }
                })
            }

            override fun onAuthCancel() {
                if (progressUtils != null) {
                    this@AccountSafeActivity.progressUtils!!.hideWaitDialog(this@AccountSafeActivity)
                }
            }

            override fun onAuthError(errorCode: Int) {
                if (progressUtils != null) {
                    this@AccountSafeActivity.progressUtils!!.hideWaitDialog(this@AccountSafeActivity)
                }

                ErrorToast.showErrorCode(this@AccountSafeActivity, errorCode)
            }
        })
    }

    /**
     * Follows the same two-stage flow as wxAuth, but authorizes through Weibo with this activity.
     * The result is parsed as WeiboInfo, and an empty string is passed where WeChat passes openid.
     */
    private fun weiboAuth() {
        if (progressUtils != null) {
            progressUtils!!.showWaitDialog(this, "正在授权...")
        }
        LoginAuthService.wbAuthBind(this, object : LoginAuthService.AuthListener {
            override fun onAuthSuccess(result: String) {
                if (progressUtils != null) {
                    progressUtils!!.hideWaitDialog(this@AccountSafeActivity)
                }
                if (progressUtils != null) {
                    progressUtils!!.showWaitDialog(this@AccountSafeActivity, "正在绑定...")
                }

                val weiboInfo = JSONObject.parseObject(result, WeiboInfo::class.java)

                LoginAuthService.bindSns(com.eltator.mplogin.bean.SnsType.WEIBO, weiboInfo.id, weiboInfo.accessToken, "", weiboInfo.profile_image_url, weiboInfo.name, "", "", 0, compositeDisposable, object : LoginAuthService.BindSnsListener {
                    override fun onBindSnsSuccess(data: JSONObject) {
                        if (progressUtils != null) {
                            progressUtils!!.hideWaitDialog(this@AccountSafeActivity)
                        }
                        ErrorToast.showToastMessage("绑定微博成功")
                        // As with WeChat, updateBindState replaces this value with the one read
                        // from bct.a().w().
                        isBindWeiBo = true
                        updateBindState(com.eltator.mplogin.bean.SnsType.WEIBO.value())

                    }

                    override fun onBindSnsNeedConfirmed(errorObj: JSONObject, data: JSONObject) {
                        if (progressUtils != null) {
                            progressUtils!!.hideWaitDialog(this@AccountSafeActivity)
                        }
                        LoginAuthService.bindSnsNeedConfirmedAction(this@AccountSafeActivity, com.eltator.mplogin.bean.SnsType.WEIBO.value(), true, false, errorObj, data, REQUEST_CODE_BIND_WEIBO)
                    }

                    override fun onBindSnsFailed(errorCode: Int) {
                        if (progressUtils != null) {
                            progressUtils!!.hideWaitDialog(this@AccountSafeActivity)
                        }
                        ErrorToast.showErrorCode(this@AccountSafeActivity, errorCode)
                    }
                })
            }

            override fun onAuthCancel() {
                if (progressUtils != null) {
                    this@AccountSafeActivity.progressUtils!!.hideWaitDialog(this@AccountSafeActivity)
                }
            }

            // Only the wait dialog is hidden here; no error code is shown for a Weibo
            // authorization error.
            override fun onAuthError(errorCode: Int) {
                if (progressUtils != null) {
                    this@AccountSafeActivity.progressUtils!!.hideWaitDialog(this@AccountSafeActivity)
                }
            }
        })
    }

    /**
     * Unlike the WeChat and Weibo flows, the dialog opens straight away with "binding" text. It
     * stays up through authorization until a bind callback or an auth callback hides it.
     */
    private fun qqAuth() {
        if (this.progressUtils != null) {
            this.progressUtils!!.showWaitDialog(this, "正在绑定...")
        }

        LoginAuthService.qqAuthBind(this, object : LoginAuthService.AuthListener {
            override fun onAuthSuccess(result: String) {
                // The bind arguments are read by key from the raw JSON through SafeJsonGetters.a, not parsed
                // into a bean. Renaming the keys "openId", "token", "headimgurl" or "nickname"
                // changes what is sent.
                val json = JSONObject.parseObject(result)
                LoginAuthService.bindSns(com.eltator.mplogin.bean.SnsType.QQ, SafeJsonGetters.a(json, "openId", true), SafeJsonGetters.a(json, "token", true), "", SafeJsonGetters.a(json, "headimgurl", true), SafeJsonGetters.a(json, "nickname", true), "", "", 0,
                        compositeDisposable, object : LoginAuthService.BindSnsListener {
                    override fun onBindSnsSuccess(data: JSONObject) {
                        if (progressUtils != null) {
                            progressUtils!!.hideWaitDialog(this@AccountSafeActivity)
                        }
                        ErrorToast.showToastMessage("绑定QQ成功")
                        // updateBindState then reassigns this from bct.a().v().
                        isBindQQ = true
                        updateBindState(com.eltator.mplogin.bean.SnsType.QQ.value())
                    }

                    override fun onBindSnsFailed(errorCode: Int) {
                        if (progressUtils != null) {
                            progressUtils!!.hideWaitDialog(this@AccountSafeActivity)
                        }
                        ErrorToast.showErrorCode(this@AccountSafeActivity, errorCode)
                    }

                    override fun onBindSnsNeedConfirmed(errorObj: JSONObject, data: JSONObject) {
                        if (progressUtils != null) {
                            progressUtils!!.hideWaitDialog(this@AccountSafeActivity)
                        }
                        // Uses REQUEST_CODE_BIND_QQ, so onActivityResult refreshes the QQ row
                        // after confirmation.
                        LoginAuthService.bindSnsNeedConfirmedAction(this@AccountSafeActivity, com.eltator.mplogin.bean.SnsType.QQ.value(), true, false, errorObj, data, REQUEST_CODE_BIND_QQ)
                    }
                })
            }

            override fun onAuthCancel() {
                if (progressUtils != null) {
                    this@AccountSafeActivity.progressUtils!!.hideWaitDialog(this@AccountSafeActivity)
                }
            }

            override fun onAuthError(errorCode: Int) {
                if (progressUtils != null) {
                    this@AccountSafeActivity.progressUtils!!.hideWaitDialog(this@AccountSafeActivity)
                }
            }
        })
    }

    /**
     * Binding requires the WeChat client, checked through ShareManager; if it is missing, only a
     * toast is shown. Unbinding needs no client.
     */
    private fun bindWechat(bIsBind:Boolean)
    {
        if(bIsBind)
        {
            if(ShareManager.getInstance().getWechat().isWXAppInstalled())
            {
                wxAuth()
            }
            else
            {
                ErrorToast.showToast(this@AccountSafeActivity, "请先安装微信客户端")
            }
        }
        else
        {
            doUnBindSns(com.eltator.mplogin.bean.SnsType.WECHAT)
        }
    }

    private fun bindQQ(bIsBind: Boolean) {
        if(bIsBind)
        {
            // QQ binding likewise stops with a toast when the QQ client is not installed.
            if (!ShareManager.getInstance().getQQ().isInstalled(this)) {
                ErrorToast.showToast(this, "请先安装QQ客户端")
                return
            }

            qqAuth()
        }
        else
        {
            doUnBindSns(com.eltator.mplogin.bean.SnsType.QQ)
        }
    }

    /**
     * Weibo binding has no client check and always starts weiboAuth.
     */
    private fun bindWeiBo(bIsBind:Boolean) {
        if(bIsBind)
        {
            weiboAuth()
        }
        else
        {
            doUnBindSns(com.eltator.mplogin.bean.SnsType.WEIBO)
        }
    }

    /**
     * Asks for confirmation in an action sheet before unbinding. The first row describes the
     * consequence, and the second is the unbind button. Only a tap on that button calls
     * LoginAuthService.unbindSns.
     */
    private fun doUnBindSns(unBindSnsType: com.eltator.mplogin.bean.SnsType) {

        val snsType = unBindSnsType.value()

        // The WeChat text is the starting value, so a type outside the three branches below still
        // gets a description.
        var desStr = "解除绑定后你将无法使用微信号登录云笺"
        if (snsType == com.eltator.mplogin.bean.SnsType.QQ.value())
            desStr = "解除绑定后你将无法使用QQ号登录云笺"
        else if (snsType == com.eltator.mplogin.bean.SnsType.WECHAT.value())
            desStr = "解除绑定后你将无法使用微信号登录云笺"
        else if (snsType == com.eltator.mplogin.bean.SnsType.WEIBO.value())
            desStr = "解除绑定后你将无法使用微博号登录云笺"

        val actionSheetView = CustomActionSheetView.newInstanceWithType(1,
                ActionSheetModel(desStr, false, "#9B9B9B", false, true),
                ActionSheetModel("解除绑定", false, "#F04638", R.drawable.mine_icon_unbindsns))

        actionSheetView.show(this.fragmentManager, "account_logout")

        // The listener is attached after show(). Taps are matched by title, so the "解除绑定" string
        // here must equal the title of the second ActionSheetModel above.
        actionSheetView.setListener(object : CustomActionSheetView.OnActionSheetListener {
            override fun onItemClick(position: Int, title: String) {
                when (title) {
                    "解除绑定" -> {

                        if (progressUtils != null) {
                            progressUtils!!.showWaitDialog(this@AccountSafeActivity, "正在解绑...")
                        }

                        LoginAuthService.unbindSns(unBindSnsType, compositeDisposable, object : ResultCallbacks.ResultListener<JSONObject> {
                            override fun onSuccess(t: JSONObject?) {
                                if (progressUtils != null) {
                                    progressUtils!!.hideWaitDialog(this@AccountSafeActivity)
                                }

                                // The local flag is cleared for the unbound type before
                                // updateBindState re-reads it from bct.a().
                                if (snsType == com.eltator.mplogin.bean.SnsType.WEIBO.value()) {
                                    isBindWeiBo = false
                                } else if (snsType == com.eltator.mplogin.bean.SnsType.WECHAT.value()) {
                                    isBindWechat = false
                                } else if (snsType == com.eltator.mplogin.bean.SnsType.QQ.value()) {
                                    isBindQQ = false
                                }
                                // Only the unbound type is redrawn; the other rows and flags keep
                                // their values.
                                updateBindState(unBindSnsType.value())
                            }

                            override fun onError(errorCode: Int) {
                                if (progressUtils != null) {
                                    progressUtils!!.hideWaitDialog(this@AccountSafeActivity)
                                }

                                ErrorToast.showErrorCode(this@AccountSafeActivity, errorCode)

                            }
                        })
                    }
                }
            }

            // Cancelling the sheet leaves every flag and view unchanged.
            override fun onCancel() {}
        })
    }

    /**
     * The choice depends on the label text, not on isBindPhone. The label "未绑定" starts the one-key
     * phone bind, which refreshes the phone row in its continue callback. Any other label opens
     * the bind/replace screen.
     */
    private fun bindPhoneOrReplace() {
        if (!TextUtils.isEmpty(phoneNumTv.text)
                && phoneNumTv.text == "未绑定") {
            OneKeyBindHelper.bindPhone(this, object : OneKeyBindHelper.ContinueCallback {
                override fun continues() {
                    updateBindState(com.eltator.mplogin.bean.SnsType.ACCOUNT.value())
                }
            })

            return
        }
        // The target activity is looked up by class name at runtime, so Class.forName throws
        // ClassNotFoundException if that class is absent from the build.
        val intent = Intent(this, Class.forName("com.eltator.mplogin.ui.BindPhoneSnsActivity"))

        // Once the started screen returns a result, the phone row is re-read from bct.a(). The
        // error callback is empty, so failures leave the row as it was.
        AvoidOnResultHelper(this)
                .startForResult(intent)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe({ updateBindState(com.eltator.mplogin.bean.SnsType.ACCOUNT.value()) }, { })
    }

    /**
     * Refreshes one social row for each matching request code, whatever the resultCode. The row
     * reflects bct.a() whether the user confirmed or backed out; other request codes are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_BIND_WECHAT) {
            updateBindState(com.eltator.mplogin.bean.SnsType.WECHAT.value())
        } else if (requestCode == REQUEST_CODE_BIND_WEIBO) {
            updateBindState(com.eltator.mplogin.bean.SnsType.WEIBO.value())
        } else if (requestCode == REQUEST_CODE_BIND_QQ) {
            updateBindState(com.eltator.mplogin.bean.SnsType.QQ.value())
        }
    }

    /**
     * Returns true because the screen draws its own toolbar in initView.
     */
    override fun hideActionBar(): Boolean {
        return true
    }
}
