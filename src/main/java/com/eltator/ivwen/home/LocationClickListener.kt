/*
 * Click listener that opens the full-screen location page through ARouter, passing the stored
 * info's latitude and longitude as strings plus its address title and address.
 */
package com.eltator.ivwen.home

import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.umeng.apm.monitor.VideoDetailBeans

class LocationClickListener(_info: VideoDetailBeans.f) :View.OnClickListener {
    private val info = _info

    override fun onClick(v: View) {
        ARouter.getInstance().build("/edit/location/full")
                .withString("latitude", info.latitude.toString())
                .withString("longitude", info.longitude.toString())
                .withString("title", info.address_title)
                .withString("address", info.address)
                .navigation()
    }
}
