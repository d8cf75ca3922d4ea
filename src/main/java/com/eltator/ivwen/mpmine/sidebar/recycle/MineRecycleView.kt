/*
 * Drives the recycle-bin screen: it binds views from the container and an inflated header, wires
 * click handlers, and shows model.lists in a two-column grid of articles, videos and albums. The
 * screen has a browse mode and a selection mode, switched by backShow and cancelShow. The
 * visibility of tvLeft doubles as the flag for which mode is on, alongside model.showCheck. Model
 * events arrive through onComponentUpdate; after a reload, the selected-count and button refresh
 * is posted to handler as r, which onHostDestroy removes. FindView must run before any code
 * touches the lateinit views.
 */
package com.eltator.ivwen.mpmine.sidebar.recycle

import android.app.Activity
import android.graphics.Color
import android.os.Handler
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import com.eltator.ivwen.mpcommon.bean.db.MeipianArticle
import com.eltator.ivwen.mpcommon.bean.db.MeipianVideo
import com.eltator.ivwen.mpcommon.bean.db.VideoAlbum
import com.eltator.ivwen.mpenv.app.AppEnvironment
import com.eltator.ivwen.mpmine.AbstractView
import com.eltator.ivwen.mpmine.R
import com.eltator.ivwen.mptools.DensityUtils
import com.eltator.ivwen.mptools.NetworkStatusUtils
import com.eltator.mpfoundation.net.ErrorToast
import com.eltator.mpfoundation.utils.ProgressUtils
import com.eltator.mpui.meipianDialog.VipDialogs
import com.eltator.mpui.mpwidgets.MPRecyclerView
import com.umeng.apm.monitor.RecycleBinGridDecoration
import com.umeng.apm.monitor.bct

class MineRecycleView(activity: FragmentActivity): AbstractView<MineRecycleModel>(activity) {

    /**
     * Inflated without being attached, then handed to the recycler as a header, so it takes
     * adapter position 0 whenever items exist.
     */
    private lateinit var headerView: View
    private var progressUtils = ProgressUtils()
    /**
     * Queues r after a list reload, so the refresh runs on a later message rather than inside the
     * model callback.
     */
    val handler = Handler()

    lateinit var tvLeft: TextView
    lateinit var tvTitle: TextView
    lateinit var tvRight: TextView
    lateinit var tvDelete: TextView
    lateinit var tvRecovery: TextView
    lateinit var ivBack: ImageView
    lateinit var bottomBar: LinearLayout
    lateinit var llTips: LinearLayout
    lateinit var tvTips: TextView
    lateinit var tvVip: TextView
    lateinit var ivVip: ImageView
    lateinit var dividerView: View

    lateinit var mRecyclerView: MPRecyclerView

    override fun onComponentRender(inflater: LayoutInflater, container: ViewGroup): View {

        // Must come first: every later step reads the lateinit views it assigns.
        FindView(container)

        // When offline, nothing is wired up; the recycler gets state 3 with a retry listener that
        // repeats the network check and only then runs the same setup as the online path.
        if (!NetworkStatusUtils.isNetworkAvailable(activity)) {
            ErrorToast.showToastMessage("网络断开,请检查后重试!")
            mRecyclerView.setState(3, View.OnClickListener {
                if (!NetworkStatusUtils.isNetworkAvailable(activity)) {
                    ErrorToast.showToastMessage("网络断开,请检查后重试!")
                    return@OnClickListener
                }
                // Reset before the deferred setup so the model treats the retry as a fresh start.
                model.init = false
                setupListeners()
                setVipView()
                setAdapter()
            })
            return container
        }
        setupListeners()
        setVipView()
        setAdapter()
        return container
    }


    private fun FindView(group: ViewGroup) {
        headerView = LayoutInflater.from(activity).inflate(R.layout.mine_include_mine_recycle_header,group,false)
        mRecyclerView = group.findViewById(R.id.rv_view)
        tvLeft = group.findViewById(R.id.tv_left)
        tvTitle = group.findViewById(R.id.tv_title)
        tvRight = group.findViewById(R.id.tv_right)
        tvDelete = group.findViewById(R.id.tv_delete)
        tvRecovery = group.findViewById(R.id.tv_recovery)
        ivBack = group.findViewById(R.id.iv_back)
        bottomBar =  group.findViewById(R.id.ll_bottom_bar)
        ivVip = group.findViewById(R.id.iv_vip)

        llTips = headerView.findViewById(R.id.ll_tips)
        tvTips = headerView.findViewById(R.id.tv_tips)
        tvVip = headerView.findViewById(R.id.tv_vip)
        dividerView = headerView.findViewById(R.id.mine_recycle_header_divider_view)
    }

