package com.eltator.mpui.widget

import android.animation.ValueAnimator
import android.content.Context
import android.content.res.Resources
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.RelativeLayout
import android.widget.TextView
import com.eltator.mpui.R
import com.facebook.rebound.SimpleSpringListener
import com.facebook.rebound.Spring
import com.facebook.rebound.SpringConfig
import com.facebook.rebound.SpringSystem

/**
 * Badge that shows a count and animates its changes. 1000 stands for the capped "999+" label.
 * startNum of 0 means no badge is showing yet.
 */
class RedNoticeSpringView(context: Context, attributeSet: AttributeSet) :
    RelativeLayout(context, attributeSet) {
    private lateinit var tvRedLayout: RelativeLayout
    private lateinit var tvRedLayoutContent: RelativeLayout
    private lateinit var tvRedText: TextView
    private lateinit var tvRedTextBg: TextView
    private var startNum = 0
    private var allCornerRadius = 10f
    private var currentNum = 0

    private val springSystem: SpringSystem = SpringSystem.create()
    private var spring = springSystem.createSpring()
    /**
     * Placeholder so that cancel() has an animator to act on before the first real count runs.
     */
    private var valueAnimator = ValueAnimator.ofInt(1, 100)

    init {
        View.inflate(context, R.layout.view_red_notice_spring, this).run {
            this.let {
                tvRedText = findViewById(R.id.vtv_text)
                tvRedTextBg = findViewById(R.id.vtv_text1)
                tvRedLayout = findViewById(R.id.vrl_layout)
                tvRedLayoutContent = findViewById(R.id.vrl_display_show)
            }
        }


    }


    fun addDataNew(changeNum: Int) {

        // Once the count is capped, any further value of 1000 or more only rewrites the label.
        if (currentNum >= 1000 && changeNum >= 1000) {
            tvRedTextBg.text = "999+"
            tvRedText.text = "999+"
            currentNum = 1000
            return
        }

        when {
            currentNum > changeNum -> {
                startNum = changeNum
                animateReduce(startNum)
            }
            currentNum < changeNum -> {
                // With nothing shown yet, the dot grows in first. Counting then starts from its
                // callback.
                if (startNum == 0) {
                    currentNum = changeNum
                    showDot()
                } else {
                    currentNum = changeNum
                    animateAdd(startNum)
                }
            }
            else -> {
                // An unchanged non-zero value does nothing. Zero hides the badge at once, with no
                // animation.
                if (changeNum == 0) {
                    /*隐藏 红点或隐藏数字*/
                    currentNum = 0
                    startNum = 0
                    tvRedLayoutContent.visibility = View.GONE
                }
            }
        }
    }


    private fun showDot() {
        // Set before the animation so that a call arriving meanwhile takes the animateAdd path
        // instead of starting a second dot.
        startNum = 1
        tvRedLayoutContent.visibility = View.VISIBLE
        val layoutParams = tvRedLayout.layoutParams as LayoutParams
        layoutParams.width = getDp(15)
        layoutParams.height = getDp(15)
        tvRedLayout.layoutParams = layoutParams

        spring = springSystem.createSpring()
        spring.setSpringConfig(SpringConfig.fromOrigamiTensionAndFriction(100.0, 8.0))
        spring.setCurrentValue(0.0)


        tvRedTextBg.text = "0"
        tvRedText.text = "0"

        tvRedLayout.translationX = 7.5f
        tvRedLayout.translationY = 7.5f

        spring.addListener(object : SimpleSpringListener() {


            override fun onSpringUpdate(spring: Spring) {

                val value = spring.currentValue.toFloat()
                // Keeps the bottom-left corner fixed while scaling about the centre. With width 30
                // at scale 0.5, translationX is -7.5, so the left edge stays at 0.
                tvRedLayout.translationX = tvRedLayout.width * (value - 1) / 2
                tvRedLayout.translationY = -(value - 1) * tvRedLayout.height / 2

                tvRedLayout.scaleX = value

                tvRedLayout.scaleY = value

                tvRedTextBg.text = "1"

                // Exact float match. Counting resumes from 2 only on the frame where value equals
                // 1.0.
                if (1.0f == value) {
                    animateAdd(2)
                }
            }

            override fun onSpringEndStateChange(spring: Spring?) {
                super.onSpringEndStateChange(spring);
            }
        })
        spring.setEndValue(1.0f.toDouble())


    }

    private fun animateAdd(startValue: Int) {
        // Nothing to count up to when the start is already past the target.
        if (startValue > currentNum) {
            return
        }
        valueAnimator.cancel()
        valueAnimator = ValueAnimator.ofInt(startValue, currentNum)
        valueAnimator.interpolator = LinearInterpolator()

        valueAnimator.addUpdateListener {

            // Crossing 10, 100 or 1000 stops the count so setDataNew can widen the badge.
            // setDataNew then restarts counting from the threshold plus one. The startValue bound
            // stops a later run from firing the same threshold again.
            if ((it.animatedValue as Int) >= 10 && (startValue <= 10)) {
                valueAnimator.cancel()
                startNum = 10
                setDataNew(10)
            } else if ((it.animatedValue as Int) >= 100 && (startValue <= 100)) {
                valueAnimator.cancel()
                startNum = 100
                setDataNew(100)
            } else if (it.animatedValue == 1000 && (startValue <= 1000)) {
                valueAnimator.cancel()
                startNum = 1000
                setDataNew(1000)
            } else {
                startNum = currentNum
                tvRedTextBg.text =
                    if (1000 <= (it.animatedValue as Int)) "999+" else it.animatedValue.toString()
                tvRedText.text =
                    if (1000 <= (it.animatedValue as Int)) "999+" else it.animatedValue.toString()
            }

        }
        // Integer division, so any target below 1000 gives 0 and is raised to 1000 ms. A target of
        // 1000 runs for 4000 ms.
        valueAnimator.duration = (currentNum / 1000) * 4000L
        if (valueAnimator.duration < 1000) {
            valueAnimator.duration = 1000
        }
        valueAnimator.start()
    }

    private fun setDataNew(valueNum: Int) {
        tvRedText.text = if (1000 == valueNum) "999+" else valueNum.toString()
        tvRedTextBg.text = if (1000 > valueNum) valueNum.toString() else "999+"

        spring = springSystem.createSpring()
        spring.setSpringConfig(SpringConfig.fromOrigamiTensionAndFriction(100.0, 4.0))
        spring.setCurrentValue(0.9)
        spring.addListener(object : SimpleSpringListener() {


            override fun onSpringUpdate(spring: Spring) {
                val value = spring.currentValue.toFloat()
                val layoutParams = tvRedLayout.layoutParams as LayoutParams
                // Width steps from 15dp up to 29dp for 10, 100 and 1000, scaled by value. The
                // height stays at 15dp.
                layoutParams.width = ((when (valueNum) {
                    10 -> getDp(18)
                    100 -> getDp(25)
                    1000 -> getDp(29)
                    else -> getDp(15)
                }) * value).toInt()
                layoutParams.height = getDp(15)
                tvRedLayout.layoutParams = layoutParams
                if (1.0f == value) {
                    if (valueNum < valueNum * 10) {
                        tvRedText.text = if (1000 == valueNum) "999+" else valueNum.toString()
                        animateAdd(valueNum + 1)
                    }
                }

            }

            override fun onSpringEndStateChange(spring: Spring?) {
                super.onSpringEndStateChange(spring);
            }
        })
        spring.setEndValue(1.0f.toDouble())


    }

    private fun animateReduce(startValue: Int) {
        // The label shows prevNum - animated - 1 + startValue. With prevNum 15 and startValue 3,
        // animated 3 maps to 14 and animated 15 maps to 2, which is below the target, so the count
        // stops and shows 3.
        startNum = startValue
        val prevNum = currentNum
        valueAnimator.cancel()
        valueAnimator = ValueAnimator.ofInt(startValue, currentNum)
        valueAnimator.interpolator = LinearInterpolator()
        valueAnimator.addUpdateListener {

            if (prevNum - (it.animatedValue as Int) - 1 + startValue < startValue) {
                valueAnimator.cancel()
                currentNum = startValue
                tvRedTextBg.text = if (1000 == startValue) "999+" else startValue.toString()
                tvRedText.text = if (1000 == startValue) "999+" else startValue.toString()

            } else if (prevNum - (it.animatedValue as Int) - 1 + startValue <= 0) {
                currentNum = 0
                startNum = 0
                valueAnimator.cancel()
                hideDot()

            } else if (prevNum - (it.animatedValue as Int) - 1 + startValue <= 9 && currentNum >= 10) {
                valueAnimator.cancel()
                setDataReduce(9)
                currentNum = 9
            } else if (prevNum - (it.animatedValue as Int) - 1 + startValue <= 99 && currentNum >= 100) {
                valueAnimator.cancel()
                currentNum = 99
                setDataReduce(99)
            } else if (prevNum - (it.animatedValue as Int) - 1 + startValue <= 999 && currentNum == 1000) {
                valueAnimator.cancel()
                currentNum = 999
                setDataReduce(999)
            } else {
                currentNum = prevNum - (it.animatedValue as Int) - 1 + startValue
                tvRedTextBg.text = if (1000 == currentNum) "999+" else currentNum.toString()
                tvRedText.text = if (1000 == currentNum) "999+" else currentNum.toString()
            }


        }

        // Unlike animateAdd, the duration comes from the target value. Below 1000 it is always
        // 1000 ms.
        valueAnimator.duration = (startValue / 1000) * 4000L
        if (valueAnimator.duration < 1000) {
            valueAnimator.duration = 1000
        }
        valueAnimator.start()

    }

    private fun hideDot() {

        spring = springSystem.createSpring()
        spring.setSpringConfig(SpringConfig.fromOrigamiTensionAndFriction(100.0, 8.0))
        spring.setCurrentValue(1.0)

        tvRedTextBg.text = "0"
        tvRedText.text = "0"

        tvRedLayout.translationX = tvRedText.width.toFloat() / 2
        tvRedLayout.translationY = tvRedText.width / 2f
        spring.addListener(object : SimpleSpringListener() {

            override fun onSpringUpdate(spring: Spring) {
                val value = spring.currentValue.toFloat()
                tvRedLayout.translationX = tvRedLayout.width * (value - 1) / 2
                tvRedLayout.translationY = -(value - 1) * tvRedLayout.height / 2


                tvRedLayout.scaleX = value

                tvRedLayout.scaleY = value

                tvRedTextBg.text = "0"

                if (1.0f == value) {
                    tvRedLayoutContent.visibility = View.GONE
                }

            }

            override fun onSpringEndStateChange(spring: Spring?) {
                super.onSpringEndStateChange(spring);
            }
        })
        spring.setEndValue(0.0)


    }

    /**
     * Called with 9, 99 or 999, giving widths of 15dp, 18dp and 25dp.
     */
    private fun setDataReduce(valueNum: Int) {
        tvRedTextBg.text = if (1000 == valueNum) "999+" else valueNum.toString()
        tvRedText.text = if (1000 == valueNum) "999+" else valueNum.toString()
        spring = springSystem.createSpring()
        spring.setSpringConfig(SpringConfig.fromOrigamiTensionAndFriction(100.0, 4.0))
        spring.setCurrentValue(0.9)
        spring.addListener(object : SimpleSpringListener() {


            override fun onSpringUpdate(spring: Spring) {
                val value = spring.currentValue.toFloat()
                val layoutParams = tvRedLayout.layoutParams as LayoutParams
                // Scaled by 2 - value, so at value 0.9 the width is 1.1 times the tier width and
                // settles to the tier width at 1.0.
                layoutParams.width = ((when {
                    valueNum < 10 -> getDp(15)
                    10 <= valueNum && 100 >= valueNum -> getDp(18)
                    100 <= valueNum && 1000 >= valueNum -> getDp(25)
                    else -> getDp(15)
                }) * (2 - value)).toInt()
                layoutParams.height = getDp(15)
                tvRedLayout.layoutParams = layoutParams
                if (1.0f == value) {
                    tvRedText.text = "${valueNum}"
                    // Lowers currentNum below the threshold and restarts the count toward the
                    // unchanged target in startNum.
                    currentNum = valueNum - 1
                    animateReduce(startNum)


                }
            }

            override fun onSpringEndStateChange(spring: Spring?) {
                super.onSpringEndStateChange(spring);
            }
        })
        spring.setEndValue(1.0f.toDouble())


    }

    private fun setDataNoChange(valueNum: Int) {

        tvRedText.text = if (100 == valueNum) "99+" else valueNum.toString()
        spring = springSystem.createSpring()
        spring.setSpringConfig(SpringConfig.fromOrigamiTensionAndFriction(100.0, 4.0))
        spring.setCurrentValue(0.9)
        spring.addListener(object : SimpleSpringListener() {


            override fun onSpringUpdate(spring: Spring) {
                val value = spring.currentValue.toFloat()
                val layoutParams = tvRedLayout.layoutParams as LayoutParams
                layoutParams.width = ((if (10 == valueNum) getDp(18) else getDp(23)) * value).toInt()
                layoutParams.height = getDp(15)
                tvRedLayout.layoutParams = layoutParams

                if (1.0f == value && valueNum < 100) {
                    tvRedText.text = if (100 == valueNum) "99+" else valueNum.toString()
                    tvRedTextBg.text = if (100 == valueNum) "99+" else valueNum.toString()
                }

            }

            override fun onSpringEndStateChange(spring: Spring?) {
                super.onSpringEndStateChange(spring);
            }
        })
        spring.setEndValue(1.0f.toDouble())


    }

    fun getDp(dp: Int): Int {
        // Uses system display metrics rather than the view's context. At density 2.0, 15dp gives
        // 30px, and the result is truncated to Int.
        val displayMetrics = Resources.getSystem().displayMetrics
        val r = TypedValue.COMPLEX_UNIT_DIP
        return TypedValue.applyDimension(r, dp.toFloat(), displayMetrics).toInt()
    }

}
