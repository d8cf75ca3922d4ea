package com.eltator.ivwen.mplive.ui

import android.app.Activity
import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.content.Context
import android.util.AttributeSet
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.eltator.ivwen.mvvm2.ui.MPView
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.mplive.MPLiveActionSheet
import com.eltator.ivwen.mplive.R
import com.eltator.ivwen.mplive.core.services.NimMPLiveChatService
import com.eltator.ivwen.mplive.logic.MPLiveModel
import com.eltator.ivwen.mpenv.app.AppEnvironment
import com.eltator.ivwen.service.FollowListener
import com.eltator.ivwen.service.FollowService
import com.eltator.mpui.mpimageloader.MPDraweeView
import com.opensource.svgaplayer.SVGAImageView
import com.umeng.apm.monitor.ViewController
import com.umeng.apm.monitor.MPLiveChatService
import com.umeng.apm.monitor.SafeJsonGetters
import com.umeng.apm.monitor.bct
import org.aspectj.lang.JoinPoint

/**
 * The live room's information over the video: the anchor's nickname, the room's title and its
 * number, filled in again whenever the room model loads the room.
 */
class MPLiveRoomInfoController(activity: FragmentActivity, val model: MPLiveModel) : ViewController(activity) {

    lateinit var funcDot: View
    private lateinit var roomView: MPView
    lateinit var chatList: RecyclerView
    private val chatAdapter = ChatAdapter()
    private val viewerAdapter = ViewerAdapter()
    private var unreadCount = 0

    /** The views the room info's build hands over (LiveRoomInfoBuildAction). */
    lateinit var musicControls: MusicControls
    var chatInput = ChatInputState()
    lateinit var funcBar: FuncBar
    lateinit var viewerPanel: ViewerPanel
    lateinit var announcement: TipPanel
    lateinit var notification: TipPanel
    lateinit var keeperPanel: KeeperPanel

    /** The viewers shown in the room's top row. */
    val viewers = JSONArray()

    /** The view the room's sheets (the "more" menu and those it opens) are shown over. */
    var anchorView: View? = null

    /** The anchor's "more" sheet, made on the first click of the function button. */
    internal val moreMenu by lazy { LiveRoomMoreMenu(this, MPLiveActionSheet(getActivity())) }

    fun liveModel(): MPLiveModel = model

    /** The viewer's state in the room (its chat among it): the room's model. */
    val userState: MPLiveModel get() = model

    fun getRoomModel(): MPLiveModel = model

    /** The room's anchor and room, as the room info binders read them. */
    fun userController(): MPLiveModel = model

    /** The room's session: the model, whose user data is the room's anchor. */
    fun getSession(): MPLiveModel = model

    fun refreshRoomInfo() = bind()

    /**
     * Follows [user], or stops following when the viewer follows them already (subscribe_type 1 or 2); [onDone] on the
     * server's yes, [onFailed] with its code otherwise.
     */
    fun doFollow(activity: Activity?, user: JSONObject, onDone: () -> Unit, onFailed: (Int) -> Unit) {
        FollowService.follow(user.getIntValue("subscribe_type") !in 1..2, user.getString("user_id"), null, true, null, object : FollowListener {
            override fun success(jsonObject: JSONObject) = onDone()
            override fun failed(errorCode: Int) = onFailed(errorCode)
        })
    }

    /** The chat input, with "@name " for each of [mentions]; what is sent goes into the room's chat. */
    fun showInputBar(activity: Activity?, mentions: JSONArray) {
        val input = EditText(activity ?: getActivity())
        input.setText(mentions.joinToString("") { "@" + (it as JSONObject).getString("nickname") + " " })
        AlertDialog.Builder(activity ?: getActivity()).setView(input).setPositiveButton("发送") { _, _ ->
            sendChat(activity ?: getActivity(), input.text.toString(), mentions) { chatInput = ChatInputState() }
        }.show()
    }

    /** Sends [text] with its [mentions] into the room's chat, then [onSent] (the woven body fetchRoomInfo). */
    fun sendChat(activity: Activity, text: String, mentions: JSONArray, onSent: (Any?) -> Unit) =
        fetchRoomInfo(this, activity, text, mentions, onSent, null)

    /** The room's guard page (the woven body openRoomPage). */
    fun openGuardPage(activity: Activity) = openRoomPage(this, activity, null)

