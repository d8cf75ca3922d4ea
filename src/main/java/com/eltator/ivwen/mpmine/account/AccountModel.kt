/*
 * Builds and sends profile updates for the account screens. updateSignature, updateBirthday and
 * updateGender first compare the new value with a stored one and report 9014 without a request
 * when they match; updateAera skips that check. These methods then call send, which puts only the
 * fields that were given into a JSON body, posts it through MPUserService.userUpdate, and reports
 * back through a BaseRequest.OnRespListener: one of the per-field listeners on success, or
 * ErrorCallback on failure. send and getUserInfo add their subscriptions to disposables.
 */
package com.eltator.ivwen.mpmine.account

import android.text.TextUtils
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.mine.MPUserService
import com.eltator.ivwen.mpcommon.bean.appold.UpdateUserResp
import com.eltator.ivwen.mpcommon.bean.appold.UserInfo
import com.eltator.ivwen.mpcommon.bean.other.Career
import com.eltator.ivwen.mpmine.AbstractViewModel
import com.eltator.ivwen.mpmine.R
import com.eltator.ivwen.mptools.Gender
import com.eltator.ivwen.thirdparty.CreditDialog
import com.eltator.mpfoundation.net.ApiResultTransformer
import com.eltator.mpfoundation.utils.CreditTaskManager
import com.eltator.mplogin.service.BaseRequest
import com.umeng.apm.monitor.ays
import com.umeng.apm.monitor.bct
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class AccountModel : AbstractViewModel() {
    /**
     * Only send changes this, setting it to true when a response has an info_completed other than
     * 0; nothing here sets it back to false.
     */
    var infoCompleted = false //创作者信息是否完整
    var careers: MutableList<Career> = mutableListOf()
    var intercept = true
    var accountSpUtils = bct.a()
    /**
     * The ids run from 0 to 13 in insertion order, so a career's index in the list equals its id;
     * id 0 uses a transparent icon.
     */
    init {
        careers.add(Career(0, R.drawable.transparent, "其他"))
        careers.add(Career(1, R.drawable.mine_icon_career_it, "计算机/互联网/通信"))
        careers.add(Career(2, R.drawable.mine_icon_career_manufacture, "生产/工艺/制造"))
        careers.add(Career(3, R.drawable.mine_icon_career_medical, "医疗/护理/制药"))
        careers.add(Career(4, R.drawable.mine_icon_career_finance, "金融/银行/投资/保险"))
        careers.add(Career(5, R.drawable.mine_icon_career_business, "商业/服务业/个体经营"))
        careers.add(Career(6, R.drawable.mine_icon_career_culture, "文化/广告/传媒"))
        careers.add(Career(7, R.drawable.mine_icon_career_art, "娱乐/艺术/表演"))
        careers.add(Career(8, R.drawable.mine_icon_career_layer, "律师/法务"))
        careers.add(Career(9, R.drawable.mine_icon_career_education, "教育/培训"))
        careers.add(Career(10, R.drawable.mine_icon_career_administration, "公务员/行政/事业单位"))
        careers.add(Career(11, R.drawable.mine_icon_career_model,"模特"))
        careers.add(Career(12, R.drawable.mine_icon_career_air_hostess,"空姐"))
        careers.add(Career(13, R.drawable.mine_icon_career_student,"学生"))
    }

    override fun onCleared() {
        super.onCleared()
    }

    /**
     * An empty signature skips the comparison, so it is always sent.
     */
    fun updateSignature(signature: String, onSuccess: () -> Unit, onError: (Int) -> Unit) {
        // 与已保存的值相同时不提交，直接回调 9014
        if (!TextUtils.isEmpty(signature) && signature == bct.a().m()) {
            onError(9014)
        } else {
            send(signature = signature, onRespListener = UpdateSignatureListener(signature, onSuccess, onError))
        }
    }

    /**
     * No comparison with stored values here, and send drops an empty or null province or city from
     * the body, but AreaUpdateListener still receives both values as given.
     */
    fun updateAera(province: String?, city: String?, onSuccess: () -> Unit, onError: (Int) -> Unit) {
        send(province = province, city = city, onRespListener = AreaUpdateListener(province, city, onSuccess, onError))
    }

    /**
     * Every value is compared, 0 included, so a birthday equal to the one from bct.a().q() ends
     * with 9014 and no request.
     */
    fun updateBirthday(birthday: Long, onSuccess: () -> Unit, onError: (Int) -> Unit) {
        if (birthday == bct.a().q()) {
            onError(9014)
        } else {
            send(birthday = birthday, onRespListener = UpdateBirthdayListener(birthday, onSuccess, onError))
        }
    }

    /**
     * The comparison uses the int from gender.value(), which is also the value sent in the body.
     */
    fun updateGender(gender: Gender, onSuccess: () -> Unit, onError: (Int) -> Unit) {
        if (gender.value() == bct.a().p()) {
            onError(9014)
        } else {
            send(gender = gender.value(), onRespListener = UpdateGenderListener(gender, onSuccess, onError))
        }
    }

    /**
     * Each optional field counts as absent when it is null, or 0f for the two coordinates, and
     * absent fields are left out of the body, so one call can update any subset of fields.
     */
    fun send(nickname: String? = null, headImgURL: String? = null,
             autoPlayMusic: Boolean? = null, rewardState: Boolean? = null,
             gender: Int? = null, birthday: Long? = null, signature: String? = null,
             longtitude: Float = 0f, latitude: Float = 0f, enableWaterMark: Boolean? = null,
             province: String? = null, city: String? = null, career: Int? = null,
             onRespListener: BaseRequest.OnRespListener<UpdateUserResp?>) {
        // When bct.a().z() is true the listener gets failed(1006) and no request is made.
        if (bct.a().z()) {
            onRespListener.failed(1006)
            return
        }
        val json = JSONObject()
        if (!TextUtils.isEmpty(nickname)) {
            json["nickname"] = nickname
        }
        if (headImgURL != null && !TextUtils.isEmpty(headImgURL)) {
            json["head_img_url"] = headImgURL
        }
        if (autoPlayMusic != null) {
            // Booleans go into the body as 1 or 0, for example autoPlayMusic = true becomes
            // "autoplay_music": 1.
            json["autoplay_music"] = if (autoPlayMusic) 1 else 0
        }
        if (rewardState != null) {
            json["enable_reward"] = if (rewardState) 1 else 0
        }
        if (gender != null) {
            json["gender"] = gender
        }
        if (birthday != null) {
            json["birthday"] = birthday
        }
        // Unlike nickname, province and city, only null is skipped here, so an empty signature is
        // still put in the body.
        if (signature != null) {
            json["signature"] = signature
        }
        if (longtitude != 0f) {
            json["longtitude"] = longtitude
        }
        if (latitude != 0f) {
            json["latitude"] = latitude
        }
        if (enableWaterMark != null) {
            json["enable_water_mark"] = if (enableWaterMark) 1 else 0
        }
        if (!TextUtils.isEmpty(province)) {
            json["province"] = province
        }
        if (!TextUtils.isEmpty(city)) {
            json["city"] = city
        }
        if (career != null) {
            json["career"] = career
        }
        // There is no subscribeOn or observeOn here, unlike the other two requests; the four
        // handlers are onNext, onError (ErrorCallback), onComplete (NoOpAction) and onSubscribe.
        MPUserService.userUpdate(json)
                .compose(ApiResultTransformer(true))
                .subscribe({
                    val resp = (it as JSONObject).toJavaObject(UpdateUserResp::class.java)
                    // The listener is notified before the completeness check, so its success runs
                    // even when the method returns early below.
                    onRespListener.success(resp)
                    // A value of 0 stops here. Any other value sets infoCompleted and reports the
                    // update_user_info credit task, and this happens on every such response, not
                    // only the first.
                    if (resp.info_completed == 0) {
                        return@subscribe
                    }
                    infoCompleted = true
                    CreditTaskManager.getInstance()
                            .reportTaskWithCredit(null, null, "update_user_info", CreditDialog.UPDATE_USER_INFO, null, null)
                }, ErrorCallback<Any>(onRespListener), NoOpAction, {
                    disposables.add(it)
                })
    }

    /**
     * Requests the user info for the id from accountSpUtils.i(). action runs only when the
     * returned UserInfo has has_bind_phone == 0, right after accountSpUtils.m(""). Because onError
     * is empty, a failed request never calls action.
     */
    fun getUserInfo(action: () -> Unit) {
        val json = JSONObject()
        json.put("author_id", accountSpUtils.i())
        MPApplication.getInstance().appComponent().api().a(ays::class.java).b(json)
                .subscribeOn(Schedulers.from(MPApplication.Companion.getInstance().executor()))
                .observeOn(AndroidSchedulers.mainThread())
                .compose(ApiResultTransformer(false))
                .subscribe(object : Observer<Any> {
                    override fun onSubscribe(disposable: Disposable) {
                        disposables.add(disposable)
                    }
                    override fun onError(e: Throwable) {}
                    override fun onComplete() {}
                    override fun onNext(t: Any) {
                        val json = t as JSONObject
                        val userinfo = json.toJavaObject(UserInfo::class.java)
                        if (userinfo != null && userinfo.has_bind_phone == 0) {
                            accountSpUtils.m("")
                            action()
                        }

                    }

                })
    }

    /**
     * Puts the nickname in the body even when it is empty and passes the result to
     * UpdateNicknameListener; the bct.a().z() check and the field filtering in send do not apply
     * here.
     */
    fun userUpdate(nickname:String,onSuccess: (JSONObject) -> Unit,onError: () -> Unit){
        val json = JSONObject()
        json.put("nickname",nickname)

        MPUserService.userUpdate(json).subscribeOn(Schedulers.from(MPApplication.Companion.getInstance().executor()))
                .observeOn(AndroidSchedulers.mainThread())
                .compose(ApiResultTransformer(true))
                .subscribe(UpdateNicknameListener(onSuccess,onError))
    }
}
