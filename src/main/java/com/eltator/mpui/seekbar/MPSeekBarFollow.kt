/*
 * Keeps a title TextView positioned above the thumb of a SeekBar, both inflated into this
 * RelativeLayout from one layout resource. The constructor caches the title's starting left margin
 * and installs its own change listener on the bar. Each progress change first recomputes the
 * title's left margin from the progress fraction, then passes the callback on to the optional
 * outside listener. setProgress updates the bar and then posts a second repositioning, so the
 * widths used are ones already measured by layout.
 */
package com.eltator.mpui.seekbar

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import com.eltator.mpui.R

/**
 * 描述	  ： 拖拽后 textview 跟随滚动
 */
class MPSeekBarFollow : RelativeLayout {

    lateinit var vTitle: TextView
    lateinit var vSeekBar: SeekBar

    private var textViewPaddingLeft: Int = 0
    private var onSeekBarChangeListener: SeekBar.OnSeekBarChangeListener? = null

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attributeSet: AttributeSet?) : this(context, attributeSet, 0)

    constructor(context: Context, attributeSet: AttributeSet?, defStyle: Int) : super(context, attributeSet, defStyle) {

        val view = LayoutInflater.from(context).inflate(R.layout.mpseekbar_follow_ui, this, true)
        vTitle = view.findViewById(R.id.v_title)
        vSeekBar = view.findViewById(R.id.v_seekbar)

        // Read once here because setMarginLeftForTextView overwrites leftMargin on every call; the
        // cached first value is added back each time as a fixed offset.
        textViewPaddingLeft = (vTitle.layoutParams as LayoutParams).leftMargin

        // The inner bar's one listener slot is used by this view, so callers register through
        // setOnSeekBarChangeListener and get every callback after the title has moved.
        vSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                setMarginLeftForTextView(progress)
                if (onSeekBarChangeListener != null) {
                    onSeekBarChangeListener?.onProgressChanged(seekBar, progress, fromUser)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                if (onSeekBarChangeListener != null) {
                    onSeekBarChangeListener?.onStartTrackingTouch(seekBar)
                }
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                if (onSeekBarChangeListener != null) {
                    onSeekBarChangeListener?.onStopTrackingTouch(seekBar)
                }
            }
        })
    }

    /**
     * Example: seekbar width 220 with paddings 10 and 10 gives itemWidth 200; progress 50 of max
     * 100 gives 100. Title params width 40 and seekbar leftMargin 10 give marginLeft 30. A
     * measured title width of 40 and a cached margin of 0 then give 100 + 10 - 20 + 30 + 0 = 120.
     */
    private fun setMarginLeftForTextView(progress: Int) {
        val layoutParams = vTitle.layoutParams as LayoutParams
        val vSeekBarLayoutParams = vSeekBar.layoutParams as LayoutParams
        val marginLeft = layoutParams.width / 2 + vSeekBarLayoutParams.leftMargin
        val itemWidth = vSeekBar.width - vSeekBar.paddingLeft - vSeekBar.paddingRight
        layoutParams.leftMargin = (progress.toFloat() / vSeekBar.max * itemWidth).toInt()
        layoutParams.leftMargin += vSeekBar.paddingRight - vTitle.width / 2 + marginLeft + textViewPaddingLeft
        vTitle.layoutParams = layoutParams
    }

    fun setProgress(process: Int, animate: Boolean = false) {
        // The animated setProgress overload exists only from API 24; on older versions the animate
        // flag is dropped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            vSeekBar.setProgress(process, animate)
        } else {
            vSeekBar.progress = process
        }
        // Before the first layout pass both widths are 0. Posting runs the placement after the
        // queued layout work, once real sizes exist.
        vSeekBar.post {
            setMarginLeftForTextView(process)
        }
    }

    /**
     * Only the inner seekbar gets the flag.
     */
    override fun setEnabled(enabled: Boolean) {
        vSeekBar.isEnabled = enabled
    }

    fun setOnSeekBarChangeListener(onSeekBarChangeListener: SeekBar.OnSeekBarChangeListener?) {
        this.onSeekBarChangeListener = onSeekBarChangeListener
    }
}
