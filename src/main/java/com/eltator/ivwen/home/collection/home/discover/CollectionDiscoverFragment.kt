/*
 * Hosts a discover tab whose view building and loading are handed to a controller that shares this
 * fragment's model. onCreateView creates the controller, builds its view and forwards host
 * creation before returning the controller's root view. Resume and pause toggle the model's cache
 * flag and may start the refresh indicator. Follow-state events, handled on the main thread,
 * update matching feed items and topic children in the model's data set, then notify the adapters.
 */
package com.eltator.ivwen.home.collection.home.discover

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.eltator.ivwen.app.AbstractBaseFragment
import com.eltator.ivwen.home.collection.home.recommend.binder.TopicConfigItem
import com.umeng.apm.monitor.CollectionFeedItem
import com.umeng.apm.monitor.FollowStateRefresh
import com.umeng.apm.monitor.TypeMarker
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@TypeMarker()
class CollectionDiscoverFragment : AbstractBaseFragment() {
    /**
     * Created with the fragment and handed to the controller, so both read and write the same data
     * set and flags.
     */
    private var model: CollectionDiscoverModel = CollectionDiscoverModel()
    private lateinit var controller: CollectionDiscoverController

    companion object CollectionDiscoverFragmentFactory {
        fun newInstance(): CollectionDiscoverFragment {
            val fragment = CollectionDiscoverFragment()
            val bundle = Bundle()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val activity = activity!!
        controller = CollectionDiscoverController(activity, this, model)
        // Throws if there is no parent container or the fragment has no activity.
        controller.build(inflater, container!!)
        controller.onHostCreate(this.activity!!, savedInstanceState)
        return controller.rootView
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.className = "TopicTabRec"
    }


    override fun onFragmentResume(isFirst: Boolean, isViewDestroyed: Boolean) {
        super.onFragmentResume(isFirst, isViewDestroyed)
        model.isCache = true
        // Shows the refresh indicator when nothing is loaded yet, or when the model flags itself
        // visible.
        if (model.dataSets.isEmpty() || model.isVisible){
            controller.vRefreshLayout?.setRefreshing(true)
        }
    }

    override fun onFragmentPause() {
        super.onFragmentPause()
        model.isCache = false
    }

    fun retryLoad() {
        // Asks the model to post the retry event key.
        model.postEvent("home:collection:dis:retry")
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFollowStateChange(followStateRefresh: FollowStateRefresh) {
        // An id of 0 is ignored.
        if (followStateRefresh.id == 0) {
            return

        }
        // Update the first feed item that belongs to the followed id
        val feedPosition = model.dataSets.indexOfFirst { any ->
            any is CollectionFeedItem && any.data.getIntValue("id") == followStateRefresh.id
        }
        // With no match, indexOfFirst gives -1 and getOrNull returns null, so nothing is written.
        val feedItem = model.dataSets.getOrNull(feedPosition) as? CollectionFeedItem
        feedItem?.data?.put("is_follow", followStateRefresh.isFollow)
        try {
            controller.adapter.notifyItemChanged(feedPosition)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Propagate the follow state to the matching children of the topic items
        val topicItems = model.dataSets.filter { d -> d is TopicConfigItem }
        topicItems.let { items ->
            val childs = items.flatMap {
                (it as TopicConfigItem).childList ?: emptyList()
            }
            // Every child with the id is updated across all topic items, not only the first.
            childs.filter { child -> child.id == followStateRefresh.id }.forEach { child ->
                child.setFollowState(followStateRefresh.isFollow)
            }
        }
        // Topic adapters reload after their children's follow state changes.
        controller.topicAdapterDataSetChanges.forEach {
            it.onDataSetChanged()
        }
    }
}
