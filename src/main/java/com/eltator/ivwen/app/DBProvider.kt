/*
 * Answers IMPDBProvider queries from app singletons: the MPApplication context, and the user id
 * and article-edit flag from preference helpers, fetched again on each call.
 */
package com.eltator.ivwen.app

import android.app.Application
import com.eltator.ivwen.mpdb.IMPDBProvider
import com.umeng.apm.monitor.AccountSpUtils
import com.umeng.apm.monitor.ConfigSpUtils

class DBProvider : IMPDBProvider {
    override fun getAppContext(): Application = MPApplication.getInstance()

    override fun getUserId(): String {
        val accountPrefs = AccountSpUtils.getInstance()
        return accountPrefs.userIdOrDefault
    }

    override fun getArticleLastIsOpenEdit(): Boolean {
        val configPrefs = ConfigSpUtils.getInstance()
        return configPrefs.isArticleLastOpenEdit
    }
}
