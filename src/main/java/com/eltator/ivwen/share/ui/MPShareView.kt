/*
 * Shows a bottom-anchored share dialog with two horizontal rows of share targets. A tapped target
 * goes either to a caller-supplied listener or to ShareManager. newInstance packs title,
 * description, url, pic, type and ext into fragment arguments, and onCreate reads them back with
 * fallbacks. onCreateDialog builds the window, fills any empty row with built-in items, removes
 * targets whose install or support check fails, and wires both adapters. Both rows' click handlers
 * share the list fields, the click timestamp and the listeners, so lists and listeners should be
 * set through the chained setters before the dialog is created.
 */
package com.eltator.ivwen.share.ui

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.share.Data.MPShareData
import com.eltator.ivwen.share.Data.ShareItem
import com.eltator.ivwen.share.R
import com.eltator.ivwen.share.logic.QQShareService
import com.eltator.ivwen.share.logic.ShareManager
import com.eltator.ivwen.share.logic.WXShareService
import com.eltator.ivwen.share.logic.WeiboShareService
import com.umeng.umzid.pro.ShareItemAdapter
import com.umeng.apm.monitor.ShareResultListener
import java.util.ArrayList
import java.util.Calendar

class MPShareView : DialogFragment() {

    private lateinit var rvShareDefault: RecyclerView
    private lateinit var rvShareOther: RecyclerView
    private lateinit var btnCancel: TextView

    private lateinit var mDefaultAdapter: ShareItemAdapter
    private lateinit var mOtherAdapter: ShareItemAdapter
    /**
     * Optional hooks for cancel, dismiss and item taps; a true result from onItemClick skips the
     * built-in share.
     */
    private var onItemClickListener: ShareActionListener? = null
    /**
     * Captured in onCreate; the click handler returns without doing anything while this is null.
     */
    private var mActivity: FragmentActivity? = null
    /**
     * Handed to ShareManager.share on each built-in share and set to null in onDismiss.
     */
    private var shareListener: ShareResultListener? = null

    private var wxShareService = WXShareService()
    private var qqShareService = QQShareService()
    private var weiboShareService = WeiboShareService()

    private var mTitle = ""
    private var mDescription = ""
    private var mUrl = ""
    private var mPic = ""
    private var mExt = JSONObject()
    private var mType = "link"
    /**
     * These lists are filled by notifyListChanged or, if still empty, by initSelector;
     * onCreateDialog then removes unavailable targets from shareDefaultList in place.
     */
    private val shareDefaultList: ArrayList<ShareItem> = ArrayList()
    private val shareOtherList: ArrayList<ShareItem> = ArrayList()

    /**
     * 设置分享列表及分享回调
     * @param otherlist 第一行分享列表
     * @param defaultlist 第二行分享列表
     * @param shareListener 分享回调
     */
    fun notifyListChanged(otherlist: ArrayList<ShareItem>?,  defaultlist: ArrayList<ShareItem>?,  shareListener: ShareResultListener?): MPShareView {
        // 若分享列表为null，则设置为默认样式
        otherlist?.takeIf { it.isNotEmpty() }?.also {
            // Only a non-empty list replaces the contents; null or empty keeps the current items
            // so initSelector can supply the built-in set. Here otherlist fills shareDefaultList,
            // the row bound to rvShareDefault.
            shareDefaultList.clear()
            shareDefaultList.addAll(it)
        }

        defaultlist?.takeIf { it.isNotEmpty() }?.also {
            shareOtherList.clear()
            shareOtherList.addAll(it)
        }

        // Overwritten on every call, so passing null drops a listener set earlier.
        this.shareListener = shareListener
        return this
    }


