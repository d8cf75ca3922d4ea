/*
 * Holds only a reference to its parent VideoInfoModel, nothing else.
 */
package com.eltator.ivwen.home.logic

class VideoExceptionModel(parent : VideoInfoModel) : AbstractViewModel() {
    var parent = parent
}
