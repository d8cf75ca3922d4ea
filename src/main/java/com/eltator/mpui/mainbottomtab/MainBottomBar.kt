/*
 * Builds a bottom bar from layout_main_bottombar with four selectable tabs (maintabDis,
 * maintabCircle, maintabMsg, maintabMine) and a central add button that opens a creation panel
 * (vAdd3) with up to four action slots and optional hotspot and activity cards. Every click is
 * routed through onClick: tab ids go to setSelectedPosition, and the add button opens the panel
 * through onClickAddToCreateWith3 unless OnSingleClickListener.onClickAdd returns false. Panel
 * content, tip counters and once-a-day hiding all come from key-value stores, and the festival
 * bean loaded by initBonusMsg decides which tip and tag-image rules apply. Message and mine
 * selection pass through LoginAspect.advise before their *Body methods run.
 */
package com.eltator.mpui.mainbottomtab

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.facebook.drawee.view.SimpleDraweeView
import com.google.gson.GsonBuilder
import com.eltator.ivwen.foundation.umeng.UmengTracker
import com.eltator.ivwen.mpcommon.bean.other.BonusShareMsg
import com.eltator.ivwen.mpcommon.bean.other.IconFestivalBean
import com.eltator.ivwen.mpenv.app.AppEnvironment
import com.eltator.ivwen.mptools.AppInfo
import com.eltator.ivwen.mptools.DateMathUtils
import com.eltator.ivwen.mptools.DensityUtils
import com.eltator.ivwen.service.ArticleService
import com.eltator.mpfoundation.R
import com.eltator.mpfoundation.aop.LoginAspect
import com.eltator.mpfoundation.aop.LoginInterceptor
import com.eltator.mpfoundation.utils.ClickUtils
import com.eltator.mpui.mpTextView.MPTextView
import com.eltator.mpui.mpimageloader.MPDraweeView
import com.eltator.mpui.mpwidgets.MPInflaterFactory
import com.eltator.mpui.widget.CarouselTextView
import com.eltator.mpui.widget.RedNoticeSpringView
import com.umeng.analytics.MobclickAgent
import com.umeng.apm.monitor.AppLog
import com.umeng.apm.monitor.SafeJsonGetters
import com.umeng.apm.monitor.GrowthEventTracker
import com.umeng.apm.monitor.bct
import com.umeng.apm.monitor.ConfigStore
import com.umeng.apm.monitor.UserKvStore
import com.umeng.apm.monitor.GlobalKvStore
import com.umeng.apm.monitor.DefaultPrefsStore
import com.umeng.apm.monitor.TipBounceAnimation
import com.umeng.apm.monitor.ViewAnimatorFactory
import java.util.Calendar
import java.util.Date

/**
 * Kotlin runs property initializers and init blocks in declaration order, and the init block is
 * the last member here. So fields such as iconFestivalBean, animHelper and firstShow already hold
 * their initial values when init calls initBonusMsg and updateActions. A new property with an
 * initializer placed below the init block would be reset after those calls.
 */
class MainBottomBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr), View.OnClickListener {

    /**
     * Fills the hotspot and activity cards each time the panel opens, from six string values read
     * with an empty default. The hotspot card needs both a title and recommendation text, while
     * the activity card needs only a title. The divider shows when at least one card is visible.
     * Listeners and card backgrounds are attached again on every call.
     */
    private fun initCreationViews() {
        val hotTitle = GlobalKvStore.b("creation_hot_title", "")
        val hotIcon = GlobalKvStore.b("creation_hot_icon", "")
        val hotRcmd = GlobalKvStore.b("creation_hot_rcmd", "")
        val actTitle = GlobalKvStore.b("creation_act_title", "")
        val actIcon = GlobalKvStore.b("creation_act_icon", "")
        val actFirst = GlobalKvStore.b("creation_act_first", "")

        // Example: a title of "X" with empty recommendation text hides the hotspot card, even if
        // an icon URL is stored.
        if (!TextUtils.isEmpty(hotTitle) && !TextUtils.isEmpty(hotRcmd)) {
            vCreationHotspot.visibility = View.VISIBLE
            vCreationHotspotTitle.text = hotTitle
            if (TextUtils.isEmpty(hotIcon)) {
                vCreationHotspotIcon.setActualImageResource(R.drawable.service_icon_creation_hotspot)
            } else {
                vCreationHotspotIcon.setImageURI(hotIcon)
            }
            if (hotRcmd != null) {
                vCreationHotspotContent.setContent(hotRcmd)
            }
            // Flipping starts on every open. dismissvAdd3 and the close-button branch of onClick
            // stop it, but only while the hotspot card is visible.
            vCreationHotspotContent.startFlipping()
        } else {
            vCreationHotspot.visibility = View.GONE
        }

        // The activity card shows whenever its title is set. An empty first line clears the
        // content text, so text from an earlier open never stays behind.
        if (!TextUtils.isEmpty(actTitle)) {
            vCreationActivity.visibility = View.VISIBLE
            vCreationActivityTitle.text = actTitle
            if (TextUtils.isEmpty(actIcon)) {
                vCreationActivityIcon.setActualImageResource(R.drawable.service_icon_creation_activity)
            } else {
                vCreationActivityIcon.setImageURI(actIcon)
            }
            if (TextUtils.isEmpty(actFirst)) {
                vCreationActivityContent.text = ""
            } else {
                vCreationActivityContent.text = actFirst
            }
        } else {
            vCreationActivity.visibility = View.GONE
        }

        // 设置分割线的显示状态
        if (!TextUtils.isEmpty(hotTitle) && !TextUtils.isEmpty(hotRcmd) ||
            !TextUtils.isEmpty(actTitle)
        ) {
            vCreationDivide.visibility = View.VISIBLE
        } else {
            vCreationDivide.visibility = View.GONE
        }

        // These clicks land in the creation_hotspot and creation_activity branches of onClick,
        // which navigate using values read again at click time.
        vCreationHotspot.setOnClickListener(this@MainBottomBar)
        vCreationActivity.setOnClickListener(this@MainBottomBar)

        MPInflaterFactory.addCardBGForView(vCreationHotspot, vCreationHotspot.context)
        MPInflaterFactory.addCardBGForView(vCreationActivity, vCreationActivity.context)
    }

    /**
     * Public and also called at the end of construction. It picks the add-button icon from the
     * publish_icon field of the config_home_theme JSON. If the config is missing or cannot be
     * parsed (the exception is swallowed), or if the field is absent or blank, the built-in
     * ui_add_icon is used. Example: {"publish_icon":" "} is blank and gives the default icon.
     * onClick uses the same key only to tag analytics as themed or default.
     */
    fun applyPublishButtonTheme() {
        val config = GlobalKvStore.b("config_home_theme", null)
        var themeObj: JSONObject? = null
        if (config != null) {
            try {
                themeObj = JSONObject.parseObject(config)
            } catch (e: Exception) {
                // 主题配置解析失败时使用默认图标
            }
        }

        val publishIcon = themeObj?.getString("publish_icon")
        if (publishIcon.isNullOrBlank()) {
            maintabAddIv.setActualImageResource(R.drawable.ui_add_icon)
        } else {
            maintabAddIv.setImageUrl(publishIcon)
        }
    }

