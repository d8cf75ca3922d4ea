package com.eltator.ivwen.mpmine.works.container.sort

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.mpcommon.bean.other.WorksContainer
import com.eltator.ivwen.mpmine.AbstractView
import com.eltator.ivwen.mpmine.R
import com.eltator.mpui.recycleview.ItemTouchHelper
import com.umeng.apm.monitor.SafeJsonGetters
import net.idik.lib.slimadapter.SlimAdapter
import net.idik.lib.slimadapter.SlimAdapterEx

/** The sort screen: the model's containers under the title row, reordered by long-press drag. */
class ContainerSortViewCallback(activity: FragmentActivity) : AbstractView<MineContainerSortModel>(activity) {

    private lateinit var vList: RecyclerView
    private lateinit var adapter: SlimAdapterEx

    override fun onComponentUpdate(sender: Any, propertyName: String) {
        if (propertyName == "mine:container:sort:load:success") {
            adapter.updateData(model.containers)
        }
    }

    override fun onComponentRender(inflater: LayoutInflater, container: ViewGroup): View {
        vList = container.findViewById(R.id.v_list)
        vList.layoutManager = LinearLayoutManager(activity)
        adapter = SlimAdapter.create(SlimAdapterEx::class.java)
            .register(WorksContainer::class.java, R.layout.mine_item_container_sort) { data, holder ->
                holder.text(R.id.v_name, data.container_name)
            }
            .register(JSONObject::class.java, R.layout.mine_item_container_sort) { data, holder ->
                holder.text(R.id.v_name, SafeJsonGetters.a(data, "title", true))
            }
            .attachTo(vList) as SlimAdapterEx
        ItemTouchHelper(MineContainerSortTouchCallback(adapter, model, vList)).attachToRecyclerView(vList)
        return container
    }
}