    /** The chat's messages as the room hears them: each goes to the end of the chat. */
    private val chatListener = object : MPLiveChatService.a_2 {
        override fun b(message: JSONObject) {
            model.chatMessages.add(message)
            model.sendEvent("MPLiveModel:event:chatMessageInserted")
        }
    }

    fun chatListener(): MPLiveChatService.a_2? = chatListener

    private val chat = NimMPLiveChatService()

    /** The room's chat: joined once the model's IM login (joinChat) is in, left with the room. */
    fun chatService(): MPLiveChatService? = chat

    /** The room's rows again, with [data] put into the room first when there is some. */
    fun applyRoomData(data: JSONObject?) {
        if (data != null) model.roomInfo.putAll(data)
        bind()
    }

    private val guardian = GuardianAnim()

    fun guardianAnim(): GuardianAnim = guardian

    /**
     * The keeper entry lights up once the viewer guards the room; reaching for the animation plays it there from the
     * next frame, with the duration the caller gives it.
     */
    inner class GuardianAnim {
        private val animation = AlphaAnimation(0.3f, 1f)

        fun animation(): Animation {
            keeperPanel.layout.post { if (keeperPanel.layout.animation !== animation) keeperPanel.layout.startAnimation(animation) }
            return animation
        }

        fun cancel() = animation.cancel()
    }

    /** The room's session on this screen: what runs in it stops when the screen goes. */
    inner class RoomSession {
        fun release() {
            guardian.cancel()
            musicControls.views.musicCoverAnim.cancel()
        }
    }

    /** A part of the room's layout. */
    inner class Part(private val id: Int) {
        fun view(): View = roomView.findViewById(id)!!

        fun container(): ViewGroup = roomView.findViewById(id)!!
    }

    /** The gifts' effects layer. */
    fun giftAnimViews() = Part(R.id.live_room_info_gift_anmi)

    fun placeholder() = Part(R.id.live_room_info_bullet_player)

    fun banner() = Part(R.id.live_room_info_room_notification)

    /** The live's controls and the replay's: a replay shows its player row in the playback panel. */
    inner class Controls {
        fun playerLayout(): View = roomView.findViewById(R.id.live_room_info_player)!!
        fun playbackPanel(): View = roomView.findViewById(R.id.live_room_info_playback)!!
        fun livePanel(): View = roomView.findViewById(R.id.live_room_info_bottom)!!
        fun liveButton(): View = roomView.findViewById(R.id.live_room_info_chat_mode)!!
        fun liveEntry(): View = roomView.findViewById(R.id.live_room_info_activity_event)!!
    }

    fun controls() = Controls()

    fun previewViews() = Controls()

    /** The music bar (bgm): the room's piece of music. */
    fun bgm(): MusicControls = musicControls

    override fun build(inflater: LayoutInflater, container: ViewGroup): View {
        // The room info's layout, built by LiveRoomInfoBuildAction.
        roomView = MPView(getActivity(), R.layout.live_room_info, LiveRoomInfoBuildAction(this, chatAdapter, viewerAdapter))
        val root = roomView.build(inflater, container)
        anchorView = root
        setRootView(root)
        bind()
        return root
    }

    private fun bind() {
        roomView.bindEvent(R.id.live_room_info_user_nickname, NicknameBinder(this))
        roomView.bindText(R.id.live_room_info_title) { it.text = SafeJsonGetters.a(model.liveInfo(), "title", true) }
        roomView.bindEvent(R.id.live_room_info_room_id, RoomNumberBinder(this))
    }

    /** The room's layout, its playback panel and its bullets: nothing in the built room reads them again. */
    fun bindRoomInfo(views: RoomInfoViews) {}

    fun bindMusicPlayer(views: MusicPlayerViews) {
        musicControls = MusicControls(views, views.musicState, views.musicClose)
    }

    fun bindChatEdit(state: ChatInputState) {
        chatInput = state
    }

    fun bindActions(views: ActionViews) {
        funcBar = FuncBar(views, views.share, views.flower)
    }

    fun bindTip(views: TipViews) {
        viewerPanel = ViewerPanel(views.tip, views.tipTxt, views.viewerNum, views.tipTag)
    }

    fun bindAnnouncement(views: AnnouncementViews) {
        announcement = TipPanel(views, views.announcementIcon, views.announcementTxt, views.announcementDIcon)
    }

