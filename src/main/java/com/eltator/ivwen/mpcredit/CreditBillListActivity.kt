/*
 * Shows a paged list of credit bill entries in a RecyclerView, loaded through CreditBillApi.
 * onCreate calls initView, which sets up the swipe layout, the divider and the SlimAdapter, then
 * makes the first request through getBillData. Each later load-more gesture goes through
 * onLoadMore to getMoreBillData. Both loads send last_id as a cursor, run on the io scheduler,
 * deliver on the main thread and write into the shared slimLists that the adapter renders. The
 * first load replaces its contents and later loads append, and both advance last_id from the final
 * item received.
 */
package com.eltator.ivwen.mpcredit

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.AbstractBaseActivity
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.mpcommon.bean.other.CreditBillResp
import com.eltator.ivwen.mptools.DensityUtils
import com.eltator.ivwen.old.R
import com.eltator.mpfoundation.net.ApiResultTransformer
import com.eltator.mpui.swipetoloadlayout.OnLoadMoreListener
import com.eltator.mpui.swipetoloadlayout.OnRefreshListener
import com.eltator.mpui.swipetoloadlayout.SwipeToLoadLayout
import com.umeng.apm.monitor.CreditBillApi
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import net.idik.lib.slimadapter.SlimAdapter

class CreditBillListActivity : AbstractBaseActivity(), View.OnClickListener, OnLoadMoreListener, OnRefreshListener {

    /**
     * Built on first use through getApi, so the application component is only reached once a
     * request is made.
     */
    private val apiDelegate: CreditBillApi by lazy {
        MPApplication.Companion.getInstance().appComponent().api().a(CreditBillApi::class.java)
    }

    lateinit var swipeTarget: RecyclerView
    lateinit var swipeMain: SwipeToLoadLayout
    lateinit var slimAdapter: SlimAdapter
    lateinit var backLayout: RelativeLayout
    lateinit var centerTitle: TextView
    lateinit var tv_actionbar_back_text: TextView
    lateinit var empty_bill_layout: LinearLayout
    // Id of the last loaded bill, sent to the server as the paging cursor
    var last_id: Int = 0
    /**
     * Backing list passed to the adapter on every update; it is filled only with CreditBillBean
     * items, though typed as Any.
     */
    private val slimLists = arrayListOf<Any>()
    override fun getContentViewID(): Int {
        return R.layout.activity_credit_bill
    }

    // The bill's own bar (back, back text, title) is the one initView sets up; the base bar would show a second.
    override fun hideActionBar(): Boolean = true


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
    }

    fun initView() {
        swipeMain = findViewById(R.id.swipe_main)
        swipeTarget = findViewById(R.id.swipe_target)
        empty_bill_layout = findViewById(R.id.empty_bill_layout)
        backLayout = findViewById(R.id.button_back_iv_text)
        centerTitle = findViewById(R.id.text_title)
        centerTitle.text = "花瓣账单"
        backLayout.setOnClickListener(this)
        tv_actionbar_back_text = findViewById(R.id.tv_actionbar_back_text)
        tv_actionbar_back_text.visibility = View.VISIBLE
        swipeMain.setOnLoadMoreListener(this)
        swipeMain.setOnRefreshListener(this)
        // Only load-more is turned on, so the swipe layout calls onLoadMore while pull-to-refresh
        // stays off.
        swipeMain.setRefreshEnabled(false)
        swipeMain.setLoadMoreEnabled(true)
        val manager = LinearLayoutManager(this)
        swipeTarget.layoutManager = manager
        swipeTarget.addItemDecoration(
            HorizontalDividerItemDecoration.Builder(this)
                .colorResId(R.color.color_FFE2E4E9)
                .margin(DensityUtils.dp2px(15f, MPApplication.Companion.getInstance()),0)
                .size(1)
                .build())
        // The adapter must exist before getBillData runs, because its success callback calls
        // slimAdapter.updateData; swapping these two calls would touch an uninitialized lateinit.
        initSlimAdapter()

       getBillData()
    }


    private fun initSlimAdapter() {

        slimAdapter = SlimAdapter.create()
                .register<CreditBillResp.CreditBillBean>(R.layout.item_credit_bill
                ) {data, injector ->
                    injector.text(R.id.tv_bill_description,data.description)
                    injector.text(R.id.tv_bill_time,data.created_at)
                    injector.text(R.id.tv_bill_num,data.credits)

                    val tv_bill_num = injector.findViewById<View>(R.id.tv_bill_num) as TextView
                    // Type 1 gets the highlight colour and every other type, unknown values
                    // included, gets the dark one; both branches set a colour because a recycled
                    // row would otherwise keep its previous colour.
                    if(data.type == 1) {
                        tv_bill_num.setTextColor(Color.parseColor("#FFFF6C18"))
                    } else {
                        tv_bill_num.setTextColor(Color.parseColor("#FF222222"))
                    }


                }.attachTo(swipeTarget)
    }



    override fun onClick(v: View?) {
        when(v?.id) {
            // Only the back control is handled; any other id falls through and does nothing.
            R.id.button_back_iv_text -> {
                this.finish()
            }
        }
    }




    override fun onRefresh() {

    }

    fun getBillData() {
        val obj = JSONObject()
        obj["last_id"] = last_id
        // The callbacks below change views, so results are observed on AndroidSchedulers.mainThread() rather than on the
        // subscribe scheduler.
        getApi().a(obj).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .compose(ApiResultTransformer(true))
                .subscribe({
                    // The loading footer is stopped in both the success and the error callback.
                    swipeMain.setLoadingMore(false)
                    // The data array is serialised back to text and parsed into CreditBillBean
                    // objects.
                    val list = JSON.parseArray(it.getJSONArray("data").toJSONString(), CreditBillResp.CreditBillBean::class.java)
                    // Clearing first makes this the reset load, so 10 returned bills replace
                    // whatever rows were shown before.
                    slimLists.clear()
                    slimLists.addAll(list)
                    slimAdapter.updateData(slimLists)

                    if(list.size>0) {
                        empty_bill_layout.visibility = View.GONE
                    } else {
                        empty_bill_layout.visibility = View.VISIBLE
                    }
                    // With bills whose ids run from 50 down to 41, last_id ends at 41 for the next
                    // request; an empty page leaves last_id unchanged.
                    list?.lastOrNull()?.let { last -> last_id = last.id }


                }, {
                    swipeMain.setLoadingMore(false)
                }, {

                })
    }

    fun getMoreBillData() {
        val obj = JSONObject()
        obj["last_id"] = last_id
        getApi().a(obj).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .compose(ApiResultTransformer(true))
                .subscribe({
                    swipeMain.setLoadingMore(false)
                    val list = JSON.parseArray(it.getJSONArray("data").toJSONString(), CreditBillResp.CreditBillBean::class.java)

                    // Appends instead of clearing, so pages accumulate; the same slimLists
                    // instance is handed to updateData again.
                    slimLists.addAll(list)
                    slimAdapter.updateData(slimLists)
                    list?.lastOrNull()?.let { last -> last_id = last.id }
                }, {
                    swipeMain.setLoadingMore(false)
                    // On failure the empty view appears only if nothing has loaded yet, so earlier
                    // pages stay visible.
                    if (slimLists.isEmpty()) empty_bill_layout.visibility =  View.VISIBLE
                }, {

                })
    }

    private fun getApi(): CreditBillApi {
        return apiDelegate
    }


    /**
     * Called by the swipe layout's load-more gesture, which initView turns on.
     */
    override fun onLoadMore() {
       getMoreBillData()
    }


}
