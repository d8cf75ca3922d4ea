package com.eltator.ivwen.video.album

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.mvvm2.ui.CommentPagerAdapter
import com.eltator.ivwen.mvvm2.ui.MPView
import com.eltator.ivwen.mvvm2.ui.MPViewPager
import com.eltator.ivwen.video.R
import com.umeng.apm.monitor.atx
import com.umeng.apm.monitor.bao
import com.umeng.apm.monitor.bas
import com.umeng.apm.monitor.bat
import net.lucode.hackware.magicindicator.MagicIndicator

class TemplateChooserController(activity: FragmentActivity, val model: ImagesVideoModel.TemplateChooserModel) : bas<bao>(activity) {
    /**
     * Each page keeps its theme JSON, and its AlbumListFactory lambda is bound to that same theme.
     */
    private val pages = ArrayList<CommentPagerAdapter.CommentTabItem<JSONObject>>()

    private fun addPage(jsonTheme: JSONObject, layoutInflater: LayoutInflater) {
        pages += CommentPagerAdapter.CommentTabItem(atx.a(jsonTheme, "name", true), layoutInflater, { AlbumListFactory(jsonTheme) }, jsonTheme)
    }

    override fun b(): bao = model


    /**
     * lateinit: any property change that reaches this class before the view-creating a() has run
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var main : bat
    private lateinit var viewPagerIndicator: MagicIndicator
    private lateinit var viewPager: MPViewPager.ViewPager
    private var action: (() -> Unit)? = null
    private var delayed: (() -> Unit)? = null

    override fun a(layoutInflater: LayoutInflater, container: ViewGroup): View {
        main=MPView(D(),R.layout.images_video_preview_template_ui_layout,TemplateViewFactory(layoutInflater))
        e(main.a(layoutInflater,container))
        // The non-null assertion throws a NullPointerException if the result is null.
        return B()!!
    }

    override fun a(sender: Any, propertyName: String) {
        super.a(sender, propertyName)
        main.a(sender, propertyName)
        // Pages whose controller is still null are skipped, not failed.
        pages.forEach {
            it.controller?.a(sender, propertyName)
        }
    }
}
