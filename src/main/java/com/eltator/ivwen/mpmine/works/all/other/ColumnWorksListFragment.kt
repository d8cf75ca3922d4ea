/*
 * Shows a list of column works for one user, handing loading, rendering and commands to a
 * ColumnWorksModel. newInstance packs the user id, container id, load and in-detail flags, plus
 * any extra source keys, into the arguments bundle. onCreate copies the four values into the
 * model, onCreateView attaches the model's view with a ColumnWorksPresenter, and onViewCreated
 * loads only when the load flag was set. After that, a ColumnRefreshMessage or a matching scroll
 * event drives the same model, and onDestroyView tears it down.
 */
package com.eltator.ivwen.mpmine.works.all.other

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.eltator.ivwen.app.AbstractBaseFragment
import com.umeng.apm.monitor.EventMessage
import com.eltator.ivwen.mpcommon.bean.eventbus.ColumnRefreshMessage
import com.umeng.apm.monitor.TypeMarker
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 专栏作品列表
 */
@TypeMarker
class ColumnWorksListFragment : AbstractBaseFragment() {
    var model: ColumnWorksModel = ColumnWorksModel()

    companion object {
        private const val ARG_PARAM1 = "param1"
        private const val ARG_PARAM2 = "param2"
        private const val ARG_PARAM3 = "param3"
        private const val ARG_PARAM4 = "param4"

        fun newInstance(
            userId: String,
            containerId: Int,
            sourceKeyMap: MutableMap<String, String>?,
            load: Boolean = false,
            inDetail: Boolean = false
        ): ColumnWorksListFragment {
            return ColumnWorksListFragment().apply {
                val bundle = Bundle()
                bundle.putString(ARG_PARAM1, userId)
                bundle.putInt(ARG_PARAM2, containerId)
                bundle.putBoolean(ARG_PARAM3, load)
                bundle.putBoolean(ARG_PARAM4, inDetail)

                // Each source key is stored as its own string argument after the four fixed ones,
                // so a key equal to one of the ARG_PARAM names replaces that entry.
                sourceKeyMap?.run {
                    for (key in this.keys) {
                        bundle.putString(key, this[key])
                    }
                }
                arguments = bundle
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.run {
            // Missing arguments fall back to an empty user id, container id 1 and both flags
            // false. With no arguments bundle at all, the model keeps its own values and className
            // stays unchanged.
            model.setUserId(getString(ARG_PARAM1, ""))
            model.setContainerId(getInt(ARG_PARAM2, 1))
            model.setLoad(getBoolean(ARG_PARAM3, false))
            model.setInDetail(getBoolean(ARG_PARAM4, false))
            className = if (model.isInDetail()) {
                "OtherPortfolioDetail"
            } else {
                "OtherColumnWorks"
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Throws if the container or the host activity is null.
        return model.attachView(container!!, ColumnWorksPresenter(this.activity!!), false)!!
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Fetching starts here only when the fragment was created with load = true, and
        // sourceKeyMap is passed before start().
        if (model.isLoad()) {
            model.loadWithParams(sourceKeyMap)
            model.start()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        model.onDestroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshList(message: ColumnRefreshMessage) {
        // A fragment that is not visible ignores the refresh message.
        if (isFragmentVisible()) {
            model.refresh()
        }
    }

    override fun <T : Any?> receiveEvent(event: EventMessage<T>) {
        // Reacts only to event code 1201 whose data equals this class's simple name, so the event
        // targets fragments of this class by name.
        if (event.code == 1201 && event.data is String && event.data == this.javaClass.simpleName) {
            model!!.handleCommand("List:method:scrollToTop")
        }
    }
}
