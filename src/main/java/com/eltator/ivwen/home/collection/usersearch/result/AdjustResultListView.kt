/*
 * Shows the list of user search results used when adding authors to a curated collection, driven
 * by string notifications from AdjustResultListModel. onComponentRender binds the views and wires
 * the list, and it needs model to be assigned first because the item binder reads
 * model.collectionId. Later, onComponentUpdate switches the list, the empty or error panel and the
 * load state on the names "search:start", "search:loaded", "search:empty", "search:failed" and
 * "search:nomore". Role toggles from a row go through the model together with two lambdas from
 * here: a progress HUD kept in huder, and a confirmation dialog built by confirmAction.
 */
package com.eltator.ivwen.home.collection.usersearch.result

import android.content.Intent
import android.graphics.Color
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.eltator.ivwen.app.AbstractBaseActivity
import com.eltator.ivwen.home.R
import com.eltator.ivwen.mptools.DensityUtils
import com.eltator.mpui.kprogresshud.KProgressHUD
import com.eltator.mpui.meipianDialog.MPCustomDialog
import com.eltator.mpui.mpwidgets.MPRecyclerView
import com.umeng.apm.monitor.AdjustUserResultInjector
import com.umeng.apm.monitor.BlankInjector
import com.umeng.apm.monitor.ClickEventData
import com.umeng.apm.monitor.NoMoreItemBinder
import com.umeng.apm.monitor.SearchHintItem
import com.umeng.apm.monitor.UserSearchItem
import com.umeng.apm.monitor.BridgedFragmentViewController
import net.idik.lib.slimadapter.SlimAdapter

/**
 * 精选合集添加作者的搜索结果列表view
 */
class AdjustResultListView(activity: FragmentActivity) : BridgedFragmentViewController<AdjustResultListModel>(activity) {

    /**
     * Must be assigned before onComponentRender runs, since setupRecyclerView reads
     * model.collectionId and registers callbacks that call into the model.
     */
    override lateinit var model: AdjustResultListModel

    private val activity: FragmentActivity
        @JvmName("hostActivity") get() = w()

    private lateinit var emptyView: View
    private lateinit var ivEmpty: ImageView
    private lateinit var tvEmptyTitle: TextView
    private lateinit var tvActionTitle: TextView
    private lateinit var btnAction: View
    private lateinit var ivActionArrow: View
    private lateinit var mpRecyclerView: MPRecyclerView


    /**
     * Inflates with attachToRoot false so the caller adds the returned root itself, caches every
     * child view used by onComponentUpdate, then starts in load state 1, the same state that
     * "search:start" sets.
     */
    override fun onComponentRender(inflater: LayoutInflater, container: ViewGroup): View {
        val view = inflater.inflate(R.layout.fragment_result_list, container, false)
        emptyView = view.findViewById(R.id.emptyView)
        ivEmpty = view.findViewById(R.id.ivEmpty)
        tvEmptyTitle = view.findViewById(R.id.tvEmptyTitle)
        tvActionTitle = view.findViewById(R.id.tvActionTitle)
        btnAction = view.findViewById(R.id.actionContainer)
        ivActionArrow = view.findViewById(R.id.ivActionArrow)
        mpRecyclerView = view.findViewById(R.id.recyclerView)
        setupRecyclerView()
        mpRecyclerView.setLoadState(1)
        return view
    }

    /** Shows the progress HUD while a role change is sent, and closes it when the answer is in. */
    private val loading = { loading: Boolean ->
        if (loading) {
            // The HUD reference is kept in huder so the later call with false can dismiss this
            // same instance.
            huder = KProgressHUD.create(mpRecyclerView.context).show()
        } else {
            // Setting huder to null afterwards means a second call with false does nothing,
            // because of the safe call.
            huder?.dismiss()
            huder = null
        }
    }

    /** Asks before a role is taken back; onConfirm runs from the dialog's confirm button. */
    private val confirmRemove = { onConfirm: () -> Unit ->
        confirmAction("确定移除该用户吗？", "", "移除", Color.parseColor("#FF4C4C"), onConfirm)
    }

