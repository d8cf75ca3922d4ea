/*
 * Shows an author's column through MineAuthorView, which is built in onCreate and then called from
 * each lifecycle override. Shared state lives in the injected model: authorId, sourceKeyMap and a
 * JSON data object. The EventBus handlers patch that object's author entry in place and then call
 * model.onRefresh. Follow and unfollow messages move subscribe_type between paired values and
 * adjust follower_count, and a blacklist event may post an unfollow of its own.
 */
package com.eltator.ivwen.mpmine.main.other

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.eltator.ivwen.app.AbstractBaseFragment
import com.eltator.ivwen.mpmine.MineModule
import com.eltator.ivwen.service.RefreshDataInterface
import com.eltator.ivwen.mpcommon.bean.eventbus.ChangeMineColumn
import com.eltator.mpfoundation.net.ErrorToast
import com.umeng.apm.monitor.BlacklistAddedEvent
import com.umeng.apm.monitor.UserMemoNameChangedMessage
import com.umeng.apm.monitor.EventMessage
import com.umeng.apm.monitor.CodedBusEvent
import com.umeng.apm.monitor.UserFollowedMessage
import com.umeng.apm.monitor.UserUnfollowedMessage
import com.umeng.apm.monitor.TypeMarker
import com.umeng.apm.monitor.SafeJsonGetters
import javax.inject.Inject
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@TypeMarker
class MineAuthorFragment : AbstractBaseFragment(), RefreshDataInterface {

    @Inject
    lateinit var model: MineAuthorView.MineAuthorModel
    /**
     * This is assigned only in onCreate, and every override below relies on onCreate having run
     * first.
     */
    lateinit var controller: MineAuthorView


    /**
     * This runs at construction, so the model is ready before onCreate writes to it.
     */
    init {
        // Fills in the injected model
        MineModule.component.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The container must be non-null. The controller builds the view first and is told the
        // host was created only afterwards.
        val view = controller.build(inflater, container!!)
        controller.onHostCreate(activity!!, savedInstanceState)
        return view
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val authorId = arguments?.getString("author_id") ?: ""
        model.authorId = authorId
        model.sourceKeyMap = this.sourceKeyMap
        // authorId and sourceKeyMap are already on the model when the controller receives it.
        controller = MineAuthorView(activity!!, this, model)
    }

    override fun onFragmentResume(isFirst: Boolean, isViewDestroyed: Boolean) {
        super.onFragmentResume(isFirst, isViewDestroyed)
        controller.onFragmentResume(isFirst, isViewDestroyed)
    }

    override fun onStart() {
        super.onStart()
        controller.onHostStart(activity!!)
    }

    override fun onResume() {
        super.onResume()
        controller.onHostResume(activity!!)
    }

    override fun onPause() {
        // Pause, stop and destroy reach the controller before super. This is the reverse of start
        // and resume, which call it after super.
        controller.onHostPause(activity!!)
        super.onPause()
    }

    override fun onStop() {
        controller.onHostStop(activity!!)
        super.onStop()
    }

    override fun onDestroy() {
        controller.onHostDestroy(activity!!)
        super.onDestroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshListAdd(followAddMessage: UserFollowedMessage?) {
        if (followAddMessage != null && !followAddMessage.b()) {
            val author = model.data.getJSONObject("author")
            // This is read before the id check, so data must hold an author object even for
            // messages about other users.
            val subscribeType = SafeJsonGetters.c(author, "subscribe_type", true)
            if (model.authorId == followAddMessage.a()) {
                // Only the values 3 and 0 change here. For example, subscribe_type 0 with
                // follower_count 10 becomes 1 and 11, with followed set to true, while 1 or 2 stay
                // as they are.
                if (subscribeType == 3) {
                    author.put("follower_count", SafeJsonGetters.c(author, "follower_count", true) + 1)
                    author.put("subscribe_type", 2)
                    author.put("followed", true)
                    model.onRefresh()
                } else if (subscribeType == 0) {
                    author.put("follower_count", SafeJsonGetters.c(author, "follower_count", true) + 1)
                    author.put("subscribe_type", 1)
                    author.put("followed", true)
                    model.onRefresh()
                }
                // This fires for any matching id, even when subscribe_type was neither 3 nor 0.
                model.fire("MineAuthorModel:event:addFollower:recommendUser","")
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshListDelete(followDeleteMessage: UserUnfollowedMessage?) {
        if (followDeleteMessage != null && !followDeleteMessage.b()) {
            val author = model.data.getJSONObject("author")
            val subscribeType = SafeJsonGetters.c(author, "subscribe_type", true)
            if (model.authorId == followDeleteMessage.a()) {
                // This is the reverse of refreshListAdd: 2 goes back to 3 and 1 goes back to 0,
                // each lowering follower_count by one. No event is fired here.
                if (subscribeType == 2) {
                    author.put("follower_count", SafeJsonGetters.c(author, "follower_count", true) - 1)
                    author.put("subscribe_type", 3)
                    author.put("followed", false)
                    model.onRefresh()
                } else if (subscribeType == 1) {
                    author.put("follower_count", SafeJsonGetters.c(author, "follower_count", true) - 1)
                    author.put("subscribe_type", 0)
                    author.put("followed", false)
                    model.onRefresh()
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun changeMemoName(changeMemoNameMessage: UserMemoNameChangedMessage) {
        // No author id is compared here; the name from a() is written straight into the author
        // shown.
        val author = model.data.getJSONObject("author")
        author.put("memo_name", changeMemoNameMessage.a())
        model.onRefresh()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun blackListAddEvent(addEvent: BlacklistAddedEvent) {
        val author = model.data.getJSONObject("author")
        ErrorToast.showToastMessage("已加入黑名单")
        val subscribeType = SafeJsonGetters.c(author, "subscribe_type", true)
        // For a followed author, an unfollow for this id is posted. When posting on the main
        // thread, EventBus delivers to MAIN subscribers immediately, so refreshListDelete, if this
        // fragment is registered, adjusts the count before the ban flags below are written.
        if (subscribeType == 2 || subscribeType == 1) {
            val message = UserUnfollowedMessage(model.authorId)
            EventBus.getDefault().post(message)
        }
        author.put("is_banned", 1)
        author.put("followed", false)
        model.onRefresh()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun changePageToPraise(message: ChangeMineColumn?){
        if (message != null) {
            controller.changePageTo(message.pos, message.maskId, message.worksType)
        }
    }

    override fun refreshData(authorId: String?) {
        if (authorId != null) {
            // A null id leaves the model unchanged. Otherwise the new id is stored before load, so
            // the reload uses it.
            model.authorId = authorId
            model.load()
        }
    }

    override fun setCurMap(map: MutableMap<String, String>?) {
        if (map != null) {
            // A null map keeps the map that onCreate set.
            model.sourceKeyMap = map
        }
    }

    override fun <T> receiveEvent(event: EventMessage<T>) {
        super.receiveEvent(event)
        // Only codes 1202 and 1205 are acted on here; any other code goes only to the base class.
        when (event.a()) {
            1202 -> model.doRefresh()
            1205 -> model.fire("MineAuthorModel:event:certification:data")
        }
    }
}
