/*
 * On tap, opens the "/edit/location/full" route through ARouter, passing the location's
 * coordinates, address title and address as string extras.
 */
package com.eltator.ivwen.editor.ui.comment

import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONObject
import com.umeng.apm.monitor.SafeJsonGetters

class LocationClickListener(private val locationJson: JSONObject): View.OnClickListener {
    override fun onClick(v: View?) {
        // getDoubleValue yields 0.0 for a missing coordinate, so an absent latitude or longitude
        // is sent as "0.0" rather than left out.
        ARouter.getInstance().build("/edit/location/full")
                        .withString("latitude", locationJson.getDoubleValue("latitude").toString())
                        .withString("longitude", locationJson.getDoubleValue("longitude").toString())
                        .withString("title", SafeJsonGetters.a(locationJson, "address_title", true))
                        .withString("address", SafeJsonGetters.a(locationJson, "address", true))
                        .navigation()
    }
}
