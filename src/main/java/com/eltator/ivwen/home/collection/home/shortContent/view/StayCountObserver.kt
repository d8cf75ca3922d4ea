/*
 * Counts ticks from an RxJava Long stream into the stay count shared through
 * CommonShortContentVideoHelper. The Disposable from onSubscribe is handed to that helper, and
 * each onNext adds one while the player is in state 2 or calls stopStayCount otherwise.
 */
package com.eltator.ivwen.home.collection.home.shortContent.view

import com.eltator.ivwen.home.ui.FeedCardVideoPlayerNew
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class StayCountObserver(private val playerView: FeedCardVideoPlayerNew) :
    Observer<Long> {
    override fun onNext(t: Long) {
        countStayTick(t)
    }

    override fun onError(throwable: Throwable) {
    }

    override fun onComplete() {
    }

    override fun onSubscribe(disposable: Disposable) {
        CommonShortContentVideoHelper.setStayDisposable(disposable)
    }

    // Counts one tick while the player is in state 2, otherwise stops counting
    fun countStayTick(t: Long) {
        // The tick value t is ignored, so only the player's state at each tick decides the count.
        if (playerView.currentState == 2) {
            CommonShortContentVideoHelper.setStayCount(CommonShortContentVideoHelper.getStayCount() + 1)
        } else {
            CommonShortContentVideoHelper.stopStayCount()
        }
    }
}
