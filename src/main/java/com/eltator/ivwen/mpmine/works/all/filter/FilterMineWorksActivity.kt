package com.eltator.ivwen.mpmine.works.all.filter

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.eltator.ivwen.app.AbstractBaseActivity
import com.eltator.ivwen.mpmine.R
import com.eltator.ivwen.mpmine.bean.SpinnerItem
import com.eltator.ivwen.mpmine.bean.SpinnerType
import com.eltator.ivwen.mpmine.works.all.MineArticleListFragment
import com.eltator.ivwen.mvvm2.ui.ActionBarController
import net.idik.lib.slimadapter.SlimAdapter
import net.idik.lib.slimadapter.SlimInjector
import net.idik.lib.slimadapter.viewinjector.IViewInjector

/**
 * 筛选作品: the user's works (the works list in filter mode) under three filters, the order, the works type and who
 * may see them, each a tab that drops down its choices ([SpinnerItem]s of the list's model); choosing one filters the
 * list again. Above them a search field opens the search of the user's works.
 */
class FilterMineWorksActivity : AbstractBaseActivity() {

    private val fragment by lazy {
        supportFragmentManager.findFragmentById(R.id.v_framelayout) as? MineArticleListFragment
            ?: MineArticleListFragment.newInstance(1, false, "", true)
    }
    private val model get() = fragment.model
    private lateinit var vSpinnerList: RecyclerView
    private lateinit var spinnerAdapter: SlimAdapter
    private var shownItems: List<SpinnerItem>? = null

    override fun getContentViewID(): Int {
        return R.layout.mine_activity_filter_mine_works
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.v_framelayout, fragment)
                .show(fragment)
                .commit()
        }
        ActionBarController.buildWithRightColor(this, R.id.v_actionbar_root,
                0, View.OnClickListener { onBackPressed() }, "筛选作品", null, 0, null, 0)
                .inflate()

        val vSearch = findViewById<View>(R.id.v_search)
        vSearch.visibility = if (model.shouldHideSearchView) View.GONE else View.VISIBLE
        vSearch.setOnClickListener { ARouter.getInstance().build("/mine/search").navigation(this) }

        vSpinnerList = findViewById(R.id.v_spinner_list)
        vSpinnerList.layoutManager = LinearLayoutManager(this)
        spinnerAdapter = SlimAdapter.create()
            .register(R.layout.mine_item_works_entry, object : SlimInjector<SpinnerItem> {
                override fun onInject(data: SpinnerItem, injector: IViewInjector<*>) {
                    injector.text(R.id.v_title, data.title)
                        .textColor(R.id.v_title, ContextCompat.getColor(this@FilterMineWorksActivity,
                            if (data.isSelected) R.color.color_FF2F92FF else R.color.color_FF5C5E61))
                        .clicked(R.id.v_title, View.OnClickListener { choose(data) })
                }
            })
            .attachTo(vSpinnerList)

        bindTab(R.id.v_works_property, model.worksPropertyList)
        bindTab(R.id.v_works_type, model.worksTypeList)
        bindTab(R.id.v_works_status, model.worksStatusList)
    }

    /** A filter's tab shows its choice (the list starts with the first of each) and drops down its choices. */
    private fun bindTab(tabId: Int, items: List<SpinnerItem>) {
        items.first().isSelected = true
        val tab = findViewById<TextView>(tabId)
        tab.text = items.first().title
        tab.setOnClickListener {
            if (vSpinnerList.visibility == View.VISIBLE && shownItems === items) {
                vSpinnerList.visibility = View.GONE
            } else {
                shownItems = items
                spinnerAdapter.updateData(ArrayList(items))
                vSpinnerList.visibility = View.VISIBLE
            }
        }
    }

    private fun choose(item: SpinnerItem) {
        val (items, tabId) = when (item.type) {
            SpinnerType.WORKS_PROPERTY.value -> model.worksPropertyList to R.id.v_works_property
            SpinnerType.WORKS_TYPE.value -> model.worksTypeList to R.id.v_works_type
            else -> model.worksStatusList to R.id.v_works_status
        }
        items.forEach { it.isSelected = it === item }
        findViewById<TextView>(tabId).text = item.title
        vSpinnerList.visibility = View.GONE
        model.filterByCondition(item.type, selected(model.worksPropertyList), selected(model.worksTypeList),
            selected(model.worksStatusList))
    }

    private fun selected(items: List<SpinnerItem>): String = items.first { it.isSelected }.title

    override fun hideActionBar(): Boolean {
        return true
    }
}
