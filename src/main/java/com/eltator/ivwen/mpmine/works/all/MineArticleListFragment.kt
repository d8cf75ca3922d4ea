/*
 * Shows one works list. onCreate copies the launch arguments into a MineArticleModel and picks an
 * analytics className. onCreateView has the model render through a lazily built
 * MineArticleListView, and onViewCreated starts loading. Resume and view teardown are forwarded to
 * the model. EventBus subscribers and receiveEvent turn delete, publish, scroll-to-top and padding
 * messages into model or view calls. Each newInstance factory writes a different subset of the
 * argument keys.
 */
package com.eltator.ivwen.mpmine.works.all

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.eltator.ivwen.app.AbstractBaseFragment
import com.eltator.ivwen.mpcommon.bean.eventbus.ColumnToTopMessage
import com.eltator.ivwen.mpcommon.bean.eventbus.MessageNotifyPublishWorks
import com.eltator.ivwen.mpcommon.bean.eventbus.MineUserViewRefresh
import com.umeng.apm.monitor.AppLog
import com.umeng.apm.monitor.ArticleDeletedMessage
import com.umeng.apm.monitor.ArticleForceDeletedMessage
import com.umeng.apm.monitor.EventMessage
import com.umeng.apm.monitor.CodedBusEvent
import com.umeng.apm.monitor.WorksListBackTopMessage
import com.umeng.apm.monitor.TypeMarker
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 全部作品
 */
@TypeMarker
class MineArticleListFragment : AbstractBaseFragment() {

    /**
     * Configured from the arguments in onCreate, which runs before onCreateView hands the model to
     * render.
     */
    var model: MineArticleModel = MineArticleModel()

