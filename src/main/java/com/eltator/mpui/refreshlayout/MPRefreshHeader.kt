/*
 * Refresh header that shows a GIF image and switches between a normal and an alternate "b" image
 * set. At each pull start it reads a timestamp from StoreManager's default key-value store; six
 * counted refreshes within a minute set that timestamp, and the b images are then shown for the
 * next 300000 ms. The state handler also records when refreshing starts and finishes, so onFinish
 * can return the extra delay that keeps the animation on screen for a minimum time. Drag and
 * movement callbacks do nothing.
 */
package com.eltator.mpui.refreshlayout

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.RelativeLayout

import com.eltator.ivwen.storage.StoreManager
import com.eltator.mpui.R
import com.eltator.mpui.utils.DensityUtils
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.scwang.smart.refresh.layout.constant.SpinnerStyle
import com.scwang.smart.refresh.layout.api.RefreshHeader
import com.scwang.smart.refresh.layout.api.RefreshKernel
import com.scwang.smart.refresh.layout.api.RefreshLayout

import pl.droidsonroids.gif.GifImageView

/**
 * 自定义刷新头
 */
class MPRefreshHeader @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : RelativeLayout(context, attrs, defStyleAttr),
        RefreshHeader {
    /**
     * Chosen once per pull at PullDownToRefresh and reused by the later states and by onFinish.
     */
    private var changeStyle : Boolean = false
    var ivRefresh: GifImageView
    /////变异刷新开关////////////////////
    private var refreshFinishTime: Long = 0
    /**
     * refreshFinishTime is set when Refreshing begins and refreshingTime when RefreshFinish
     * begins; onFinish subtracts the first from the second.
     */
    private var refreshingTime : Long = 0
    // 变异判断 1分钟刷新了6次
    private val changeTimeLimit : Int = 300000
    private val changeCountLimit : Int = 6
    /**
     * Minimum animation lengths in ms for the normal and b styles; 1266 also caps the delay
     * onFinish returns.
     */
    private var minAnimateDelay: Int = 1200
    private var minAnimateDelayB: Int = 1266
    init {
        this.gravity = Gravity.CENTER
        ivRefresh = GifImageView(context)
        // An 80x60 dp image with 10 dp above and below, centred by the layout's gravity.
        val layoutLayoutParams = MarginLayoutParams(DensityUtils.dpToPx(context, 80f),
                DensityUtils.dpToPx(context, 60f))
        layoutLayoutParams.topMargin = DensityUtils.dpToPx(context, 10f)
        layoutLayoutParams.bottomMargin = DensityUtils.dpToPx(context, 10f)
        ivRefresh.layoutParams = layoutLayoutParams
        this.addView(ivRefresh)
    }

    /**
     * Translate makes the header move along with the content as it is pulled.
     */
    override fun getSpinnerStyle(): SpinnerStyle {
        return SpinnerStyle.Translate
    }

    override fun onFinish(refreshLayout: RefreshLayout, success: Boolean): Int {
        var deyly = 0
        // Milliseconds spent refreshing, from entering Refreshing to entering RefreshFinish.
        val interval: Int = (refreshingTime - refreshFinishTime).toInt()
        // Normal style with a 500 ms refresh gives 1200 - 500 = 700; a 1500 ms refresh gives -300,
        // and any result outside 1..1265 returns 0.
        if (changeStyle){
            deyly = minAnimateDelayB - interval
        } else {
            deyly = minAnimateDelay - interval
        }
        // 返回补足最短动画时长所需的延迟
        return if (1 <=deyly && minAnimateDelayB>deyly) deyly else 0
    }

    override fun getView(): View {
        return this
    }




    override fun onHorizontalDrag(percentX: Float, offsetX: Int, offsetMax: Int) {
    }

    override fun onInitialized(kernel: RefreshKernel, height: Int, maxDragHeight: Int) {
    }

    override fun onReleased(refreshLayout: RefreshLayout, height: Int, maxDragHeight: Int) {
    }

    override fun onMoving(isDragging: Boolean, percent: Float, offset: Int, height: Int, maxDragHeight: Int) {
    }

    override fun isSupportHorizontalDrag(): Boolean {
        return false
    }

    override fun onStartAnimator(refreshLayout: RefreshLayout, height: Int, maxDragHeight: Int) {
    }

    override fun setPrimaryColors(vararg colors: Int) {

    }

    override fun onStateChanged(refreshLayout: RefreshLayout, oldState: RefreshState, newState: RefreshState) {
        when(newState){
            RefreshState.PullDownToRefresh -> {
                changeStyle = isChangeTimeValid()
                if (changeStyle){
                    ivRefresh.setImageResource(R.drawable.pull_to_refresh_b_01);
                } else {
                    ivRefresh.setImageResource(R.drawable.pull_to_refresh_01);
                }
            }
            RefreshState.Refreshing -> {
                refreshFinishTime = System.currentTimeMillis()
                if (changeStyle){
                    ivRefresh.setImageResource(R.drawable.pull_to_refresh_b_03);
                } else {
                    ivRefresh.setImageResource(R.drawable.pull_to_refresh_03);
                    // Counting runs only in the normal style, so no refreshes are counted while
                    // the b images show. A count of 0 opens a new 60 s window from now and clears
                    // the change timestamp.
                    if ( StoreManager.getDefaultMMKVInstance().getInt("meipian_refresh_count",0) == 0) {
                        StoreManager.getDefaultMMKVInstance().putLong("meipian_refresh_time",System.currentTimeMillis())
                        StoreManager.getDefaultMMKVInstance().putLong("meipian_refresh_change_time" ,0)
                    }
                    val refreshTime  = StoreManager.getDefaultMMKVInstance().getLong("meipian_refresh_time", System.currentTimeMillis())
                    val intervalTime: Long = System.currentTimeMillis() - refreshTime
                    // Refreshes one to five inside the window raise the count and keep the change
                    // time at 0. The sixth reaches changeCountLimit, stamps the change time and
                    // resets the count, so the next pull within 300000 ms uses the b images.
                    if (intervalTime < 60000) { // 60秒内刷新6次
                        StoreManager.getDefaultMMKVInstance().putInt("meipian_refresh_count", StoreManager.getDefaultMMKVInstance().getInt("meipian_refresh_count",0)+1)
                        if (StoreManager.getDefaultMMKVInstance().getInt("meipian_refresh_count",0)>=changeCountLimit) {
                            StoreManager.getDefaultMMKVInstance().putLong("meipian_refresh_change_time",System.currentTimeMillis())
                            StoreManager.getDefaultMMKVInstance().putInt("meipian_refresh_count",0)
                        } else {
                            StoreManager.getDefaultMMKVInstance().putLong("meipian_refresh_change_time" ,0)
                        }
                    } else { // 按每次1分钟，刷新6次逻辑重置
                        // This refresh is not counted; clearing all three values lets the next
                        // refresh open a new window.
                        StoreManager.getDefaultMMKVInstance().putInt("meipian_refresh_count",0)
                        StoreManager.getDefaultMMKVInstance().putLong("meipian_refresh_change_time",0)
                        StoreManager.getDefaultMMKVInstance().putLong("meipian_refresh_time",0)
                    }
                }

            }
            RefreshState.ReleaseToRefresh -> {
                if (changeStyle){
                    ivRefresh.setImageResource(R.drawable.pull_to_refresh_b_01);
                } else {
                    ivRefresh.setImageResource(R.drawable.pull_to_refresh_01);
                }
            }
            RefreshState.RefreshFinish -> {
                // Paired with refreshFinishTime to give onFinish the refresh duration.
                refreshingTime = System.currentTimeMillis()
            }
                else                            -> {}
        }
    }

    private fun isChangeTimeValid() : Boolean{
        // A cleared timestamp of 0 gives an interval far beyond 300000 ms, so the normal style is
        // chosen.
        val ts =  StoreManager.getDefaultMMKVInstance().getLong("meipian_refresh_change_time",0)
        val intervalTime: Long = System.currentTimeMillis() - ts
        return intervalTime < changeTimeLimit }
}
