/*
 * Shows a bottom-sheet share menu with two horizontal rows of targets and passes a tapped target
 * to ShareManager. newInstance packs the share text into the fragment arguments, and onCreate
 * reads it back, including vip_ad_style from the ext JSON. The fluent setters supply the item
 * lists, listeners and top view, and must run before the dialog is created, because onCreateDialog
 * reads them once. onCreateDialog fills empty lists with defaults, removes targets whose app is
 * missing, and binds one adapter per list. A tap builds MPShareData, lets onClickBefore intercept
 * it, otherwise shares, then calls onClickAfter and dismisses.
 */
package com.eltator.ivwen.share.ui

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.share.Data.MPShareData
import com.eltator.ivwen.share.Data.MPShareItemNew
import com.eltator.ivwen.share.Data.ShareMenuItem
import com.eltator.ivwen.share.R
import com.eltator.ivwen.share.logic.QQShareService
import com.eltator.ivwen.share.logic.ShareManager
import com.eltator.ivwen.share.logic.WXShareService
import com.eltator.ivwen.share.logic.WeiboShareService
import com.eltator.mpfoundation.utils.ClickUtils
import com.umeng.apm.monitor.MPShareListener
import com.umeng.apm.monitor.ShareResultListener
import com.umeng.apm.monitor.SharePopupAdapterNew
import java.util.Calendar

/**
 * Instances come from newInstance; the constructor alone leaves the share text at its defaults
 * until arguments are set.
 */
class MPShareViewNew : DialogFragment() {
    private lateinit var rvShareDefault: RecyclerView
    private lateinit var rvShareOther: RecyclerView
    private lateinit var btnCancel: TextView
    private lateinit var vTopContainer: FrameLayout
    private var topView: View? = null
    /**
     * Zero means no tap has been accepted yet. The field is shared by both rows, so one debounce
     * window covers the whole sheet.
     */
    private var lastClickTime: Long = 0
    private lateinit var mDefaultAdapter: SharePopupAdapterNew
    private lateinit var mOtherAdapter: SharePopupAdapterNew
    private var onItemClickListener: ShareOnClickListener? = null
    private var mActivity: FragmentActivity? = null
    private var shareListener: MPShareListener? = null
    private var mType = "link"
    /**
     * Set only when a caller passes an empty, non-null default list; hides that row in
     * onCreateDialog.
     */
    private var isHidePlatform1 = false
    private var isHidePlatform2 = false
    var wxShareService = WXShareService()
    var qqShareService = QQShareService()
    var weiboShareService = WeiboShareService()
    private var mTitle: String = ""
    private var mDescription: String = ""
    private var mUrl: String = ""
    private var mPic: String = ""
    private var mExt: JSONObject = JSONObject()
    /**
     * 0 hides the VIP button; 1 shows the ad icon, the longer label and the arrow; any other
     * non-zero value shows the VIP logo without the arrow.
     */
    private var vipAdStyle = 0

    /**
     * A null list keeps the current contents, an empty list marks the row hidden, and a non-empty
     * list replaces the contents. For example, (null, emptyList()) keeps the default row and hides
     * the other row.
     */
    fun setShareListener(
        defaultList: List<MPShareItemNew>?,
        otherList: List<MPShareItemNew>?,
        listener: MPShareListener?
    ): MPShareViewNew {
        if (defaultList != null) {
            if (defaultList.isEmpty()) {
                isHidePlatform1 = true
            } else {
                shareDefaultList.clear()
                shareDefaultList.addAll(defaultList)
            }
        }
        if (otherList != null) {
            if (otherList.isEmpty()) {
                isHidePlatform2 = true
            } else {
                shareOtherList.clear()
                shareOtherList.addAll(otherList)
            }
        }
        this.shareListener = listener
        return this
    }

    /** [setShareData] for a listener of the callers' share-result type ([ShareResultListener]). */
    fun setShareData(
        defaultList: List<ShareMenuItem>?,
        otherList: List<ShareMenuItem>?,
        listener: ShareResultListener?
    ): MPShareViewNew = setShareData(defaultList, otherList, listener?.let { l ->
        object : MPShareListener {
            override fun onSuccess(shareData: MPShareData) = l.a(shareData)
            override fun onCancel() = l.a()
            override fun onError(code: Int) = l.a(code)
        } as MPShareListener
    })

