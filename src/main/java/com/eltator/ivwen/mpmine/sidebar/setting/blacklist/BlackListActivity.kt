/*
 * Shows the user's blacklist. It binds MineBlackListModel to the layout through a BlackListBinder
 * and builds its own action bar titled 黑名单, whose back button calls onBackPressed. It then calls
 * model.load() and calls model.dispose() on destroy.
 */
package com.eltator.ivwen.mpmine.sidebar.setting.blacklist

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.Window
import com.eltator.ivwen.app.AbstractBaseActivity
import com.eltator.ivwen.mpmine.R
import com.eltator.ivwen.mvvm2.ui.ActionBarController

class BlackListActivity : AbstractBaseActivity() {
    private var model = MineBlackListModel()

    override fun getContentViewID(): Int {
        return R.layout.mine_activity_black_list
    }

    override fun setContentView(view: View) {
        super.setContentView(view)
        // The cast requires the inflated layout's root view to be a ViewGroup.
        model.render(view as ViewGroup, BlackListBinder(this@BlackListActivity), false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val window: Window = this.window
        window.decorView.setBackgroundColor(Color.WHITE)
        // The bar is inflated into R.id.v_actionbar_root, and only its left click listener is set.
        ActionBarController.factory.buildWithRightColor(this, R.id.v_actionbar_root, 0, View.OnClickListener { onBackPressed() }, "黑名单", null, 0, null, 0).inflate()
        model.load()
    }

    override fun onDestroy() {
        super.onDestroy()
        model.dispose()
    }

    /**
     * Returns true, and the screen shows the bar built in onCreate instead.
     */
    override fun hideActionBar(): Boolean {
        return true
    }
}
