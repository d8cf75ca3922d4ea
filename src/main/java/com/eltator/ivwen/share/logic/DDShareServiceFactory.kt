/*
 * Callable singleton; each invocation creates a new DDShareService.
 */
package com.eltator.ivwen.share.logic

object DDShareServiceFactory : () -> DDShareService {
    override fun invoke(): DDShareService {
        return createDDShareService()
    }

    fun createDDShareService():DDShareService{
        return DDShareService()
    }
}
