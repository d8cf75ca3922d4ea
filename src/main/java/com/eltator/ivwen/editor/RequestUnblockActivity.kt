/*
 * Shows the blocked state of one article, photo album or short video, found by a mask id, and lets
 * the user act on it. onCreate runs onInit, which binds the views and reads the intent through
 * initIntent. initIntent loads the local work and, for articles and albums, starts
 * reqUnblockStatus. onInit then builds the action bar, whose right button deletes a video or opens
 * customer service for the other types. reqUnblockStatus fills status, exceeded and manual from
 * the server, and initUnblockStatus uses them to choose the page text and what the bottom button
 * does. Deletions and several successful edit or submission flows finish with RESULT_OK and a
 * close_pre extra for the calling page.
 */
package com.eltator.ivwen.editor

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.AbstractBaseActivity
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.foundation.avoidonresult.AvoidOnResultHelper
import com.eltator.ivwen.foundation.enums.WorksType
import com.eltator.ivwen.mpcommon.bean.db.VideoAlbum
import com.eltator.ivwen.mpcommon.bean.db.MeipianArticle
import com.eltator.ivwen.mpcommon.bean.db.MeipianVideo
import com.eltator.ivwen.mvvm2.ui.MPActionBar
import com.eltator.ivwen.router.RouterWrapper
import com.eltator.ivwen.service.ActionService
import com.eltator.ivwen.service.ArticleService
import com.eltator.ivwen.service.MPAlbumService
import com.eltator.ivwen.service.MeipianVideoService
import com.eltator.mpfoundation.net.ApiResultTransformer
import com.eltator.mpfoundation.net.ErrorToast
import com.eltator.mpfoundation.utils.ClickUtils
import com.eltator.mpfoundation.utils.ProgressUtils
import com.eltator.mpui.meipianDialog.MeipianDialog
import com.eltator.mpui.mpwidgets.MPInflaterFactory
import com.umeng.apm.monitor.ArticleDeletedMessage
import com.umeng.apm.monitor.CodedBusEvent
import com.umeng.apm.monitor.SafeJsonGetters
import com.umeng.apm.monitor.GrowthEventTracker
import com.umeng.apm.monitor.ArticleWorksApi
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import com.umeng.umzid.pro.MeipianVideoDao
import org.greenrobot.eventbus.EventBus

/**
 * Implements View.OnClickListener only for blockInfo; every other view gets its own lambda
 * listener.
 */
class RequestUnblockActivity : AbstractBaseActivity(), View.OnClickListener {

    /**
     * Key for loading the local work, and sent as mask_id to the server and to the edit and detail
     * screens.
     */
    private var maskId = ""
    /**
     * Replaced in initIntent by the works_type extra, which itself falls back to 1 when absent.
     */
    private var worksType = WorksType.Article.value()

    /**
     * -1 means the server value has not arrived yet; initUnblockStatus treats every value other
     * than 0 as blocked.
     */
    private var status = -1//状态，0-【解封申请中】，1-【封禁中】；    备注：前端靠该字段判断是申请中还是封禁中

    /**
     * Only 0 lets the bottom button open a new request; -1 keeps initUnblockStatus from running at
     * all.
     */
    private var exceeded = -1//申请次数是否已达上限，0-未达上限

    /**
     * Checked before exceeded in the click handler, so a manual block always reaches
     * showReqestResult, which answers it with a toast.
     */
    private var manual = -1//判断违规原因，1-人工封禁

    /**
     * initIntent sets its "type" to article, shortvideo or photo, and it is serialized for every
     * tracking call on this page.
     */
    private var growthData = JSONObject()

    /**
     * Bound in onInit before initIntent, because initIntent may start a request whose callback
     * writes to these views.
     */
    lateinit var stateImage: ImageView
    lateinit var stateText: TextView
    lateinit var blockInfo: TextView
    lateinit var modifyText: TextView
    lateinit var vText1: TextView
    lateinit var vText2: TextView

    /**
     * Assigned only after initIntent returns true; the status response is delivered on the main
     * thread, so it is handled only after onInit has finished and this field is set.
     */
    lateinit var mpActionBar: MPActionBar

    /**
     * Only the object that matches worksType is loaded, and the delete handlers force-unwrap that
     * one.
     */
    private var mVideo: MeipianVideo? = null
    private var mAlbum: VideoAlbum? = null
    private var mArticle: MeipianArticle? = null
    /**
     * One instance shared by every delete and remove callback to show and hide the same wait
     * dialog.
     */
    private var progressUtils: ProgressUtils = ProgressUtils()

