/*
 * Drives a template store screen whose tabs each show one theme from the model's data as a grid of
 * templates. build creates a main MPView from a layout and hands it ThemeStoreMainInit, which
 * assigns the lateinit views, wires back navigation, the search hint and the vertical pager, and
 * fills the tabs. doUpdate passes each model change to the main view and every page controller,
 * rebuilds tabs on a load event and closes search on a close-search event. Host lifecycle calls
 * reach the main view after super when starting up and before super when tearing down. Favorite,
 * delete and the empty action go through LoginAspect.advise, with companion functions as the
 * static entries that run their bodies.
 */
package com.eltator.ivwen.editor.template

import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.editor.R
import com.eltator.ivwen.foundation.umeng.UmengTracker
import com.eltator.ivwen.mptools.DensityUtils
import com.eltator.ivwen.mvvm2.ui.MPListGrid
import com.eltator.ivwen.mvvm2.ui.MPView
import com.eltator.ivwen.mvvm2.ui.MPViewPager
import com.eltator.ivwen.mvvm2.ui.MPViewPagerAdapter
import com.eltator.ivwen.editor.ui.PageShownListener
import com.eltator.mpfoundation.aop.LoginInterceptor
import com.eltator.mpfoundation.aop.LoginAspect
import com.eltator.mpui.meipianDialog.MPCustomDialog
import com.eltator.mpui.mpimageloader.MPDraweeView
import com.umeng.apm.monitor.AccountSpUtils
import com.umeng.apm.monitor.EventTracker
import com.umeng.apm.monitor.StatefulViewController
import com.umeng.apm.monitor.ViewController
import org.aspectj.lang.JoinPoint
import net.lucode.hackware.magicindicator.MagicIndicator

class ThemeStoreController(activity: FragmentActivity, override var model: ThemeStoreModel) : StatefulViewController<ThemeStoreModel>(activity) {
    /**
     * Assigned only in build; doUpdate and every host lifecycle method use it, so calling any of
     * them before build throws UninitializedPropertyAccessException.
     */
    private lateinit var main: ViewController

    private lateinit var viewPagerIndicator: MagicIndicator
    /**
     * Assigned by ThemeStoreMainInit; addPages gives it a new adapter on every call.
     */
    internal lateinit var viewPager: MPViewPager.VerticalViewPager
    private lateinit var searchContainer: FrameLayout
    private lateinit var vActionbarTitle: TextView

    private var action: (() -> Unit)? = null

    /**
     * Tab items rebuilt by addPages; doUpdate forwards to each item's controller, and the page
     * listener looks items up by position.
     */
    internal val pages = ArrayList<MPViewPagerAdapter.Item<JSONObject>>()

    /**
     * Built once from the store model and its parent; its view is rendered into searchContainer on
     * the first showSearchView only.
     */
    private val editorThemeSearchModel = EditorThemeSearchModel(model.parentModel, model)

    /**
     * Shows an info dialog; back dismisses it, an outside touch does not, the confirm button
     * dismisses it and the close icon is hidden. Reached through invokeShowDialog.
     */
    private fun nav() {
        val dialog = MPCustomDialog.Builder()
                .setCancelable(true)
                .setCanceledOnTouchOutside(false)
                .setView(R.layout.mp_dialog_style2_3)
                .setDialogLifecyleListener(object : MPCustomDialog.OnDialogCreatedListener {
                    override fun onCreated(dialog: MPCustomDialog, rootView: View) {
                        val vTitle = rootView.findViewById<TextView>(R.id.v_title)
                        val vContent = rootView.findViewById<TextView>(R.id.v_content)
                        val vConfirm = rootView.findViewById<TextView>(R.id.v_confirm)
                        val vCover = rootView.findViewById<MPDraweeView>(R.id.v_cover)
                        val vClose = rootView.findViewById<ImageView>(R.id.v_close)
                        vTitle.text = "动态模版功能迁移"
                        vContent.text = "首页点击“+”号，选择影集，即可开始创作"
                        vContent.textAlignment = View.TEXT_ALIGNMENT_CENTER
                        vConfirm.text = "我知道了"
                        vConfirm.setTextColor(Color.parseColor("#2F92FF"))
                        // 158 dp is converted to pixels for this activity's screen density.
                        vCover.layoutParams.height = DensityUtils.dp2px(158f, activity)
                        vCover.setActualImageResource(R.drawable.editor_pic_theme_chooser_cover)
                        vConfirm.setOnClickListener { dialog.dismiss() }
                        vClose.visibility = View.GONE
                    }
                })
                .build()
        val fm = activity.supportFragmentManager
        dialog.show(fm, "dialog2_1")
    }

