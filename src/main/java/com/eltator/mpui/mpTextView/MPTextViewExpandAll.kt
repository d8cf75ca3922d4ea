/*
 * A text view that folds long text to a fixed number of lines, ending with "…" and a tappable
 * expand label, and when expanded shows all text with a tappable close label. Callers set the mode
 * and limits through setMPText or setMPTextLines. onMeasure then rebuilds the text from the
 * previous layout's line ends. The pre-draw listener clamps maxLines against the same two limits
 * before each draw. onTouchEvent finds the ClickableSpan under a tap and calls it, which reports
 * true (expand) or false (close) to OnClickExpandListener.
 */
package com.eltator.mpui.mpTextView

import android.content.Context
import android.graphics.Color
import android.graphics.text.LineBreaker
import android.os.Build
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import androidx.appcompat.widget.AppCompatTextView

class MPTextViewExpandAll : AppCompatTextView {

    /**
     * Each constructor unwraps the context with !!, so a null context throws before the view is
     * built.
     */
    constructor(context: Context?) : super(context!!)

    constructor(context: Context?, attrs: AttributeSet?) : super(context!!, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context!!, attrs, defStyleAttr)

    // 可点击的文字片段
    inner class Clickable(private val originalClick: View.OnClickListener) : ClickableSpan(), View.OnClickListener {
        override fun onClick(view: View) {
            originalClick.onClick(view)
        }

        // super is not called, so ClickableSpan's default link colour and underline are both
        // skipped; the label colour comes from the separate ForegroundColorSpan.
        override fun updateDrawState(ds: TextPaint) {
            // 去除链接的下划线
            ds.isUnderlineText = false
        }
    }

    /**
     * True means the next measure pass shows the full text with the close label; onMeasure clears
     * it after that pass.
     */
    private var needClose = false


    /**
     * Number of lines kept when folded; MAX_VALUE means nothing is folded.
     */
    private var mpMaxLines = Integer.MAX_VALUE //折叠时显示的最大行数

    /**
     * Width in pixels that setOnMeasure compares with the last kept line; it stays 0 until
     * setTextMeasureWidth is called, and then every last line counts as too wide.
     */
    private var mpWidth = 0

    private var onClickExpandListener: OnClickExpandListener? = null

    /**
     * Folding applies only when the text has at least this many lines.
     */
    private var mpAllMinLines = 8 //多少行后折叠，为第几行

    fun setMPTextLines(
        needClose: Boolean,
        mpMaxLines: Int,
        mpAllMinLines: Int
    ) {
        this.needClose = needClose
        this.mpAllMinLines = mpAllMinLines
        // When expanded, the line limit is lifted so neither the pre-draw listener nor the folding
        // branch of onMeasure can clip the text.
        this.mpMaxLines = if(needClose) Integer.MAX_VALUE else mpMaxLines
    }

    fun setMPText(
        needClose: Boolean,
        text: CharSequence,
        mpMaxLines: Int,
        mpAllMinLines: Int
    ) {
        this.needClose = needClose
        this.mpAllMinLines = mpAllMinLines
        this.mpMaxLines = if(needClose) Integer.MAX_VALUE else mpMaxLines
        applyText(text)
    }

    private var expandDes = "展开" //提供了默认值

    private var closeDes = "收起" //提供了默认值

    private var expandDesColor = "#576B95" //提供了默认值

    private var closeDesColor = "#576B95"

    fun setOnClickExpandListener(onClickExpandListener: OnClickExpandListener) {
        this.onClickExpandListener = onClickExpandListener
    }

    fun setNeedClose(needClose: Boolean) {
        this.needClose = needClose
    }

    fun setExpandDes(expandDes: String) {
        this.expandDes = expandDes
    }

    fun setCloseDes(closeDes: String) {
        this.closeDes = closeDes
    }

    fun setSpecialTextNum(textNum: Int) {
        this.specialTextNum = textNum
    }

    fun setExpandDesColor(expandDesColor: String) {
        this.expandDesColor = expandDesColor
    }

    fun setCloseDesColor(closeDesColor: String) {
        this.closeDesColor = closeDesColor
    }

