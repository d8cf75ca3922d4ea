/*
 * Holds one home video list entry: its JSON data, a click index, and a window of nearby videos
 * taken from the parent's items. getPositionNearVideos builds that window and records position
 * within it, and load passes this model with an event key to NotifyingViewModel.a.
 */
package com.eltator.ivwen.home.logic

import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.umeng.apm.monitor.SafeJsonGetters
import com.umeng.apm.monitor.NotifyingViewModel

class HomeVideoItemModel  constructor(val parent: HomeVideoModel) : AbstractViewModel() {

    var data = JSONObject()
    var clickIndex = 0
    /**
     * Index of the requested video inside the list last returned by getPositionNearVideos, not
     * inside parent.items. It keeps its old value if no id matches.
     */
    var position:Int= 0

    // Returns the videos within five places of index and stores where the video at index sits in that list.
    public fun getPositionNearVideos(index:Int): JSONArray {

        var videos = parent.items
        var videoLis = JSONArray()
        for (i in 0..videos.size - 1) {
            var video = videos.getJSONObject(i)
            // Strict bounds keep indices index-5 through index+5, at most 11 videos. For index 2
            // that is 0..7; for index 10 it is 5..15.
            if(i> index-6&& i < index+6){
                videoLis.add(video)
            }
        }
        for (i in 0..videoLis.size - 1) {
            var video = videoLis.getJSONObject(i);
            // The first window entry with the same id wins. With index 10 the window starts at 5,
            // so position becomes 5. videos.get(index) requires index to lie inside items.
            if(SafeJsonGetters.c(video, "id",true) ==SafeJsonGetters.c(videos.get(index) as JSONObject, "id",true)){
                position =i;
                break;
            }
        }

        return videoLis;

    }


    public override fun load() {
        NotifyingViewModel.a(this, "VideoHomeListItem:event:load")
    }
}
