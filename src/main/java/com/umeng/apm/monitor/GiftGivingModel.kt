/*
 * Holds the state of a gift-giving screen and drives its network calls. load fetches the gift
 * package list and the FAQ texts. The user's choice in checkedPosition then decides what giftPay,
 * giftGiven and giftOrderCreate send. giftPay compares the chosen package's price with the wallet
 * balance stored under data["gift"], and then either gives the gift directly at price zero, raises
 * the giftgiving:pay event, or creates an order for platform 1. Each step reports progress through
 * notifyPropertyChanged string keys, and the doWxPay path reports its outcome back to the server
 * through uploadPayResult.
 */
package com.umeng.apm.monitor

import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.app.RxViewModel
import com.eltator.ivwen.share.logic.ShareManager
import com.eltator.mpfoundation.net.ApiResultTransformer
import java.math.BigDecimal

open class GiftGivingModel : RxViewModel() {

    private val userService = MPApplication.getInstance().appComponent().api().a(GiftService::class.java)
    /**
     * Set to the chosen package by giftGiven, giftPay and giftOrderCreate before they send their
     * requests.
     */
    var checkedGiftPkg: JSONObject? = null

    /**
     * A value of -1 means nothing is chosen; giftGiven, giftPay and giftOrderCreate return early
     * unless it lies within 0 until giftListData.size.
     */
    var checkedPosition = -1

    /**
     * Overwritten by giftOrderCreate with its payPlatForm argument and sent as the order's
     * platform field.
     */
    var platform: Int = 1

    /**
     * 从服务器返回的数据
     */
    val data = JSONObject()

    /**
     * Sent as gift_type by both requests in load; parseGiftType maps every value to the same
     * label.
     */
    private var giftType : Int = 1

    var givenObjType = 1

    /**
     * Parsed with toInt when a gift is given or an order is created, so it must hold a decimal
     * integer or those calls throw NumberFormatException.
     */
    var givenAuthorId = "1000"

    var givenObjId = ""

    var givenAuthorName = ""

    /**
     * 礼物列表数据
     */
    val giftListData = JSONArray(3)

    /**
     * The three placeholders keep the list non-empty until load replaces it; they carry no
     * default_checked flag, so getGiftInfo returns an empty object for them.
     */
    init {
        // 同一个占位对象放入三次
        val placeHolder = JSONObject(1).apply { this["isPlaceHolder"] = true }
        giftListData.add(placeHolder)
        giftListData.add(placeHolder)
        giftListData.add(placeHolder)
    }

    /**
     * Reads data.gift.gift_balance under key "1" and falls back to 0 before load succeeds or when
     * any level is missing.
     */
    val giftFlowersBalance: Long
        get() = data.getJSONObject("gift")?.getJSONObject("gift_balance")?.getLongValue("1") ?: 0

    /**
     * Stays zero until load stores the server data under "gift", so until then any positive price
     * in giftPay leads to order creation.
     */
    val walletBalance: BigDecimal
        get() = data.getJSONObject("gift")?.getBigDecimal("wallet_balance") ?: BigDecimal.ZERO

    /**
     * Returns the package at checkedPosition; when nothing is chosen it returns the first entry
     * flagged default_checked, and with neither a new empty JSONObject. Example: with
     * checkedPosition -1 and default_checked values [false, true, true], it returns index 1.
     */
    val getGiftInfo: JSONObject get() {
        val giftPkgJsonObj: JSONObject
        var checkedIndex = checkedPosition
        if (checkedIndex == -1) {
            checkedIndex = -1
            for (i in 0 until giftListData.size) {
                if ((giftListData[i] as JSONObject).getBooleanValue("default_checked")) {
                    checkedIndex = i
                    break
                }
            }
        }
        giftPkgJsonObj = if (checkedIndex >= 0) giftListData.getJSONObject(checkedIndex) else JSONObject()
        return giftPkgJsonObj
    }

    /**
     * Holds "empty" until an order succeeds, and also when the response lacks trade_no or reading
     * it throws.
     */
    var currentTradeNo: String = "empty"