    /**
     * Created on first access with activity!!, so the first read must happen while the fragment is
     * attached; onCreateView and refreshUI share this single instance.
     */
    val viewController: MineArticleListView by lazy {
        MineArticleListView(activity!!)
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // With no arguments this block is skipped, so the model fields and className keep whatever
        // values they already had.
        arguments?.let {
            model.containerId = it.getInt(ARG_PARAM1, 0)
            model.hasReportEvent = it.getBoolean(ARG_PARAM2, false)
            model.analyticsMainpage = it.getString(ARG_PARAM3) ?: ""
            model.isDraft = it.getBoolean(ARG_PARAM4, false)
            model.isFilter = it.getBoolean(ARG_IS_FILTER, false)
            model.isInContainerDetailView = it.getBoolean(ARG_TO_CONTAINER_DETAIL, false)
            AppLog.d("tag","MineArticleListFragment and isincontainerDetail values is: " + it.getBoolean(ARG_TO_CONTAINER_DETAIL, false) + " value 2 is: " + model.isInContainerDetailView)
            // The first true branch wins. newInstance(1, true, "", false) has containerId 1 but
            // gives "Drafts". newInstance(1, false, "", false) falls through to "MyColumnWorks".
            // Any other containerId with no flags set gives "MyColumnPortfolio".
            className = when {
                model.hasReportEvent -> "Drafts"
                model.isInContainerDetailView -> "MyPortfolioDetail"
                model.isFilter -> "ScreenMyWorks"
                1 == model.containerId -> "MyColumnWorks"
                //定义了containerId=1为全部作品列表，其他为作品集作品
                else -> "MyColumnPortfolio"
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Both !! throw NullPointerException when the container or the result of render is null,
        // so a null view is never returned.
        return model.render(container!!, viewController, false)!!
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Loading starts here, after render has run in onCreateView.
        model.load()
    }

    override fun onFragmentResume(isFirst: Boolean, isViewDestroyed: Boolean) {
        super.onFragmentResume(isFirst, isViewDestroyed)
        // Every resume, the first one included, reaches the model, but isFirst and isViewDestroyed
        // are not passed on.
        model.onFragmentResume()
        AppLog.g("trace_debug","MineArticleListFragment - onFragmentResume")
    }

    override fun onFragmentPause() {
        super.onFragmentPause()
        AppLog.g("trace_debug","MineArticleListFragment - onFragmentPause")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Model teardown follows the view, not the fragment, so it runs each time the view is
        // destroyed, and a later onCreateView renders the same model again.
        model.onDestroy()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun <T : Any?> receiveEvent(event: EventMessage<T>) {
        super.receiveEvent(event)
        // Only events where a() returns 1001 or 1002 reload the list; the superclass call above
        // still sees every event.
        when (event.a()) {
            1001, 1002 -> {
                model.refreshList()
            }
        }
    }

    /**
     * Every subscriber runs on the main thread, so it can call the model and the views directly;
     * this handler and the next one reload the list after a delete.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshList(message: ArticleDeletedMessage) {
        model.refreshList()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshList(message: ArticleForceDeletedMessage) {
        model.refreshList()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshList(message: WorksListBackTopMessage) {
        AppLog.c("minearticlelist","回到顶部")
        model.backTop()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshList(message: MessageNotifyPublishWorks) {
        AppLog.c("minearticlelist","发布刷新")
        model.worksPublishRefresh(message)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshList(message: ColumnToTopMessage) {
        // Unlike the WorksListBackTopMessage handler, this scrolls only the fragment currently visible.
        if (isFragmentVisible())
            model.backTop()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshUI(message: MineUserViewRefresh){
        viewController.updateListPadding()
    }

    companion object {
        private const val ARG_PARAM1 = "param1"
        private const val ARG_PARAM2 = "param2"
        private const val ARG_PARAM3 = "param3"
        private const val ARG_PARAM4 = "param4"
        private const val ARG_TO_CONTAINER_DETAIL = "param5"
        private const val ARG_IS_FILTER = "param6"

        /**
         * Writes only param1 to param3, so a fragment built here reads isDraft, isFilter and
         * isInContainerDetailView as false.
         */
        fun newInstance(
            param1: Int,
            param2: Boolean,
            param3: String = ""
        ): MineArticleListFragment {
            val fragment = MineArticleListFragment()
            val args = Bundle()
            args.putInt(ARG_PARAM1, param1)
            args.putBoolean(ARG_PARAM2, param2)
            args.putString(ARG_PARAM3, param3)
            fragment.arguments = args
            return fragment
        }

        /**
         * isDraft is stored under ARG_PARAM2 (read into hasReportEvent, the drafts page's rows)
         * and under ARG_PARAM4 (read into model.isDraft, which lists the local drafts).
         */
        fun newInstance(
            containerId: Int,
            isDraft: Boolean,
            analyticsMainPage: String,
            isFilter: Boolean
        ): MineArticleListFragment {
            val fragment = MineArticleListFragment()
            val args = Bundle()
            args.putInt(ARG_PARAM1, containerId)
            args.putBoolean(ARG_PARAM2, isDraft)
            args.putBoolean(ARG_PARAM4, isDraft)
            args.putString(ARG_PARAM3, analyticsMainPage)
            args.putBoolean(ARG_IS_FILTER, isFilter)
            fragment.arguments = args
            return fragment
        }

        /**
         * Sets param4 separately from param2 and sets the container detail flag, but never writes
         * param6, so isFilter reads false.
         */
        fun newInstance(
            param1: Int,
            param2: Boolean,
            param3: String,
            param4: Boolean,
            param5: Boolean
        ): MineArticleListFragment {
            val fragment = MineArticleListFragment()
            val args = Bundle()
            args.putInt(ARG_PARAM1, param1)
            args.putBoolean(ARG_PARAM2, param2)
            args.putString(ARG_PARAM3, param3)
            args.putBoolean(ARG_PARAM4, param4)
            args.putBoolean(ARG_TO_CONTAINER_DETAIL, param5)
            fragment.arguments = args
            return fragment
        }
    }
}
