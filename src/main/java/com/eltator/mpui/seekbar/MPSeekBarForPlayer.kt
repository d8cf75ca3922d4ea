/*
 * Turns horizontal drags anywhere on this container into a relative change of an inner
 * AppCompatSeekBar's progress, so the value moves from where it was instead of jumping to the
 * finger. The container takes every touch, records the x position and progress at touch-down, and
 * sets progress from those anchors on each move. A press switches the bar to pressed drawables,
 * and release or cancel switches it back. Start, change and stop events go to one outside
 * listener. Drawable swaps are posted to the view's message queue.
 */
package com.eltator.mpui.seekbar

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.widget.RelativeLayout
import android.widget.SeekBar
import androidx.appcompat.widget.AppCompatSeekBar
import com.eltator.mpui.R

class MPSeekBarForPlayer : RelativeLayout {

    private lateinit var vProgressSeekbar: AppCompatSeekBar
    /**
     * Anchors captured on ACTION_DOWN; each ACTION_MOVE measures from these, not from the previous
     * move.
     */
    var downX: Float = 0f
    var touchProgress: Int = 0
    private var listener: SeekBar.OnSeekBarChangeListener? = null

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attributeSet: AttributeSet?) : this(context, attributeSet, 0)

    constructor(context: Context, attributeSet: AttributeSet?, defStyle: Int) : super(context, attributeSet, defStyle) {
        val rootView = LayoutInflater.from(context).inflate(R.layout.mpseekbar_player_ui, this, true)
        vProgressSeekbar = rootView.findViewById(R.id.progress_seekbar)
        vProgressSeekbar.max = vProgressSeekbar.max
        val defaultProgressDrawable = context.resources.getDrawable(R.drawable.seekbar_video_watch_normal)
        val defaultThumbDrawable = context.resources.getDrawable(R.drawable.video_seek_thumb_normal_width_4_in_20)
        resetSeekBarAppearance(defaultProgressDrawable, defaultThumbDrawable)
    }

    /**
     * 拦截处理
     */
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        // Returning true steals every gesture from the child seekbar, so its own touch handling
        // never runs and all input arrives in onTouchEvent.
        return true
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                downX = event.x
                touchProgress = vProgressSeekbar.progress
                this.setTouchStyle(true)
                if (listener != null) {
                    listener?.onStartTrackingTouch(vProgressSeekbar)
                }
            }
            MotionEvent.ACTION_MOVE -> {
                val offset = event.x - downX
                if (offset > 0) {
                    // A drag across the full container width spans the whole range. Example: width
                    // 500, max 1000, touchProgress 300; a drag of +125 adds 250 for 550. A drag of
                    // -400 gives -500, which is clamped to 0. toInt truncates toward zero.
                    val offsetProgress = (touchProgress + offset / width * vProgressSeekbar.max).toInt()
                    vProgressSeekbar.progress = if (offsetProgress >= vProgressSeekbar.max) vProgressSeekbar.max else offsetProgress
                } else {
                    val offsetProgress = (touchProgress + offset / width * vProgressSeekbar.max).toInt()
                    vProgressSeekbar.progress = if (offsetProgress <= 0) 0 else offsetProgress
                }
                // fromUser is always true here. setProgress called from code sends nothing to this
                // listener, because none is attached to the inner bar.
                if (listener != null) {
                    listener?.onProgressChanged(vProgressSeekbar, vProgressSeekbar.progress, true)
                }
            }
            // CANCEL is handled like UP so the normal style comes back and the listener still gets
            // a stop when the gesture is taken away.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                this.setTouchStyle(false)
                if (listener != null) {
                    listener?.onStopTrackingTouch(vProgressSeekbar)
                }
            }
        }
        return true
    }

    /**
     * The false branch loads the same pair the constructor uses by default.
     */
    fun setTouchStyle(isTouch: Boolean) {
        val progressDrawable: Drawable
        val thumbDrawable: Drawable
        if (isTouch) {
            progressDrawable = context.resources.getDrawable(R.drawable.seekbar_video_watch_pressed)
            thumbDrawable = context.resources.getDrawable(R.drawable.video_seek_thumb_normal_width_8_in_20)
        } else {
            progressDrawable = context.resources.getDrawable(R.drawable.seekbar_video_watch_normal)
            thumbDrawable = context.resources.getDrawable(R.drawable.video_seek_thumb_normal_width_4_in_20)
        }
        this.resetSeekBarAppearance(progressDrawable, thumbDrawable)
    }

    fun setProgress(progress: Int) {
        vProgressSeekbar.progress = progress
    }

    fun getProgress(): Int {
        return vProgressSeekbar.progress
    }

    fun getMax(): Int {
        return vProgressSeekbar.max
    }

    fun setMax(max: Int) {
        vProgressSeekbar.max = max
    }

    /**
     * Posting lets the constructor call this before the view is attached; the swap then runs from
     * the queue.
     */
    private fun resetSeekBarAppearance(progressDrawableSet: Drawable, thumbDrawable: Drawable) {
        this.post {
            vProgressSeekbar.progressDrawable = progressDrawableSet
            vProgressSeekbar.thumb = thumbDrawable
        }
    }

    /**
     * Only one listener is kept, and each call replaces the previous one.
     */
    fun setOnSeekBarChangeListener(listener: SeekBar.OnSeekBarChangeListener) {
        this.listener = listener
    }

}
