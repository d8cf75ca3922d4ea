/*
 * Builds the list for the sort screen from ContainerService's containers with a JSON title entry
 * placed first, then notifies observers that loading succeeded.
 */
package com.eltator.ivwen.mpmine.works.container.sort

import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.mpmine.AbstractViewModel
import com.eltator.ivwen.service.ContainerService
import com.umeng.apm.monitor.NotifyingViewModel

class MineContainerSortModel : AbstractViewModel() {

	var containers = ArrayList<Any>()

	override fun load() {
		// Clearing first keeps repeated loads from piling up duplicate entries and extra headers.
		containers.clear()
		containers.addAll(ContainerService.getList(false) as Collection<Any>)
		val jsonObject = JSONObject()
		jsonObject.put("title", "长按作品集并拖动可排序")
		containers.add(0, jsonObject)
		NotifyingViewModel.a(this, "mine:container:sort:load:success")
	}

}
