package com.eltator.ivwen.mine

/** Told by [MPLoginService] when a user signs in or out. */
interface LoginListener {
    fun login(userId: String)

    fun logout() {
    }
}
