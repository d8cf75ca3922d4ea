/*
 * Binds one feed item, a fastjson JSONObject, to its card layout and installs click and long-press
 * handling. Binding works out the short-content style, the show state and whether the viewer is
 * the author. The click action later reads these values and routes the tap to one of four
 * destinations in a fixed order. The show state and the blocking flag are written into Ref boxes
 * that the caller supplies, so anyone sharing those boxes sees the latest bound values.
 */
package com.eltator.ivwen.home.ui

import android.util.Log
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.foundation.enums.WorksType
import com.eltator.ivwen.mpenv.app.AppEnvironment
import com.eltator.ivwen.mptools.Gender
import com.eltator.ivwen.mvvm2.ui.MPLayout
import com.eltator.ivwen.router.RouterWrapper
import com.umeng.apm.monitor.SafeJsonGetters
import com.umeng.apm.monitor.FeedCardTracker
import com.umeng.apm.monitor.bct
import java.net.URLDecoder
import kotlin.jvm.internal.Ref

class FeedCardBindClosure(val closure: FeedCardMainClosure,
									  private val showState: Ref.IntRef,
									  private val isCollect: Boolean,
									  private val isCollectShowSpecialState: Ref.BooleanRef): (MPLayout, Any, String) -> Unit {

    override fun invoke(layout: MPLayout, sender: Any, propertyName: String) {
        bindCardData(layout, sender, propertyName)
    }

	fun bindCardData(layout: MPLayout, sender: Any, propertyName: String) {
            val item = sender as JSONObject
            // This flag is reset on every bind and changes the same object that the click action
            // and the long-press listener later receive.
            item.put("card_has_video", false)
            val styleType = item.getString("style_type")
            val workType = if (item.containsKey("works_type")) item.getIntValue("works_type") else 0
            // 新样式（或推荐页短内容实验）且作品类型为 15 时才使用短内容新样式
            var isNewStyle = SafeJsonGetters.b(item, "new_style", true, 0) == 1
            // The short-content style applies when new_style is 1, or when
            // card_test.short_content.new_style is 1 and the current item has fragment_type
            // "recommended". For example, new_style 0, short_content.new_style 1, "recommended"
            // and works_type 15 route the tap to the short-content screen.
            if (!isNewStyle) {
                val cartTest = item.getJSONObject("card_test")
                val shortContent = cartTest?.getJSONObject("short_content")
                if (shortContent != null && SafeJsonGetters.c(shortContent, "new_style", true) == 1) {
                    val fragmentType = closure.controller.currentItem()?.let { SafeJsonGetters.a(it, "fragment_type", true) }
                    isNewStyle = "recommended" == fragmentType
                }
            }
            val isNeedShortContentNewStyle = isNewStyle && workType == 15

            if (AppEnvironment.isDebug()) {
                Log.d("FeedCardController", styleType.toString())
            }
            showState.element = SafeJsonGetters.b(item, "show_state", true, 0)
            val author = item.getJSONObject("author")
            var isAuthor = false
            // If there is no author, isAuthor stays false and the wider blocking set below
            // applies.
            if(null != author){
                val userId = author.getString("id")
                isAuthor = userId == bct.a().i()
            }
            if(isCollect){
                // Authors are blocked on show states 1, 2 and 4; everyone else is also blocked on
                // 6. For example, show_state 6 blocks the tap for a non-author but not for the
                // author.
                isCollectShowSpecialState.element = if(isAuthor) setOf(1, 2, 4).contains(showState.element) else setOf(1, 2, 4, 6).contains(showState.element)
            }
            layout.setClickAction {
                    // The flag is read at tap time, so a later bind that changes it takes effect.
                    // Returning here also skips the main:clicked notification at the end.
                    if(isCollectShowSpecialState.element){
                        return@setClickAction
                    }
                    if (isNeedShortContentNewStyle) {
                        //短内容二次化
                        item.put("isNeedShortContentNewStyle", 1)
                        val builder = ARouter.getInstance().build("/short/content/second").withString("data", item.toString())
                        val sourceKeyMap: Map<String, String> = RouterWrapper.getSourceKeyMap(item.getString("detail_uri"))
                        if (!sourceKeyMap.isEmpty()) {
                            for (key in sourceKeyMap.keys) {
                                if("__experimentIds__" == key){
                                    // Only this key is URL-decoded as UTF-8; the follow branch
                                    // below passes every value undecoded.
                                    builder.withString(key, URLDecoder.decode(sourceKeyMap[key], "UTF-8"))
                                }else{
                                    builder.withString(key, sourceKeyMap[key])
                                }
                            }
                        }
                        builder.navigation()
                    } else if (SafeJsonGetters.b(item, "event_type", true, 0) == 2) {
                        //关注
                        FeedCardControllerNew.stateController(closure.controller).model.notifyChangedWith("FeedCardController:focusOn:behavior", item)
                        val targetUserID = item.getJSONObject("author")?.getString("id")
                        // A missing author gives a null targetUserID and an empty nickname; gender
                        // is always sent as unknown.
                        val builder = ARouter.getInstance().build("/mine/follow").withString("targetUserID", targetUserID).withBoolean("isFollow", true).withString("nickname", item.getJSONObject("author")?.let { SafeJsonGetters.a(it, "nickname", true) } ?: "").withInt("gender", Gender.UNKNOWN.value())
                        val sourceKeyMap = RouterWrapper.getSourceKeyMap(item.getString("detail_uri"))
                        if (!sourceKeyMap.isEmpty()) {
                            for (key in sourceKeyMap.keys) {
                                builder.withString(key, sourceKeyMap[key])
                            }
                        }
                        builder.navigation()
                    } else if (SafeJsonGetters.b(item, "event_type", true, 0) == 1 && SafeJsonGetters.b(item, "works_type", true, 0) == WorksType.RegisterEvent.value()) {
                        //活动报名
                        val fragmentType = closure.controller.currentItem()?.getString("fragment_type") ?: ""
                        // Tracks the sign-up with the current fragment type, which is empty when
                        // there is no current item.
                        FeedCardTracker.a.a(item, fragmentType)
                        val collection = item.getJSONObject("collection")
                        // Navigation happens only when both collection and its uri are present;
                        // otherwise the tap only sends the notification.
                        collection?.let{
                            val uri = collection.getString("uri")
                            uri?.let{ RouterWrapper.buildPostcard(uri)?.navigation(closure.activity) }
                        }
                    } else {
                        val postcard: Postcard? = RouterWrapper.buildPostcard(item.getString("detail_uri") ?: "")
                        postcard?.navigation(closure.activity) }
                    // Runs after whichever branch handled the tap.
                    FeedCardControllerNew.stateController(closure.controller).model.notifyChangedWith("FeedCardController:main:clicked", item)
            }
            // The long press receives this closure, the layout and the same mutated item.
            layout.rootView?.setOnLongClickListener(FeedCardLongPressListener(this, layout, item))
     }
}
