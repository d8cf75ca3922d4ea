/*
 * Bottom dialog that lets the user pick interest categories from a server-loaded grid and requires
 * at least two picks before the grant button is enabled. onCreateView sizes the window, builds the
 * list and adapter, then starts the category request, whose result fills the adapter with one
 * SectionHeader followed by the category JSONObjects. Selection state lives in each JSONObject's
 * "isSelected" field, which the item click handler flips in place and which collectSelectedIds and
 * traceSelection later read back. The grant button saves the picked ids and sends them, and the
 * close button sends a skip request. Every dismissal path clears compositeDisposable.
 */
package com.eltator.ivwen.home.pop.view

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.home.R
import com.eltator.ivwen.leveldialog.MpLevelDialogBaseFragment
import com.eltator.ivwen.mpcommon.bean.other.SectionHeader
import com.eltator.ivwen.mptools.DensityUtils
import com.eltator.ivwen.service.ServiceLocator
import com.eltator.mpfoundation.net.ApiResultTransformer
import com.eltator.mpui.mpimageloader.MPDraweeView
import com.eltator.mpui.scrollview.ElasticDragDismissLinearLayout
import com.umeng.apm.monitor.SafeJsonGetters
import com.umeng.apm.monitor.DisposableCollector
import com.umeng.apm.monitor.GrowthEventTracker
import com.umeng.apm.monitor.ayd
import com.umeng.apm.monitor.AppPropertyChangeHub
import com.umeng.apm.monitor.bct
import com.umeng.apm.monitor.UserKvStore
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import io.reactivex.disposables.CompositeDisposable
import net.idik.lib.slimadapter.SlimAdapter
import net.idik.lib.slimadapter.SlimAdapterEx
import net.idik.lib.slimadapter.SlimInjector

class InterestCatesFragment : MpLevelDialogBaseFragment(), View.OnClickListener {


    /**
     * Key names passed to UserKvStore each time the view is created.
     */
    companion object {
        /**展示时间戳key*/
        val showTimestampKey = "_interest_cate_show_timestamp"
        /**展示次数*/
        val showCountKey = "_interest_cate_show_count"
    }

    /**
     * Swipe-to-dismiss container, and its drag dismissal goes through dismissAllowingStateLoss so
     * pending requests are cleared.
     */
    lateinit var dragView: ElasticDragDismissLinearLayout
    private lateinit var listView : RecyclerView
    private lateinit var grantButton : TextView
    private lateinit var closeButton:View
    private lateinit var titleView: TextView
    private lateinit var titleLine:View
    /**
     * Its data holds the SectionHeader at index 0 and the category JSONObjects after it, and the
     * span lookup and the selection helpers rely on that mix of types.
     */
    private lateinit var slimAdapter: SlimAdapterEx
    //是否是首次安装app后进入标签选择界面
    var isNewForApp:Boolean = false
    /**
     * clear() disposes the held subscriptions but leaves the container usable, so clearing it in
     * several teardown paths is harmless.
     */
    val compositeDisposable by lazy { CompositeDisposable() }

    override fun getContentView(): Int {
        // The same layout is inflated directly in onCreateView.
        return R.layout.wrapper_interest_page
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
       val view =  inflater.inflate(R.layout.wrapper_interest_page,container,false)
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.window?.apply {
            setWindowAnimations(com.eltator.mpui.R.style.BottomDialogAnimStyle)
            setBackgroundDrawableResource(android.R.color.transparent)
            // Leaves 107dp above the dialog. For example, a 2340px screen at density 3 gives 2340
            // - 321 = 2019px.
            val dialogHeight = DensityUtils.getScreenHeight(activity) - DensityUtils.dipToPx(107f, activity)
            decorView.setPadding(0,0,0,0)
            attributes= attributes.apply {
                gravity = Gravity.BOTTOM
                width = WindowManager.LayoutParams.MATCH_PARENT
                height = dialogHeight.toInt()
            }
        }
        // The adapter must exist before initData, because the request's result calls
        // slimAdapter.updateData.
        setupView(view as ViewGroup)
        initData()
        // Runs on every view creation, including after a configuration change, not just on the
        // first show.
        UserKvStore.a(showTimestampKey,System.currentTimeMillis())
        UserKvStore.a(showCountKey, UserKvStore.b(showCountKey,0)+1)
        GrowthEventTracker.a().a("inter_pop","inter_pop_show")
        return view
    }

