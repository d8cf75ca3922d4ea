package com.eltator.ivwen.mpmine.works.container.add

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.mpmine.AbstractView
import com.eltator.ivwen.mpmine.R
import com.eltator.mpfoundation.net.ErrorToast
import com.eltator.mpui.mpimageloader.MPDraweeView
import com.eltator.mpui.mpwidgets.MPRecyclerView
import net.idik.lib.slimadapter.SlimInjector
import net.idik.lib.slimadapter.viewinjector.IViewInjector

/** The add-works sheet: the user's works, each picked or put back by a tap, and "完成" moves the picked ones. */
class WorksToContainerView(activity: FragmentActivity) : AbstractView<WorksToContainerModel>(activity) {
    private lateinit var vList: MPRecyclerView
    private lateinit var vDone: TextView

    override fun onComponentRender(inflater: LayoutInflater, container: ViewGroup): View {
        vList = container.findViewById(R.id.v_list)
        vDone = container.findViewById(R.id.v_done)
        container.findViewById<View>(R.id.v_cancel).setOnClickListener { activity.finish() }
        vDone.setOnClickListener { if (model.picked.isNotEmpty()) model.moveWorks() }
        vList.register(R.layout.mine_item_pick_article, object : SlimInjector<JSONObject> {
            override fun onInject(work: JSONObject, injector: IViewInjector<IViewInjector<*>>) {
                (injector.findViewById(R.id.v_cover) as MPDraweeView).setImageUrl(work.getString("cover_img_url"))
                injector.text(R.id.v_title, work.getString("title") ?: "")
                injector.text(R.id.vtv_select, if (model.picked.contains(work)) "已选" else "选择")
                injector.clicked(R.id.v_content, View.OnClickListener { model.pick(work) })
                injector.clicked(R.id.vtv_select, View.OnClickListener { model.pick(work) })
            }
        })
        return container
    }

    override fun onComponentUpdate(sender: Any, propertyName: String) {
        when (propertyName) {
            "works:to:container:load:success" -> vList.setData(model.works)
            "works:to:container:load:empty", "works:to:container:load:failed" -> vList.showEmpty()
            "works:to:container:picked" -> {
                vDone.text = if (model.picked.isEmpty()) "完成" else "完成(${model.picked.size})"
                vList.notifyDataSetChanged()
            }
            "works:to:container:move:success" -> {
                ErrorToast.showToastMessage("已添加到作品集")
                activity.finish()
            }
            "works:to:container:move:failed" -> ErrorToast.showToastMessage("添加失败，请稍后再试")
        }
    }
}
