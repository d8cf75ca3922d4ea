/*
 * Sorts income entries by id in descending order: for ids 5 and 9, 9−5=4 places 9 first.
 */
package com.eltator.ivwen.mpmine.sidebar.wallet

import com.eltator.ivwen.mpcommon.bean.appold.RewardListResp

object RefreshIdComparator : Comparator<RewardListResp.IncomeBean> {
    override fun compare(lhs: RewardListResp.IncomeBean, rhs: RewardListResp.IncomeBean): Int {
        return rhs.id.toInt() - lhs.id.toInt()
    }
}
