/*
 * Shows and edits the signed-in user's profile: avatar, nickname, gender, birthday, career, area,
 * signature, age, account id and certification. onComponentRender first wires every view and click
 * handler, then fills them from model.accountSpUtils and the bct.a() singleton and asks the model
 * for fresh user info. Each row opens a picker, editor or routed screen. The nested listener
 * classes take the user's choice, show a wait dialog through the shared progressUtils, call a
 * model update, then hide the dialog and redraw the labels through refreshTexts. The avatar,
 * nickname and signature edits first check bct.a().g(); when it is true they show a blocking
 * notice instead.
 */
package com.eltator.ivwen.mpmine.account

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import com.alibaba.android.arouter.launcher.ARouter
import com.eltator.ivwen.foundation.avoidonresult.AvoidOnResultHelper
import com.eltator.ivwen.foundation.umeng.UmengTracker
import com.eltator.ivwen.mpcommon.bean.eventbus.AccountInfoEvent
import com.eltator.ivwen.mpmine.AbstractView
import com.eltator.ivwen.mpmine.R
import com.eltator.ivwen.mpmine.account.userinfo.AvatarUploader
import com.eltator.ivwen.mptools.ClipboardUtils
import com.eltator.ivwen.mptools.FormatUtils
import com.eltator.ivwen.router.RouterWrapper
import com.eltator.mpfoundation.AppConfig
import com.eltator.mpfoundation.aop.LoginInterceptor
import com.eltator.mpfoundation.aop.LoginAspect
import com.eltator.mpfoundation.net.ErrorToast
import com.eltator.mpfoundation.utils.ClickUtils
import com.eltator.mpfoundation.utils.ProgressUtils
import com.eltator.mpui.actionSheetView.ActionSheetModel
import com.eltator.mpui.actionSheetView.CustomActionSheetView
import com.eltator.mpui.meipianDialog.BottomEditView
import com.eltator.mpui.meipianDialog.MPCustomDialog
import com.eltator.mpui.meipianDialog.MeipianDialog
import com.eltator.mpui.mpimageloader.MPDraweeView
import com.eltator.mpui.wheelview.datetimepicker.DateTimePickerFragment
import com.umeng.apm.monitor.bct
import com.umeng.apm.monitor.SafeJsonGetters
import com.umeng.apm.monitor.AreaPickerLauncher
import com.umeng.apm.monitor.ConfigStore
import org.greenrobot.eventbus.EventBus
import java.util.Calendar
import java.util.Date
import com.eltator.ivwen.mpcommon.bean.appold.Province
import com.eltator.ivwen.mpcommon.bean.eventbus.UserInfoEvent
import com.eltator.ivwen.mptools.Gender
import com.umeng.apm.monitor.MPAreaBottomDialog