    /**
     * Uses MAINTAB_CREATE_BTNS only when it is non-empty, parses to a non-empty array and names
     * only known types; otherwise it uses the four built-in actions.
     */
    private fun updateActions() {
        // A missing value gives null, and TextUtils.isEmpty treats it like an empty string, so it
        // goes straight to the defaults.
        val actionListJsonStr: String? = GlobalKvStore.b("MAINTAB_CREATE_BTNS", null)
        if (!TextUtils.isEmpty(actionListJsonStr)) {
            val actionList: JSONArray? = try {
                JSONObject.parseArray(actionListJsonStr)
            } catch (e: Exception) {
                null
            }
            // A stored value of "[]" parses to an empty array and so also falls back to the four
            // built-in actions.
            if (actionList != null && actionList.size > 0) {
                try {
                    // An unknown type makes getActionImage2 return -1, and getDrawable then throws
                    // Resources.NotFoundException. Slots before the failing entry are already
                    // rebound at that point, but initActionsDefault overwrites all four slots.
                    initActionsView(actionList)
                    return
                } catch (e: Resources.NotFoundException) {
                    // 含未知类型时使用默认按钮
                }
            }
        }
        initActionsDefault()
    }

    /**
     * The default order is article, short_video_and_album, live, short_content, each with an empty
     * tag_img. onClickAddToCreateWith3 finds the live slot by comparing the third slot's title and
     * the short_video_and_album slot by the second slot's title, so reordering these entries
     * changes which tips it shows.
     */
    private fun initActionsDefault() {
        val actionListJsonStr = JSONArray()
        actionListJsonStr.add(JSONObject().fluentPut("type", "article").fluentPut("tag_img", ""))
        actionListJsonStr.add(
            JSONObject().fluentPut("type", "short_video_and_album").fluentPut(
                "tag_img",
                ""
            )
        )
        actionListJsonStr.add(JSONObject().fluentPut("type", "live").fluentPut("tag_img", ""))
        actionListJsonStr.add(
            JSONObject().fluentPut("type", "short_content").fluentPut(
                "tag_img",
                ""
            )
        )
        initActionsView(actionListJsonStr)
    }

    /**
     * Binds array entries to the four fixed slots by index and ignores entries after the fourth.
     * With fewer than four entries, the later slots keep whatever an earlier call bound to them.
     * Each click listener captures its own type, records the click time for that slot, hides the
     * slot's tag image and then runs handleActionClick. The icon is resolved before the title, so
     * an unknown type throws before any text in that slot changes.
     */
    private fun initActionsView(btnsArray: JSONArray) {
        var i = 0
        val size = btnsArray.size
        while (i < size && i < 4) {
            val obj = btnsArray[i] as JSONObject
            val type = SafeJsonGetters.a(obj, "type", true)
            val tagImg = SafeJsonGetters.a(obj, "tag_img", true)
            // The four branches differ only in the views and in the close_festival_actionN_time
            // key. A change to one slot has to be repeated in the other three.
            when (i) {
                0 -> {
                    MPInflaterFactory.addTranslucentStateForImageView(
                        vMainTabAction1Img,
                        resources.getDrawable(getActionImage2(type)),
                        context
                    )
                    vMainTabAction1.text = getActionTitle(type)
                    vAction1.setOnClickListener(ClickUtils.disableReclick(object : View.OnClickListener {
                        override fun onClick(v: View) {
                            // The click time is passed under the same key that setFestivalImgShow
                            // compares with today, which keeps this slot's tag image hidden until
                            // the next day.
                            GlobalKvStore.b(
                                "close_festival_action1_time",
                                System.currentTimeMillis()
                            )
                            ivAction1.visibility = View.GONE
                            handleActionClick(type)
                        }
                    }))
                    // Only the image source is set here. setFestivalImgShow and setFestivalImgHide
                    // control whether it is visible.
                    ivAction1.setImageUrl(tagImg)
                }
                1 -> {
                    MPInflaterFactory.addTranslucentStateForImageView(
                        vMainTabAction2Img,
                        resources.getDrawable(getActionImage2(type)),
                        context
                    )
                    vMainTabAction2.text = getActionTitle(type)
                    vAction2.setOnClickListener(ClickUtils.disableReclick(object : View.OnClickListener {
                        override fun onClick(v: View) {
                            GlobalKvStore.b(
                                "close_festival_action2_time",
                                System.currentTimeMillis()
                            )
                            ivAction2.visibility = View.GONE
                            handleActionClick(type)
                        }
                    }))
                    ivAction2.setImageUrl(tagImg)
                }
                2 -> {
                    MPInflaterFactory.addTranslucentStateForImageView(
                        vMainTabAction3Img,
                        resources.getDrawable(getActionImage2(type)),
                        context
                    )
                    vMainTabAction3.text = getActionTitle(type)
                    vAction3.setOnClickListener(ClickUtils.disableReclick(object : View.OnClickListener {
                        override fun onClick(v: View) {
                            GlobalKvStore.b(
                                "close_festival_action3_time",
                                System.currentTimeMillis()
                            )
                            ivAction3.visibility = View.GONE
                            handleActionClick(type)
                        }
                    }))
                    ivAction3.setImageUrl(tagImg)
                }
                3 -> {
                    MPInflaterFactory.addTranslucentStateForImageView(
                        vMainTabAction4Img,
                        resources.getDrawable(getActionImage2(type)),
                        context
                    )
                    vMainTabAction4.text = getActionTitle(type)
                    vAction4.setOnClickListener(ClickUtils.disableReclick(object : View.OnClickListener {
                        override fun onClick(v: View) {
                            GlobalKvStore.b(
                                "close_festival_action4_time",
                                System.currentTimeMillis()
                            )
                            ivAction4.visibility = View.GONE
                            handleActionClick(type)
                        }
                    }))
                    ivAction4.setImageUrl(tagImg)
                }
            }
            i++
        }
    }

    /**
     * Runs for every action-slot click. For live with no bean or style 0, it passes false under a
     * version-suffixed guide key that onClickAddToCreateWith3 reads with a default of true. For
     * short_video_and_album it raises mainbtmbar_new_tips_count from its default of 1. The
     * listener is notified before dismissvAdd3, so isShowing still returns true inside
     * onClickAction.
     */
    private fun handleActionClick(type: String) {
        when (type) {
            "live" -> {
                if (iconFestivalBean == null || iconFestivalBean!!.tabbar_style == 0) {
                    ConfigStore.a().a(
                        "GUIDE_MAIN_BOTTOM_SHORT_CONTENT_NEW" + AppEnvironment.getVersionName(),
                        false
                    )
                }
            }
            "short_video_and_album" -> {
                // Example: the count starts at 1 and the clicks take it to 2, 3, then 4.
                // onClickAddToCreateWith3 shows vNew only while the count is below 4, so vNew
                // disappears after the third click.
                val count = GlobalKvStore.b("mainbtmbar_new_tips_count", 1)
                GlobalKvStore.a("mainbtmbar_new_tips_count", count + 1)
            }
        }
        if (clickActionListener != null) {
            clickActionListener!!.onClickAction(type)
        }
        dismissvAdd3()
    }

