/*
 * Keeps the locally stored account state in step with sign-in and sign-out, and exchanges guest,
 * device and profile data with the backend. onLogin and onLogout are the two entry points. Each
 * one logs an event, syncs guest or device data, posts bus messages, publishes "feeds:sign:reload"
 * with the current bct.a().i() value and hands a post-task to the application executor. onLogout
 * also resets every stored field through clearPref before it publishes. getField is the shared
 * read path for stored fields, and the network calls are Rx chains whose results go to separate
 * subscriber objects.
 */
package com.eltator.ivwen.mine

import android.text.TextUtils
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.app.StatisticsVariables
import com.eltator.ivwen.mptools.Gender
import com.eltator.ivwen.permission.AppPermissionChecker
import com.eltator.ivwen.push.PushService
import com.eltator.ivwen.room.MPWorksDatabase
import com.eltator.ivwen.router.service.ContextService
import com.eltator.ivwen.service.ServiceLocator
import com.eltator.ivwen.tools.DeviceUtils
import com.eltator.mpfoundation.net.ApiResponseTransformer
import com.eltator.mpfoundation.net.ApiResultTransformer
import com.eltator.mpui.meipianDialog.MeipianDialog
import com.eltator.mpui.meipianDialog.showCertainPermissionDialog
import com.umeng.apm.monitor.bct
import com.umeng.apm.monitor.AppLog
import com.umeng.apm.monitor.EventBusPoster
import com.umeng.apm.monitor.CodedBusEvent
import com.umeng.apm.monitor.UserSignedInMessage
import com.umeng.apm.monitor.UserSignedOutMessage
import com.umeng.apm.monitor.UserDatabaseSwitcher
import com.umeng.apm.monitor.SafeJsonGetters
import com.umeng.apm.monitor.GuestPushBindApi
import com.umeng.apm.monitor.ays
import com.umeng.apm.monitor.AppPropertyChangeHub
import com.umeng.apm.monitor.GlobalKvStore
import com.umeng.apm.monitor.DefaultPrefsStore
import io.reactivex.schedulers.Schedulers
import io.reactivex.Observable
import org.greenrobot.eventbus.EventBus
import java.util.HashMap

/**
 * 目前主要管理登陆、游客相关功能，统一管理用户信息模块
 */
class MPUserService {

