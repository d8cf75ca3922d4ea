/*
 * Builds the liked-content screen: an overlay that stacks an empty-state view over a feed-card
 * list bound to the controller's adapter model. The list creates FeedCardControllerNew cards
 * tagged as like-fragment content cards, sends its events to dispatchEvent and registers exposure
 * tracking. The overlay view starts hidden and is shown with an empty message only when a
 * pull-refresh or load-more event finds zero items. Scroll, load and no-more requests are posted
 * to the refresh layout's queue, so each one runs on the UI thread after the messages already
 * pending.
 */
package com.eltator.ivwen.home.ui

import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.home.R
import com.eltator.ivwen.home.logic.MineLikeModel
import com.eltator.ivwen.mvvm2.ui.MPDataList
import com.eltator.ivwen.mvvm2.ui.MPLayout
import com.eltator.ivwen.mvvm2.ui.MPOverlay
import com.eltator.ivwen.mvvm2.ui.MPView
import com.umeng.apm.monitor.ViewController
import com.umeng.apm.monitor.bct
import com.umeng.apm.monitor.ConfigStore

internal class MineLikeBindLayoutAction(
    private val controller: MineLikeController,
    private val activity: FragmentActivity)
  : (MPLayout) -> Unit {

  /**
   * Delegates to bindLayout, so an instance can be passed wherever an MPLayout receiver function
   * is expected.
   */
  override fun invoke(receiver: MPLayout) {
    bindLayout(receiver)
  }

  fun bindLayout(`$this$MineLikeController`: MPLayout) {
    `$this$MineLikeController`.layout { buildLayout(`$this$MineLikeController`) }
  }

  private fun buildLayout(`$this$layout`: MPLayout): ViewController {
    // Overlay first, list second; the list shares controller.model.adapterModel, the same items
    // that onPropertyChanged checks for emptiness.
    return MPOverlay(activity,
    MPView(activity, R.layout.home_feed_card_overlay) { onViewCreated(this) },
    MPDataList<JSONArray, JSONObject, MineLikeModel.AdapterModel>(activity, controller.model.adapterModel,
    arrayListOf(
    { ->
    com.eltator.ivwen.home.ui.FeedCardControllerNew(activity,
    controller,
    com.alibaba.fastjson.JSONObject().apply { this["member_source"]="content_card"; this["fragment_type"]="like" }
    )
    }
    ),
      { configureList(this) },
      false,
      enableLoadMore = true
    )
  )
}

private fun onViewCreated(`$this$MineLikeController`: MPView) {
  // Kept hidden until a data event arrives, so the empty state is not shown before the first load
  // finishes.
  `$this$MineLikeController`.setHidden(true)
  `$this$MineLikeController`.observe { sender: Any, propertyName: String ->
  onPropertyChanged(this, sender, propertyName)
}
}

private fun onPropertyChanged(`$this$MineLikeController`: MPView, _this: Any, eventName: String) {
  when(eventName) {
    "MPDataList:event:doPullRefresh", "MPDataList:event:doLoadMore" ->{
      // The overlay stays hidden whenever items exist: a load-more that leaves 5 items keeps it
      // hidden, while a refresh that leaves 0 items shows the empty message.
      var pass = true
      if(controller.model.adapterModel.items.size == 0){
        pass=false
        `$this$MineLikeController`.configureView(R.id.home_feed_card_overlay){
          setBackgroundColor(activity.resources.getColor(R.color.color_FFF1F2F6))
          // An Int sender is used as a lookup key in ConfigStore with the literal as the default;
          // any other sender gets the literal directly.
          showEmpty(text = if(_this is Int) ConfigStore.a().b().get(_this,"还没有点赞过任何内容") else "还没有点赞过任何内容")
          setState(2)
        }
      }
      `$this$MineLikeController`.setHidden(pass)
    }
  }
}

private fun configureList(`$this$MineLikeController`: MPDataList<JSONArray, JSONObject, MineLikeModel.AdapterModel>) {
  `$this$MineLikeController`.recyclerView.apply{
    setBackgroundColor(activity.resources.getColor(R.color.color_FFF1F2F6))
  }
  `$this$MineLikeController`.observe { sender: Any, propertyName: String ->
  dispatchEvent(this, sender, propertyName)
}
// Cards are bound to the live items list, so later loads into the adapter model show up without
// rebinding.
`$this$MineLikeController`.recyclerView.bindFeedCards(`$this$MineLikeController`.adapterModel.items)
val
cardFavoriteMain
: () -> Boolean
= { true }
val
trackParams
= `$this$MineLikeController`.adapterModel.params.trackParams
// Own profile and a visitor's view of it are tracked under different page names
val
tabName
= if(bct.a().i() == `$this$MineLikeController`.adapterModel.params.userId) "赞过（主态）"
else "赞过（客态）"
// Registers tracking under the tab name chosen above and the "mine_like" key, with exposure
// tracking on.
`$this$MineLikeController`.bind(
  cardFavoriteMain, trackParams, tabName,
  "mine_like", false, true, true, trackExposure = true)
}

private fun dispatchEvent(`$this$MineLikeController`: MPDataList<JSONArray, JSONObject, MineLikeModel.AdapterModel>, key: Any, eventName: String) {
  when(eventName) {
    "List:method:scrollToDesignateLocation" ->{
      `$this$MineLikeController`.refreshLayout.post {
        try{
          (key as Map<*, *>).let { map->
            val mask_id=map["maskId"]
            val work_type=map["worksType"]
            // A match needs both an equal mask_id string and an equal works_type int; an empty
            // maskId matches nothing and gives -1.
            val position = `$this$MineLikeController`.adapterModel.items.indexOfFirst {item -> (if(!TextUtils.isEmpty(mask_id.toString())) (TextUtils.equals(mask_id.toString(),(item as JSONObject).getString("mask_id")) && work_type == item.getIntValue("works_type")) else false)}
            // Not found (-1) and index 0 both fall back to scrolling to the top; a match at index
            // 3 puts that card at the top with zero offset.
            if(position>0){
              (`$this$MineLikeController`.recyclerView.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(position,
                0)
            }else{
              `$this$MineLikeController`.recyclerView.scrollToPosition(0)
            }
          }
        }catch (e:Exception){
          // Any failure, such as a key that is not a Map or a layout manager that is not linear,
          // also resets to the top.
          `$this$MineLikeController`.recyclerView.scrollToPosition(0)
        }
      }
    }
    "HomeFeedCollectionModel:method:load" ->
      `$this$MineLikeController`.refreshLayout.post {
        `$this$MineLikeController`.adapterModel.let {
          // The spinner is turned on and the list reset to the first item before load, so reloaded
          // data starts from the top.
          `$this$MineLikeController`.setRefreshing(true)
          `$this$MineLikeController`.recyclerView.scrollToPosition(0)
          it.load()
        }
      }
    "MPDataList:event:noMore" ->
      `$this$MineLikeController`.refreshLayout.post {
        // Once no more pages remain, load-more is switched off and the refresh indicator stopped.
        `$this$MineLikeController`.refreshLayout.setLoadMoreEnabled(false)
        `$this$MineLikeController`.setRefreshing(false)
      }
    "List:method:scrollToTop" ->
      `$this$MineLikeController`.refreshLayout.post {
        `$this$MineLikeController`.recyclerView.smoothScrollToPosition(0)
      }
  }
}
}
