/*
 * Shows a bottom dialog that previews one piece of content (title, abstract and cover) and lets
 * the user do one of two things. With from == 1 it sends the content as a private message to one
 * user; with from == 2 it reposts it to the user's own feed with optional text and an optional
 * comment. newInstance packs the arguments and onCreate reads them back, including tracking
 * parameters taken from detail_uri. onCreateView then fills the preview and wires the close and
 * send buttons, and the send button picks sendMsgWithSuccess or forwardMoment by mode. The from,
 * data and dataType values set in these early steps drive every later branch, and results reach
 * callers through OnSuccessListener, while dismissal goes through OnDismissListener.
 */
package com.eltator.mpnotice.ui

import android.content.DialogInterface
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.foundation.enums.WorksType
import com.eltator.ivwen.foundation.umeng.UmengTracker
import com.eltator.ivwen.mpcommon.bean.eventbus.ColumnRefreshMessage
import com.eltator.ivwen.mptools.DensityUtils
import com.eltator.ivwen.mptools.KeyboardUtils
import com.eltator.ivwen.service.ArticleService
import com.eltator.ivwen.tools.InputLayout
import com.eltator.mpfoundation.net.ApiResultTransformer
import com.eltator.mpfoundation.net.ErrorToast
import com.eltator.mpfoundation.net.MPApiThrowable
import com.eltator.mpnotice.R
import com.eltator.mpnotice.yxin.YunXinHelper
import com.eltator.mpui.kprogresshud.KProgressHUD
import com.eltator.mpui.mpimageloader.MPDraweeView
import com.tencent.bugly.crashreport.CrashReport
import com.umeng.apm.monitor.SafeJsonGetters
import com.umeng.apm.monitor.GrowthEventTracker
import com.umeng.apm.monitor.ShortContentService
import com.umeng.apm.monitor.ConfigStore
import com.umeng.apm.monitor.LoadingHudHelper
import java.io.Serializable
import org.greenrobot.eventbus.EventBus

class NoticeShareSendPopFragment : DialogFragment() {
    /**
     * The content being shared, read from the arguments; every title, cover, id and recipient
     * field below is read from it.
     */
    private var data: JSONObject? = null
    /**
     * Mode selector: 1 sends a private message, 2 reposts to the feed, and -1 means the argument
     * was missing, which onCreate rejects.
     */
    private var from = -1
    /**
     * Decides whether the comment row is shown and whether the text watcher drives the checkbox;
     * it matters only in mode 2.
     */
    private var showComment = false
    private lateinit var inputLayout: InputLayout
    private lateinit var edit: EditText
    private lateinit var checkView: CheckBox
    private lateinit var commentLabel: TextView//评论文字
    /**
     * Replaced each time a send starts, so the callbacks always act on the latest hud.
     */
    private var hud: KProgressHUD? = null
    private var mOnDismissListener: OnDismissListener? = null
    private var mOnSuccessListener: OnSuccessListener? = null
    private var hasVideo = false
    /**
     * Rebuilt on every successful forward response and handed to OnSuccessListener; set back to
     * null when the request errors.
     */
    private var forwardResult: JSONObject? = null
    /**
     * Stays 0 until onCreateView reads "type" from data; the click handlers read it later, when it
     * has already been set.
     */
    private var dataType: Int? = 0
    /**
     * Filled only from detail_uri in onCreate and merged into the forward request body.
     */
    private var traceMap: MutableMap<String, String> = mutableMapOf()

    /**
     * Built on first use, so only mode 2 sends ever create it.
     */
    private val shortContentDetailService : ShortContentService by lazy { MPApplication.getInstance().appComponent().api().a(ShortContentService::class.java)}

    init {
        // Called in init so the style is in place before the dialog is created.
        setStyle(STYLE_NORMAL, R.style.input_bottom_dialog_style)
    }

