package com.eltator.ivwen.app

import com.umeng.apm.monitor.AccountSpUtils

/**
 * The user the app runs for, read from the account store.
 */
class MPUser : Preferences {
    private var account: AccountSpUtils? = null

    fun init(account: AccountSpUtils) {
        this.account = account
    }

    override val userId: String
        get() = account?.getUserIdOrDefault() ?: Preferences.GUEST_ID
}
