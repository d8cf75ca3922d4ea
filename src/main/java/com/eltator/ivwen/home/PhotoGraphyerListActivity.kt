/*
 * Shows a paged, pull-to-refresh list of photographer users and lets the viewer follow or unfollow
 * each one from its row. Pages come from the API as JSON arrays and collect in authorList, which
 * SlimAdapter draws through updateAuthorUI. curPage tracks the last page that returned rows. A
 * follow-button click goes through LoginAspect.advise before doFollowBody chooses between a follow
 * and a confirmed unfollow by the row's subscribe_type. buttonFollow then calls FollowService and
 * rewrites that type in place on success, while EventBus handlers apply follow changes made
 * elsewhere to the matching row.
 */
package com.eltator.ivwen.home

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.AbstractBaseActivity
import com.eltator.ivwen.app.MPApplication
import com.umeng.apm.monitor.FollowAddMessage
import com.umeng.apm.monitor.FollowDeleteMessage
import com.eltator.ivwen.mpmine.account.userinfo.UserInfoActivity
import com.eltator.ivwen.mvvm2.ui.ActionBarController
import com.eltator.ivwen.service.FollowListener
import com.eltator.ivwen.service.FollowService
import com.eltator.mpfoundation.aop.LoginInterceptor
import com.eltator.mpfoundation.aop.LoginAspect
import com.eltator.mpfoundation.net.ErrorToast
import com.eltator.mpui.avatar.AvatarView
import com.eltator.mpui.circleprogressbutton.CircleProgressButton
import com.eltator.mpui.meipianDialog.MeipianDialog
import com.eltator.mpui.swipetoloadlayout.OnLoadMoreListener
import com.eltator.mpui.swipetoloadlayout.OnRefreshListener
import com.eltator.mpui.swipetoloadlayout.SwipeToLoadLayout
import com.umeng.apm.monitor.AccountSpUtils
import com.umeng.apm.monitor.TypeMarker
import com.umeng.apm.monitor.SafeJsonGetters
import com.umeng.apm.monitor.axz
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.Observer
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import net.idik.lib.slimadapter.SlimAdapter
import net.idik.lib.slimadapter.SlimInjector
import net.idik.lib.slimadapter.viewinjector.IViewInjector
import org.aspectj.lang.JoinPoint
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.concurrent.TimeUnit

/**
 * <p>关注摄影达人界面</p>
 *
 */
@TypeMarker
class PhotoGraphyerListActivity: AbstractBaseActivity() {
    lateinit var recyclerView: RecyclerView
    lateinit var swipeToLoadLayout: SwipeToLoadLayout
    /**
     * Page number of the last page that returned rows. A refresh resets it to 1, and load-more
     * asks for curPage + 1 but only advances it when that page is non-empty.
     */
    private var curPage = 1
    private lateinit var slimAdapter:SlimAdapter
    /**
     * Backing list for slimAdapter, holding one JSONObject per user. Follow results and follow
     * events change rows in place, so a rebind shows the new subscribe_type.
     */
    var authorList:JSONArray = JSONArray()
    /**
     * Holds each request subscription made in getPhotography so that onDestroy can dispose the
     * ones still pending.
     */
    private val requestDisposables = CompositeDisposable()

    override fun onDestroy() {
        // Clearing before super disposes in-flight page requests, so their callbacks no longer
        // touch the swipe layout or adapter once the activity is gone.
        requestDisposables.clear()
        super.onDestroy()
    }

    override fun hideActionBar(): Boolean {
        return true
    }

    override fun getContentViewID(): Int {
        return R.layout.activity_photographyer
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Default title. It is replaced by the name extra whenever the intent carries that key,
        // even if the value stored under it is null.
        var  title:String? = "摄影达人"

        if (intent.extras?.containsKey("name") == true) {
            title = intent.getStringExtra("name")
        }
        ActionBarController
                .buildWithRightColor(this, R.id.v_actionbar_root,
                        0, View.OnClickListener { onBackPressed() }, title, null,
                        0, null, 0)
                .inflate()
        // initRecyclerView must run before initAdapter, because attachTo needs recyclerView to be
        // assigned, and reading the lateinit any earlier would throw.
        initRecyclerView()
        initAdapter()
        // getPhotography is called only from the refresh and load-more listeners, so the first
        // load depends on this flag reaching the refresh listener.
        swipeToLoadLayout.isRefreshing = true
    }

