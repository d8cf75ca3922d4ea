/*
 * Shows the user's income records as a paged list, with a warning banner when one is configured.
 * The first resume loads page one, sorts it by id from highest to lowest and keeps the lowest id
 * in max_id. Coming to rest near the list end sends max_id to MyRewardModel for the next page,
 * which is merged in and re-sorted. mLoading and mBottom gate paging, and RetryView covers empty
 * or failed first loads.
 */
package com.eltator.ivwen.mpmine.sidebar.wallet

import android.text.TextUtils
import android.view.View
import android.widget.AbsListView
import android.widget.AdapterView
import android.widget.ListView
import android.widget.TextView
import com.eltator.ivwen.app.ExtBaseActivity
import com.eltator.ivwen.mpcommon.bean.appold.RewardListResp
import com.eltator.ivwen.mpmine.R
import com.eltator.ivwen.router.RouterWrapper
import com.eltator.mpfoundation.net.ErrorToast
import com.eltator.mpfoundation.utils.ClickUtils
import com.eltator.mplogin.service.ResultCallbacks
import com.eltator.mpui.retryview.RetryView
import com.umeng.apm.monitor.ConfigSpUtils

class RewardRecordActivity : ExtBaseActivity(), AdapterView.OnItemClickListener {


    private lateinit var adapter: RewardRecordAdapter
    private lateinit var rtvRewardList: RetryView               //异常展示页面
    private lateinit var chargeTipsContainer: View
    private lateinit var chargeTipsContent: TextView
    /**
     * Paging cursor: the smallest id loaded, since it is read from the last entry after the
     * descending sort. Zero requests the first page.
     */
    private var max_id = 0
    private lateinit var mListView: ListView
    /**
     * True while a load-more request is pending, so end-of-list scrolls do not start a second one.
     */
    private var mLoading = false
    /**
     * Set once a load-more page comes back empty; only a non-empty refresh clears it.
     */
    private var mBottom = false
    private var mFirstEnter = true

    private val arrayList = ArrayList<RewardListResp.IncomeBean>()
    private val model: MyRewardModel = MyRewardModel()

    override fun getContentViewID(): Int {
        return R.layout.mine_activity_reward_record
    }

    override fun onInit() {
        super.onInit()
        setTitle("收入")
        rtvRewardList = findViewById(R.id.rtv_raward_list)
        chargeTipsContainer = findViewById(R.id.appreciation_of_commission_charges_layout)
        chargeTipsContent = findViewById(R.id.appreciation_of_commission_charges_tv)

        // The banner shows only for non-empty warning text; otherwise its container is removed
        // from layout.
        val mineSpecWords = ConfigSpUtils.getInstance().incomeWarning

        if (!TextUtils.isEmpty(mineSpecWords)) {
            chargeTipsContent.text = mineSpecWords
            chargeTipsContainer.visibility = View.VISIBLE
        } else {
            chargeTipsContainer.visibility = View.GONE
        }
        mListView = findViewById(R.id.listview)

        adapter = RewardRecordAdapter(this, arrayList)
        mListView.adapter = adapter
        mListView.setOnScrollListener(object : AbsListView.OnScrollListener {
            override fun onScrollStateChanged(arg0: AbsListView, scrollState: Int) {
                // Triggers when one of the last two rows is visible: with 20 rows,
                // lastVisiblePosition 18 or 19 qualifies.
                if (mListView.lastVisiblePosition >= adapter.count - 2) {
                    // 滑动到到最后一项
                    if (!mLoading && !mBottom && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                        // 上划并且空闲状态
                        loadMoreData()
                    }
                }
            }

            override fun onScroll(arg0: AbsListView, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
            }
        })
        mListView.onItemClickListener = ClickUtils.disableReclick(this)
    }

    override fun onResume() {
        super.onResume()
        adapter.notifyDataSetChanged()
        // Loads on first resume or whenever the list is empty; otherwise resuming only redraws
        // existing rows.
        if (arrayList.size == 0 || mFirstEnter) {
            mFirstEnter = false
            loadNewData()
        }
    }

    private fun loadNewData() {
        // Resetting to 0 restarts from the first page however far paging had gone.
        max_id = 0
        model.fetchRewardDetail(max_id, object : ResultCallbacks.ResultListener<RewardListResp> {
            override fun onSuccess(rewardListResp: RewardListResp) {
                // Cleared before the empty check, so old rows leave the list even when the new
                // page is empty.
                arrayList.clear()
                val lastList = rewardListResp.income
                if (lastList.isNotEmpty()) {
                    arrayList.addAll(rewardListResp.income)
                    arrayList.sortWith(RefreshIdComparator)
                    // The last element now has the smallest id: ids 30 down to 11 give max_id 11
                    // for the next load-more call.
                    max_id = arrayList[arrayList.size - 1].id.toInt()
                    adapter.notifyDataSetChanged()
                    mBottom = false
                    rtvRewardList.visibility = View.INVISIBLE
                } else {
                    rtvRewardList.showEmpty(R.drawable.default_operation_empty, getString(R.string.mine_empty_reward_hint))
                    rtvRewardList.visibility = View.VISIBLE
                }
            }

            override fun onError(errorCode: Int) {
                // Code 9014 returns at once, leaving the list, RetryView and toast untouched.
                if (errorCode == 9014) {
                    return
                }
                arrayList.clear()
                rtvRewardList.visibility = View.VISIBLE
                rtvRewardList.showError(R.drawable.default_network_error,
                        getString(R.string.empty_net_error),
                        getString(R.string.empty_retry),
                        object : View.OnClickListener {
                            override fun onClick(view: View) {
                                loadNewData()
                            }
                        })
                ErrorToast.showErrorCode(this@RewardRecordActivity, errorCode)
            }
        })
    }

    private fun loadMoreData() {
        mLoading = true
        model.fetchRewardMoreDetail(max_id, object : ResultCallbacks.ResultListener<RewardListResp> {
            override fun onSuccess(rewardListResp: RewardListResp) {
                mLoading = false
                // An empty page marks the end, so later scrolls stop requesting more.
                if (rewardListResp.income.isEmpty()) {
                    mBottom = true
                } else {
                    for (reward in rewardListResp.income) {
                        // Skips entries already held, as judged by IncomeBean's equals, so
                        // overlapping pages add no repeats.
                        if (!arrayList.contains(reward)) {
                            arrayList.add(reward)
                        }
                    }
                    arrayList.sortWith(LoadMoreIdComparator)
                    // Moves the cursor down to the smallest id now held, so the next request
                    // continues below it.
                    max_id = arrayList[arrayList.size - 1].id.toInt()
                    adapter.notifyDataSetChanged()
                }
            }

            override fun onError(errorCode: Int) {
                // Only the flag is reset, so the list stays as it was and the next idle scroll
                // near the end retries.
                mLoading = false
                ErrorToast.showErrorCode(this@RewardRecordActivity, errorCode)
            }
        })
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View, position: Int, id: Long) {
        if (arrayList.size > position) {
            val record = arrayList[position]
            val detail = record.detail
            // Non-empty detail text opens a dialog, and the uri is routed to only when detail is
            // empty. If both are empty, nothing happens.
            if (!TextUtils.isEmpty(detail)) {
                WalletDialogHelper.getInstance().showIncomingDetailDialog(detail, this)
            } else if (!TextUtils.isEmpty(record.uri)) {
                val url = record.uri
                val postcard = RouterWrapper.buildPostcard(url)
                postcard?.navigation()
            }
        }
    }
}
