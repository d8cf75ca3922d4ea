/*
 * Scrolls the RecyclerView to whatever value the shared IntRef holds when run, not when built.
 */
package com.eltator.ivwen.editor.ui

import androidx.recyclerview.widget.RecyclerView
import kotlin.jvm.internal.Ref

internal class ScrollToPositionRunnable(val position: Ref.IntRef, val view: RecyclerView): Runnable {
    override fun run() {
        view.scrollToPosition(position.element)
    }
}