    companion object {

        @JvmStatic
        var infoCompleted: Boolean = false

        /**
         * The signed-in data must already be stored when this runs: syncGuestData reads fields 0
         * and 10 and sends nothing if either is null.
         */
        fun onLogin() {

            AppLog.c("meipian:user:login", "success")

            syncGuestData()

            syncDeviceInfo()

            EventBusPoster.a(UserSignedInMessage(), false)

            EventBus.getDefault().post(CodedBusEvent(1001))

            AppPropertyChangeHub.a.a("feeds:sign:reload", bct.a().i())

            // The catch covers any exception thrown while scheduling LoginPostTask, so a
            // scheduling failure cannot undo a sign-in whose events have already been posted.
            try {
                MPApplication.current.executor.execute(LoginPostTask.instance)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        /**
         * The server no longer accepts the sign-in (code 1006): the app drops it as on a logout and
         * goes on as the guest.
         */
        fun clearLoginState() {
            onLogout()
        }

        fun onLogout() {

            AppLog.c("meipian:user:logout", "success")

            // Captured before clearPref runs, so the comparison further down sees the value from
            // before the reset.
            val oldUserId = bct.a().i()

            clearPref()

            // k() is the same value that getField(10) returns. With none stored, a new guest is
            // registered; otherwise the existing guest is bound to the device's push ids.
            if (TextUtils.isEmpty(bct.a().k())) {
                registerGuest()
            } else {
                syncDeviceInfo()
            }

            // These writes repeat the first two of clearPref after the guest request has started,
            // so "1000" and "guest" are in place before the reload property is published; L
            // receives an empty JSON object.
            bct.a().d("1000")
            bct.a().e("guest")
            bct.a().L("{}")

            // Runs only when the value read at the start differed from "1000", so a logout that
            // starts from "1000" does not call UserDatabaseSwitcher.a or switch the works database again.
            if (!TextUtils.equals("1000", oldUserId)) {
                UserDatabaseSwitcher.a("1000")
                MPWorksDatabase.changeUserDatabase("1000")
            }

            // Published after the reset, so listeners receive the post-logout value of
            // bct.a().i().
            AppPropertyChangeHub.a.a("feeds:sign:reload", bct.a().i())

            EventBusPoster.a(UserSignedOutMessage(), false)

            try {
                MPApplication.current.executor.execute(LogoutPostTask.instance)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            StatisticsVariables.hasReadArticle = false

        }

        /**
         * Writes a fixed default into each stored field: mostly empty strings, false and zero,
         * with exceptions such as j(true), e(true), b(1), "我" and Gender.UNKNOWN. A newly added
         * stored user field needs its reset here, or it carries over into the guest session after
         * a logout.
         */
        private fun clearPref() {
            bct.a().d("1000")
            bct.a().e("guest")
            bct.a().g("我")
            bct.a().f(false)
            bct.a().h(false)
            bct.a().g(false)
            bct.a().i(false)
            bct.a().j("")
            bct.a().k("")
            bct.a().l("")
            bct.a().a(false)
            bct.a().m("")
            bct.a().j(true)
            bct.a().e(true)
            bct.a().d(Gender.UNKNOWN.value())
            bct.a().a(0L)
            bct.a().i("")
            bct.a().m(false)
            bct.a().k(false)
            bct.a().l(false)
            bct.a().r("")
            bct.a().s("")
            bct.a().j(0)
            bct.a().i(0)
            bct.a().k(0)
            bct.a().r(0)
            bct.a().w("0")
            bct.a().v("0")
            bct.a().u("0")
            bct.a().w(0)
            bct.a().e(0)
            bct.a().c(0L)
            bct.a().e(0L)
            bct.a().q("")
            bct.a().c(0)
            bct.a().p("")
            bct.a().h("")
            bct.a().n("")
            bct.a().a("")
            bct.a().b("")
            bct.a().a(0)
            bct.a().b(1)
            DefaultPrefsStore.a().c(DefaultPrefsStore.b.n, "")
            bct.a().g(0)
            // These two keys are removed from the store rather than overwritten with a default.
            GlobalKvStore.a.e("SignStateModel:actionStatus:0")
            GlobalKvStore.a.e("SignStateModel:actionStatus:2")

            bct.a().C("")
            bct.a().D("")
            bct.a().E("")
            bct.a().v(0)
            bct.a().F("")
            bct.a().B("")
            bct.a().G("")
            bct.a().J("")
        }

        fun hasLoggedIn(): Boolean {
            // This is the inverse of z(), which shouldRegisterGuest reads directly.
            return !bct.a().z()
        }

        /**
         * 是否需要注册游客
         *
         * @return true：需要
         */
        fun shouldRegisterGuest(): Boolean {
            // The safe cast turns a missing or non-string value into null, which isEmpty treats
            // like "". With no guest id the result equals z(), so a guest is needed only when no
            // guest id is stored and hasLoggedIn() is false.
            val guestId = getField<Any>(10) as? String
            return if (!TextUtils.isEmpty(guestId)) {
                false
            } else {
                bct.a().z()
            }
        }

        fun registerGuest() {
            // Two ids are sent: device_id from getAppDeviceId and user_device_id from getDeviceID.
            val paramMap = HashMap<String, Any>()
            val appDeviceId = DeviceUtils.getAppDeviceId(MPApplication.current)
            paramMap["device_id"] = appDeviceId
            val deviceId = DeviceUtils.getDeviceID(MPApplication.current)
            paramMap["user_device_id"] = deviceId

            // retry(3) resubscribes up to three more times, so at most four requests go out. It
            // sits before compose, so errors raised inside ApiResponseTransformer are not retried.
            ServiceLocator.getInstance().getApi().a(paramMap)
                    .subscribeOn(Schedulers.from(MPApplication.current.netExecutor))
                    .retry(3)
                    .observeOn(Schedulers.from(MPApplication.current.netExecutor))
                    .compose(ApiResponseTransformer())
                    .subscribe(DeviceInfoSuccess.instance, DeviceInfoError.instance, DeviceInfoComplete.instance, DeviceInfoDispose.instance)
        }

        fun syncDeviceInfo() {
            try {
                // Either push id is enough to attempt the bind. The surrounding catch swallows
                // failures while the request is built or started, so the background sync below
                // still runs.
                if (PushService.getCache()?.hasValue("giid") == true || PushService.getCache()?.hasValue("gcid") == true) {
                    MPApplication.current.appComponent.api().a(GuestPushBindApi::class.java)
                            .a(JSONObject().apply {
                                this["guest_id"] = bct.a().k()
                                this["cid"] = PushService.getCache()!!.getValue("gcid")
                                this["guid"] = PushService.getCache()!!.getValue("giid")
                            })
                            .safeSubscribe(DeviceInfoObserver())
                }
            } catch (e: Exception) {
            }
            try {
                // GuestSyncTask is scheduled whether or not the bind request was sent.
                MPApplication.current.backgroundExecutor().execute(GuestSyncTask.instance)
            } catch (e: Exception) {
            }
        }

        fun syncGuestData() {

            // Both ids are required; if either stored value is null, the method returns before any
            // request is made.
            val userId = getField<String>(0) ?: return

            val guestId = getField<String>(10) ?: return

            val map = HashMap<String, Any>()
            map["user_id"] = userId
            map["guest_id"] = guestId

            // GuestPrepare runs on each emission before retry, so an exception it throws also
            // counts as a failed attempt and resubscribes. That allows up to four attempts.
            ServiceLocator.getInstance().getApi().c(map)
                    .subscribeOn(Schedulers.io())
                    .doOnNext(GuestPrepare.instance)
                    .retry(3)
                    .observeOn(Schedulers.io())
                    .subscribe(GuestSuccess.instance, GuestError.instance)

        }

        // Reads one locally stored user field by its index; unknown indexes give null
        fun <T> getField(field: Int): T? {
            val asu = bct.a()
            var result: Any? = null
            when (field) {
                //用户ID
                0 -> result = asu.i()
                // Fields 1 to 13 map to other stored getters; 7 and 8 come from DefaultPrefsStore
                // instead of bct.a().
                1 -> result = asu.l()
                2 -> result = asu.s()
                3 -> result = asu.x()
                4 -> result = asu.p()
                5 -> result = asu.j()
                6 -> result = asu.q()
                7 -> result = DefaultPrefsStore.a().c(DefaultPrefsStore.b.s)
                8 -> result = DefaultPrefsStore.a().c(DefaultPrefsStore.b.r)
                9 -> result = asu.D()
                //游客 id
                10 -> result = asu.k()
                11 -> result = asu.G()
                12 -> result = asu.F()
                13 -> result = asu.N()
            }
            // T is erased, so this cast performs no check. A value of the wrong type only fails
            // where the caller uses it as T.
            return result as T?
        }

        /**
         * 推送授权拦截弹框
         */
        fun showPushBackDialog(title: String, contont: String, listener: MeipianDialog.CancelListener): Boolean {
            // Returns true only when push permission is missing, a top activity is found and the
            // dialog has been shown. In every other case it returns false, so the caller carries
            // on.
            if (!AppPermissionChecker.getInstance().checkPush(MPApplication.current)) {
                val topActivity = (ARouter.getInstance().build("/foundation/context").navigation() as ContextService)?.topActivity
                if (topActivity != null) {
                    showCertainPermissionDialog(topActivity, "FAKE_NOTICATION_PERMISSION", PushBackDialogAction.instance, null, listener)
                    return true
                }
            }
            return false
        }

        fun userUpdate(params: JSONObject): Observable<JSONObject> {
            // The flag is read before it is removed, so it still reaches UserUpdateConsumer but is
            // never sent to the server. The caller's params object is changed in place:
            // refresh_mine is removed and device_id is added.
            val refreshMine = SafeJsonGetters.a(params, "refresh_mine", true, true)
            if (params.containsKey("refresh_mine")) {
                params.remove("refresh_mine")
            }
            // No subscribeOn is applied here, so the thread the request runs on depends on the
            // caller's subscription.
            return MPApplication.current.appComponent.api().a(ays::class.java)
                    .i(params.apply {
                        this["device_id"] = DeviceUtils.getDeviceID(MPApplication.current)
                    })
                    .doOnNext(UserUpdateConsumer(refreshMine))
        }

        /**
         * The cached profile of another user ([userId]) is missing or out of date: it is loaded again
         * (user/author-info) into UserDataCache; a failure leaves the cache as it is.
         */
        fun clearUserInfo(userId: String) {
            MPApplication.current.appComponent.api().a(ays::class.java)
                    .b(JSONObject().apply {
                        this["author_id"] = userId
                        this["not_column_visit"] = 1
                    })
                    .subscribeOn(Schedulers.from(MPApplication.current.netExecutor))
                    .compose(ApiResultTransformer<JSONObject>(false))
                    .subscribe({ data ->
                        val author = data.getJSONObject("author") ?: data
                        val profile = JSONObject()
                        for (key in arrayOf("nickname", "head_img_url", "bedge_img_url", "memo_name")) {
                            author.getString(key)?.let { profile[key] = it }
                        }
                        com.umeng.apm.monitor.UserDataCache.putUserData(userId, profile)
                    }, { })
        }

        fun getUserInfo(userId: String) {
            // This is the same author-info request as clearUserInfo, but results go to
            // UserInfoSuccess(userId) and its companion subscribers, and the callbacks run on the
            // net executor.
            MPApplication.current.appComponent.api().a(ays::class.java)
                    .b(JSONObject().apply {
                        this["author_id"] = userId
                        this["not_column_visit"] = 1
                    })
                    .subscribeOn(Schedulers.from(MPApplication.current.netExecutor))
                    .observeOn(Schedulers.from(MPApplication.current.netExecutor))
                    .compose(ApiResultTransformer(false))
                    .subscribe(UserInfoSuccess(userId), UserInfoError.instance, UserInfoComplete.instance, UserInfoDispose.instance)
        }
    }
}
