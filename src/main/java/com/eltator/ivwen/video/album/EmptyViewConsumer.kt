package com.eltator.ivwen.video.album

import android.view.View

/**
 * Leaves the view unchanged.
 */
val EmptyViewConsumer: View.() -> Unit = {}