    fun bindNotification(views: AnnouncementViews) {
        notification = TipPanel(views, views.announcementIcon, views.announcementTxt, views.announcementDIcon)
    }

    fun bindBullet(views: BulletViews) {}

    fun bindKeeper(views: KeeperViews) {
        keeperPanel = KeeperPanel(views.keeper, views.keeperTxt, views.keeperDot)
    }

    fun bindPlayback(views: PlaybackViews) {}

    /** The viewer count as the tip shows it. */
    fun formatViewerCount(count: Int): String = count.toString()

    class RoomInfoViews(val layout: View, val main: View, val roomInfo: View, val playback: View)

    class MusicPlayerViews(val musicPlayer: View, val musicCover: MPDraweeView, val musicTxt: TextView, val musicClose: View,
                           val musicState: ImageView, val musicIconNormal: Int, val musicCoverAnim: Animation)

    class MusicControls(val views: MusicPlayerViews, val playButton: ImageView, val closeButton: View) {
        private var iconRes = views.musicIconNormal

        fun layout(): View = views.musicPlayer
        fun cover(): MPDraweeView = views.musicCover
        fun rotateAnimation(): Animation = views.musicCoverAnim
        fun iconView(): ImageView = playButton
        fun iconRes(): Int = iconRes
        fun setIconRes(res: Int) {
            iconRes = res
        }
    }

    /** What the chat input holds between openings. */
    class ChatInputState(val mentions: JSONArray = JSONArray())

    class ActionViews(val music: View, val flower: View, val func: View, val share: View)

    class FuncBar(val views: ActionViews, val shareButton: View, val giftButton: View)

    class TipViews(val tip: View, val viewerNum: TextView, val tipTag: TextView, val tipTxt: TextView)

    class ViewerPanel(val tip: View, val coinText: TextView, val viewerCountText: TextView, val rankText: TextView)

    class AnnouncementViews(val announcement: View, val announcementIcon: MPDraweeView, val announcementTxt: TipTextView,
                            val announcementSvga: SVGAImageView, val announcementLayout: View? = null,
                            val announcementStartIcon: View? = null, val announcementEndIcon: View? = null,
                            val announcementDIcon: MPDraweeView? = null)

    class TipPanel(val views: AnnouncementViews, val iconView: MPDraweeView?, val tipView: TipTextView, val dIcon: MPDraweeView?)

    class BulletViews(val bulletPlayer: LinearLayout)

    class KeeperViews(val keeper: View, val keeperTxt: TextView, val keeperDot: View)

    class KeeperPanel(val layout: View, val text: TextView, val dot: View)

    class PlaybackViews(val playback: View)

    /** The announcement's text. Nothing in the built room plays announcements, so no text ever completes. */
    class TipTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : TextView(context, attrs) {
        fun setOnComplated(listener: () -> Unit) {}
    }

    /** The function dot shows until both new entries of the "more" sheet (admins, help) were opened once. */
    fun refresh() {
        val seen = bct.a().b(bct.a().i() + "live_room_info_more_fun7_dot", false) &&
            bct.a().b(bct.a().i() + "live_room_info_more_fun8_dot", false)
        funcDot.visibility = if (model.isAnchor() && !seen) View.VISIBLE else View.GONE
    }

    fun onFunctionClicked() = refresh()

    fun chatList(): RecyclerView = chatList

    fun giftLayer(): ViewGroup? = roomView.findViewById(R.id.live_room_info_gift)

    fun layoutManager(): LinearLayoutManager = chatList.layoutManager as LinearLayoutManager

    /** New messages wait behind a tip while the viewer reads further up the chat. */
    fun shouldShowNewMessageTip(): Boolean = chatList.canScrollVertically(1)

    fun unreadCount(): Int = unreadCount

    fun setUnreadCount(count: Int) {
        unreadCount = count
    }

