package com.eltator.ivwen.mine

/** Answer of [MineService.fetchData]. */
interface MineRefreshListener {
    fun onSuccess()

    /** [code] is the server's code, or 0 for a network failure. */
    fun onError(code: Int)
}
