package com.eltator.ivwen.mine

/** Answer of [MineService.loadUserData]. */
interface MineLoadCallback {
    fun onSuccess()

    /** [code] is the server's code, or 0 for a network failure. */
    fun onFailure(code: Int)
}
