/*
 * Draws an audio waveform of integer bar heights in a recording mode and a playback mode. While
 * recording, addData appends values and moves a cursor right until it reaches half the width, and
 * the bars are drawn leftward from that cursor. During playback each startPlay call advances a
 * cursor one step and scrolls the bars left once it passes the middle. It also colors the bars
 * already passed and calls the finish listener after the last one. Values equal to PAUSE_VALUE are
 * drawn as full-height lines, and continueRecord trims the data back to an earlier one.
 */
package com.eltator.ivwen.editor.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.eltator.ivwen.editor.R

class AudioAnimView(context: Context, attrs: AttributeSet) : View(context, attrs) {

    /**
     * Recording cursor x; the newest bar sits one step to its left. It grows by step per value and
     * stops once it reaches half the view width.
     */
    private var recordPosition = 0f
    private var playOffset = 0f //播放时的水平滚动偏移量
    private var playPosition = 0f //实时的播放x坐标
    private var playTotalPosition = 0f //已播放的条数

    private var drawMode = 0
    private var finishCallback: (() -> Unit)? = null

    private var lineColor = 0
    private var lineWidth = 0f
    private var moveLineColor = 0
    private var moveLineWidth = 0f
    private var itemColor = 0
    private var itemWidth = 0f
    private var pauseLineColor = 0
    private var pauseLineWidth = 0f
    private var step = 0f
    private var horizontalLineOffset = 0f
        private set
    private val linePaint = Paint()
    private val moveLinePaint = Paint()
    private val itemPaint = Paint()
    private val pauseRedLinePaint = Paint()

    private val dataList = mutableListOf<Int>()
    private val playMode = 1

    private var mode = drawMode

    private val playItemPaint = Paint()
    private val defaultItemPaint = Paint()

    companion object {
        // 数据中表示暂停位置的标记值
        const val PAUSE_VALUE = 100
    }

    /**
     * Attributes are read first because initPaint copies their colors and widths into the paints.
     */
    init {
        initAttrs(context, attrs)
        initPaint()
    }

    private fun initPaint() {
        linePaint.color = lineColor
        linePaint.strokeWidth = lineWidth

        moveLinePaint.color = moveLineColor
        moveLinePaint.strokeWidth = moveLineWidth

        // Played bars take itemColor, while unplayed bars reuse lineColor to match the baseline.
        playItemPaint.color = itemColor
        playItemPaint.strokeWidth = itemWidth
        playItemPaint.strokeCap = Paint.Cap.ROUND

        defaultItemPaint.color = lineColor
        defaultItemPaint.strokeWidth = itemWidth
        defaultItemPaint.strokeCap = Paint.Cap.ROUND

        itemPaint.color = itemColor
        itemPaint.strokeWidth = itemWidth
        itemPaint.strokeCap = Paint.Cap.ROUND

        pauseRedLinePaint.color = pauseLineColor
        pauseRedLinePaint.strokeWidth = pauseLineWidth
        pauseRedLinePaint.strokeCap = Paint.Cap.ROUND
    }

    private fun initAttrs(context: Context, attrs: AttributeSet) {
        // Missing attributes default to white, widths of 3 for lines and 6 for bars and pause
        // lines, step 9 and offset 0.
        val ta =
            context.theme.obtainStyledAttributes(attrs, R.styleable.editor_AudioAnimViewStyle, 0, 0)

        lineColor = ta.getColor(
            R.styleable.editor_AudioAnimViewStyle_editor_lineColor, Color.WHITE
        )
        lineWidth = ta.getDimension(R.styleable.editor_AudioAnimViewStyle_editor_lineWidth, 3f)

        moveLineColor = ta.getColor(
            R.styleable.editor_AudioAnimViewStyle_editor_moveLineColor, Color.WHITE
        )
        moveLineWidth =
            ta.getDimension(R.styleable.editor_AudioAnimViewStyle_editor_moveLineWidth, 3f)

        itemColor = ta.getColor(
            R.styleable.editor_AudioAnimViewStyle_editor_itemColor, Color.WHITE
        )
        itemWidth = ta.getDimension(R.styleable.editor_AudioAnimViewStyle_editor_itemWidth, 6f)

        pauseLineColor = ta.getColor(
            R.styleable.editor_AudioAnimViewStyle_editor_pauseLineColor, Color.WHITE
        )
        pauseLineWidth =
            ta.getDimension(R.styleable.editor_AudioAnimViewStyle_editor_pauseLineWidth, 6f)

        step = ta.getDimension(R.styleable.editor_AudioAnimViewStyle_editor_step, 9f)
        horizontalLineOffset =
            ta.getDimension(R.styleable.editor_AudioAnimViewStyle_editor_horizontalLineOffset, 0f)
        ta.recycle()
    }

