/*
 * Dispatches a link string by its parsed URI scheme. The full original string, not the parsed Uri,
 * reaches the browser route or RouterWrapper, and a scheme matching neither branch, including none
 * at all, opens nothing.
 */
package com.eltator.ivwen.router

import android.content.Context
import android.net.Uri
import com.alibaba.android.arouter.launcher.ARouter

class Route(private val path: String) {

    fun dispatch(context: Context) {
        Uri.parse(this.path).apply {
           when(this.scheme){
               // http(s)://：用通用浏览器页打开
               "http", "https" -> {
                   ARouter.getInstance()
                       .build("/browser/general")
                       .withString("url", this@Route.path)
                       .withString("title", "")
                       .withBoolean("setTitleBarColor", true)
                       .navigation(context)
               }
               // 自定义协议：交给 ARouter 匹配
               "meipian" -> {
                   // A null postcard from buildPostcard means nothing is navigated.
                   RouterWrapper.buildPostcard(this@Route.path)?.navigation(context)
               }
           }
        }
    }

}
