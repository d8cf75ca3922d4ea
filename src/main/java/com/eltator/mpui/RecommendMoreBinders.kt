package com.eltator.mpui

import android.view.View
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter

/** The "more" item's taps ([RecommendItemBinder]): each opens the people-you-may-know page. */
open class MoreSelfClick(binder: RecommendItemBinder) : View.OnClickListener {
    override fun onClick(v: View) {
        ARouter.getInstance().build("/home/friend_maybe").navigation(v.context)
    }
}

class MoreFollowClick(binder: RecommendItemBinder) : MoreSelfClick(binder)

class MoreDefaultClick(binder: RecommendItemBinder) : MoreSelfClick(binder)

/** The "more" item's label, arrow and close mark for each of its three states. */
object MoreTxtSelfBinder : (View) -> Unit {
    override fun invoke(view: View) { (view as TextView).text = "更多好友" }
}

object MoreTxtFollowBinder : (View) -> Unit {
    override fun invoke(view: View) { (view as TextView).text = "更多推荐" }
}

object MoreTxtDefaultBinder : (View) -> Unit {
    override fun invoke(view: View) { (view as TextView).text = "查看更多" }
}

object MoreNavSelfBinder : (View) -> Unit {
    override fun invoke(view: View) { view.visibility = View.VISIBLE }
}

object MoreNavFollowBinder : (View) -> Unit {
    override fun invoke(view: View) { view.visibility = View.VISIBLE }
}

object MoreNavDefaultBinder : (View) -> Unit {
    override fun invoke(view: View) { view.visibility = View.GONE }
}

object MoreCloseSelfBinder : (View) -> Unit {
    override fun invoke(view: View) { view.visibility = View.GONE }
}

object MoreCloseFollowBinder : (View) -> Unit {
    override fun invoke(view: View) { view.visibility = View.GONE }
}

object MoreCloseDefaultBinder : (View) -> Unit {
    override fun invoke(view: View) { view.visibility = View.VISIBLE }
}
