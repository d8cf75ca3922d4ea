/*
 * Runs a theme chooser screen over a ThemeModel. a(layoutInflater, container) builds the root view
 * through an MPView held in main, and addPage appends one tab item per theme-group JSON, each
 * wired to a ThemeAdapterCallback. Property changes and the Activity callbacks go to main, and
 * property changes also go to every page's controller. Favoriting and custom-template deletion
 * enter through callFav and callDelCTpl, pass through LoginAspect.advise, and come back through
 * the companion's AroundBody functions to favBody and delCTplBody. main is lateinit, so the
 * view-building override has to run before any other override.
 */
package com.eltator.ivwen.editor.ui

import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.editor.R
import com.eltator.ivwen.editor.template.ThemeModel
import com.eltator.ivwen.editor.template.ThemeTemplateAdapterModel
import com.eltator.ivwen.mvvm2.ui.MPViewPager
import com.eltator.ivwen.mvvm2.ui.CommentPagerAdapter
import com.eltator.ivwen.mvvm2.ui.MPView
import com.eltator.mpfoundation.aop.LoginInterceptor
import com.eltator.mpfoundation.aop.LoginAspect
import com.eltator.mpui.meipianDialog.MPCustomDialog
import com.eltator.mpui.mpimageloader.MPDraweeView
import com.eltator.ivwen.mptools.DensityUtils
import com.umeng.apm.monitor.SafeJsonGetters
import com.umeng.apm.monitor.GrowthEventTracker
import com.umeng.apm.monitor.ModelBoundViewController
import com.umeng.apm.monitor.ViewController
import com.umeng.apm.monitor.bct
import net.lucode.hackware.magicindicator.MagicIndicator
import org.aspectj.lang.JoinPoint

class ThemeChooserController(activity: FragmentActivity, var model: ThemeModel) : ModelBoundViewController<ThemeModel>(activity) {
    /**
     * viewPagerIndicator and viewPager are not assigned in this class, so other code must set them
     * before they are read, or Kotlin throws UninitializedPropertyAccessException.
     */
    internal lateinit var viewPagerIndicator: MagicIndicator
    internal lateinit var viewPager: MPViewPager.ViewPager
    /**
     * Assigned only in a(layoutInflater, container), and every other override dereferences it.
     */
    private lateinit var main: ViewController
    /**
     * Tab order follows the order of addPage calls, and nothing rejects duplicates.
     */
    internal val pages = ArrayList<CommentPagerAdapter.CommentTabItem<JSONObject>>()
    internal var growthAction: (() -> Unit)? = null

    /**
     * favBody is not called here directly: LoginAspect.advise gets a factory for
     * ActivityJsonTemplateAroundClosure, which reaches favBody through
     * activityJsonTemplateAroundBody.
     */
    @LoginInterceptor(loginType = 36)
    private fun fav(activity: Activity, jsonViewData: JSONObject, model: ThemeTemplateAdapterModel) = LoginAspect.advise(this, "fav", { ActivityJsonTemplateAroundClosure(it) }, activity, jsonViewData, model)

    /**
     * Toggles the favorite from is_fav, where a missing key reads as false in fastjson. If it is
     * true, the entry is removed and moban_collect_qx is logged. Otherwise the entry is added and
     * moban_collect_click is logged. Both events carry the same four params, with type always
     * article.
     */
    private fun favBody(activity: Activity, jsonViewData: JSONObject, model: ThemeTemplateAdapterModel) {
        if (jsonViewData.getBooleanValue("is_fav")) {
            model.removeFavorite(jsonViewData)
            val params = JSONObject()
            params["article_source_type"] = model.parentModel.articleSourceType
            params["name"] = jsonViewData.getString("name")
            params["id"] = jsonViewData.getString("id")
            params["type"] = "article"
            GrowthEventTracker.a().a("moban", "moban_collect_qx", params.toJSONString())
        } else {
            model.addFavorite(jsonViewData)
            val params = JSONObject()
            params["article_source_type"] = model.parentModel.articleSourceType
            params["name"] = jsonViewData.getString("name")
            params["id"] = jsonViewData.getString("id")
            params["type"] = "article"
            GrowthEventTracker.a().a("moban", "moban_collect_click", params.toJSONString())
        }
    }

    /**
     * Same advised path as fav, but through ActivityJsonTemplateAltAroundClosure and
     * activityJsonTemplateAltAroundBody, ending in delCTplBody.
     */
    @LoginInterceptor
    private fun delCTpl(activity: Activity, jsonViewData: JSONObject, model: ThemeTemplateAdapterModel) = LoginAspect.advise(this, "delCTpl", { ActivityJsonTemplateAltAroundClosure(it) }, activity, jsonViewData, model)

    /**
     * Only entries flagged is_custom are deleted. Built-in templates, or a missing flag, leave the
     * model unchanged.
     */
    private fun delCTplBody(activity: Activity, jsonViewData: JSONObject, model: ThemeTemplateAdapterModel) {
        if (jsonViewData.getBooleanValue("is_custom")) {
            model.deleteCustomTemplate(jsonViewData)
        }
    }
    @LoginInterceptor
    private fun nothing(activity: Activity, view: TextView) = LoginAspect.advise(this, "nothing", { ActivityTextViewAroundClosure(it) }, activity, view)

    private fun nothingBody(activity: Activity, view: TextView) {
        view.text = "加载中"
    }

