package com.eltator.ivwen.video.album

import com.eltator.ivwen.mvvm2.ui.MPView

/**
 * On every property change the root view of the item is handed to [EmptyViewConsumer].
 */
val PropertyListenerConfigurer: MPView.(sender: Any, propertyName: String) -> Unit = { _, _ ->
    onRootView(EmptyViewConsumer)
}
