package com.eltator.ivwen.mpmine.sidebar.setting.app

import com.eltator.ivwen.mine.MPUserService
import com.eltator.ivwen.mpmine.AbstractViewModel

/**
 * The settings page: whether a user is signed in (the logout entry shows only then); it tells the
 * view again whenever the page comes back, since the user may have signed in or out meanwhile.
 */
class MineSettingModel : AbstractViewModel() {

    var signedIn: Boolean = false
        private set

    override fun load() {
        signedIn = MPUserService.hasLoggedIn()
        a("mine:setting:load")
    }

    override fun onResume() {
        load()
    }
}
