/*
 * Builds a course list screen: an overlay that holds a feed card view and a paged data list backed
 * by the controller's model adapter. Each row is a course card whose binders and click handler are
 * attached only when the item is a JSON object with a "teacher" object. Tapping a card opens the
 * item's "uri" through the router, and a cancelled result shows an error toast. The list setup
 * registers the shared dispatchListEvent handler and sets a two-column grid, padding and feed card
 * binding. Because the class is itself a function of MPLayout, it can be passed wherever a layout
 * builder is expected.
 */
package com.eltator.ivwen.home.ui

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.foundation.avoidonresult.AvoidOnResultHelper
import com.eltator.ivwen.home.R
import com.eltator.ivwen.mptools.DensityUtils
import com.eltator.ivwen.mvvm2.ui.MPDataList
import com.eltator.ivwen.mvvm2.ui.MPLayout
import com.eltator.ivwen.mvvm2.ui.MPOverlay
import com.eltator.ivwen.mvvm2.ui.MPView
import com.eltator.ivwen.router.RouterWrapper
import com.eltator.mpfoundation.net.ErrorToast
import com.eltator.mpfoundation.utils.ClickUtils

class CourseFragmentLayout(val controller: MineCourseController, private val activity: FragmentActivity) : (MPLayout) -> Unit {
    /**
     * The builder runs as an extension on the given layout, so display and other MPLayout members
     * resolve against it.
     */
    override fun invoke(layout: MPLayout) = layout.buildContent()

    fun MPLayout.buildContent() {
        display {
            MPOverlay(
                activity,
                MPView(
                    activity,
                    R.layout.home_feed_card_overlay,
                    FeedViewBinder(CourseLayoutBuilder(this@CourseFragmentLayout))
                ),
                //加载数据区
                MPDataList(
                    activity,
                    controller.model.adapterModel,
                    arrayListOf({
                        MPView(activity, R.layout.home_live_class_best_course_item) {
                            // Sources that are not JSONObject get no bindings from this callback.
                            doUpdate { source, _ ->
                                if (source is JSONObject) {
                                    val data = source.getJSONObject("teacher")
                                    if (data != null) {
                                        bind(R.id.home_live_class_best_course_item_bg, CoverLoader(source))

                                        bind(R.id.home_live_class_best_course_item_hot, TagNameBinder(source))

                                        bind(R.id.home_live_class_best_course_item_title, BoldNameBinder(source))
                                        bind(R.id.home_live_class_best_course_item_tag, DiscountTagBinder(source))
                                        // These two are passed as shared values rather than built
                                        // from the item, unlike the other binders.
                                        bind(R.id.home_live_class_best_course_item_sub_title, TagHider)
                                        bind(R.id.home_live_class_best_course_item_desc, DiscountHider)
                                        // This is the only binder that also receives the
                                        // controller.
                                        bind(R.id.home_live_class_best_course_item_state, LearnedCountBinder(controller, source))

                                        onClick(ClickUtils.disableReclick(View.OnClickListener {v:View ->
                                            val uri = source.getString("uri")
                                            // The uri is read at tap time, and the result comes
                                            // back through the callback instead of through the
                                            // activity's own result handling.
                                            RouterWrapper.startActivityForResult(activity, uri, null, object : AvoidOnResultHelper.ResultCallback {
                                                override fun onResult(resultCode: Int, data: Intent?) {
                                                    // Only a cancelled result is handled, and a "msg"
                                                    // extra takes priority over "code". A missing code
                                                    // shows as 0, and null data shows nothing.
                                                    if (resultCode == Activity.RESULT_CANCELED) {
                                                        if (data != null && data.hasExtra("msg")) {
                                                            ErrorToast.showToastMessage(data.getStringExtra("msg"))
                                                        } else if (data != null) {
                                                            ErrorToast.showErrorCodeToast(data.getIntExtra("code", 0))
                                                        }
                                                    }
                                                }
                                            })
                                        }))
                                    }
                                }
                            }
                        }

                    }),
                    {
                        // This routes the model's named property changes, such as load,
                        // scrollToTop and noMore, to the shared handler.
                        onPropertyChanged(dispatchListEvent)
                        val layout = GridLayoutManager(activity, 2)
                        layout.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                            // Example: an item with view_type 1 takes both spans and fills the
                            // row. An item with view_type 0 takes one span, so two such items
                            // share a row.
                            override fun getSpanSize(position: Int): Int {
                                var viewType = 0
                                // If the position is out of range or the entry is not an object
                                // with that key, viewType stays 0 and the item takes one span.
                                try {
                                    viewType = adapterModel.items.getJSONObject(position).getIntValue("view_type")
                                } catch (e: Exception) {

                                }
                                return if (viewType == 1) {
                                    2
                                } else {
                                    1
                                }
                            }
                        }
                        recyclerView.layoutManager = layout
                        // The padding is 8dp on each side, 7dp on top and nothing at the bottom.
                        recyclerView.setPadding(DensityUtils.dp2px(8f, activity), DensityUtils.dp2px(7f, activity), DensityUtils.dp2px(8f, activity), 0)
                        recyclerView.bindFeedCards(adapterModel.items)
                    },
                    false,
                    enableLoadMore = true
                )
            )
        }
    }

}
