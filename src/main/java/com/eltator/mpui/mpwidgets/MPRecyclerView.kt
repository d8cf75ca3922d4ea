package com.eltator.mpui.mpwidgets

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import net.idik.lib.slimadapter.SlimAdapter
import net.idik.lib.slimadapter.SlimAdapterEx
import net.idik.lib.slimadapter.SlimInjector

/**
 * A [MPRecyclerContainerView] with its own list adapter: rows are registered per item class
 * ([register]), [setData] shows a list, and the load state picks what the container shows:
 * [STATE_NO_MORE] list shown, nothing more to load; [STATE_LOADING] the loading animation;
 * [STATE_EMPTY] the empty view; [STATE_ERROR] the network error view (its button retries through the
 * listener given); [STATE_NORMAL] the list, with refresh and load-more finished. The other state
 * setters are the same call under the names the screens use.
 */
open class MPRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    MPRecyclerContainerView(context, attrs, defStyleAttr) {

    companion object {
        const val STATE_NO_MORE = 0
        const val STATE_LOADING = 1
        const val STATE_EMPTY = 2
        const val STATE_ERROR = 3
        const val STATE_NORMAL = 4

        /** Sets up a plain list as this view sets up its own: rows one under another when it has no layout manager yet. */
        @JvmStatic
        fun setup(list: RecyclerView) {
            if (list.layoutManager == null) list.layoutManager = LinearLayoutManager(list.context)
        }
    }

    /** Told when the user pulls to refresh or scrolls to the end of the list. */
    interface OnSwipeListener {
        fun onRefresh()
        fun onLoadMore()
    }

    val adapter: SlimAdapter = SlimAdapter.create(SlimAdapterEx::class.java)
    private var loadState = -1

    init {
        adapter.attachTo(vList)
    }

    var isEnableLoadMore: Boolean = true
        @JvmName("setEnableLoadMoreFlag")
        set(value) {
            field = value
            setEnableLoadMore(value)
        }

    var isEnableRefresh: Boolean = true
        @JvmName("setEnableRefreshFlag")
        set(value) {
            field = value
            setEnableRefresh(value)
        }

    /** Rows for items of class [T] use [layoutRes], bound by [injector]. */
    inline fun <reified T> register(layoutRes: Int, injector: SlimInjector<T>): MPRecyclerView {
        adapter.register(T::class.java, layoutRes, injector)
        return this
    }

    /** [header] goes above the rows and scrolls with them. */
    fun addHeader(header: View): MPRecyclerView {
        (adapter as SlimAdapterEx).addHeaderView(header)
        return this
    }

    fun setData(data: List<*>?) {
        adapter.updateData(data ?: emptyList<Any>())
    }

    fun updateData(data: List<*>?) = setData(data)

    fun setItems(data: List<*>?) = setData(data)

    fun setDataSet(data: List<*>?) = setData(data)

    fun clearData() = setData(emptyList<Any>())

    fun notifyDataChanged() = adapter.notifyDataSetChanged()

    fun notifyDataSetChanged() = adapter.notifyDataSetChanged()

    /** Pulls to refresh, as if the user did. */
    fun refresh() {
        vSwipe.autoRefresh()
    }

    fun startRefresh() = refresh()

    fun autoRefresh() = refresh()

    /** Shows the network error with a retry button doing [listener]. */
    fun setOnRetryClickListener(listener: View.OnClickListener) = setLoadState(STATE_ERROR, listener)

    private var exposureListener: RecyclerView.OnScrollListener? = null

    /** Tells [listener] each row that comes into sight as the list scrolls, once, and where the list is. */
    fun setLoadMoreListener(listener: ScrollListener) {
        exposureListener?.let { vList.removeOnScrollListener(it) }
        exposureListener = object : RecyclerView.OnScrollListener() {
            private var seen = -1

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val manager = recyclerView.layoutManager as? LinearLayoutManager ?: return
                val first = manager.findFirstVisibleItemPosition()
                val last = manager.findLastVisibleItemPosition()
                for (position in maxOf(first, seen + 1)..last) listener.onScrolled(position)
                seen = maxOf(seen, last)
                listener.onScrolledTo(first, recyclerView.computeVerticalScrollOffset())
            }
        }.also { vList.addOnScrollListener(it) }
    }

    /** Starts the rows' exposure over, for a new list. */
    fun resetLoadMoreListener(listener: ScrollListener) = setLoadMoreListener(listener)

    /** Ends the refresh and load-more animations. */
    fun stopLoading() {
        if (vSwipe.isRefreshing) vSwipe.finishRefresh()
        if (vSwipe.isLoading) vSwipe.finishLoadMore()
    }

    fun finishLoading() = stopLoading()

    fun finishLoad() = stopLoading()

    fun finishLoadMore() = stopLoading()

    fun loadMoreComplete() = stopLoading()

    /** Ends the load-more animation as failed: the list may load that page again. */
    fun loadMoreFailed() = vSwipe.finishLoadMore(false)

    fun setRefreshHeaderVisibility(visible: Boolean) {
        vSwipe.setEnableRefresh(visible)
    }

    fun getLoadState(): Int = loadState

    @JvmOverloads
    fun setLoadState(state: Int, listener: View.OnClickListener? = null) {
        loadState = state
        when (state) {
            STATE_LOADING -> {
                vEmptyContainer.visibility = View.VISIBLE
                vEmpty.showLoading()
            }
            STATE_EMPTY -> {
                stopLoading()
                vEmptyContainer.visibility = View.VISIBLE
                vEmpty.setEmpty(listener)
            }
            STATE_ERROR -> {
                stopLoading()
                vEmptyContainer.visibility = View.VISIBLE
                vEmpty.setNetwork(listener)
            }
            STATE_NO_MORE -> {
                stopLoading()
                vEmpty.hideLoading()
                vEmptyContainer.visibility = View.GONE
                vSwipe.setNoMoreData(true)
            }
            else -> {
                stopLoading()
                vEmpty.hideLoading()
                vEmptyContainer.visibility = View.GONE
                vSwipe.setNoMoreData(false)
            }
        }
    }

    @JvmOverloads
    fun setState(state: Int, listener: View.OnClickListener? = null) = setLoadState(state, listener)

    @JvmOverloads
    fun setStatus(state: Int, listener: View.OnClickListener? = null) = setLoadState(state, listener)

    @JvmOverloads
    fun showStatus(state: Int, listener: View.OnClickListener? = null) = setLoadState(state, listener)

    @JvmOverloads
    fun showState(state: Int, listener: View.OnClickListener? = null) = setLoadState(state, listener)

    @JvmOverloads
    fun setLoadStatus(state: Int, listener: View.OnClickListener? = null) = setLoadState(state, listener)

    /** The empty view with [icon] and [title], and a [buttonText] button (none when empty) that runs [onClickListener]. */
    fun showEmptyView(icon: Int, title: String, buttonText: String, onClickListener: View.OnClickListener? = null) {
        loadState = STATE_EMPTY
        stopLoading()
        vEmpty.init(icon, title, "", buttonText, -1, onClickListener)
        vEmptyContainer.visibility = View.VISIBLE
    }

    fun showEmpty() = setLoadState(STATE_EMPTY)

    fun showEmptyView() = setLoadState(STATE_EMPTY)

    fun showNoData() = setLoadState(STATE_EMPTY)
}
