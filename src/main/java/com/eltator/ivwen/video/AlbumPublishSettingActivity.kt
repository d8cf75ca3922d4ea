package com.eltator.ivwen.video

import com.eltator.ivwen.app.AbstractBaseActivity

/**
 * The album publish settings screen. The settings pop over it (AlbumSettingViewPop, /album/setting/pop) tells it
 * when it opens and when it is gone.
 */
class AlbumPublishSettingActivity : AbstractBaseActivity() {

    /** Whether the settings pop is over this screen. */
    var settingPopShown = false
        private set

    fun onSettingPopCreated() {
        settingPopShown = true
    }

    fun onSettingPopDestroyed() {
        settingPopShown = false
    }
}
