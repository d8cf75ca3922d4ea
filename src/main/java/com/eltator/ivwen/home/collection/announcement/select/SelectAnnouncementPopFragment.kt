/*
 * Shows a bottom dialog where the user types an announcement title for a collection item and sends
 * it. newInstance stores the item JSON and an origin code in the arguments. onCreate reads them
 * back, and onCreateView copies fields such as cover, title, abstract, mask_id, url and
 * collection_id into the views and into fields used later when sending. Typing toggles isCanSend
 * and the send button colour, and a tap while isCanSend is true runs forwardSend, which checks
 * keyword groups before posting the request. handleResult reports to the success listener, and on
 * an accepted code dismisses the dialog and posts an AnnouncementEvent; onDismiss hides the
 * keyboard and calls the dismiss listener.
 */
package com.eltator.ivwen.home.collection.announcement.select

import android.content.DialogInterface
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.foundation.enums.WorksType
import com.eltator.ivwen.home.R
import com.eltator.ivwen.mpcommon.bean.eventbus.AnnouncementEvent
import com.eltator.ivwen.mptools.DensityUtils
import com.eltator.ivwen.mptools.KeyboardUtils
import com.eltator.ivwen.service.ArticleService
import com.eltator.mpfoundation.net.ApiResultTransformer
import com.eltator.mpfoundation.net.ErrorToast
import com.eltator.mpui.kprogresshud.KProgressHUD
import com.eltator.mpui.mpTextView.MPTextView
import com.eltator.mpui.mpimageloader.MPDraweeView
import com.tencent.bugly.crashreport.CrashReport
import com.umeng.apm.monitor.SafeJsonGetters
import com.umeng.apm.monitor.ShortContentService
import com.umeng.apm.monitor.LoadingHudHelper
import io.reactivex.functions.Consumer
import org.greenrobot.eventbus.EventBus

class SelectAnnouncementPopFragment : DialogFragment() {

    /**
     * Item JSON from the arguments; when it is null, every read below falls back to the default
     * after its elvis operator.
     */
    private var data: JSONObject? = null
    /**
     * Built fresh on each response in handleResult and reset to null in handleError; it carries
     * the isForwardSuccess flag passed to onSuccessListener.
     */
    private var forwardResult: JSONObject? = null
    private lateinit var edit: EditText
    private lateinit var sendTextView: MPTextView
    /**
     * Set at the start of each forwardSend; every exit of the send (keyword rejection, result or
     * error) calls c() on it.
     */
    private var progressHud: KProgressHUD? = null
    private var collectionId: Int = 0 //合集id
    /**
     * Tracks whether the trimmed input is non-empty; send button clicks are ignored while it is
     * false.
     */
    private var isCanSend: Boolean = false
    private var dataType: Int? = 0
    private var onSuccessListener: OnSuccessListener? = null
    private var onDismissListener: OnDismissListener? = null
    private var hasVideo: Boolean = false
    /**
     * Origin code from newInstance, -1 when the argument is missing.
     */
    private var from: Int = -1
    private var maskId: String = ""
    private var title: String = ""
    /**
     * Copied into the AnnouncementEvent extras on success, and an empty value hides the second
     * content block.
     */
    private var url: String = ""
    /**
     * Prefilled into the edit box once the view is posted.
     */
    private var announcementName: String = ""

    init {
        // Runs at construction, so the style is already set before the dialog itself is created.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.input_bottom_dialog_style)
    }
    /**
     * Resolved lazily, so the application component is only reached when a send actually happens.
     */
    private val shortContentDetailService: ShortContentService by lazy {
        MPApplication.Companion.getInstance().appComponent().api().a(ShortContentService::class.java)
    }

