/*
 * Binds one SearchUserItem row of a role-adjustment list: the manager and commentator toggle
 * buttons, the avatar and badge images, the name, the user label and the bottom divider. A role
 * button shows a revoke label when the user already holds that role. Otherwise it shows a set
 * label, which turns grey once the quota is used up. Taps are passed unchanged to the addManager
 * and addCommentator callbacks supplied by the caller, so the injector keeps no state of its own.
 * The adapter is used only to tell whether the row is last, and the activity is used for
 * navigation and for sizing the name.
 */
package com.umeng.apm.monitor

import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.eltator.ivwen.home.R
import com.eltator.ivwen.mpcommon.bean.appold.SearchUserItem
import com.eltator.ivwen.mptools.ScreenUtils
import com.eltator.ivwen.router.RouterWrapper
import com.eltator.mpui.mpimageloader.MPDraweeView
import net.idik.lib.slimadapter.SlimAdapter
import net.idik.lib.slimadapter.SlimInjector
import net.idik.lib.slimadapter.viewinjector.IViewInjector

/**
 * Each view is fetched through findViewById with a nullable cast, so a layout that lacks a view
 * simply skips that part of the binding.
 */
class AdjustUserResultInjector(
    activity: FragmentActivity,
    adapter: SlimAdapter,
    collectionId: Int,
    addManager: ((SearchUserItem) -> Unit),
    addCommentator: ((SearchUserItem) -> Unit)
) : SlimInjector<SearchUserItem> {
    val activity: FragmentActivity
    private val adapter: SlimAdapter
    private val collectionId: Int
    /**
     * Called with the row's item on every tap of the manager button, grey or not, so deciding
     * whether the action is allowed is up to the callback.
     */
    private val addManager: (SearchUserItem) -> Unit
    private val addCommentator: (SearchUserItem) -> Unit
    override fun onInject(data: SearchUserItem, injector: IViewInjector<IViewInjector<*>>) {
        // indexOf compares with equals, so with duplicate items the first match wins, and an item
        // not found gives -1, which never equals lastPosition; with a single item, 0 equals 0 and
        // the row counts as last.
        val index: Int = adapter.data.indexOf(data)
        val lastPosition: Int = adapter.data.size - 1
        val isLast = index == lastPosition
        val tvManager: TextView? = injector.findViewById(R.id.tv_manager) as TextView?
        if (tvManager != null) {
            // A manager_level of 2 hides the button entirely, 1 marks a current manager, and any
            // other value is treated as a non-manager.
            tvManager.visibility = if (data.manager_level == 2) View.GONE else View.VISIBLE
            if (1 == data.manager_level) {
                tvManager.text = "撤销管理员"
                tvManager.setTextColor(Color.parseColor("#191919"))
                tvManager.background =
                    tvManager.resources.getDrawable(R.drawable.bg_tag_collection_adjust_jobs)
            } else {
                tvManager.text = "设为管理员"
                //名额用完时按钮变灰
                if (data.administratorTotal <= data.administratorNum) {
                    tvManager.setTextColor(Color.parseColor("#C6C6C6"))
                    tvManager.background =
                        tvManager.resources.getDrawable(R.drawable.bg_tag_grey_collection_adjust_jobs)
                } else {
                    tvManager.setTextColor(Color.parseColor("#191919"))
                    tvManager.background =
                        tvManager.resources.getDrawable(R.drawable.bg_tag_collection_adjust_jobs)
                }
            }
            // The listener is replaced on every bind, so a recycled view always reports the item
            // it was bound to last.
            tvManager.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    addManager(data)
                }
            })
        }

        val tvCommentators: TextView? =
            injector.findViewById(R.id.tv_commentators) as TextView?
        if (tvCommentators != null) {
            // An is_commentator of 1 means the user already holds the role, and any other value
            // offers to grant it.
            if (1 == data.is_commentator) {
                tvCommentators.text = "撤销评论员"
                tvCommentators.setTextColor(Color.parseColor("#191919"))
                tvCommentators.background =
                    tvCommentators.resources.getDrawable(R.drawable.bg_tag_collection_adjust_jobs)
            } else {
                tvCommentators.text = "设为评论员"
                //名额用完时按钮变灰
                if (data.commentatorTotal <= data.commentatorNum) {
                    tvCommentators.setTextColor(Color.parseColor("#C6C6C6"))
                    tvCommentators.background =
                        tvCommentators.resources.getDrawable(R.drawable.bg_tag_grey_collection_adjust_jobs)
                } else {
                    tvCommentators.setTextColor(Color.parseColor("#191919"))
                    tvCommentators.background =
                        tvCommentators.resources.getDrawable(R.drawable.bg_tag_collection_adjust_jobs)
                }
            }

            tvCommentators.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    addCommentator(data)
                }
            })
        }
        val ivAuthorFace =
            injector.findViewById(R.id.adjust_item_author_face) as MPDraweeView?
        ivAuthorFace?.setImageUrl(data.head_img_url ?: "")
        ivAuthorFace?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                //点击头像按 uri 跳转
                RouterWrapper.buildPostcard(data.uri ?: "")?.navigation(activity)
            }
        })
        val ivAuthorBadge: MPDraweeView? =
            injector.findViewById(R.id.adjust_item_author_badge) as MPDraweeView?
        val bageUrl = if (data.bedge_img_url == null) "" else data.bedge_img_url
        if (TextUtils.isEmpty(bageUrl)) {
            ivAuthorBadge?.visibility = View.GONE
        } else {
            ivAuthorBadge?.visibility = View.VISIBLE
            ivAuthorBadge?.setImageUrl(bageUrl)
        }
        val tvAuthorName: TextView? =
            injector.findViewById(R.id.adjust_item_author_name) as TextView?
        tvAuthorName?.text = data.nickname
        // Caps the name width at the screen width less 85 dp; for example, a 1080 px screen at
        // density 3 gives 1080 - 255 = 825 px.
        tvAuthorName?.maxWidth =
            ScreenUtils.getScreenWidth(activity) - ScreenUtils.dp2px(85F, activity)
        val tvUserLabel: TextView? = injector.findViewById(R.id.tv_user_label) as TextView?
        tvUserLabel?.text = data.user_id
        val viewBottom: View? = injector.findViewById(R.id.adjust_item_bottom_view)
        // INVISIBLE hides the last row's divider but keeps its space, so the last row keeps the
        // same height as the others.
        viewBottom?.visibility = if (!isLast) View.VISIBLE else View.INVISIBLE
    }

    /**
     * Copies the constructor arguments into the fields declared above.
     */
    init {
        this.activity = activity
        this.adapter = adapter
        this.collectionId = collectionId
        this.addManager = addManager
        this.addCommentator = addCommentator
    }
}