    /**
     * Unknown types give an empty title. These strings also serve as identity checks in
     * onClickAddToCreateWith3, so renaming a title changes which slot is recognised there.
     */
    private fun getActionTitle(type: String): String {
        return when (type) {
            "live" -> "直播"
            "short_video" -> "短视频"
            "album" -> "影集"
            "draft" -> "草稿箱"
            "short_video_and_album" -> "小视频"
            "short_content" -> "说说"
            "article" -> "文章"
            else -> ""
        }
    }

    /**
     * Returns a mipmap id for each known type and -1 otherwise, which makes getDrawable throw and
     * sends updateActions to the defaults. For album, the first icon is chosen only when
     * ConfigStore.a().h() is empty and the DefaultPrefsStore af flag is false; otherwise the
     * second icon is used.
     */
    private fun getActionImage2(type: String): Int {
        return when (type) {
            "live" -> R.mipmap.chuangzuo_icon_spcz_live
            "short_video" -> {
                val blackVideoMsg = ConfigStore.a().h()
                val isBlack = DefaultPrefsStore.a().a(DefaultPrefsStore.b.af, false)
                if (TextUtils.isEmpty(blackVideoMsg) && !isBlack) {
                    R.mipmap.chuangzuo_icon_spcz
                } else {
                    R.mipmap.chuangzuo_icon_spcz
                }
            }
            "album" -> {
                val blackVideoMsg = ConfigStore.a().h()
                val isBlack = DefaultPrefsStore.a().a(DefaultPrefsStore.b.af, false)
                if (TextUtils.isEmpty(blackVideoMsg) && !isBlack) {
                    R.mipmap.chuangzuo_icon_spczxc
                } else {
                    R.mipmap.chuangzuo_icon_spczxcyc
                }
            }
            "draft" -> R.mipmap.chuangzuo_icon_cg
            "short_video_and_album" -> R.mipmap.chuangzuo_icon_spcz
            "short_content" -> R.mipmap.chuangzuo_icon_sscz
            "article" -> R.mipmap.chuangzuo_icon_wzcz
            else -> -1
        }
    }

    /**
     * @return 显示添加选择菜单
     */
    fun isShowing(): Boolean {
        // Only panel visibility is checked. dismissvAdd3 hides vAdd3 at once, but the close-button
        // path hides it only when the exit animation ends, so this stays true during that
        // animation.
        return vAdd3 != null && vAdd3.visibility == VISIBLE
    }

    /**
     * Marks maintabDis selected and sets its label to 1.1 scale directly, without animation and
     * without calling onSingleClickListener. This differs from setSelectDis, which animates and
     * notifies.
     */
    fun init() {
        resetTabSelection()
        maintabDis.isSelected = true
        maintabDisTv.scaleX = 1.1f
        maintabDisTv.scaleY = 1.1f
    }

