/*
 * Builds the certificate navigation row. On each update it sets a click listener, wrapped by
 * ClickUtils.disableReclick, that opens the live domain's certificate page for the current user
 * id.
 */
package com.eltator.ivwen.home.ui

import android.view.View
import androidx.fragment.app.FragmentActivity
import com.eltator.ivwen.app.MPEnv
import com.eltator.ivwen.home.R
import com.eltator.ivwen.mvvm2.ui.MPView
import com.eltator.ivwen.router.RouterWrapper
import com.eltator.mpfoundation.utils.ClickUtils
import com.umeng.apm.monitor.AccountSpUtils

internal class CertificateNavItemFactory(
    private val activity: FragmentActivity
) {
    fun createView2(): MPView {
        return MPView(activity, R.layout.home_live_class_best_course_certificate_nav_item) {
            doUpdate { _, _ ->
                onClick(ClickUtils.disableReclick(View.OnClickListener {
                    /* 证书页面 */
                    val uri = "${MPEnv.LiveDomain}/course/course-center/cert/${AccountSpUtils.getInstance().userIdOrDefault}?show_navbar=0"
                    // buildPostcard may return null; the safe call then skips navigation, so the
                    // click does nothing.
                    RouterWrapper.buildPostcard(uri)?.navigation(activity)
                }))
            }
        }
    }
}