    override fun getContentViewID(): Int {
        return R.layout.editor_activity_request_unblock
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        onInit()
    }

    fun onInit() {
        stateImage = findViewById(R.id.state_image)
        stateText = findViewById(R.id.state_text)
        blockInfo = findViewById(R.id.block_info)
        modifyText = findViewById(R.id.text_modify)
        vText1 = findViewById(R.id.text_1)
        vText2 = findViewById(R.id.text_2)
        // initIntent returns false for a missing work or an unrecognised type, and then no action
        // bar or listeners are set up.
        if (!initIntent()) {
            return
        }
        // The right button's label follows worksType: a video gets the delete label, every other
        // type gets the customer service label.
        mpActionBar = MPActionBar.buildWithRightColor(
            this, R.id.v_actionbar, View.OnClickListener { onBackPressed() },
            "申请解封", View.OnClickListener {
                // For a video the button first asks for confirmation, warning that a blocked work
                // cannot be restored once deleted.
                if (worksType == WorksType.Video.value()) {
                    MeipianDialog.DialogBuilder(this)
                        .setMessage("封禁中作品删除后无法恢复")
                        .addButtonWithColor(
                            "取消", this.resources.getColor(R.color.color_s1), true,
                            object : MeipianDialog.ButtonListener {
                                override fun onButtonClick(
                                    dialogFragment: MeipianDialog,
                                    view: View,
                                    body: CharSequence?
                                ) {
                                    // Cancelling only records delete_qx_click; nothing is removed.
                                    GrowthEventTracker.a().a(
                                        "unseal",
                                        "delete_qx_click", growthData.toJSONString()
                                    )
                                }
                            })
                        .addButtonWithColor(
                            "删除", this.resources.getColor(R.color.color_s8), true,
                            object : MeipianDialog.ButtonListener {
                                override fun onButtonClick(
                                    dialogFragment: MeipianDialog,
                                    view: View,
                                    body: CharSequence?
                                ) {
                                    // Chooses the removal by worksType; each success path posts a
                                    // bus event, returns close_pre and finishes.
                                    when {
                                        worksType == WorksType.Article.value() -> removeArticle()
                                        worksType == WorksType.Album.value() -> {
                                            mAlbum!!.setNewDB(true)
                                            MPAlbumService().removeAlbum(mAlbum!!, object : MPAlbumService.RemoveAlbumListener {
                                                override fun onProcessing() {
                                                    progressUtils.showWaitDialog(this@RequestUnblockActivity, "请稍后…")
                                                }

                                                override fun onSuccess() {
                                                    progressUtils.hideWaitDialog(this@RequestUnblockActivity)
                                                    EventBus.getDefault().post(CodedBusEvent(1001))
                                                    //传给上个页面处理
                                                    val intent = Intent()
                                                    intent.putExtra("close_pre", true)
                                                    setResult(Activity.RESULT_OK, intent)
                                                    finish()
                                                }

                                                // On failure the wait dialog closes, the error code
                                                // is shown as a toast and the page stays open.
                                                override fun onError(code: Int) {
                                                    progressUtils.hideWaitDialog(this@RequestUnblockActivity)
                                                    ErrorToast.showErrorCode(this@RequestUnblockActivity, code)
                                                }

                                            }, true)

                                        }
                                        worksType == WorksType.Video.value() -> {
                                            MeipianVideoService().doForceRemoveVideo(mVideo!!, object:MeipianVideoService.RemoveVideoListener{
                                                override fun onProcessing() {
                                                    progressUtils.showWaitDialog(this@RequestUnblockActivity, "请稍后…")
                                                }

                                                override fun onSuccess() {
                                                    progressUtils.hideWaitDialog(this@RequestUnblockActivity)
                                                    EventBus.getDefault().post(CodedBusEvent(1001))
                                                    //传给上个页面处理
                                                    val intent = Intent()
                                                    intent.putExtra("close_pre", true)
                                                    setResult(Activity.RESULT_OK, intent)
                                                    finish()
                                                }

                                                // On failure only the wait dialog is closed and the
                                                // page stays open.
                                                override fun onError(errorCode: Int) {
                                                    progressUtils.hideWaitDialog(this@RequestUnblockActivity)
                                                }

                                            })
                                        }
                                    }
                                    // Recorded after the removal call, whichever of its callbacks
                                    // then runs.
                                    GrowthEventTracker.a().a(
                                        "unseal",
                                        "delete_qr_click", growthData.toJSONString()
                                    )
                                }
                            }).show3(fragmentManager).showDialog()
                    // Recorded as soon as the dialog is shown, before the user picks a button.
                    GrowthEventTracker.a().a(
                        "unseal",
                        "delete_click", growthData.toJSONString()
                    )
                } else {
                    ARouter.getInstance().build("/chat/customer").navigation()
                    GrowthEventTracker.a().a(
                        "unseal",
                        "jf_page_click", growthData.toJSONString()
                    )
                }
            },
            if (worksType == WorksType.Video.value()) "删除" else "联系客服"
        )
        mpActionBar.inflate()

        // blockInfo is the only view routed to onClick.
        blockInfo.setOnClickListener(this)
        // A video never calls reqUnblockStatus, so its bottom button is set up here and
        // initUnblockStatus does not reconfigure it.
        if (worksType == WorksType.Video.value()) {
            modifyText.text = "联系客服"
            vText2.text = ""
            modifyText.setOnClickListener(ClickUtils.disableReclick(View.OnClickListener {
                ARouter.getInstance().build("/chat/customer").navigation()
                GrowthEventTracker.a().a(
                    "unseal",
                    "jf_page_click", growthData.toJSONString()
                )
            }))
        }

        // Gives the action bar's text button the same color_s8 used for the dialog's delete
        // button.
        if (worksType == WorksType.Video.value()) {
            val txtbtn = mpActionBar.findView(R.id.ui_mvvm_actionbar_area_txtbtn) as TextView?
            if (txtbtn != null)
                MPInflaterFactory.addTranslucentStateForTextView(txtbtn, resources.getColor(R.color.color_s8), this)
        }
    }

