/*
 * Receives publish status updates and a signal when status display ends.
 */
package com.eltator.ivwen.mpworks

interface PublishStatusListener {
    fun onUpdate(mpPublishStatus: MPWorksPublishStatus)
    fun onDismiss()
}