    private fun showDialog() {
        val dialog = MPCustomDialog.Builder()
                .setCancelable(true)
                .setCanceledOnTouchOutside(false)
                .setView(R.layout.mp_dialog_style2_3)
                .setDialogLifecyleListener(object : MPCustomDialog.OnDialogCreatedListener {
                    override fun onCreated(dialog: MPCustomDialog, rootView: View) {
                        val title = rootView.findViewById<TextView>(R.id.v_title)
                        val content = rootView.findViewById<TextView>(R.id.v_content)
                        val btn = rootView.findViewById<TextView>(R.id.v_confirm)
                        val pic = rootView.findViewById<MPDraweeView>(R.id.v_cover)
                        val close = rootView.findViewById<ImageView>(R.id.v_close)
                        title.text = "动态模版功能迁移"
                        content.text = "首页点击“+”号，选择影集，即可开始创作"
                        content.textAlignment = View.TEXT_ALIGNMENT_CENTER

                        btn.text = "我知道了"
                        btn.setTextColor(Color.parseColor("#2F92FF"))
                        pic.layoutParams.height = DensityUtils.dip2px(158f, D())

                        pic.setActualImageResource(R.drawable.editor_pic_theme_chooser_cover)

                        btn.setOnClickListener { dialog.dismiss() }
                        close.visibility = View.GONE
                    }
                })
                .build()
        dialog.show(D().supportFragmentManager, "dialog2_1")
    }

    /**
     * The tab title comes from the name key through SafeJsonGetters.a. The same JSON object serves
     * as the callback's data and the tab item's payload.
     */
    internal fun addPage(jsonArr: JSONObject, layoutInflater: LayoutInflater) {
        pages.add(CommentPagerAdapter.CommentTabItem(SafeJsonGetters.a(jsonArr, "name", true), layoutInflater, ThemeAdapterCallback(this, jsonArr), jsonArr))
    }

    // Inflates the main layout and uses it as this controller's root view
    override fun a(layoutInflater: LayoutInflater, container: ViewGroup): View {
        // main has to be assigned before e and B run, because the later overrides reach it through
        // this field.
        main = MPView(D(), R.layout.editor_article_preview_theme_ui_layout,
                ThemeChooserHost(this, layoutInflater))
        e(main.a(layoutInflater, container))
        // The non-null assertion throws NullPointerException if B() returns null here.
        return B()!!
    }

    // Forwards property changes to the main view and to every page
    override fun a(sender: Any, propertyName: String) {
        // The base class handles the change first, then main, then each page. Pages whose
        // controller is still null are skipped by the safe call.
        super.a(sender, propertyName)
        main.a(sender, propertyName)
        pages.forEach { it.controller?.a(sender, propertyName) }
    }

    override fun a(activity: Activity, savedInstanceState: Bundle?) {
        super.a(activity, savedInstanceState)
        main.a(activity, savedInstanceState)
    }

    /**
     * Reloads only when bct.a().z() is false and the first display theme has a guest key. For
     * example, if displayThemes is [{"guest":…}] and z() is false, load() runs. The size check
     * keeps getJSONObject(0) from running on an empty array.
     */
    override fun b(activity: Activity) {
        super.b(activity)
        main.b(activity)
        if (!bct.a().z() && model.displayThemes.size > 0) {
            if (model.displayThemes.getJSONObject(0).containsKey("guest")) {
                model.load()
            }
        }
    }

    override fun a(activity: Activity) {
        super.a(activity)
        main.a(activity)
    }

    /**
     * Unlike a and b, the overrides c, d and e call main before super, so the main view handles
     * these callbacks before the base class does.
     */
    override fun c(activity: Activity) {
        main.c(activity)
        super.c(activity)
    }

    override fun d(activity: Activity) {
        main.d(activity)
        super.d(activity)
    }

    override fun e(activity: Activity) {
        main.e(activity)
        super.e(activity)
    }

    override fun b(): ThemeModel {
        return model
    }

    /**
     * These static wrappers let binders and closure classes outside the instance call the private
     * fav, delCTpl and body functions.
     */
    companion object {
        /** The item binder's star (the store's invokeFav). */
        @JvmStatic
        fun callFav(c: ThemeChooserController, activity: Activity, json: JSONObject, model: ThemeTemplateAdapterModel) = c.fav(activity, json, model)

        /** The delete dialog's "删除" (the store's invokeDelCTpl). */
        @JvmStatic
        fun callDelCTpl(c: ThemeChooserController, activity: Activity, json: JSONObject, model: ThemeTemplateAdapterModel) = c.delCTpl(activity, json, model)

        /** The login-advised bodies of fav, delCTpl and nothing (the Activity*AroundClosure classes run them). */
        @JvmStatic
        fun activityJsonTemplateAroundBody(c: ThemeChooserController, activity: Activity, json: JSONObject, model: ThemeTemplateAdapterModel, joinPoint: JoinPoint) = c.favBody(activity, json, model)

        /**
         * joinPoint is not passed on, and only the deletion body runs.
         */
        @JvmStatic
        fun activityJsonTemplateAltAroundBody(c: ThemeChooserController, activity: Activity, json: JSONObject, model: ThemeTemplateAdapterModel, joinPoint: JoinPoint) = c.delCTplBody(activity, json, model)

        /**
         * Sets the TextView to a fixed string through nothingBody.
         */
        @JvmStatic
        fun activityTextViewAroundBody(c: ThemeChooserController, activity: Activity, view: TextView, joinPoint: JoinPoint) = c.nothingBody(activity, view)
    }
}
