/*
 * Single-method callback that receives a possibly null list of permission strings.
 */
package com.eltator.ivwen.permission

interface OnPerWinShowListener {
    fun onWindowShow(permissions: List<String>?)
}
