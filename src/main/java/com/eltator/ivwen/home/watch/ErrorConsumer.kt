package com.eltator.ivwen.home.watch

import io.reactivex.functions.Consumer

/** The swipe hint's timer failed: the hint just stays as it is. */
internal class ErrorConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        t.printStackTrace()
    }
}
