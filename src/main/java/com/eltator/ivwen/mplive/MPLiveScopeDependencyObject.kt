package com.eltator.ivwen.mplive

/**
 * A screen of the live scope: MPLiveModule.sharedInstance gives it the scope's [component] (the
 * one already alive, or a new one), which the screen then injects itself with.
 */
interface MPLiveScopeDependencyObject {
    var component: MPLiveComponent?

    fun provideComponent(component: MPLiveComponent) {
        this.component = component
    }
}