    private fun setupView(view: ViewGroup) {
        dragView = view.findViewById(R.id.works_comment_layout)
        dragView.addDragListener(object:ElasticDragDismissLinearLayout.DragListener(){
            override fun onDismiss() {
                dismissAllowingStateLoss()
            }
        })
        listView = view.findViewById(R.id.v_list)
        grantButton = view.findViewById(R.id.v_grantButton)
        grantButton.setOnClickListener(this)
        closeButton = view.findViewById(R.id.v_close)
        closeButton.setOnClickListener(this)
        titleView = view.findViewById(R.id.tvTitle)
        titleLine = view.findViewById(R.id.vTitleLine)
        listView.overScrollMode = View.OVER_SCROLL_NEVER
        val gridLayoutManager = GridLayoutManager(activity,1)
        // A category takes one of three columns and any other item, such as the header, takes the
        // full row. So the header sits alone and the categories fill rows of three.
        gridLayoutManager.spanCount = 3
        gridLayoutManager.spanSizeLookup = object :GridLayoutManager.SpanSizeLookup(){
            override fun getSpanSize(position: Int): Int {
                return if(slimAdapter.data[position] is JSONObject){
                    1
                }else{
                    3
                }
            }
        }
        listView.layoutManager = gridLayoutManager
        listView.addOnScrollListener(object:RecyclerView.OnScrollListener(){
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val currentScrollHeight = recyclerView.computeVerticalScrollOffset()
                // The sticky title stays hidden until the list has scrolled at least 32dp. At 20dp
                // it is invisible, and at 40dp it shows with its divider line.
                val isShowTitle = currentScrollHeight < DensityUtils.dipToPx(32f,activity)
                titleView.visibility = if(isShowTitle) View.INVISIBLE else View.VISIBLE
                titleLine.visibility = if(isShowTitle) View.INVISIBLE else View.VISIBLE
            }
        })
        initSlimAdapter()
    }



    private fun initSlimAdapter() {
        slimAdapter = SlimAdapter.create(SlimAdapterEx::class.java)
                .register(JSONObject::class.java, R.layout.apphome_interest_list_item, SlimInjector<JSONObject> { data, injector ->
                    injector.text(R.id.tv_name,SafeJsonGetters.a(data,"name",true))
                    // The casts require these layout ids to be an MPDraweeView and an ImageView,
                    // and a different view type would throw when the item binds.
                    val coverView = injector.findViewById<View>(R.id.iv_cover) as MPDraweeView
                    coverView.setImageUrl(SafeJsonGetters.a(data,"icon_img_url",true))
                    val checkView = injector.findViewById<View>(R.id.v_check) as ImageView
                    checkView.setImageResource(if(data.getBooleanValue("isSelected")) R.drawable.integral_select else R.drawable.integral_unchecked)
                    injector.clicked(R.id.rootview,object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            // The flag is written into the shared JSONObject, so it survives
                            // rebinding and is what collectSelectedIds reads.
                            data["isSelected"] = !data.getBooleanValue("isSelected")
                            checkView.setImageResource(if(data.getBooleanValue("isSelected")) R.drawable.integral_select else R.drawable.integral_unchecked)
                            // The button becomes enabled on the second pick and disabled again if
                            // a deselection drops the count below two.
                            grantButton.isEnabled = collectSelectedIds().size>=2
                            grantButton.text = if(collectSelectedIds().size>=2) "完成" else "至少选择2个"
                        }
                    })
                })
                .register(SectionHeader::class.java, R.layout.view_item_interest_title, SlimInjector<SectionHeader> { _, _ -> })
                .attachTo(listView)
    }

    private fun initData() {
        val disposable = MPApplication.getInstance().appComponent().api().a(ayd::class.java)
            .b(SafeJsonGetters.a()).subscribeOn(Schedulers.from(MPApplication.current.executor()))
                .observeOn(AndroidSchedulers.mainThread())
                .compose(ApiResultTransformer(true))
                .subscribe(Consumer<JSONObject> {
                        // If "data" or "cates" is missing, or the request fails, the list stays
                        // empty and the grant button is never enabled.
                        val dataJSONObject = it.getJSONObject("data") ?: return@Consumer
                        (dataJSONObject.getJSONArray("cates") ?: return@Consumer)?.apply {
                            slimAdapter.updateData(listOf(SectionHeader("选择你感兴趣的内容","为你精准推荐优质内容"))+this)
                        }
                },
                    Consumer<Throwable> { })
        // Tracking the subscription lets every dismiss path cancel a load that is still in flight.
        DisposableCollector.a(disposable, compositeDisposable)
    }

    override fun onClick(v: View) {
        when(v.id){
            R.id.v_grantButton->{
                // This runs before dismissal, and collectSelectedIds and traceSelection still read
                // the adapter's data after the dialog is gone.
                setUserInterestTags()
                AppPropertyChangeHub.a("feeds:maintab:click1",this)
                dismissAllowingStateLoss()
                val jsonStr = SafeJsonGetters.a("tag_id" to collectSelectedIds()).toJSONString()
                GrowthEventTracker.a().a("inter_pop","inter_pop_openmine",jsonStr)
            }
            R.id.v_close->{
                skipSelection()
                dismissAllowingStateLoss()
                GrowthEventTracker.a().a("inter_pop","inter_pop_close")
            }
        }
    }

    private fun skipSelection() {
        // This subscription and the one in setUserInterestTags are not added to
        // compositeDisposable, so dismissing does not cancel them. Their results and errors are
        // ignored.
        ServiceLocator.getInstance().api.skipInterestSelect(
            SafeJsonGetters.a()
        ).subscribeOn(Schedulers.from(MPApplication.current.executor()))
            .compose(ApiResultTransformer(false))
            .subscribe(Consumer<Any> { }, Consumer<Throwable> { })
    }

    /**
     * 保存用户兴趣到本地并同步到服务端
     */
    private fun setUserInterestTags() {
        //保存到本地
        bct.a().b("interest_cates", collectSelectedIds().joinToString(":"))
        // The same ids are saved above as one colon-joined string, such as "3:7:12", and sent here
        // as a list.
        val params = SafeJsonGetters.a("cates" to collectSelectedIds())
        ServiceLocator.getInstance().api.setInterestCates(
            params
        ).subscribeOn(Schedulers.from(MPApplication.current.executor()))
            .compose(ApiResultTransformer(false))
            .subscribe(Consumer<Any> { }, Consumer<Throwable> { })
        // Tracing reads the same "isSelected" flags, so the ids sent and the names traced come
        // from one snapshot.
        traceSelection()
    }

    private fun traceSelection(){
        val jsonlist = slimAdapter.data.filterIsInstance<JSONObject>()
        // Writes "extra" into every category object as its name plus its 1-based position among
        // the categories. For example, the third category named "Music" gets "Music3", and this
        // value stays on the shared object.
        jsonlist.forEachIndexed { index, t -> t["extra"] = t.getString("name")+(index+1) }
        val checkedList = jsonlist.filter { it.getBooleanValue("isSelected") }.map{ it.getString("extra")}
        val param = SafeJsonGetters.a("interest_name" to checkedList,"count" to checkedList.size,"is_new_user" to isNewForApp)
        GrowthEventTracker.a().a("interest_collect_page","interest_select",param.toJSONString())
    }


    /**
     * Walks the whole adapter list on every call, so the click handler's two calls scan it twice.
     * Selected categories without an integer "id" are dropped.
     */
    private fun collectSelectedIds():List<Int>{
        return slimAdapter.data.filterIsInstance<JSONObject>().filter { it.getBooleanValue("isSelected") }.mapNotNull { it.getInteger("id") }
    }

    override fun dismissAllowingStateLoss() {
        // All three teardown overrides clear the load subscription, so any of dismiss, state-loss
        // dismiss or view destruction stops it.
        compositeDisposable.clear()
        super.dismissAllowingStateLoss()
    }

    override fun dismiss() {
        compositeDisposable.clear()
        super.dismiss()
    }

    override fun onDestroyView() {
        compositeDisposable.clear()
        super.onDestroyView()
    }

}
