package com.eltator.ivwen.editor.ui

import android.app.Activity
import android.content.Intent
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.editor.R
import com.eltator.ivwen.editor.logic.TopicSelectionModel
import com.eltator.ivwen.mpcommon.bean.other.TopicSelectionItemBean

/**
 * The topic picker: the search box and the lists of the model (search, recently joined, recommended). A picked topic
 * goes back to the caller as selectName, selectId and selectFromType; when the caller names a work (mask_id) the
 * work is first contributed to the topic.
 */
open class TopicSelectionView(activity: FragmentActivity) : AbstractView<TopicSelectionModel>(activity) {
    private lateinit var vSearch: EditText
    private lateinit var vList: LinearLayout

    override fun onComponentRender(inflater: LayoutInflater, container: ViewGroup): View {
        val view = inflater.inflate(R.layout.editor_view_topic_selection, container, false)
        vSearch = view.findViewById(R.id.topic_search_input)
        vList = view.findViewById(R.id.topic_list)
        vSearch.setOnEditorActionListener { v, _, event ->
            if (event == null || event.action == KeyEvent.ACTION_DOWN) model.getSearchList(v.text.toString().trim())
            true
        }
        container.addView(view)
        return view
    }

    override fun onComponentUpdate(sender: Any, propertyName: String) {
        when (propertyName) {
            "load:list:search:success", "load:list:recently:success", "load:list:recommend:success" -> showLists()
            "article:contribute:topic:success" -> (sender as JSONObject).let {
                back(it.getString("selectName"), it.getIntValue("selectId"))
            }
        }
    }

    private fun showLists() {
        vList.removeAllViews()
        addRows(model.searchList, "search")
        addRows(model.recentlyList, "recently")
        addRows(model.recommendList, if (model.guessList.isEmpty()) "recommend" else "guess")
    }

    private fun addRows(list: List<TopicSelectionItemBean>, from: String) {
        for (bean in list) {
            vList.addView(TextView(activity).apply {
                text = bean.name
                setPadding(40, 30, 40, 30)
                setOnClickListener { pick(bean, from) }
            })
        }
    }

    protected open fun pick(bean: TopicSelectionItemBean, from: String) {
        model.topicSelectFromType = from
        if (bean.id > 0 && model.contributeArticleMaskId.isNotEmpty()) {
            model.contributeToCollection(bean.id, bean.name, model.contributeArticleMaskId, model.worksType)
        } else {
            back(bean.name, bean.id)
        }
    }

    protected fun back(name: String, id: Int) {
        activity.setResult(Activity.RESULT_OK, Intent().putExtra("selectName", name).putExtra("selectId", id)
            .putExtra("selectFromType", model.topicSelectFromType))
        activity.finish()
    }
}
