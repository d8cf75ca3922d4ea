/*
 * Shows a paged, pull-to-refresh list of notices from NoticeApi, where each row can open the
 * notice's route or be deleted with a long press. netDataList is the local copy of the server
 * list. refreshData sends the first item's seq_id and prepends the results, while loadMoreData
 * sends the last item's seq_id and appends them; both hand the whole list to the SlimAdapter. A
 * deletion removes the row at once, restores it if the server call fails, and on success reports
 * the deleted id to the callback registered under the intent's request code. Row clicks and
 * scrolling that comes to rest send tracking events.
 */
package com.eltator.mpnotice.ui

import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.AdapterView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.callback.NavigationCallback
import com.alibaba.fastjson.JSONObject
import com.facebook.drawee.view.SimpleDraweeView
import com.eltator.ivwen.app.AbstractBaseActivity
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.router.MPActivityResult
import com.eltator.ivwen.router.MPRoute
import com.eltator.ivwen.router.RouterWrapper
import com.eltator.mpnotice.R
import com.eltator.mpnotice.bean.NoticePersistListBean
import com.eltator.mpnotice.net.NoticeApi
import com.eltator.mpui.swipetoloadlayout.OnLoadMoreListener
import com.eltator.mpui.swipetoloadlayout.OnRefreshListener
import com.eltator.mpui.swipetoloadlayout.SwipeToLoadLayout
import com.umeng.apm.monitor.ActivityRef
import com.umeng.apm.monitor.EventTracker
import com.umeng.apm.monitor.MenuDialog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import net.idik.lib.slimadapter.SlimAdapter
import net.idik.lib.slimadapter.SlimInjector

class NoticeInteractActivity : AbstractBaseActivity() {

    /**
     * Read from the "resquest_code" intent extra, defaulting to 0. It is the key for looking up
     * callBack and is passed back to it after a deletion.
     */
    private var requestCode: Int = 0
    /**
     * Stays null when MPRoute has no callback for requestCode. The safe call in deleteNetNotice
     * then skips reporting.
     */
    private var callBack: MPActivityResult? = null
    private lateinit var swipeToLoadLayout: SwipeToLoadLayout
    private lateinit var mRecyclerView: RecyclerView
    private lateinit var mAdapter: SlimAdapter

    /**
     * Built on first use, which is the refreshData call at the end of onCreate.
     */
    private val api: NoticeApi by lazy {
        createNoticeApi()
    }

    /**
     * Ordered list of fetched notices, fed to the adapter through updateData. Only its first and
     * last entries decide the seq ids sent with the next request.
     */
    private val netDataList = arrayListOf<NoticePersistListBean>()

