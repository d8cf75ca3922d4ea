/*
 * Adapts the given deletion lambda into a Function0 whose invoke forwards the call unchanged.
 */
package com.eltator.ivwen.editor.ui

internal class NDeleteSectionAction(private val deleteSection: () -> Unit) : Function0<Unit> {
    override fun invoke() = deleteSection()
}
