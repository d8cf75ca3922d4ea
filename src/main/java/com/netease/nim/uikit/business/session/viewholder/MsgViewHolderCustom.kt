/*
 * Renders a custom chat message as a card with no avatar and no bubble, built from the message's
 * local extension map (title, rich description, cover image, optional bottom bar and a uri).
 * inflateContentView looks up every view once, and it must run before bindContentView, which reads
 * the map for each message. bindContentView sets each view's visibility in both branches, so a
 * view bound again never keeps state from an earlier message. Tapping the card, or the
 * description's left click, routes the uri and may send a tracking event. setTimeTextView takes
 * its timestamp from the same map before it falls back to the message time.
 */
package com.netease.nim.uikit.business.session.viewholder

import android.text.TextUtils
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.eltator.ivwen.foundation.umeng.UmengTracker
import com.eltator.ivwen.router.RouterWrapper
import com.eltator.ivwen.tools.UrlUtils
import com.eltator.mpfoundation.utils.ClickUtils
import com.eltator.mpui.mpimageloader.MPDraweeView
import com.eltator.mpui.mpwidgets.MPBoldTextView
import com.eltator.mpui.mpwidgets.MPRoundRectLayout
import com.eltator.mpui.spannabletextview.NoticeLinkMovementMethod
import com.eltator.mpui.spannabletextview.NoticeSpannableTextView
import com.netease.nim.uikit.R
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter
import com.netease.nim.uikit.common.util.sys.SpannableUtil
import com.netease.nim.uikit.common.util.sys.TimeUtil

class MsgViewHolderCustom(adapter: BaseMultiItemFetchLoadAdapter<*, *>) : MsgViewHolderBase(adapter) {
    /**
     * These lateinit views are assigned only in inflateContentView, so reading any of them before
     * that call throws.
     */
    private lateinit var msgMPDV: MPDraweeView
    private lateinit var msgTitle: MPBoldTextView
    private lateinit var descTextView: NoticeSpannableTextView
    private lateinit var detailRootRl: RelativeLayout
    private lateinit var detailBtmTv: TextView
    private lateinit var rootMl: MPRoundRectLayout
    private lateinit var dividerLine: View

    override fun getContentResId(): Int {
        return R.layout.nim_message_item_custom
    }

    override fun isShowHeadImage(): Boolean {
        return false
    }

    override fun isShowBubble(): Boolean {
        return false
    }

    override fun isMiddleItem(): Boolean {
        return true
    }

    override fun inflateContentView() {
        msgMPDV = findViewById(R.id.nim_custom_msg_mpdv)
        msgTitle = findViewById(R.id.nim_custom_msg_title)
        descTextView = findViewById(R.id.nim_custom_msg_desc)
        detailRootRl = findViewById(R.id.nim_msg_detail_rl)
        detailBtmTv = findViewById(R.id.nim_msg_detail_btm_tv)
        rootMl = findViewById(R.id.nim_message_item_custom_root_ml)
        dividerLine = findViewById(R.id.nim_msg_top_divide_line)
    }

