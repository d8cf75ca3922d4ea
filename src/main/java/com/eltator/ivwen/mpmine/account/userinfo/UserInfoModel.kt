/*
 * Holds the profile state for one user screen. The caller assigns userInfo, then load copies its
 * values into flat fields that the view side reads and derives the follow and blacklist flags.
 * doBlack and doFollow forward to BlackListApi and FollowService, turning their listener callbacks
 * into plain success and failure lambdas. The init block builds a fixed career table on
 * construction.
 */
package com.eltator.ivwen.mpmine.account.userinfo

import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.mpcommon.bean.appold.UserInfo
import com.eltator.ivwen.mpcommon.bean.other.Career
import com.eltator.ivwen.mpmine.AbstractViewModel
import com.eltator.ivwen.mpmine.R
import com.eltator.ivwen.service.BlackListApi
import com.eltator.ivwen.service.BlackListListener
import com.eltator.ivwen.service.FollowListener
import com.eltator.ivwen.service.FollowService

class UserInfoModel : AbstractViewModel() {
    var mHeadImgURL: String? = null
    var userID: String? = null
    var nickname: String? = null
    var followed = false
    var isBlack = false
    /**
     * Reads only userInfo, so userInfo must be assigned before this call, and each call overwrites
     * the copied fields.
     */
    override fun load() {
        super.load()
        nickname = userInfo.nickname
        mHeadImgURL = userInfo.head_img_url
        regTime = userInfo.regTime.toLong()
        gender = userInfo.gender
        birthday = userInfo.birthday
        signature = userInfo.signature ?: ""
        province = userInfo.province
        city = userInfo.city
        career = userInfo.career
        bedge_img_url = userInfo.bedge_img_url
        // Subscribe types 1 and 2 both count as following; for example, type 2 gives followed true
        // and type 0 gives false.
        followed = userInfo.subscribe_type == 1 || userInfo.subscribe_type == 2
        isBlack = userInfo.is_banned == 1
        // The State copies keep the loaded values, while followed and isBlack alone are reset to
        // false by the activity on resume.
        isblackState = isBlack
        isfollowState = followed
        certification = userInfo.qualification
    }

    var isblackState = false
    var isfollowState = false

    var lists: MutableList<Career> = ArrayList()
    var userInfo: UserInfo = UserInfo()
    var regTime = 0L
    var gender = 0
    var birthday = 0L
    var signature = ""
    var province = ""
    var city = ":"
    var career = 0
    var bedge_img_url = ""
    var certification: JSONObject? = null

    /**
     * Passes the outcome straight through, with errorCode reaching onFaile unchanged.
     */
    fun doBlack(isAdd: Boolean, targetUserID: Int, onSuccess: () -> Unit, onFaile: (code: Int) -> Unit) {
        BlackListApi.black(isAdd, targetUserID, listener = object : BlackListListener {
            override fun onSuccess(jsonObject: JSONObject) {
                onSuccess()
            }
            override fun onFailed(errorCode: Int) {
                onFaile(errorCode)
            }
        })
    }

    /**
     * Nothing here updates followed or isfollowState, so callers decide what to change in
     * onSuccess.
     */
    fun doFollow(isAdd: Boolean, targetUserID: String, sourceKeyMap: Map<String, String>?, showToast: Boolean, onSuccess: () -> Unit, onFaile: (code: Int) -> Unit) {
        FollowService.follow(isAdd, targetUserID, sourceKeyMap, showToast, null, object : FollowListener {
            override fun success(jsonObject: JSONObject) {
                onSuccess()
            }

            override fun failed(errorCode: Int) {
                onFaile(errorCode)
            }
        })
    }
    /**
     * Fills fourteen careers whose ids run from 0 to 13 in list order, so each id equals its
     * index; for example, id 4 sits at index 4.
     */
    init {
        lists.add(Career(0, R.drawable.transparent, "其它"))
        lists.add(Career(1, R.drawable.mine_icon_career_it, "计算机/互联网/通信"))
        lists.add(Career(2, R.drawable.mine_icon_career_manufacture, "生产/工艺/制造"))
        lists.add(Career(3, R.drawable.mine_icon_career_medical, "医疗/护理/制药"))
        lists.add(Career(4, R.drawable.mine_icon_career_finance, "金融/银行/投资/保险"))
        lists.add(Career(5, R.drawable.mine_icon_career_business, "商业/服务业/个体经营"))
        lists.add(Career(6, R.drawable.mine_icon_career_culture, "文化/广告/传媒"))
        lists.add(Career(7, R.drawable.mine_icon_career_art, "娱乐/艺术/表演"))
        lists.add(Career(8, R.drawable.mine_icon_career_layer, "律师/法务"))
        lists.add(Career(9, R.drawable.mine_icon_career_education, "教育/培训"))
        lists.add(Career(10, R.drawable.mine_icon_career_administration, "公务员/行政/事业单位"))
        lists.add(Career(11, R.drawable.mine_icon_career_model, "模特"))
        lists.add(Career(12, R.drawable.mine_icon_career_air_hostess, "空姐"))
        lists.add(Career(13, R.drawable.mine_icon_career_student, "学生"))
    }
}
