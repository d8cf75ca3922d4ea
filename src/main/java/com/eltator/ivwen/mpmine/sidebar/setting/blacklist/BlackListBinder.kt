package com.eltator.ivwen.mpmine.sidebar.setting.blacklist

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.mpmine.AbstractView
import com.eltator.ivwen.mpmine.R
import com.eltator.mpfoundation.utils.ProgressUtils
import com.eltator.mpui.mpimageloader.MPDraweeView
import com.umeng.apm.monitor.SafeJsonGetters
import net.idik.lib.slimadapter.SlimAdapter
import net.idik.lib.slimadapter.SlimInjector
import net.idik.lib.slimadapter.viewinjector.IViewInjector

/**
 * The blacklist page: the users the signed-in user blocked, each with a button that unblocks
 * them; the next page loads when the list is scrolled to its end.
 */
class BlackListBinder(activity: FragmentActivity) : AbstractView<MineBlackListModel>(activity) {

    private lateinit var vList: RecyclerView
    private lateinit var vEmpty: TextView
    private lateinit var adapter: SlimAdapter
    private val progressUtils = ProgressUtils()

    override fun onComponentRender(inflater: LayoutInflater, container: ViewGroup): View {
        vList = container.findViewById(R.id.v_list)
        vEmpty = container.findViewById(R.id.v_empty)
        val layoutManager = LinearLayoutManager(activity)
        vList.layoutManager = layoutManager
        adapter = SlimAdapter.create()
            .register(R.layout.mine_item_black_list, object : SlimInjector<JSONObject> {
                override fun onInject(data: JSONObject, injector: IViewInjector<*>) {
                    injector.findViewById<MPDraweeView>(R.id.v_avatar).setImageUrl(SafeJsonGetters.a(data, "head_img_url", true))
                    injector.text(R.id.v_name, SafeJsonGetters.a(data, "nickname", true))
                        .clicked(R.id.v_remove, View.OnClickListener { model.doBlack(data) })
                }
            })
            .attachTo(vList)
        vList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if (dy > 0 && !model.isLoading && !model.isBottom &&
                    layoutManager.findLastVisibleItemPosition() >= adapter.itemCount - 1) {
                    model.onLoadMore()
                }
            }
        })
        return container
    }

    override fun onComponentUpdate(sender: Any, propertyName: String) {
        when (propertyName) {
            "mine:black:list:load" -> model.onRefresh()
            "mine:black:list:refresh" -> {
                adapter.updateData(ArrayList(model.data))
                vEmpty.visibility = if (model.data.isEmpty()) View.VISIBLE else View.GONE
            }
            "mine:black:list:empty" -> {
                adapter.updateData(ArrayList<JSONObject>())
                vEmpty.visibility = View.VISIBLE
            }
            "mine:black:list:delete:loading" -> progressUtils.showWaitDialog(activity, "请稍后…")
            "mine:black:list:delete:loading:hide" -> progressUtils.hideWaitDialog(activity)
        }
    }
}