    override fun bindContentView() {
        // Without a local extension the card's content is hidden and its click listener cleared.
        val localExtension = message.localExtension
        if (localExtension == null) {
            msgTitle.visibility = View.GONE
            descTextView.visibility = View.GONE
            msgMPDV.visibility = View.GONE
            detailRootRl.visibility = View.GONE
            dividerLine.visibility = View.GONE
            rootMl.setOnClickListener(null)
            return
        }
        // Each field is read with a safe cast, so a missing key or a value of another type becomes
        // null and that part of the card is hidden.
        val uri: String? = localExtension.get("uri") as? String
        val title: String? = localExtension.get("title") as? String
        val content: String? = localExtension.get("content") as? String
        val coverImgUrl: String? = localExtension.get("cover_img_url") as? String
        var btmTv: String? = null
        // bottom_bar is a nested map, and only its "name" entry is used, as the bottom label text.
        val bottomBar: Map<*, *>? = localExtension.get("bottom_bar") as? Map<*, *>
        if (bottomBar != null) {
            btmTv = bottomBar["name"] as? String
        }
        // notice_id falls back to 0 when it is missing or not an Int, and it is only used as the
        // message ID in the tracking event.
        val noticeId: Int = localExtension.get("notice_id") as? Int ?: 0

        if (!TextUtils.isEmpty(title)) {
            msgTitle.visibility = View.VISIBLE
            msgTitle.text = title
        } else {
            msgTitle.visibility = View.GONE
        }
        if (!TextUtils.isEmpty(content)) {
            descTextView.visibility = View.VISIBLE
            // content is non-null here because TextUtils.isEmpty returned false, which rules out
            // null.
            SpannableUtil.Builder(context)
                    .add(content!!, R.color.color_191919)
                    .build(context, object : SpannableUtil.ClickSpanListener {
                        // The position argument is ignored. A click here does the same navigation
                        // and tracking as a tap on the whole card, and it does nothing when uri is
                        // null.
                        override fun clickLeft(position: Int) {
                            uri?.let {
                                val postcard = RouterWrapper.buildPostcard(it)
                                postcard?.navigation()
                                if (localExtension.containsKey("official_account_id_in_session")) {
                                    val officialAccountID = localExtension["official_account_id_in_session"] ?: Int
                                    UmengTracker.track("UM_Event_OfficialDetailClick", mapOf(
                                        "UM_Key_OfficialAccountID" to officialAccountID,
                                        "UM_Key_MessageID" to noticeId,
                                        "UM_Key_SourcePage" to "DialogboxNotice",
                                    ))
                                }
                            }
                        }

                        override fun clickUrl(url: String?) {
                            url?.let {
                                if (!TextUtils.isEmpty(url)) {
                                    // Links with the "meipian:" scheme go through the in-app
                                    // router. Every other non-empty URL is opened through
                                    // UrlUtils.openUrlActivity instead.
                                    if (url.startsWith("meipian:")) {
                                        val postcard = RouterWrapper.buildPostcard(url)
                                        postcard?.navigation()
                                    } else {
                                        UrlUtils.openUrlActivity(url, null, 8)
                                    }
                                }
                            }
                        }
                    }, descTextView).combineChatRow(isReceivedMessage())
        } else {
            descTextView.visibility = View.GONE
        }
        // descTextView用来响应链接点击事件
        NoticeLinkMovementMethod().apply {
            descTextView.setLinkTouchMovementMethod(this)
            descTextView.setMovementMethod(this)
        }
        if (!TextUtils.isEmpty(coverImgUrl)) {
            msgMPDV.visibility = View.VISIBLE
            msgMPDV.setImageUrl(coverImgUrl)
        } else {
            msgMPDV.visibility = View.GONE
        }
        // The divider follows the bottom bar. Both are shown only when bottom_bar has a non-empty
        // name.
        if (!TextUtils.isEmpty(btmTv)) {
            detailRootRl.visibility = View.VISIBLE
            detailBtmTv.text = btmTv
            dividerLine.visibility = View.VISIBLE
        } else {
            detailRootRl.visibility = View.GONE
            dividerLine.visibility = View.GONE
        }
        // The listener is wrapped by ClickUtils.disableReclick. When uri is null, a tap on the
        // card has no effect.
        rootMl.setOnClickListener(ClickUtils.disableReclick(object : View.OnClickListener {
            override fun onClick(view: View?) {
                uri?.let {
                    val postcard = RouterWrapper.buildPostcard(it)
                    postcard?.navigation()
                    // The tracking event is sent only when the session's official account id key
                    // is present, and it is always sent after navigation has been attempted.
                    if (localExtension.containsKey("official_account_id_in_session")) {
                        val officialAccountID = localExtension["official_account_id_in_session"] ?: Int
                        UmengTracker.track("UM_Event_OfficialDetailClick", mapOf(
                            "UM_Key_OfficialAccountID" to officialAccountID,
                            "UM_Key_MessageID" to noticeId,
                            "UM_Key_SourcePage" to "DialogboxNotice",
                        ))
                    }
                }
            }
        }))
    }

    override fun setTimeTextView() {
        // The adapter decides per message whether the time row appears, and a hidden row skips all
        // extension lookups.
        if (msgAdapter.needShowTime(message)) {
            timeTextView.visibility = View.VISIBLE
            val ext = message.localExtension
            // updated_at holds seconds and takes priority over the other sources. Multiplying by
            // 1000L makes the product a Long, so 1700000000 becomes 1700000000000 milliseconds
            // without Int overflow.
            val updatedAt = ext?.get("updated_at") as Int?
            val time: Long = if (updatedAt != null) {
                (updatedAt * 1000L)
            } else {
                // When updated_at is absent, sendtime is used as it is, in the same unit as
                // message.time, and message.time is the last fallback.
                ext?.get("sendtime") as Long? ?: message.time
            }
            val timeShowString: String = TimeUtil.getTimeShowString(time, false)
            timeTextView.text = timeShowString
        } else {
            timeTextView.visibility = View.GONE
        }
    }
}
