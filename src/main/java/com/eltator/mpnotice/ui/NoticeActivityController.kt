package com.eltator.mpnotice.ui

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.mvvm2.ui.MPDataList
import com.eltator.ivwen.mvvm2.ui.MPLayout
import com.eltator.mpnotice.R
import com.eltator.mpfoundation.utils.ProgressUtils
import com.umeng.apm.monitor.ViewController

/**
 * The screen of NoticeActivity: the channel's name over the list of its notices (rows made by ItemViewFactory,
 * the list's events handled by ListEventHandlers). [actionHandler] is the model the rows' actions go to.
 */
class NoticeActivityController(private val host: FragmentActivity, val model: NoticeActivityModel) : ViewController(host) {
    val actionHandler: NoticeActivityModel get() = model
    private val progress = ProgressUtils()
    private val list = MPDataList<JSONArray, JSONObject, NoticeActivityModel.AdapterModel>(host, model.adapterModel,
            listOf(ItemViewFactory(this)), ListEventHandlers(this), true, true)

    private val settings = MPLayout(host, R.layout.notice_settings_ui_list, 0, NoticeSettingsBuilder(this))

    fun requireActivity(): FragmentActivity = host

    override fun build(inflater: LayoutInflater, container: ViewGroup): View {
        val root = LinearLayout(host)
        root.orientation = LinearLayout.VERTICAL
        val title = TextView(host)
        title.text = model.title
        root.addView(title)
        val content = if (model.isSettings) settings.build(inflater, root) else list.build(inflater, root)
        root.addView(content, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
        viewGroup = root
        return root
    }

    override fun onHostCreate(host: Activity, savedInstanceState: Bundle?) {
        super.onHostCreate(host, savedInstanceState)
        if (model.isSettings) {
            model.addOnPropertyChangedListener(settings)
            model.loadSettings()
        } else {
            list.onHostCreate(host, savedInstanceState)
            model.adapterModel.a("NoticeActivityModel:event:load")
        }
    }

    override fun onHostResume(host: Activity) {
        super.onHostResume(host)
        list.onHostResume(host)
    }

    override fun onHostPause(host: Activity) {
        list.onHostPause(host)
        super.onHostPause(host)
    }

    override fun onHostDestroy(host: Activity) {
        list.onHostDestroy(host)
        model.dispose()
        super.onHostDestroy(host)
    }

    fun refresh() {
        progress.hideWaitDialog(host)
        model.refresh()
    }

    fun showLoading(text: String) = progress.showWaitDialog(host, text)

    /** A row's target that no route serves: the list is loaded anew. */
    fun handleRouteLost() = refresh()

    companion object {
        fun refreshNotices(controller: NoticeActivityController) = controller.refresh()
    }
}

/** The list's set-up: its changes go to ListEventPropertyHandler. */
class ListEventHandlers(val outer: NoticeActivityController) : (MPDataList<JSONArray, JSONObject, NoticeActivityModel.AdapterModel>) -> Unit {
    override fun invoke(list: MPDataList<JSONArray, JSONObject, NoticeActivityModel.AdapterModel>) {
        list.onPropertyChanged(ListEventPropertyHandler(this))
    }
}
