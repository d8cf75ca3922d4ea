package com.eltator.ivwen.mpcommon.bean.eventbus

/**
 * @Description 定位到指定位置
 */
class ScrollToDesignateLocation(
    var maskId: String = "",
    var worksType: Int = -1
) {
}
