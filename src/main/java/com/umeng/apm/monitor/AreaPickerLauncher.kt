package com.umeng.apm.monitor

import android.content.Context
import com.eltator.ivwen.mpcommon.bean.appold.Province

/**
 * Opens the province and city picker ([MPAreaBottomDialog]) on the given province and city.
 */
class AreaPickerLauncher {

    /** The picked province and city. */
    interface b_2 {
        fun a(province: Province, citiesBean: Province.CitiesBean)
    }

    companion object a_5 {
        @JvmStatic
        fun a(context: Context, province: String?, city: String?, cityRequired: Boolean, listener: MPAreaBottomDialog.OnClickListener) {
            MPAreaBottomDialog(context, province, city, cityRequired, listener).show()
        }

        @JvmStatic
        fun a(context: Context, province: String?, city: String?, cityRequired: Boolean, listener: b_2) {
            a(context, province, city, cityRequired, object : MPAreaBottomDialog.OnClickListener {
                override fun onClick(province: Province, citiesBean: Province.CitiesBean) = listener.a(province, citiesBean)
            })
        }
    }
}
