package com.eltator.ivwen.mpcollege

import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.RxViewModel

/**
 * Base of the course section models: an [RxViewModel] whose calls answer through [ResultObserver],
 * with the server's code and msg handed on together.
 */
abstract class MPCourseAbstractViewModel : RxViewModel() {

    /** Observer of one course API call: code 1000 to [onSuccess], another code with the server's msg to [onFailure]. */
    open inner class ResultObserver : RxViewModel.ActionHandler(this@MPCourseAbstractViewModel) {
        override fun onFailure(code: Int) {
            onFailure(code, message)
        }

        open fun onFailure(code: Int, message: String?) {
            super.onFailure(code)
        }
    }
}
