/*
 * Holds one shared, fixed list of route path strings.
 */
package com.eltator.ivwen.router

object RouterPathDefine{
    /**
     * The val stops reassignment, but array elements remain writable.
     */
    val MP_ROUTER_METHOD_ALL = arrayOf("/miniprogram/launch", "/notice/routeservice", "/notice/im_message",
            "/method/test", "/toast", "/live/effect/download")

}
