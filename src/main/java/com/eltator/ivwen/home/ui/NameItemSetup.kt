/*
 * The name row's setup registers NameTextBinder to run whenever a property changes.
 */
package com.eltator.ivwen.home.ui

import com.eltator.ivwen.mvvm2.ui.MPView

internal val NameItemSetup: Function1<MPView, Unit> = { it.setupNameItem() }

private fun MPView.setupNameItem() {
		onPropertyChanged(NameTextBinder)
}
