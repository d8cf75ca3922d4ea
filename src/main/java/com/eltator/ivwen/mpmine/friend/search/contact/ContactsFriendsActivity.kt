/*
 * Shows phone contacts in two groups: those already on the service, who can be followed, and those
 * not yet joined, who can be invited by SMS. On creation the activity inflates its own action bar,
 * registers one row binder per item type, and requests page 0 of contacts. setupData fills the
 * shared list with section headers and rows, and each load-more request appends further unjoined
 * contacts to that same list. Invitations are stored as a timestamped JSON array in UserPrefs, and
 * every fetched page is checked against it so recent invites stay marked.
 */
package com.eltator.ivwen.mpmine.friend.search.contact

import android.app.AlertDialog
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.AbstractBaseActivity
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.component.impl.ServiceManager
import com.eltator.ivwen.mpcommon.api.MpApiInitializer
import com.eltator.ivwen.mpmine.R
import com.eltator.ivwen.mpmine.bean.SectionBean
import com.eltator.ivwen.mptools.KeyboardUtils
import com.eltator.ivwen.mptools.ScreenUtils
import com.eltator.ivwen.mptools.SmsUtils
import com.eltator.ivwen.mvvm2.ui.ActionBarController
import com.eltator.ivwen.service.FollowListener
import com.eltator.ivwen.service.FollowService
import com.eltator.ivwen.service.LoginService
import com.eltator.mpfoundation.net.ApiResponseTransformer
import com.eltator.mpfoundation.net.LoadingTransformer
import com.eltator.mpfoundation.utils.PermissionUtils
import com.eltator.mpui.circleprogressbutton.CircleProgressButton
import com.eltator.mpui.mpimageloader.MPDraweeView
import com.eltator.mpui.mpwidgets.MPButtonTypes
import com.eltator.mpui.mpwidgets.MPInflaterFactory
import com.eltator.mpui.mpwidgets.MPRecyclerView
import com.eltator.mpui.utils.DialogViewBuilder
import com.umeng.apm.monitor.bct
import com.umeng.apm.monitor.EventTracker
import com.umeng.apm.monitor.InviteResult
import com.umeng.apm.monitor.MPApiService
import com.umeng.apm.monitor.MPContactBean
import com.umeng.apm.monitor.MPUserBean
import com.umeng.apm.monitor.SeekContactsBean
import com.umeng.apm.monitor.UserPrefs
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.disposables.Disposable
import java.util.ArrayList
import java.util.Calendar
import java.util.HashMap

class ContactsFriendsActivity : AbstractBaseActivity(), MPRecyclerView.OnSwipeListener {
    private lateinit var mListView: MPRecyclerView
    /**
     * Cache of locally stored invitations, filled on first use by getLocalInvitedContacts and then
     * mutated in place by addNewContactToLocal.
     */
    private var invitedContacts: MutableList<MPContactBean>? = null
    /**
     * Page index for seekContacts; it is reset to 0 on the first load and incremented before each
     * load-more request.
     */
    private var page: Int = 0
    /**
     * Number of unjoined contacts shown so far; setupData sets it and loadMoreContacts adds each
     * page's size to it.
     */
    private var contactCount: Int = 0
    /**
     * Backing list for every row type: SectionBean headers, MPUserBean, MPContactBean and a Double
     * placeholder for the empty row; getList and updateData share this same instance.
     */
    private val list = ArrayList<Any>()
    private val INVITED_KEY = "invited_key"

    private val mpApi by lazy { MpApiInitializer.buildService(MPApiService::class.java) }
    /**
     * A single tracking payload reused by every follow click; it is cleared before each use, so
     * values never carry over between clicks.
     */
    val jsonObject: JSONObject by lazy { JSONObject() }
    /**
     * Built while contactCount is still 0; the same instance is later placed in the list, so
     * updateContactSection's setTitle changes the header already on screen.
     */
    private var contactSectionBean = SectionBean("${contactCount}个手机联系人可邀请")

