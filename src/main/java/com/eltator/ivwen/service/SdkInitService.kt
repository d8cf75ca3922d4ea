package com.eltator.ivwen.service

import android.app.Activity

/**
 * The video module's service: starts and stops the video-editing SDK and its resources.
 */
interface SdkInitService {
    fun msSDKInit()

    fun msSDKDestroy()

    fun fetchLicense()

    fun loadResource()

    /** Offers to resume a video project left unfinished. */
    fun checkVideoProject(activity: Activity)
}
