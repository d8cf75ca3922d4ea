package com.eltator.ivwen.mplive

/**
 * The live module's graph: one MPLiveModel shared by the screens of one live scope (the room
 * activity and the fragments it holds), put into each screen by its inject overload.
 */
interface MPLiveComponent {
    fun inject(activity: MPLiveActivity)
    fun inject(activity: MPLivePayActivity)
    fun inject(fragment: MPLivePushFragment)
    fun inject(fragment: MPLivePlayFragment)
    fun inject(fragment: MPLivePlaybackFragment)
    fun inject(fragment: MPLiveAuthorizeFragment)
    fun inject(fragment: MPLiveOverFragment)
    fun inject(activity: MPLiveMusicActivity)
    fun inject(fragment: MPLiveMusicFragment)
    fun inject(activity: MPAuthorizeActivity)
}
