/*
 * Wraps a refresh layout around a RecyclerView and an empty-state view, and configures all of them
 * from XML attributes. Construction reads the styled attributes into fields, inflates the layout
 * into this container, looks up the child views, and then initList chooses the layout manager and
 * sets up the refresh layout. The container registers itself for both refresh and load-more events
 * and passes each one on to onSwipeListener.
 */
package com.eltator.mpui.mpwidgets

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.eltator.mpui.R
import com.eltator.mpui.refreshlayout.MPRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener

open class MPRecyclerContainerView(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) :

    ConstraintLayout(context, attrs, defStyleAttr), OnRefreshListener, OnLoadMoreListener {

    /**
     * The view inflater calls the (Context, AttributeSet) overload, so these delegate to the
     * primary constructor with null attributes and a zero style.
     */
    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    companion object

    //empty view
    var title = ""
    var subTitle = ""
    var buttonText = ""
    var buttonLeftIcon = -1
    var emptyIcon = -1
    /**
     * These defaults stay when attrs is null or an attribute is absent. They must be declared
     * before init so their initializers run before init overwrites them.
     */
    private var enableRefresh = true
    private var enableLoadMore = true
    private var autoLoadMore = true
    private var spanCount = 1

    var state = -1
        private set

    /**
     * Forwards straight to vSwipe and leaves the enableRefresh field at its XML value.
     */
    fun setEnableRefresh(enableRefresh: Boolean) {
        vSwipe.setEnableRefresh(enableRefresh)
    }

    fun setEnableLoadMore(enableLoadMore: Boolean) {
        vSwipe.setEnableLoadMore(enableLoadMore)
    }

    /**
     * JvmName renames the generated setter so that it does not clash on the JVM with
     * setOnSwipeListener below.
     */
    var onSwipeListener: MPRecyclerView.OnSwipeListener? = null
        @JvmName("assignOnSwipeListener")
        set

    /** The listener told of pull-to-refresh and load-more; null for none. */
    fun setOnSwipeListener(listener: MPRecyclerView.OnSwipeListener?) {
        onSwipeListener = listener
    }

    var isBottom = false

    lateinit var vSwipe: MPRefreshLayout
    lateinit var vList: RecyclerView
    lateinit var vEmpty: MPEmptyView
    lateinit var vEmptyContainer: NestedScrollView

    init {
        if (null != attrs) {
            // A missing string attribute becomes "", and a missing resource id becomes -1.
            val typedArray = context.obtainStyledAttributes(attrs, R.styleable.MPRecyclerView)
            title = typedArray.getString(R.styleable.MPRecyclerView_recycler_empty_title) ?: ""
            subTitle =
                typedArray.getString(R.styleable.MPRecyclerView_recycler_empty_subtitle) ?: ""
            buttonText =
                typedArray.getString(R.styleable.MPRecyclerView_recycler_empty_button_text) ?: ""
            buttonLeftIcon =
                typedArray.getResourceId(R.styleable.MPRecyclerView_recycler_empty_button_left_icon,
                    -1)
            emptyIcon =
                typedArray.getResourceId(R.styleable.MPRecyclerView_recycler_empty_icon, -1)
            enableRefresh =
                typedArray.getBoolean(R.styleable.MPRecyclerView_enable_refresh, true)
            enableLoadMore =
                typedArray.getBoolean(R.styleable.MPRecyclerView_enable_loadmore, true)
            autoLoadMore =
                typedArray.getBoolean(R.styleable.MPRecyclerView_auto_loadmore, true)
            spanCount =
                typedArray.getInteger(R.styleable.MPRecyclerView_span_count, 1)
            // Recycling the TypedArray must come after every read from it.
            typedArray.recycle()
        }
        // Because this container is passed as the root, the layout is attached here, so the
        // lookups below search inside it.
        val view =
            inflate(context, R.layout.mp_recyclerview_ui, this)
        vSwipe =
            view.findViewById(com.eltator.mpui.R.id.v_swipe)
        vList =
            view.findViewById(com.eltator.mpui.R.id.swipe_target)
        vEmpty =
            view.findViewById(com.eltator.mpui.R.id.v_empty)
        vEmptyContainer =
            view.findViewById(com.eltator.mpui.R.id.v_empty_container)
        // initList uses all four views, so it must run after they are bound.
        initList()
    }

    private fun initList() {
        // For example, a span_count of 3 gives a three-column grid, while 1 or less gives a
        // vertical list.
        if (spanCount > 1) {
            vList.layoutManager = GridLayoutManager(context, spanCount);
        } else {
            vList.layoutManager = LinearLayoutManager(context)
        }

        //empty view
        vEmpty.init(emptyIcon, title, subTitle, buttonText, buttonLeftIcon, null)
        // The empty-state container starts hidden.
        vEmptyContainer.visibility = View.GONE

        vSwipe.setEnableOverScrollDrag(false)
        vSwipe.setEnableAutoLoadMore(autoLoadMore)
        vSwipe.setEnableRefresh(enableRefresh)
        vSwipe.setEnableLoadMore(enableLoadMore)
        vSwipe.setOnLoadMoreListener(this as OnLoadMoreListener)
        vSwipe.setOnRefreshListener(this as OnRefreshListener)
    }

    /**
     * If no listener is set, the event is dropped and the refresh layout is not told to finish.
     */
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        onSwipeListener?.onLoadMore()
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        onSwipeListener?.onRefresh()
    }

}