    /**
     * A null canvas turns every draw call into a no-op. The baseline is drawn first so the bars
     * cover it.
     */
    override fun onDraw(canvas: Canvas?) {

        val height = height.toFloat()
        val width = width.toFloat()


        when (mode) {
            drawMode -> {
                drawLine(canvas, height, width)
                //移动的白线和item
                drawMoveLine(canvas, height)
                drawItem(canvas, height)
            }

            playMode -> {
                drawLine(canvas, height, width)
                drawPlayItem(canvas, height, width)
            }
        }

    }

    /**
     * Item i sits (size - i) steps left of recordPosition: with step 9, recordPosition 27 and
     * three items, x is 18, 9 and 0. After the cursor stops moving, older bars get negative x and
     * leave the left edge.
     */
    private fun drawItem(canvas: Canvas?, height: Float) {
        for (i in dataList.size - 1 downTo 0) {

            val offset = (dataList.size - i) * step

            val startX = recordPosition - offset
            if (dataList[i] == PAUSE_VALUE) {
                canvas?.drawLine(startX, 0f, recordPosition - offset, height, pauseRedLinePaint)
            } else {
                val centerY = height / 2
                canvas?.drawLine(
                    startX, centerY - dataList[i],
                    recordPosition - offset, centerY + dataList[i], itemPaint
                )
            }
        }
    }

    private fun drawMoveLine(canvas: Canvas?, height: Float) {
        canvas?.drawLine(recordPosition, 0f, recordPosition, height, moveLinePaint)
    }

    private fun drawLine(canvas: Canvas?, height: Float, width: Float) {
        when (mode) {
            drawMode -> {
                // The baseline begins at the newest bar, one step left of the cursor, and runs to
                // the right edge.
                if (recordPosition > 0) {
                    val startX = recordPosition - step
                    canvas?.drawLine(startX, height / 2, width, height / 2, linePaint)
                } else {
                    canvas?.drawLine(recordPosition, height / 2, width, height / 2, linePaint)
                }
            }

            playMode -> {
                // Both branches start the baseline at the last bar's x, (size - 1) * step +
                // horizontalLineOffset; the second branch also shifts it by playOffset.
                if (playPosition < this.width / 2) {
                    val startX = (dataList.size - 1) * step + horizontalLineOffset
                    canvas?.drawLine(startX, height / 2, width, height / 2, linePaint)
                } else {
                    val startX = if (playOffset > 0) {
                        horizontalLineOffset + (dataList.size - 1) * step - playOffset
                    } else {
                        horizontalLineOffset + (dataList.size - 1) * step + playOffset
                    }
                    canvas?.drawLine(startX, height / 2, width, height / 2, linePaint)
                }
            }
        }
    }

