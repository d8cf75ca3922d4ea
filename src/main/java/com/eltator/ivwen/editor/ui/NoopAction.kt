/*
 * Empty callback that CommentClickListener passes to showReplyInput; invoking it does nothing.
 */
package com.eltator.ivwen.editor.ui

object NoopAction: Function0<Unit>{
    override fun invoke() {
    }
}
