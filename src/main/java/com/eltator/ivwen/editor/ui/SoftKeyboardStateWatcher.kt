/*
 * Slides the content container up when the soft keyboard appears and back down when it hides. It
 * shares state with its creator through Ref holders. keyboardShown holds the current keyboard
 * state, and shiftOffset holds the last upward shift in pixels. pendingReposition says whether the
 * next show event should recompute the shift: a hide sets it and a show clears it, so repeated
 * show events with no hide between them do not move the view again.
 */
package com.eltator.ivwen.editor.ui

import androidx.constraintlayout.widget.ConstraintLayout
import com.eltator.ivwen.mptools.DensityUtils
import com.eltator.ivwen.tools.SoftKeyboardWatcher
import com.umeng.apm.monitor.ViewAnimatorFactory
import kotlin.jvm.internal.Ref

class SoftKeyboardStateWatcher(
    private val owner: EditorSettingView,
    private val keyboardShown: Ref.BooleanRef,
    private val shiftOffset: Ref.IntRef,
    private val contentContainer: ConstraintLayout,
    private val pendingReposition: Ref.BooleanRef
) : SoftKeyboardWatcher.KeyboardListener {
    override fun onKeyboardHidden() {
        try {
            // The view animates back only if the keyboard was up and the view had actually been
            // moved. A zero or negative shift never moved it.
            if (keyboardShown.element && shiftOffset.element > 0) {
                ViewAnimatorFactory()
                    .a(contentContainer, -shiftOffset.element.toFloat(), 0f, 200L, 0L)
                    .start()
            }
            keyboardShown.element = false
            pendingReposition.element = true
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onKeyboardShown(keyboardHeightInPx: Int) {
        try {
            if (pendingReposition.element) {
                val screenHeight = DensityUtils.getScreenHeight(owner.activity)
                // 平移量 = 键盘高度 - (屏幕高度 - 当前内容高度)/2
                shiftOffset.element = keyboardHeightInPx - (screenHeight - contentContainer.height).toInt() / 2
                // A keyboard shorter than half the free space gives a shift of zero or less, and
                // the view stays in place.
                if (shiftOffset.element > 0) {
                    ViewAnimatorFactory()
                        .a(contentContainer, 0f, -shiftOffset.element.toFloat(), 200L, 0L)
                        .start()
                }
            }
            pendingReposition.element = false
            keyboardShown.element = true
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