    /**
     * Fires two independent requests whose callbacks can arrive in either order; each callback
     * writes only its own fields.
     */
    override fun load() {
        super.load()

        // 加载礼物列表(鲜花)
        userService.getGiftPkgList(JSONObject().apply {
            this["gift_type"] = giftType
        }).compose(ApiResultTransformer(true)).subscribe(object : RxViewModel.ActionHandler(this){
            override fun onSuccess(res: JSONObject) {
                res.getJSONObject("data")?.let {
                    // An empty data object leaves the previous list and balances in place;
                    // otherwise the whole object is stored for the balance getters, and the list
                    // is replaced before observers are notified.
                    if (it.size > 0){
                        data["gift"] = it
                        giftListData.clear()
                        giftListData.addAll(it.getJSONArray("list"))
                        this@GiftGivingModel.notifyPropertyChanged("giftgiving:pkglist:load")
                    }
                }
            }

            override fun onException(t: Throwable) {
            }

        })

        // 加载鲜花的余额等相关信息.
        userService.getGiftFaq(JSONObject().apply {
            this["gift_type"] = giftType
        }).compose(ApiResultTransformer(false)).subscribe(object : RxViewModel.ActionHandler(this){
            override fun onSuccess(res: JSONObject) {
                val obj = res.getJSONObject("data")
                val arr = obj?.getJSONArray("gift_flower")
                if (arr != null && arr.size > 0) {
                    // Items are joined with "\n" between them and none after the last, so
                    // ["a","b"] adds "a\nb".
                    for (i in arr.withIndex()) {
                        faqContent += i.value
                        if (i.index != arr.lastIndex) {
                            faqContent += ("\n")
                        }
                    }
                }
                // Handled the same way as gift_flower, except that a missing array resets
                // faqFlower to an empty string.
                val arr2 = obj?.getJSONArray("flower_balance")
                if (arr2 != null && arr2.size >= 0) {
                    for (i in arr2.withIndex()){
                        faqFlower += i.value
                        if (i.index != arr2.lastIndex) {
                            faqFlower += ("\n")
                        }
                    }
                }else {
                    faqFlower = ""
                }
                val arr3 = obj?.getJSONArray("flower_protocol")
                // Needs at least two items: the first goes to faqFlowerRight and the second to
                // faqFlowerRightUri; otherwise only faqFlowerRight is cleared.
                if (arr3 != null && arr3.size >= 2){
                    faqFlowerRight = arr3.getString(0)
                    faqFlowerRightUri = arr3.getString(1)
                }else {
                    faqFlowerRight=""
                }
            }

            override fun onException(t: Throwable) {
            }

        })

    }

    /** 关于鲜花问题介绍. */
    var faqContent: String = ""

    var faqFlower: String = ""
    /** 鲜花帮助 */
    var faqFlowerRight: String = ""
    /** 鲜花帮助 url */
    var faqFlowerRightUri: String = ""
    /** 作者头像 */
    var givenAuthorAvatar: String = ""
    /** 头像徽章 */
    var givenAuthorBadge: String = ""
    /** 头像挂件 */
    var givenAuthorPendant: String = ""
    /** 作者首页链接 */
    var mainPage: String = ""

    /**
     * 赠送礼物
     */
    fun giftGiven() {
        // A choice out of range, including the initial -1, returns without raising any event. The
        // start event fires before the request, and the success, failure or exception key is
        // raised from the matching callback.
        if (checkedPosition < 0 || checkedPosition >= giftListData.size) return
        val currentCheckedObj = giftListData.getJSONObject(checkedPosition)
        checkedGiftPkg = currentCheckedObj
        this@GiftGivingModel.notifyPropertyChanged("GiftGivingModel:giftgiven:start")
        val params = JSONObject().apply {
            this["gift_id"] = currentCheckedObj.getIntValue("gift_id", true)
            this["gift_amount"] = currentCheckedObj.getIntValue("gift_amount", true)
            this["gift_pkg_id"] = currentCheckedObj.getIntValue("id", true)
            this["given_obj_type"] = givenObjType
            this["given_obj_id"] = givenObjId
            this["given_author_id"] = givenAuthorId.toInt()
            this["given_channel"] = 2
        }
        userService.giveGift(params)
                .subscribe(object : RxViewModel.ActionHandler(this){
                    override fun onSuccess(res: JSONObject) {
                        this@GiftGivingModel.notifyPropertyChanged("GiftGivingModel:giftgiven:success")
                    }

                    override fun onFailure(err_code: Int) {
                        this@GiftGivingModel.notifyPropertyChanged("GiftGivingModel:giftgiven:failure")
                    }

                    override fun onException(t: Throwable) {
                        this@GiftGivingModel.notifyPropertyChanged("GiftGivingModel:giftgiven:exception")
                    }

                })
    }

    /**
     * 支付. 价格为 0 时直接赠送, 否则使用余额或微信支付。
     */
    fun giftPay() {
        if (checkedPosition < 0 || checkedPosition >= giftListData.size) return
        checkedGiftPkg = giftListData.getJSONObject(checkedPosition)
        // A price of exactly 0 skips payment and gives the gift at once; an exception while
        // reading the price is swallowed, and the balance check below runs instead.
        try {
            if (checkedGiftPkg?.getFloatValue("price") == 0F) {
                giftGiven()
                return
            }
        } catch (e: Exception) {
        }

        val balance = walletBalance
        // A missing price becomes Int.MAX_VALUE, so the comparison fails and an order is created.
        // Example: balance 5.00 and price 3.00 raise giftgiving:pay, while balance 2.00 and price
        // 3.00 call giftOrderCreate(1).
        val price = checkedGiftPkg?.getBigDecimal("price") ?: BigDecimal.valueOf(Int.MAX_VALUE.toLong())
        if (balance >= price) {
            this@GiftGivingModel.notifyPropertyChanged("giftgiving:pay")
        } else {
            giftOrderCreate(1)
        }
    }