    /**
     * 设置分享列表的点击回调
     *
     * @param shareActionListener  监听回调
     */
    fun setOnClickListener(shareActionListener: ShareActionListener?): MPShareView {
        onItemClickListener = shareActionListener
        return this
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mActivity = activity
        // Missing values fall back: strings to empty, type to link, ext to an empty object. For
        // example, newInstance with type null stores null, getString returns null, and mType
        // becomes link.
        mTitle = arguments?.getString("title") ?: ""
        mDescription = arguments?.getString("description") ?: ""
        mUrl = arguments?.getString("url") ?: ""
        mPic = arguments?.getString("pic") ?: ""
        mType = arguments?.getString("type") ?: "link"
        // ext is carried as JSON text and parsed into a new object here.
        mExt = arguments?.getString("ext")?.let { JSONObject.parseObject(it) } ?: JSONObject()
    }


    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            //设置dialog的样式
        val builder = Dialog(activity, R.style.share_bottom_style)
        builder.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // The dialog's setup runs inside let so that the block's last expression, the dialog
        // itself, becomes the return value.
        val result = builder.window.let {
            //通过LayoutInflater拿到share_default_ui布局
            val v = LayoutInflater.from(activity).inflate(R.layout.share_default_ui, null)

            //设置自定义布局到builder里
            builder.setContentView(v)

            builder.setCanceledOnTouchOutside(true) //点击空白关闭dialog
            //设置dialog的显示位置，进场出场动画
            val window = it
            // When there is no window, the position, size and animation keep whatever the dialog
            // style gives.
            if (window != null) {
                    window.setWindowAnimations(R.style.BottomDialogAnimStyle) // 添加动画
                    val wl = window.attributes
                    wl.gravity = Gravity.BOTTOM // 这里让dialog完全显示在屏幕的底部
                    wl.width = WindowManager.LayoutParams.MATCH_PARENT
                    wl.height = WindowManager.LayoutParams.WRAP_CONTENT
                    window.attributes = wl
            }

            rvShareDefault = v.findViewById(R.id.rv_share_default)
            rvShareOther = v.findViewById(R.id.rv_share_other)
            btnCancel = v.findViewById(R.id.btn_cancel)

            // The listener is told about the cancel before dismissing; dismissAllowingStateLoss
            // avoids an exception if the fragment state is already saved.
            btnCancel.setOnClickListener {
                        onItemClickListener?.onCancel()
                        dismissAllowingStateLoss()
                    }

            // This runs before any click can build share data, so an empty description is replaced
            // by this fixed label in every MPShareData.
            if (TextUtils.isEmpty(mDescription)) {
                mDescription = "分享自「美篇」"
            }

            //获取默认的分配呢List
            initSelector()

            //移除不可用的分享渠道
            if (!ShareManager.getInstance().getWechat().isWXAppInstalled()) {
                // Each removal builds a new ShareItem, so it depends on ShareItem equality
                // matching the icon and label used in initSelector or in the caller's list.
                shareDefaultList.remove(ShareItem(R.drawable.logo_wechatmoments_selector, "朋友圈"))
                shareDefaultList.remove(ShareItem(R.drawable.logo_wechat_selector, "微信好友"))
            }
            if (!qqShareService.isQQInstalled(activity!!)) {
                shareDefaultList.remove(ShareItem(R.drawable.logo_qq_selector, "QQ"))
            }
            if (!ShareManager.getInstance().getWeibo().isWeiboInstalled(activity!!)) shareDefaultList.remove(ShareItem(R.drawable.logo_sinaweibo_selector, "新浪微博"))
            if (!qqShareService.isQQInstalled(activity!!)) {
                shareDefaultList.remove(ShareItem(R.drawable.logo_qzone_selector, "QQ空间"))
            }
            // These two targets are not among initSelector's defaults, so these checks only matter
            // when the caller supplied them.
            if (!ShareManager.getInstance().getDingDing().isDDSupport) shareDefaultList.remove(ShareItem(R.drawable.logo_dingding_selector, "钉钉"))
            if (!ShareManager.getInstance().getWxWork().isWXWorkSupport()) shareDefaultList.remove(ShareItem(R.drawable.logo_wxwork_selector, "企业微信"))
            // The adapters are created after filtering, so the rows show only the remaining
            // targets.
            mDefaultAdapter = ShareItemAdapter(activity, shareDefaultList)
            mOtherAdapter = ShareItemAdapter(activity, shareOtherList)
            rvShareDefault.adapter = mDefaultAdapter
            rvShareDefault.addItemDecoration(ItemSpaceDecoration())
            rvShareDefault.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
            rvShareOther.adapter = mOtherAdapter
            rvShareOther.addItemDecoration(ItemSpaceDecoration())
            rvShareOther.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
            // Each row gets its own ShareItemClickListener over the same list its adapter shows,
            // so a tapped position indexes into that list.
            mDefaultAdapter.a(ShareItemClickListener(shareDefaultList))
            mOtherAdapter.a(ShareItemClickListener(shareOtherList))
            builder
        }
        return result
    }


    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
            // The listener hears about every dismissal, whether it comes from cancel, a tap,
            // onStop or a touch outside.
            onItemClickListener?.onDismiss()
        shareListener = null
    }

    override fun onStop() {
        super.onStop()
        // Dismissing on stop means the sheet does not stay up after the screen leaves the
        // foreground, for example when a share opens another app.
        dismissAllowingStateLoss()
    }

    /**
     * Shared by both rows, so a tap in either row within MIN_CLICK_DELAY_TIME milliseconds of the
     * last accepted tap is ignored.
     */
    private var lastClickTime: Long = 0
    private var MIN_CLICK_DELAY_TIME = 1000

    private fun initSelector() {
        // Each list is filled only when empty, so lists from notifyListChanged are kept; the clear
        // on an empty list changes nothing.
        if (shareDefaultList.isEmpty()) {
            shareDefaultList.clear()
            shareDefaultList.add(ShareItem(R.drawable.logo_wechatmoments_selector, "朋友圈"))
            shareDefaultList.add(ShareItem(R.drawable.logo_wechat_selector, "微信好友"))
            shareDefaultList.add(ShareItem(R.drawable.logo_qq_selector, "QQ"))
            shareDefaultList.add(ShareItem(R.drawable.logo_sinaweibo_selector, "新浪微博"))
            shareDefaultList.add(ShareItem(R.drawable.logo_qzone_selector, "QQ空间"))
        }
        if (shareOtherList.isEmpty()) {
            shareOtherList.clear()
            shareOtherList.add(ShareItem(R.drawable.logo_copy_selector, "复制链接"))
            shareOtherList.add(ShareItem(R.drawable.logo_shotmessage_selector, "其他"))
        }
    }


    /**
     * Holds the list of the row it serves and reads the outer fragment's fields at tap time.
     */
    inner class ShareItemClickListener(list: ArrayList<ShareItem>) : ShareItemAdapter.a_2 {

        var items: ArrayList<ShareItem> = list

        override fun a(v: View, position: Int) {
            val activity = mActivity ?: return
            val currentClickTime = Calendar.getInstance().timeInMillis
            // Only accepted taps update lastClickTime. For example, taps at 5000, 5600 and 6100 ms
            // give 5000 accepted, 5600 ignored (600 < 1000), and 6100 accepted (1100 measured from
            // 5000).
            if (lastClickTime != 0L && currentClickTime - lastClickTime < MIN_CLICK_DELAY_TIME) {
                // do nothing
            } else {
                lastClickTime = currentClickTime

                // Share data is built fresh on every accepted tap from the fields set in onCreate
                // and onCreateDialog.
                val shareBean = MPShareData(mTitle, mDescription, mPic, mUrl, mExt, mType, "wechat")
                val shareItem = items[position]
                // 外部已处理该分享项时不再走默认分享
                if (onItemClickListener?.onItemClick(shareItem, shareBean) ?: false) {
                    dismissAllowingStateLoss()
                    return
                }
                // The order is share, then onItemHold, then dismiss; onDismiss clears
                // shareListener only after ShareManager has already received it.
                ShareManager.getInstance().share(activity, shareItem, shareBean, shareListener)
                onItemClickListener?.onItemHold(shareItem, shareBean)
                dismissAllowingStateLoss()
            }
        }
    }

    companion object ShareViewFactory2 {
        /**
         * Null arguments are stored as null and replaced by onCreate's defaults.
         */
        fun newInstance(title: String?, description: String?, url: String?, pic: String?, type: String?, ext: JSONObject?): MPShareView {
            val mShareView = MPShareView()
            val bundle = Bundle()
            bundle.putString("title", title)
            bundle.putString("description", description)
            bundle.putString("url", url)
            bundle.putString("pic", pic)
            bundle.putString("type", type)
            bundle.putString("ext", ext?.toJSONString())
            mShareView.arguments = bundle
            return mShareView
        }
    }

    /**
     * showAllowingStateLoss is looked up by name on the runtime class. If the lookup or the call
     * throws, the catch adds the fragment through a transaction committed allowing state loss, and
     * if that throws IllegalStateException, the normal show is used.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        try {
            val methodShowAllowingStateLoss =
                    javaClass.getMethod("showAllowingStateLoss", FragmentManager::class.java, String::class.java)
            methodShowAllowingStateLoss.isAccessible = true
            methodShowAllowingStateLoss.invoke(this, manager, tag)
        } catch (e: Exception) {
            try {
            val ft: FragmentTransaction = manager.beginTransaction()
            ft.add(this, tag)
            ft.commitAllowingStateLoss()
            } catch (e: IllegalStateException) {
                // This last fallback is reached only after both earlier attempts have failed.
                super.show(manager, tag)
            }
        }
    }
}
