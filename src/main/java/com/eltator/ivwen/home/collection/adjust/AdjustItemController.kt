/*
 * Renders one row of a collection's role-adjustment list: a clickable card that wraps an inner
 * view showing a member's avatar, badge, nickname, activity score, role tags and two toggle
 * buttons. All content comes from the JSONObject passed to doUpdate. The outer MPLayout's handler
 * wires the card click, and the inner MPView's handler styles every child. Clicks call
 * NotifyingViewModel.a with host.b(), an event key and the row's JSON, except the avatar, which
 * navigates through RouterWrapper. Lifecycle and build calls are forwarded to the wrapped layout
 * so it sees the same build, update, create and destroy sequence as this controller.
 */
package com.eltator.ivwen.home.collection.adjust

import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.home.R
import com.eltator.ivwen.mptools.DensityUtils
import com.eltator.ivwen.mvvm2.StatefulViewController
import com.eltator.ivwen.mvvm2.ViewController
import com.eltator.ivwen.mvvm2.ui.MPLayout
import com.eltator.ivwen.mvvm2.ui.MPView
import com.eltator.ivwen.router.RouterWrapper
import com.eltator.mpui.mpTextView.MPTextView
import com.eltator.mpui.mpimageloader.MPDraweeView
import com.umeng.apm.monitor.SafeJsonGetters
import com.umeng.apm.monitor.NotifyingViewModel
import com.umeng.apm.monitor.ModelBoundViewController

/**
 * host is kept only to supply host.b() to the click calls. paramJSONObject is stored but not read
 * in this class.
 */
