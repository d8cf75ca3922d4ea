/*
 * Keeps feed items in a JSONArray and passes event names to a after changes. addItem and
 * removeItem change items first, then send the refresh event; updateItem and refreshList only
 * forward to resetItem and resetItems.
 */
package com.eltator.ivwen.home.logic

import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.mvvm2.ui.MPDataList

abstract class BaseFeedAdapterModel : MPDataList.AdapterModel<JSONArray, JSONObject>() {

    override val items : JSONArray = JSONArray()

    fun resetItem(data : JSONObject){
        a("MPDataList:event:item:update", data)
    }

    fun updateItem(data : JSONObject) = resetItem(data)

    fun refreshList() = resetItems()

    fun addItem(index : Int, data : JSONObject){
        items.add(index, data)
        a("MPDataList:event:refresh")
    }

    fun removeItem(data : JSONObject){
        items.remove(data)
        a("MPDataList:event:refresh")
    }

    fun resetItems(){
        a("MPDataList:event:refresh")
    }
}