    /**
     * The lint check is suppressed because the Disposable is passed to compositeDisposable through
     * the onSubscribe callback rather than kept from the return value.
     */
    @SuppressLint("CheckResult")
    private fun reqUnblockStatus() {
        val service =
            MPApplication.current().appComponent().api().a(ArticleWorksApi::class.java)
        // The request body carries only the mask id and the works type.
        val paramsData = JSONObject()
        paramsData["mask_id"] = maskId
        paramsData["works_type"] = worksType
        // The work runs on the application executor and the result is handled on the main thread;
        // errors and completion are ignored, so a failed call leaves the layout as it is.
        service.C(paramsData)
            .subscribeOn(Schedulers.from(MPApplication.current().executor()))
            .observeOn(AndroidSchedulers.mainThread())
            .compose(ApiResultTransformer(true))
            .subscribe(
                { jb ->
                    val data: Any? = jb.get("data")

                    // Any other shape of data leaves all three fields at -1, and the page is not
                    // updated.
                    if (data != null && data is JSONObject) {
                        val jobj = data as JSONObject

                        status = SafeJsonGetters.b(jobj, "status", true, -1)
                        exceeded = SafeJsonGetters.b(jobj, "exceeded", true, -1)
                        manual = SafeJsonGetters.b(jobj, "manual", true, -1)

                        // For example, status 1 and exceeded 0 with manual missing still runs
                        // initUnblockStatus and shows the blocked view, while a missing exceeded
                        // leaves the page as it is.
                        if (status != -1 && exceeded != -1) {
                            initUnblockStatus()
                        }
                    }
                },
                { }, { },
                { d -> compositeDisposable.add(d) })
    }

