/*
 * Shows one of two paged lists of user cards, chosen by the routed pageType: 0 loads nearby users
 * through getNearby after a fine-location permission check, and any other value loads experts
 * through getExperts. onCreate wires the action bar and the load-more listener, starts the
 * first-page load, then builds the scroll listener and adapter. First pages go through setupData
 * and later pages through appendData, all sharing one page counter. Each card has a follow button
 * whose tap goes through LoginAspect, plus taps that open the user's page or their latest article.
 */
package com.eltator.ivwen.mpmine.friend.search

import android.Manifest
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.core.content.PermissionChecker
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.AbstractBaseActivity
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.mpcommon.api.MpApiInitializer
import com.eltator.ivwen.mpcommon.bean.friend.MPUserCardBean
import org.aspectj.lang.JoinPoint
import com.eltator.ivwen.mpmine.R
import com.eltator.ivwen.mptools.DensityUtils
import com.eltator.ivwen.mptools.KeyboardUtils
import com.eltator.ivwen.mvvm2.ui.ActionBarController
import com.eltator.ivwen.permission.AppPermissionChecker
import com.eltator.ivwen.router.RouterWrapper
import com.eltator.ivwen.service.ArticleService
import com.eltator.ivwen.service.FollowListener
import com.eltator.ivwen.service.FollowService
import com.eltator.ivwen.tools.LocationHelper
import com.eltator.mpfoundation.aop.LoginInterceptor
import com.eltator.mpfoundation.aop.LoginAspect
import com.eltator.mpfoundation.net.ApiResponseTransformer
import com.eltator.mpfoundation.net.LoadingTransformer
import com.eltator.mpui.avatar.AvatarView
import com.eltator.mpui.circleprogressbutton.CircleProgressButton
import com.eltator.mpui.mpimageloader.MPDraweeView
import com.eltator.mpui.retryview.RetryView
import com.eltator.mpui.swipetoloadlayout.OnLoadMoreListener
import com.eltator.mpui.swipetoloadlayout.SwipeToLoadLayout
import com.umeng.apm.monitor.MPApiService
import com.umeng.apm.monitor.GrowthEventTracker
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import net.idik.lib.slimadapter.viewinjector.IViewInjector as bsi
import net.idik.lib.slimadapter.SlimAdapter
import net.idik.lib.slimadapter.SlimInjector
import java.util.ArrayList
import java.util.HashMap

@Route(path = "/person/hot/activity")
class FriendListActivity : AbstractBaseActivity() {

    /**
     * Set from the "PAGE_TYPE" extra by the ARouter inject call at the top of onCreate; it stays 0
     * unless injected. The load branches treat 0 as nearby and every other value as experts.
     */
    @JvmField
    @Autowired(name = "PAGE_TYPE")
    var pageType: Int = 0

    /**
     * Assigned in onCreate from R.id.swipe_target before initRecyclerView and initAdapter use it.
     */
    lateinit var recyclerView: RecyclerView
    /**
     * Set by initAdapter from attachTo; setupData and appendData push rows through it.
     */
    lateinit var adapter: SlimAdapter
    private lateinit var swipeLayout: SwipeToLoadLayout
    private lateinit var retryView: RetryView
    /**
     * Zero-based index of the last page requested. First-page loads reset it to 0, and each
     * load-more increments it before its request. A failed load-more decrements it again, so a
     * failed request for page 3 leaves 2 and the next load-more asks for 3 again.
     */
    var page: Int = 0

    /**
     * Built on first use, which is the first load call made from onCreate.
     */
    private val mpApi by lazy { MpApiInitializer.buildService(MPApiService::class.java) }

    /**
     * Holds only MPUserCardBean rows despite the Any type. setupData refills it in place, while
     * appendData swaps in a new copy.
     */
    var list: ArrayList<Any> = ArrayList()

    @LoginInterceptor
    fun toggleFollow(tvFollow: CircleProgressButton, user: MPUserCardBean) = LoginAspect.advise(this, "toggleFollow", { FriendListActivityAroundClosure(it) }, tvFollow, user)