    /**
     * Registers three item layouts, one each for blank rows, the no-more footer and user rows, and
     * then allows paging only through load more.
     */
    private fun setupRecyclerView() {
        mpRecyclerView
                .register(R.layout.view_item_blank, BlankInjector())
                .register(R.layout.view_item_search_v2_nomore, NoMoreItemBinder())
                .register(R.layout.collection_adjust_useer_search_item, AdjustUserResultInjector(activity, mpRecyclerView.adapter as SlimAdapter, model.collectionId,
                        { user -> model.toggleRole(user, true, loading, confirmRemove) },
                        { user -> model.toggleRole(user, false, loading, confirmRemove) }))
        // Refresh is off and onRefresh does nothing, so new searches start only through
        // "search:start" from the model.
        mpRecyclerView.isEnableRefresh = false
        mpRecyclerView.isEnableLoadMore = true
        mpRecyclerView.onSwipeListener = object : MPRecyclerView.OnSwipeListener {
            override fun onRefresh() = Unit
            // Asks the model for the next page; the result arrives back through onComponentUpdate.
            override fun onLoadMore() {
                model.loadmore(activity)
            }
        }
        // Hides the soft keyboard as soon as the user drags the list, but only when the host is an
        // AbstractBaseActivity.
        mpRecyclerView.vList.setOnTouchListener { _, event ->
            if (event.actionMasked == MotionEvent.ACTION_MOVE) {
                (activity as? AbstractBaseActivity)?.hideKeyboard()
            }
            // Returning false leaves the event unconsumed, so the list still scrolls.
            false;
        }
        mpRecyclerView.vList.setBackgroundColor(Color.parseColor("#F1F2F6"))
    }