    private fun initUnblockStatus() {
        // Status 0 hides the explanation texts and the bottom button and retitles the bar to say
        // the request was submitted; any other value shows the blocked view with a submit button.
        if (status == 0) {
            vText1.visibility = View.GONE
            vText2.visibility = View.GONE
            blockInfo.visibility = View.GONE
            stateImage.setImageResource(R.drawable.editor_icon_video_audit_img)
            stateText.text = "作品审核中，请耐心等待"
            modifyText.visibility = View.GONE
            val txtbtn = mpActionBar.findView(R.id.ui_mvvm_actionbar_area_title_txt) as TextView?
            txtbtn?.text = "解封申请已提交"
        } else {
            stateImage.setImageResource(R.drawable.editor_icon_prohibition)
            stateText.text = "作品封禁中"
            modifyText.text = "提交解封申请"
            modifyText.setTextColor(resources.getColor(R.color.color_s6))
            modifyText.setBackgroundResource(R.drawable.editor_selector_unblock_blue)
        }
        if (worksType == WorksType.Video.value()) {
            modifyText.text = "联系客服"
            vText2.text = ""
        }
        // The bottom button's listener is replaced on every call, so it always reads the latest
        // status, manual and exceeded values.
        modifyText.setOnClickListener(ClickUtils.disableReclick(View.OnClickListener {
            // For articles and albums: status 0 opens the editor in review mode; otherwise manual
            // 1 or exceeded 0 opens the request flow, and anything else shows the limit-reached
            // toast. For example, status 1, manual 0 and exceeded 1 leads to the toast.
            when {
                worksType == WorksType.Article.value() -> //图文
                    when {
                        status == 0 -> {
                            onClickEdit(false)
                            GrowthEventTracker.a()
                                .a("unseal", "xgzp_click", growthData.toJSONString())
                        }
                        manual == 1 -> showReqestResult()
                        exceeded == 0 -> showReqestResult()
                        else -> ErrorToast.showToastWithDuration("申请次数已达上限请联系客服", R.drawable.toast_warning_icon)
                    }
                worksType == WorksType.Album.value() -> //相册
                    when {
                        status == 0 -> {
                            onClickEditAlbum(false)
                            GrowthEventTracker.a()
                                .a("unseal", "xgzp_click", growthData.toJSONString())
                        }
                        manual == 1 -> showReqestResult()
                        exceeded == 0 -> showReqestResult()
                        else -> ErrorToast.showToastWithDuration("申请次数已达上限请联系客服", R.drawable.toast_warning_icon)
                    }
                // A short video always goes to customer service, whatever its status.
                worksType == WorksType.Video.value() -> //短视频
                    ARouter.getInstance().build("/chat/customer").navigation()
            }
        }))
    }


    /**
     * Loads the work named by the intent, tags growthData with its type and, for articles and
     * albums, starts the status request; the return value tells onInit whether to continue.
     */
    private fun initIntent(): Boolean {
        maskId = intent.getStringExtra("mask_id")
        worksType = intent.getIntExtra("works_type", 1)
        if (worksType == WorksType.Article.value()) {
            mArticle = ArticleService.getArticle(maskId)

            // An article also needs a non-empty server_id; videos and albums are checked for a
            // non-empty mask_id instead.
            if (mArticle == null || TextUtils.isEmpty(mArticle!!.server_id)) {
                finish()
                return false
            }
            growthData["type"] = "article"
            reqUnblockStatus()
            return true
        }
        // No status request for a video; the page relies on the video setup in onInit.
        if (worksType == WorksType.Video.value()) {
            mVideo = MeipianVideoDao().findByMaskId(maskId)
            if (mVideo == null || TextUtils.isEmpty(mVideo!!.mask_id)) {
                finish()
                return false
            }
            growthData["type"] = "shortvideo"
            return true
        }
        if (worksType == WorksType.Album.value()) {
            mAlbum = MPAlbumService.getAlbumByMaskId(maskId)

            if (mAlbum == null || TextUtils.isEmpty(mAlbum!!.mask_id)) {
                finish()
                return false
            }
            growthData["type"] = "photo"
            reqUnblockStatus()
            return true
        }
        // An unrecognised type returns false without finishing the activity.
        return false
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // setIntent must run before initIntent so that the new extras are read; views and the
        // action bar are not rebuilt.
        setIntent(intent)
        initIntent()
    }

    override fun onClick(v: View?) {
        if (v == null) {
            return
        }
        when(v.id) {
            R.id.block_info -> {
                // Opens the general browser page at a fixed address and then records
                // Illegal_click.
                ARouter.getInstance().build("/browser/general")
                    .withString("url", "https://www.app.example/hld8hwm")
                    .navigation(this)
                GrowthEventTracker.a().a(
                    "unseal", "Illegal_click",
                    growthData.toJSONString()
                )
            }
        }
    }

