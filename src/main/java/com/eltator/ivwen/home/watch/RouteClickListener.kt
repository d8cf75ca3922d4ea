/*
 * On click, builds a router postcard from the data's uri string and navigates, skipping navigation
 * when the postcard is null.
 */
package com.eltator.ivwen.home.watch

import android.view.View
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.router.RouterWrapper

internal class RouteClickListener(val data: JSONObject, val list: List<Any>): View.OnClickListener {
	override fun onClick(view: View?) {
		RouterWrapper.buildPostcard(data.getString("uri"))?.navigation()
	}
}
