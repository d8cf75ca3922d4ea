/*
 * Hosts the works-collection list. newInstance packs a user id, two flags and any source keys into
 * the arguments, onCreate copies them into a MineWorksModel, and onCreateView renders that model
 * into a MineWorksView. Loading starts in onViewCreated only when the isMine flag is set. After
 * that, EventBus messages and received event messages reload the model or scroll it back to the
 * top. The one model is created with the fragment and shared by all these callbacks.
 */
package com.eltator.ivwen.mpmine.works.collection

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.eltator.ivwen.app.AbstractBaseFragment
import com.eltator.ivwen.mpcommon.bean.eventbus.ColumnRefreshMessage
import com.eltator.ivwen.mpcommon.bean.eventbus.ColumnToTopMessage
import com.umeng.apm.monitor.bct
import com.umeng.apm.monitor.ContainerEditMessage
import com.umeng.apm.monitor.EventMessage
import com.umeng.apm.monitor.MineListBackTop
import com.umeng.apm.monitor.TypeMarker
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@TypeMarker
class MineWorksFragment : AbstractBaseFragment() {
    val model = MineWorksModel()

    companion object {
        private const val ARG_PARAM1 = "param1"
        private const val ARG_PARAM2 = "param2"
        private const val ARG_PARAM_PAGE_STATE = "main_state"

        fun newInstance(userId: String, sourceKeyMap: Map<String, String>?, isLoad: Boolean, isMainState: Boolean): MineWorksFragment {
            val fragment = MineWorksFragment()

            val bundle = Bundle().apply {
                putString(ARG_PARAM1, userId)
                putBoolean(ARG_PARAM2, isLoad)
                putBoolean(ARG_PARAM_PAGE_STATE, isMainState)
            }

            // Each source key is stored as its own top-level argument, so a key equal to param1,
            // param2 or main_state overwrites the value put above.
            sourceKeyMap?.keys?.forEach {
                bundle.putString(it, sourceKeyMap[it])
            }

            fragment.arguments = bundle
            // The label depends only on whether userId equals bct.a().i();
            // any other value, including an empty one, counts as another user's portfolio.
            fragment.className = (if (userId == bct.a().i()) {
                "MyColumnPortfolio"
            } else {
                "OtherColumnPortfolio"
            })


            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.arguments?.let {
            // A missing user id becomes an empty string, replacing the model's default of "0".
            model.userId = it.getString(ARG_PARAM1, "") ?: ""
            // doLoad is filled from the isMainState argument and isMine from the isLoad argument;
            // both default to false when absent.
            model.doLoad = it.getBoolean(ARG_PARAM_PAGE_STATE, false)
            model.isMine = it.getBoolean(ARG_PARAM2, false)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The container and activity must be non-null here, and render must return a view, or the
        // !! operators throw.
        val view = model.render(container!!, MineWorksView(activity!!), false)!!
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // sourceKeyMap is handed to the model only on this path, so in a fragment without isMine,
        // loads triggered later by a ContainerEditMessage or ColumnRefreshMessage send no source
        // keys.
        if (model.isMine) {
            model.sourceKeyMap = sourceKeyMap
            model.load()
        }
    }

    override fun onFragmentResume(isFirst: Boolean, isViewDestroyed: Boolean) {
        super.onFragmentResume(isFirst, isViewDestroyed)
        // syncContainers runs only on the first resume, and it does nothing unless doLoad is set.
        if (isFirst) {
            model.syncContainers()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun <T> receiveEvent(event: EventMessage<T>) {
        // Reacts only to code 1201 whose payload is this class's simple name, "MineWorksFragment",
        // so other receivers of the same message ignore it.
        if (event.a() == 1201) {
            if (event.b() is String && (event.b() as String) == javaClass.simpleName) {
                model.notifyChanged("mine:works:list:back:top")
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshListPagers(message: ContainerEditMessage?) {
        // A null message is ignored; otherwise the list reloads and an EventMessage with code 1006
        // is posted to the default bus.
        message?.apply {
            model.load()
            EventBus.getDefault().post(EventMessage<Any>(1006))
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshList(message: MineListBackTop) {
        model.backTop()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshList(message: ColumnRefreshMessage) {
        // Column refresh and to-top messages act only while the fragment is visible, unlike
        // MineListBackTop, which always scrolls.
        if (this.isFragmentVisible()) {
            model.load()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshList(message: ColumnToTopMessage) {
        if (this.isFragmentVisible()) {
            model.backTop()
        }
    }

    private var viewCache: HashMap<Any, Any>? = null

    fun clearViewCache() {
        viewCache?.clear()
    }
}
