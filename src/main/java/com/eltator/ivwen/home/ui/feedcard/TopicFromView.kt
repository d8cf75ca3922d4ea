/*
 * Shows the name of the collection a feed item belongs to, with a tap target that routes to it. On
 * each doUpdate, after the base class and any getDoUpdate hook run, a chain of checks hides the
 * view in these cases: activity items, works types other than article, album and video, style_type
 * 2 or 3, no named collection, or a collection detail feed. Otherwise it fills in the name, sets
 * the divider and top margin by works type and location, and wires a click that navigates and
 * notifies the host model.
 */
package com.eltator.ivwen.home.ui.feedcard

import android.app.Activity
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.foundation.enums.WorksType
import com.eltator.ivwen.home.R
import com.eltator.ivwen.mptools.DensityUtils
import com.eltator.ivwen.mvvm2.StatefulViewController
import com.eltator.ivwen.router.RouterWrapper
import com.umeng.apm.monitor.SafeJsonGetters
import com.umeng.apm.monitor.ViewMetrics

/**
 * 展示内容所属的话题
 */
class TopicFromView
constructor(
    activity: FragmentActivity, private val host: StatefulViewController<*>? = null, ext: JSONObject, private val init: (TopicFromView.() -> Unit)? = null
) : BaseDisplay(activity, host, R.layout.feed_card_topic_from_content, ext, 3) {

    override fun doUpdate(sender: Any, propertyName: String) {
        super.doUpdate(sender, propertyName)
        getDoUpdate()?.invoke(this, sender, propertyName)

        if (sender is JSONObject) {
            if (SafeJsonGetters.c(SafeJsonGetters.a(sender, "activity", true, JSONObject()), "interact_type", true) == 1
            ) {
                setContentHidden(true)
                return
            }

            //仅图文、图集、视频展示话题
            if(!arrayOf(
                    WorksType.Article.value(),
                    WorksType.Album.value(),
                    WorksType.Video.value()
                ).contains(
                    worksType
                )
            ){
                setContentHidden(true)
                return
            }

            // Hidden becomes the default for every path below. Only the branch with a named
            // collection turns the content back on.
            setContentHidden(true)
            val MEDIA_TYPE = listOf(2, 3)
            if (MEDIA_TYPE.contains(sender.getIntValue("style_type"))) {
                setContentHidden(true)
                return
            }

            if (sender.containsKey("collection") && !isCollectionDetailFeeds) {
                val collection = sender.getJSONObject("collection")
                if (collection != null && !TextUtils.isEmpty(collection.getString("name"))) {
                    setContentHidden(false);
                    val topicCont = collection.getString("name")

                    applyToChildView<TextView>(R.id.tv_topic_des) { val ctv = this
                        ctv.text = topicCont
                        // The label is capped at the screen width less DensityUtils.dp2px(122F),
                        // so a long name cannot run past the row.
                        ctv.maxWidth =
                            DensityUtils.getScreenWidth(context as Activity) - DensityUtils.dp2px(
                                122F,
                                context
                            )
                    }

                    applyToChildView<View>(R.id.bottom_line) { val bl = this
                        // This uses the worksType field, not the item's works_type. The divider
                        // shows for album and video only, and article cards use GONE so it takes
                        // no space.
                        if (arrayOf(WorksType.Album.value(), WorksType.Video.value()).contains(
                                worksType
                            )
                        ) {
                            bl.visibility = View.VISIBLE
                        } else {
                            bl.visibility = View.GONE
                        }
                    }

                    applyToChildView<ConstraintLayout>(R.id.layout_feed_topic) { val linear = this
                        //根据是否包含地址信息及作品类型计算 topMargin
                        val has_address_title =
                            sender.getDoubleValue("longitude") != 0.toDouble() && !SafeJsonGetters.a(
                                sender,
                                "address_title",
                                true
                            )
                                .isBlank()
                        //是否为图集或短内容
                        val has_album =
                            listOf(
                                WorksType.Album.value(),
                                WorksType.ShortContent.value()
                            ).contains(sender.getIntValue("works_type"))

                        // Only an item that has an address and whose works_type is album or short
                        // content passes 6 to ViewMetrics.a. Every other item passes 10, for
                        // example an album with no longitude.
                        val topicTop = ViewMetrics.a(if (has_address_title && has_album) 6 else 10)

                        // The safe cast skips the margin change when the params are not margin
                        // params. Assigning layoutParams back applies the new margin.
                        val layoutParams = linear.layoutParams as? ViewGroup.MarginLayoutParams
                        layoutParams?.let { lp ->
                            lp.topMargin = topicTop
                            linear.layoutParams = lp
                        }

                        linear.setOnClickListener {
                            //跳转话题
                            val uri = collection.getString("uri")
                            // A missing uri becomes an empty string, and a null postcard skips
                            // navigation. The two host notifications are sent in either case, and
                            // are skipped when host is null.
                            RouterWrapper.buildPostcard(uri ?: "")?.navigation(context)
                            host?.model?.notifyChangedWith("FeedCardController:content:topicClick", sender)
                            host?.model?.notifyChangedWith("FeedCardController:channel:nav", sender)
                        }
                    }

                } else {
                    setContentHidden(true)
                }
            } else {
                setContentHidden(true)
            }

        }
    }


}
