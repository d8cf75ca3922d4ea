/*
 * Shows a paged list of reward expense entries with empty and error states. onInit binds the
 * adapter to arrayList, loads the first page, then lets the scroll listener request more pages
 * through loadMoreData. maxId is the paging cursor, taken from the last entry after each
 * descending sort. mLoading keeps a second page request from starting while one is running, and
 * mBottom stops paging once a page comes back empty. RetryView covers the list when the first page
 * is empty or fails.
 */
package com.eltator.ivwen.mpmine.sidebar.wallet

import android.view.View
import android.widget.AbsListView
import android.widget.AdapterView
import android.widget.ListView
import com.eltator.ivwen.app.ExtBaseActivity
import com.eltator.ivwen.mpcommon.bean.appold.RewardExpenseResp
import com.eltator.ivwen.mpmine.R
import com.eltator.mpfoundation.net.ErrorToast
import com.eltator.mplogin.service.ResultCallbacks
import com.eltator.mpui.retryview.RetryView
import java.util.Comparator

/**
 * 描述: 赏金支出
 */
class RewardExpenseActivity : ExtBaseActivity(), AdapterView.OnItemClickListener {
    /**
     * Runs the first-page and next-page requests, which report back through ResultListener
     * callbacks.
     */
    private val model = MyRewardModel()
    private lateinit var adapter: ExpenseAdapter
    /**
     * True from the start of loadMoreData until either of its callbacks runs.
     */
    private var mLoading: Boolean = false

    override fun getContentViewID(): Int {
        return R.layout.mine_activity_reward_expense
    }

    private lateinit var mListView: ListView
    private lateinit var rtvRewardList: RetryView

    /**
     * Backs the adapter, so each change here is followed by notifyDataSetChanged.
     */
    private val arrayList = ArrayList<RewardExpenseResp.ExpenseBean>()

    /**
     * Id of the last entry after sorting, which is the smallest id; 0 asks for the first page.
     */
    private var maxId = 0
    /**
     * Set by an empty load-more page and cleared by a non-empty first page.
     */
    private var mBottom: Boolean = false

    override fun onInit() {
        super.onInit()

        setTitleRes(R.string.mine_reward_expense_title)

        mListView = findViewById(R.id.listview)
        rtvRewardList = findViewById(R.id.rtv_raward_list)
        adapter = ExpenseAdapter(this, arrayList)
        mListView.adapter = adapter
        adapter.notifyDataSetChanged()
        // Runs before the scroll listener is attached, so the first page never waits on scrolling.
        loadNewData()
        mListView.setOnScrollListener(object : AbsListView.OnScrollListener {
            override fun onScrollStateChanged(arg0: AbsListView, i: Int) {
                // Load the next page once the list comes to rest near its end
                if (mListView.getLastVisiblePosition() >= adapter.getCount() - 2 && !mLoading) {
                    if (!mBottom) {
                        // With 20 rows, a last visible position of 18 or 19 qualifies, but loading
                        // waits until scrolling stops.
                        if (i == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                            loadMoreData()
                        }
                    }
                }
            }

            override fun onScroll(arg0: AbsListView, i: Int, i1: Int, i2: Int) {

            }
        })
        mListView.onItemClickListener = this@RewardExpenseActivity
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View, position: Int, id: Long) {

    }

    private fun loadNewData() {
        // Resetting the cursor makes the request fetch the first page again.
        maxId = 0
        model.fetchRewardExpense(maxId, object : ResultCallbacks.ResultListener<RewardExpenseResp> {
            override fun onSuccess(rewardListResp: RewardExpenseResp) {
                arrayList.clear()
                if (rewardListResp.expense.isNotEmpty()) {
                    arrayList.addAll(rewardListResp.expense)
                    arrayList.sortWith(InitialIdComparator)
                    // For fetched ids 3, 7 and 5, the sort gives 7, 5, 3, so maxId becomes 3.
                    maxId = arrayList[arrayList.size - 1].id.toInt()
                    adapter.notifyDataSetChanged()
                    mBottom = false
                    rtvRewardList.setVisibility(View.INVISIBLE)
                }
                else {
                    rtvRewardList.showEmpty(R.drawable.default_operation_empty, getString(R.string.mine_empty_expense_hint))
                    rtvRewardList.setVisibility(View.VISIBLE)
                }
            }

            override fun onError(errCode: Int) {
                // Code 9014 leaves the list and RetryView unchanged. Any other code clears the
                // list and shows a retry button that reruns loadNewData.
                if (errCode == 9014) {

                } else {
                    arrayList.clear()
                    rtvRewardList.setVisibility(View.VISIBLE)
                    rtvRewardList.showError(R.drawable.default_network_error, getString(R.string.empty_net_error), getString(R.string.empty_retry), object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            loadNewData()
                        }
                    })
                    ErrorToast.showErrorCode(this@RewardExpenseActivity, errCode)
                }
            }
        })
    }

    private fun loadMoreData() {
        mLoading = true
        model.fetchRewardMoreExpense(maxId, object : ResultCallbacks.ResultListener<RewardExpenseResp> {
            override fun onSuccess(rewardListResp: RewardExpenseResp) {
                // Cleared before the result is handled so the next idle scroll can page again.
                mLoading = false
                if (rewardListResp.expense.isEmpty()) {
                    mBottom = true
                } else {
                    for (data in rewardListResp.expense) {
                        // contains relies on the bean's equals, so an entry already on screen is
                        // not added twice.
                        if (!arrayList.contains(data)) {
                            arrayList.add(data)
                        }
                    }
                    arrayList.sortWith(LoadMoreIdComparator)
                    // Advances the cursor to the smallest id now held.
                    maxId = arrayList[arrayList.size - 1].id.toInt()
                    adapter.notifyDataSetChanged()
                }
            }

            override fun onError(errCode: Int) {
                mLoading = false
                ErrorToast.showErrorCode(this@RewardExpenseActivity, errCode)
            }
        })
    }

    /**
     * Both comparators call compareIds, so the first page and later pages share one ordering.
     */
    internal object InitialIdComparator : Comparator<RewardExpenseResp.ExpenseBean> {
        override fun compare(lhs: RewardExpenseResp.ExpenseBean, rhs: RewardExpenseResp.ExpenseBean): Int {
            return compareIds(lhs, rhs)
        }
    }

    internal object LoadMoreIdComparator : Comparator<RewardExpenseResp.ExpenseBean> {
        override fun compare(lhs: RewardExpenseResp.ExpenseBean, rhs: RewardExpenseResp.ExpenseBean): Int {
            return compareIds(lhs, rhs)
        }
    }

    companion object {
        // Sorts by numeric id, highest first
        private fun compareIds(lhs: RewardExpenseResp.ExpenseBean, rhs: RewardExpenseResp.ExpenseBean): Int {
            // For lhs id 7 and rhs id 5, this returns -2, so 7 sorts ahead of 5.
            return rhs.id.toInt() - lhs.id.toInt()
        }
    }
}
