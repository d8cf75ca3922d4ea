package com.eltator.ivwen.app

import com.umeng.apm.monitor.bct

/** The account service over the account preferences ([bct]). */
class AccountServiceAdapter(val prefs: bct) : MPAccountService {
    override fun getUserId(): String = prefs.i()
}