    private fun toggleFollowBody(tvFollow: CircleProgressButton, user: MPUserCardBean) {
        // Shows the toggled state before the request returns. Example: a card with isIs_fan false
        // was bound with applyState(true). A tap applies false here and asks follow with true. On
        // success isIs_fan becomes true and applyState(false) repeats the state already shown.
        tvFollow.applyState(user.isIs_fan)
        val obj = JSONObject()
        obj.put("relation_type", user.relation_type)
        // The extra JSON carries relation_type plus a type of 8 on the nearby page and 7
        // otherwise.
        if (pageType == 0) {
            obj.put("type", 8)
        } else {
            obj.put("type", 7)
        }
        // The first argument is the wanted relation, the opposite of the current isIs_fan.
        // sourceKeyMap is not declared in this class.
        FollowService.follow(!user.isIs_fan, user.user_id, sourceKeyMap, true, obj, object : FollowListener {

            override fun success(jsonObject: JSONObject) {
                user.isIs_fan = !user.isIs_fan
                tvFollow.applyState(!user.isIs_fan)
            }

            // Failure leaves the bean unchanged.
            override fun failed(errorCode: Int) {
            }
        })
    }

    override fun getContentViewID(): Int {
        return R.layout.mine_activity_friend_list
    }

    override fun onCreate(icicle: Bundle?) {
        // Injection runs first so pageType already holds the routed value when the branches below
        // read it.
        ARouter.getInstance().inject(this)
        super.onCreate(icicle)
        val root = window.decorView
        root.setBackgroundColor(Color.WHITE)

        val titleString: String
        if (pageType == 0) {
            titleString = "附近的人"
        } else {
            titleString = "美篇达人"
        }

        // The back click hides the keyboard before leaving. The title is chosen by pageType:
        // nearby people for 0, the expert list otherwise.
        ActionBarController.buildWithRightColor(this, R.id.v_actionbar_root, 0, View.OnClickListener {
            KeyboardUtils.hideKeyboard(this)
            onBackPressed()
        }, titleString, null, 0, null, 0).inflate()

        recyclerView = findViewById(R.id.swipe_target)
        swipeLayout = findViewById(R.id.swipe_main)
        retryView = findViewById<RetryView>(R.id.view_retry)

        // Pull-to-refresh is off, so loading happens only on open, through retry and through
        // load-more. The listener chooses the page loader by pageType.
        swipeLayout.setRefreshEnabled(false)
        swipeLayout.setLoadMoreEnabled(true)
        swipeLayout.setOnLoadMoreListener(OnLoadMoreListener {
            if (pageType == 0) {
                loadMoreNearbyData()
            } else {
                loadMoreVipData()
            }
        })

        // Results arrive through observeOn(mainThread), so they run only after onCreate returns.
        // By then initAdapter has set adapter, which setupData needs.
        if (pageType == 0) {
            loadNearByData()
        } else {
            loadVipData()
        }

        initRecyclerView()
        this.initAdapter()
        // This overrides the enabling above. Load-more stays off until setupData turns it on after
        // a first page succeeds, so a denied permission or a failed first load leaves it off.
        swipeLayout.setLoadMoreEnabled(false)
    }


