/*
 * Declares members-injection entry points for AttentionSearchActivity, MineAuthorFragment and
 * MineRewardActivity, reached through MineModule.component.
 */
package com.eltator.ivwen.mpmine

import com.eltator.ivwen.mpmine.friend.attention.search.AttentionSearchActivity
import com.eltator.ivwen.mpmine.main.other.MineAuthorFragment
import com.eltator.ivwen.mpmine.page.MineRewardActivity

interface MineComponent {
    companion object {
    }

    fun inject(view: AttentionSearchActivity)

    fun inject(activity: MineAuthorFragment)

    fun inject(activity: MineRewardActivity)

}
