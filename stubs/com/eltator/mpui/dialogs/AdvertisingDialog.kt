// Stands in for the app's popup ad (an ad network's ad shown over a screen for an ad slot, e.g. after a share):
// the ad networks answer no fill, so no popup is shown and the screen goes on.
package com.eltator.mpui.dialogs

import androidx.fragment.app.FragmentManager

object AdvertisingDialog {
    /** Shows the popup ad of [slot]; with no fill there is none. */
    @JvmStatic
    fun showAd(slot: String, fragmentManager: FragmentManager) {
    }
}
