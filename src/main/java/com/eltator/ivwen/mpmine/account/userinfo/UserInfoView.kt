/*
 * Fills an already inflated profile layout with a user's data from a UserInfoModel and wires up
 * the interactive parts: following, blacklisting and editing a private remark name.
 * onComponentRender calls findView, onClick and setView in that order. This order means the
 * lateinit views exist before listeners are attached, and the listeners exist before setView sets
 * the switches. The model's isfollowState and isblackState flags are shared between the switch
 * listeners and the request callbacks. When a flag is true, the next check-change event is treated
 * as a change made by code, so no request is sent. Remark name changes go to the server through an
 * Rx request and, on code 1000, are broadcast to other screens.
 */
package com.eltator.ivwen.mpmine.account.userinfo

import android.app.AlertDialog
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.component.impl.ServiceManager
import com.eltator.ivwen.mpmine.AbstractView
import com.eltator.ivwen.mpmine.R
import com.eltator.ivwen.mptools.ClipboardUtils
import com.eltator.ivwen.mptools.FormatUtils
import com.eltator.ivwen.service.LoginService
import com.eltator.mpfoundation.net.ErrorToast
import com.eltator.mpui.meipianDialog.BottomEditView
import com.eltator.mpui.mpimageloader.MPDraweeView
import com.eltator.mpui.utils.DialogViewBuilder
import com.umeng.apm.monitor.bct
import com.umeng.apm.monitor.AppLog
import com.umeng.apm.monitor.BlacklistAddedEvent
import com.umeng.apm.monitor.UserMemoNameChangedMessage
import com.umeng.apm.monitor.SafeJsonGetters
import com.umeng.apm.monitor.GrowthEventTracker
import com.umeng.apm.monitor.ays
import com.umeng.apm.monitor.AppPropertyChangeHub
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import org.greenrobot.eventbus.EventBus

/**
 * Keeps only view references itself; the profile data and the two suppression flags are read from
 * and written to `model`.
 */
class UserInfoView(activity: FragmentActivity) : AbstractView<UserInfoModel>(activity) {

    lateinit var imageHead: MPDraweeView
    lateinit var logo: MPDraweeView
    lateinit var textAccount: TextView
    lateinit var textNickname: TextView
    lateinit var textVwen: TextView
    lateinit var textUserAge: TextView
    lateinit var textGender: TextView
    lateinit var textBirthday: TextView
    lateinit var textSignature: TextView

    /**
     * Both switches are moved by code as well as by the user, so their listeners depend on the
     * model flags handled in onClick.
     */
    lateinit var followState: SwitchCompat
    lateinit var blacklistState: SwitchCompat
    lateinit var rlFollow: RelativeLayout
    lateinit var rlBlack: RelativeLayout

    lateinit var ivCareer: ImageView
    lateinit var textCareer: TextView
    lateinit var textArea: TextView

    /**
     * 备注名
     */
    lateinit var textRemarkName: TextView
    /**
     * The separator and the row are always shown or hidden together by setView.
     */
    lateinit var lineRemarkName: View
    lateinit var layoutRemarkName: View

    private lateinit var vAccountId: LinearLayout
    private lateinit var certificationIcon: MPDraweeView
    private lateinit var certificationDesc: TextView

    /**
     * Returns the container it was given instead of inflating a new view, so that layout must
     * already hold every id findView looks up.
     */
    override fun onComponentRender(inflater: LayoutInflater, container: ViewGroup): View {
        findView(container)
        onClick()
        setView()
        return container
    }

    private fun findView(container: ViewGroup) {
        imageHead = container.findViewById(R.id.image_head)
        logo = container.findViewById(R.id.logo)
        textAccount = container.findViewById(R.id.text_account)
        textNickname = container.findViewById(R.id.text_nickname)
        textVwen = container.findViewById(R.id.text_vwen)
        textUserAge = container.findViewById(R.id.text_user_age)
        textGender = container.findViewById(R.id.text_gender)
        textBirthday = container.findViewById(R.id.text_birthday)
        textSignature = container.findViewById(R.id.text_signature)
        followState = container.findViewById(R.id.follow_state)
        blacklistState = container.findViewById(R.id.blacklist_state)
        rlFollow = container.findViewById(R.id.rl_follow)
        rlBlack = container.findViewById(R.id.rl_black)
        ivCareer = container.findViewById(R.id.iv_career)
        textCareer = container.findViewById(R.id.text_career)
        textArea = container.findViewById(R.id.text_area)
        textRemarkName = container.findViewById(R.id.text_remarkname)
        lineRemarkName = container.findViewById(R.id.line_remarkname)
        layoutRemarkName = container.findViewById(R.id.layout_remarkname)
        vAccountId = container.findViewById(R.id.v_acount_id)
        certificationIcon = container.findViewById(R.id.certification_icon)
        certificationDesc = container.findViewById(R.id.certification_content)
    }

