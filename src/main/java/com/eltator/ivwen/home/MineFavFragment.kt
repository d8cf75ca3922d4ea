package com.eltator.ivwen.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProviders
import com.eltator.ivwen.app.AbstractBaseFragment
import com.eltator.ivwen.home.logic.DiscoverComponentViewModel
import com.eltator.ivwen.home.logic.MineFavModel
import com.eltator.ivwen.home.ui.MineFavController
import com.umeng.apm.monitor.AccountSpUtils

/** The favourites tab of the Me page (/mine/tab/favs): the works of [works_type] (a comma list) the user marked. */
class MineFavFragment : AbstractBaseFragment() {

    val model = MineFavModel()
    lateinit var main: MineFavController

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val activity = activity ?: throw Exception("Invalid Activity")
        ViewModelProviders.of(activity).get(DiscoverComponentViewModel::class.java).component.inject(this)
        model.authorId = arguments?.getString("author_id") ?: AccountSpUtils.getInstance().userID
        model.tabName = arguments?.getString("tab_name") ?: ""
        arguments?.getString("works_type")?.split(",")?.mapTo(model.worksType) { type -> type.trim().toInt() }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val activity = this.activity ?: return null
        main = MineFavController(activity, model)
        main.a(inflater, container!!)
        main.a(activity, savedInstanceState)
        return main.B()
    }

    /** The list loads when the tab first shows. */
    override fun onFragmentResume(isFirst: Boolean, isViewDestroyed: Boolean) {
        super.onFragmentResume(isFirst, isViewDestroyed)
        if (isFirst) model.load()
    }

    override fun onDestroyView() {
        main.e(activity!!)
        super.onDestroyView()
    }
}
