package com.eltator.ivwen.home.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import com.eltator.ivwen.component.impl.ServiceManager
import com.eltator.ivwen.home.R
import com.eltator.ivwen.home.logic.TopicInviteFriendHeaderBean
import com.eltator.ivwen.home.logic.TopicInviteFriendModel
import com.eltator.ivwen.home.logic.TopicInviteFriendNotLoginBean
import com.eltator.ivwen.home.logic.TopicInviteFriendZeroBean
import com.eltator.ivwen.mpcommon.bean.appold.SearchUserItem
import com.eltator.ivwen.service.LoginService
import com.eltator.mpui.mpwidgets.MPRecyclerView
import net.idik.lib.slimadapter.SlimInjector
import net.idik.lib.slimadapter.viewinjector.IViewInjector

/** The friends tab of the topic invite page (TopicInviteFriendsFragment): its list, as [TopicInviteFriendModel] has it. */
class TopicInviteFriendController(activity: FragmentActivity, model: TopicInviteFriendModel)
    : AbstractView<TopicInviteFriendModel>(activity) {

    private lateinit var listView: MPRecyclerView

    init {
        bindModel(model)
    }

    override fun onComponentRender(inflater: LayoutInflater, container: ViewGroup): View {
        val root = inflater.inflate(R.layout.home_topic_invite_list, container, false)
        listView = root.findViewById(R.id.topic_invite_list)
        listView.setEnableRefresh(false)
        listView.setEnableLoadMore(false)
        listView.register(R.layout.item_topic_invite_friend_header, SlimInjector<TopicInviteFriendHeaderBean> { _, injector ->
            injector.text(R.id.topic_invite_header_title, model.topicName)
            injector.text(R.id.topic_invite_header_count, "${model.worksCount} ${model.participantCount}")
        }).register(R.layout.item_topic_invite_friend_zero, SlimInjector<TopicInviteFriendZeroBean> { _, _ -> })
            .register(R.layout.item_topic_invite_friend_not_login, SlimInjector<TopicInviteFriendNotLoginBean> { _, injector ->
                injector.clicked(R.id.topic_invite_login, View.OnClickListener {
                    ServiceManager.get(LoginService::class.java)?.gotoLoginWithGrowth(46)
                })
            }).register(R.layout.item_topic_invite_user_list, TopicInviteUserBinder(activity, model::inviteUser))
        model.load()
        return root
    }

    override fun onComponentUpdate(sender: Any, propertyName: String) {
        super.onComponentUpdate(sender, propertyName)
        if (propertyName == "topic:invite:friend:update") {
            listView.setData(model.listData)
        }
    }

    fun destroy(activity: FragmentActivity) {
        model.disposables.clear()
    }
}

/** A user row of the topic invite tabs: who he is, and the invite button ("邀请", then "已邀请"). */
class TopicInviteUserBinder(private val activity: FragmentActivity, private val invite: (Int, () -> Unit) -> Unit) : SlimInjector<SearchUserItem> {
    override fun onInject(data: SearchUserItem, injector: IViewInjector<IViewInjector<*>>) {
        injector.text(R.id.text_nickname, data.nickname)
        injector.text(R.id.text_signature, data.signature)
        injector.text(R.id.v_right_text, if (data.invite_state == 0) "邀请" else "已邀请")
        injector.enable(R.id.v_right_text, data.invite_state == 0)
        injector.clicked(R.id.v_right_text, View.OnClickListener {
            invite(data.user_id.toInt()) {
                data.invite_state = 1
                injector.text(R.id.v_right_text, "已邀请")
                injector.enable(R.id.v_right_text, false)
            }
        })
    }
}
