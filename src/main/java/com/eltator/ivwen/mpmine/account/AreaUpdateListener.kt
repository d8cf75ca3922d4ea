/*
 * Handles the response to an area update: on success it stores the province and city it was built
 * with and then calls the success callback; on failure it passes the error code on.
 */
package com.eltator.ivwen.mpmine.account

import com.eltator.ivwen.mpcommon.bean.appold.UpdateUserResp
import com.eltator.mplogin.service.BaseRequest
import com.umeng.apm.monitor.bct

internal class AreaUpdateListener(
    private val province: String?,
    private val city: String?,
    private val onSuccessCallback: () -> Unit,
    private val onErrorCallback: (Int) -> Unit
) : BaseRequest.OnRespListener<UpdateUserResp?> {
    override fun success(meipianObject: UpdateUserResp?) {
        // These are the exact values given to updateAera, including any empty or null value that
        // send left out of the body.
        bct.a().b(province)
        bct.a().a(city)
        onSuccessCallback()
    }

    override fun failed(errorCode: Int) {
        onErrorCallback(errorCode)
    }
}
