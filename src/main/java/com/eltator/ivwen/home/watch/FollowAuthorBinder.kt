/*
 * Binds a CircleProgressButton to the author-follow logic in FollowUiHelper, using ActivityStack's
 * top activity only when it is a FragmentActivity and doing nothing otherwise.
 */
package com.eltator.ivwen.home.watch

import androidx.fragment.app.FragmentActivity
import com.eltator.ivwen.ActivityHolder
import com.eltator.ivwen.foundation.enums.WorksType
import com.eltator.mpfoundation.FollowUiHelper
import com.eltator.mpui.circleprogressbutton.CircleProgressButton
import com.umeng.apm.monitor.SafeJsonGetters
import com.umeng.apm.monitor.VideoWatchBean

internal class FollowAuthorBinder(val button: CircleProgressButton, val bean: VideoWatchBean, val authorId: String): () -> Unit {
	override fun invoke() { bindLogic() }
	private fun bindLogic() {
		(ActivityHolder.ActivityStack.topActivity as? FragmentActivity)?.let {
			// Passes a copy of traceMap; the type param is 10-001 for albums and 6-001 otherwise,
			// and the callback stores the new status before rebinding.
			FollowUiHelper.doFollowButtonLogic(it, button, authorId, bean.authorRelationType, bean.traceMap.toMutableMap(),
					SafeJsonGetters.a("works_type" to bean.worksType.value(), "mask_id" to bean.maskId, "type" to if(bean.worksType == WorksType.Album) "10-001" else "6-001")) { status ->
				bean.authorRelationType = status
				bindLogic()
			}
		}
	}
}
