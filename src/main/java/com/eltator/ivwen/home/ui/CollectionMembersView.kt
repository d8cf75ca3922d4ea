/*
 * Shows a collection's active members in an MPRecyclerView, with a bottom panel for the signed-in
 * user's own activity score, and redraws in response to named property notifications from
 * CollectionMembersModel. onComponentRender must run first: it binds every lateinit view and
 * builds the adapter, and onComponentUpdate reads both. "members:load:success" hands
 * model.activeUsers to the adapter, "members:load:nomore" turns off load-more, and the score event
 * shows or hides the bottom panel and changes the list's bottom padding. The adapter has three row
 * types, and tapping the Int-typed apply-host row goes through LoginAspect before the browser page
 * opens.
 */
package com.eltator.ivwen.home.ui

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.home.R
import com.eltator.ivwen.home.logic.CollectionMembersModel
import com.eltator.ivwen.mptools.DensityUtils
import com.eltator.ivwen.mptools.FormatUtils
import com.eltator.mpfoundation.aop.LoginInterceptor
import com.eltator.mpfoundation.aop.LoginAspect
import com.eltator.mpui.avatar.AvatarView
import com.eltator.mpui.mpimageloader.MPDraweeView
import com.eltator.mpui.mpwidgets.MPRecyclerView
import com.umeng.apm.monitor.SafeJsonGetters
import com.umeng.apm.monitor.BridgedFragmentViewController
import com.umeng.apm.monitor.bct
import net.idik.lib.slimadapter.viewinjector.IViewInjector as bsi
import net.idik.lib.slimadapter.SlimAdapter
import net.idik.lib.slimadapter.SlimInjector

/**
 * - 合集成员
 */
class CollectionMembersView(activity: FragmentActivity) : BridgedFragmentViewController<CollectionMembersModel>(activity), MPRecyclerView.OnSwipeListener {

    /**
     * The adapter's click handler, onRefresh and the load callbacks all read this, so it must be
     * assigned before any of them run.
     */
    override lateinit var model: CollectionMembersModel
    private lateinit var recyclerView: MPRecyclerView
    private lateinit var ivAvatar: AvatarView
    private lateinit var tvName: TextView
    /**
     * Shows the user's description, or the fallback text when the description is blank, and is
     * hidden when both are blank.
     */
    private lateinit var singatureTv: TextView
    private lateinit var pendantMv: MPDraweeView
    private lateinit var tvScore: TextView
    private lateinit var bottomPanel: View
    private lateinit var vBack: View
    private lateinit var vHelp: View
    private lateinit var bottomContent: View
    /**
     * Created in initAdapter, so calling notifyDataSetChanged or receiving "members:load:success"
     * before onComponentRender throws UninitializedPropertyAccessException.
     */
    private lateinit var adapter: SlimAdapter


    /**
     * The call goes through LoginAspect.advise with this view, the name "goToApplyHost", a
     * RankTapClosure factory and both arguments, instead of calling goToApplyHostBody directly.
     */
    @LoginInterceptor
    fun goToApplyHost(activity: Activity, url: String) = LoginAspect.advise(this, "goToApplyHost", { RankTapClosure(it) }, activity, url)

    private fun goToApplyHostBody(activity: Activity, url: String) {
        // Opens the general browser route and passes url as the "url" extra.
        ARouter.getInstance().build("/browser/general")
                .withString("url", url)
                .navigation()
    }

    fun notifyDataSetChanged(){
        adapter.notifyDataSetChanged()
    }

