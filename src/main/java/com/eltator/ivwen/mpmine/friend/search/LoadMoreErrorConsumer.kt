package com.eltator.ivwen.mpmine.friend.search

import io.reactivex.functions.Consumer

/** A failed next page of the friend search: the error is printed; the list stays as it was. */
object LoadMoreErrorConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        t.printStackTrace()
    }
}
