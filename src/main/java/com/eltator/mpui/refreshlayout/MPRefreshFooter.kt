package com.eltator.mpui.refreshlayout

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.eltator.mpui.utils.DensityUtils
import com.scwang.smart.refresh.layout.api.RefreshFooter
import com.scwang.smart.refresh.layout.api.RefreshKernel
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.scwang.smart.refresh.layout.constant.SpinnerStyle

/**
 * 自定义加载更多：a line of text under the list that follows the load-more state ("上拉加载更多",
 * "释放加载更多", "加载中...", and "没有更多了" once the list says there is no more data).
 */
class MPRefreshFooter @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : FrameLayout(context, attrs, defStyleAttr), RefreshFooter {

    private val tvState: TextView = TextView(context)
    private var noMoreData = false

    init {
        tvState.gravity = Gravity.CENTER
        tvState.setTextColor(Color.parseColor("#FF999999"))
        tvState.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
        tvState.text = TEXT_PULL
        addView(tvState, LayoutParams(LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(context, 50f)))
    }

    val stateText: CharSequence
        get() = tvState.text

    override fun setNoMoreData(noMoreData: Boolean): Boolean {
        if (this.noMoreData != noMoreData) {
            this.noMoreData = noMoreData
            tvState.text = if (noMoreData) TEXT_NO_MORE else TEXT_PULL
        }
        return true
    }

    override fun getView(): View = this

    override fun getSpinnerStyle(): SpinnerStyle = SpinnerStyle.Translate

    override fun setPrimaryColors(vararg colors: Int) {
    }

    override fun onInitialized(kernel: RefreshKernel, height: Int, maxDragHeight: Int) {
    }

    override fun onMoving(isDragging: Boolean, percent: Float, offset: Int, height: Int, maxDragHeight: Int) {
    }

    override fun onReleased(refreshLayout: RefreshLayout, height: Int, maxDragHeight: Int) {
    }

    override fun onStartAnimator(refreshLayout: RefreshLayout, height: Int, maxDragHeight: Int) {
    }

    override fun onFinish(refreshLayout: RefreshLayout, success: Boolean): Int {
        if (!noMoreData) {
            tvState.text = TEXT_PULL
        }
        return 0
    }

    override fun onHorizontalDrag(percentX: Float, offsetX: Int, offsetMax: Int) {
    }

    override fun isSupportHorizontalDrag(): Boolean = false

    override fun onStateChanged(refreshLayout: RefreshLayout, oldState: RefreshState, newState: RefreshState) {
        if (noMoreData) {
            return
        }
        when (newState) {
            RefreshState.None, RefreshState.PullUpToLoad -> tvState.text = TEXT_PULL
            RefreshState.ReleaseToLoad -> tvState.text = TEXT_RELEASE
            RefreshState.Loading, RefreshState.LoadReleased -> tvState.text = TEXT_LOADING
            else -> {
            }
        }
    }

    companion object {
        const val TEXT_PULL = "上拉加载更多"
        const val TEXT_RELEASE = "释放加载更多"
        const val TEXT_LOADING = "加载中..."
        const val TEXT_NO_MORE = "没有更多了"
    }
}
