/*
 * Stores its parent VideoInfoModel and has no other state or behaviour.
 */
package com.eltator.ivwen.home.logic

class VideoRecyleModel(parent : VideoInfoModel) : AbstractViewModel() {
    var parent = parent
}