    /**
     * Hands the call and a closure factory to LoginAspect.advise; favBody is reached through the
     * companion's adviseFav.
     */
    @LoginInterceptor(loginType = 36)
    private fun fav(activity: Activity, jsonViewData: JSONObject, model : ThemeTemplateAdapterModel) = LoginAspect.advise(this, "fav", { TemplateAspectClosureA(it) }, activity, jsonViewData, model)

    /**
     * Toggles the favorite state. fastjson's getBooleanValue gives false for a missing "is_fav",
     * so such a template is added. Both branches send the same payload of source type, name, id
     * and type "article"; only the event id differs.
     */
    private fun favBody(activity: Activity, jsonViewData: JSONObject, model : ThemeTemplateAdapterModel) {
        if (jsonViewData.getBooleanValue("is_fav")) {
            model.removeFavorite(jsonViewData)
            val jsonExt1 = JSONObject()
            jsonExt1["article_source_type"] = model.parentModel.articleSourceType
            jsonExt1["name"] = jsonViewData.getString("name")
            jsonExt1["id"] = jsonViewData.getString("id")
            jsonExt1["type"] = "article"
            EventTracker.getInstance().trackViewClickExt1("moban", "moban_collect_qx", jsonExt1.toJSONString())
        } else {
            //如果未收藏，收藏模板
            model.addFavorite(jsonViewData)
            val jsonExt1 = JSONObject()
            jsonExt1["article_source_type"] = model.parentModel.articleSourceType
            jsonExt1["name"] = jsonViewData.getString("name")
            jsonExt1["id"] = jsonViewData.getString("id")
            jsonExt1["type"] = "article"
            EventTracker.getInstance().trackViewClickExt1("moban", "moban_collect_click", jsonExt1.toJSONString())
        }
    }

    @LoginInterceptor
    private fun delCTpl(activity: Activity, jsonViewData: JSONObject, model : ThemeTemplateAdapterModel) = LoginAspect.advise(this, "delCTpl", { TemplateAspectClosureB(it) }, activity, jsonViewData, model)

    /**
     * Deletes only templates flagged "is_custom"; for any other template the call does nothing.
     */
    private fun delCTplBody(activity: Activity, jsonViewData: JSONObject, model : ThemeTemplateAdapterModel) {
        if (jsonViewData.getBooleanValue("is_custom")) {
            model.deleteCustomTemplate(jsonViewData)
        }
    }

    /**
     * Order matters: addPages runs before the forwarding loop, so a load event also reaches the
     * controllers of the newly built items. Items whose controller is null are skipped.
     */
    override fun doUpdate(sender: Any, propertyName: String) {
        super.doUpdate(sender, propertyName)
        main.doUpdate(sender, propertyName)
        if (propertyName == "ThemeStoreModel:event:closeSearch") {
            hideSearchView()
        }
        if (propertyName == ThemeStoreModel.EVENT_LOAD) {
            addPages()
        }
        for (item in pages) {
            item.controller?.doUpdate(sender, propertyName)
        }
    }

    /**
     * The lateinit view fields are assigned by ThemeStoreMainInit, which this MPView receives as
     * its init callback.
     */
    override fun build(layoutInflater: LayoutInflater, container: ViewGroup): View {

        main = MPView(activity, R.layout.editor_include_theme_store_main, ThemeStoreMainInit(this, layoutInflater))
        e(main.build(layoutInflater, container))
        return B()!!
    }

    /**
     * The body is empty, so this call has no effect beyond what LoginAspect.advise does. Reached
     * through invokeNothing.
     */
    @LoginInterceptor
    private fun nothing(activity: Activity) = LoginAspect.advise(this, "nothing", { TemplateAspectClosureC(it) }, activity)

    private fun nothingBody(activity: Activity) {
    }

    /**
     * The first call renders the search view into the empty container. Later calls find a child
     * already present and only resume the search model.
     */
    private fun showSearchView() {
        searchContainer.visibility = View.VISIBLE
        if (searchContainer.childCount <= 0) {
            searchContainer.addView(editorThemeSearchModel.render(searchContainer, EditorThemeSearchView(activity), true))
        } else {
            editorThemeSearchModel.onResume()
        }
        UmengTracker.track("UM_Event_SearchClick", mapOf("UM_Key_SearchPortal" to "搜索模板"))
        vActionbarTitle.text = "搜索模版"
    }

    /**
     * Returns true only when it closed a visible search. The back button relies on this: with
     * search open, one tap closes it; with search hidden, the activity finishes.
     */
    private fun hideSearchView(): Boolean {
        if (searchContainer.visibility == View.VISIBLE) {
            vActionbarTitle.text = "选择模版"
            searchContainer.visibility = View.GONE
            editorThemeSearchModel.hide()
            return true
        }
        return false
    }

    /**
     * Setup order: super first, then the main view.
     */
    override fun onHostCreate(activity: Activity, savedInstanceState: Bundle?) {
        super.onHostCreate(activity, savedInstanceState)
        main.onHostCreate(activity, savedInstanceState)
    }

