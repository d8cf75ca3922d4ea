package com.eltator.ivwen.home.ui.feedcard.article

/**
 * Only carries outer. The player binder and click listener reach the activity and card through it.
 */
class MainBinder(val outer: VideoLayoutBinder)
