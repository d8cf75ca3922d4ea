package com.eltator.ivwen.home.ui

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import androidx.appcompat.widget.AppCompatImageView

/**
 * A floating entry (an image) the user can drag around its parent; let go, it sticks to the
 * nearer side edge. A tap is a click. [setDragAction] runs when a drag starts,
 * [setAttachLeftAction] / [setAttachRightAction] when it sticks to a side.
 */
class CustomDragView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatImageView(context, attrs) {

    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var downX = 0f
    private var downY = 0f
    private var startTranslationX = 0f
    private var startTranslationY = 0f
    private var dragging = false
    private var dragAction: (() -> Unit)? = null
    private var attachLeftAction: (() -> Unit)? = null
    private var attachRightAction: (() -> Unit)? = null

    fun setDragAction(action: () -> Unit) {
        dragAction = action
    }

    fun setAttachLeftAction(action: () -> Unit) {
        attachLeftAction = action
    }

    fun setAttachRightAction(action: () -> Unit) {
        attachRightAction = action
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = event.rawX
                downY = event.rawY
                startTranslationX = translationX
                startTranslationY = translationY
                dragging = false
                return true
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = event.rawX - downX
                val dy = event.rawY - downY
                if (!dragging && (Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop)) {
                    dragging = true
                    dragAction?.invoke()
                }
                if (dragging) {
                    translationX = startTranslationX + dx
                    translationY = startTranslationY + dy
                }
                return true
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (!dragging) {
                    if (event.actionMasked == MotionEvent.ACTION_UP) performClick()
                    return true
                }
                attachToSide()
                return true
            }
        }
        return super.onTouchEvent(event)
    }

    private fun attachToSide() {
        val parentWidth = (parent as? View)?.width ?: return
        val centre = left + translationX + width / 2f
        if (centre < parentWidth / 2f) {
            animate().translationX(-left.toFloat()).start()
            attachLeftAction?.invoke()
        } else {
            animate().translationX((parentWidth - right).toFloat()).start()
            attachRightAction?.invoke()
        }
    }
}
