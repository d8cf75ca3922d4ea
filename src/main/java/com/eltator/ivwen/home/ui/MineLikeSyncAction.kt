/*
 * Runs the model's praise action on one card's JSON, passing that card's source key map with it.
 */
package com.eltator.ivwen.home.ui

import com.alibaba.fastjson.JSONObject

internal class MineLikeSyncAction(
    private val controller: MineLikeController,
    private val jsonViewData: JSONObject)
  : () -> Unit {

  override fun invoke() {
    controller.model.doPraise(jsonViewData, controller.model.getSourceKeyMap(jsonViewData))
  }
}