    /**
     * 创建礼物订单
     */
    fun giftOrderCreate(payPlatForm: Int) {
        if (checkedPosition < 0 || checkedPosition >= giftListData.size) return
        val currentCheckedObj = giftListData.getJSONObject(checkedPosition) ?: return
        checkedGiftPkg = currentCheckedObj
        // Stored before the request so that platform reflects the latest attempt, even if the call
        // then fails.
        platform = payPlatForm
        this@GiftGivingModel.notifyPropertyChanged("giftgiving:ordercreate:start")

        val params = JSONObject().apply {
            this["platform"] = platform
            // A payPlatForm of 4 selects the "balance" channel and any other value "wx_app";
            // gift_price falls back to zero if reading the price throws.
            this["channel"] = if (payPlatForm == 4) "balance" else "wx_app"
            this["gift_id"] = currentCheckedObj.getIntValue("gift_id", true)
            this["gift_amount"] = currentCheckedObj.getIntValue("gift_amount", true)
            this["gift_pkg_id"] = currentCheckedObj.getIntValue("id", true)
            val bGiftPrice = try {
                currentCheckedObj.getBigDecimal("price")
            }catch (e: Exception) {
                BigDecimal.ZERO
            }
            this["gift_price"] = bGiftPrice
            this["given_obj_type"] = givenObjType
            this["given_obj_id"] = givenObjId
            this["given_author_id"] = givenAuthorId.toInt()
            this["purchase_channel"] = 2
        }

        userService.createGiftOrder(params).subscribe(object : RxViewModel.ActionHandler(this){
            override fun onSuccess(res: JSONObject) {
                this@GiftGivingModel.notifyPropertyChanged("giftgiving:ordercreate:end")
                // The end event is raised before the trade number is stored. Only payPlatForm 1
                // continues into doWxPay with the response data; any other value goes straight to
                // postData with giftgiving:pay:success and 4.
                currentTradeNo = try {
                    res.getJSONObject("data")?.getStringOrDefault("trade_no", true, "empty") ?: "empty"
                } catch (e: Exception) {
                    "empty"
                }
                if (payPlatForm == 1) {
                    doWxPay(res.getJSONObject("data", true))
                } else {
                    postData("giftgiving:pay:success", 4)
                }
            }

            override fun onFailure(err_code: Int) {
                // Error code 10205 gets its own event key. Every failure and exception also raises
                // ordercreate:end, and on failure it comes after the pay-failed event.
                if(err_code == 10205) {
                    this@GiftGivingModel.notifyPropertyChanged("giftgiving:pay:failed:10205")
                }else {
                    this@GiftGivingModel.notifyPropertyChanged("giftgiving:pay:failed")
                }
                this@GiftGivingModel.notifyPropertyChanged("giftgiving:ordercreate:end")
            }

            override fun onException(t: Throwable) {
                this@GiftGivingModel.notifyPropertyChanged("giftgiving:ordercreate:end")
            }

        })
    }

    /**
     * Hands the prepay object to ShareManager.pay. In each callback it reports the trade number
     * with result 2 for success, 3 for failure or 4 for cancel, then raises the matching event.
     * The trade number is read from payInfo, not from currentTradeNo.
     */
    private fun doWxPay(payInfo: JSONObject) {
        ShareManager.getInstance().pay(payInfo.getJSONObject("prepay", true), object : PayCallback {
            override fun onPaySuccess() {
                uploadPayResult(payInfo.getString("trade_no", true), 2)
                postData("giftgiving:pay:success", 1)
            }

            override fun onPayFailed() {
                uploadPayResult(payInfo.getString("trade_no", true), 3)
                this@GiftGivingModel.notifyPropertyChanged("giftgiving:pay:failed")
            }

            override fun onPayCancel() {
                uploadPayResult(payInfo.getString("trade_no", true), 4)
                this@GiftGivingModel.notifyPropertyChanged("giftgiving:pay:cancel")
            }
        })
    }

    private fun uploadPayResult(tradeNo: String, result: Int) {
        val params = JSONObject().apply {
            this["trade_no"] = tradeNo
            this["result"] = result
        }
        // Both consumers are empty, so the outcome of the report is ignored and errors do not
        // reach the view.
        userService.uploadPayResult(params).subscribe({ }, { })
    }
    /**
     * Every giftType value maps to the same label, because the when has only an else branch.
     */
    fun parseGiftType(): String {
        return when (giftType) {
            else -> "鲜花"
        }
    }

}
