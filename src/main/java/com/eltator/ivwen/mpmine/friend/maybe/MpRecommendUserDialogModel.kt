/*
 * Holds a recommended-friends popup for the level dialog queue and limits how often it may appear.
 * fetchRecommendUser checks the stored next-show time, requests recommendations, drops duplicate
 * user ids and queues a model holding the list with LevelDialogManager. show later builds the
 * fragment from that list. Both show and init call calculateShow, which keeps a counter and a
 * next-show time in seconds in UserKvStore, so each showing doubles the wait before the next fetch
 * is allowed.
 */
package com.eltator.ivwen.mpmine.friend.maybe

import android.os.Bundle
import androidx.fragment.app.FragmentManager
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.leveldialog.LevelDialogManager
import com.eltator.ivwen.leveldialog.MpLevelDialogBean
import com.eltator.ivwen.service.ServiceLocator
import com.eltator.mpfoundation.net.ApiResponseTransformer
import com.umeng.apm.monitor.GrowthEventTracker
import com.umeng.apm.monitor.RecommendUsersResult
import com.umeng.apm.monitor.RecommendedFriend
import com.umeng.apm.monitor.bct
import com.umeng.apm.monitor.UserKvStore
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import kotlin.math.pow

class MpRecommendUserDialogModel : MpLevelDialogBean() {

    /**
     * The level and tag set here are passed to the fragment as arguments in show, and the tag also
     * names the fragment transaction.
     */
    init {
        level = 20
        tag = "TYPE_RECOMMEND_USER"
        onlyCold = true
    }

    /**
     * fetchRecommendUser fills this with the deduplicated list. An instance built any other way
     * starts with an empty list.
     */
    var data = arrayListOf<RecommendedFriend>()

    override fun show(manager: FragmentManager) {
        super.show(manager)

        val f = MpRecommendUserDialogFragment()
        f.setData(data)
        f.arguments = Bundle().apply {
            putInt("level", level)
            putString("tag", tag)
        }

        f.show(manager, tag)

        GrowthEventTracker.a().a("recm_friend", "show")
        // This runs after the fragment is shown, so every showing pushes the next allowed fetch
        // further out.
        calculateShow()
    }

    companion object {

        /**
         * The people-you-may-know screen has shown the recommendations: the first popup of them waits as if it had
         * been shown once (set only the first time, so later screens leave the schedule alone).
         */
        fun init() {
            // A stored time of 0 is the default, meaning no schedule exists yet.
            if (UserKvStore.a.b("RECOMMEND_USER_SHOW_NEXT_TIME", 0L) == 0L) {
                calculateShow()
            }
        }

        /**
         * Bumps the show counter and pushes the next allowed show time back
         * exponentially (2^(count-1) days from now).
         */
        fun calculateShow() {
            val count =
                UserKvStore.a.b("RECOMMEND_USER_SHOW_NEXT_COUNT", 1)
            UserKvStore.a.a(
                "RECOMMEND_USER_SHOW_NEXT_COUNT",
                count + 1
            )
            // The counter is read back rather than reusing count + 1. With nothing stored it goes
            // from 1 to 2, so the first wait is 2^1 = 2 days, then 4, then 8.
            val newCount = UserKvStore.a.b("RECOMMEND_USER_SHOW_NEXT_COUNT", 1)
            UserKvStore.a.a(
                "RECOMMEND_USER_SHOW_NEXT_TIME",
                (System.currentTimeMillis() / 1000 + 2.0.pow(newCount - 1) * 24 * 3600).toLong()
            )
        }

        fun fetchRecommendUser() {
            if (bct.a().z()) {
                return
            }
            // Times are compared in whole seconds. A next-show time in the future blocks the
            // request, while the default 0 lets it through.
            if (UserKvStore.a.b(
                    "RECOMMEND_USER_SHOW_NEXT_TIME",
                    0L
                ) > System.currentTimeMillis() / 1000
            ) {
                return
            }

            val api = ServiceLocator.getInstance().getApi()
            api.f(JSONObject().apply {
                put("count", 10)
                put("scene", 1609)
                put("last_id", 0)
                put("__path__", "rcmd_interest_popup")
            }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(ApiResponseTransformer(false))
                .subscribe(object : Observer<RecommendUsersResult> {
                    override fun onSubscribe(d: Disposable) {

                    }

                    override fun onNext(t: RecommendUsersResult) {
                        t.data.let { it ->
                            val list = it.list?.distinctBy { u -> u.user_id }
                            if (!list.isNullOrEmpty()) {
                                LevelDialogManager.putData(
                                    MpRecommendUserDialogModel().also {
                                        it.data = ArrayList(list)
                                    }
                                )
                            }

                        }
                    }

                    override fun onError(e: Throwable) {

                    }

                    override fun onComplete() {
                    }
                })
        }
    }
}