class AdjustItemController(activity: FragmentActivity, private val host: ModelBoundViewController<*>, val paramJSONObject: JSONObject?) : ViewController(activity) {
    /**
     * The whole view tree is declared here and built lazily in build. Both doUpdate handlers cast
     * sender to JSONObject, so any other sender type fails at the cast.
     */
    private val main: MPLayout = MPLayout(activity, R.layout.home_feed_card_item) {
        // The card click is re-registered on every update so it always carries the latest row
        // object rather than the first one bound.
        doUpdate { sender, property ->
            val owner = sender as JSONObject
            setClickAction {
                NotifyingViewModel.a(host.b(), "Collection:Adjust:main:clicked", owner)
            }
        }

        display {
            MPView(activity, R.layout.collection_adjust_jobs_item) {
                doUpdate { sender, property ->
                    sender as JSONObject
                    // The four total/num pairs feed the grey or normal styling below. managerLevel
                    // and isCommentator choose the labels, visibility and the cancel/set event
                    // suffix.
                    val commentatorTotal = SafeJsonGetters.b(sender, "commentatorTotal", true, 0)
                    val commentatorNum = SafeJsonGetters.b(sender, "commentatorNum", true, 0)
                    val administratorTotal = SafeJsonGetters.b(sender, "administratorTotal", true, 0)
                    val administratorNum = SafeJsonGetters.b(sender, "administratorNum", true, 0)
                    val managerLevel = SafeJsonGetters.b(sender, "manager_level", true, 0)
                    val isCommentator = SafeJsonGetters.b(sender, "is_commentator", true, 0)
                    //非管理员且非评论员时不展示
                    isHidden = isCommentator != 1 && managerLevel != 1 && managerLevel != 2
                    // A row with no role is hidden and left untouched. For example, managerLevel 0
                    // and isCommentator 0 give isHidden true, so none of the child views are
                    // restyled.
                    if (isHidden) {
                        return@doUpdate
                    }
                    val tvManager = findView(R.id.tv_manager) as TextView?
                    tvManager?.let { manager ->
                        manager.visibility = if (2 == managerLevel) View.GONE else View.VISIBLE
                        // Level 1 offers revoking the admin role. Level 2 hides this button, so
                        // the else branch only runs for levels other than 1 and 2, which here
                        // means commentator-only rows.
                        if (1 == managerLevel) {
                            manager.text = "撤销管理员"
                            manager.setTextColor(Color.parseColor("#191919"))
                            manager.background = manager.resources.getDrawable(R.drawable.bg_tag_collection_adjust_jobs)
                        } else {
                            manager.text = "设为管理员"
                            // The button turns grey once the quota is used up. For example,
                            // administratorTotal 3 and administratorNum 3 gives 3 <= 3, so it is
                            // grey. The click listener is still attached with the "set" key in
                            // that case.
                            if (administratorTotal <= administratorNum) {
                                //不可再设置管理员
                                manager.setTextColor(Color.parseColor("#C6C6C6"))
                                manager.background = manager.resources.getDrawable(R.drawable.bg_tag_grey_collection_adjust_jobs)
                            } else {
                                manager.setTextColor(Color.parseColor("#191919"))
                                manager.background = manager.resources.getDrawable(R.drawable.bg_tag_collection_adjust_jobs)
                            }
                        }

                        // The key suffix is computed from managerLevel at bind time. A level-1 row
                        // sends "Collection:Adjust:manager:cancel".
                        manager.setOnClickListener {
                            NotifyingViewModel.a(host.b(), "Collection:Adjust:manager:${if (1 == managerLevel) "cancel" else "set"}", sender)
                        }
                    }

                    val tvCommentators = findView(R.id.tv_commentators) as TextView?
                    tvCommentators?.let { commentators ->
                        if (1 == isCommentator) {
                            commentators.text = "撤销评论员"
                            commentators.setTextColor(Color.parseColor("#191919"))
                            commentators.background = commentators.resources.getDrawable(R.drawable.bg_tag_collection_adjust_jobs)
                        } else {
                            commentators.text = "设为评论员"
                            // The same quota rule as the manager button applies, here using the
                            // commentator counts.
                            if (commentatorTotal <= commentatorNum) {
                                commentators.setTextColor(Color.parseColor("#C6C6C6"))
                                commentators.background = commentators.resources.getDrawable(R.drawable.bg_tag_grey_collection_adjust_jobs)
                            } else {
                                commentators.setTextColor(Color.parseColor("#191919"))
                                commentators.background = commentators.resources.getDrawable(R.drawable.bg_tag_collection_adjust_jobs)
                            }
                        }

                        commentators.setOnClickListener {
                            NotifyingViewModel.a(host.b(), "Collection:Adjust:commentator:${if (1 == isCommentator) "cancel" else "set"}", sender)
                        }
                    }

                    val tvInstructionsOne = findView(R.id.tv_instructions_one) as MPTextView?
                    tvInstructionsOne?.let { instructionsOne ->
                        instructionsOne.visibility = View.VISIBLE
                        // The first tag shows the admin label for level 1 and the host label for
                        // level 2, each with a translucent fill. The leading 11 in the ARGB hex is
                        // the alpha byte. Other levels hide the tag.
                        when (managerLevel) {
                            1 -> {
                                instructionsOne.text = "管理员"
                                instructionsOne.setNormalSolidColor(Color.parseColor("#11FF6C18"))
                                instructionsOne.setTextColor(Color.parseColor("#FF6C18"))
                                // refresh is called after changing the fill and text colour, and
                                // only in the branches that restyle the tag.
                                instructionsOne.refresh()
                            }
                            2 -> {
                                instructionsOne.text = "主持人"
                                instructionsOne.setNormalSolidColor(Color.parseColor("#11F04638"))
                                instructionsOne.setTextColor(Color.parseColor("#F04638"))
                                instructionsOne.refresh()
                            }
                            else -> {
                                //不可见
                                instructionsOne.visibility = View.GONE
                            }
                        }
                    }
                    val tvInstructionsTwo = findView(R.id.tv_instructions_two) as MPTextView?
                    tvInstructionsTwo?.let {
                        // The second tag is independent of the first, so a level-1 commentator
                        // shows both tags.
                        it.visibility = if (1 == isCommentator) View.VISIBLE else View.GONE
                    }

                    // A missing head_img_url becomes an empty string before it reaches
                    // setImageUrl.
                    bindView<MPDraweeView>(R.id.adjust_item_author_face) {
                        val avatar = sender.getString("head_img_url") ?: ""
                        setImageUrl(avatar)
                        setOnClickListener {
                            // The uri is read when the avatar is clicked, not when it is bound,
                            // and a null uri is passed to buildPostcard as an empty string.
                            val ele = sender.getString("uri")
                            RouterWrapper.buildPostcard(ele ?: "")
                                ?.navigation(activity)
                        }
                    }

                    bindView<MPDraweeView>(R.id.adjust_item_author_badge) {
                        val badgeUrl = sender.getString("badge_img_url") ?: ""
                        // The badge is hidden when badge_img_url is null or empty, because the
                        // null was already mapped to an empty string above.
                        if (TextUtils.isEmpty(badgeUrl)) {
                            visibility = View.GONE
                        } else {
                            visibility = View.VISIBLE
                            setImageUrl(badgeUrl)
                        }
                    }

                    (findView(R.id.adjust_item_author_name) as TextView?)?.let { titleView ->
                        titleView.text = sender.getString("nickname")
                        // The name width is capped at the screen width minus 170 dp converted to
                        // pixels, so long nicknames cannot push the row wider than the screen.
                        titleView.maxWidth = DensityUtils.getScreenWidth(activity) - DensityUtils.dip2px(170f, activity)
                    }

                    (findView(R.id.tv_adjust_active) as TextView?)?.let { view ->
                        view.text = "活跃度 ${SafeJsonGetters.b(sender, "active_score", true, 0)}"
                    }
                    // fastjson's getBooleanValue gives false for a missing key. INVISIBLE, not
                    // GONE, keeps the divider's space on the last row.
                    findView(R.id.adjust_item_bottom_view)?.let { view ->

                        view.visibility = (if (sender.getBooleanValue("isLast")) View.INVISIBLE else View.VISIBLE)
                    }


                }
            }
        }
    }

    /**
     * The built view is also stored in the inherited view field before it is returned.
     */
    override fun build(layoutInflater: LayoutInflater, container: ViewGroup): View {
        view = main.build(layoutInflater, container)
        return view!!
    }

    /**
     * The base class updates first, then the wrapped layout re-runs both doUpdate handlers with
     * the same sender.
     */
    override fun doUpdate(sender: Any, property: String) {
        super.doUpdate(sender, property)
        main.doUpdate(sender, property)
    }

    override fun onHostCreate(activity: Activity, savedInstanceState: Bundle?) {
        // Creation runs the base first and then the inner layout. Destruction below reverses that
        // order, so the inner layout is torn down before the base.
        super<ViewController>.onHostCreate(activity, savedInstanceState)
        main.onHostCreate(activity, savedInstanceState)
    }

    override fun onHostDestroy(activity: Activity) {
        main.onHostDestroy(activity)
        super.onHostDestroy(activity)
    }
}
