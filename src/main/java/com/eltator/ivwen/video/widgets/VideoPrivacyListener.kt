/*
 * Callback for VideoPrivacyDialog's choice: 1 for public, 0 for private.
 */
package com.eltator.ivwen.video.widgets

interface VideoPrivacyListener{
    fun setPrivacy(privacy : Int)
}
