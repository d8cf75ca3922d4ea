/*
 * Requests the charge list with an empty JSON body and hands the response to
 * ChargeResultCollector.
 */
package com.eltator.ivwen.home.logic

import com.alibaba.fastjson.JSONObject
import com.eltator.mpfoundation.net.transformAndHandleError
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow

suspend fun CoroutineScope.loadChargeBlock(viewModel: YuewenChargeViewModel) {
    flow<JSONObject> {
        emit(viewModel.getHomeService().loadChargeList(JSONObject()))
    }.transformAndHandleError().catch {
        // On failure only the waiting indicator is hidden, and no error notification is sent.
        viewModel.notifyChanged("yuewen:charge:hideWaiting")
    }.collect(ChargeResultCollector(viewModel))
}