    private fun setupListeners() {
        if (AppEnvironment.AppEnvInfo.isDebug) {
            tvTitle.setOnLongClickListener(TitleLongClickListener())
        }
        tvDelete.setOnClickListener(DeleteClickListener(this))
        tvRecovery.setOnClickListener(RecoveryClickListener(this))

        // 管理 / 全选 / 全不选
        tvRight.setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                // The button's current label is the state: manage enters selection mode, select
                // all checks everything, deselect all clears; the branch result becomes the next
                // label.
                val txt = (p0 as TextView).text
                tvRight.text = when (txt) {
                    "管理" -> {
                        setTitle("选择作品")
                        cancelShow()
                        model.showCheck = true
                        updateList()
                        tvStyle(3)
                        "全选"
                    }
                    "全选" -> {
                        // The title shows the full count up front, because every item is about to
                        // be checked.
                        setSelectCount(model.lists.size)
                        model.setCheckedList()
                        updateList()
                        tvStyle(2)
                        "全不选"
                    }
                    "全不选" -> {
                        // Deselecting leaves nothing chosen, so the title falls back and
                        // tvStyle(3) disables delete and restore.
                        setTitle("选择作品")
                        model.setUnCheckedList()
                        updateList()
                        tvStyle(3)
                        "全选"
                    }
                    else -> "管理"
                }
            }
        })

        ivBack.setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                activity.onBackPressed()
            }

        })

        tvLeft.setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                activity.onBackPressed()
            }
        })

        ivVip.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                    VipDialogs.showMemberDescriptionDialog(activity, "recycle_bin")
            }

        })
        tvVip.setOnClickListener(OpenMemberClickListener(this))
    }

    private fun setAdapter() {
        val gridLayoutManager = GridLayoutManager(activity,2)
        // The header spans both columns only when items exist; with 4 items, position 0 gets span
        // 2 and positions 1 to 4 get span 1 each, giving two rows of two.
        gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup(){
            override fun getSpanSize(position: Int): Int {
                return if (model.lists.size>0&&position==0){
                    2
                }else {
                    1
                }
            }
        }
        mRecyclerView.vList.layoutManager = gridLayoutManager
        val spacing = DensityUtils.dp2px(8f,activity)
        // Spacing is 8dp converted to pixels for this device, used both horizontally and
        // vertically.
        mRecyclerView.vList.addItemDecoration(RecycleBinGridDecoration(2,spacing,spacing,true))
        // All three item types share one row layout; each injector binds its own bean type.
        mRecyclerView.register(R.layout.mine_item_work_list, ArticleInjector(this))
                .register(R.layout.mine_item_work_list, VideoInjector(this))
                .register(R.layout.mine_item_work_list, AlbumInjector(this))
                .addHeader(headerView)
        // Renders the list right away, or the empty state if the model holds nothing yet.
        updateList()
    }

    fun callSetVipView() = setVipView()

    /**
     * 设置不同的 VIP 头视图
     */
    private fun setVipView() {
        val accountPrefs = bct.a()
        // When P() is true, the header shows the permanent-storage tip centred and the VIP icon;
        // otherwise it shows the 30-day notice left-aligned with the open-membership link.
        if (accountPrefs.P()) {
            tvTips.text = "会员回收站作品永久保存中"
            tvTips.setTextColor(activity.resources.getColor(R.color.color_9B9B9B))
            tvTips.gravity = Gravity.CENTER
            tvVip.visibility = View.GONE
            ivVip.visibility = View.VISIBLE
        } else {
            tvTips.text = "作品删除后最多保留 30 天"
            tvTips.setTextColor(activity.resources.getColor(R.color.color_191919))
            tvTips.gravity = Gravity.LEFT
            tvVip.visibility = View.VISIBLE
            ivVip.visibility = View.GONE
        }
    }

    override fun onComponentUpdate(sender: Any, propertyName: String) {
        super.onComponentUpdate(sender, propertyName)
        // A load success both rebinds the data and queues the selection refresh; hiding the wait
        // dialog triggers a fresh model.load.
        when(propertyName){
            "page:state:end:edit" -> activity.onBackPressed()
            "recycle:bin:list:load:success" -> {
                updateList()
                updateData()
            }
            "recycle:bin:show:dialog" -> progressUtils.showWaitDialog(activity,"加载中...",false)
            "recycle:bin:hide:dialog" -> {
                progressUtils.hideWaitDialog(activity)
                model.load()
            }
        }
    }

    private fun updateList() {
        // An empty list hides the manage button so selection mode cannot start with nothing to
        // select.
        if (model.lists.size <= 0) {
            tvRight.visibility = View.GONE
            mRecyclerView.setState(2)
        } else {
            tvRight.visibility = View.VISIBLE
            mRecyclerView.setData(model.lists)
        }
    }

    fun updateData() {
        // Posting r rather than calling it lets onHostDestroy cancel a refresh that is still
        // pending.
        handler.post(r)
    }

    val r = object : Runnable{
        override fun run() {
            mRecyclerView.notifyDataChanged()
            // Once the last item is gone, the screen drops back to browse mode.
            if (model.lists.size==0) {
                backShow()
            }
            // Only the three known bean types can count as checked; anything else is treated as
            // unchecked.
            val list = model.lists.filter {
                when (it) {
                    is MeipianArticle -> it.isChecked
                    is MeipianVideo -> it.isChecked
                    is VideoAlbum -> it.isChecked
                    else -> false
                }
            }
            setSelectCount(list.size)
            // Trace with 5 items: 2 checked gives select all and style 1, 5 checked gives deselect
            // all and style 2, and 0 checked gives select all and style 3.
            if (model.showCheck) {
                when {
                    list.isNotEmpty() && list.size < model.lists.size -> {
                        tvRight.text = "全选"
                        tvStyle(1)
                    }
                    list.size == model.lists.size && model.lists.size != 0 -> {
                        tvRight.text = "全不选"
                        tvStyle(2)
                    }
                    list.isEmpty() && model.lists.size != 0 -> {
                        tvRight.text = "全选"
                        tvStyle(3)
                    }
                }
            }
        }

    }

    /**
     * 选中数量显示
     */
    private fun setSelectCount(num:Int) {
        // With nothing selected, the title depends on the mode, judged by whether tvLeft is
        // visible.
        if (num != 0) {
            setTitle("已选 $num 个")
        } else {
            setTitle(if (tvLeft.visibility==View.VISIBLE) "选择作品" else "作品回收站")
        }
    }

    private fun setTitle(text: String) {
        tvTitle.text = text
    }

    /**
     * Styles 1 and 2 enable delete and restore at full colour; style 3 makes them unclickable with
     * half-alpha colours. Any call shows the bottom bar.
     */
    private fun tvStyle(type: Int) {
        bottomBar.visibility = View.VISIBLE
        when (type) {
            1, 2 -> {
                tvDelete.isClickable = true
                tvRecovery.isClickable = true
                tvDelete.setTextColor(Color.parseColor("#F04638"))
                tvRecovery.setTextColor(Color.parseColor("#191919"))
            }
            3 -> {
                tvDelete.isClickable = false
                tvRecovery.isClickable = false
                tvDelete.setTextColor(Color.parseColor("#80f04638"))
                tvRecovery.setTextColor(Color.parseColor("#80191919"))
            }
        }
    }

    /**
     * Leaves selection mode: it restores the back arrow and tips, hides the bottom bar, clears
     * model.showCheck and every check, then re-renders.
     */
    private fun backShow() {
        tvRight.text = "管理"
        ivBack.visibility = View.VISIBLE
        tvLeft.visibility = View.GONE
        bottomBar.visibility = View.GONE
        llTips.visibility = View.VISIBLE
        dividerView.visibility = View.GONE
        model.showCheck = false
        model.setUnCheckedList()
        updateList()
    }

    /**
     * Enters selection-mode chrome by swapping the back arrow for tvLeft and hiding the tips; the
     * caller sets the title and model.showCheck.
     */
    private fun cancelShow() {
        ivBack.visibility = View.GONE
        tvLeft.visibility = View.VISIBLE
        llTips.visibility = View.GONE
        dividerView.visibility = View.VISIBLE
    }

    override fun onHostBackPressed() {
        // While in selection mode, back exits that mode instead of closing the activity.
        if (tvLeft.visibility == View.VISIBLE) {
            setTitle("作品回收站")
            backShow()
        } else {
            activity.finish()
        }
    }

    override fun onHostDestroy(activity: Activity) {
        super.onHostDestroy(activity)
        // Drops a queued r so it cannot touch views after the host is destroyed.
        handler.removeCallbacks(r)
    }
}