    fun setOnClickListener(listener: ShareOnClickListener?): MPShareViewNew {
        this.onItemClickListener = listener
        return this
    }

    /** [setShareListener] for menus built of [ShareMenuItem]s (its icon is a drawable id). */
    fun setShareData(
        defaultList: List<ShareMenuItem>?,
        otherList: List<ShareMenuItem>?,
        listener: MPShareListener?
    ): MPShareViewNew = setShareListener(defaultList?.map { it.toShareItem() }, otherList?.map { it.toShareItem() }, listener)

    /**
     * A null action becomes an empty string, and an icon that is not an Int becomes 0.
     */
    private fun ShareMenuItem.toShareItem() = MPShareItemNew(key, title, action ?: "", icon as? Int ?: 0)

    /** [setOnClickListener] for a listener that takes the taps as [ShareMenuItem]s. */
    fun setItemClickListener(listener: com.eltator.ivwen.share.ui.ShareItemClickListener): MPShareViewNew = setOnClickListener(object : ShareOnClickListener {
        override fun onCancel() = listener.onCancel()

        override fun onDismiss() = listener.onDismiss()

        // Returning true makes the tap handler dismiss the sheet without calling ShareManager.
        override fun onClickBefore(item: MPShareItemNew, shareData: MPShareData): Boolean =
            listener.onItemClick(ShareMenuItem(item.key, item.name, item.icon, item.res), shareData)

        override fun onClickAfter(item: MPShareItemNew, shareData: MPShareData) =
            listener.onShareResult(ShareMenuItem(item.key, item.name, item.icon, item.res), shareData)
    })

    fun setTopView(view: View): MPShareViewNew {
        this.topView = view
        return this
    }

