package com.eltator.ivwen.mpcommon.bean.eventbus

/**
 * @Description 作品收藏状态更新
 */
class WorksFavStateUpdate (
    var maskId : String="",
    var worksType : Int = -1,
    var isFav : Int = -1
){
}
