package com.eltator.mpui.sharedElementTransition

import android.graphics.Rect
import android.view.View

/**
 * Where a shared-element transition starts from: the place of each given view on the screen,
 * handed to the next page (as TRANSITION_MATERIALS) so that its view can grow out of that place.
 */
class TransitionMaterials private constructor(val materials: ArrayList<Rect>) {

    companion object {
        @JvmStatic
        fun createMaterials(vararg views: View): TransitionMaterials {
            val materials = ArrayList<Rect>()
            for (view in views) {
                val place = IntArray(2)
                view.getLocationOnScreen(place)
                materials.add(Rect(place[0], place[1], place[0] + view.width, place[1] + view.height))
            }
            return TransitionMaterials(materials)
        }
    }
}
