/*
 * Shows a bottom share dialog with a horizontal row of share targets, plus optional QR code and
 * save views that the caller supplies. The title, description, url, pic, type and ext values
 * arrive as fragment arguments through newInstance and are read back in onCreate. The lists,
 * listeners and extra views are set on the instance through chained setters, and they must be in
 * place before onCreateDialog builds the UI. A tap on a target goes through
 * ShareItemClickListener, which debounces it, lets ShareClickListener veto it, hands it to
 * ShareManager and then closes the dialog.
 */
package com.eltator.ivwen.share.ui

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.share.Data.MPShareData
import com.eltator.ivwen.share.Data.MPShareItem
import com.eltator.ivwen.share.R
import com.eltator.ivwen.share.logic.QQShareService
import com.eltator.ivwen.share.logic.ShareManager
import com.eltator.ivwen.share.logic.WXShareService
import com.umeng.umzid.pro.ShareItemAdapter
import com.umeng.apm.monitor.ShareResultListener
import java.util.Calendar

class MPShareQRCodeView : DialogFragment() {
    companion object {
        /**
         * All values go into the arguments Bundle as strings, and ext is stored as its JSON text;
         * a null value is stored as null and replaced by a default in onCreate.
         */
        fun newInstance(
            title: String?,
            description: String?,
            url: String?,
            pic: String?,
            type: String?,
            ext: JSONObject?
        ): MPShareQRCodeView {
            val view = MPShareQRCodeView()
            val bundle = Bundle()
            bundle.putString("title", title)
            bundle.putString("description", description)
            bundle.putString("url", url)
            bundle.putString("pic", pic)
            bundle.putString("type", type)
            bundle.putString("ext", ext?.toJSONString())
            view.arguments = bundle
            return view
        }
    }

    private lateinit var rvShareDefault: RecyclerView
    private lateinit var btnCancel: TextView
    private lateinit var saveSuccessLayout: RelativeLayout
    private lateinit var layoutTop: RelativeLayout
    private lateinit var layoutHide: RelativeLayout
    /**
     * Zero means no tap has been accepted yet; the field is updated only when a tap passes the
     * debounce check.
     */
    private var lastClickTime: Long = 0
    private lateinit var mDefaultAdapter: ShareItemAdapter
    private var shareListener: ShareClickListener? = null
    private var mActivity: FragmentActivity? = null
    private var onItemClickListener: ShareResultListener? = null
    private var mType: String = "link"
    /**
     * Both extra views are read only in onCreateDialog, so addQRCodeView and addQRSaveView must be
     * called before the dialog is created; unlike the arguments, they live only in this instance's
     * fields.
     */
    private var addView: View? = null
    private var addSaveView: View? = null

    private var wxShareService: WXShareService = WXShareService()
    private var qqShareService: QQShareService = QQShareService()

    private var mTitle: String = ""
    private var mDescription: String = ""
    private var mUrl: String = ""
    private var mPic: String = ""
    private var mExt: JSONObject = JSONObject()

    /**
     * This same list instance is given to the adapter and to ShareItemClickListener, so the index
     * of a tapped row maps directly into it.
     */
    private val shareDefaultList: ArrayList<MPShareItem> = ArrayList()
    private val shareOtherList: ArrayList<MPShareItem> = ArrayList()

    /**
     * This is in milliseconds and is compared against Calendar timestamps in the click handler.
     */
    private var MIN_CLICK_DELAY_TIME = 1000

    fun setOnClickListener(listener: ShareClickListener?): MPShareQRCodeView {
        this.shareListener = listener
        return this
    }