class AccountView(activity: FragmentActivity) :
    AbstractView<AccountModel>(activity) {
    /**
     * Internal so that the nested listener classes, which hold an AccountView reference rather
     * than being inner classes, can show and hide the wait dialog. Each request shows the dialog
     * once and hides it in both its success and its failure callback.
     */
    internal val progressUtils = ProgressUtils()
    /**
     * Request codes checked in onHostActivityResult. The two derived codes below work out to 7 and
     * 8, so all five values stay distinct from 1, 4 and 6.
     */
    private val reqCodeBindPhone = 1
    private val reqCodeRebind = 4
    private val reqCodeSetPassword = 6
    private val reqCodeSetPasswordFromUnbindWechat = reqCodeSetPassword + 1
    private val reqCodeSetPasswordFromUnbindWeibo = reqCodeSetPassword + 2

    /**
     * Every view field is assigned in bindViews. Reading one before onComponentRender has run
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var layoutHead: RelativeLayout
    private lateinit var imageHead: MPDraweeView
    private lateinit var layoutNickname: LinearLayout
    private lateinit var textNickname: TextView
    private lateinit var layoutSex: ConstraintLayout
    private lateinit var textGender: TextView
    private lateinit var imageGenderReddot: ImageView
    private lateinit var textBirthday: TextView
    private lateinit var imageBirthdayReddot: ImageView
    private lateinit var textAccount: TextView
    private lateinit var textCareer: TextView
    private lateinit var imageCareerReddot: ImageView
    private lateinit var textArea: TextView
    private lateinit var imageAreaReddot: ImageView
    private lateinit var labelSignature: TextView
    private lateinit var textSignature: TextView
    private lateinit var imageSignatureReddot: ImageView
    private lateinit var layoutBirthday: ConstraintLayout
    private lateinit var layoutCareer: ConstraintLayout
    private lateinit var layoutArea: ConstraintLayout
    private lateinit var layoutSignature: ConstraintLayout
    private lateinit var textVwen: TextView
    private lateinit var actionbarRoot: ConstraintLayout
    private lateinit var ivCareer: ImageView
    private lateinit var accountIdLayout: LinearLayout
    private lateinit var textUserAge: TextView
    private lateinit var textExtra: TextView
    private lateinit var certificationLayout: View
    private lateinit var certificationIcon: MPDraweeView
    private lateinit var certificationDesc: TextView

    override fun onComponentRender(
        inflater: LayoutInflater,
        container: ViewGroup
    ): View {
        // The order is required: bindData writes into the lateinit views, so bindViews must have
        // assigned them first. The container passed in is returned as the rendered view.
        bindViews(container)
        bindData()
        return container
    }

    private fun bindViews(container: ViewGroup) {
        actionbarRoot = container.findViewById(R.id.v_actionbar_root)
        imageHead = container.findViewById(R.id.v_header_big)
        textAccount = container.findViewById(R.id.text_account)
        textNickname = container.findViewById(R.id.text_nickname)
        textVwen = container.findViewById(R.id.text_vwen)
        textUserAge = container.findViewById(R.id.text_user_age)
        textExtra = container.findViewById(R.id.textView2)
        textGender = container.findViewById(R.id.text_gender)
        imageGenderReddot = container.findViewById(R.id.image_gender_reddot)
        textBirthday = container.findViewById(R.id.text_birthday)
        imageBirthdayReddot = container.findViewById(R.id.image_birthday_reddot)
        textCareer = container.findViewById(R.id.text_career)
        imageCareerReddot = container.findViewById(R.id.image_career_reddot)
        textArea = container.findViewById(R.id.text_area)
        imageAreaReddot = container.findViewById(R.id.image_area_reddot)
        labelSignature = container.findViewById(R.id.label_signature)
        textSignature = container.findViewById(R.id.text_signature)
        ivCareer = container.findViewById(R.id.iv_career)
        accountIdLayout = container.findViewById(R.id.v_acount_id)
        imageSignatureReddot = container.findViewById(R.id.image_signature_reddot)
        layoutBirthday = container.findViewById(R.id.rl_birthday)
        // Each editable row gets its listener wrapped by ClickUtils.disableReclick. The same
        // pattern repeats for career, area, signature, head, nickname and sex below.
        layoutBirthday.setOnClickListener(ClickUtils.disableReclick(View.OnClickListener {
            showBirthdayPicker()
        }))
        layoutCareer = container.findViewById(R.id.rl_career)
        layoutCareer.setOnClickListener(ClickUtils.disableReclick(View.OnClickListener {
            showCareerPicker()
        }))

        layoutArea = container.findViewById(R.id.rl_area)
        layoutArea.setOnClickListener(ClickUtils.disableReclick(View.OnClickListener {
            showAreaPicker()
        }))
        layoutSignature = container.findViewById(R.id.rl_signature)
        layoutSignature.setOnClickListener(ClickUtils.disableReclick(View.OnClickListener {
            showSignatureEditor()
        }))

        layoutHead = container.findViewById(R.id.rl_head)
        layoutHead.setOnClickListener(ClickUtils.disableReclick(View.OnClickListener {
            showHeadEditor()
        }))
        layoutNickname = container.findViewById(R.id.rl_nickname)
        layoutNickname.setOnClickListener(ClickUtils.disableReclick(View.OnClickListener {
            showNicknameEditor()
        }))

        layoutSex = container.findViewById(R.id.rl_sex)
        layoutSex.setOnClickListener(ClickUtils.disableReclick(View.OnClickListener {
            showGenderPicker()
        }))

        certificationLayout = container.findViewById(R.id.layout_mp_certification)
        certificationIcon = container.findViewById(R.id.certification_icon)
        certificationDesc = container.findViewById(R.id.certification_content)
        // The certification row does not open the page itself. It goes through
        // onClickCertification, which is routed via the login advice.
        certificationLayout.setOnClickListener(ClickUtils.disableReclick(
            View.OnClickListener {
                onClickCertification(activity)
            }
        ))
    }

    private fun bindData() {
        // The avatar URL is applied only when it is non-empty, so an empty stored URL leaves the
        // image view as it was.
        imageHead.setupKeyedImage(true)
        if (!TextUtils.isEmpty(model.accountSpUtils.s())) {
            imageHead.setImageUrl(model.accountSpUtils.s())
        }
        textVwen.text = model.accountSpUtils.i()
        // The age string is looked up by passing bct.a().r() into model.accountSpUtils.f. An empty
        // result is replaced by a fixed placeholder message.
        var userAge = model.accountSpUtils.f(bct.a().r())
        if (TextUtils.isEmpty(userAge)) {
            userAge = "重新登录后可见"
        }
        textUserAge.text = userAge
        // The labels are drawn twice. They are drawn once now from stored values, then again when
        // model.getUserInfo invokes its callback.
        refreshTexts()
        model.getUserInfo {
            refreshTexts()
        }
        // Tapping the id row copies bct.a().i() to the clipboard and then shows a confirmation
        // toast.
        accountIdLayout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                ClipboardUtils.copyToClipboard(activity, bct.a().i())
                ErrorToast.showToastMessage("美篇号复制成功")
            }
        })
        setupMyCertificationInfo()
    }

    /**
     * The icon and description come from the certification object returned by bct.a().ay(), read
     * through SafeJsonGetters.a. The description falls back to a fixed label when absent. This
     * method is public, so it can be called again after bindData.
     */
    fun setupMyCertificationInfo() {
        val certification = bct.a().ay()
        certificationIcon.setImageUrl(SafeJsonGetters.a(certification, "icon", true))
        certificationDesc.text = SafeJsonGetters.a(certification, "description", true, "未认证")
    }

    override fun onHostActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent) {
        super.onHostActivityResult(activity, requestCode, resultCode, data)
        // Any result other than RESULT_OK redraws the labels whatever the request code. A
        // RESULT_OK with a code outside the five listed ones does nothing.
        if (Activity.RESULT_OK != resultCode) {
            refreshTexts()
            return
        }
        if (requestCode == reqCodeBindPhone) {
            refreshTexts()
        } else if (requestCode == reqCodeRebind) {
            refreshTexts()
        } else if (requestCode == reqCodeSetPassword) {
            refreshTexts()
        } else if (requestCode == reqCodeSetPasswordFromUnbindWeibo) {
            refreshTexts()
        } else if (requestCode == reqCodeSetPasswordFromUnbindWechat) {
            refreshTexts()
        }
    }

    /**
     * Opens the "/select/career" route with an empty bundle. The result Intent is never read; on
     * RESULT_OK the career label is redrawn from model.accountSpUtils.b() in refreshTexts.
     */
    private fun showCareerPicker() {
        UmengTracker.track("UM_Event_ProfileClick", mapOf("UM_Key_ProfileType" to "职业"))
        RouterWrapper.startActivityForResult(
            activity,
            "/select/career",
            Bundle(),
            object : AvoidOnResultHelper.ResultCallback {
                override fun onResult(resultCode: Int, data: Intent?) {
                    if (resultCode == Activity.RESULT_OK) {
                        UmengTracker.track("UM_Event_ProfileDone", mapOf("UM_Key_ProfileType" to "职业"))
                        refreshTexts()
                    }
                }
            })

    }

    private fun showAreaPicker() {
        UmengTracker.track("UM_Event_ProfileClick", mapOf("UM_Key_ProfileType" to "所在地"))
        val province = model.accountSpUtils.province
        val city = model.accountSpUtils.city
        // The stored province and city are passed in as the current selection. The user's pick
        // arrives in AreaSelectListener.onClick.
        AreaPickerLauncher.a(
            activity,
            province,
            city,
            false,
            AreaSelectListener(this@AccountView)
        )
    }

    private fun showSignatureEditor() {
        if (!bct.a().g()) {
            UmengTracker.track("UM_Event_ProfileClick", mapOf("UM_Key_ProfileType" to "个性签名"))
            // bct.a().l(true) is set and the labels are redrawn before the editor opens, so both
            // happen even if the user backs out.
            bct.a().l(true)
            refreshTexts()
            val bundle = Bundle()
            bundle.putString("title", "个性签名")
            // The editor receives the current signature from model.accountSpUtils.m() and a limit
            // of 60. With "notempty" set to false, an empty signature is accepted. The result is
            // handled by SignatureEditListener.
            bundle.putString("orig", model.accountSpUtils.m())
            bundle.putInt("limit", 60)
            bundle.putBoolean("notempty", false)
            bundle.putBoolean("newanim", true)
            RouterWrapper.startActivityForResult(
                activity,
                "/edit/normal/text",
                bundle,
                SignatureEditListener(this@AccountView)
            )
        } else {
            showCantModifyDialog()
        }
    }

    private fun showHeadEditor() {
        if (!bct.a().g()) {
            // The uploader gets the current avatar URL and the image's current cache key. On
            // completion it re-reads the stored URL into the image and posts AccountInfoEvent with
            // bct.a().i().
            val uploader = AvatarUploader()
            uploader.upload(
                activity,
                model.accountSpUtils.s(),
                imageHead.getCurrentCacheKey()
            ) {
                imageHead.setImageUrl(model.accountSpUtils.s())
                EventBus.getDefault().post(AccountInfoEvent(bct.a().i()))
            }
        } else {
            showCantModifyDialog()
        }
    }

    private fun showNicknameEditor() {
        if (!bct.a().g()) {
            // Accounts with o() == 3, or a non-empty qualification whose "type" is 2, cannot
            // rename here. They are sent to the certification dialog instead. The isEmpty check
            // runs first, so SafeJsonGetters.c is never asked about an empty qualification.
            if ((bct.a().o() == 3) || (!bct.a().ay().isEmpty()
                && (2 == SafeJsonGetters.c(bct.a().ay(), "type", true)))) {
                showBlueVChangeNameDialog()
            } else {
                // The bottom editor opens prefilled with bct.a().l(). The entered text is handled
                // by NicknameEditListener.onConfirm.
                BottomEditView.build(activity.fragmentManager, "修改昵称", bct.a().l(), 32, "请输入昵称，最多16个字", false, true, "", "最多输入16个字")
                    .setOnChangeListener(NicknameEditListener(this@AccountView)).show2()
            }
        } else {
            showCantModifyDialog()
        }
    }

    private fun showBlueVChangeNameDialog() {
        // The dialog is cancelable by back press and by touching outside. Its title, icon and
        // buttons are filled in the created listener once the layout mp_dialog_style1_4 is
        // inflated.
        val dialog = MPCustomDialog.Builder()
            .setCancelable2(true)
            .setCanceledOnTouchOutside(true)
            .setResourceId(R.layout.mp_dialog_style1_4)
            .setCreatedListener { customDialog, rootView ->
                val vTitle = rootView.findViewById<TextView>(R.id.v_title)
                val vTitleIcon = rootView.findViewById<ImageView>(R.id.v_title_icon)
                val vContent = rootView.findViewById<TextView>(R.id.v_content)
                val vCancel = rootView.findViewById<TextView>(R.id.v_cancel)
                val vConfirm = rootView.findViewById<TextView>(R.id.v_confirm)

                vTitle.text = "企业/机构认证用户请在「美篇认证」中修改昵称"
                // Only the title line and its icon are shown; the content text is hidden.
                vContent.visibility = View.GONE
                vCancel.text = "暂不修改"
                vConfirm.text = "去修改"
                vTitleIcon.visibility = View.VISIBLE
                // Confirm opens the same certification browser route as openCertificationPage,
                // then closes the dialog. dismissAllowingStateLoss avoids the exception a plain
                // dismiss throws after the host state is saved.
                vConfirm.setOnClickListener {
                    ARouter.getInstance().build("/browser/general")
                        .withString("url", AppConfig.certificationUrl)
                        .withString("title", "美篇认证")
                        .navigation(activity)
                    customDialog.dismissAllowingStateLoss()
                }
                vCancel.setOnClickListener {
                    customDialog.dismissAllowingStateLoss()
                }
            }
            .build()
        dialog.show(activity.supportFragmentManager, "dialog1_4")
    }

    private fun showGenderPicker() {
        UmengTracker.track("UM_Event_ProfileClick", mapOf("UM_Key_ProfileType" to "性别"))
        bct.a().m(true)
        refreshTexts()
        // The sheet order must match the codes used here and in GenderSelectListener: item 0 is
        // checked when p() is 0, and item 1 when p() is 1. If p() is any other value, no item is
        // checked.
        val currGender = bct.a().p()
        CustomActionSheetView.newInstanceWithType(
            1,
            ActionSheetModel("女", currGender == 0, "#191919", R.drawable.mine_icon_female),
            ActionSheetModel("男", currGender == 1, "#191919", R.drawable.mine_icon_male)
        ).apply {
            // currGender is passed to the listener so that re-picking the already checked item
            // sends no request. For example, with p() == 1, tapping position 1 returns at once.
            setListener(GenderSelectListener(this@AccountView, currGender))
            show(this@AccountView.activity.fragmentManager, "action")
        }
    }

    private fun showBirthdayPicker() {
        UmengTracker.track("UM_Event_ProfileClick", mapOf("UM_Key_ProfileType" to "生日"))
        bct.a().k(true)
        refreshTexts()
        val birthdayDate = bct.a().q()
        // The stored birthday is decoded into parts. The first three parts preset the picker,
        // which has only the first three of its six fields enabled.
        val parts = FormatUtils.decodeDate(birthdayDate)
        val fragment = DateTimePickerFragment()
            .a(booleanArrayOf(true, true, true, false, false, false))
        val maxCalendar = Calendar.getInstance()
        // The latest selectable date is the device clock shifted by CONFIG_SERVER_TIME seconds.
        // For example, a stored 3600 moves it one hour ahead, while the default 0 leaves the
        // device time.
        maxCalendar.time = Date(System.currentTimeMillis() + ConfigStore.a().b("CONFIG_SERVER_TIME", 0L) * 1000)
        fragment.a(null, maxCalendar)
            .a(parts[0], parts[1], parts[2])
            .a(BirthdayPickListener(this@AccountView)).show(activity.supportFragmentManager, "dateTime")
    }

    /**
     * The call is handed to LoginAspect.advise together with this method's name and a factory
     * building ActivityResultClosure. The companion's openCertificationPage is the body that
     * finally opens the page.
     */
    @LoginInterceptor(loginType = 45)
    private fun onClickCertification(activity: Activity) = LoginAspect.advise(this, "onClickCertification", { ActivityResultClosure(it) }, activity)

    /**
     * Navigates to the general browser route with the certification URL and title, then records
     * the click event.
     */
    private fun openCertificationPage(activity: Activity) {
        ARouter.getInstance().build("/browser/general")
            .withString("url", AppConfig.certificationUrl)
            .withString("title", "美篇认证")
            .navigation(activity)
        UmengTracker.track("UM_Event_ModularClick", mapOf("UM_Key_ButtonName" to "更多认证入口"))
    }


    /**
     * Redraws nickname, gender, birthday, signature, career and area. It does not touch the
     * red-dot images, the avatar or the certification row. The nickname is prefixed with two
     * full-width spaces.
     */
    internal fun refreshTexts() {
        textNickname.text = "　　" + model.accountSpUtils.l()
        textGender.text = FormatUtils.formatGender(bct.a().p())
        textBirthday.text =
            FormatUtils.formatDate(bct.a().q(), false)
        // An empty bct.a().m() shows a fixed "not filled" label instead of a blank.
        textSignature.text = if (TextUtils.isEmpty(bct.a().m())) {
            "未填写"
        } else {
            bct.a().m()
        }
        // A value of -1 means no career is set and hides the icon. Any other value indexes
        // model.careers directly, so it must lie within that list: b() == 2 shows
        // careers[2].career and careers[2].resId.
        val currCareerId = model.accountSpUtils.b()
        if (currCareerId == -1) {
            textCareer.text = "未设置"
            ivCareer.visibility=View.GONE
        } else {
            ivCareer.visibility=View.VISIBLE
            textCareer.text = model.careers[currCareerId].career
            ivCareer.setImageResource(model.careers[currCareerId].resId)
        }
        // The area is written only when both province and city are non-empty; otherwise the label
        // keeps its previous text. When the city equals the fixed "no limit" value, only the
        // province is shown. Otherwise the label reads "province city", joined by a single space.
        if (!TextUtils.isEmpty(model.accountSpUtils.province) && !TextUtils.isEmpty(model.accountSpUtils.city)) {
            if ("不限".equals(model.accountSpUtils.city)) {
                textArea.text = model.accountSpUtils.province
            } else {
                textArea.text = "${model.accountSpUtils.province} ${model.accountSpUtils.city}"
            }
        }


    }

    private fun showCantModifyDialog() {
        Log.e("tag", "cantModifyDialog")
        MeipianDialog.DialogBuilder(activity).apply {
            setTitle("提醒")
            // A non-empty message from bct.a().h() is shown; when it is empty, a fixed default
            // notice is used instead.
            setMessage(
                if (TextUtils.isEmpty(bct.a().h()))
                    "近期无法修改个人资料，预计数天可恢复正常，造成的不便敬请谅解"
                else
                    bct.a().h()
            )
            addButton("我知道了", true, null)
            show3(this@AccountView.activity.fragmentManager).showDialog()
        }
    }

    companion object {
        /** The body that the login advice (ActivityResultClosure) runs once the user is signed in. */
        @JvmStatic
        fun openCertificationPage(view: AccountView?, activity: Activity?, joinPoint: org.aspectj.lang.JoinPoint?) {
            if (view != null && activity != null) view.openCertificationPage(activity)
        }
    }

    /**
     * Receives the text from the nickname bottom editor. onConfirm always returns true, so the
     * editor treats every input as handled, even when no request is sent.
     */
    class NicknameEditListener(private val accountView: AccountView) : BottomEditView.ChangeListener {
        override fun onConfirm(nickname: String): Boolean {
            // Empty input, or input equal to the current bct.a().l(), sends no request.
            if (!TextUtils.isEmpty(nickname)) {
                val names = bct.a().l()
                if (!TextUtils.equals(nickname, names)) {
                    // Runs of whitespace collapse to one space, so "a  \t b" becomes "a b".
                    // Leading and trailing spaces are kept as single spaces, not trimmed.
                    val editedname = nickname.replace("\\s+".toRegex(), " ")
                    accountView.progressUtils.showWaitDialog(accountView.activity, "正在修改昵称…")
                    accountView.model.userUpdate(editedname, {
                        // On success, the new name is stored through bct.a().g before the labels
                        // are redrawn and UserInfoEvent is posted.
                        bct.a().g(editedname)
                        accountView.progressUtils.hideWaitDialog(accountView.activity)
                        accountView.refreshTexts()
                        EventBus.getDefault().post(UserInfoEvent(bct.a().i()))
                        // The counter read by bct.a().H() is lowered by one for each successful
                        // rename.
                        bct.a().f(bct.a().H() - 1)
                        // the server sends seconds, stored as milliseconds
                        if (it.containsKey("nickname_next_modify_timestamp")) bct.a().d(it.getLong("nickname_next_modify_timestamp") * 1000)
                    }, {
                        // On failure only the wait dialog is closed; the stored name and labels
                        // are unchanged.
                        accountView.progressUtils.hideWaitDialog(accountView.activity)
                    })
                }
            }
            return true
        }

        override fun onCancel() {}
    }

    /**
     * Sends prov_name and city_name from the picked entries to model.updateAera. On success it
     * records the event, closes the wait dialog and redraws the area label; on failure it only
     * closes the dialog.
     */
    class AreaSelectListener(private val accountView: AccountView) : MPAreaBottomDialog.OnClickListener {
        override fun onClick(province: Province, citiesBean: Province.CitiesBean) {
            this.accountView.progressUtils.showWaitDialog(this.accountView.activity, "请稍后…")
            this.accountView.model.updateAera(province.prov_name, citiesBean.city_name, {
                UmengTracker.track("UM_Event_ProfileDone", mapOf(Pair("UM_Key_ProfileType", "所在地")))
                this.accountView.progressUtils.hideWaitDialog(this.accountView.activity)
                this.accountView.refreshTexts()
            }, {
                this.accountView.progressUtils.hideWaitDialog(this.accountView.activity)
            })
        }
    }

    /**
     * currentIndex is the gender code read when the sheet opened, so it is compared with the sheet
     * position.
     */
    class GenderSelectListener(private val accountView: AccountView, private val currentIndex: Int) : CustomActionSheetView.OnSimpleActionSheetListener {
        override fun onSelect(position: Int, title: String?) {
            if (position == currentIndex) {
                return
            }
            accountView.progressUtils.showWaitDialog(accountView.activity, "正在修改性别…")
            // Position 0 maps to Gender.FEMALE and any other position to Gender.MALE, matching the
            // sheet order built in showGenderPicker.
            accountView.model.updateGender(if (position == 0) Gender.FEMALE else Gender.MALE, {
                UmengTracker.track("UM_Event_ProfileDone", mapOf(Pair("UM_Key_ProfileType", "性别")))
                accountView.progressUtils.hideWaitDialog(accountView.activity)
                accountView.refreshTexts()
            }, {
                accountView.progressUtils.hideWaitDialog(accountView.activity)
            })
        }

        override fun onCancel() {
        }
    }

    /**
     * Turns the picked Calendar into an encoded date and sends it through model.updateBirthday.
     */
    class BirthdayPickListener(private val accountView: AccountView) : DateTimePickerFragment.DoneCallback {
        override fun callbackDateTime(str: String?, calendar: Calendar?) {
            // A null calendar ends the callback with no request and no dialog.
            if (calendar == null) {
                return
            }
            // Year, zero-based Calendar.MONTH and day of month are passed to
            // FormatUtils.encodeDate, whose result is compared below as a long such as 19800101.
            val encodedDate = FormatUtils.encodeDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH))
            val prefs = accountView.model.accountSpUtils
            // 1980-01-01 is confirmed first while the stored value is still 0
            if (prefs.q() == 0L && encodedDate == 19800101L) {
                MeipianDialog.showAlert(accountView.activity, "确定使用该日期吗？") { view ->
                    accountView.progressUtils.showWaitDialog(accountView.activity, "正在修改生日…")
                    accountView.model.updateBirthday(encodedDate, {
                        UmengTracker.track("UM_Event_ProfileDone", mapOf(Pair("UM_Key_ProfileType", "生日")))
                        accountView.progressUtils.hideWaitDialog(accountView.activity)
                        accountView.refreshTexts()
                    }, {
                        accountView.progressUtils.hideWaitDialog(accountView.activity)
                    })
                }
            } else {
                // This branch sends the same request as the confirmed one above, only without the
                // confirmation step. Success redraws the labels; failure only hides the wait
                // dialog.
                accountView.progressUtils.showWaitDialog(accountView.activity, "正在修改生日…")
                accountView.model.updateBirthday(encodedDate, {
                    UmengTracker.track("UM_Event_ProfileDone", mapOf(Pair("UM_Key_ProfileType", "生日")))
                    accountView.progressUtils.hideWaitDialog(accountView.activity)
                    accountView.refreshTexts()
                }, {
                    accountView.progressUtils.hideWaitDialog(accountView.activity)
                })
            }
        }
    }
}
