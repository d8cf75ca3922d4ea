/*
 * Declares the injection entry points that fill dependencies into the notice home fragment and the
 * notice activity.
 */
package com.eltator.mpnotice

import com.eltator.mpnotice.ui.NoticeActivity
import com.eltator.mpnotice.ui.NoticeHomeFragment

interface NoticeComponent {
    fun inject(fragment: NoticeHomeFragment)
    fun inject(activity: NoticeActivity)
}
