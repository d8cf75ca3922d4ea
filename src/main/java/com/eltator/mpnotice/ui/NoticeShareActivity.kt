package com.eltator.mpnotice.ui

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.AbstractBaseActivity
import com.eltator.ivwen.mpcommon.bean.other.FollowUser
import com.eltator.mpnotice.R
import com.eltator.mpnotice.logic.NoticeSharePersonnelListModel
import com.eltator.mpnotice.logic.NoticeShareSearchListModel
import com.eltator.mpui.avatar.AvatarView
import com.eltator.mpui.mpwidgets.MPRecyclerView
import com.umeng.apm.monitor.Observable
import com.umeng.apm.monitor.ActivityPageFrame
import net.idik.lib.slimadapter.SlimInjector
import net.idik.lib.slimadapter.viewinjector.IViewInjector

/**
 * The page where a user picks a friend to send a work ("data") to: recent chats and followed users,
 * a search page over them, and the send pop; a sent work closes the page with RESULT_OK.
 */
class NoticeShareActivity : AbstractBaseActivity() {
    private val model = NoticeSharePersonnelListModel()
    private lateinit var listView: MPRecyclerView

    override fun getContentViewID(): Int = R.layout.notice_share_activity

    override fun hideActionBar(): Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        model.worksData = (intent.getSerializableExtra("data") as? Map<String, Any>)?.let { JSONObject(it) }
        listView = findViewById(R.id.list_share)
        listView.register(R.layout.notice_share_header, object : SlimInjector<NoticeSharePersonnelListModel.ItemHeader> {
            override fun onInject(item: NoticeSharePersonnelListModel.ItemHeader, injector: IViewInjector<*>) {
                injector.text(R.id.title, item.title)
            }
        })
        listView.register(R.layout.notice_share_item, object : SlimInjector<JSONObject> {
            override fun onInject(item: JSONObject, injector: IViewInjector<*>) = bindUser(injector, item.getString("sender_user_id"),
                item.getString("icon"), item.getString("sender_user_name"), null, item.getString("bedge_icon"))
        })
        listView.register(R.layout.notice_share_item, object : SlimInjector<FollowUser> {
            override fun onInject(item: FollowUser, injector: IViewInjector<*>) =
                bindUser(injector, item.userID, item.headImgURL, item.nickname, item.memo_name, item.bedge_img_url)
        })
        model.addOnPropertyChangedListener(Observable.OnPropertyChangedListener { _, event ->
            if (event.endsWith(":success")) listView.setData(model.allList)
        })
        findViewById<View>(R.id.tv_search).setOnClickListener { openSearch() }
        model.load()
    }

    /** A row of a user: tapping it opens the send pop for that user, as the search page's rows do. */
    private fun bindUser(injector: IViewInjector<*>, userId: String?, avatar: String?, name: String?, memo: String?, bedge: String?) {
        (injector.findViewById<View>(R.id.avatar) as AvatarView).setAvatarImage(avatar ?: "", bedge ?: "")
        injector.text(R.id.nickname, name ?: "")
        injector.text(R.id.remark_name, if (memo.isNullOrEmpty()) "" else "($memo)")
        injector.clicked(R.id.item_root, View.OnClickListener {
            val data = model.worksData ?: JSONObject().also { model.worksData = it }
            data["user_id"] = userId
            data["user_avatar"] = avatar
            data["user_name"] = name
            data["memo_name"] = memo
            data["user_bedge_url"] = bedge
            NoticeShareSendPopFragment.factory.newInstance(data, 1)
                .setOnSuccessListener(object : NoticeShareSendPopFragment.OnSuccessListener {
                    override fun onSuccess(result: Any?) {
                        setResult(Activity.RESULT_OK)
                        finish()
                    }
                }).show(supportFragmentManager, "noticeSend")
        })
    }

    /** The search page over the list; its cancel (the frame's back) takes it away. */
    private fun openSearch() {
        val container = findViewById<ViewGroup>(R.id.container)
        val searchModel = NoticeShareSearchListModel(model)
        val page = searchModel.render(container, NoticeShareSearchListView(ActivityPageFrame(this)))!!
        container.addView(page)
        searchModel.load()
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                searchModel.onUnload()
                container.removeView(page)
                remove()
            }
        })
    }
}
