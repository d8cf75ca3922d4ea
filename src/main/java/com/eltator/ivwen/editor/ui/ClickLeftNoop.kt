/*
 * Empty callback that SpanClickHandler passes to showReplyInput; invoking it does nothing.
 */
package com.eltator.ivwen.editor.ui

object ClickLeftNoop: Function0<Unit>{
    override fun invoke() {
    }
}
