/*
 * Shows the short-content tab of the home screen and keeps its list in step with changes made
 * elsewhere in the app. onCreate injects the model from the hosting activity's
 * DiscoverComponentViewModel component. onCreateView then builds a HomeShortContentController on
 * that model and registers a listener on model.discoverTab. Lifecycle and visibility changes are
 * forwarded to the controller as property names. The @Subscribe handlers run on the main thread;
 * they find JSONObject items in model.contentList by mask_id and works_type, change fields in
 * place, and then call update, refreshList or removeItem.
 */
package com.eltator.ivwen.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProviders
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.BaseFragmentTwo
import com.umeng.apm.monitor.ChangeMemoNameMessage
import com.eltator.ivwen.home.logic.DiscoverComponentViewModel
import com.eltator.ivwen.home.logic.HomeDiscoverTabModel
import com.eltator.ivwen.home.service.HomeServiceLocator
import com.eltator.ivwen.home.ui.HomeShortContentController
import com.eltator.ivwen.mpcommon.bean.eventbus.CommentAddedMessage
import com.eltator.ivwen.mpcommon.bean.eventbus.CommentRemovedMessage
import com.eltator.ivwen.mpcommon.bean.eventbus.ShortContentRedDot
import com.eltator.ivwen.mpcommon.bean.eventbus.WorkItemEventBean
import com.eltator.ivwen.mpcommon.bean.eventbus.WorksFavStateUpdate
import com.umeng.apm.monitor.NotifyPropertyChanged
import com.eltator.ivwen.mvvm2.StatefulViewController
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.umeng.apm.monitor.TypeMarker
import com.umeng.apm.monitor.SafeJsonGetters
import com.umeng.apm.monitor.GrowthEventTracker
import javax.inject.Inject
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@TypeMarker
/**
 * 短内容 tab 页
 */
class TabShortContentFragment : BaseFragmentTwo() {
    companion object {
        private val ARG_PARAM1 = "id"
        private val ARG_PARAM2 = "tag_name"
    }


    var classTag = 9007
    var classTagName: String = "说说"

    @Inject
    lateinit var model: HomeDiscoverTabModel.HomeShortContentModel

    /**
     * Assigned only in onCreateView; onVisibilityChanged, onDestroyView and onDestroy read it, so
     * they rely on the view having been created first.
     */
    lateinit var main: StatefulViewController<*>

