/*
 * Stateless singleton ContinueCallback whose continues() does nothing when called.
 */
package com.eltator.ivwen.mplive

import com.eltator.mplogin.service.OneKeyBindHelper

object EmptyContinueCallback: OneKeyBindHelper.ContinueCallback {
    override fun continues() {

    }
}