    /**
     * Unlike the album and video paths, success posts an ArticleDeletedMessage carrying the
     * article's server id.
     */
    private fun removeArticle() {
        mArticle!!.setNewDB(true)
        ArticleService().removeArticle(this.mArticle!!,
            object : ArticleService.ArticleOperationCallback{
                override fun onProcessing() {
                    progressUtils.showWaitDialog(this@RequestUnblockActivity, "请稍后…")
                }

                override fun onSuccess() {
                    progressUtils.hideWaitDialog(this@RequestUnblockActivity)
                    EventBus.getDefault().post(ArticleDeletedMessage(mArticle!!.getServer_id()))
                    //传给上个页面处理
                    val intent = Intent()
                    intent.putExtra("close_pre", true)
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                }

                override fun onFailed(errorCode: Int) {
                    progressUtils.hideWaitDialog(this@RequestUnblockActivity)
                    ErrorToast.showErrorCode(this@RequestUnblockActivity, errorCode)
                }
            })
    }

    /**
     * Saves the article through ActionService before opening the editor; isRequestBlock picks the
     * analytics tag and is passed on to the editor.
     */
    private fun onClickEdit(isRequestBlock: Boolean) {
        ActionService.saveContent(mArticle!!)
        val param = Bundle()
        param.putString("mask_id", maskId)
        param.putBoolean("newanim", true)
        param.putString("analytics_mainpage", if (isRequestBlock) "banned_fj_edit" else "banned_review_edit")
        param.putBoolean("need_pull", true)
        param.putBoolean("is_request_block", isRequestBlock)
        RouterWrapper.startActivityForResult(
            this,
            "/edit/article",
            param,
            object : AvoidOnResultHelper.ResultCallback {
                override fun onResult(resultCode: Int, resultExtra: Intent?) {
                    // Only a published result counts: a request edit goes on to showReqestResult,
                    // while a review edit just finishes without setting a result.
                    if (resultCode == Activity.RESULT_OK && resultExtra!!.getBooleanExtra("is_publish", false)) {
                        if (isRequestBlock) {
                            showReqestResult()
                        } else {
                            finish()
                        }
                    }
                }
            })
    }

    /**
     * Loads the album before opening the album editor as a non-draft, with the analytics tag
     * chosen the same way as for articles.
     */
    private fun onClickEditAlbum(isRequestBlock: Boolean) {
        ActionService.ContentDao.loadAlbum(maskId)
        val param = Bundle()
        param.putString("mask_id", maskId)
        param.putBoolean("is_draft", false)
        param.putString("analytics_mainpage", if (isRequestBlock) "banned_fj_edit" else "banned_review_edit")
        param.putBoolean("newanim", true)
        RouterWrapper.startActivityForResult(
            this,
            "/album/edit",
            param,
            object : AvoidOnResultHelper.ResultCallback {
                override fun onResult(resultCode: Int, resultExtra: Intent?) {
                    // Unlike the article flow, a review edit here returns close_pre before
                    // finishing.
                    if (resultCode == Activity.RESULT_OK && resultExtra != null && resultExtra.getBooleanExtra("is_publish", false)) {
                        if (isRequestBlock) {
                            showReqestResult()
                        } else {
                            //传给上个页面处理
                            val intent = Intent()
                            intent.putExtra("close_pre", true)
                            setResult(Activity.RESULT_OK, intent)
                            finish()
                        }
                    }
                }
            })
    }
    /**
     * A manual block only gets a toast sending the user to customer service; otherwise the block
     * detail screen opens, and its RESULT_OK is passed back as close_pre before this page
     * finishes.
     */
    private fun showReqestResult() {
        if (manual == 1) {
            ErrorToast.showToastWithDuration("该内容涉及“侵权盗用”或“事实争议”，请联系客服", R.drawable.toast_warning_icon)
        } else {
            val param = Bundle()
            param.putString("mask_id", maskId)
            param.putInt("works_type", worksType)
            RouterWrapper.startActivityForResult(
                this,
                "/article/block/detail",
                param,
                object : AvoidOnResultHelper.ResultCallback {
                    override fun onResult(resultCode: Int, resultExtra: Intent?) {
                        if (resultCode == Activity.RESULT_OK) {
                            //传给上个页面处理
                            val intent = Intent()
                            intent.putExtra("close_pre", true)
                            setResult(Activity.RESULT_OK, intent)
                            finish()
                        }
                    }
                })
        }
    }

    /**
     * Returns true; the page builds its own MPActionBar in onInit.
     */
    override fun hideActionBar(): Boolean {
        return true
    }
}