    companion object factory {
        /**
         * Argument keys written here must match the ones onCreate reads; isShowComment and
         * detailUri are optional for callers.
         */
        fun newInstance(data: JSONObject?, from: Int, isShowComment: Boolean = false, detailUri: String? = null) = NoticeShareSendPopFragment().apply {
            val bundle = Bundle()
            val params = Bundle()
            // The cast needs the JSONObject to be Serializable, and a null data value is stored as
            // null.
            params.putSerializable("data", data as Serializable?)
            params.putInt("from", from)
            params.putBoolean("isShowComment", isShowComment)
            params.putString("detail_uri", detailUri)
            bundle.putAll(params)
            arguments = bundle
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The safe cast yields null for any non-JSONObject value, and the check at the end of
        // onCreate turns that into the "no data" path.
        data = arguments?.getSerializable("data") as? JSONObject
        from = arguments?.getInt("from", -1) ?: -1
        arguments?.getString("detail_uri")?.let {
            try {
                val uri = Uri.parse(it)
                // Only keys wrapped in double underscores are kept: for "x?__src__=feed&page=2",
                // traceMap gets "__src__" → "feed" and "page" is dropped; keys whose value is null
                // are skipped.
                uri.queryParameterNames.forEach {key ->
                    if(key.startsWith("__") && key.endsWith("__")) {
                        uri.getQueryParameter(key)?.let {
                            traceMap[key] = it
                        }
                    }
                }
            } catch (t: Exception) {
                //待埋点信息赋值出错，不影响主流程
            }
        }
        showComment = arguments?.getBoolean("isShowComment", false) ?: false
        // Data is required, and only modes 1 and 2 are accepted; otherwise a toast is shown and
        // the dialog asks to dismiss itself.
        if (data == null || (from != 1 && from != 2)) {
            ErrorToast.showToastMessage("无数据")
            dismissAllowingStateLoss()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Tapping outside the dialog closes it; this goes through onDismiss, not through the close
        // button's tracking.
        dialog?.setCanceledOnTouchOutside(true)
        val view = inflater.inflate(R.layout.notice_share_pop_layout, container, false)

        inputLayout = view.findViewById(R.id.input_layout)
        edit = view.findViewById(R.id.edit)

        // Mode 1 shows the recipient's nickname plus an optional remark; mode 2 hides the sender
        // row and turns the dialog into a share form.
        if (from == 1) {
            view.findViewById<TextView>(R.id.nickname).text = data?.let { SafeJsonGetters.a(it, "user_name", true) }
            var remarkName = ""
            // The remark is wrapped in parentheses only when present, e.g. memo_name "abc" shows
            // "(abc)", and an empty one shows nothing.
            if (!TextUtils.isEmpty(data?.let { SafeJsonGetters.a(it, "memo_name", true) })) {
                remarkName = "(${data?.let { SafeJsonGetters.a(it, "memo_name", true) }})"
            }
            view.findViewById<TextView>(R.id.remark_name).text = remarkName
        } else if (from == 2) {
            view.findViewById<View>(R.id.layout_sender_user).visibility = View.GONE
            view.findViewById<View>(R.id.layout_comment).apply {
                // The comment row shows only when the caller asked for it, but checkView is bound
                // in mode 2 whether or not it is visible.
                visibility = if (showComment) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            }
            view.findViewById<TextView>(R.id.send_desc).text = "分享至动态"
            view.findViewById<TextView>(R.id.send).text = "分享"
            edit.hint = "写下你的感受..."


            // checkView is initialised only in this mode 2 branch; close, send and forwardMoment
            // read it only when from == 2, so it is always set when read.
            checkView = view.findViewById(R.id.comment_check)

            checkView.setOnClickListener {
                GrowthEventTracker.a().a(
                        "with_comment",
                        "click",
                        JSONObject().apply {
                            put("mask_id", data?.let { SafeJsonGetters.a(it, "id", true) } ?: "")
                            put("works_type", dataType)
                        }.toJSONString()
                )
            }
            commentLabel = view.findViewById(R.id.comment_label)
            // The label toggles the box by hand, so a tap on the text behaves like a tap on the
            // box and logs the same event.
            commentLabel.setOnClickListener {
                checkView.isChecked = !checkView.isChecked
                GrowthEventTracker.a().a(
                        "with_comment",
                        "click",
                        JSONObject().apply {
                            put("mask_id", data?.let { SafeJsonGetters.a(it, "id", true) } ?: "")
                            put("works_type", dataType)
                        }.toJSONString()
                )
            }

            edit.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable) {
                    // With the comment row hidden, the checkbox state is left alone, so a hidden
                    // box never changes on its own.
                    if (!showComment) {
                        return
                    }
                    s.let {
                        when {
                            // Clearing the text unchecks and disables the box, so an empty repost
                            // can't be sent as a comment.
                            it.isEmpty() -> {
                                checkView.let {
                                    it.isChecked = false
                                    it.isEnabled = false
                                }
                                commentLabel.isEnabled = false
                            }
                            it.isNotEmpty() -> {
                                checkView.let {
                                    // The box is auto-checked only when it was disabled, i.e. on
                                    // the first character after the field was empty. E.g. type "a"
                                    // and it becomes checked; uncheck it, type "b", and it stays
                                    // unchecked; delete everything and it is disabled again.
                                    if (it.isEnabled == false) {
                                        if (it.isChecked == false) {
                                            it.isChecked = true
                                        }
                                    }
                                    it.isEnabled = true
                                }
                                commentLabel.isEnabled = true
                            }
                        }
                    }
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }

            })
        }

