package com.eltator.ivwen.mplive.ui

import android.app.Activity
import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.eltator.ivwen.mvvm2.ui.MPView
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.mplive.MPLiveActionSheet
import com.eltator.ivwen.mplive.R
import com.eltator.ivwen.mplive.logic.MPLiveModel
import com.eltator.ivwen.service.FollowListener
import com.eltator.ivwen.service.FollowService
import com.umeng.apm.monitor.ViewController
import com.umeng.apm.monitor.atx
import com.umeng.apm.monitor.bct
import org.aspectj.lang.JoinPoint

/**
 * The live room's information over the video: the anchor's nickname, the room's title and its
 * number, filled in again whenever the room model loads the room.
 */
class MPLiveRoomInfoController(activity: FragmentActivity, val model: MPLiveModel) : ViewController(activity) {

    private lateinit var nickname: TextView
    private lateinit var title: TextView
    private lateinit var roomNumber: TextView
    private lateinit var funcDot: View
    private lateinit var chatView: MPView
    private lateinit var chatList: RecyclerView
    private val chatAdapter = ChatAdapter()
    private var unreadCount = 0

    /** The view the room's sheets (the "more" menu and those it opens) are shown over. */
    var anchorView: View? = null

    /** The anchor's "more" sheet, made on the first click of the function button. */
    private val moreMenu by lazy { LiveRoomMoreMenu(this, MPLiveActionSheet(getActivity())) }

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
            model.chatMessages.add(JSONObject().fluentPut("text", input.text.toString())
                .fluentPut("who", model.userInfo).fluentPut("ext", JSONObject().fluentPut("mentioned_users", mentions)))
            model.sendEvent("MPLiveModel:event:chatMessageInserted")
        }.show()
    }

    override fun build(inflater: LayoutInflater, container: ViewGroup): View {
        val root = LinearLayout(container.context).apply {
            id = R.id.live_room_info_layout
            orientation = LinearLayout.VERTICAL
        }
        nickname = TextView(container.context).also { root.addView(it) }
        // The anchor's name opens the anchor's card (fans, follow).
        nickname.setOnClickListener { openUserInfo(this, model.anchorInfo()) }
        title = TextView(container.context).also { root.addView(it) }
        roomNumber = TextView(container.context).also { root.addView(it) }
        // The function button (the anchor's "more" sheet), with a dot until its new entries were opened.
        View(container.context).apply {
            id = R.id.live_room_info_func
            visibility = if (model.isAnchor()) View.VISIBLE else View.GONE
            setOnClickListener { moreMenu.show() }
            root.addView(this, LinearLayout.LayoutParams(96, 96))
        }
        funcDot = View(container.context).apply { id = R.id.live_room_info_func_dot }.also { root.addView(it, LinearLayout.LayoutParams(16, 16)) }
        // A viewer's 连麦 button opens the chat mode sheet.
        View(container.context).apply {
            id = R.id.live_room_info_chat_mode
            visibility = if (model.isAnchor()) View.GONE else View.VISIBLE
            setOnClickListener { LiveChatModeFragment(this@MPLiveRoomInfoController, MPLiveActionSheet(getActivity())).show() }
            root.addView(this, LinearLayout.LayoutParams(96, 96))
        }
        // The room's chat: model.chatMessages, the newest at the bottom.
        chatView = MPView(getActivity(), R.layout.live_room_info_chat)
        root.addView(chatView.build(inflater, root))
        chatList = chatView.findView(R.id.live_room_info_chat_list) as RecyclerView
        chatList.layoutManager = LinearLayoutManager(container.context)
        chatList.adapter = chatAdapter
        anchorView = root
        refresh()
        setRootView(root)
        bind()
        return root
    }

    private fun bind() {
        NicknameBinder(this)(nickname)
        title.text = atx.a(model.liveInfo(), "title", true)
        RoomNumberBinder(this)(roomNumber)
    }

    /** The function dot shows until both new entries of the "more" sheet (admins, help) were opened once. */
    fun refresh() {
        val seen = bct.a().b(bct.a().i() + "live_room_info_more_fun7_dot", false) &&
            bct.a().b(bct.a().i() + "live_room_info_more_fun8_dot", false)
        funcDot.visibility = if (model.isAnchor() && !seen) View.VISIBLE else View.GONE
    }

    fun onFunctionClicked() = refresh()

    fun chatList(): RecyclerView = chatList

    fun layoutManager(): LinearLayoutManager = chatList.layoutManager as LinearLayoutManager

    /** New messages wait behind a tip while the viewer reads further up the chat. */
    fun shouldShowNewMessageTip(): Boolean = chatList.canScrollVertically(1)

    fun unreadCount(): Int = unreadCount

    fun setUnreadCount(count: Int) {
        unreadCount = count
    }

    /** The chat's rows: who sent each message, and its text. */
    inner class ChatAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount(): Int = model.chatMessages.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(TextView(parent.context)) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val message = model.chatMessages.getJSONObject(position)
            (holder.itemView as TextView).text = atx.a(message.getJSONObject("who"), "nickname", true) + "：" + message.getString("text")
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
            "MPLiveModel:event:chatMessageInserted" -> getActivity().runOnUiThread(ChatScrollRunnable(this, chatAdapter, chatView))
        }
    }

    override fun onHostDestroy(host: Activity) {
        model.removeOnPropertyChangedListener(this)
        super.onHostDestroy(host)
    }

    companion object {
        /** The anchor's "more" sheet, once LoginAspect has let the function button through. */
        @JvmStatic
        fun showRoomMenu(controller: MPLiveRoomInfoController, activity: Activity, joinPoint: JoinPoint?) = controller.moreMenu.show()

        /** Shows [user]'s card in a sheet over the room. */
        @JvmStatic
        fun openUserInfo(controller: MPLiveRoomInfoController, user: JSONObject) {
            val sheet = MPLiveActionSheet(controller.getActivity())
            sheet.setController(MPLiveRoomInfoUserController(controller.getActivity(), sheet, controller, user)).show(controller.anchorView!!)
        }
    }
}
