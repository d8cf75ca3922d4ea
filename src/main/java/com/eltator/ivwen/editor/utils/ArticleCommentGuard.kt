package com.eltator.ivwen.editor.utils

import android.app.Activity
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.router.RouterWrapper
import com.eltator.mpfoundation.net.ApiResultTransformer
import com.umeng.apm.monitor.MPCommentService
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/** Stands before a paid article's comments: asks the article's paid info and opens the pay page it names. */
object ArticleCommentGuard {
    @JvmStatic
    fun guard(activity: Activity, params: JSONObject) {
        MPApplication.getInstance().appComponent().api().a(MPCommentService::class.java).getArticlePaidInfo(params)
                .subscribeOn(Schedulers.io())
                .compose(ApiResultTransformer())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ info -> RouterWrapper.buildPostcard(info.getString("uri"))?.navigation(activity) }, { })
    }

    @JvmStatic
    fun showPayTip(activity: Activity, params: JSONObject) = guard(activity, params)

    @JvmStatic
    fun guardPaidComment(activity: Activity, params: JSONObject) = guard(activity, params)
}
