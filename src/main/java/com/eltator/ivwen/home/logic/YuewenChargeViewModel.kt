package com.eltator.ivwen.home.logic

import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.share.logic.ShareManager
import com.umeng.apm.monitor.HomeService
import com.umeng.apm.monitor.PayCallback
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import retrofit2.Call
import retrofit2.await

/**
 * The book-coin charge page's model (YuewenChargeActivity): the charge options and tips the home service answers
 * ([loadChargeBlock]), the option picked, and the charge of that option ([chargeBlock]: the order, then its payment).
 */
class YuewenChargeViewModel : AbstractViewModel() {

    private val scope = MainScope()

    /** The charge options shown, as the service answered them. */
    val chargeItems = ArrayList<Any>()

    var selectedItem: JSONObject? = null

    var tipsContent = ""
        private set

    fun getHomeService(): HomeService = HomeServiceProvider.getHomeService()

    fun getChargeList(): MutableList<Any> = chargeItems

    fun setTips(tips: String) {
        tipsContent = tips
    }

    override fun load() {
        a("yuewen:charge:waiting")
        scope.launch { loadChargeBlock(this@YuewenChargeViewModel) }
    }

    /** Orders the picked option and pays it. */
    fun charge() {
        if (selectedItem == null) return
        a("yuewen:charge:waiting")
        scope.launch { chargeBlock(this@YuewenChargeViewModel) }
    }

    override fun onUnload() {
        scope.cancel()
        super.onUnload()
    }
}

/** The charge options and the page's tips. */
suspend fun HomeService.loadChargeList(body: JSONObject): JSONObject {
    val call: Call<JSONObject> = chargeList(body)
    return call.await()
}

/** The order of the picked option. */
suspend fun chargeRequest(viewModel: YuewenChargeViewModel): JSONObject {
    val call: Call<JSONObject> = viewModel.getHomeService().chargeOrder(JSONObject().fluentPut("id", viewModel.selectedItem?.getString("id")))
    return call.await()
}

fun chargeError(viewModel: YuewenChargeViewModel) {
    viewModel.notifyChanged("yuewen:charge:hideWaiting")
    viewModel.notifyChanged("yuewen:charge:error")
}

/** Pays the order (its "data" is the payment's request) and tells the page how the payment ended. */
fun chargeCollector(viewModel: YuewenChargeViewModel) = FlowCollector<JSONObject> { order ->
    viewModel.notifyChanged("yuewen:charge:hideWaiting")
    ShareManager.getInstance().pay(order.getJSONObject("data") ?: JSONObject(), object : PayCallback {
        override fun onSuccess() = viewModel.notifyChanged("yuewen:charge:success")

        override fun onFailure() = viewModel.notifyChanged("yuewen:charge:error")

        override fun onCancel() = viewModel.notifyChanged("yuewen:charge:cancel")
    })
}
