/*
 * Supplies a new WXWorkShareService on every call, usable as a plain function.
 */
package com.eltator.ivwen.share.logic

internal object WXWorkShareServiceFactory : () -> WXWorkShareService {
    override fun invoke(): WXWorkShareService = WXWorkShareService()
}