    /**
     * 加号压岁钱信息
     */
    private var iconFestivalBean: IconFestivalBean? = null
    private var bonusShareMsg: BonusShareMsg? = null
    /**
     * Both values are parsed in one try block, so a parse failure on icon_festival leaves
     * iconFestivalBean unrefreshed. An empty DefaultPrefsStore.b.ax value makes Gson return null, which sends
     * later logic down the no-bean paths. bonusShareMsg keeps its previous value when
     * icon_festival is empty.
     */
    fun initBonusMsg() {
        try {
            var str = GlobalKvStore.b("icon_festival", null)
            if (!TextUtils.isEmpty(str)) bonusShareMsg = JSON.parseObject(str, BonusShareMsg::class.java)
            str = DefaultPrefsStore.a().b(DefaultPrefsStore.b.ax, "")
            iconFestivalBean = GsonBuilder()
                .serializeNulls()
                .create()
                .fromJson<IconFestivalBean?>(str, IconFestivalBean::class.java)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Shared by every tab-label and panel animation in this class. It is created once per bar.
     */
    private val animHelper = ViewAnimatorFactory()
    /**
     * Only labels whose scaleX is not 1 get an animator, and each is given the pair 1.1 then 1.0,
     * the reverse of the pair the select methods use. All four containers are then deselected, so
     * callers must set the new selection afterwards.
     */
    private fun resetTabSelection() {
        if (maintabDisTv.scaleX != 1f) {
            val set = AnimatorSet()
            set.play(animHelper.a(maintabDisTv, "scaleX", 1.1f, 1.0f, 150, 0))
                .with(animHelper.a(maintabDisTv, "scaleY", 1.1f, 1.0f, 150, 0))
            set.start()
        }
        if (maintabCircleTv.scaleX != 1f) {
            val set = AnimatorSet()
            set.play(animHelper.a(maintabCircleTv, "scaleX", 1.1f, 1.0f, 150, 0))
                .with(animHelper.a(maintabCircleTv, "scaleY", 1.1f, 1.0f, 150, 0))
            set.start()
        }
        if (maintabMsgTv.scaleX != 1f) {
            val set = AnimatorSet()
            set.play(animHelper.a(maintabMsgTv, "scaleX", 1.1f, 1.0f, 150, 0))
                .with(animHelper.a(maintabMsgTv, "scaleY", 1.1f, 1.0f, 150, 0))
            set.start()
        }
        if (maintabMineTv.scaleX != 1f) {
            val set = AnimatorSet()
            set.play(animHelper.a(maintabMineTv, "scaleX", 1.1f, 1.0f, 150, 0))
                .with(animHelper.a(maintabMineTv, "scaleY", 1.1f, 1.0f, 150, 0))
            set.start()
        }
        maintabDis.isSelected = false
        maintabCircle.isSelected = false
        maintabMsg.isSelected = false
        maintabMine.isSelected = false
    }

    /**
     * 清除创作按钮新功能提示
     */
    fun clearTabCreatNew() {
        // Does nothing when the bubble is already hidden. For style 1 it records the close time,
        // which makes showTips skip the bubble for the rest of that day. For style 0 the bubble is
        // suppressed by the iv_main_tab_create_new flag set in setCreateNewState.
        if (tvMainTabCreateNew.visibility == VISIBLE) {
            tvMainTabCreateNew.clearAnimation()
            tvMainTabCreateNew.startAnimation(fadeOutAnimation)
            tvMainTabCreateNew.visibility = GONE
            if (iconFestivalBean != null) {
                if (iconFestivalBean!!.tabbar_style == 1) {
                    GlobalKvStore.b("close_festival_pop_time", System.currentTimeMillis())
                }
            }
        }
    }

    /**
     * Requires a bean with non-empty tabbar_tips. Style 0 defers to showCreateNew; any other style
     * shows the bubble at most once per calendar day after it was closed. Example: if the bubble
     * was closed at 09:00, a later call that day returns early, and a call the next day shows it
     * again. The default of 0 is the epoch date, so a bubble that was never closed always shows.
     */
    fun showTips() {
        if (iconFestivalBean != null && !TextUtils.isEmpty(iconFestivalBean!!.tabbar_tips)) {
            if (iconFestivalBean!!.tabbar_style == 0) {
                showCreateNew()
            } else {
                val last = GlobalKvStore.a("close_festival_pop_time", 0L)
                val currentTime = System.currentTimeMillis()

                val lastDate = Date(last)
                val currentDate = Date(currentTime)

                if (DateMathUtils.isSameDay(lastDate, currentDate)) return
                val tp = tvMainTabCreateNew.paint
                tp.isFakeBoldText = true
                // A bubble that is already visible only gets new text and background. The bounce
                // animation plays only when the bubble goes from hidden to visible.
                if (tvMainTabCreateNew.visibility == VISIBLE) {
                        tvMainTabCreateNew.text = iconFestivalBean!!.tabbar_tips
                        tvMainTabCreateNew.setBackgroundResource(R.drawable.main_tab_bonus_new_years)
                    } else {
                        tvMainTabCreateNew.text = iconFestivalBean!!.tabbar_tips
                        tvMainTabCreateNew.setBackgroundResource(R.drawable.main_tab_bonus_new_years)
                        tvMainTabCreateNew.startAnimation(TipBounceAnimation(tvMainTabCreateNew).a())
                        tvMainTabCreateNew.visibility = VISIBLE
                    }


            }

        }
    }

    /**
     * True until the first showCreateNew call finishes, so only that call skips the outer hide
     * condition.
     */
    private var firstShow = true
    /**
     * 显示 创作按钮新功能提示
     */
    fun showCreateNew() {
        // The outer hide applies from the second call on, when bct.a().z() is false and the
        // article count is positive. Otherwise the bubble shows only while iv_main_tab_create_new
        // is 0. Exposure events fire only on a hidden-to-visible change.
        if (!firstShow && !bct.a().z() && ArticleService().getArticleCount() > 0) {
            tvMainTabCreateNew.clearAnimation()
            tvMainTabCreateNew.visibility = GONE
        } else {
            //内层互斥逻辑
            if (GlobalKvStore.b("iv_main_tab_create_new", 0) == 0) {
                if (tvMainTabCreateNew.visibility == VISIBLE) {
                    tvMainTabCreateNew.text = iconFestivalBean?.tabbar_tips
                    tvMainTabCreateNew.setBackgroundResource(R.drawable.main_create_add_tips_bg)
                } else {
                    tvMainTabCreateNew.text = iconFestivalBean?.tabbar_tips
                    tvMainTabCreateNew.setBackgroundResource(R.drawable.main_create_add_tips_bg)
                    tvMainTabCreateNew.startAnimation(TipBounceAnimation(tvMainTabCreateNew).a())
                    tvMainTabCreateNew.visibility = VISIBLE
                    GrowthEventTracker.a().a("jhyd", "show", iconFestivalBean?.tabbar_tips)
                    iconFestivalBean?.let {
                        it.tabbar_tips?.let {
                            UmengTracker.track(
                                "UM_Event_LayerExposure",
                                mapOf("UM_Key_LayerName" to it)
                            )
                        }
                    }
                }
            } else {
                tvMainTabCreateNew.clearAnimation()
                tvMainTabCreateNew.visibility = GONE
            }
        }
        // This check runs on every call, including the first. On the first call the branch above
        // can still show the bubble and log exposure, and this check then hides it again when the
        // article count is positive and bct.a().z() is false.
        if (ArticleService().getArticleCount() > 0) {
            if (!bct.a().z()) {
                tvMainTabCreateNew.clearAnimation()
                tvMainTabCreateNew.visibility = GONE
            }
        }
        firstShow = false
    }

    /**
     * Positions 0 to 3 map to the dis, circle, msg and mine tabs, and other values are ignored.
     * Positions 2 and 3 require the context to be an Activity, because the cast throws otherwise.
     * Note that performClickPosition numbers the same tabs differently.
     */
    fun setSelectedPosition(position: Int) {
        when (position) {
            0 -> {
                setSelectDis()
            }
            1 -> {
                setSelectCircle()
            }
            2 -> {
                setSelectMsg(context as Activity)

            }
            3 -> {
                setSelectMine(context as Activity)
            }
        }
    }

    /**
     * Uses five positions: 2 is the add button, while 3 and 4 are the msg and mine tabs. Example:
     * performClickPosition(3) selects the message tab, but setSelectedPosition(3) selects mine.
     * performClick goes through onClick, so the click's analytics events fire too.
     */
    fun performClickPosition(position: Int) {
        when (position) {
            0 -> {
                maintabDis.performClick()
            }
            1 -> {
                maintabCircle.performClick()
            }
            2 -> {
                maintabAdd.performClick()
            }
            3 -> {
                perFromMsg(context as Activity)
            }
            4 -> {
                perFormMine(context as Activity)
            }
        }
    }


    /**
     * Message-tab paths use loginType 29 and mine-tab paths use 28. The body is reached only
     * through the companion clickMsgTab method.
     */
    @LoginInterceptor(loginType = 29)
    private fun perFromMsg(context: Activity) = LoginAspect.advise(this, "perFromMsg", { MainBottomBarAroundA(it) }, context)

    /**
     * performClick re-enters onClick, then setSelectedPosition(2), then setSelectMsg, so a second
     * login-advised call follows this one.
     */
    private fun perFromMsgBody(context: Activity) {
        //登陆拦截
        maintabMsg.performClick()
    }

    @LoginInterceptor(loginType = 28)
    private fun perFormMine(context: Activity) = LoginAspect.advise(this, "perFormMine", { MainBottomBarAroundB(it) }, context)

    /**
     * Reached only through the companion clickMineTab method. The click then reaches setSelectMine
     * through onClick.
     */
    private fun perFormMineBody(context: Activity) {
        maintabMine.performClick()
    }

    /*切换tab选中状态的时候，如果是在新人注册的阶段，先检索用户是否已登录，如果是，直接selected。
                    否则，跳转登录*/
    @LoginInterceptor(loginType = 28)
    private fun setSelectMine(context: Activity) = LoginAspect.advise(this, "setSelectMine", { MainBottomBarAroundC(it) }, context)

    /**
     * Clears every tab, selects mine, scales its label from 1.0 to 1.1 and then notifies
     * onClickMine. Dis, circle and msg follow the same pattern with their own views and callbacks.
     */
    private fun setSelectMineBody(context: Activity) {
        resetTabSelection()
        maintabMine.isSelected = true
        val set = AnimatorSet()
        set.play(animHelper.a(maintabMineTv, "scaleX", 1.0f, 1.1f, 150, 0))
            .with(animHelper.a(maintabMineTv, "scaleY", 1.0f, 1.1f, 150, 0))
        set.start()
        if (onSingleClickListener != null) {
            onSingleClickListener!!.onClickMine()
        }
    }

    /**
     * Uses the same loginType, 29, as perFromMsg, so both ways of reaching the message tab go
     * through the same login check.
     */
    @LoginInterceptor(loginType = 29)
    private fun setSelectMsg(context: Activity) = LoginAspect.advise(this, "setSelectMsg", { MainBottomBarAroundD(it) }, context)

    /**
     * Reached only through the companion selectMsgTab method once the advised call runs it.
     */
    private fun setSelectMsgBody(context: Activity) {
        //登陆拦截
        resetTabSelection()
        maintabMsg.isSelected = true
        val set = AnimatorSet()
        set.play(animHelper.a(maintabMsgTv, "scaleX", 1.0f, 1.1f, 150, 0))
            .with(animHelper.a(maintabMsgTv, "scaleY", 1.0f, 1.1f, 150, 0))
        set.start()
        if (onSingleClickListener != null) {
            onSingleClickListener!!.onClickMsg()
        }
    }


    /**
     * Circle and dis selection are not login-advised and do not need an Activity context.
     */
    private fun setSelectCircle() {
        resetTabSelection()
        maintabCircle.isSelected = true
        val set = AnimatorSet()
        set.play(animHelper.a(maintabCircleTv, "scaleX", 1.0f, 1.1f, 150, 0))
            .with(animHelper.a(maintabCircleTv, "scaleY", 1.0f, 1.1f, 150, 0))
        set.start()
        if (onSingleClickListener != null) {
            onSingleClickListener!!.onClickCircle()
        }
    }

    /**
     * The listener is notified after the selection state changes, so the callback sees maintabDis
     * as already selected.
     */
    private fun setSelectDis() {
        resetTabSelection()
        maintabDis.isSelected = true
        val set = AnimatorSet()
        set.play(animHelper.a(maintabDisTv, "scaleX", 1.0f, 1.1f, 150, 0))
            .with(animHelper.a(maintabDisTv, "scaleY", 1.0f, 1.1f, 150, 0))
        set.start()
        if (onSingleClickListener != null) {
            onSingleClickListener!!.onClickDis()
        }
    }

    /**
     * addOnClose is called when the panel opens in onClickAddToCreateWith3, and addOnClick is
     * called when dismissvAdd3 closes it.
     */
    var mainBottomBarOnClick: MainBottomBarOnClick? = null

    /**
     * 圆点角标消失时间建立
     */
    fun updateCircleRedDot(count: Int) {
        if (count > 0) {
            maintabCircleReddot.visibility = VISIBLE
        } else {
            if (maintabCircleReddot.visibility == VISIBLE) {
                //消失时间戳
                val rightNow: Calendar = Calendar.getInstance()
                val timeInMillis: Long = rightNow.getTimeInMillis()
                UserKvStore.a("_show_collection_red_time", timeInMillis)
                AppLog.g("话题红点消失时间", timeInMillis.toString())
            }
            maintabCircleReddot.visibility = GONE
        }
    }

    /**
     * 底部设置n标
     * @param count
     * @param giftCount
     * @param giftIcon
     */
    fun updateMsgRedDot(count: Int, giftCount: Int, giftIcon: String?) {
        if (!TextUtils.isEmpty(giftIcon) && giftCount > 0) {
            ivNumIndicator.visibility = VISIBLE
            tvNumIndicator.visibility = GONE
            maintabMsgReddot.visibility = GONE
            ivNumIndicator.setImageURI(giftIcon)
        } else {
            ivNumIndicator.visibility = GONE
            if (count > 0) {
                tvNumIndicator.visibility = VISIBLE
                maintabMsgReddot.visibility = GONE
                if (count > 99) {
                    tvNumIndicator.text = "99+"
                } else {
                    tvNumIndicator.text = count.toString()
                }
            } else {
                if (-1 == count) {
                    tvNumIndicator.visibility = GONE
                    maintabMsgReddot.visibility = VISIBLE
                } else {
                    tvNumIndicator.visibility = GONE
                    maintabMsgReddot.visibility = GONE
                }
            }
        }
    }


    /**
     * Leaves maintabMsgReddot and ivNumIndicator as they are.
     */
    fun updateNoticeV2Gone() {
        vspNoticeRedView.visibility = GONE
        tvNumIndicator.visibility = GONE
    }

    /**
     * Always hides the gift icon and the plain dot. A positive count shows the spring view and
     * passes the count on. A non-positive count is still passed to a spring view that is visible,
     * and this method does not hide it. tvNumIndicator is hidden only on the non-positive path.
     */
    fun updateNoticeV2RedDot(count: Int) {
        AppLog.g("消息红点数量", count.toString())
        ivNumIndicator.visibility = GONE
        maintabMsgReddot.visibility = GONE
        if (count > 0) {
            vspNoticeRedView.visibility = VISIBLE
            vspNoticeRedView.addDataNew(count)
        } else {
            if (vspNoticeRedView.visibility == VISIBLE) {
                vspNoticeRedView.addDataNew(count)
            } else {
                vspNoticeRedView.visibility = GONE
            }
            tvNumIndicator.visibility = GONE
        }
    }

    interface MainBottomBarOnClick {
        fun addOnClick()

        fun addOnClose()
    }

    fun setOnSingleClickListener(listener: OnSingleClickListener?) {
        this.onSingleClickListener = listener
    }

    private var onSingleClickListener: OnSingleClickListener? = null


    /**
     * onClickAdd acts as a gate: returning false stops the panel from opening. With no listener
     * set, the panel always opens.
     */
    interface OnSingleClickListener {
        fun onClickCircle()
        fun onClickMsg()
        fun onClickMine()
        fun onClickAdd(): Boolean
        fun onClickDis()
    }

    /**
     * Receives the raw type string of the clicked slot, such as "live", before the panel is
     * dismissed.
     */
    interface OnClickActionListener {
        fun onClickAction(type: String)
    }

    fun setOnClickActionListener(listener: OnClickActionListener?) {
        this.clickActionListener = listener
    }

    private var clickActionListener: OnClickActionListener? = null

    /**
     * These view fields are non-null and assigned from the inflated layout in the init block. A
     * missing id or a view of a different type makes construction throw.
     */
    private var maintabMenu: ConstraintLayout
    private var maintabAdd: View
    private var maintabAddIv: MPDraweeView
    private var maintabDis: RelativeLayout
    private var maintabDisTv: TextView
    private var maintabDisReddot: ImageView
    private var maintabCircle: RelativeLayout
    private var maintabCircleTv: TextView
    private var maintabCircleReddot: ImageView
    private var maintabMsg: RelativeLayout
    private var maintabMsgTv: TextView
    private var maintabMsgReddot: ImageView
    private var tvNumIndicator: MPTextView
    private var ivNumIndicator: MPDraweeView
    private var vspNoticeRedView: RedNoticeSpringView
    private var maintabMine: RelativeLayout
    private var maintabMineTv: TextView
    private var maintabMineReddot: ImageView
    private var vBackground3: View
    private var vBackground: View
    /**
     * The panel's close control. Its click runs the animated close branch in onClick.
     */
    private var vAddRotate3: ImageView



    /**
     * The tip bubble above the add button. Clicks on it go to the same onClick branch as
     * maintabAdd, wrapped in ClickUtils.disableReclick.
     */
    private var tvMainTabCreateNew: TextView

    override fun onClick(v: View) {
        val id = v.id
        when (id) {
            // Closes the panel by animation only. It skips setFestivalImgHide,
            // mainBottomBarOnClick and the promptRoot fade that dismissvAdd3 performs, and it
            // hides vAdd3 only when the exit animation ends.
            R.id.maintab_add_iv_rotate3 -> {
                if (vCreationHotspot.visibility == VISIBLE) vCreationHotspotContent.stopFlipping()
                vBackground.startAnimation(
                    AnimationUtils.loadAnimation(context, R.anim.bottom_dialog_exit_anim).apply {
                        setAnimationListener(object : Animation.AnimationListener {
                            override fun onAnimationEnd(animation: Animation) {
                                vAdd3.visibility = GONE
                            }

                            override fun onAnimationRepeat(animation: Animation) {}

                            override fun onAnimationStart(animation: Animation) {}
                        })
                    })
            }

            // A tap on the panel container closes it. vBackground also has this class as its
            // listener but has no branch here, so a tap on it is consumed and does nothing.
            R.id.main_tab_add3 -> dismissvAdd3()

            // setCreateNewState runs before the panel opens and clearTabCreatNew runs after. Both
            // run even when onClickAdd vetoes the panel. The analytics label depends only on
            // whether config_home_theme is blank. A click that came from the bubble also reports
            // the bubble's tip text.
            R.id.maintab_add, R.id.tv_main_tab_create_new -> {
                val args = JSONObject()
                args.put("is_login", if (!bct.a().z()) 1 else 0)
                args.put("bind_phone", if (bct.a().y()) 1 else 0)
                GrowthEventTracker.a().a("plus", "click_plus", args.toJSONString())
                MobclickAgent.onEvent(context, "log_biz_main_plus_click")
                setCreateNewState()
                if (onSingleClickListener != null) {
                    if (onSingleClickListener!!.onClickAdd()) {
                        onClickAddToCreateWith3()
                    }
                } else {
                    onClickAddToCreateWith3()
                }
                clearTabCreatNew()
                val themeConfig = GlobalKvStore.b("config_home_theme", null)
                val param = mapOf("UM_Key_ButtonName" to "加号创作", "UM_Key_IsDefault" to if (themeConfig.isNullOrBlank()) "常态" else "换肤")
                UmengTracker.track("UM_Event_FirstPageClick", param)
                if (v.id == R.id.tv_main_tab_create_new) iconFestivalBean?.tabbar_tips?.let {
                    UmengTracker.track(
                        "UM_Event_ModularClick",
                        mapOf("UM_Key_ButtonName" to it)
                    )
                }
            }

            // Each tab branch logs its growth event and then selects through setSelectedPosition.
            // The msg and mine tabs therefore go through the login-advised wrappers.
            R.id.maintab_dis -> {
                GrowthEventTracker.a().a("find", "click_find")
                setSelectedPosition(0)
            }
            R.id.maintab_circle -> {
                val arguments = JSONObject()
                // The state reports whether the circle dot was visible at click time, before
                // selection changes anything.
                arguments["state"] = if (maintabCircleReddot.visibility == VISIBLE) 1 else 0
                GrowthEventTracker.a().a("circle", "circle_click", arguments.toJSONString())
                setSelectedPosition(1)
            }
            R.id.maintab_msg -> {
                val obj = JSONObject()
                GrowthEventTracker.a().a("msg", "click_msg", obj.toJSONString())

                val param = mapOf("UM_Key_ButtonName" to "消息tab")
                UmengTracker.track("UM_Event_ModularClick", param)

                setSelectedPosition(2)
            }
            R.id.maintab_mine -> {
                GrowthEventTracker.a().a("mine", "click_mine")
                setSelectedPosition(3)
            }
            // The route gets the stored icon and the stored title. An empty title is replaced by
            // the built-in label, and the same key is read twice for that.
            R.id.creation_hotspot -> {
                val param = mapOf("UM_Key_ButtonName" to "创作热点")
                UmengTracker.track("UM_Event_ModularClick", param)
                ARouter.getInstance().build("/collection/hotList")
                    .withString("icon", GlobalKvStore.b("creation_hot_icon", ""))
                    .withString(
                        "title",
                        if (!TextUtils.isEmpty(GlobalKvStore.b("creation_hot_title", "")))
                            GlobalKvStore.b("creation_hot_title", "")
                        else
                            "创作热点"
                    ).navigation()
            }

            R.id.creation_activity -> {
                val param = mapOf("UM_Key_ButtonName" to "创作活动")
                UmengTracker.track("UM_Event_ModularClick", param)

                // If no activity URL is stored, a default page on AppEnvironment's web host is
                // used, always over https.
                var actUrl: String? =
                    GlobalKvStore.b("creation_act_url", "")
                val defaultSupportUrl =
                    "https://" + AppEnvironment.getWebHost() + "/raise/active-list/rcmd"
                if (TextUtils.isEmpty(actUrl))
                    actUrl = defaultSupportUrl

                ARouter.getInstance().build("/browser/general")
                    .withString("url", actUrl)
                    .withString("title", "创作活动")
                    .navigation()
            }
        }
    }

    /**
     * Used by dismissvAdd3 so that tag images start hidden on the next open.
     */
    private fun setFestivalImgHide() {
        ivAction1.visibility = GONE
        ivAction2.visibility = GONE
        ivAction3.visibility = GONE
        ivAction4.visibility = GONE
    }

    /**
     * Applies only to tabbar_style 1. Each slot's tag is shown unless that slot was clicked
     * earlier today. Example: with action2 clicked at 10:00 today, ivAction2 stays hidden while
     * the other three show, and a slot never clicked (time 0) always shows. This branch never
     * hides a tag; any other style hides all four.
     */
    private fun setFestivalImgShow() {
        if (iconFestivalBean != null && iconFestivalBean!!.tabbar_style == 1) {
            val action1Last = GlobalKvStore.a("close_festival_action1_time", 0L)
            val action2Last = GlobalKvStore.a("close_festival_action2_time", 0L)
            val action3Last = GlobalKvStore.a("close_festival_action3_time", 0L)
            val action4Last = GlobalKvStore.a("close_festival_action4_time", 0L)

            val currentTime = System.currentTimeMillis()

            val action1LastDate = Date(action1Last)
            val action2LastDate = Date(action2Last)
            val action3LastDate = Date(action3Last)
            val action4LastDate = Date(action4Last)

            val currentDate = Date(currentTime)

            if (!DateMathUtils.isSameDay(
                    action1LastDate,
                    currentDate
                )
            ) ivAction1.visibility = View.VISIBLE
            if (!DateMathUtils.isSameDay(
                    action2LastDate,
                    currentDate
                )
            ) ivAction2.visibility = View.VISIBLE
            if (!DateMathUtils.isSameDay(
                    action3LastDate,
                    currentDate
                )
            ) ivAction3.visibility = View.VISIBLE
            if (!DateMathUtils.isSameDay(
                    action4LastDate,
                    currentDate
                )
            ) ivAction4.visibility = View.VISIBLE


        } else {
            ivAction1.visibility = GONE
            ivAction2.visibility = GONE
            ivAction3.visibility = GONE
            ivAction4.visibility = GONE
        }
    }

    /**
     * The creation panel container. Its visibility is what isShowing, dismissvAdd3 and the close
     * animation check and change.
     */
    private var vAdd3: View
    private var vMainTabAction1Img: ImageView
    private var vMainTabAction1: TextView
    private var vMainTabAction2: TextView
    private var vMainTabAction2Img: ImageView
    private var vMainTabAction3: TextView
    private var vMainTabAction3Img: ImageView
    private var vMainTabAction4: TextView
    private var vMainTabAction4Img: ImageView
    private var vAction1: View
    private var vAction2: View
    private var vAction3: View
    private var vAction4: View
    /**
     * The new badge. Only onClickAddToCreateWith3 changes it, and only when the second slot holds
     * short_video_and_album.
     */
    private var vNew: ImageView
    private var ivAction1: MPDraweeView
    private var ivAction2: MPDraweeView
    private var ivAction3: MPDraweeView
    private var ivAction4: MPDraweeView

    /**
     * 弹框消失
     */
    fun dismissvAdd3() {
        if (vCreationHotspot.visibility == VISIBLE) vCreationHotspotContent.stopFlipping()
        if (vAdd3.visibility == GONE) return else {
            setFestivalImgHide()

            if (mainBottomBarOnClick != null) mainBottomBarOnClick!!.addOnClick()
            val animator = ObjectAnimator.ofFloat(promptRoot, "alpha", 1f, 0f)
            animator.duration = 200
            animator.start()
            val set = AnimatorSet()
            set.play(animHelper.a(vAddRotate3, 200, 0, 0f, -45f))
                .with(animHelper.b(vAddRotate3, 1f, 0f, 100, 0))
            set.start()
            vAdd3.visibility = GONE
            val set2 = AnimatorSet()
            set2.play(animHelper.b(vBackground3, 1f, 0f, 200, 0))
            set2.start()
        }
    }


    /**
     * 弹框出现,
     */
    fun onClickAddToCreateWith3() {
        initCreationViews()
        if (mainBottomBarOnClick != null) {
            mainBottomBarOnClick!!.addOnClose()
        }
        val animator = ObjectAnimator.ofFloat(promptRoot, "alpha", 0f, 1f)
        animator.duration = 200
        animator.start()
        updateActions()

        vAdd3.visibility = VISIBLE
        val set = AnimatorSet()
        set.play(animHelper.a(vAddRotate3, 200, 0, -45f, 0f))
            .with(animHelper.b(vAddRotate3, 0f, 1f, 100, 0))
        set.start()

        //加载数据
        if (iconFestivalBean == null) initBonusMsg()
        val iconBean = iconFestivalBean

        // With the default actions the third slot is live. With no bean and the guide flag still
        // at its default of true, setFestivalImgShow is skipped, and the tags stay hidden from the
        // last dismissvAdd3.
        if(getActionTitle("live") == this.vMainTabAction3.text) {
            if(iconBean != null && iconBean.tabbar_style != 0) {
                setFestivalImgShow()
            } else if(!ConfigStore.a().b(
                     "GUIDE_MAIN_BOTTOM_SHORT_CONTENT_NEW"+ AppEnvironment.getVersionName(),
                true
                )
            ) {
                setFestivalImgShow()
            }
        } else setFestivalImgShow()

        // create_album_tips_count goes up by one per open, only while it is below 3, the per-user
        // migrate flag is positive and bct.a().z() is false. The user id from bct.a().i() prefixes
        // that flag's key.
        if (vMainTabAction2.text == getActionTitle("short_video_and_album")) {
            val createAlbumTipsCount = GlobalKvStore.b("create_album_tips_count", 0)
            val userId = bct.a().i()
            var isShowAlbumTips =
                GlobalKvStore.b(userId + "_show_album_migrate_tips", 0)
            if (createAlbumTipsCount < 3 && isShowAlbumTips > 0) {
                if (!bct.a().z()) {
                    GlobalKvStore.a("create_album_tips_count", createAlbumTipsCount + 1)
                }
            }
            val newCount = GlobalKvStore.b("mainbtmbar_new_tips_count", 1)
            if (newCount < 4) {
                vNew.visibility = VISIBLE
            } else {
                vNew.visibility = GONE
            }
        }
        // The background fades in over 100 ms while vBackground plays the enter animation. The
        // exit path reverses both.
        val set2 = AnimatorSet()
        set2.play(animHelper.b(vBackground3, 0f, 1f, 100, 0))
        set2.start()
        vBackground.startAnimation(AnimationUtils.loadAnimation(context, R.anim.bottom_dialog_enter_anim))
    }


    /**
     * Holds one external view that fades in with the panel and out on dismissvAdd3.
     */
    private var promptRoot: ConstraintLayout

    /**
     * Replaces any earlier child, so at most one prompt view is held. The platform's addView
     * rejects null, so callers must pass a view despite the nullable type.
     */
    fun addPromtView(plusView: View?) {
        if (promptRoot.childCount > 0) {
            promptRoot.removeAllViews()
        }
        promptRoot.addView(plusView)
    }

    /**
     * 设置创作状态
     */
    fun setCreateNewState() {
        if (iconFestivalBean == null || iconFestivalBean!!.tabbar_style == 0) GlobalKvStore.a(
            "iv_main_tab_create_new", 1
        )
    }

    private var vCreationDivide: View
    private var vCreationHotspot: View
    private var vCreationHotspotContent: com.eltator.mpui.widget.CarouselTextView
    private var vCreationHotspotIcon: SimpleDraweeView
    private var vCreationHotspotTitle: TextView
    private var vCreationActivity: View
    private var vCreationActivityContent: TextView
    private var vCreationActivityIcon: SimpleDraweeView
    private var vCreationActivityTitle: TextView

    /**
     * Loaded once during construction and reused by every clearTabCreatNew call.
     */
    private var fadeOutAnimation: Animation

    fun setDisRefreshStyle(isrefresh: Boolean) {}


    fun setCircleRefreshStyle(isrefresh: Boolean) {}

    /**
     * The layout is inflated with attachToRoot true, so rootView is this bar. All views must be
     * bound before initBonusMsg, updateActions and applyPublishButtonTheme run, because those
     * touch the action slots and maintabAddIv.
     */
    init {
        val rootView =
            LayoutInflater.from(context).inflate(R.layout.layout_main_bottombar, this, true)
        maintabMenu = rootView.findViewById<View>(R.id.maintab_menu) as ConstraintLayout
        maintabAdd = rootView.findViewById(R.id.maintab_add)
        maintabAddIv = rootView.findViewById(R.id.maintab_add_iv)
        maintabDis = rootView.findViewById<View>(R.id.maintab_dis) as RelativeLayout
        maintabDisTv = rootView.findViewById<View>(R.id.maintab_dis_tv) as TextView
        maintabDisReddot = rootView.findViewById<View>(R.id.maintab_dis_reddot) as ImageView
        maintabCircle = rootView.findViewById<View>(R.id.maintab_circle) as RelativeLayout
        maintabCircleTv = rootView.findViewById<View>(R.id.maintab_circle_tv) as TextView
        maintabCircleReddot = rootView.findViewById<View>(R.id.maintab_circle_reddot) as ImageView
        maintabMsg = rootView.findViewById<View>(R.id.maintab_msg) as RelativeLayout
        maintabMsgTv = rootView.findViewById<View>(R.id.maintab_msg_tv) as TextView
        maintabMsgReddot = rootView.findViewById<View>(R.id.maintab_msg_reddot) as ImageView
        tvNumIndicator = rootView.findViewById(R.id.tvNumIndicator)
        ivNumIndicator = rootView.findViewById(R.id.ivNumIndicator)
        vspNoticeRedView = rootView.findViewById(R.id.vsp_notice_red)
        maintabMine = rootView.findViewById<View>(R.id.maintab_mine) as RelativeLayout
        maintabMineTv = rootView.findViewById<View>(R.id.maintab_mine_tv) as TextView
        maintabMineReddot = rootView.findViewById<View>(R.id.maintab_mine_reddot) as ImageView
        vAdd3 = rootView.findViewById(R.id.main_tab_add3)
        vAddRotate3 = rootView.findViewById(R.id.maintab_add_iv_rotate3)
        vBackground3 = rootView.findViewById(R.id.v_background3)
        vBackground = rootView.findViewById(R.id.v_background)
        vMainTabAction1Img = rootView.findViewById(R.id.main_tab_action1_img)
        vMainTabAction1 = rootView.findViewById(R.id.main_tab_action1)
        vMainTabAction2Img = rootView.findViewById(R.id.main_tab_action2_img)
        vMainTabAction2 = rootView.findViewById(R.id.main_tab_action2)
        vMainTabAction3Img = rootView.findViewById(R.id.main_tab_action3_img)
        vMainTabAction3 = rootView.findViewById(R.id.main_tab_action3)
        vMainTabAction4Img = rootView.findViewById(R.id.main_tab_action4_img)
        vMainTabAction4 = rootView.findViewById(R.id.main_tab_action4)
        vAction1 = rootView.findViewById(R.id.v_action1)
        vAction2 = rootView.findViewById(R.id.v_action2)
        vAction3 = rootView.findViewById(R.id.v_action3)
        vAction4 = rootView.findViewById(R.id.v_action4)
        vNew = rootView.findViewById(R.id.v_new)
        ivAction1 = rootView.findViewById(R.id.space_iv_tw)
        ivAction2 = rootView.findViewById(R.id.space_iv_yj)
        ivAction3 = rootView.findViewById(R.id.space_iv_dsp)
        ivAction4 = rootView.findViewById(R.id.space_iv_cgx)
        tvMainTabCreateNew = rootView.findViewById(R.id.tv_main_tab_create_new)
        // Looked up on this bar rather than rootView. It is the same hierarchy because the layout
        // was attached.
        promptRoot = findViewById(R.id.promptRoot)
        maintabAdd.setOnClickListener(this@MainBottomBar)
        maintabDis.setOnClickListener(this@MainBottomBar)
        maintabCircle.setOnClickListener(this@MainBottomBar)
        maintabMsg.setOnClickListener(this@MainBottomBar)
        maintabMine.setOnClickListener(this@MainBottomBar)
        vAddRotate3.setOnClickListener(this@MainBottomBar)
        vAdd3.setOnClickListener(this@MainBottomBar)
        vBackground.setOnClickListener(this@MainBottomBar)
        // Only the bubble is wrapped in disableReclick. The other views call onClick on every tap.
        tvMainTabCreateNew.setOnClickListener(ClickUtils.disableReclick(this@MainBottomBar))
        fadeOutAnimation = AnimationUtils.loadAnimation(context, R.anim.fade_out)
        vCreationDivide = rootView.findViewById(R.id.creation_divide)
        vCreationHotspot = rootView.findViewById(R.id.creation_hotspot)
        vCreationHotspotContent = rootView.findViewById(R.id.tv_creation_hotspot_content)
        vCreationHotspotIcon = rootView.findViewById(R.id.iv_creation_hotspot)
        vCreationHotspotTitle = rootView.findViewById(R.id.tv_creation_hotspot_title)
        vCreationActivity = rootView.findViewById(R.id.creation_activity)
        vCreationActivityContent = rootView.findViewById(R.id.tv_creation_activity_content)
        vCreationActivityIcon = rootView.findViewById(R.id.iv_creation_activity)
        vCreationActivityTitle = rootView.findViewById(R.id.tv_creation_activity_title)
        initBonusMsg()
        updateActions()
        // The end margin is 30% of the screen width minus 40 dp. Example: a 1080 px wide screen at
        // density 3 gives 324 − 120 = 204 px.
        val param = vspNoticeRedView.layoutParams as ConstraintLayout.LayoutParams
        val redEndMargin = DensityUtils.getScreenWidth(context) * 0.3
        param.marginEnd = redEndMargin.toInt() - DensityUtils.dpToPx(40, context)
        vspNoticeRedView.layoutParams = param
        applyPublishButtonTheme()

    }

    companion object {
        /**
         * The bodies that the login check advises (MainBottomBarAroundA..D run them once the user
         * is signed in); the join point only describes the call.
         */
        @JvmStatic
        fun clickMsgTab(tab: MainBottomBar, context: Activity, joinPoint: org.aspectj.lang.JoinPoint) = tab.perFromMsgBody(context)

        @JvmStatic
        fun clickMineTab(tab: MainBottomBar, context: Activity, joinPoint: org.aspectj.lang.JoinPoint) = tab.perFormMineBody(context)

        /**
         * selectMineTab and selectMsgTab run the selection bodies on every advised selection of
         * those tabs, including selections that start from performClick on the tab views.
         */
        @JvmStatic
        fun selectMineTab(tab: MainBottomBar, context: Activity, joinPoint: org.aspectj.lang.JoinPoint) = tab.setSelectMineBody(context)

        @JvmStatic
        fun selectMsgTab(tab: MainBottomBar, context: Activity, joinPoint: org.aspectj.lang.JoinPoint) = tab.setSelectMsgBody(context)
    }
}
