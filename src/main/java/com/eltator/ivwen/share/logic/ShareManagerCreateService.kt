/*
 * Callable singleton that builds a new ShareManager on every invocation.
 */
package com.eltator.ivwen.share.logic

object ShareManagerCreateService : () -> ShareManager {
    override fun invoke(): ShareManager {
        return createService()
    }
    fun createService():ShareManager{
        return ShareManager()
    }
}