    /**
     * Missing arguments give empty strings, type "link" and an empty ext object. fastjson's
     * getIntValue returns 0 for an absent key, so the VIP button stays hidden by default.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mActivity = activity
        mTitle = arguments?.getString("title") ?: ""
        mDescription = arguments?.getString("description") ?: ""
        mUrl = arguments?.getString("url") ?: ""
        mPic = arguments?.getString("pic") ?: ""
        mType = arguments?.getString("type") ?: "link"
        mExt = arguments?.getString("ext")?.let { JSON.parseObject(it) }
            ?: JSONObject()
        vipAdStyle = mExt.getIntValue("vip_ad_style")
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = Dialog(activity, R.style.share_bottom_style)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val contentView = LayoutInflater.from(activity).inflate(R.layout.share_default_ui, null)
        dialog.setContentView(contentView)
        dialog.setCanceledOnTouchOutside(true)
        dialog.window?.apply {
            setWindowAnimations(R.style.BottomDialogAnimStyle)
            val params = attributes
            params.gravity = Gravity.BOTTOM
            params.width = ViewGroup.LayoutParams.MATCH_PARENT
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT
            attributes = params
        }
        // When the VIP button is shown, the title moves from centred to start-aligned to make room
        // for it.
        val showVip = vipAdStyle != 0
        contentView.findViewById<TextView>(R.id.tv_share_title).apply {
            gravity = if (showVip) Gravity.START or Gravity.CENTER_VERTICAL else Gravity.CENTER
        }
        contentView.findViewById<View>(R.id.btnVip).apply {
            visibility = if (showVip) View.VISIBLE else View.GONE
            if (showVip) {
                val imageView = findViewById<ImageView>(R.id.viv_vip)
                imageView.setImageResource(if (1 == vipAdStyle) R.drawable.ic_share_ad else R.drawable.share_icon_vip_logo)
                val vtv_vip = findViewById<TextView>(R.id.vtv_vip)
                vtv_vip.text = if (1 == vipAdStyle) "开通会员分享免广告" else "会员分享免广告"
                val v_vip_arrow = findViewById<View>(R.id.v_vip_arrow)
                v_vip_arrow.visibility = if (1 == vipAdStyle) View.VISIBLE else View.GONE
                // The sheet is dismissed before the callback runs, and the callback receives the
                // style so it can tell the ad variant (1) from the others.
                this.setOnClickListener(ClickUtils.disableReclick(View.OnClickListener {
                    this@MPShareViewNew.dismissAllowingStateLoss()
                    onVipAdClickUnit?.invoke(vipAdStyle)
                }))
            }
        }
        vTopContainer = contentView.findViewById<FrameLayout>(R.id.v_top_container)
        // Only a view set through setTopView before this point is shown; later calls have no
        // effect on this dialog.
        topView?.let {
            vTopContainer.addView(it)
        }
        rvShareDefault = contentView.findViewById<View>(R.id.rv_share_default) as RecyclerView
        rvShareOther = contentView.findViewById<View>(R.id.rv_share_other) as RecyclerView
        btnCancel = contentView.findViewById<View>(R.id.btn_cancel) as TextView
        btnCancel.setOnClickListener {
            onItemClickListener?.onCancel()
            dismissAllowingStateLoss()
        }
        // Guarantees a non-empty description in every MPShareData built on a tap.
        if (TextUtils.isEmpty(mDescription)) {
            mDescription = "分享自「示例应用」"
        }
        // Defaults are added before the install checks below, so built-in targets are filtered
        // too.
        initSelector()
        // Runs after initSelector, so a hidden row still holds the defaults but is never shown.
        if (isHidePlatform1) {
            rvShareDefault.visibility = View.GONE
        }
        if (isHidePlatform2) {
            rvShareOther.visibility = View.GONE
        }

        // Each remove takes out an entry only if it equals the item built here, so a caller item
        // with the same key but a different action or icon stays in the list.
        if (!wxShareService.isWXAppInstalled()) {
            shareDefaultList.remove(MPShareItemNew("timeline", "朋友圈", "", R.drawable.logo_wechatmoments_selector))
            shareDefaultList.remove(MPShareItemNew("wechat", "微信好友", "", R.drawable.logo_wechat_selector))
        }
        // activity!! throws if the fragment is not attached when the dialog is built.
        if (!qqShareService.isQQInstalled(activity!!)) {
            shareDefaultList.remove(MPShareItemNew("qq", "QQ", "", R.drawable.logo_qq_selector))
            shareDefaultList.remove(MPShareItemNew("qzone", "QQ空间", "", R.drawable.logo_qzone_selector))
        }
        if (!weiboShareService.isWeiboInstalled(activity!!)) {
            shareDefaultList.remove(MPShareItemNew("weibo", "新浪微博", "", R.drawable.logo_sinaweibo_selector))
        }
        if (!ShareManager.getInstance().getDingDing().isDDSupport) {
            shareDefaultList.remove(MPShareItemNew("dingding", "钉钉", "", R.drawable.logo_dingding_selector))
        }
        if (!ShareManager.getInstance().getWxWork().isWXWorkSupport()) {
            shareDefaultList.remove(MPShareItemNew("wxwork", "企业微信", "", R.drawable.logo_wxwork_selector))
        }

        // The adapters hold the same list instances that the click listeners index, so a position
        // maps to the matching item.
        mDefaultAdapter = SharePopupAdapterNew(activity!!, shareDefaultList)
        mOtherAdapter = SharePopupAdapterNew(activity!!, shareOtherList)
        rvShareDefault.adapter = mDefaultAdapter
        rvShareDefault.addItemDecoration(ItemSpaceDecoration())
        rvShareDefault.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        rvShareOther.adapter = mOtherAdapter
        rvShareOther.addItemDecoration(ItemSpaceDecoration())
        rvShareOther.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        mDefaultAdapter.setOnItemClickListener(ShareItemClickListener(shareDefaultList))
        mOtherAdapter.setOnItemClickListener(ShareItemClickListener(shareOtherList))
        return dialog
    }

    /**
     * The item listener hears onDismiss on every close, including after a cancel or a share.
     * Clearing shareListener means a later share from this instance reports to no one unless
     * setShareListener runs again.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onItemClickListener?.onDismiss()
        shareListener = null
    }

    /**
     * Dismisses whenever the fragment stops, so the sheet does not remain when the host goes to
     * the background.
     */
    override fun onStop() {
        super.onStop()
        dismissAllowingStateLoss()
    }

