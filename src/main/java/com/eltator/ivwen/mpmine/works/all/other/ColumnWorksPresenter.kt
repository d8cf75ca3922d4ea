package com.eltator.ivwen.mpmine.works.all.other

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.mpmine.AbstractView
import com.eltator.ivwen.mpmine.R
import com.eltator.ivwen.router.RouterWrapper
import com.eltator.mpui.mpimageloader.MPDraweeView
import com.eltator.mpui.mpwidgets.MPRecyclerView
import net.idik.lib.slimadapter.SlimInjector

/** The list of a column's works (ColumnWorksModel), two a row; a tap opens the work. */
class ColumnWorksPresenter(activity: FragmentActivity) : AbstractView<ColumnWorksModel>(activity) {

    private lateinit var list: MPRecyclerView

    override fun onComponentRender(inflater: LayoutInflater, container: ViewGroup): View {
        list = MPRecyclerView(activity)
        list.vList.layoutManager = GridLayoutManager(activity, 2)
        list.register<JSONObject>(R.layout.mine_item_work_list, SlimInjector { data, injector ->
            (injector.findViewById(R.id.iv_cover) as MPDraweeView).setImageURI(data.getString("cover_img_url"))
            injector.text(R.id.text_title, data.getString("title"))
            injector.clicked(R.id.root_layout) { RouterWrapper.buildPostcard(data.getString("detail_uri"))?.navigation() }
        })
        return list
    }

    override fun onComponentUpdate(sender: Any, propertyName: String) {
        when (propertyName) {
            "column:works:load:success" -> {
                list.setData(model.worksList)
                if (model.worksList.isEmpty()) list.showEmpty()
            }
            "column:works:load:failed" -> list.setOnRetryClickListener(View.OnClickListener { model.refresh() })
            "List:method:scrollToTop" -> list.vList.scrollToPosition(0)
        }
    }
}
