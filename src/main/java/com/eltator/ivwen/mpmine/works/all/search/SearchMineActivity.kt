/*
 * Hosts the search screen for the user's own works: the inflated layout is handed to a
 * SearchMineModel, which renders it with a SearchMineView, and back presses and article-delete
 * events from EventBus are forwarded to that same view.
 */
package com.eltator.ivwen.mpmine.works.all.search

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import com.eltator.ivwen.app.AbstractBaseActivity
import com.umeng.apm.monitor.EventArticleDelete
import com.eltator.ivwen.mpmine.R
import com.umeng.apm.monitor.TypeMarker
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@TypeMarker
class SearchMineActivity : AbstractBaseActivity() {


    var model = SearchMineModel()
    private val searchMineView = SearchMineView(this)

    override fun getContentViewID(): Int {
        return R.layout.mine_activity_search_mine
    }

    override fun setContentView(view : View) {
        super.setContentView(view)
        // Rendering runs as soon as the content view is attached, and the cast throws if the
        // layout root is not a ViewGroup.
        model.render(view as ViewGroup, searchMineView,false)

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setWindowStatusBarColor(R.color.white)
    }


    override fun onBackPressed() {
        // The view is notified before super, since super may finish the activity.
        searchMineView.onHostBackPressed()
        super.onBackPressed()

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshListPagers(message: EventArticleDelete?) {
        if (message != null) {
            searchMineView.refreshList(message)
        }
    }

    override fun hideActionBar(): Boolean {
        return true
    }
}
