/*
 * Holds the VideoView and activity that the card's click and config callbacks reach through.
 */
package com.eltator.ivwen.home.ui.feedcard.article

import androidx.fragment.app.FragmentActivity
import com.eltator.ivwen.mvvm2.ui.MPLayout

class VideoLayoutBinder(val outer: VideoView, val activity: FragmentActivity) : (MPLayout) -> Unit {

    override fun invoke(layout: MPLayout) {
    }
}