    override fun onComponentUpdate(sender: Any, propertyName: String) {
        when (propertyName) {
            "members:load:mine:score" -> {
                // The score arrives as the sender object, and a sender that is not an Int throws
                // ClassCastException here.
                val score = sender as Int
                // A zero score hides the panel and removes the list padding, so no space is
                // reserved for the panel.
                if (score == 0) {
                    bottomPanel.visibility = View.GONE
                    recyclerView.vList.setPadding(0, 0, 0, 0)
                } else {
                    bottomPanel.visibility = View.VISIBLE
                    bottomContent.background = ColorDrawable(Color.TRANSPARENT)
                    tvName.text = bct.a().l()
                    tvScore.text = "${FormatUtils.formatCount(score)}活跃"
                    ivAvatar.bind(bct.a().s(), bct.a().n())
                    val mineQualification: JSONObject = bct.a().ay()
                    val mineDescription = SafeJsonGetters.a(mineQualification, "description", true)
                    // The signature is hidden only when both texts are blank; for example, a blank
                    // description with a fallback of "abc" shows "abc".
                    if (mineDescription.isNullOrBlank() && bct.a().m().isNullOrBlank()) {
                        singatureTv.visibility = View.GONE
                    } else {
                        singatureTv.visibility = View.VISIBLE
                        singatureTv.text = if (mineDescription.isNullOrBlank()) bct.a().m() else mineDescription
                    }
                    val mineCreativeMedal: String? = bct.a().t()
                    // A missing medal uses INVISIBLE rather than GONE, so the pendant keeps its
                    // space in the layout.
                    if (!mineCreativeMedal.isNullOrBlank()) {
                        pendantMv.setImageUrl(mineCreativeMedal)
                        pendantMv.visibility = View.VISIBLE
                    } else {
                        pendantMv.visibility = View.INVISIBLE
                    }
                    // The 70dp bottom padding, together with clipToPadding set to false, lets the
                    // last rows scroll clear of that band while items are still drawn into it.
                    recyclerView.vList.setPadding(0, 0, 0, DensityUtils.dpToPx(70f, w()))
                    recyclerView.vList.clipToPadding = false
                }
            }
            "members:load:success" -> {
                // Ends the loading state before updateData replaces the rows with the model's
                // current activeUsers.
                recyclerView.loadMoreComplete()
                adapter.updateData(model.activeUsers)
            }
            "members:load:nomore" -> {
                // Once the model reports that no more data exists, load-more stays off for the
                // rest of this view's life.
                recyclerView.setEnableLoadMore(false)
            }

            else -> {
            }
        }
    }

    override fun shouldComponentUpdate(): Boolean {
        return true
    }


    override fun onComponentUpdateException(exp: Exception) {
    }

    override fun onComponentRender(inflater: LayoutInflater, container: ViewGroup): View {
        recyclerView = container.findViewById(R.id.recyclerView)
        ivAvatar = container.findViewById(R.id.ivAvatar)
        tvName = container.findViewById(R.id.tvName)
        singatureTv = container.findViewById(R.id.singature_tv)
        pendantMv = container.findViewById(R.id.mine_pendant_mv)
        tvScore = container.findViewById(R.id.tvScore)
        bottomPanel = container.findViewById(R.id.bottomPanel)
        vBack = container.findViewById(R.id.button_back_iv_text)
        vHelp = container.findViewById(R.id.button_right_iv)
        bottomContent = container.findViewById(R.id.bottomContent)
        vBack.setOnClickListener { w().onBackPressed() }
        vHelp.setOnClickListener(HelpClickListener)
        // Refresh is off and load-more is on, and loadMoreComplete is called once so the list
        // starts outside a loading state.
        recyclerView.setEnableRefresh(false)
        recyclerView.setEnableLoadMore(true)
        recyclerView.setOnSwipeListener(this)
        recyclerView.loadMoreComplete()
        // This must come after the lookups above, because attachTo uses recyclerView.vList.
        initAdapter()
        return container
    }


    private fun initAdapter() {
        adapter = SlimAdapter.create()
                .register<Int>(R.layout.home_view_item_collection_apply_host, object : SlimInjector<Int> {
                    override fun onInject(data: Int?, injector: bsi<out bsi<*>>) {
                        // The Int item's value is ignored, and a tap passes model.applyManagerUrl,
                        // or an empty string when it is null, through goToApplyHost.
                        injector.clicked(R.id.cellRootView, View.OnClickListener { goToApplyHost(w(), model.applyManagerUrl ?: "") })
                    }
                })
                .register(R.layout.view_item_collection_members, MemberBindingCallback(this))
                .register(R.layout.view_item_collection_members_section, SectionBindingCallback())
                .attachTo(recyclerView.vList)
    }



    override fun onRefresh() {
        // The loaded users come back through the "members:load:success" notification.
        model.loadActiveUsers()
    }

    override fun onLoadMore() {
    }

    companion object {
        /** The body that the login advice (RankTapClosure) runs once the user is signed in. */
        @JvmStatic
        fun openBrowser(view: CollectionMembersView, activity: Activity, url: String, joinPoint: org.aspectj.lang.JoinPoint) =
            view.goToApplyHostBody(activity, url)
    }
}