    fun applyText(text: CharSequence, softSelectable: Boolean = true) {
        if (!this.needClose) {
            setText(text)  //为未展开状态
        } else {
            // maxLines is reset before setText so a view clamped by an earlier folded pass can
            // grow to the full text.
            this.maxLines = Integer.MAX_VALUE
            setText(text)
        }
    }

    fun setMPAllMinLines(lines: Int) {
        this.mpAllMinLines = lines
    }

    fun setMyMaxLines(lines: Int) {
        this.mpMaxLines = lines
    }

    fun setTextMeasureWidth(width: Int) {
        this.mpWidth = width
    }

    private lateinit var preDrawListener: ViewTreeObserver.OnPreDrawListener

    init {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            breakStrategy = LineBreaker.BREAK_STRATEGY_SIMPLE
        }

        // Before each draw: with mpMaxLines 3 and mpAllMinLines 8, a 9-line text is clamped to 3
        // lines, while a 5-line text shows in full. Returning true lets the draw go ahead.
        preDrawListener = object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                val lineCount = this@MPTextViewExpandAll.lineCount
                if (lineCount >= mpAllMinLines) {
                    this@MPTextViewExpandAll.maxLines = mpMaxLines
                } else if (lineCount > mpMaxLines && lineCount < mpAllMinLines) {
                    this@MPTextViewExpandAll.maxLines = Integer.MAX_VALUE
                }
                return true
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The listener runs only while attached and is removed on detach, which stops callbacks to
        // a detached view.
        viewTreeObserver.addOnPreDrawListener(preDrawListener)
    }

    override fun onDetachedFromWindow() {
        viewTreeObserver.removeOnPreDrawListener(preDrawListener)
        super.onDetachedFromWindow()
    }


    private var specialTextNum = 0

    /**
     * 统计字符串中字母、数字及非标点字符的个数
     * @param strContent
     */
    fun judgeString(strContent: String): Int {
        var length: Int = 0
        // Each regex strips everything outside its class. AZ keeps ASCII letters, digits and
        // spaces; HZ keeps only the listed symbols and the space. For example, "ab中!" gives 2 + 1
        // = 3, CJK characters count 0, and a space counts twice.
        val HZPattern = "[^`~☆★!@#\$%^&*()+=|{}':;,\\[\\]》·.<>/?~@#￥%…——+|{}‘”“’ ]".toRegex()
        val AZPattern = "[^A-Za-z0-9 ]".toRegex()
        val AZ = AZPattern.replace(strContent, "")
        val HZ = HZPattern.replace(strContent, "")
        length += AZ.length
        length += HZ.length
        return length
    }

    /**
     * Cuts the text after line mpMaxLines and appends "…" plus the expand label, using the
     * previous layout's line ends. The trimmed text goes to the callback, which sets it as the
     * view's text.
     */
    private fun setOnMeasure(candidateString: CharSequence, maxSize: Int, layoutCanvasWidth: ((spannableStringBuilder: SpannableStringBuilder) -> Unit)? = null) {

        var lastNextCharNumEnd = 0
        var lastCharShown = 0

        if(mpMaxLines > 1) {

            // Each bound check keeps getLineVisibleEnd inside the laid-out lines.
            // lastNextCharNumEnd ends the second-to-last kept line, and lastCharShown ends the
            // last kept line.
            if(mpMaxLines - 2 >= 0 && mpMaxLines - 2 < lineCount) lastNextCharNumEnd = this@MPTextViewExpandAll.layout.getLineVisibleEnd(mpMaxLines - 2)
            if(mpMaxLines -1 >= 0 && mpMaxLines - 1 < lineCount) lastCharShown = this@MPTextViewExpandAll.layout.getLineVisibleEnd(mpMaxLines -1)
        }

        // This returns without change when mpMaxLines is 1 or less, or the layout has too few
        // lines.
        if(lastCharShown <= 0 || lastNextCharNumEnd <= 0) return

        val lineWidth = this@MPTextViewExpandAll.layout.getLineWidth(mpMaxLines -1)

        val show = SpannableStringBuilder()
        // The fixed offsets 0..3 cover the leading space and the first two label characters, as
        // with the default label. The click span includes the space, but the colour starts at
        // index 1.
        val showD = SpannableString(" " + this@MPTextViewExpandAll.expandDes)
        showD.setSpan(Clickable(View.OnClickListener {
            this@MPTextViewExpandAll.onClickExpandListener?.onClick2(true)
        }), 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        showD.setSpan(ForegroundColorSpan(Color.parseColor(this@MPTextViewExpandAll.expandDesColor)), 1, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        var trimTail = lastCharShown

        // Widens the window before lastCharShown by 3 while every character in it is counted by
        // judgeString, stopping at the line length. For example, "xyz" then "uvwxyz" gives 6.
        fun getSymbolSize(size: Int): Int {
            val symbolWidth = this.judgeString(candidateString.subSequence(lastCharShown - size, lastCharShown).toString())
            if(symbolWidth == size && symbolWidth < lastCharShown - lastNextCharNumEnd) {
                return getSymbolSize(size + 3)
            } else {
                return symbolWidth
            }
        }

        fun setTextNew() {
            val pattern = "[\\p{C}]".toRegex()
            show.append(candidateString.subSequence(0, lastNextCharNumEnd))
            // The regex below removes control characters, including a newline at this index, so
            // the line break is added back here.
            if(candidateString.subSequence(lastNextCharNumEnd, lastNextCharNumEnd+1).toString() == "\n"){
                show.append("\n")
            }
            // Kept lines go in unchanged. Only the last line, up to trimTail and stripped of
            // control characters, is followed by "…" and the label.
            show.append(pattern.replace(candidateString.subSequence(lastNextCharNumEnd, trimTail).toString(), "")).append("…").append(showD)
            layoutCanvasWidth?.invoke(show)
        }

        // Three cases by last-line width. With mpWidth 1000 and textSize 40, a width of 1050 trims
        // ceil(50/40) + 4 = 6 characters plus the judgeString count of the last three. A width of
        // 880 or less keeps the whole line, and 950 adjusts by floor(50/40) - 3 = -2 minus
        // getSymbolSize.
        if(lineWidth > this@MPTextViewExpandAll.mpWidth) {

            //最后一行宽于测量宽度，需要多移除几个字符
            trimTail -= Math.ceil(((lineWidth - this@MPTextViewExpandAll.mpWidth) / this@MPTextViewExpandAll.textSize).toDouble()).toInt() + 3 + 1

            var firstWord = judgeString(candidateString.toString().subSequence(lastCharShown - 3, lastCharShown).toString())

            trimTail -= firstWord
            setTextNew()
        } else if(lineWidth <= this@MPTextViewExpandAll.mpWidth - 3*this@MPTextViewExpandAll.textSize) {
            setTextNew()
        } else if(lineWidth > this@MPTextViewExpandAll.mpWidth - 3*this@MPTextViewExpandAll.textSize) {

            //向下取整
            var trimTailTemp = Math.floor(((this@MPTextViewExpandAll.mpWidth - lineWidth) / this@MPTextViewExpandAll.textSize).toDouble()).toInt()
            trimTail += trimTailTemp - 3 - getSymbolSize(3)

            setTextNew()
        }
    }

    /**
     * Used when the text already ends with the expand label but still has too many lines. Each
     * pass cuts four more characters from the last kept line and rebuilds from this.text, and the
     * new text triggers another pass until the line count fits.
     */
    private fun setOnMeasureLine(candidateString: CharSequence, maxSize: Int, lineVisibleEnds: Int, layoutCanvasLines: ((spannableStringBuilder: SpannableStringBuilder) -> Unit)? = null) {

        val mpCollapeStr = this.text
        var lastNextCharNumEnd = 0
        var lastCharShown = 0
        if(mpMaxLines > 1) {

            if(mpMaxLines - 2 >= 0) lastNextCharNumEnd = this@MPTextViewExpandAll.layout.getLineVisibleEnd(mpMaxLines - 2)
            if(mpMaxLines -1 >= 0) lastCharShown = this@MPTextViewExpandAll.layout.getLineVisibleEnd(mpMaxLines -1)
        }

        // Unlike setOnMeasure, a zero end for the second-to-last line is allowed here.
        if(lastCharShown <= 0 || lastNextCharNumEnd < 0) return

        val show = SpannableStringBuilder()
        val showD = SpannableString(" " + this@MPTextViewExpandAll.expandDes)
        showD.setSpan(Clickable(View.OnClickListener {
            this@MPTextViewExpandAll.onClickExpandListener?.onClick2(true)
        }), 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        showD.setSpan(ForegroundColorSpan(Color.parseColor(this@MPTextViewExpandAll.expandDesColor)), 1, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        var trimTail = lastCharShown

        fun setTextNew() {
            val pattern = "[\\p{C}]".toRegex()
            show.append(mpCollapeStr.subSequence(0, lastNextCharNumEnd))
            if(mpCollapeStr.subSequence(lastNextCharNumEnd, lastNextCharNumEnd+1).toString() == "\n"){
                show.append("\n")
            }
            show.append(pattern.replace(mpCollapeStr.subSequence(lastNextCharNumEnd, trimTail).toString(), "")).append("…").append(showD)
            layoutCanvasLines?.invoke(show)
        }

        trimTail -= 4
        setTextNew()

    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {

        try {

            if(!this.needClose){
                //折叠状态：超出行数时末尾追加“…展开”
                val localLine = if(mpAllMinLines <= mpMaxLines) mpMaxLines else mpAllMinLines

                // lineCount and layout still come from the previous layout, since super.onMeasure
                // runs last. localLine is the larger of the two limits.
                if (this.lineCount >= localLine) {

                    // Text that already carries "… label" has been folded, so it is only shortened
                    // again when it still overflows.
                    if(this.text.contains("…" + " " + this.expandDes)) {
                        if (lineCount > localLine && lineCount > 1) {
                            val stringBuilder = this.text
                            setOnMeasureLine(stringBuilder, widthMeasureSpec, lineCount) {
                                this.text = it
                            }
                        }
                    } else {
                        val stringBuilder = this.text
                        setOnMeasure(stringBuilder, widthMeasureSpec) {
                            this.text = it
                        }
                    }

                } else {
                    // Text below the threshold is shown in full.
                    this.maxLines = Integer.MAX_VALUE
                }
            } else {
                //展开状态：末尾追加“收起”
                this.maxLines = Integer.MAX_VALUE

                if (this.lineCount >= mpAllMinLines) {
                    val stringBuilder = this.text
                    val show = SpannableStringBuilder()
                    val showD = SpannableString(" " + this@MPTextViewExpandAll.closeDes)
                    showD.setSpan(Clickable(View.OnClickListener {
                        this@MPTextViewExpandAll.onClickExpandListener?.onClick2(false)
                    }), 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    // Here the colour span starts at 0, so it also covers the leading space.
                    showD.setSpan(ForegroundColorSpan(Color.parseColor(this@MPTextViewExpandAll.closeDesColor)), 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

                    show.append(stringBuilder).append(showD)
                    this.text = show
                }
                // Clearing the flag stops the close label from being appended twice. After
                // setMPText with needClose, mpMaxLines is MAX_VALUE, so later passes leave the
                // text unfolded.
                this.needClose = false
            }

        } catch (exException: Exception) {
            // Any failure while rebuilding, such as a bad colour string or out-of-range offsets,
            // is only printed, and measuring continues with the current text.
            exException.printStackTrace()
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

    }

    fun setOsMOdel(osModel: String) {
        this.osModel = osModel
    }

    var osModel: String = ""
        private set

    interface OnClickExpandListener {
        fun onClick2(changedJudgeVal: Boolean)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {  //点击事件

        val spannableStr = text

        val specialSpannable = Spannable.Factory.getInstance().newSpannable(spannableStr)

        // Touch coordinates are shifted by padding and scroll into layout coordinates, then mapped
        // to a line and a character offset.
        if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_DOWN) {
            var x = event.x.toInt()
            var y = event.y.toInt()
            x -= totalPaddingLeft
            y -= totalPaddingTop
            x += scrollX
            y += scrollY
            val layout = layout
            val line = layout.getLineForVertical(y)
            val off = layout.getOffsetForHorizontal(line, x.toFloat())
            val link = specialSpannable.getSpans(off, off, ClickableSpan::class.java)
            if (link.isNotEmpty()) {
                // DOWN on a span is consumed so the matching UP arrives here. Only UP calls the
                // first span's onClick.
                if (event.action == MotionEvent.ACTION_UP) {
                    link[0].onClick(this)
                }
                return true
            }
        }
        return super.onTouchEvent(event)
    }
}