    private fun onClick() {
        // AvatarUploader gets the current URL and the view's cache key.
        imageHead.setOnClickListener {
            AvatarUploader(false).show(activity, model.mHeadImgURL, imageHead.getCurrentCacheKey(), null)
        }
        followState.setOnCheckedChangeListener { _, isChecked ->
            if (!model.isfollowState) {
                // When checkLoginState returns true, the switch is forced back to unchecked and
                // nothing is sent. If the switch was checked, that reset fires this listener once
                // more, which stops at the same check.
                val isLogin = ServiceManager.requiredGet(LoginService::class.java).checkLoginState(activity)
                if (isLogin) {
                    followState.isChecked = false
                    return@setOnCheckedChangeListener
                }
                doFollow(isChecked)

            }
            // Cleared on every event, so a flag set just before a programmatic change suppresses
            // exactly one event.
            model.isfollowState = false
        }
        blacklistState.setOnCheckedChangeListener { _, isChecked ->
            if (!model.isblackState) {
                val isLogin = ServiceManager.requiredGet(LoginService::class.java).checkLoginState(activity)
                if (isLogin) {
                    blacklistState.isChecked = false
                    return@setOnCheckedChangeListener
                }
                // Adding someone to the blacklist first asks for confirmation in a dialog;
                // removing them is sent at once.
                if (isChecked) {
                    showBlackGuide(isChecked)
                } else {
                    doBlack(isChecked)
                }
            }
            model.isblackState = false
        }
    }

