/*
 * Wraps a no-argument callback so that invoking this object simply runs it.
 */
package com.eltator.ivwen.editor.ui

internal class MDeleteSectionAction(private val deleteSection: () -> Unit) : Function0<Unit> {
    override fun invoke() = deleteSection()
}
