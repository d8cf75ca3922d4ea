/*
 * Exposes the ServiceManager lookup of IEditorService as a no-argument function; the result may be
 * null.
 */
package com.eltator.ivwen.service

import com.eltator.ivwen.component.impl.ServiceManager

object EditorServiceProvider : () -> IEditorService? {
    override fun invoke(): IEditorService? {
        return getEditorService()
    }

    fun getEditorService(): IEditorService? {
        return ServiceManager.get(IEditorService::class.java)
    }
}
