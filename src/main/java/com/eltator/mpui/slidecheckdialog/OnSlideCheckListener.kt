/*
 * Declares the callback that receives the slide check result string.
 */
package com.eltator.mpui.slidecheckdialog

interface OnSlideCheckListener {
    fun onSuccess(mmcJsonObject: String)
}
