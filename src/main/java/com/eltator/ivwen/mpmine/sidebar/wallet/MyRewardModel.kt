/*
 * Wraps RewardService calls for the reward wallet screens. Each JSON reply is turned into a typed
 * response with fastjson's toJavaObject, and either that response or the service's error code goes
 * to the caller's ResultListener. Before any request, every method checks z() on the object from
 * bct.a(); when it is true, it reports 1006 and sends nothing. The detail and expense refreshes
 * are throttled by two separate timestamps, and their "More" variants make the same service calls
 * without the throttle.
 */
package com.eltator.ivwen.mpmine.sidebar.wallet

import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.mpcommon.bean.appold.RewardBalanceResp
import com.eltator.ivwen.mpcommon.bean.appold.RewardExpenseResp
import com.eltator.ivwen.mpcommon.bean.appold.RewardListResp
import com.eltator.ivwen.mpcommon.bean.other.MeipianObject
import com.eltator.ivwen.mpmine.AbstractViewModel
import com.eltator.ivwen.service.RewardListener
import com.eltator.ivwen.service.RewardService
import com.eltator.mplogin.service.ResultCallbacks
import com.umeng.apm.monitor.bct

/**
 * @description 打赏问的业务逻辑
 */
class MyRewardModel : AbstractViewModel() {
    /**
     * Time in ms of the last accepted fetchRewardDetail call; starting at 0 lets the first call
     * through.
     */
    private var mLastRefresh = 0L
    /**
     * Separate throttle stamp for fetchRewardExpense, so detail and expense refreshes never block
     * each other.
     */
    private var mLastRefresh1 = 0L

    /**
     * Service errors are forwarded unchanged; only 1006 comes from this method itself.
     */
    fun fetchBalance(listener: ResultCallbacks.ResultListener<RewardBalanceResp>) {
        val authInfo = bct.a()
        if (authInfo.z()) {
            listener.onError(1006)
            return
        }
        RewardService.fetchBalance(object : RewardListener {
            override fun success(jsonObject: JSONObject) {
                listener.onSuccess(jsonObject.toJavaObject(RewardBalanceResp::class.java))
            }

            override fun failed(errorCode: Int) {
                listener.onError(errorCode)
            }
        })
    }

    /**
     * rewardMsg is passed through as is, null included; the reply is parsed as MeipianObject,
     * which the in-projected listener accepts.
     */
    fun rewardChangeWord(rewardMsg: String?, listener: ResultCallbacks.ResultListener<in MeipianObject>) {
        val authInfo = bct.a()
        if (authInfo.z()) {
            listener.onError(1006)
            return
        }

        RewardService.rewardChangeWord(rewardMsg, object : RewardListener {
            override fun success(jsonObject: JSONObject) {
                listener.onSuccess(jsonObject.toJavaObject(MeipianObject::class.java))
            }

            override fun failed(errorCode: Int) {
                listener.onError(errorCode)
            }
        })
    }

    fun fetchRewardDetail(maxId: Int, listener: ResultCallbacks.ResultListener<RewardListResp>) {
        // refuse a new refresh within 10 seconds of the last one
        if (System.currentTimeMillis() - mLastRefresh < 10000) {
            listener.onError(9014)
            return
        }
        // Set before the z() check, so a call refused with 1006 still starts a new 10-second
        // window. Example: after an accepted call at 100000 ms, a call at 105000 fails with 9014
        // (5000 < 10000), while one at 110000 proceeds because 10000 is not below the limit.
        mLastRefresh = System.currentTimeMillis()
        val authInfo = bct.a()
        if (authInfo.z()) {
            listener.onError(1006)
            return
        }

        RewardService.fetchRewardDetail(maxId, object : RewardListener {
            override fun success(jsonObject: JSONObject) {
                listener.onSuccess(jsonObject.toJavaObject(RewardListResp::class.java))
            }

            override fun failed(errorCode: Int) {
                listener.onError(errorCode)
            }
        })
    }

    /**
     * Same request as fetchRewardDetail, but it neither reads nor updates mLastRefresh, so it is
     * never refused with 9014.
     */
    fun fetchRewardMoreDetail(maxId: Int, listener: ResultCallbacks.ResultListener<RewardListResp>) {
        val authInfo = bct.a()
        if (authInfo.z()) {
            listener.onError(1006)
            return
        }

        RewardService.fetchRewardDetail(maxId, object : RewardListener {
            override fun success(jsonObject: JSONObject) {
                listener.onSuccess(jsonObject.toJavaObject(RewardListResp::class.java))
            }

            override fun failed(errorCode: Int) {
                listener.onError(errorCode)
            }
        })
    }

    fun fetchRewardExpense(maxId: Int, listener: ResultCallbacks.ResultListener<RewardExpenseResp>) {
        // refuse a new refresh within 10 seconds of the last one
        if (System.currentTimeMillis() - mLastRefresh1 < 10000) {
            listener.onError(9014)
            return
        }
        // Stamped before the z() check, as in fetchRewardDetail.
        mLastRefresh1 = System.currentTimeMillis()
        val authInfo = bct.a()
        if (authInfo.z()) {
            listener.onError(1006)
            return
        }

        RewardService.fetchRewardExpense(maxId, object : RewardListener {
            override fun success(jsonObject: JSONObject) {
                listener.onSuccess(jsonObject.toJavaObject(RewardExpenseResp::class.java))
            }

            override fun failed(errorCode: Int) {
                listener.onError(errorCode)
            }
        })
    }

    /**
     * Like fetchRewardExpense without the throttle: mLastRefresh1 is left untouched.
     */
    fun fetchRewardMoreExpense(maxId: Int, listener: ResultCallbacks.ResultListener<RewardExpenseResp>) {
        val authInfo = bct.a()
        if (authInfo.z()) {
            listener.onError(1006)
            return
        }

        RewardService.fetchRewardExpense(maxId, object : RewardListener {
            override fun success(jsonObject: JSONObject) {
                listener.onSuccess(jsonObject.toJavaObject(RewardExpenseResp::class.java))
            }

            override fun failed(errorCode: Int) {
                listener.onError(errorCode)
            }
        })
    }



}
