/*
 * Lets a web page open the area picker on the current screen, seeded with the page's province,
 * city and city-required flag, then returns the chosen province and city to the page as a JSON
 * string through AreaPickCallback.
 */
package com.eltator.ivwen.mpmine.jsrouter

import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.ActivityHolder
import com.eltator.ivwen.explorer.BaseBridgeService
import com.eltator.ivwen.explorer.BridgeCompatPlugin
import com.eltator.ivwen.explorer.CallBackFunction
import com.eltator.ivwen.mpcommon.bean.appold.Province
import com.umeng.apm.monitor.AreaPickerLauncher

/**
 * 选择地址插件
 **/
class JsPickAreaService : BaseBridgeService() {
    override fun go(plugin: BridgeCompatPlugin, path: String, params: Map<String, Any>?, callback: CallBackFunction?) {
//        参数 province, city, is_city_required
//        返回 province, city
        val activity = ActivityHolder.ActivityStack.currentActivity
        // If the current activity is null or not a FragmentActivity, nothing opens and the page
        // callback is never called.
        if (activity is FragmentActivity) {
            activity.run {
                val province = params?.get("province") as? String
                val city = params?.get("city") as? String
                // A missing or non-boolean flag falls back to false; a missing province or city is
                // passed on as an empty string.
                val isCityRequired = params?.get("is_city_required") as? Boolean ?: false
                AreaPickerLauncher.a_5.a(this, province
                        ?: "", city ?: "", isCityRequired, AreaPickCallback(callback))
            }
        }
    }

    private class AreaPickCallback(val callback: CallBackFunction?) : AreaPickerLauncher.b_2 {
        override fun a(province: Province, citiesBean: Province.CitiesBean) {
            callback?.run {
                // The initial capacity of 2 matches the two keys sent back.
                val res = JSONObject(2).apply {
                    put("province", province.prov_name)//省份信息
                    put("city", citiesBean.city_name)//城市信息
                }
                (res.toJSONString()).run {
                    callback.onCallBack(this)
                }
            }
        }

    }
}