    /**
     * Registered in onCreateView and removed in onDestroyView, so discoverTab events only reach
     * this fragment while its view exists.
     */
    private val listener = object: NotifyPropertyChanged.OnPropertyChangedListener {
        override fun onPropertyChanged(sender: Any?, propertyName: String?) {
            // model的状态变化
            when(propertyName) {
                "home:bottom:tab:onclick" -> {
                    // A bottom-tab click refreshes only when this tab's view exists and is visible
                    // to the user, then records a refresh event whose JSON payload carries the
                    // channel and the current feed type.
                    if (this@TabShortContentFragment.isViewCreated && this@TabShortContentFragment.isVisibleToUser) {
                        this@TabShortContentFragment.model.refresh()
                        GrowthEventTracker.a().a(
                            "refresh",
                            "rec",
                            JSONObject()
                                .apply {
                                    this["channel"] = "说说"
                                    this["type"] = HomeServiceLocator.HomeFeedTypes.feedType()
                                }
                                .toJSONString()
                        )
                    }
                }
                "home:sign" -> {
                    // A sign event refreshes without the visibility check.
                    model.refresh()
                }
                else -> Unit
            }
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The component comes from the activity-scoped ViewModel, so fragments of the same
        // activity share it; with no activity attached this throws instead of leaving model
        // uninitialized.
        activity?.let {activity ->
            ViewModelProviders.of(activity).get(DiscoverComponentViewModel::class.java)
                    .component.discover().inject(this)
        } ?: throw Exception("Invalid Activity")
    }

    override fun needsLazyLoad(): Boolean = false

    override fun loadData() {
    }

    override fun onDestroy() {
        // Tells the controller the fragment is no longer visible before the base teardown runs.
        main.onPropertyChanged(0, "Fragment:isFragmentInVisible")
        super.onDestroy()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        model.discoverTab.addListener(listener)
        return activity?.let {
            // The tag name comes from the fragment arguments, defaulting to "说说", and is set
            // before the controller is constructed.
            model.setTagName(arguments?.getString(ARG_PARAM2) ?: "说说")
            main = HomeShortContentController(it, model)
            // build inflates the controller's views, onHostCreate passes it the activity and saved
            // state, and its rootView becomes this fragment's view; with no activity the result is
            // null.
            main.build(inflater, container!!)
            main.onHostCreate(activity!!, savedInstanceState)
            main.rootView
        }
    }

    override fun onDestroyView() {
        // Mirrors onCreateView: the controller is released and the listener removed before the
        // base class destroys the view.
        main.onHostDestroy(activity!!)
        model.discoverTab.removeListener(listener)
        super.onDestroyView()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Any playing video is paused on every hint change, whether the tab is becoming visible or
        // hidden.
        if (GSYVideoManager.instance() != null) {
            if (GSYVideoManager.instance().isPlaying) {
                GSYVideoManager.onPause()
            }
        }
        // The hint can arrive before onCreate has injected model, hence the guard; on becoming
        // visible the tag name is applied again and the monitor event is dispatched.
        if (this::model.isInitialized) {
            if (isVisibleToUser) {
                model.discoverTab.setTagName(arguments?.getString(ARG_PARAM2) ?: "说说")
                model.dispatch("MPDataList:event:monitor")
            }
        }


    }

    override fun onVisibilityChanged(visible: Boolean) {
        super.onVisibilityChanged(visible)

        //界面可见性变化时通知到 component
        main.onPropertyChanged(0, if (visible) "Fragment:isFragmentVisible" else "Fragment:isFragmentInVisible")
    }

    override fun onFragmentResume(isFirst: Boolean, isViewDestroyed: Boolean) {
        super.onFragmentResume(isFirst, isViewDestroyed)
    }

    /**
     * 评论成功后
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun commentAdded(message: CommentAddedMessage) {
        val contentList = model.contentList
        //找相同的
        val target = contentList.items.singleOrNull {
            it as JSONObject
            it.getString("mask_id") == message.maskId && it.getIntValue("works_type") == message.worksType
        }

        if (target != null) {
            target as JSONObject
            // For example, comment_count 5 becomes 6, and share_count also goes up by one when the
            // comment was a share.
            target["comment_count"] = target.getIntValue("comment_count") + 1
            if (message.isShare) {
                target["share_count"] = target.getIntValue("share_count") + 1
            }
            contentList.update(target)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun commentRemoved(message: CommentRemovedMessage) {
        val contentList = model.contentList
        //找相同的
        val target = contentList.items.singleOrNull {
            it as JSONObject
            it.getString("mask_id") == message.maskId && it.getIntValue("works_type") == message.worksType
        }

        if (target != null) {
            target as JSONObject
            // When the removed comment is the top-level one named by commandId, its replies go
            // with it: a count of 10 with reply_count 2 and reply_total 3 becomes 10-2-3-1=4;
            // otherwise only one is subtracted.
            if (message.commandId == message.comment.getLongValue("id")) {
                target["comment_count"] = target.getIntValue("comment_count") - message.comment.getIntValue("reply_count") - message.comment.getIntValue("reply_total") - 1
            } else {
                target["comment_count"] = target.getIntValue("comment_count") - 1
            }
            contentList.update(target)
        }
    }


    /**
     * 底部按钮状态变化
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBottomStateChanged(event: WorkItemEventBean) {
        val contentList = model.contentList
        //找相同的
        val found = contentList.items
                .singleOrNull {
                    it as JSONObject
                    it.getString("mask_id") == event.mask_id &&
                            it.getIntValue("works_type") == event.works_type

                }

        // Event 0 syncs the bottom bar and follow state, event 1 removes the item, and any other
        // value is ignored.
        found?.let { target ->
            when (event.event) {
                // 底部状态更新
                0 -> {
                    target as JSONObject
                    // The four bottom fields are written only if at least one differs, so an
                    // unchanged item is not redrawn.
                    val changeForBottomData =
                        target.getIntValue("is_praised") != event.is_parised
                                || target.getIntValue("praise_count") != event.parise_cout
                                || target.getIntValue("comment_count") != event.comment_count
                                || target.getIntValue("share_count") != event.share_count

                    if (changeForBottomData) {
                        target["is_praised"] = event.is_parised
                        target["praise_count"] = event.parise_cout
                        target["comment_count"] = event.comment_count
                        target["share_count"] = event.share_count
                    }

                    // A relation_type of -1 skips the follow-state handling.
                    if (event.relation_type != -1) {
                        val changeForFollowData =
                            event.relation_type != target.getJSONObject("author")?.getIntValue("relation_type")

                        if (changeForFollowData) {
                            // Collects every item by the same author, matching either its own
                            // author id or the author nested in work_info.
                            val fitWorks = contentList.items.filter {
                                it as JSONObject
                                val targetAuthorId = target.getJSONObject("author")?.getString("id")
                                val itemAuthorId = it.getJSONObject("author")?.getString("id")
                                targetAuthorId == itemAuthorId || target.getJSONObject("author")?.getString("id") == it.getJSONObject("work_info")?.getJSONObject("author")?.getString("id")
                            }
                            fitWorks.forEach {
                                it as JSONObject
                                // Writes to the top-level author when the item has one, otherwise
                                // to work_info.author.
                                if (it.containsKey("author"))
                                    it.getJSONObject("author")?.put("relation_type", event.relation_type)
                                else
                                    it.getJSONObject("work_info")?.getJSONObject("author")?.put("relation_type", event.relation_type)
                            }

                            // The full refresh also shows any bottom-field change written above,
                            // so returning here skips the single-item update.
                            contentList.refreshList()
                            return@let
                        }
                    }

                    if (changeForBottomData) {
                        contentList.update(target)
                    }
                }
                // 作品删除
                1 -> {
                    contentList.removeItem(target as JSONObject)
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateMomoName(event: ChangeMemoNameMessage) {
        val contentList = model.contentList
        // Only top-level author ids are matched here; matching items get the new memo_name, and a
        // single refreshList runs only if at least one item changed.
        val fitlerWorks = ArrayList<Any?>()
        contentList.items.forEach {
            if ((it as JSONObject).getJSONObject("author")?.getString("id") == event.userId) {
                fitlerWorks.add(it)
            }
        }
        if (fitlerWorks.isNotEmpty()) {
            fitlerWorks.forEach {
                (it as? JSONObject)?.let {
                    val author = it.getJSONObject("author")
                    author.put("memo_name", event.memoName)
                }
            }
            contentList.refreshList()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun redDot(redDot: ShortContentRedDot) {
        // A red-dot event triggers the collection load and also reloads the discover tab.
        model.dispatch("HomeFeedCollectionModel:method:load")
        model.discoverTab.reload()
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshFavState(message: WorksFavStateUpdate) {
        message.let {
            // Events with an empty maskId, or a negative worksType or isFav, are ignored.
            if (it.maskId.isNotEmpty() && it.worksType > -1 && it.isFav > -1) {
                val contentList = model.contentList
                //找相同的
                val target = contentList.items.singleOrNull {
                    it as JSONObject
                    it.getString("mask_id") == message.maskId && SafeJsonGetters.c(it, "works_type", true) == message.worksType
                }

                // This is false when no item matches or several do, and in that case nothing is
                // written.
                if (target is JSONObject) {
                    target["is_favorited"] = message.isFav
                }
            }
        }
    }
}
