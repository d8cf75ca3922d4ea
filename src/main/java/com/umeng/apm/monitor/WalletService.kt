package com.umeng.apm.monitor

import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST

/** Wallet endpoints of the reward page. */
interface WalletService {
    /** Tells the server that the user closed the wallet tip banner. */
    @POST("go/wallet/tip/close")
    fun b(@Body body: Any): Observable<Any>
}
