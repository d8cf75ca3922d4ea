/*
 * Sends a charge request once as a flow. Failures go to chargeError, and the response goes to the
 * collector that chargeCollector builds for the same view model.
 */
package com.eltator.ivwen.home.logic

import com.alibaba.fastjson.JSONObject
import com.eltator.mpfoundation.net.transformAndHandleError
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow

suspend fun CoroutineScope.chargeBlock(viewModel: YuewenChargeViewModel) {
    flow<JSONObject> {
        emit(chargeRequest(viewModel))
    }.transformAndHandleError().catch {
        // catch only sees failures from upstream of collect, so exceptions thrown inside the
        // collector are not routed here.
        chargeError(viewModel)
    }.collect(chargeCollector(viewModel))
}