        inputLayout.bindToggleView(view.findViewById<ImageView>(R.id.input_toggle))
        // The text limit is 500 characters for a feed repost and 1000 for a private message.
        inputLayout.setEditTextWithLimitOptions(edit, "", if (from == 2) 500 else 1000, false)

        // Read here rather than in onCreate; the title, description, cover and the later tracking
        // events all depend on it.
        dataType = data?.let { SafeJsonGetters.c(it, "type", true) }
        hasVideo = data?.let { SafeJsonGetters.e(it, "has_video", true) } ?: false

        view.findViewById<TextView>(R.id.title).apply {
            // Type 15 trims the middle of a long title, keeping its start and end; every other
            // type trims at the end.
            ellipsize = if (dataType == 15) {
                TextUtils.TruncateAt.MIDDLE
            } else {
                TextUtils.TruncateAt.END
            }
            text = (data?.let { SafeJsonGetters.a(it, "title", true) })?.trim()

            // A blank title (after trimming) is replaced with the author's name plus a label
            // chosen by works type, or a fixed default for unknown types.
            if (TextUtils.isEmpty(text)) {
                //说说，文章没有标题使用默认的
                text = when (dataType) {
                    WorksType.ShortContent.value() -> {
                        //说说
                        "${data?.let { SafeJsonGetters.a(it, "author_name", true) }}的说说"
                    }
                    WorksType.Article.value() -> {
                        //文章
                        "${data?.let { SafeJsonGetters.a(it, "author_name", true) }}的美篇"
                    }
                    WorksType.Album.value() -> {
                        //影集
                        "${data?.let { SafeJsonGetters.a(it, "author_name", true) }}的影集"
                    }
                    WorksType.Video.value() -> {
                        //视频
                        "${data?.let { SafeJsonGetters.a(it, "author_name", true) }}的短视频"
                    }
                    else -> {
                        "默认标题"
                    }
                }
            }
        }

        // A missing or empty abstract falls back to a label chosen by works type in the same way
        // as the title.
        var description = data?.let { SafeJsonGetters.a(it, "abstract", true) }
        if (TextUtils.isEmpty(description)) {
            description = when (dataType) {
                WorksType.ShortContent.value() -> {
                    "分享图片"
                }
                WorksType.Article.value() -> {
                    "美篇"
                }
                WorksType.Album.value() -> {
                    "影集"
                }
                WorksType.Video.value() -> {
                    "短视频"
                }
                else -> {
                    "默认描述"
                }
            }
        }
        view.findViewById<TextView>(R.id.content).text = description
        view.findViewById<MPDraweeView>(R.id.cover).apply {
            // The cover is decoded at 104×64 dp converted to pixels for the current screen.
            setupResizeOption(
                    DensityUtils.dpToPx(104f, this@NoticeShareSendPopFragment.requireContext()),
                    DensityUtils.dpToPx(64f, this@NoticeShareSendPopFragment.requireContext())
            )
            val isEncrypted = data?.let { SafeJsonGetters.e(it, "is_encrypt", true) } ?: false
            // Encrypted content shows a fixed lock cover instead of its own image, and in that
            // branch the play icon's visibility is not set.
            if (isEncrypted) {
                setActualImageResource(R.drawable.cover_icon_encrypt)
            } else {
                setImageUrl(data?.let { SafeJsonGetters.a(it, "cover", true) })
                // The play icon shows for albums, videos, or any content flagged has_video.
                view.findViewById<MPDraweeView>(R.id.play_icon).visibility = if (dataType == WorksType.Album.value() || dataType == WorksType.Video.value() || hasVideo) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            }
        }