    /**
     * Starts a load-more when scrolling settles with the last row fully visible, but only if the
     * latest scroll moved toward the end of the list.
     */
    private fun initRecyclerView() {
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            private var canLoad = false

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                val manager = recyclerView.layoutManager as LinearLayoutManager

                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val position = manager.findLastCompletelyVisibleItemPosition()
                    // This is the last index; with 20 rows it is 19. For an empty list both sides
                    // are -1, so then only canLoad decides.
                    val totalcount = manager.itemCount - 1
                    if (position == totalcount) {
                        if (canLoad) { //手动拖动，需要加载更多
                            if (swipeLayout != null) {
                                // Setting isLoadingMore on swipeLayout is how a scroll to the end
                                // asks for the next page.
                                swipeLayout.isLoadingMore = true
                            }
                        }
                    }
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // A dy of 0, as in a layout pass, counts as not moving toward the end.
                if (dy > 0) {
                    canLoad = true    //手指往上滚动
                } else {
                    canLoad = false    //手指往下滚动
                }
            }
        })
    }

    private fun initAdapter() {
        // Registers a single card layout for MPUserCardBean. enableDiff makes updateData compare
        // the old and new lists.
        val slimAdapter = SlimAdapter.create()
                .register<MPUserCardBean>(R.layout.mine_item_friend_search_list, object : SlimInjector<MPUserCardBean> {
                    override fun onInject(data: MPUserCardBean, injector: bsi<*>) {

                        // A memo name set by the viewer takes precedence over the user's own
                        // nickname.
                        if (!TextUtils.isEmpty(data.memo_name)) {
                            injector.text(R.id.tv_name, data.memo_name)
                        } else {
                            injector.text(R.id.tv_name, data.nickname)
                        }
                        //个性签名

                        injector.text(R.id.tv_signature, data.signature)
                                .text(R.id.tv_article_tips, "最新文章：" + data.lastest_article.title)
                        // Distance shows only on the nearby page; passing null clears it on the
                        // expert page.
                        injector.text(R.id.tv_distance, if (pageType == 0) data.distance_description else null)

                        // Both branches set visibility and padding because rows are recycled. The
                        // 52dp right padding keeps the name clear of the label, and a card without
                        // a label must undo the padding left by an earlier card.
                        if (!TextUtils.isEmpty(data.label_img_url)) {
                            (injector.findViewById<View>(R.id.iv_label) as MPDraweeView).setImageUrl(data.label_img_url)
                            injector.findViewById<MPDraweeView>(R.id.iv_label).visibility = View.VISIBLE
                            injector.findViewById<View>(R.id.tv_name).setPadding(0, 0, DensityUtils.dp2px(52f, MPApplication.getInstance()), 0)
                        } else {
                            injector.findViewById<MPDraweeView>(R.id.iv_label).visibility = View.GONE
                            injector.findViewById<TextView>(R.id.tv_name).setPadding(0, 0, 0, 0)
                        }

                        var tvFollow = injector.findViewById<CircleProgressButton>(R.id.tv_follow)
                        // Re-applied on every bind from the bean, so a recycled button shows this
                        // row's state.
                        tvFollow.setNormalText("关注").setSelectedText("已关注").applyState(!data.isIs_fan)



                        // Captures this row's button and bean. toggleFollowBody flips the bean in
                        // place, so later binds show the new state.
                        injector.clicked(R.id.tv_follow, View.OnClickListener {
                            toggleFollow(tvFollow, data)
                        })

                        injector.findViewById<AvatarView>(R.id.iv_avatar).setAvatar(data.author_head, data.bedge_img_url)

                        // Both taps log an event only when pageType is 0 or 1. A non-empty uri
                        // goes through RouterWrapper and does nothing if no postcard is built;
                        // otherwise the user's column opens with author_id.
                        injector.clicked(R.id.cl_user, View.OnClickListener {
                            if (pageType == 0) {
                                GrowthEventTracker.a().a("find", "find_near_null", data.user_id)
                            } else if (1 == pageType) {
                                GrowthEventTracker.a().a("find", "find_dr_null", data.user_id)
                            }

                            if (!TextUtils.isEmpty(data.uri)) {
                                val uri = data.uri
                                val postcard = RouterWrapper.buildPostcard(uri)
                                postcard?.let {
                                    it.navigation()
                                }
                            } else {
                                ARouter.getInstance().build("/user/column")
                                        .withString("author_id", data.user_id)
                                        .navigation()
                            }
                        }).clicked(R.id.cl_bottom, View.OnClickListener {
                            if (pageType == 0) {
                                GrowthEventTracker.a().a("find", "find_near_null", data.user_id)
                            } else if (1 == pageType) {
                                GrowthEventTracker.a().a("find", "find_dr_null", data.user_id)
                            }

                            val type = pageType
                            ArticleService.openArticle(data.lastest_article.article_id, data.lastest_article.uri)
                        })
                    }

                }).enableDiff()

        // attachTo binds the adapter to recyclerView and returns it.
        adapter = slimAdapter.attachTo(recyclerView)
    }

    /**
     * 公用添加数据
     *
     * @param data
     */
    private fun setupData(data: List<MPUserCardBean>) {
        // A first page replaces everything, while appendData extends a copy of the list and hands
        // that to the adapter, so its diff sees the added rows.
        list.clear()
        list.addAll(data)
        adapter.updateData(list)
        swipeLayout.setLoadMoreEnabled(true)
    }

    private fun appendData(data: List<MPUserCardBean>) {
        // Clears the load-more spinner before adding rows. An empty page adds nothing, and the
        // next scroll to the end asks for the following page.
        swipeLayout.isLoadingMore = false
        list = ArrayList(list)
        list.addAll(data)
        adapter.updateData(list)
    }

    override fun onPause() {
        // Passes pageType as "ext1" to addGrowthExtras before the base onPause runs.
        val extras = HashMap<String, Any>()
        extras.put("ext1", pageType)
        addGrowthExtras(extras)
        super.onPause()
    }

    override fun hideActionBar(): Boolean {
        // The visible bar is the one inflated into R.id.v_actionbar_root by ActionBarController in
        // onCreate.
        return true
    }


    /*****************获取 “附近的人” 列表start************************/

    /**
     * 加载数据 -- “附近”
     */
    private fun loadNearByData() {
        // Only fine location is checked. Without it, the retry view shows tips whose button
        // requests the permission, and no request is sent.
        if (PermissionChecker.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PermissionChecker.PERMISSION_GRANTED) {
            swipeLayout.isRefreshing = false
            retryView.visibility = View.VISIBLE
            retryView.showTips(R.drawable.default_position, "开启位置权限", "可以发现附近的优质作者", "获取位置", View.OnClickListener { AppPermissionChecker.requestLocationPermission(this) })
        } else {
            retryView.visibility = View.GONE
            // A first load always restarts at page 0 and sends coordinates from LocationHelper
            // under the keys exactly as written.
            page = 0
            var request: MutableMap<String, Any?> = HashMap()

            request["page"] = page
            request["latitude"] = LocationHelper.getInstance().latitude
            request["longtitude"] = LocationHelper.getInstance().longitude
            // Only first-page loads add LoadingTransformer. On error, the retry button calls
            // loadNearByData again, which repeats the permission check.
            mpApi.getNearby(request).subscribeOn(Schedulers.io()).compose(ApiResponseTransformer())
                    .compose(LoadingTransformer(this)).observeOn(AndroidSchedulers.mainThread()).subscribe({
                swipeLayout.isRefreshing = false

                setupData(it.nearby)

            }, {
                swipeLayout.isRefreshing = false
                retryView.visibility = View.VISIBLE
                retryView.showError(R.drawable.default_network_error, getString(R.string.empty_net_error), "点击重试", View.OnClickListener { loadNearByData() })
            })
        }
    }

    /**
     * 加载更多数据 -- “附近”
     */
    private fun loadMoreNearbyData() {
        // The counter moves before the request so the request carries the next page; the error
        // branch below undoes it.
        page++
        val request: MutableMap<String, Any?> = HashMap()

        request["page"] = page
        request["latitude"] = LocationHelper.getInstance().latitude
        request["longtitude"] = LocationHelper.getInstance().longitude
        mpApi.getNearby(request).subscribeOn(Schedulers.io()).compose(ApiResponseTransformer())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(
                        {

                            appendData(it.nearby)

                        }, {
                            page--
                            swipeLayout.isLoadingMore = false
                        }
                )
    }

    /***********
     * 获取 “附近的人” 列表end
     ******************/



    /*****************获取 "美篇达人" 列表start************************/

    /**
     * 加载数据 -- “美篇达人”
     */
    private fun loadVipData() {
        // Unlike the nearby load there is no permission check, but the same coordinates are sent.
        retryView.visibility = View.GONE
        page = 0
        val request: MutableMap<String, Any?> = HashMap()
        request["page"] = page
        request["latitude"] = LocationHelper.getInstance().latitude
        request["longtitude"] = LocationHelper.getInstance().longitude
        // On error, the retry view offers a button that reruns this first-page load.
        mpApi.getExperts(request).subscribeOn(Schedulers.io()).compose(ApiResponseTransformer())
                .compose(LoadingTransformer(this)).observeOn(AndroidSchedulers.mainThread()).subscribe(
                        {

                            swipeLayout.isRefreshing = false
                            setupData(it.experts)

                        }, {
                    swipeLayout.isRefreshing = false
                    retryView.visibility = View.VISIBLE
                    retryView.showError(R.drawable.default_network_error, getString(R.string.empty_net_error), "点击重试", View.OnClickListener { loadVipData() })
                }
                )
    }

    /**
     * 加载更多数据 -- “美篇达人”
     */
    private fun loadMoreVipData() {
        // Same counter rule as loadMoreNearbyData: increment now, decrement on error. Success
        // clears the spinner inside appendData.
        page++
        val request: MutableMap<String, Any?> = HashMap()
        request["page"] = page
        request["latitude"] = LocationHelper.getInstance().latitude
        request["longtitude"] = LocationHelper.getInstance().longitude
        mpApi.getExperts(request).subscribeOn(Schedulers.io()).compose(ApiResponseTransformer())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(
                        {

                            appendData(it.experts)

                        }, {
                            page--
                            swipeLayout.isLoadingMore = false
                        }
                )
    }
    /***********
     * 获取 "美篇达人" 列表end
     ******************/

    companion object {
        /** The login-advised body of [toggleFollow] (FriendListActivityAroundClosure runs it). */
        @JvmStatic
        fun toggleFollowAction(activity: FriendListActivity, tvFollow: CircleProgressButton, user: MPUserCardBean, joinPoint: JoinPoint) =
            activity.toggleFollowBody(tvFollow, user)
    }
}
