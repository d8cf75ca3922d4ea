package com.eltator.ivwen.mine

import android.os.SystemClock
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.mpcommon.bean.eventbus.MineUserViewRefresh
import com.eltator.ivwen.mpcommon.bean.eventbus.UserStatRefresh
import com.eltator.ivwen.service.ContainerService
import com.eltator.mpfoundation.net.ApiResultTransformer
import com.eltator.mpfoundation.net.MPApiThrowable
import com.umeng.apm.monitor.AccountPrefs
import com.umeng.apm.monitor.ays
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus

/**
 * The "me" page's data: loads the signed-in user's profile (user/author-info) into the stored
 * account ([UserInfoSuccess]), from which the page reads it. [MineNavigator] is the app-wide entry
 * to ask the page to reload.
 */
class MineService {

    /** Loads the profile; [listener] hears the result. */
    fun fetchData(refresh: Boolean, silent: Boolean, listener: MineRefreshListener?) {
        loadUserData(refresh, silent, object : MineLoadCallback {
            override fun onSuccess() {
                listener?.onSuccess()
            }

            override fun onFailure(code: Int) {
                listener?.onError(code)
            }
        })
    }

    /**
     * Loads the signed-in user's profile into the stored account and calls back on the main
     * thread. A guest has no profile: the callback gets 1006. [silent] keeps error toasts away.
     */
    fun loadUserData(refresh: Boolean, silent: Boolean, callback: MineLoadCallback?) {
        if (!MPUserService.hasLoggedIn()) {
            callback?.onFailure(1006)
            return
        }
        val userId = AccountPrefs.getInstance().userIdOrDefault
        MPApplication.getInstance().appComponent().api().a(ays::class.java)
            .b(JSONObject().apply {
                this["author_id"] = userId
                this["not_column_visit"] = 1
            })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(ApiResultTransformer<JSONObject>(!silent))
            .subscribe({
                UserInfoSuccess(userId).accept(it)
                MineNavigator.loaded()
                callback?.onSuccess()
            }, {
                callback?.onFailure((it as? MPApiThrowable)?.errorCode ?: 0)
            })
    }

    /** Forgets when the profile was last loaded, so the next request loads it again. */
    fun clearData() {
        MineNavigator.reset(null, true)
    }

    /** Loads the user's collections again (ContainerService); the collections page reloads when they come. */
    fun updateCollectionDouble() {
        ContainerService.refresh()
    }

    /** Reloads the profile and then the page. */
    fun refresh() {
        MineNavigator.reset(null, true)
        MineNavigator.navigate(null)
    }

    /** Asks the "me" page to reload; loads at most once in [MIN_INTERVAL_MS] unless reset. */
    object MineNavigator {
        private const val MIN_INTERVAL_MS = 10_000L

        @Volatile
        private var lastLoad = 0L

        internal fun loaded() {
            lastLoad = SystemClock.elapsedRealtime()
        }

        /** Loads the profile (unless it was loaded a moment ago) and then refreshes the page. */
        @JvmStatic
        fun navigate(arg: Any?) {
            if (lastLoad != 0L && SystemClock.elapsedRealtime() - lastLoad < MIN_INTERVAL_MS) return
            MineService().fetchData(true, true, object : MineRefreshListener {
                override fun onSuccess() {
                    EventBus.getDefault().post(MineUserViewRefresh())
                }

                override fun onError(code: Int) {
                }
            })
        }

        /** The counts changed (a purchase, a course): the page reloads them. */
        @JvmStatic
        fun refreshUserStat(arg: Any?) {
            EventBus.getDefault().post(UserStatRefresh())
        }

        /** With [force], the next [navigate] loads even if the last load was a moment ago. */
        @JvmStatic
        fun reset(arg: Any?, force: Boolean) {
            if (force) lastLoad = 0L
        }
    }

    companion object {
        @JvmStatic
        val navigator: MineNavigator
            get() = MineNavigator

        @JvmStatic
        fun navigate(arg: Any?) = MineNavigator.navigate(arg)

        /** The "me" tab is being shown again: reload it if its data is old. */
        @JvmStatic
        fun openMine(arg: Any?) = MineNavigator.navigate(arg)
    }
}
