/*
 * Provides a companion init(Application) hook; its body does no work.
 */
package com.eltator.ivwen.mplive

import android.app.Application

class MPLive {
    companion object {
        fun init(application: Application) {

        }
    }
}