        // The close event differs by mode; only mode 2 reports if_comment, because only mode 2 has
        // the checkbox.
        view.findViewById<View>(R.id.close).setOnClickListener {
            when (from) {
                1 -> {
                    GrowthEventTracker.a().a(
                            "private_message",
                            "share_close",
                            JSONObject().apply {
                                put("mask_id", data?.let { SafeJsonGetters.a(it, "id", true) } ?: "")
                                put("works_type", dataType)
                            }.toJSONString()
                    )
                }
                2 -> {
                    GrowthEventTracker.a().a(
                            "share_dynamic",
                            "share_close",
                            JSONObject().apply {
                                put("mask_id", data?.let { SafeJsonGetters.a(it, "id", true) } ?: "")
                                put("works_type", dataType)
                                put("if_comment", if (checkView.isChecked) {
                                    1
                                } else {
                                    0
                                })
                            }.toJSONString()
                    )
                }
            }
            // Called after tracking in every mode, so the dialog closes even if from matches
            // neither case.
            dismissAllowingStateLoss()
        }
        // Send dispatches by mode; the tracking event fires right after the send starts, without
        // waiting for its result.
        view.findViewById<View>(R.id.send).setOnClickListener {
            when (from) {
                1 -> {
                    hud = LoadingHudHelper.c(requireContext(), "正在发送...")
                    // If the messaging account is logged in, the message goes out at once;
                    // otherwise a login with the recipient's user_id runs first, and a failed
                    // login shows the retry toast instead of sending.
                    if (YunXinHelper.getInstance().isLoggedIn) {
                        sendMsgWithSuccess()
                    } else {
                        //去登录...
                        YunXinHelper.getInstance().login(activity, data?.let { SafeJsonGetters.a(it, "user_id", true) }, true, object : YunXinHelper.LoginCallback {
                            override fun onSuccess2(account: String) {
                                sendMsgWithSuccess()
                            }

                            override fun onFailure(code: Int, message: String) {
                                hud?.c()
                                ErrorToast.showToastMessage("发送失败，请重试")
                            }

                        })
                    }
                    GrowthEventTracker.a().a(
                            "private_message",
                            "share_click",
                            JSONObject().apply {
                                put("mask_id", data?.let { SafeJsonGetters.a(it, "id", true) } ?: "")
                                put("works_type", dataType)
                            }.toJSONString()
                    )
                }
                // The if_comment flag is read before forwardMoment runs, so it reflects the box at
                // the moment of the tap.
                2 -> {
                    GrowthEventTracker.a().a(
                            "share_dynamic",
                            "share_click",
                            JSONObject().apply {
                                put("mask_id", data?.let { SafeJsonGetters.a(it, "id", true) } ?: "")
                                put("works_type", dataType)
                                put("if_comment", if (checkView.isChecked) {
                                    1
                                } else {
                                    0
                                })
                            }.toJSONString()
                    )
                    forwardMoment()
                }
                else -> {
                    // Only reached if from is neither 1 nor 2; hud may still be null here.
                    hud?.c()
                    dismissAllowingStateLoss()
                }
            }
        }

        // Posted so focus and the keyboard are requested once the view is attached, not while it
        // is still being built.
        view.post {
            edit.requestFocus()
            KeyboardUtils.showKeyboard(requireContext(), edit)
        }