    private fun setView() {
        vAccountId.setOnClickListener {
            ClipboardUtils.copyToClipboard(activity, model.userID)
            ErrorToast.showToastMessage("示例号复制成功")
        }
        val isOwn = model.userID == bct.a().i()
        // The flag doubles as the initial state. If setChecked(true) moves the switch, the
        // listener fires, sees the flag, skips doFollow and clears it. So no request is sent while
        // the page is being filled.
        followState.setChecked(model.isfollowState)
        blacklistState.setChecked(model.isblackState)
        // career is an index into model.lists, and -1 means unset. For example, career 2 shows
        // lists[2].career as text and lists[2].resId as the icon.
        if (model.career == -1) {
            textCareer.text = "未设置"
        } else {
            AppLog.g(
                "career",
                "" + model.career.toString()
            )
            AppLog.g(
                "career",
                "" + model.lists.get(model.career).toString()
            )
            textCareer.text =
                model.lists.get(model.career).career
            ivCareer.setImageResource(model.lists.get(model.career).resId)
        }
        // The area is written only when both province and city are non-empty. A city of "不限" shows
        // just the province; otherwise province P and city C read "P C".
        if (!TextUtils.isEmpty(model.province) && !TextUtils.isEmpty(model.city)) {
            if ("不限" != model.city) {
                textArea.text = model.province + " " + model.city
            } else {
                textArea.text = model.province
            }

        }

        // INVISIBLE rather than GONE keeps the badge's space in the layout when there is no badge
        // URL.
        if (!TextUtils.isEmpty(model.bedge_img_url)) {
            logo.visibility = View.VISIBLE
            logo.setImageUrl(model.bedge_img_url)
        } else {
            logo.visibility = View.INVISIBLE
        }

        imageHead.setupKeyedImage(true)
        imageHead.setImageUrl(model.mHeadImgURL)
        textVwen.text = model.userID
        val userAge = bct.a().f(model.regTime)
        textUserAge.text = userAge
        textNickname.text = model.nickname
        textGender.text = FormatUtils.formatGender(model.gender)
        textBirthday.text = FormatUtils.formatDate(model.birthday, true)
        textSignature.text = if (TextUtils.isEmpty(model.signature)) "暂未留下签名" else model.signature
        // The remark row appears only when bct.a().z() is false and famous_type is not 3;
        // otherwise both views are GONE.
        if (!bct.a().z() && model.userInfo.famous_type != 3) {
            lineRemarkName.visibility = View.VISIBLE
            layoutRemarkName.visibility = View.VISIBLE

            val contact_name = if (TextUtils.isEmpty(model.userInfo.memo_name)) if (TextUtils.isEmpty(model.userInfo.contact_name)) "" else model.userInfo.contact_name else model.userInfo.memo_name
            val memoName = if (!TextUtils.isEmpty(model.userInfo.memo_name)) model.userInfo.memo_name else ""
            // The label shows only the memo name. A contact name is never shown here; it is only
            // offered as the prefill in the editor.
            if (TextUtils.isEmpty(memoName)) {
                textRemarkName.text = "点击添加备注"
            } else {
                textRemarkName.text = memoName
            }

            textRemarkName.setOnClickListener {
                var autoFilled = false
                var remarkName = ""

                // The prefill prefers the existing memo name. Otherwise the contact name is used,
                // and autoFilled records that, which adds a notice to the editor and an
                // auto_filled flag plus address_name to tracking.
                if (!TextUtils.isEmpty(model.userInfo.memo_name)) {
                    remarkName = model.userInfo.memo_name
                } else {
                    remarkName = model.userInfo.contact_name
                    if (!TextUtils.isEmpty(remarkName)) {
                        autoFilled = true
                    }
                }

                val fragmentManager = activity.fragmentManager
                // The autofill notice argument is an empty string when nothing was prefilled from
                // the contact name.
                val bottomEditView = BottomEditView.build(fragmentManager,
                        "修改备注名",
                        remarkName,
                        16,
                        "最多 8 个字",
                        false,
                        true,
                    if (autoFilled) "已填入通讯录昵称为备注名" else "",
                        true,
                        1)
                bottomEditView.setOnChangeListener(object : BottomEditView.ChangeListener {
                    override fun onCancel() {}
                    override fun onConfirm(nickname: String): Boolean {
                        //去除前后空格
                        val newMemoName = nickname.trim { it <= ' ' }
                        // An unchanged name returns false with no request and no tracking. An
                        // empty name is still sent, and on success it clears the remark.
                        if (TextUtils.equals(newMemoName, model.userInfo.memo_name)) {
                            return false
                        }
                        val giftService = MPApplication.getInstance().appComponent().api().a(ays::class.java)
                        val params = JSONObject()
                        params.put("memo_user_id", model.userID)
                        params.put("memo_name", newMemoName)
                        // The request runs on the application executor, and its result is handled
                        // on the main thread because the callbacks touch views.
                        giftService.a(params)
                                .subscribeOn(Schedulers.from(MPApplication.instance.executor))
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(object : Observer<JSONObject> {
                                    override fun onSubscribe(d: Disposable) {}

                                    override fun onNext(jsonObject: JSONObject) {
                                        val code = jsonObject.getIntValue("code")
                                        // Only code 1000 updates the label and the model; any
                                        // other code is shown by showErrorCode, and the old name
                                        // stays.
                                        if (code == 1000) {
                                            if (TextUtils.isEmpty(newMemoName)) {
                                                textRemarkName.text = "点击添加备注"
                                                model.userInfo.memo_name = ""
                                            } else {
                                                textRemarkName.text = newMemoName
                                                model.userInfo.memo_name = newMemoName
                                            }

                                            // Other screens are notified of the new memo name,
                                            // once through EventBus and once through AppPropertyChangeHub under the
                                            // event name "feeds:article:info:updateMemoName".
                                            EventBus.getDefault().post(UserMemoNameChangedMessage(newMemoName, model.userID ?: ""))
                                            val event = JSONObject()
                                            event.put("eventName", "feeds:article:info:updateMemoName")
                                            event.put("authorId", model.userID)
                                            event.put("memoName", newMemoName)
                                            AppPropertyChangeHub.a(event.getString("eventName"), event)
                                        } else {
                                            ErrorToast.showErrorCode(activity, code)
                                        }
                                    }

                                    // On a failed request only a toast is shown; the label and the
                                    // model keep the old name.
                                    override fun onError(e: Throwable) {
                                        ErrorToast.showToastMessage("请求出现错误，请稍后再试")
                                    }

                                    override fun onComplete() {}
                                })


                        // nickname_done is tracked as soon as the request is started, before its
                        // result arrives, so it is logged even when the server rejects the change.
                        val tracker = GrowthEventTracker.a()

                        val data = JSONObject().apply {
                            put("source", "more")
                            put("user_id", model.userID)
                            put("nickname", newMemoName)
                            put("auto_filled", if (autoFilled) 1 else 0)
                            if (autoFilled) {
                                put("address_name", model.userInfo.contact_name)
                            }
                        }
                        tracker.a("nickname", "nickname_done", data.toJSONString())


                        return true
                    }
                }).show()

                // nickname_set is tracked every time the editor opens, whether or not the user
                // confirms.
                val tracker = GrowthEventTracker.a()

                val data = JSONObject().apply {
                    put("source", "more")
                    put("user_id", model.userID)
                }
                tracker.a("nickname", "nickname_set", data.toJSONString())
            }
        } else {
            lineRemarkName.visibility = View.GONE
            layoutRemarkName.visibility = View.GONE
        }
        // This runs only when certification is present. The description falls back to "未认证" when
        // the key is missing.
        model.certification?.let { json ->
            certificationIcon.setImageUrl(SafeJsonGetters.a(json, "icon", true))
            certificationDesc.text = SafeJsonGetters.a(json, "description", true, "未认证")
        }
    }