    companion object {
        /**
         * Values go into the arguments bundle so they survive fragment recreation; a null data is
         * stored as null and leaves the data field null in onCreate.
         */
        fun newInstance(data: JSONObject?, from: Int): SelectAnnouncementPopFragment {
            val selectPopFragment = SelectAnnouncementPopFragment()
            val bundle = Bundle()
            bundle.putSerializable("data", data)
            bundle.putInt("from", from)
            selectPopFragment.arguments = bundle
            return selectPopFragment
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The safe cast yields null instead of throwing if the stored value is not a JSONObject.
        data = arguments?.getSerializable("data") as? JSONObject
        from = arguments?.getInt("from", -1) ?: -1
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog?.setCanceledOnTouchOutside(true)
        val view = inflater.inflate(R.layout.fragment_announcement_pop_layout, container, false)
        edit = view.findViewById(R.id.edit_announcement)
        sendTextView = view.findViewById(R.id.tv_announcement_send)
        edit.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                activity?.runOnUiThread {
                    // Trimming makes whitespace-only input count as empty: "   " gives the faded
                    // colour and isCanSend false.
                    val text: CharSequence = s.trim()
                    if (text.isEmpty()) {
                        sendTextView.setNormalSolidColor(activity?.resources?.getColor(R.color.color_332F92FF)!!)
                        sendTextView.refresh()
                        isCanSend = false
                    } else if (text.isNotEmpty()) {
                        sendTextView.setNormalSolidColor(activity?.resources?.getColor(R.color.color_FF2F92FF)!!)
                        sendTextView.refresh()
                        isCanSend = true
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        hasVideo = data?.let { SafeJsonGetters.e(it, "has_video", true) } ?: false
        maskId = data?.let { SafeJsonGetters.a(it, "mask_id", true, "") } ?: ""
        url = data?.let { SafeJsonGetters.a(it, "url", true, "") } ?: ""

        val coverView = view.findViewById<MPDraweeView>(R.id.cover)
        coverView.setupResizeOption(DensityUtils.dp2px(104.0f, requireContext()), DensityUtils.dp2px(64.0f, requireContext()))

        // The 'type' lookup is given 2 as its fallback argument; the cover is hidden only when the
        // result is 1.
        coverView.visibility = if (data?.let { SafeJsonGetters.b(it, "type", true, 2) } == 1) {
            View.GONE
        } else {
            View.VISIBLE
        }
        // Encrypted items show a fixed local drawable, and the play icon visibility is not set in
        // this branch, so it keeps its layout value.
        if (data?.let { SafeJsonGetters.e(it, "is_encrypt", true) } == true) {
            coverView.setActualImageResource(R.drawable.cover_icon_encrypt)
        } else {
            coverView.setImageUrl(data?.let { SafeJsonGetters.a(it, "cover", true) })
            val ivPlay = view.findViewById<MPDraweeView>(R.id.play_icon)
            // Album type shows the play icon; Video type or has_video being true also shows it;
            // anything else hides it.
            ivPlay.visibility = when {
                dataType == WorksType.Album.value() -> {
                    View.VISIBLE
                }
                dataType == WorksType.Video.value() || hasVideo -> View.VISIBLE
                else -> View.GONE
            }
        }
        val type2View = view.findViewById<ConstraintLayout>(R.id.content_one)
        val type1View: ConstraintLayout? = view.findViewById(R.id.content_two)
        // content_one shows only for type 2, content_two only for type 1 with a non-empty url, so
        // type 1 with an empty url shows neither.
        if (data?.let { SafeJsonGetters.b(it, "type", true, 2) } == 2) {
            type2View.visibility = View.VISIBLE
        } else {
            type2View.visibility = View.GONE
        }
        // content_two is looked up as nullable; if the layout lacks it, this whole block is
        // skipped.
        type1View?.let {
            it.visibility = if (data?.let { json -> SafeJsonGetters.b(json, "type", true, 2) } == 1 && url.isNotEmpty()) {
                View.VISIBLE
            } else {
                View.GONE
            }
            val text = view.findViewById<TextView>(R.id.tv_content_two)
            text?.let { it.text = "查看内容详情" }
        }

        title = data?.let { SafeJsonGetters.a(it, "title", true, "") } ?: ""
        announcementName = data?.let { SafeJsonGetters.a(it, "announcement_name", true, "") } ?: ""
        if (title.isNotEmpty()) {
            val titleView = view.findViewById<TextView>(R.id.title)
            titleView.text = title
        }
        // Sent with the request and placed in the event extras.
        collectionId = data?.let { SafeJsonGetters.b(it, "collection_id", true, 0) } ?: 0
        val content: String? = data?.let { SafeJsonGetters.a(it, "abstract", true, "") }
        if (!content.isNullOrEmpty()) {
            val contentView = view.findViewById<TextView>(R.id.content)
            contentView.text = content
        }
        view.findViewById<View>(R.id.close).setOnClickListener {
            // Allowing state loss lets the close button work even after the host state has been
            // saved.
            dismissAllowingStateLoss()
        }
        // The button starts in the faded colour to match isCanSend being false before any text
        // arrives.
        sendTextView.run {
            setNormalSolidColor(activity?.resources?.getColor(R.color.color_332F92FF)!!)
            refresh()
            setOnClickListener {
                if (isCanSend)
                    forwardSend()
            }
        }

        view.apply {
            // Posting defers focus and keyboard until the view is attached; setText here fires the
            // watcher, so a prefilled name enables sending.
            post {
                edit.requestFocus()
                if (announcementName.isNotEmpty()) {
                    edit.setText(announcementName)
                    // The cursor goes to the end of the name but never past 17: a 20-character
                    // name puts it at 17, a 5-character name at 5.
                    val length = if (announcementName.length > 17 ) 17 else announcementName.length
                    edit.setSelection(length)
                }
                KeyboardUtils.showKeyboard(requireContext(), edit)
            }
        }
        return view
    }

    private fun forwardSend() {
        // The hud is created before validation, so each early return below must close it.
        progressHud = LoadingHudHelper.c(requireContext(), "")
        val commentStr = edit.text?.toString()?.trim() ?: ""
        // Blank input skips the keyword check.
        if (!TextUtils.isEmpty(commentStr)) {
            //校验敏感词。
            val sensitiveWords = ArticleService().getKeywordGroups()
            // With no keyword groups the check is skipped; a non-null match shows error code 1041
            // and returns without sending.
            if (sensitiveWords != null && sensitiveWords.size > 0) {
                val sensitiveWordResult = ArticleService().matchKeywords(commentStr, sensitiveWords)

                if (sensitiveWordResult != null) {
                    progressHud?.c()
                    ErrorToast.showErrorCode(requireContext(), 1041)
                    return
                }
            }
        }
        // Request body: the trimmed input as title, the collection id and mask_id read from data,
        // and a fixed type of 1.
        val params = JSONObject()
        params["title"] = commentStr
        params["collection_id"] = collectionId
        params["mask_id"] = maskId
        params["type"] = 1
        val observable = shortContentDetailService.l(params)
        // Codes 1143 and 1144 are passed to setIgnoredCodes; emitted results go to handleResult
        // and throwables to handleError.
        observable.compose(ApiResultTransformer<JSONObject>(false).apply {
            setIgnoredCodes(1143, 1144)
        }).subscribe(object : Consumer<Any?> {
            override fun accept(action: Any?) = handleResult(action as JSONObject, commentStr)
        }, object : Consumer<Any?> {
            override fun accept(action: Any?) = handleError(action as Throwable)
        })
    }

    /**
     * The success listener is not called on error, so callers only hear about responses that
     * arrived.
     */
    private fun handleError(e: Throwable) {
        forwardResult = null
        progressHud?.c()
        ErrorToast.showToastMessage("")
    }

    /**
     * Codes 1000 and 1143 count as success: the input is cleared, the listener gets
     * isForwardSuccess true with the title, the dialog is dismissed and the event is posted. Any
     * other code shows the server msg, reports false and leaves the dialog open.
     */
    private fun handleResult(result: JSONObject, string: String) {
        progressHud?.c()
        forwardResult = JSONObject()
        when (SafeJsonGetters.c(result, "code", true)) {
            1000,
            1143 -> {
                edit.setText("")
                ErrorToast.showToastMessage("")
                forwardResult?.put("isForwardSuccess", true)
                forwardResult?.put("title", string)
                onSuccessListener?.onSuccess(forwardResult)
                dismissAllowingStateLoss()
                // Subscribers receive the sent title, the url read from data and the collection
                // id.
                val extras = Bundle()
                extras.putString("announcement_name", string)
                extras.putString("announcement_url", url)
                extras.putInt("collection_id", collectionId)
                EventBus.getDefault().post(AnnouncementEvent(extras))
            }
            else -> {
                ErrorToast.showToastMessage(result.getString("msg"))
                forwardResult?.put("isForwardSuccess", false)
                onSuccessListener?.onSuccess(forwardResult)
            }
        }
    }

    /**
     * Called from onDismiss with a null payload after the dialog's own dismissal.
     */
    interface OnDismissListener {
        fun onDismiss2(dialog: DialogInterface, payload: Any?)
    }

    interface OnSuccessListener {
        fun onSuccess(obj: Any?)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


    /**
     * Exceptions go to CrashReport instead of propagating; if hiding the keyboard throws,
     * super.onDismiss and the listener are both skipped.
     */
    override fun onDismiss(dialog: DialogInterface) {
        try {
            KeyboardUtils.hideKeyboardForView(activity, edit)
            super.onDismiss(dialog)
            if (onDismissListener != null) {
                onDismissListener!!.onDismiss2(dialog, null)
            }
        } catch (e: Exception) {
            CrashReport.postCatchedException(e)
        }
    }

    /**
     * Returns this so listeners can be chained onto newInstance.
     */
    fun setOnDismissListener(onDismissListener: OnDismissListener?): SelectAnnouncementPopFragment {
        this.onDismissListener = onDismissListener
        return this
    }

    fun setOnSuccessListener(onSuccessListener: OnSuccessListener?): SelectAnnouncementPopFragment {
        this.onSuccessListener = onSuccessListener
        return this
    }
}
