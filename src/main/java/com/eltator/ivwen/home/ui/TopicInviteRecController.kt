package com.eltator.ivwen.home.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import com.eltator.ivwen.home.R
import com.eltator.ivwen.home.logic.TopicInviteRecModel
import com.eltator.mpui.mpwidgets.MPRecyclerView

/** The recommend tab of the topic invite page (TopicInviteRecFragment): the users recommended to invite. */
class TopicInviteRecController(activity: FragmentActivity, model: TopicInviteRecModel)
    : AbstractView<TopicInviteRecModel>(activity) {

    private lateinit var listView: MPRecyclerView

    init {
        bindModel(model)
    }

    override fun onComponentRender(inflater: LayoutInflater, container: ViewGroup): View {
        val root = inflater.inflate(R.layout.home_topic_invite_list, container, false)
        listView = root.findViewById(R.id.topic_invite_list)
        listView.setEnableRefresh(false)
        listView.setEnableLoadMore(false)
        listView.register(R.layout.item_topic_invite_user_list, TopicInviteUserBinder(activity, model::inviteUser))
        model.load()
        return root
    }

    override fun onComponentUpdate(sender: Any, propertyName: String) {
        super.onComponentUpdate(sender, propertyName)
        if (propertyName == "topic:invite:rec:update") {
            listView.setData(model.listData)
        }
    }

    fun destroy(activity: FragmentActivity) {
        model.disposables.clear()
    }
}