    override fun onHostStart(activity: Activity) {
        super.onHostStart(activity)
        main.onHostStart(activity)
    }

    override fun onHostResume(activity: Activity) {
        super.onHostResume(activity)
        main.onHostResume(activity)
        val prefs = AccountSpUtils.getInstance()
        // reload when the list still holds the guest placeholder
        if (!prefs.isDefaultUser && model.data.size > 0 && model.data.getJSONObject(0).containsKey("guest")) {
            model.appExecutors.execute { model.onRendered() }
        }
    }

    /**
     * Teardown mirrors setup: the main view first, then super.
     */
    override fun onHostPause(activity: Activity) {
        main.onHostPause(activity)
        super.onHostPause(activity)
    }

    override fun onHostStop(activity: Activity) {
        main.onHostStop(activity)
        super.onHostStop(activity)
    }

    override fun onHostDestroy(activity: Activity) {
        main.onHostDestroy(activity)
        super.onHostDestroy(activity)
    }

    /**
     * Init callback for the main MPView; it writes the host's lateinit views, so it must run
     * before anything reads them.
     */
    private class ThemeStoreMainInit(private val host: ThemeStoreController, private val layoutInflater: LayoutInflater) : (MPView) -> Unit {
        override fun invoke(mpView: MPView) {
            // The ?.run means a layout without navBack simply gets no back handler.
            mpView.findViewById<ImageView>(R.id.navBack)?.run {
                this.isClickable = true
                setOnClickListener {
                    if (!host.hideSearchView()) {
                        host.activity.finish()
                    }
                }
            }

            //检索TextView
            val vHint = mpView.findViewById<TextView>(R.id.vHint)!!
            // Search opens only once the store has data, so an empty store ignores taps.
            vHint.setOnClickListener {
                if (host.model.data.isNotEmpty()) {
                    host.showSearchView()
                }
            }

            host.viewPagerIndicator = mpView.findViewById<MagicIndicator>(R.id.view_pager_indicator)!!
            host.viewPager = mpView.findViewById<MPViewPager.VerticalViewPager>(R.id.view_pager)!!
            // getOrNull returns null for a position with no tab instead of throwing.
            host.viewPager.addOnPageChangeListener(PageShownListener { host.pages.getOrNull(it)?.controller })
            host.searchContainer = mpView.findViewById<FrameLayout>(R.id.searchContainer)!!
            host.vActionbarTitle = mpView.findViewById<TextView>(R.id.vActionbarTitle)!!
            // Builds the first set of tabs from whatever data the model holds now; an EVENT_LOAD
            // update rebuilds them.
            host.addPages()
        }
    }

    /** One tab per theme of the store (model.data), titled by its "name": a grid of the theme's templates. */
    private fun addPages() {
        val jsonArray = model.data
        // Clearing first keeps a repeated load from adding every tab twice.
        pages.clear()
        for (i in 0 until jsonArray.size) {
            val theme = jsonArray.getJSONObject(i)
            // Only the factory is stored here; each tab's MPView and its ThemeListBinder are
            // created later from this lambda.
            pages.add(MPViewPagerAdapter.Item(theme.getString("name"), {
                MPView(activity, R.layout.editor_theme_store_page, ThemeListBinder(this, theme))
            }, theme))
        }
        // A fresh adapter replaces the previous one, so the pager shows the rebuilt list.
        viewPager.adapter = MPViewPagerAdapter(pages)
    }

    companion object {
        /** The advised bodies (the login check runs them; see TemplateAspectClosureA/B/C). */
        @JvmStatic
        fun adviseFav(c: ThemeStoreController, activity: Activity, json: JSONObject, model: ThemeTemplateAdapterModel, joinPoint: JoinPoint) = c.favBody(activity, json, model)

        @JvmStatic
        fun adviseDelCTpl(c: ThemeStoreController, activity: Activity, json: JSONObject, model: ThemeTemplateAdapterModel, joinPoint: JoinPoint) = c.delCTplBody(activity, json, model)

        @JvmStatic
        fun adviseNothing(c: ThemeStoreController, activity: Activity, joinPoint: JoinPoint) = c.nothingBody(activity)

        /**
         * Companion members can reach the class's private functions, so these give callers outside
         * the class a route to fav, delCTpl, nav and nothing.
         */
        fun invokeFav(c: ThemeStoreController, activity: Activity, json: JSONObject, model: ThemeTemplateAdapterModel) = c.fav(activity, json, model)

        fun invokeDelCTpl(c: ThemeStoreController, activity: Activity, json: JSONObject, model: ThemeTemplateAdapterModel) = c.delCTpl(activity, json, model)

        fun invokeShowDialog(c: ThemeStoreController) = c.nav()

        fun invokeNothing(c: ThemeStoreController, activity: Activity) = c.nothing(activity)
    }
}