    /**
     * Debounces taps by wall-clock time. With the delay at 1000, a tap at 5000 ms passes, one at
     * 5600 ms is dropped, and one at 6000 ms passes.
     */
    inner class ShareItemClickListener(var list: ArrayList<MPShareItemNew>) : SharePopupAdapterNew.OnItemClickListener {
        override fun onItemClick(view: View, position: Int) {
            if (mActivity == null)
                return
            val calendar = Calendar.getInstance()
            val now = calendar.timeInMillis
            if (lastClickTime == 0L || now - lastClickTime >= MIN_CLICK_DELAY_TIME) {
                lastClickTime = now
                // The position comes from the adapter bound to this same list.
                val data = list[position]
                val shareData = MPShareData(
                    mTitle, mDescription, mPic, mUrl, mExt, mType, data.key
                )
                // With no item listener the share is never intercepted.
                val isInterceptShare = onItemClickListener?.onClickBefore(
                    data, shareData
                ) ?: false
                if (isInterceptShare) {
                    dismissAllowingStateLoss()
                    return
                }
                ShareManager.getInstance().share(
                    mActivity!!, shareData, shareListener
                )
                // Runs after share() returns, whatever the share's eventual outcome.
                onItemClickListener?.onClickAfter(data, shareData)
                dismissAllowingStateLoss()
            }
        }
    }

    /**
     * Null strings are stored as null and become the defaults in onCreate. ext travels as a JSON
     * string because a Bundle cannot hold a JSONObject.
     */
    companion object {
        @JvmStatic
        fun newInstance(
            title: String?,
            description: String?,
            url: String?,
            pic: String?,
            type: String?,
            ext: JSONObject?,
            onVipAdClick: ((Int) -> Unit)? = null
        ): MPShareViewNew {
            val mpShareViewNew = MPShareViewNew()
            val args = Bundle()
            args.putString("title", title)
            args.putString("description", description)
            args.putString("url", url)
            args.putString("pic", pic)
            args.putString("type", type)
            args.putString("ext", ext?.toJSONString())
            mpShareViewNew.setArguments(args)
            // The VIP callback is kept in a field, not in the arguments.
            mpShareViewNew.onVipAdClickUnit = onVipAdClick
            return mpShareViewNew
        }
    }

    // Prefers showAllowingStateLoss when present, otherwise commits the transaction allowing state loss.
    override fun show(manager: FragmentManager, tag: String?) {
        // getMethod finds only public methods, inherited ones included. A missing method or an
        // exception thrown by the invoked call both drop to the manual transaction.
        try {
            val method =
                javaClass.getMethod("showAllowingStateLoss", FragmentManager::class.java, String::class.java)
            method.isAccessible = true
            method.invoke(this, manager, tag)
        } catch (e: Exception) {
            try {
                val ft = manager.beginTransaction()
                ft.add(this, tag)
                ft.commitAllowingStateLoss()
            } catch (ex: IllegalStateException) {
                // Last resort when committing the transaction throws IllegalStateException.
                super.show(manager, tag)
            }
        }
    }

    /**
     * Fills only lists that are still empty, so caller-supplied items are never mixed with
     * defaults.
     */
    private fun initSelector() {
        if (shareDefaultList.isEmpty()) {
            shareDefaultList.clear()
            shareDefaultList.add(MPShareItemNew("timeline", "朋友圈", "", R.drawable.logo_wechatmoments_selector))
            shareDefaultList.add(MPShareItemNew("wechat", "微信好友", "", R.drawable.logo_wechat_selector))
            shareDefaultList.add(MPShareItemNew("qq", "QQ", "", R.drawable.logo_qq_selector))
            shareDefaultList.add(MPShareItemNew("qzone", "QQ空间", "", R.drawable.logo_qzone_selector))
            shareDefaultList.add(MPShareItemNew("weibo", "新浪微博", "", R.drawable.logo_sinaweibo_selector))
        }
        if (shareOtherList.isEmpty()) {
            shareOtherList.clear()
            shareOtherList.add(MPShareItemNew("copy", "复制链接", "", R.drawable.logo_copy_selector))
            shareOtherList.add(MPShareItemNew("other", "其他", "", R.drawable.logo_shotmessage_selector))
        }
    }

    /**
     * Filled by setShareListener or initSelector and trimmed in onCreateDialog. Each adapter and
     * its click listener share one of these instances.
     */
    private val shareDefaultList = ArrayList<MPShareItemNew>()
    private val shareOtherList = ArrayList<MPShareItemNew>()

    /**
     * Milliseconds, compared against Calendar time in the tap handler.
     */
    private var MIN_CLICK_DELAY_TIME = 1000

    /**
     * Assigned only by newInstance and invoked from the VIP button.
     */
    private var onVipAdClickUnit: ((Int) -> Unit)? = null
}