    override fun getContentViewID(): Int = R.layout.mine_activity_contacts_friends

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init()
    }

    private fun init() {
        window.decorView.setBackgroundColor(Color.WHITE)
        mListView = findViewById(R.id.vList)
        ActionBarController.factory.buildWithRightColor(this, R.id.v_actionbar_root, 0,
                View.OnClickListener {
                    KeyboardUtils.hideKeyboard(this)
                    onBackPressed()
                },
                "通讯录好友", null, 0, null, 0
        ).inflate()
        // Pull-to-refresh is turned off, which is why onRefresh can stay empty, while load-more
        // still reaches onLoadMore.
        mListView.setEnableRefresh(false)
        mListView.setOnSwipeListener(this)
        // Binders must be registered before initData pushes the list, so every item type has a
        // layout when rows are bound.
        initAdapter()
        initData()
    }

    private fun initAdapter() {

        // Each register call maps an item class to a layout, and the recycler view picks the
        // binder from the runtime type of each element in list.
        mListView.register(R.layout.mine_item_contacts_find_friend) { data: SectionBean, injector ->
            injector.text(R.id.tv_title, data.title)
        }
                .register(R.layout.mine_item_contacts_suggest_friend) { data: MPUserBean, injector ->
                    injector.text(R.id.tv_name, if (!TextUtils.isEmpty(data.contact_user.memo_name)) data.contact_user.memo_name
                            else data.contact_name)
                            .text(R.id.tv_desc, data.contact_name_desc ?: "")
                            .text(R.id.tv_signature, data.contact_user?.signature)

                    // Reserves right padding on the name in proportion to the description length,
                    // e.g. a 3-character description gives 8 + 3 × 12 = 44 dp.
                    val size = data.contact_name_desc?.length ?: 0
                    val margin = 8 + size * 12
                    val dpToPx = ScreenUtils.dpToPx(margin.toFloat(), MPApplication.getInstance())
                    val tv_name = injector.findViewById<View>(R.id.tv_name) as TextView
                    tv_name.setPadding(0, 0, dpToPx, 0)
                    val ivAvatar = injector.findViewById<View>(R.id.iv_avatar) as MPDraweeView
                    ivAvatar.setImageUrl(data.contact_user?.head_img_url)
                    injector.visibility(R.id.tv_badge, if (data.isNewly_joined) View.VISIBLE else View.INVISIBLE)
                    val followView = injector.findViewById<View>(R.id.tv_follow)
                    val button = followView as CircleProgressButton
                    val api = bct.a()
                    // Hides the follow button when api.i() equals this contact's user id as a
                    // string; otherwise it is shown.
                    if (api.i() == data.contact_user.id.toString()) {
                        injector.visibility(R.id.tv_follow, View.INVISIBLE)
                    } else {
                        injector.visibility(R.id.tv_follow, View.VISIBLE)
                    }
                    // The button state is set from the bean's is_fan flag on every bind, so a
                    // recycled row never keeps another user's state.
                    button
                            .setNormalText("关注")
                            .setSelectedText("已关注")
                            .applyState(!data.isIs_fan)

                    injector.clicked(R.id.tv_follow, View.OnClickListener {
                        val loginService = ServiceManager.requiredGet(LoginService::class.java)
                        // When checkLoginState returns true the click stops here, and no follow or
                        // tracking happens.
                        if (loginService.checkLoginState(this, 9)) {
                            return@OnClickListener
                        }
                        jsonObject.clear()
                        jsonObject.put("follow_user_id", data.contact_user.id)
                        // A user who is not yet a fan is followed at once; unfollowing needs
                        // confirmation in a non-cancelable dialog, and only its positive button
                        // calls doFollow.
                        if (!data.isIs_fan) {
                            doFollow(button, data, true)
                            EventTracker.getInstance().trackViewClickExt1("address", "address_focus", jsonObject.toJSONString())
                        } else {
                            val dialogView = DialogViewBuilder.createMessageView("确定要取消关注吗？", this)
                            AlertDialog.Builder(this)
                                    .setView(dialogView)
                                    .setPositiveButton("确定") { dialog, which -> doFollow(button, data, false) }
                                    .setNegativeButton("取消") { _, _ -> }
                                    .setCancelable(false)
                                    .show()
                            // The cancel event is tracked as soon as the dialog opens, whether or
                            // not the user confirms.
                            EventTracker.getInstance().trackViewClickExt1("address", "address_cancel", jsonObject.toJSONString())
                        }
                    })
                    // An empty listener on the row root, so tapping the row outside the button
                    // does nothing.
                    injector.clicked(R.id.rootView, View.OnClickListener { })
                }
                .register(R.layout.mine_item_contacts_list) { data: MPContactBean, injector ->
                    injector.text(R.id.tv_name, if (!TextUtils.isEmpty(data.memo_name)) data.memo_name else data.contact_name)
                            .text(R.id.tv_avatar, {
                                // first character of the shown name
                                val name = if (!TextUtils.isEmpty(data.memo_name)) data.memo_name else data.contact_name
                                if (TextUtils.isEmpty(name)) "" else name.substring(0, 1)
                            }.invoke())
                    injector.visibility(R.id.view_badge, if (data.isNewly_joined) View.VISIBLE else View.INVISIBLE)

                    // The button style follows the invited flag; a disabled-looking button can
                    // still receive clicks, and the hasInvited check below keeps them from acting.
                    MPInflaterFactory.addMPButtonTypeForView(injector.findViewById<View>(R.id.tv_invitation), if (!data.hasInvited()) MPButtonTypes.MAJOR else MPButtonTypes.DISABLE, this)
                    injector.text(R.id.tv_invitation, if (!data.hasInvited()) "邀请" else "已邀请")
                    injector.clicked(R.id.tv_invitation, View.OnClickListener {
                        if (!data.hasInvited()) {
                            EventTracker.getInstance().trackViewClick("find", "find_invite")
                            // Fetches the invite text first; only on success is the SMS composed
                            // and the contact marked. Errors are swallowed, so the contact stays
                            // uninvited and can be tapped again.
                            val bDisposable: Disposable = mpApi.getInviteText(HashMap<String, Any>())
                                    .subscribeOn(Schedulers.io())
                                    .compose(ApiResponseTransformer<InviteResult>())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .compose(LoadingTransformer<InviteResult>(this))
                                    .subscribe({
                                        SmsUtils.sendSms(this, data.phone_number, it.invite_text)
                                        markAsInvited(data)
                                    }, { })
                            compositeDisposable.add(bDisposable)
                        }
                    })
                }
                .register(R.layout.mine_item_contacts_empty) { _: Double, _ -> }
    }

    /**
     * Flips the bean's flag and rebinds the whole list so the button turns to its invited state,
     * then persists the invite.
     */
    private fun markAsInvited(contact: MPContactBean) {
        contact.setHasInvited(true)
        mListView.updateData(list)
        addNewContactToLocal(contact)
    }

    /**
     * Parses the stored JSON only once; if parsing yields null or not a MutableList, an empty list
     * is used, so callers always get a non-null list that they may change.
     */
    private fun getLocalInvitedContacts(): MutableList<MPContactBean> {
        if (invitedContacts == null) {
            invitedContacts = JSONObject.parseArray(UserPrefs.getInstance().getString(INVITED_KEY), MPContactBean::class.java) as? MutableList<MPContactBean>
                    ?: mutableListOf()
        }
        return invitedContacts!!
    }

    /**
     * Appends without removing older entries for the same phone number, then rewrites the entire
     * array asynchronously under INVITED_KEY.
     */
    private fun addNewContactToLocal(contact: MPContactBean) {
        val cal = Calendar.getInstance()
        contact.invitedTimestamp = cal.timeInMillis
        val invited = getLocalInvitedContacts()
        invited.add(contact)
        val jsonString = JSONObject.toJSONString(invited)
        UserPrefs.getInstance().saveStringAsync(INVITED_KEY, jsonString)
    }

    private fun isExpired7Days(timeStamp: Long): Boolean {
        val cal = Calendar.getInstance()
        // 1000 × 3600 × 24 × 7 = 604,800,000 ms, which fits in an Int; an invite exactly 7 days
        // old still counts as not expired.
        return cal.timeInMillis - timeStamp > 1000 * 3600 * 24 * 7
    }

    /**
     * Initial load: it always requests page 0 and forwards friend_id from the intent when the
     * extras contain it.
     */
    private fun seekContacts() {
        page = 0
        val map = HashMap<String, Any>()
        map.put("page", page)
        if (intent.extras != null && intent.extras.containsKey("friend_id")) {
            val friend_id = intent.getStringExtra("friend_id")
            map["friend_id"] = friend_id
        }
        mpApi.seekContacts(map)
                .subscribeOn(Schedulers.io())
                .compose(ApiResponseTransformer<SeekContactsBean>())
                .map {
                    // Runs on the io scheduler before observeOn. Each remote unjoined contact
                    // whose phone number matches any stored invite younger than 7 days is marked
                    // invited, so a contact invited 3 days ago shows "已邀请" again after reopening.
                    for (localContact in getLocalInvitedContacts()) {
                        for (remoteContact in it.contacts_unjoined ?: listOf()) {
                            if (localContact.phone_number == remoteContact.phone_number) {
                                if (!isExpired7Days(localContact.invitedTimestamp)) {
                                    remoteContact.setHasInvited(true)
                                }
                            }
                        }
                    }
                    it
                }
                .observeOn(AndroidSchedulers.mainThread())
                .compose(LoadingTransformer<SeekContactsBean>(this))
                .subscribe({
                    setupData(it)
                }, {
                    // On failure the network-error empty view is shown, and its retry button
                    // simply runs seekContacts again from page 0.
                    mListView.showEmptyView(R.drawable.default_network_error, getString(R.string.empty_net_error), "点击重试",
                            onClickListener = View.OnClickListener {
                                seekContacts()
                            })
                }, {}, {
                    // The fourth lambda receives the disposable on subscribe, so the request is
                    // added to compositeDisposable before any result arrives.
                    compositeDisposable.add(it)
                })
    }

    private fun loadMoreContacts() {
        // The page is advanced before the request, and a failed page is not rolled back.
        page++
        val map = HashMap<String, Any>()
        map.put("page", page)
        // Unlike seekContacts, this request carries no friend_id and no loading overlay.
        mpApi.seekContacts(map)
                .subscribeOn(Schedulers.io())
                .compose(ApiResponseTransformer<SeekContactsBean>())
                .map {
                    for (localContact in getLocalInvitedContacts()) {
                        for (remoteContact in it.contacts_unjoined ?: listOf()) {
                            if (localContact.phone_number == remoteContact.phone_number) {
                                if (!isExpired7Days(localContact.invitedTimestamp)) {
                                    remoteContact.setHasInvited(true)
                                }
                            }
                        }
                    }
                    it
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Empty pages change nothing but still end the load-more spinner; new contacts
                    // go to the end of the list, after the existing invite section.
                    if ((it.contacts_unjoined?.size ?: 0) > 0) {
                        contactCount += it.contacts_unjoined?.size ?: 0
                        updateContactSection()
                        list.addAll(it.contacts_unjoined ?: listOf())
                        mListView.updateData(list)
                    }
                    mListView.finishLoadMore()
                }, {
                    mListView.finishLoadMore()
                    // After any load-more error, further paging is disabled for the rest of this
                    // screen.
                    mListView.setEnableLoadMore(false)
                }, {}, {
                    compositeDisposable.add(it)
                })
    }

    private fun updateContactSection() {
        // Mutates the header bean in place; the change appears only when the list is next pushed
        // with updateData.
        contactSectionBean.setTitle("${contactCount}个手机联系人可邀请")
    }

    override fun onLoadMore() {
        loadMoreContacts()
    }

    override fun onRefresh() {
    }

    override fun hideActionBar(): Boolean {
        return true
    }

    fun getList(): ArrayList<Any> {
        return list
    }

    private fun initData() {
        // Pushes the still-empty list first, so the recycler view is bound to this instance before
        // the network result arrives.
        this.mListView.updateData(list)
        this.seekContacts()
    }

    private fun setupData(followData: SeekContactsBean) {
        contactCount = followData.contacts_unjoined?.size ?: 0
        updateContactSection()
        // Each flag is true when its list is null or empty; despite the names, both mean empty.
        val contactsEmpty = followData.contacts_joined == null || followData.contacts_joined.isEmpty() == true
        val contactsUnEmpty = followData.contacts_unjoined == null || followData.contacts_unjoined.isEmpty() == true
        val emptyContactsIfNoPermission = !PermissionUtils.hasContactsPermission()
        // The placeholder row is used only when both lists are empty and contacts permission is
        // missing. With permission granted and nothing found, the branch below shows the
        // contact-empty view instead.
        if (contactsEmpty && contactsUnEmpty && emptyContactsIfNoPermission) {// contact empty
            list.add(java.lang.Double.MIN_VALUE)
        } else {
            var showSuggest = false
            // Joined contacts come first under their own header, followed by the unjoined contacts
            // under contactSectionBean, whose title already carries the count set above.
            if (followData.contacts_joined != null && followData.contacts_joined.isNotEmpty() == true) {// suggest friends showing
                list.add(SectionBean("好友推荐"))
                list.addAll(followData.contacts_joined)
                showSuggest = true
            }
            var showContact = false
            if (followData.contacts_unjoined != null && followData.contacts_unjoined.isNotEmpty() == true) {// invite showing
                list.add(contactSectionBean)
                list.addAll(followData.contacts_unjoined)
                showContact = true
            }

            if (!showSuggest && !showContact) {// show empty view
                mListView.showEmptyView(R.drawable.default_contact_empty, "暂无通讯录好友", "")
            }
        }
        // Runs in every branch, so the placeholder or the sections are pushed even when the empty
        // view was also requested.
        this.mListView.updateData(list)
    }

    private fun doFollow(button: CircleProgressButton, user: MPUserBean, isFollow: Boolean) {
        // The button shows loading at once; doComplete or doFailure ends it when FollowService
        // calls back.
        button.showLoading(isFollow)
        FollowService.follow(isFollow, user.contact_user.id.toString(), sourceKeyMap, true, null, object : FollowListener {
            override fun success(jsonObject: JSONObject) {
                button.doComplete(isFollow)
                // Updating is_fan on the bean keeps later rebinds and the next tap, follow or the
                // unfollow dialog, consistent with the server. On failure the flag is left
                // unchanged.
                user.setIs_fan(isFollow)
            }

            override fun failed(errorCode: Int) {
                button.doFailure()
            }
        })
    }

}
