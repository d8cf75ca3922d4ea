package com.eltator.ivwen.home.ui

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.home.R
import com.eltator.ivwen.mvvm2.StatefulViewController
import com.eltator.ivwen.mvvm2.ui.MPDataList
import com.eltator.ivwen.mvvm2.ui.MPOverlay
import com.eltator.ivwen.mvvm2.ui.MPView
import com.eltator.mpui.mpwidgets.MPEmptyView
import com.umeng.apm.monitor.ViewController
import kotlin.jvm.internal.Ref

/**
 * My courses ([MPCourseMineActivity], /course/mycourse): the courses of [MPCourseMineModel] (course/mine), a header
 * row (view_type 1) and one row each; the overlay says so when there are none.
 */
class MPCourseMainController(activity: FragmentActivity, override var model: MPCourseMineModel) :
    StatefulViewController<MPCourseMineModel>(activity) {

    private val growthFirst = Ref.ObjectRef<Any?>()

    private val main = MPOverlay(
        activity,
        MPView(activity, R.layout.home_feed_card_overlay) {
            doUpdate { _, propertyName ->
                if (propertyName == "MineCourseAdapterModel:event:doPullRefresh") {
                    // the header row is always there: only it means no course
                    bindView<MPEmptyView>(R.id.home_feed_card_overlay) {
                        setEmptyState(if (model.adapterModel.items.size <= 1) MPEmptyView.EMPTY_STATE_EMPTY else MPEmptyView.EMPTY_STATE_GONE)
                    }
                }
            }
        },
        MPDataList<JSONArray, JSONObject, MPCourseMineModel.AdapterModel>(
            activity, model.adapterModel,
            arrayListOf<() -> ViewController>(
                { CourseMineItemFactory(activity).createView2() },
                { MPView(activity, R.layout.home_live_class_best_course_mine_header) }
            ),
            { onPropertyChanged(MineCourseEventHandler(growthFirst) {}) }
        )
    )

    override fun build(layoutInflater: LayoutInflater, container: ViewGroup): View {
        e(main.build(layoutInflater, container))
        return B()!!
    }

    override fun doUpdate(sender: Any, propertyName: String) {
        super.doUpdate(sender, propertyName)
        main.doUpdate(sender, propertyName)
    }

    override fun onHostCreate(activity: Activity, savedInstanceState: Bundle?) {
        super.onHostCreate(activity, savedInstanceState)
        main.onHostCreate(activity, savedInstanceState)
    }

    override fun onHostDestroy(activity: Activity) {
        main.onHostDestroy(activity)
        super.onHostDestroy(activity)
    }
}