    /**
     * A null or empty list leaves the current contents untouched, while a non-empty one replaces
     * them; the result listener is always overwritten, even with null.
     */
    fun setShareListener(
        defaultList: ArrayList<MPShareItem>?,
        otherList: ArrayList<MPShareItem>?,
        listener: ShareResultListener?
    ): MPShareQRCodeView {
        if (defaultList != null && defaultList.isNotEmpty()) {
            this.shareDefaultList.clear()
            this.shareDefaultList.addAll(defaultList)
        }
        if (otherList != null && otherList.isNotEmpty()) {
            this.shareOtherList.clear()
            this.shareOtherList.addAll(otherList)
        }
        this.onItemClickListener = listener
        return this
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The activity is captured here so the click handler can bail out when none was attached.
        mActivity = activity
        mTitle = arguments?.getString("title").orEmpty()
        mDescription = arguments?.getString("description").orEmpty()
        mUrl = arguments?.getString("url").orEmpty()
        mPic = arguments?.getString("pic").orEmpty()
        mType = arguments?.getString("type") ?: "link"
        // Ext comes back from its JSON text; a missing value gives an empty JSONObject instead of
        // null.
        mExt = arguments?.getString("ext")?.let { JSONObject.parseObject(it) } ?: JSONObject()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = Dialog(activity as Context, R.style.share_bottom_style)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val view = LayoutInflater.from(activity as Context)
            .inflate(R.layout.share_qr_code_ui, null)
        dialog.setContentView(view)
        dialog.setCanceledOnTouchOutside(true)
        val window = dialog.window
        window?.apply {
            setWindowAnimations(R.style.BottomDialogAnimStyle)
            val lp = this.getAttributes()
            lp.gravity = Gravity.BOTTOM
            lp.width = WindowManager.LayoutParams.MATCH_PARENT
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT
            this.setAttributes(lp)
        }
        rvShareDefault = view.findViewById<View>(R.id.rv_share_default) as RecyclerView
        btnCancel = view.findViewById<View>(R.id.btn_cancel) as TextView
        layoutTop = view.findViewById<RelativeLayout>(R.id.layout_share_top)
        layoutHide = view.findViewById<RelativeLayout>(R.id.layout_share_hide)
        saveSuccessLayout = view.findViewById<RelativeLayout>(R.id.layout_save_success)
        saveSuccessLayout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                saveSuccessLayout.visibility = View.GONE
            }
        })
        // 消费点击事件，不做处理
        view.findViewById<RelativeLayout>(R.id.btn_center_success)
            .setOnClickListener { }
        // Each extra view is attached and its container is made visible only when the caller
        // supplied one; otherwise the container keeps its layout visibility.
        if (addView != null) {
            layoutTop.visibility = View.VISIBLE
            layoutTop.addView(addView)
        }
        if (addSaveView != null) {
            layoutHide.visibility = View.VISIBLE
            layoutHide.addView(addSaveView)
        }
        btnCancel.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                shareListener?.onCancel()
                this@MPShareQRCodeView.dismissAllowingStateLoss()
            }
        })
        // An empty description is replaced by fixed text, and that text then goes into every
        // MPShareData built on a tap.
        if (TextUtils.isEmpty(mDescription)) {
            mDescription = "分享自「示例」"
        }
        // This must run before the removals below: it fills the built-in targets only when the
        // caller gave no default list.
        initSelector()
        // ArrayList.remove matches by equals, so these removals only take effect if MPShareItem
        // compares by icon and label rather than by identity.
        if (!ShareManager.getInstance().getWechat().isWXAppInstalled()) {
            shareDefaultList.remove(
                MPShareItem(
                    R.drawable.logo_wechatmoments_selector,
                    "朋友圈"
                )
            )
            shareDefaultList.remove(
                MPShareItem(
                    R.drawable.logo_wechat_selector,
                    "微信好友"
                )
            )
        }
        // Each activity!! call throws if the fragment is no longer attached.
        if (!qqShareService.isQQInstalled(activity!!)) {
            shareDefaultList.remove(
                MPShareItem(
                    R.drawable.logo_qq_selector,
                    "QQ"
                )
            )
        }
        if (!ShareManager.getInstance().getWeibo().isWeiboInstalled(activity!!)) {
            shareDefaultList.remove(
                MPShareItem(
                    R.drawable.logo_sinaweibo_selector,
                    "新浪微博"
                )
            )
        }
        // The QQ install check also decides whether the entry using logo_qzone_selector stays.
        if (!qqShareService.isQQInstalled(activity!!)) {
            shareDefaultList.remove(
                MPShareItem(
                    R.drawable.logo_qzone_selector,
                    "QQ空间"
                )
            )
        }
        // The adapter gets the already filtered list, so missing apps never show up as rows.
        mDefaultAdapter = ShareItemAdapter(activity as Context, shareDefaultList)
        rvShareDefault.adapter = mDefaultAdapter
        rvShareDefault.addItemDecoration(ItemSpaceDecoration())
        rvShareDefault.layoutManager = LinearLayoutManager(activity as Context, RecyclerView.HORIZONTAL, false)
        mDefaultAdapter.a(ShareItemClickListener(shareDefaultList))
        // Called last, after the list and adapter are bound, so the listener sees a fully built
        // dialog.
        shareListener?.onCreateDialog()
        return dialog
    }

    /**
     * This uses a lateinit view, so calling it before onCreateDialog throws
     * UninitializedPropertyAccessException.
     */
    fun playSaveSuccess() {
        saveSuccessLayout.visibility = View.VISIBLE
    }

    fun dismissSaveSuccess() {
        saveSuccessLayout.visibility = View.GONE
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        shareListener?.onDismiss()
        // After a dismissal, showing the dialog again without calling setShareListener passes a
        // null result listener to ShareManager.
        onItemClickListener = null
    }

    /**
     * It holds the same list the adapter shows and resolves a tapped position through it.
     */
    inner class ShareItemClickListener(var list: ArrayList<MPShareItem>) : ShareItemAdapter.a_2 {
        override fun a(view: View, i: Int) {
            if (mActivity == null) {
                return
            }
            // 防止重复点击
            val calendar = Calendar.getInstance()
            val time = calendar.timeInMillis
            // Worked example: with the last accepted tap at 10000 ms, a tap at 10600 gives 600 <
            // 1000 and is ignored, leaving lastClickTime unchanged; a tap at 11200 gives 1200 and
            // is accepted.
            if (lastClickTime != 0L && time - lastClickTime < MIN_CLICK_DELAY_TIME) {
                return
            }
            lastClickTime = time
            // A new MPShareData is built from the current fields on every accepted tap.
            val shareData = MPShareData(mTitle, mDescription, mPic, mUrl, mExt, mType, "wechat")
            val shareItem = list[i]
            // With no ShareClickListener there is no veto; a true result closes the dialog without
            // sharing and without calling onClickAfter.
            val cancel = shareListener?.onClickBefore(shareItem, shareData) ?: false
            if (cancel) {
                this@MPShareQRCodeView.dismissAllowingStateLoss()
                return
            }
            // The order is share, then onClickAfter, then dismiss; onClickAfter runs as soon as
            // share returns.
            ShareManager.getInstance()
                .share(mActivity!!, shareItem, shareData, onItemClickListener)
            shareListener?.onClickAfter(shareItem, shareData)
            this@MPShareQRCodeView.dismissAllowingStateLoss()
        }
    }

    fun addQRCodeView(view: View) {
        addView = view
    }

    fun addQRSaveView(view: View) {
        addSaveView = view
    }

    private fun initSelector() {
        if (shareDefaultList.isEmpty()) {
            shareDefaultList.clear()
            shareDefaultList.add(MPShareItem(R.drawable.logo_wechatmoments_selector, "朋友圈"))
            shareDefaultList.add(MPShareItem(R.drawable.logo_wechat_selector, "微信好友"))
            shareDefaultList.add(MPShareItem(R.drawable.logo_qq_selector, "QQ"))
            shareDefaultList.add(MPShareItem(R.drawable.logo_sinaweibo_selector, "新浪微博"))
            shareDefaultList.add(MPShareItem(R.drawable.logo_qzone_selector, "QQ空间"))
            shareDefaultList.add(MPShareItem(R.drawable.logo_copy_selector, "复制链接"))
            shareDefaultList.add(MPShareItem(R.drawable.logo_shotmessage_selector, "其他"))
        }
    }

    interface ShareClickListener {
        fun onCancel()

        fun onDismiss()

        fun onCreateDialog()

        fun onClickBefore(item: MPShareItem, data: MPShareData): Boolean

        fun onClickAfter(item: MPShareItem, data: MPShareData)
    }

    /**
     * Tries showAllowingStateLoss through reflection first; any failure, including a missing
     * method or an exception wrapped by invoke, falls through to the manual transaction.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        // 优先反射调用 showAllowingStateLoss，失败时手动提交事务
        try {
            val method = javaClass.getMethod(
                "showAllowingStateLoss",
                FragmentManager::class.java, String::class.java
            )
            method.isAccessible = true
            method.invoke(this, manager, tag)
        } catch (e: Exception) {
            // Adding the fragment and using commitAllowingStateLoss avoids an
            // IllegalStateException after state is saved; if it still throws one, the plain
            // DialogFragment.show is the last resort.
            try {
                val fragmentTransaction = manager.beginTransaction()
                fragmentTransaction.add(this, tag)
                fragmentTransaction.commitAllowingStateLoss()//提交事务
            } catch (ex: IllegalStateException) {
                super.show(manager, tag)
            }
        }
    }

    /**
     * The dialog is dismissed whenever the fragment stops, for example when a share target app
     * comes to the foreground, so it is not there when the user returns.
     */
    override fun onStop() {
        super.onStop()
        dismissAllowingStateLoss()
    }
}
