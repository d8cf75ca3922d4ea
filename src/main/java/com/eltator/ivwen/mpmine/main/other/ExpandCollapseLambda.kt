/*
 * Stores a LinearLayout on the host and builds two 250 ms decelerating int animators from 1 to
 * host.coverHeight, each given listeners that receive the same container and LayoutParams.
 */
package com.eltator.ivwen.mpmine.main.other

import android.animation.ValueAnimator
import android.view.animation.DecelerateInterpolator
import android.widget.LinearLayout

// Shrinks the recommend users container to 1px and sets up its expand and collapse animators.
internal class ExpandCollapseLambda(val host: MineFragmentHost) : Function1<LinearLayout, Unit> {
    override fun invoke(v: LinearLayout) {
        host.recommendUsersContainer = v
        val lp = v.layoutParams
        // A height of 1 matches the start value of both animators built below.
        lp.height = 1
        v.layoutParams = lp

        // coverHeight is read once here, so a later change to it does not alter either animator's
        // end value.
        host.recommendUsersCloseAnim = ValueAnimator.ofInt(1, host.coverHeight)
        host.recommendUsersCloseAnim?.interpolator = DecelerateInterpolator()
        host.recommendUsersCloseAnim?.duration = 250
        // The same lp instance goes to all four listeners, so they all edit one LayoutParams
        // object.
        host.recommendUsersCloseAnim?.addListener(ExpandAnimatorListener(this, v, lp))
        host.recommendUsersCloseAnim?.addUpdateListener(ExpandUpdateListener(v, lp))

        host.recommendUsersOpenAnim = ValueAnimator.ofInt(1, host.coverHeight)
        host.recommendUsersOpenAnim?.interpolator = DecelerateInterpolator()
        host.recommendUsersOpenAnim?.reverse()
        host.recommendUsersOpenAnim?.duration = 250
        host.recommendUsersOpenAnim?.addUpdateListener(CollapseUpdateListener(this, v, lp))
        host.recommendUsersOpenAnim?.addListener(CollapseAnimatorListener(this, v, lp))
    }
}