    /** The room's viewers in the top row: each one's face. */
    inner class ViewerAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount(): Int = viewers.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(MPDraweeView(parent.context).apply { layoutParams = ViewGroup.LayoutParams(96, 96) }) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder.itemView as MPDraweeView).setImageUrl(viewers.getJSONObject(position).getString("head_img_url"))
        }
    }

    /** The chat's rows: who sent each message, and its text. */
    inner class ChatAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount(): Int = model.chatMessages.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(TextView(parent.context)) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val message = model.chatMessages.getJSONObject(position)
            (holder.itemView as TextView).text = SafeJsonGetters.a(message.getJSONObject("who"), "nickname", true) + "：" + message.getString("text")
        }
    }

    override fun onHostCreate(host: Activity, savedInstanceState: Bundle?) {
        super.onHostCreate(host, savedInstanceState)
        model.addOnPropertyChangedListener(this)
        // The room is in by now: a live room's chat is joined.
        if (model.isLive()) JoinChatRoomHandler(this).join()
    }

    override fun doUpdate(sender: Any?, propertyName: String?) {
        when (propertyName) {
            "MPLiveModel:event:load", "MPLiveModel:event:joinRoomStream" -> bind()
            "MPLiveModel:event:onChatConnected" -> model.roomInfo.getString("im_room_id")?.let { chat.join(it, chatListener) }
        }
        // The room info's own view hears every change (its lifecycle handler).
        if (sender != null && propertyName != null) roomView.doUpdate(sender, propertyName)
    }

    override fun onHostDestroy(host: Activity) {
        model.removeOnPropertyChangedListener(this)
        super.onHostDestroy(host)
    }

    companion object {
        /** The anchor's "more" sheet, once LoginAspect has let the function button through. */
        /** The action buttons' group: each button sets its own visibility, so the group is not kept. */
        @JvmStatic
        fun bindActionGroup(controller: MPLiveRoomInfoController, actions: Group) {}

        @JvmStatic
        fun showRoomMenu(controller: MPLiveRoomInfoController, activity: Activity, joinPoint: JoinPoint?) = controller.moreMenu.show()

        @JvmStatic
        fun checkUser(controller: MPLiveRoomInfoController) = controller.refreshRoomInfo()

        @JvmStatic
        fun getRoomSession(controller: MPLiveRoomInfoController) = controller.RoomSession()

        /** The chat starts again empty. */
        @JvmStatic
        fun resetChatList(controller: MPLiveRoomInfoController) {
            controller.model.chatMessages.clear()
            controller.setUnreadCount(0)
        }

        @JvmStatic
        fun chatRecycler(controller: MPLiveRoomInfoController): RecyclerView = controller.chatList

        /** The room's guard page, once LoginAspect has let it through (RoomInfoAroundClosureB). */
        @JvmStatic
        fun openRoomPage(controller: MPLiveRoomInfoController, activity: Activity, joinPoint: JoinPoint?) {
            ARouter.getInstance().build("/credit/center")
                .withString("url", "https://" + AppEnvironment.info.host() + "/live/guard/home?room_id=" +
                    SafeJsonGetters.a(controller.model.anchorInfo(), "user_id", true))
                .navigation(activity)
        }

        /**
         * A chat message sent, once LoginAspect has let it through (RoomInfoFetchAroundClosure): it shows in the sender's
         * chat and goes into the room's chat.
         */
        @JvmStatic
        fun fetchRoomInfo(controller: MPLiveRoomInfoController, activity: Activity, text: String, mentions: JSONArray,
                          onSent: (Any?) -> Unit, joinPoint: JoinPoint?) {
            val message = JSONObject().fluentPut("text", text).fluentPut("who", controller.model.userInfo)
                .fluentPut("ext", JSONObject().fluentPut("mentioned_users", mentions))
            controller.chatListener.b(message)
            controller.model.roomInfo.getString("im_room_id")?.let { controller.chatService()?.send(it, message) }
            onSent(message)
        }

        /** Shows [user]'s card in a sheet over the room. */
        @JvmStatic
        fun openUserInfo(controller: MPLiveRoomInfoController, user: JSONObject) {
            val sheet = MPLiveActionSheet(controller.getActivity())
            sheet.setController(MPLiveRoomInfoUserController(controller.getActivity(), sheet, controller, user)).show(controller.anchorView!!)
        }
    }
}

/** A gift's message shows in the room's gift layer; [insert] then puts it in the chat as the viewer's. */
internal fun showGiftMessage(controller: MPLiveRoomInfoController, activity: Activity, text: String?, insert: (JSONObject) -> Unit) {
    controller.giftLayer()?.addView(TextView(activity).apply { this.text = text })
    insert(controller.model.userInfo)
}
