package com.eltator.ivwen.app

/**
 * The signed-in account as the screens' models receive it (injected by the module components);
 * the account itself lives in the account preferences that [AccountServiceAdapter] wraps.
 */
interface MPAccountService {
    /** The signed-in user's id (the default user's when nobody is signed in). */
    fun getUserId(): String
}