    private fun drawPlayItem(canvas: Canvas?, height: Float, width: Float) {
        // Bar index sits at playOffset + horizontalLineOffset + index * step. Bars strictly left
        // of playPosition get the played paint: with step 9, offset 0 and playPosition 18, the
        // bars at 0 and 9 do and the bar at 18 does not.
        for (index in 0 until dataList.size) {
            val value = dataList[index]
            val offsetX = index * step

            val tempPosition = playOffset + horizontalLineOffset + offsetX

            if (value == PAUSE_VALUE) {
                canvas?.drawLine(
                    playOffset + horizontalLineOffset + offsetX, 0f,
                    playOffset + horizontalLineOffset + offsetX, height, pauseRedLinePaint
                )
            } else if (tempPosition < playPosition) {

                canvas?.drawLine(
                    playOffset + horizontalLineOffset + offsetX, height / 2 - value,
                    playOffset + horizontalLineOffset + offsetX, height / 2 + value, playItemPaint
                )
            } else {
                canvas?.drawLine(
                    playOffset + horizontalLineOffset + offsetX, height / 2 - value,
                    playOffset + horizontalLineOffset + offsetX, height / 2 + value,
                    defaultItemPaint
                )
            }
        }
    }

    fun setFinishListener(finishCallback: () -> Unit) {
        this.finishCallback = finishCallback
    }

    fun addData(item: Int) {
        addData(item, true)
    }

    /**
     * Returns to drawMode so new recording after playback uses the recording layout. With width
     * 400 and step 9 the cursor reaches 198 after 22 values and 207 on the 23rd, then stays there.
     * Before layout the width is 0 and the cursor never moves.
     */
    fun addData(item: Int, needRefresh: Boolean) {
        mode = drawMode
        if (recordPosition < width / 2) {
            recordPosition += step
        }

        dataList.add(item)
        if (needRefresh) {
            postInvalidate()
        }
    }

    /**
     * Recomputes the cursor from the list size with addData's rule: one step per item until it
     * reaches half the width.
     */
    private fun updateRecordUi() {
        recordPosition = 0f
        for (i in 0 until dataList.size) {
            if (recordPosition < width / 2) {
                recordPosition += step
            } else {
                return
            }
        }
    }

    /**
     * Returns the backing list itself, so changes made through it appear on the next draw.
     */
    fun getData(): MutableList<Int> {
        return dataList
    }

    /**
     * One playback tick. Once past the middle, the cursor is pulled back a step and the content is
     * shifted left instead. With three values, calls 1 to 3 redraw; call 4 makes playTotalPosition
     * 4, above 3, and fires the finish listener without redrawing.
     */
    fun startPlay() {
        playTotalPosition++
        playPosition += step
        if (playPosition > width / 2f) {
            playOffset -= step
            playPosition -= step
        }
        mode = playMode

        val totalOffsetPosition = dataList.size * step
        if (playTotalPosition > dataList.size) {
            finishCallback?.invoke()
        } else {
            postInvalidate()
        }
    }

    fun clearData() {
        playTotalPosition = 0f
        playPosition = 0f
        playOffset = 0f
        recordPosition = 0f
        mode = drawMode
        dataList.clear()
        postInvalidate()
    }

    /**
     * Unlike clearData, keeps the data and recordPosition and only rewinds playback.
     */
    fun resetPlay() {
        playTotalPosition = 0f
        playPosition = 0f
        playOffset = 0f
        mode = drawMode
        postInvalidate()
    }

    /**
     * Cuts the data back to the latest pause marker before the last entry, keeping the marker,
     * then recomputes the cursor and rewinds playback. Example: [5, 100, 7, 8, 100] becomes [5,
     * 100]. With no such marker, index stays -1 and the list empties; lists of two or fewer
     * entries are left alone.
     */
    @Synchronized
    fun continueRecord() {
        if (dataList.size <= 2) {
            return
        }
        var index = -1
        for (i in dataList.size - 2 downTo 0) {
            if (dataList[i] == PAUSE_VALUE) {
                index = i
                break
            }
        }
        var newList = dataList.subList(0, index + 1).toMutableList()
        dataList.clear()
        dataList.addAll(newList)
        updateRecordUi()
        resetPlay()
    }

}
