/*
 * Makes each property change on an item view pass its root view to EmptyViewConsumer.
 */
package com.eltator.ivwen.video.album

import com.eltator.ivwen.mvvm2.ui.MPView

val ItemConfigurer: MPView.() -> Unit = {
    onPropertyChanged(PropertyListenerConfigurer)
}