    private fun initRecyclerView() {
        recyclerView = findViewById(R.id.swipe_target)
        swipeToLoadLayout = findViewById(R.id.swipe_main)
        val linearLayoutManager = LinearLayoutManager(this, OrientationHelper.VERTICAL, false)
        recyclerView.layoutManager = linearLayoutManager

        // Refresh reloads page 1 and load-more fetches the following page, and both go through
        // getPhotography.
        swipeToLoadLayout.setOnRefreshListener(OnRefreshListener {
            getPhotography(false)
        })
        swipeToLoadLayout.setOnLoadMoreListener(OnLoadMoreListener {
            getPhotography(true)
        })
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // Records whether the latest scroll moved downward (dy > 0), so that automatic
            // load-more fires only after scrolling down.
            private var autoLoad: Boolean = false
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)

                val lm = recyclerView.layoutManager as LinearLayoutManager
                // Starts load-more once scrolling settles with the final item fully visible. For
                // example, with 20 rows this happens when position 19 is completely on screen.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lm.findLastCompletelyVisibleItemPosition() == lm.itemCount - 1) {
                    if (autoLoad && swipeToLoadLayout != null) {
                        swipeToLoadLayout.isLoadingMore = true
                    }
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                autoLoad = dy > 0
            }
        })
    }

    private fun initAdapter() {
        // Each row uses photographyer_list_item and is bound by updateAuthorUI with that row's
        // JSONObject.
        slimAdapter = SlimAdapter.create()
                .register(R.layout.photographyer_list_item, SlimInjector<JSONObject> { data, injector ->
                    updateAuthorUI(data, injector)
                })
                .attachTo(recyclerView)
    }

    private fun updateAuthorUI(data: JSONObject, injector: IViewInjector<*>) {
        injector.text(R.id.text_nickname, SafeJsonGetters.a(data, "nickname", true))
        injector.text(R.id.text_sumary, data.getString("summary_tips"))

        val hiv_head_image = injector.findViewById<View>(R.id.hiv_head_image) as AvatarView
        hiv_head_image.loadAvatar(SafeJsonGetters.a(data, "head_img", true), SafeJsonGetters.a(data, "bedge_img", true))

        val button_follow = injector.findViewById<View>(R.id.button_follow) as CircleProgressButton
        // The button's texts and state are rebuilt from subscribe_type on every bind, so a
        // recycled view does not keep another row's look.
        updateButtonState(button_follow, data.getIntValue("subscribe_type"))
        // The follow button is hidden only when z() is false and i() equals the row's user_id. In
        // every other case it is shown.
        if (AccountSpUtils.getInstance().z() || AccountSpUtils.getInstance().i() != SafeJsonGetters.a(data, "user_id", true)) {
            button_follow.visibility = View.VISIBLE
        } else {
            button_follow.visibility = View.GONE
        }

        val signature = SafeJsonGetters.a(data, "signature", true)
        // An empty or null signature shows the placeholder text instead.
        if (!TextUtils.isEmpty(signature)) {
            injector.text(R.id.text_signature, signature)
        } else {
            injector.text(R.id.text_signature, "暂未留下签名")
        }
        injector.clicked(R.id.follow_layout, View.OnClickListener {
            //摄影达人详情
            val intent = Intent(it.context, UserInfoActivity::class.java)
            // user_id is read directly with getString here, so a row without it passes null as the
            // extra.
            intent.putExtra("user_id", data.getString("user_id"))
            it.context.startActivity(intent)
        })
        // The listener captures this row's JSONObject, so a later click reads whatever
        // subscribe_type the row holds at that time.
        button_follow.setOnClickListener(View.OnClickListener {
            doFollow(data, button_follow)
        })
    }

    /**
     * Passes the click to LoginAspect.advise together with a PhotoGraphyerListClosure factory and
     * both arguments. The follow logic lives in doFollowBody, whose only shown caller is
     * followPhotographerAroundBody.
     */
    @LoginInterceptor
    private fun doFollow(data: JSONObject, button_follow: CircleProgressButton) = LoginAspect.advise(this, "doFollow", { PhotoGraphyerListClosure(it) }, data, button_follow)

    private fun doFollowBody(data: JSONObject, button_follow: CircleProgressButton) {
        // Types 0 and 3 follow at once, and types 1 and 2 unfollow only after the confirmation
        // dialog is clicked. Any other value does nothing.
        when (data.getIntValue("subscribe_type")) {
            0 -> buttonFollow(button_follow, data, true)
            1 -> {
                MeipianDialog.showAlert(this, "确定要取消关注吗？", View.OnClickListener { buttonFollow(button_follow, data, false) })
            }
            2 -> {
                MeipianDialog.showAlert(this, "确定要取消关注吗？", View.OnClickListener { buttonFollow(button_follow, data, false) })
            }
            3 -> {
                buttonFollow(button_follow, data, true)
            }
            else -> {
            }
        }
    }

    private fun buttonFollow(button_follow: CircleProgressButton, data: JSONObject, animate: Boolean) {
        // animate also gives the direction: true means follow and false means unfollow. An empty
        // user_id returns before any request is sent.
        button_follow.showLoading(animate)
        val followUserId = SafeJsonGetters.a(data, "user_id", true)
        if (TextUtils.isEmpty(followUserId)) {
            return
        }
        FollowService.follow(animate, followUserId, sourceKeyMap, true, JSONObject().apply {
            // relation_type sends the subscribe_type as it stood before this change.
            put("relation_type", data["subscribe_type"])
        }, object : FollowListener {
            override fun success(t: JSONObject) {

                // On success, a follow turns type 3 into 2 and any other type into 1. An unfollow
                // turns 2 into 3 and 1 into 0, and leaves other values unchanged.
                if (animate)
                    if (data["subscribe_type"] == 3)
                        data["subscribe_type"] = 2
                    else
                        data["subscribe_type"] = 1
                else
                    if (data["subscribe_type"] == 2)
                        data["subscribe_type"] = 3
                    else if (data["subscribe_type"] == 1)
                        data["subscribe_type"] = 0
                // Moves the button to the state that updateButtonState uses for the new type. For
                // example, a follow from type 0 ends on false, the same as type 1.
                button_follow.animateToState(!animate)

            }

            override fun failed(errorCode: Int) {
                // Restores the look from before the click. Follows start from types 0 and 3, which
                // updateButtonState draws with true, and unfollows start from 1 and 2, which it
                // draws with false.
                button_follow.applyState(animate)
                ErrorToast.showErrorCode(this@PhotoGraphyerListActivity, errorCode)
            }
        })

    }


    private fun updateButtonState(button_follow: CircleProgressButton, subscribe_type: Int) {
        // The normal text is always the same. The selected text is the mutual one for types 2 and
        // 3 and the plain followed one otherwise. Types 0 and 3 and unknown values apply true,
        // while 1 and 2 apply false.
        when (subscribe_type) {
            0 -> {
                button_follow.setNormalText("关注").setSelectedText("已关注").applyState(true)
            }
            1 -> {
                button_follow.setNormalText("关注").setSelectedText("已关注").applyState(false)
            }
            2 -> {
                button_follow.setNormalText("关注").setSelectedText("互相关注").applyState(false)
            }
            3 -> {
                button_follow.setNormalText("关注").setSelectedText("互相关注").applyState(true)
            }
            else -> {
                button_follow.setNormalText("关注").setSelectedText("已关注").applyState(true)
            }
        }
    }

    private fun getPhotography(isNext: Boolean) {
        // Load-more is enabled again at the start of every request.
        swipeToLoadLayout.setLoadMoreEnabled(true)
        // For example, with curPage at 2, load-more requests page 3 and refresh requests page 1.
        val next = if (isNext) {
            curPage + 1
        } else {
            1
        }
        val apiService = MPApplication.instance().appComponent().api().a(axz::class.java)
        val jsonObject = JSONObject()
        jsonObject.put("page", next)
        apiService.s(jsonObject)
                .subscribeOn(Schedulers.from(MPApplication.instance().executor()))
                .observeOn(AndroidSchedulers.mainThread())
                .timeout(30, TimeUnit.SECONDS)
                .safeSubscribe(object : Observer<JSONObject> {
                    override fun onSubscribe(d: Disposable) {
                        requestDisposables.add(d)
                    }

                    override fun onNext(t: JSONObject) {
                        // Both indicators stop on any response. A response with no data or an
                        // empty array leaves the list and curPage as they were; for example, an
                        // empty page 3 keeps curPage at 2, so the next load-more asks for page 3
                        // again.
                        swipeToLoadLayout.isRefreshing = false
                        swipeToLoadLayout.isLoadingMore = false
                        if (!t.containsKey("data")) return

                        val array = t.getJSONArray("data")

                        if (null != array && array.size > 0) {

                            if (isNext) {
                                // Appends the new rows after the existing ones and advances
                                // curPage by one.
                                curPage++
                                authorList.addAll(array)
                                slimAdapter.updateData(authorList)
                            } else {
                                // A refresh replaces every row with the contents of page 1.
                                curPage = 1
                                authorList.clear()
                                authorList.addAll(array)
                                slimAdapter.updateData(authorList)
                            }

                        }

                    }

                    override fun onError(e: Throwable) {
                        swipeToLoadLayout.isRefreshing = false
                        swipeToLoadLayout.isLoadingMore = false
                    }

                    override fun onComplete() {

                    }
                })
    }

    /**
     * Runs on the main thread and looks for the first row whose user_id matches event.a(). The
     * return inside the inline forEach leaves the whole method after that row.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshListAdd(event: FollowAddMessage?) {
        if (event != null) {
            authorList.forEach {
                val data = it as JSONObject
                if (SafeJsonGetters.a(data, "user_id", true) == event.a()) {
                    if (authorList.indexOf(data) != -1) {
                        // A follow made elsewhere sets the row to 2 if they follow us (2 or 3),
                        // otherwise to 1, then only that row is redrawn.
                        data["subscribe_type"] = if (data.getIntValue("subscribe_type") in 2..3) 2 else 1
                        slimAdapter.notifyItemChanged(authorList.indexOf(data))
                    }
                    return
                }
            }

        }
    }


    /**
     * Works like refreshListAdd but for unfollows: the first matching row is updated and redrawn,
     * and then the method returns.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshListDel(event: FollowDeleteMessage?) {
        if (event != null) {
            authorList.forEach {
                val data = it as JSONObject

                if (SafeJsonGetters.a(data, "user_id", true) == event.a()) {
                    if (authorList.indexOf(data) != -1) {
                        // An unfollow made elsewhere sets the row to 3 if they follow us (2 or 3),
                        // otherwise to 0.
                        data["subscribe_type"] = if (data.getIntValue("subscribe_type") in 2..3) 3 else 0
                        slimAdapter.notifyItemChanged(authorList.indexOf(data))
                    }
                    return
                }
            }

        }

    }

    companion object {
        /** The woven body of [doFollow] (see PhotoGraphyerListClosure). */
        @JvmStatic
        fun followPhotographerAroundBody(target: PhotoGraphyerListActivity, data: JSONObject?, button: CircleProgressButton?, joinPoint: JoinPoint?) {
            // The !! assertions make a null data or button throw NullPointerException before
            // doFollowBody runs.
            target.doFollowBody(data!!, button!!)
        }
    }
}