    /**
     * Dispatches only on propertyName and ignores sender; any name not listed falls through with
     * no effect.
     */
    override fun onComponentUpdate(sender: Any, propertyName: String) {
        when (propertyName) {
            "search:loaded" -> {
                mpRecyclerView.setDataSet(model.dataSet)
                mpRecyclerView.setLoadState(4)
                emptyView.visibility = View.GONE
                // Only the first page is checked. When it has no user items but does hold hint or
                // click-event items, the list background is set again.
                when (model.page) {
                    1 -> {
                        val items = model.dataSet.filterIsInstance<UserSearchItem>()
                        if (items.isEmpty()) {
                            val hintItems = model.dataSet.filterIsInstance<SearchHintItem>()
                            if (hintItems.isEmpty()) {
                                val eventDataList = model.dataSet.filterIsInstance<ClickEventData>()
                                if (eventDataList.isEmpty()) {
                                    // Ends the update when page 1 holds none of the three item
                                    // types.
                                    return
                                }
                            }
                            mpRecyclerView.vList.setBackgroundColor(Color.parseColor("#F1F2F6"))//空结果时的背景颜色
                        }
                    }
                }
            }
            "search:empty" -> {
                emptyView.visibility = View.VISIBLE
                ivEmpty.setImageResource(R.drawable.img_adjust_user_search_no_data)
                tvEmptyTitle.text = "没有找到相关用户"
                // Hiding the button and clearing its listener stops a retry handler left over from
                // an earlier failure.
                btnAction.visibility = View.GONE
                btnAction?.setOnClickListener(null)
                mpRecyclerView.setLoadState(4)
            }
            "search:failed" -> {
                // A failure on page 1 replaces the list with the network-error panel. A failure on
                // a later page only resets the load state, so rows already shown stay visible.
                if (model.page == 1) {
                    emptyView.visibility = View.VISIBLE
                    btnAction.visibility = View.VISIBLE
                    tvActionTitle.text = "刷新重试"
                    ivActionArrow.visibility = View.GONE
                    ivEmpty.setImageResource(R.drawable.default_network_error)
                    tvEmptyTitle.text = "网络出了点小故障"
                    btnAction?.setOnClickListener {
                        val intent = Intent()
                        // The result list's fragment listens for this action and searches again.
                        intent.action = "_search_adjust_user_refresh"
                        // LocalBroadcastManager delivers the intent only inside this app's
                        // process.
                        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent)
                    }
                }
                mpRecyclerView.setLoadState(4)
            }
            "search:start" -> {
                mpRecyclerView.setLoadState(1)
                // The shared dataSet is cleared and pushed again so results from the previous
                // query vanish before the new ones arrive.
                model.dataSet.clear()
                mpRecyclerView.setDataSet(model.dataSet)
                // Turns load more back on, because "search:nomore" may have switched it off for
                // the previous query.
                mpRecyclerView.isEnableLoadMore = true
                emptyView.visibility = View.GONE
                mpRecyclerView.vList.setBackgroundColor(Color.parseColor("#F1F2F6"))
            }
            "search:nomore" -> {
                // Stays off until the next "search:start".
                mpRecyclerView.isEnableLoadMore = false
                emptyView.visibility = View.GONE
                mpRecyclerView.setLoadState(4)
            }
        }
    }


    /**
     * Not null only while a HUD shown by the loading lambda is on screen.
     */
    private var huder: KProgressHUD? = null

    /**
     * 弹出确认对话框，点击确认后执行 onConfirm
     */
    private fun confirmAction(title: String, content: String, confirmText: String, confirmColor: Int, onConfirm: () -> Unit) {
        // Cancel and an outside tap only close the dialog, so onConfirm runs only from the confirm
        // button.
        val dialog = MPCustomDialog.Builder()
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .setResourceId(R.layout.mp_dialog_style1_4)
                .setCreatedListener(object : MPCustomDialog.OnDialogCreatedListener {
                    override fun onCreated(dialog: MPCustomDialog, rootView: View) {
                        val vTitle = rootView.findViewById<TextView>(R.id.v_title)
                        val vTitleIcon = rootView.findViewById<ImageView>(R.id.v_title_icon)
                        val vContent = rootView.findViewById<TextView>(R.id.v_content)
                        val vCancel = rootView.findViewById<TextView>(R.id.v_cancel)
                        val vConfirm = rootView.findViewById<TextView>(R.id.v_confirm)
                        vTitle.text = title
                        ((vTitle.layoutParams) as? ViewGroup.MarginLayoutParams)?.apply {
                            // Applies a 25dp margin on each side of the title, and only when the
                            // title's layout params support margins.
                            marginStart = DensityUtils.dp2px(25f, activity)
                            marginEnd = DensityUtils.dp2px(25f, activity)
                        }
                        vContent.text = content
                        vContent.gravity = Gravity.CENTER_HORIZONTAL
                        // confirmRemove passes an empty content string, so for removals the body
                        // line is hidden and only the title shows.
                        if (content.isNullOrBlank()) {
                            vContent.visibility = View.GONE
                        }
                        vCancel.text = "取消"
                        vConfirm.text = confirmText
                        vConfirm.setTextColor(confirmColor)
                        vTitleIcon.visibility = View.GONE
                        vConfirm.setOnClickListener {
                            // onConfirm runs before the dismiss, so the role change starts even if
                            // closing the dialog is deferred.
                            onConfirm()
                            // dismissAllowingStateLoss avoids the exception a plain dismiss raises
                            // once the host has saved its state.
                            dialog.dismissAllowingStateLoss()
                        }
                        vCancel.setOnClickListener { dialog.dismissAllowingStateLoss() }
                    }
                })
                .build()
        dialog.show(activity.supportFragmentManager, "dialog1_4")
    }

    /**
     * Exceptions raised during an update are swallowed here without any visible change.
     */
    override fun onComponentUpdateException(exp: Exception) = Unit

    /**
     * Every notification is accepted, so onComponentUpdate runs for each one.
     */
    override fun shouldComponentUpdate(): Boolean = true

}
