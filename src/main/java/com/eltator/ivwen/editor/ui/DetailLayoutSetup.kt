/*
 * Builds the comment detail screen on an MPLayout, then reacts to events the model posts by
 * property name. The display block stacks an overlay view over a data list fed by the controller's
 * comment detail adapter model, which draws its rows from three view factories. After display, the
 * bottom bar text, emoji button and title views are handed back to the controller, so the
 * controller and its model must exist before invoke runs. Each !! lookup throws if its id is not
 * in the layout.
 */
package com.eltator.ivwen.editor.ui

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.editor.R
import com.eltator.ivwen.mvvm2.ui.MPDataList
import com.eltator.ivwen.mvvm2.ui.MPLayout
import com.eltator.ivwen.mvvm2.ui.MPOverlay
import com.eltator.ivwen.mvvm2.ui.MPView
import com.eltator.mpfoundation.net.ErrorToast
import com.eltator.mpui.refreshlayout.MPRefreshLayout
import com.umeng.apm.monitor.SafeJsonGetters

/**
 * Used as a function on MPLayout, so it can be passed wherever a layout setup lambda is expected.
 */
class DetailLayoutSetup(private val controller: WorksCommentDetailController) : (MPLayout) -> Unit {

    override fun invoke(layout: MPLayout) {
        layout.display {
            // The factory list holds the header factory, the comment item content view and the
            // footer view, in that order.
            MPOverlay(activity,
                    MPView(activity, R.layout.editor_works_comment_overlay, CommentListBinder(controller)),
                    MPDataList(activity, controller.model.getCommentDetailAdapterModel(),
                            arrayListOf<() -> MPView>(
                                    CommentHeaderViewFactory(controller, this),
                                    {
                                        MPView(activity, R.layout.editor_works_comment_detail_item_content, CommentItemBinding(controller))
                                    },
                                    {
                                        MPView(activity, R.layout.editor_works_comment_layout_footer) {
                                            // The footer expects its sender to be a JSONObject;
                                            // any other sender makes the cast throw. The text
                                            // comes from its "content" key.
                                            doUpdate { sender, _ ->
                                                val jsonViewData = sender as JSONObject
                                                bindView<TextView>(R.id.works_comment_layout_footer_txt) {
                                                    text = SafeJsonGetters.a(jsonViewData, "content", true)
                                                }
                                            }
                                        }
                                    }),
                            {
                                // List-level events: scroll on and off, a network error toast, end
                                // of data, and a jump to one item.
                                doUpdate { sender, propertyName ->
                                    when (propertyName) {
                                        // 开启 scroll
                                        "list:resume:scroll" -> {
                                            setScrollEnabled(true)
                                        }
                                        // 网络错误提示
                                        "RxViewModel:event:net:error" -> {
                                            ErrorToast.showErrorCode(activity.applicationContext, 9004)
                                        }
                                        // 数据加载完成
                                        "CommentDetailAdapterModel:event:list:nomore" -> {
                                            // Load-more is turned off on the list, and also on its
                                            // parent when that parent is an MPRefreshLayout, so
                                            // that no further load is started from either.
                                            setLoadMoreEnabled(false)
                                            val layout = recyclerView.parent
                                            if (layout is MPRefreshLayout) {
                                                layout.setLoadMoreEnabled(false)
                                            }
                                        }
                                        // 禁止 scroll
                                        "list:stop:scroll" -> {
                                            setScrollEnabled(false)
                                        }
                                        // 滚动到某个位置，稍后标记该条目需要定位并刷新
                                        "CommentDetailAdapterModel:event:list:location" -> {
                                            // The sender is the target position. After scrolling,
                                            // a 300 ms delay passes before the item at that
                                            // position gets "need_location" set to true and is
                                            // rebound through notifyItemChanged. Reading
                                            // items[sender] throws if the list has shrunk below
                                            // that index by then.
                                            if (sender is Int) {
                                                scrollToPosition(sender)
                                                recyclerView.postDelayed({
                                                    val viewData = adapterModel.items[sender]
                                                    if (viewData is JSONObject) {
                                                        viewData["need_location"] = true
                                                    }
                                                    recyclerView.adapter?.notifyItemChanged(sender)
                                                }, 300)
                                            }
                                        }
                                        else -> {}
                                    }
                                }
                            }))
        }

        layout.findViewById<TextView>(R.id.edit_comment)!!.apply {
            controller.bottomBarText = this
        }
        layout.findViewById<View>(R.id.edit_comment_keybords_emoji)!!.apply {
            controller.bottomBarEmoji = this
        }
        layout.findViewById<TextView>(R.id.v_back_txt)!!.apply {
            controller.title = this
        }
        // The icon is picked once, when the view is bound. With back stack entries it shows the
        // back arrow; with none it shows the close icon. Either way, a click goes to the
        // activity's onBackPressed.
        layout.bindView<ImageView>(R.id.v_back) {
            val supportFragmentManager = layout.activity.supportFragmentManager
            if (supportFragmentManager.backStackEntryCount > 0) {
                setImageResource(R.drawable.nav_icon_back_black)
            } else {
                setImageResource(R.drawable.nav_icon_close)
            }
            setOnClickListener {
                layout.activity.onBackPressed()
            }
        }
        // Screen-level events, kept apart from the list's own handler above.
        layout.doUpdate { sender, propertyName ->
            when (propertyName) {
                "WorksCommentModel:checkPaidInfo:success" -> {
                    // Once the paid info check succeeds, the controller sets up the comment hint.
                    controller.setupCommentHint()
                }
                "RxViewModel:event:net:error" -> {
                    ErrorToast.showErrorCode(activity.applicationContext, 9004)
                }
                "WorksCommentModel:doAddComment:onSuccess" -> {
                }
                "WorksCommentModel:doRemoveComment:onSuccess" -> {
                    val jsonObject = sender as JSONObject
                    // For example, with comment_count 0 and show_works false the activity is
                    // finished. With comment_count 0 and show_works true, the sender's "empty"
                    // flag decides whether a back press is done instead.
                    if (controller.model.getData().getIntValue("comment_count") == 0 && !controller.model.getData().getBooleanValue("show_works")) {
                        activity.finish()
                    } else if (jsonObject.getBooleanValue("empty")) {
                        activity.onBackPressed()
                    }
                }
                else -> {
                }
            }
        }
    }
}