        return view
    }

    /**
     * Sends up to two messages to the recipient in data: the user's typed note as plain text, then
     * the content card. The card's success callback is the one that closes the dialog.
     */
    private fun sendMsgWithSuccess() {
        // Fallback caption when data has no "message": types 1 and 15 use the author's name plus a
        // label, and other types use the raw title or a fixed default.
        var msg = data?.let { SafeJsonGetters.a(it, "message", true) }?.trim()
        if (TextUtils.isEmpty(msg)) {
            msg = when (dataType) {
                1 -> { "${data?.let { SafeJsonGetters.a(it, "author_name", true) }}的美篇" }
                15 -> { "${data?.let { SafeJsonGetters.a(it, "author_name", true) }}的说说" }
                else -> { data?.getString("title") ?: "默认标题" }
            }
        }

        // Trimmed, so a note made only of spaces is not sent.
        val extra = edit.text?.trim()

        // The text message is sent before the card is, and its result is not tracked here.
        if (!TextUtils.isEmpty(extra)) {
            YunXinHelper.getInstance().sendTextMessage(data?.let { SafeJsonGetters.a(it, "user_id", true) }, data?.let { SafeJsonGetters.a(it, "user_avatar", true) }, data?.let { SafeJsonGetters.a(it, "user_name", true) }, data?.let { SafeJsonGetters.a(it, "user_bedge_url", true) }, extra.toString())
        }

        // data itself is passed along with the caption; only the card's result decides success or
        // failure.
        YunXinHelper.getInstance().sendMessage(data?.let { SafeJsonGetters.a(it, "user_id", true) }, data?.let { SafeJsonGetters.a(it, "user_avatar", true) },
                data?.let { SafeJsonGetters.a(it, "user_name", true) }, data?.let { SafeJsonGetters.a(it, "user_bedge_url", true) },
                msg?.toString(), data, object : YunXinHelper.SendMessageCallback {
            // On success the input is cleared before dismissing, and the listener receives null,
            // since mode 1 has no result payload.
            override fun onSuccess4() {
                edit.setText("")
                hud?.c()
                dismissAllowingStateLoss()
                ErrorToast.showToastMessage("发送成功")
                mOnSuccessListener?.onSuccess(null)
            }

            // On error the dialog stays open, so the user can tap send again.
            override fun onError5(throwable: Throwable) {
                hud?.c()
                if (throwable is MPApiThrowable) {
                    // For an MPApiThrowable, its error code picks the message, with the generic
                    // retry text as the default; any other throwable shows the generic text.
                    val errormessage = ConfigStore.a().b().get(throwable.getErrorCode(), "发送失败，请重试") as String
                    ErrorToast.showToast(activity, errormessage)
                } else {
                    ErrorToast.showToast(activity, "发送失败，请重试")
                }
            }
        })

        // Recorded as soon as the send is started, whether or not it later succeeds.
        UmengTracker.track("UM_Event_LetterSend", hashMapOf<String, String>().apply {
            put("UM_Key_AuthorName", data?.let { SafeJsonGetters.a(it, "user_name", true) } ?: "")
            put("UM_Key_AuthorID", data?.let { SafeJsonGetters.a(it, "user_id", true) } ?: "")
            put("UM_Key_LetterForm", "链接")
        })
    }

    /**
     * Takes the double-underscore query keys from data's own "uri" field, keeping an empty value
     * where a key has none. A missing or unparsable uri gives an empty map, because the exception
     * is swallowed.
     */
    private fun getSourceKeyMap(data: JSONObject): Map<String, String> {
        val result = HashMap<String, String>()
        try {
            val uri = Uri.parse(data.getString("uri"))
            uri.queryParameterNames.forEach {
                if (it.startsWith("__") && it.endsWith("__")) {
                    result[it] = uri.getQueryParameter(it) ?: ""
                }
            }
        } catch (t: Exception) {
            //埋点信息赋值出错，不影响主流程
        }
        return result
    }

    /**
     * Reposts the content to the user's feed, with the comment flag and the tracking keys
     * attached, and reports the result through forwardResult.
     */
    private fun forwardMoment() {
        hud = LoadingHudHelper.c(requireContext(), "请稍候...")

        // Read once, so the response handler uses the state at send time even if the box changes
        // while the request is in flight.
        val withComment = checkView.isChecked
        var content = edit.text?.trim()?.toString() ?: ""

        // Empty text skips the keyword check; otherwise any match stops the request and shows
        // error 1041 without calling the server.
        if (!TextUtils.isEmpty(content)) {
            val sensitiveWordsList = ArticleService().getKeywordGroups()
            if (sensitiveWordsList != null && sensitiveWordsList.isNotEmpty()) {
                // Any non-null result counts as a hit; the matched word itself is not used.
                val result = ArticleService().matchKeywords(content, sensitiveWordsList)
                result?.let {
                    hud?.c()
                    ErrorToast.showErrorCode(requireContext(), 1041)
                    return
                }
            }
        }

        shortContentDetailService.i(JSONObject().also {
            it["object_type"] = dataType
            it["object_id"] = data?.let { json -> SafeJsonGetters.a(json, "id", true) } ?: ""
            it["content"] = content
            it["is_comment"] = if (withComment) 1 else 0
            traceMap.keys.forEach { key ->
                it[key] = traceMap[key]
            }

            // Source keys from data's uri are added after traceMap, so on a duplicate key the
            // value from data wins, e.g. "__src__" from both ends up with data's value.
            data?.let {jsonObject-> it.putAll(getSourceKeyMap(jsonObject)) }

        }).compose(ApiResultTransformer<JSONObject>(false).apply {
            // The success handler below branches on these same two codes as well as 1000.
            setIgnoredCodes(1143, 1144)
        })
                .subscribe({
                    hud?.c()
                    forwardResult = JSONObject()
                    // Comment success is recorded for codes 1000 and 1144, only when the box was
                    // checked. For example, code 1144 with the box checked sets isCommentSuccess,
                    // then falls into the failure branch below.
                    if (withComment && (SafeJsonGetters.c(it, "code", true) == 1000 || SafeJsonGetters.c(it, "code", true) == 1144)) {
                        forwardResult?.put("isCommentSuccess", true)
                        forwardResult?.put("commentId", SafeJsonGetters.c(SafeJsonGetters.a(it, "data", true, null as JSONObject?), "comment_id", true))
                        forwardResult?.put("dynamic_id", SafeJsonGetters.c(SafeJsonGetters.a(it, "data", true, null as JSONObject?), "id", true))
                        forwardResult?.put("commentContent", content)
                    }
                    // Only 1000 and 1143 count as a successful repost: the input is cleared, the
                    // dialog closes, and the feed column is told to refresh. The dynamic_id
                    // written here replaces the one from the comment branch.
                    if (SafeJsonGetters.c(it, "code", true) == 1000 || SafeJsonGetters.c(it, "code", true) == 1143) {
                        edit.setText("")
                        ErrorToast.showToastMessage("分享成功")
                        forwardResult?.put("isForwardSuccess", true)
                        forwardResult?.put("dynamic_id", SafeJsonGetters.c(SafeJsonGetters.a(it, "data", true, null as JSONObject?), "id", true))
                        mOnSuccessListener?.onSuccess(forwardResult)
                        dismissAllowingStateLoss()
                        EventBus.getDefault().post(ColumnRefreshMessage(WorksType.DynamicContent.value()))
                    } else {
                        // On any other code the dialog stays open, but the listener still gets
                        // forwardResult, with isForwardSuccess false and any comment fields set
                        // above.
                        ErrorToast.showToastMessage("分享失败")
                        forwardResult?.put("isForwardSuccess", false)
                        mOnSuccessListener?.onSuccess(forwardResult)
                    }
                }, {
                    // A request error clears forwardResult, and the listener is not called.
                    forwardResult = null
                    hud?.c()
                    if (it is MPApiThrowable) {
                        val errormessage = ConfigStore.a().b().get(it.getErrorCode(), "分享失败") as String
                        ErrorToast.showToast(activity, errormessage)
                    } else {
                        ErrorToast.showToast(activity, "分享失败")
                    }
                })
    }

    /**
     * edit is lateinit, so a dismiss before the view was built throws; the catch reports that, or
     * any other exception, instead of crashing.
     */
    override fun onDismiss(dialog: DialogInterface) {
        try {
            // The keyboard is hidden before the base dismiss runs, while edit is still attached to
            // a window.
            KeyboardUtils.hideKeyboardForView(activity, edit)
            super.onDismiss(dialog)
            // The listener always receives null as its data argument.
            mOnDismissListener?.onDismiss(dialog, null)
        } catch (e: Exception) {
            CrashReport.postCatchedException(e)
        }
    }

    /**
     * Returns this, so it can be chained after newInstance.
     */
    fun setOnDismissListener(onDismissListener: OnDismissListener?): NoticeShareSendPopFragment {
        this.mOnDismissListener = onDismissListener
        return this
    }

    fun setOnSuccessListener(onSuccessListener: OnSuccessListener?): NoticeShareSendPopFragment {
        this.mOnSuccessListener = onSuccessListener
        return this
    }

    /**
     * Called from onDismiss on every close path: close button, tapping outside, or a successful
     * send.
     */
    interface OnDismissListener {
        fun onDismiss(dialog: DialogInterface?, data: Any?)
    }

    /**
     * Mode 1 passes null; mode 2 passes forwardResult on both successful and failed response
     * codes, but not when the request errors.
     */
    interface OnSuccessListener {
        fun onSuccess(data: Any?)
    }
}
