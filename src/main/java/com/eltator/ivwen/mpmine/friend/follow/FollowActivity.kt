/*
 * Shows a follow or fans list for a target user, both chosen by intent extras. setContentView
 * hands the root view to MineFollowModel for rendering. onCreate then fills the model from the
 * intent, builds the title bar, starts the load and picks a view id. Main-thread EventBus handlers
 * patch the loaded list on follow add or delete messages, only when bct.a().i() equals
 * targetUserId.
 */
package com.eltator.ivwen.mpmine.friend.follow

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import com.eltator.ivwen.app.AbstractBaseActivity
import com.eltator.ivwen.mpcommon.bean.other.FollowUser
import com.eltator.ivwen.mpmine.R
import com.eltator.ivwen.mptools.Gender
import com.eltator.ivwen.mvvm2.ui.ActionBarController
import com.umeng.apm.monitor.bct
import com.umeng.apm.monitor.FollowAddMessage
import com.umeng.apm.monitor.FollowDeleteMessage
import com.umeng.apm.monitor.RemoveFansEvent
import com.umeng.apm.monitor.TypeMarker
import com.umeng.apm.monitor.IntentExtrasReader
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 关注，粉丝列表
 */
@TypeMarker
class FollowActivity : AbstractBaseActivity() {

    var model = MineFollowModel()

    override fun getContentViewID(): Int = R.layout.mine_activity_follow

    override fun setContentView(view: View) {
        super.setContentView(view)
        // The cast requires the layout root to be a ViewGroup; any other view type throws
        // ClassCastException.
        model.render(view as ViewGroup, FollowListCallback(this), false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        model.apply {
            targetUserId = intent?.getStringExtra("targetUserID") ?: ""
            isFollow = intent?.getBooleanExtra("isFollow", false) ?: false

            // lastFollowId is filled from the nickname extra and feeds the action bar title.
            lastFollowId = intent?.getStringExtra("nickname") ?: ""
            gender = IntentExtrasReader.a(
                intent,
                "gender",
                Gender.UNKNOWN.value()
            )

            // 如果lastId过长，取front
            if (lastFollowId.length > 5) {
                // Names longer than 5 characters keep their first 4 and gain an ellipsis, e.g.
                // "abcdefg" becomes "abcd…"; a 5-character name stays whole.
                var nickname = lastFollowId.substring(0, 4)
                lastFollowId = "$nickname…"
            }
            sourceKeyMap = this@FollowActivity.sourceKeyMap
        }

        // The title is the shortened nickname followed by the list kind, chosen by isFollow.
        ActionBarController
            .buildWithRightColor(
                this, R.id.v_actionbar_root,
                0,
                View.OnClickListener { onBackPressed() },
                "${model.lastFollowId}${if (model.isFollow) "的关注" else "的粉丝"}", null,
                0, null, 0
            ).inflate()
        // load runs only after every model field above has been set from the intent.
        model.load()

        // Four ids: follow or fans list, each split by whether bct.a().i() matches targetUserId;
        // isFollow with a match gives MyFollow.
        var mViewId: String =
            if (model.isFollow) {
                if (bct.a()
                        .i() == model.targetUserId
                ) "MyFollow" else "OtherFollow"
            } else {
                if (bct.a()
                        .i() == model.targetUserId
                ) "MyFans" else "OtherFans"
            }
        this.mViewId = mViewId
    }

    /**
     * 订阅后刷新列表
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshListAdd(event: FollowAddMessage?) {
        event?.apply {
            if (bct.a()
                    .i() == model.targetUserId
            ) {
                // On a follow list the whole list is refreshed; on a fans list only the matching
                // row is patched in place.
                if (model.isFollow) {
                    model.setRefreshing()
                } else {
                    var item: FollowUser? = null
                    // Takes the first user whose userID equals the event's a(); with no match item
                    // stays null and nothing changes.
                    for (obj in model.followUsers) {
                        var user: FollowUser = obj
                        if (user.userID == a()) {
                            item = user
                            break
                        }
                    }
                    item?.apply {
                        // Only types 3 and 0 move, to 2 and 1; any other value leaves the row and
                        // adapter untouched.
                        if (subscribe_type == 3) {
                            subscribe_type = 2
                            model.notifyDataSetChanged()
                        } else if (subscribe_type == 0) {
                            subscribe_type = 1
                            model.notifyDataSetChanged()
                        }
                    }
                }
            }
        }
    }

    /**
     * 取消订阅后刷新列表
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshListDelete(event: FollowDeleteMessage?) {
        event?.apply {
            if (bct.a()
                    .i() == model.targetUserId
            ) {
                var item: FollowUser? = null
                for(user in model.followUsers){
                    if (user.userID == a()) {
                        item = user
                        break
                    }
                }
                item?.also {
                    // On a follow list the row is removed; on a fans list subscribe_type steps
                    // back, 2 to 3 and 1 to 0, undoing the add handler.
                    if (model.isFollow) {
                        model.followUsers.remove(it)
                        model.notifyDataSetChanged()
                    } else {
                        if (it.subscribe_type == 2) {
                            it.subscribe_type = 3
                            model.notifyDataSetChanged()
                        } else if (it.subscribe_type == 1) {
                            it.subscribe_type = 0
                            model.notifyDataSetChanged()
                        }
                    }
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRemoveFans(event: RemoveFansEvent) {
        // Only reports a tracking event; the list is not changed here.
        model.trackEvent("remove:fans:success", event.a())
    }

    override fun onPause() {
        var map = HashMap<String, Any>()
        // ext1 is 1 for a follow list and 0 for fans, added before super.onPause runs.
        map["ext1"] = if (model.isFollow) 1 else 0
        addGrowthExtras(map)
        super.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        model.onCleared()
    }

    override fun hideActionBar(): Boolean {
        return true
    }
}