    override fun getContentViewID(): Int {
        return R.layout.activity_notice_interact
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The route callback must be looked up before any deletion can report through it.
        this.requestCode = intent.getIntExtra("resquest_code", 0)
        this.callBack = MPRoute.get().getCallBack(this.requestCode)
        initRecyclerView()
        swipeToLoadLayout = findViewById(R.id.swipe_main)
        swipeToLoadLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh() {
                refreshData()
            }
        })
        swipeToLoadLayout.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore() {
                loadMoreData()
            }

        })
        // The first load goes through refreshData. With the list still empty, both seq ids sent
        // are "0".
        refreshData()

        findViewById<View>(R.id.button_back_iv_text).setOnClickListener {
            onBackPressed()
        }
    }

    private fun initRecyclerView() {
        mRecyclerView = findViewById(R.id.swipe_target)
        mRecyclerView.layoutManager = LinearLayoutManager(this)
        // One row layout bound to NoticePersistListBean. Every view is set on each bind so that a
        // reused row shows nothing left over from an earlier notice.
        val adapter = SlimAdapter.create().register(R.layout.view_item_notice_interact, object : SlimInjector<NoticePersistListBean> {
            override fun onInject(bean: NoticePersistListBean, bsi1: ActivityRef<ActivityRef<*>>) {
                fun openNoticeSource() {
                    RouterWrapper.buildPostcard(bean.uri)?.navigation()
                }

                // Falls back to the notice title when memo_name is null or empty.
                val title = if (TextUtils.isEmpty(bean.memo_name)) bean.title else bean.memo_name
                bsi1.textColor(R.id.tvTitle, Color.parseColor("#576B95"))
                bsi1.text(R.id.tvTitle, title).text(R.id.tvSummary, bean.detail_text).text(R.id.tvTime, bean.display_time)
                // Passing an empty URI when a field is blank clears an image that a reused row may
                // still be showing. The badge image below follows the same pattern.
                if (!TextUtils.isEmpty(bean.icon)) {
                    (bsi1.findViewById(R.id.ivIcon) as SimpleDraweeView).setImageURI(bean.icon)
                } else {
                    (bsi1.findViewById(R.id.ivIcon) as SimpleDraweeView).setImageURI("")
                }
                if (!TextUtils.isEmpty(bean.bedge_icon)) {
                    (bsi1.findViewById(R.id.ivBadge) as SimpleDraweeView).setImageURI(bean.bedge_icon)
                } else {
                    (bsi1.findViewById(R.id.ivBadge) as SimpleDraweeView).setImageURI("")
                }

                // A row shows either the content image or the abstract text, never both. The
                // unused one is cleared.
                if (!TextUtils.isEmpty(bean.img)) {
                    (bsi1.findViewById(R.id.ivContent) as SimpleDraweeView).setImageURI(bean.img)
                    bsi1.text(R.id.tvContent, "")
                } else {
                    (bsi1.findViewById(R.id.ivContent) as SimpleDraweeView).setImageURI("")
                    bsi1.text(R.id.tvContent, bean.abstractX ?: "")
                }
                // Clicks on the title or icon only navigate to bean.uri. A click on the root view
                // also navigates, with an empty callback, and then records a "click" event
                // carrying the notice type.
                bsi1.clicked(R.id.tvTitle, View.OnClickListener { openNoticeSource() }).clicked(R.id.ivIcon, View.OnClickListener { openNoticeSource() }).clicked(R.id.rootView, View.OnClickListener {
                    val router = bean.uri
                    val postCard = RouterWrapper.buildPostcard(router)
                    postCard?.navigation(this@NoticeInteractActivity, object : NavigationCallback {
                        override fun onFound(postcard: Postcard?) {
                        }

                        override fun onLost(postcard: Postcard?) {
                        }

                        override fun onArrival(postcard: Postcard?) {
                        }

                        override fun onInterrupt(postcard: Postcard?) {
                        }
                    })
                    val jsonObject = JSONObject()
                    jsonObject["type"] = bean.type
                    EventTracker.getInstance().trackViewClickExt1("notice", "click", jsonObject.toJSONString())
                }).longClicked(R.id.rootView, View.OnLongClickListener {
                    deleteNetNotice(bean)
                    true
                })
            }
        })
        mAdapter = adapter.attachTo(mRecyclerView)

        mRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // State 0 is RecyclerView's idle state, so impressions are counted only once
                // scrolling has stopped.
                when (newState) {
                    0 -> {
                        notifyNoticePV()
                    }
                }
            }
        })
    }

    // Reports a "show" event for every fully visible notice.
    private fun notifyNoticePV() {
        try {
            val manager = mRecyclerView.layoutManager as LinearLayoutManager
            val start = manager.findFirstCompletelyVisibleItemPosition()
            val end = manager.findLastCompletelyVisibleItemPosition() + 1
            for (i in start until end) {
                if (mAdapter.data.get(i) is NoticePersistListBean) {
                    val get = mAdapter.data.get(i) as NoticePersistListBean
                    val jsonObject = JSONObject()
                    jsonObject["type"] = get.type
                    EventTracker.getInstance().trackViewClickExt1("notice", "show", jsonObject.toJSONString())
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Opens a one-entry menu. Choosing the entry removes the row right away, then asks the server
     * to delete bean.id. The menu is dismissed as soon as the request is started, not when it
     * finishes.
     */
    private fun deleteNetNotice(bean: NoticePersistListBean) {
        val dataList = arrayListOf<String>()
        dataList.add("删除")
        val menu = MenuDialog(this)
        menu.showMenu(dataList, (AdapterView.OnItemClickListener { _, _, position, id ->

            val position = netDataList.indexOf(bean)
            mAdapter.data.remove(bean)
            mAdapter.notifyDataSetChanged()
            val jsonObject = JSONObject()
            val ids = arrayListOf<Int>()
            ids.add(bean.id)
            jsonObject["ids"] = ids
            // The subscription is added to the base class's compositeDisposable. The request runs
            // on the core process handler, and its result is delivered on the main thread.
            api.deleteNotice(jsonObject).doOnSubscribe {
                compositeDisposable.add(it)
            }.subscribeOn(Schedulers.from { MPApplication.instance.coreProcessHandler.post(it) }).observeOn(AndroidSchedulers.mainThread()).subscribe({
                val jsonObject = JSONObject()
                jsonObject.put("delete_id", bean.id)
                // On success the callback receives the deleted id and, when rows remain, the first
                // one as notice_bean.
                if (mAdapter.data.size > 0 && mAdapter.data[0] != null) {
                    jsonObject.put("notice_bean", mAdapter.data[0])
                }
                callBack?.handle(requestCode, jsonObject)
            }, { e ->
                e.printStackTrace()
                if (!netDataList.contains(bean)) {
                    // The index is clamped to the list's current range. A missing bean (-1) is
                    // inserted at 0, and a saved 5 with only 3 items left goes to 3.
                    netDataList.add(position.coerceIn(0, netDataList.size), bean)
                }
                mAdapter.updateData(netDataList)
            }, {
            })
            menu.dismissMenu()
        }))
    }

    /**
     * Asks for items relative to the current first seq_id, with last_seq_id "0" and group_type 2.
     * The "list" array of the response is parsed into beans and inserted at the front.
     */
    private fun refreshData() {
        val jsonObject = JSONObject()
        jsonObject["first_seq_id"] = firstSeqId()
        jsonObject["last_seq_id"] = "0"
        jsonObject["group_type"] = 2
        api.getNoticeList(jsonObject).subscribeOn(Schedulers.from { MPApplication.instance.coreProcessHandler.post(it) }).doOnSubscribe {
            compositeDisposable.add(it)
        }.map {
            it.getJSONArray("list").toJavaList(NoticePersistListBean::class.java)
        }.observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    netDataList.addAll(0, it)
                    mAdapter.updateData(netDataList)
                }, { e ->
                    swipeToLoadLayout.isRefreshing = false
                    e.printStackTrace()
                }, {
                    swipeToLoadLayout.isRefreshing = false
                })
    }


    /**
     * The mirror of refreshData. It sends the last seq_id with first_seq_id "0" and appends the
     * results, clearing the load-more spinner on error or completion.
     */
    private fun loadMoreData() {
        val jsonObject = JSONObject()
        jsonObject["first_seq_id"] = "0"
        jsonObject["last_seq_id"] = lastSeqId()
        jsonObject["group_type"] = 2
        api.getNoticeList(jsonObject).subscribeOn(Schedulers.from { MPApplication.instance.coreProcessHandler.post(it) })
                .observeOn(AndroidSchedulers.mainThread()).doOnSubscribe {
                    compositeDisposable.add(it)
                }.map {
                    it.getJSONArray("list").toJavaList(NoticePersistListBean::class.java)
                }.subscribe({
                    netDataList.addAll(it)
                    mAdapter.updateData(netDataList)
                }, { e ->
                    swipeToLoadLayout.isLoadingMore = false
                    e.printStackTrace()
                }, {
                    swipeToLoadLayout.isLoadingMore = false
                })

    }

    /**
     * Returns "0" when the list is empty or the first item's seq_id is null; lastSeqId below does
     * the same for the last item.
     */
    private fun firstSeqId(): String {
        return netDataList.firstOrNull()?.seq_id ?: "0"
    }

    private fun lastSeqId(): String {
        return netDataList.lastOrNull()?.seq_id ?: "0"
    }

}
