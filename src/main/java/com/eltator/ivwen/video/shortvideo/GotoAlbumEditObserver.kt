/*
 * Watches the result of a screen opened for a result, and posts a MessageJumpFollowPage event on
 * the default EventBus when the returned intent has "is_publish" set to true; completion,
 * subscription and errors are ignored.
 */
package com.eltator.ivwen.video.shortvideo

import com.eltator.ivwen.foundation.avoidonresult.ActivityResult
import com.eltator.ivwen.mpcommon.bean.eventbus.MessageJumpFollowPage
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import org.greenrobot.eventbus.EventBus

internal class GotoAlbumEditObserver : Observer<ActivityResult> {

    override fun onComplete() {
    }

    override fun onSubscribe(d: Disposable) {
    }

    override fun onNext(activityResult: ActivityResult) {
        // No event is posted when the result has no intent, or when "is_publish" is missing or
        // false.
        if (activityResult.data != null) {
            val intent = activityResult.data
            if (intent!!.getBooleanExtra("is_publish", false)) {
                EventBus.getDefault().post(MessageJumpFollowPage())
            }
        }
    }

    override fun onError(e: Throwable) {
    }
}
