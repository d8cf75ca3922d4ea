package com.eltator.ivwen.mpmine.account

import android.text.TextUtils
import com.eltator.ivwen.foundation.umeng.UmengTracker
import com.eltator.ivwen.mpcommon.bean.appold.Province
import com.eltator.ivwen.mpcommon.bean.eventbus.UserInfoEvent
import com.eltator.ivwen.mptools.FormatUtils
import com.eltator.ivwen.mptools.Gender
import com.eltator.mpui.actionSheetView.CustomActionSheetView
import com.eltator.mpui.meipianDialog.BottomEditView
import com.eltator.mpui.meipianDialog.MeipianDialog
import com.eltator.mpui.wheelview.datetimepicker.DateTimePickerFragment
import com.umeng.apm.monitor.bct
import com.umeng.apm.monitor.MPAreaBottomDialog
import org.greenrobot.eventbus.EventBus
import java.util.Calendar

class AccountView {
    class NicknameEditListener(private val accountView: AccountView) : BottomEditView.ChangeListener {
        override fun onConfirm(nickname: String): Boolean {
            // An empty nickname, or one equal to the stored l() value, sends no request.
            if (!TextUtils.isEmpty(nickname)) {
                val names = bct.a().l()
                if (!TextUtils.equals(nickname, names)) {
                    // Runs of whitespace collapse to one space, so "a \t b" is sent as "a b". The
                    // check above compares the raw input, not this result.
                    val editedname = nickname.replace("\\s+".toRegex(), " ")
                    accountView.progressUtils.showLoading(accountView.activity, "正在修改昵称…")
                    accountView.model.userUpdate(editedname, {
                        bct.a().g(editedname)
                        accountView.progressUtils.hideLoading(accountView.activity)
                        accountView.onRefreshRequested()
                        EventBus.getDefault().post(UserInfoEvent(bct.a().i()))
                        // H() is lowered by one after every successful change.
                        bct.a().f(bct.a().H() - 1)
                        // the server sends seconds, stored as milliseconds
                        if (it.containsKey("nickname_next_modify_timestamp")) bct.a().d(it.getLong("nickname_next_modify_timestamp") * 1000)
                    }, {
                        // On failure only the loader is hidden; the stored name and the screen
                        // stay unchanged.
                        accountView.progressUtils.hideLoading(accountView.activity)
                    })
                }
            }
            // This always returns true, even when nothing was sent.
            return true
        }

        override fun onCancel() {}
    }

    class AreaSelectListener(private val accountView: AccountView) : MPAreaBottomDialog.OnClickListener {
        override fun onClick(province: Province, citiesBean: Province.CitiesBean) {
            this.accountView.progressUtils.showLoading(this.accountView.activity, "请稍后…")
            this.accountView.model.updateAera(province.prov_name, citiesBean.city_name, {
                UmengTracker.track("UM_Event_ProfileDone", mapOf(Pair("UM_Key_ProfileType", "所在地")))
                this.accountView.progressUtils.hideLoading(this.accountView.activity)
                this.accountView.onRefreshRequested()
            }, {
                // On failure the screen is not refreshed.
                this.accountView.progressUtils.hideLoading(this.accountView.activity)
            })
        }
    }

    class GenderSelectListener(private val accountView: AccountView, private val currentIndex: Int) : CustomActionSheetView.OnSimpleActionSheetListener {
        override fun onSelect(position: Int, title: String?) {
            // Choosing the option already selected sends no request.
            if (position == currentIndex) {
                return
            }
            accountView.progressUtils.showLoading(accountView.activity, "正在修改性别…")
            // Position 0 maps to FEMALE and any other position maps to MALE.
            accountView.model.updateGender(if (position == 0) Gender.FEMALE else Gender.MALE, {
                UmengTracker.track("UM_Event_ProfileDone", mapOf(Pair("UM_Key_ProfileType", "性别")))
                accountView.progressUtils.hideLoading(accountView.activity)
                accountView.onRefreshRequested()
            }, {
                accountView.progressUtils.hideLoading(accountView.activity)
            })
        }

        override fun onCancel() {
        }
    }

    class BirthdayPickListener(private val accountView: AccountView) : DateTimePickerFragment.DoneCallback {
        override fun callbackDateTime(str: String?, calendar: Calendar?) {
            // A null calendar means there is no date, so nothing is sent.
            if (calendar == null) {
                return
            }
            // Calendar.MONTH is zero-based, so January arrives here as 0.
            val encodedDate = FormatUtils.encodeDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH))
            val prefs = accountView.model.accountSpUtils
            // 1980-01-01 is confirmed first while the stored value is still 0
            if (prefs.q() == 0L && encodedDate == 19800101L) {
                // The update is sent only from the alert's callback, so dismissing the alert
                // leaves the birthday unchanged.
                MeipianDialog.showAlert(accountView.activity, "确定使用该日期吗？") { view ->
                    accountView.progressUtils.showLoading(accountView.activity, "正在修改生日…")
                    accountView.model.updateBirthday(encodedDate, {
                        UmengTracker.track("UM_Event_ProfileDone", mapOf(Pair("UM_Key_ProfileType", "生日")))
                        accountView.progressUtils.hideLoading(accountView.activity)
                        accountView.onRefreshRequested()
                    }, {
                        accountView.progressUtils.hideLoading(accountView.activity)
                    })
                }
            } else {
                accountView.progressUtils.showLoading(accountView.activity, "正在修改生日…")
                accountView.model.updateBirthday(encodedDate, {
                    UmengTracker.track("UM_Event_ProfileDone", mapOf(Pair("UM_Key_ProfileType", "生日")))
                    accountView.progressUtils.hideLoading(accountView.activity)
                    accountView.onRefreshRequested()
                }, {
                    accountView.progressUtils.hideLoading(accountView.activity)
                })
            }
        }
    }

}