    /**
     * 加入黑名单通知
     * @param isChecked
     */
    private fun showBlackGuide(isChecked: Boolean) {
        val dialogview = DialogViewBuilder.createView(
            "确认加入黑名单？",
            "你们将自动解除关注关系，他不能再关注你或给你发评论、消息",
            activity
        )
        // The dialog cannot be cancelled, so the user must press one of the two buttons before the
        // switch state is settled.
        val builder = AlertDialog.Builder(activity).setView(dialogview)
        builder.setPositiveButton("加入黑名单") { dialog, which ->
            //进入黑名单
            doBlack(isChecked)
        }
        // The flag is set before unchecking, so the listener ignores this revert instead of
        // sending a removal request.
        builder.setNegativeButton("取消") { dialog, which ->
            model.isblackState = true
            blacklistState.isChecked = !isChecked
        }
        builder.setCancelable(false).create().show()
    }

    /**
     * This applies the same login gate as the switch listener; when checkLoginState returns true,
     * no request is sent.
     */
    private fun doBlack(isChecked: Boolean) {//黑名单功能
        val isLogin = ServiceManager.requiredGet(LoginService::class.java).checkLoginState(activity)
        if (isLogin) {
            return
        }
        // userID is parsed to an Int for this call, with 0 when it is null; doFollow passes the id
        // as a string instead.
        model.doBlack(isChecked, if (model.userID != null) Integer.parseInt(model.userID) else 0, {
            model.isblackState = false
            model.isBlack = isChecked
            // When a followed user is blacklisted, the follow switch is turned off under the flag.
            // The page then shows the relation as ended without sending an unfollow request.
            if (model.isBlack && model.followed) {
                model.isfollowState = true
                followState.setChecked(false)
            }
            // The event is posted for removals as well as additions.
            EventBus.getDefault().post(BlacklistAddedEvent())
            ErrorToast.showToastMessage(if (isChecked) "已加入黑名单" else "已移出黑名单")
        }, {
            AppLog.g("blacklist","" + it.toString())
            ErrorToast.showErrorCode(activity, it)
            // The flag is set before reverting, so the revert does not start another blacklist
            // request.
            model.isblackState = true
            blacklistState.isChecked = !isChecked
        })

    }

    /**
     * Sends a follow or unfollow request for the model's user, using an empty id when userID is
     * null.
     */
    private fun doFollow(isChecked: Boolean) {
        val isLogin = ServiceManager.requiredGet(LoginService::class.java).checkLoginState(activity)
        if (isLogin) {
            return
        }
        model.doFollow(
            isChecked, model.userID ?: "", null, false, {
            // On success the flag is cleared, and the new relation is stored in model.followed,
            // which doBlack reads to decide whether to turn the follow switch off.
            model.isfollowState = false
            if (isChecked) {
                ErrorToast.showToastMessage("您已关注了${model.nickname}")
            } else {
                ErrorToast.showToastMessage("您已对${model.nickname}取消了关注")
            }
            model.followed = isChecked

        }, {
            // The flag is set before reverting the switch, so the listener skips the revert
            // instead of sending the opposite request.
            model.isfollowState = true
            followState.isChecked = !isChecked
            ErrorToast.showErrorCode(activity, it)
        }
        )
    }

    /**
     * Property updates are ignored; the page is filled only by setView during onComponentRender.
     */
    override fun onComponentUpdate(sender: Any, propertyName: String) {}

}
