/*
 * Drives the header and tab area of a collection detail screen: onComponentRender binds the views,
 * and onComponentUpdate then fills them from CollectionDetailModel whenever the model reports an
 * action string. A successful load writes the names, counts, cover, notice, follow labels, the
 * host or apply-host row and up to three active-user avatars. It also stores the collection in the
 * local database and builds two or three HomeTalkDetailFragment pages behind a MagicIndicator tab
 * bar. Following updates the screen first: toggleFollowBody changes the labels or shows a spinner,
 * the model sends the request, and the success or failed action settles both follow buttons.
 * Header sizes come from resizeBackContent and updateComponentsForVoteState, updateActionBar
 * switches between the compact and expanded title as the AppBarLayout collapses, and
 * sign-in-guarded actions go through LoginAspect.advise.
 */
package com.eltator.ivwen.home.ui

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import org.aspectj.lang.JoinPoint
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONObject
import com.google.android.material.appbar.AppBarLayout
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.foundation.avoidonresult.AvoidOnResultHelper
import com.eltator.ivwen.foundation.umeng.UmengTracker
import com.eltator.ivwen.home.HomeTalkDetailFragment
import com.eltator.ivwen.home.R
import com.eltator.ivwen.home.logic.CollectionDetailModel
import com.eltator.ivwen.home.logic.CollectionVoteState
import com.eltator.ivwen.home.page.CollectionDetailActivity
import com.eltator.ivwen.home.view.TopicBottomCreateView
import com.eltator.ivwen.mpcommon.bean.eventbus.CollectionFocusOnRedNotice
import com.eltator.ivwen.mpenv.app.AppEnvironment
import com.eltator.ivwen.mptools.ScreenUtils
import com.eltator.ivwen.router.RouterWrapper
import com.eltator.ivwen.share.Data.MPShareData
import com.eltator.ivwen.share.Data.ShareMenuItem
import com.eltator.ivwen.share.logic.ShareManager
import com.eltator.ivwen.share.ui.MPShareViewNew
import com.eltator.ivwen.share.ui.ShareItemClickListener
import com.eltator.mpfoundation.aop.LoginInterceptor
import com.eltator.mpfoundation.aop.LoginAspect
import com.eltator.mpfoundation.net.MPApiThrowable
import com.eltator.mpfoundation.net.ErrorToast
import com.eltator.mpfoundation.utils.ClickUtils
import com.eltator.mpui.CollectionGuideViewModel
import com.eltator.mpui.FragmentListPagerAdapter
import com.eltator.mpui.avatar.hollowed.HollowAvatarView
import com.eltator.mpui.expandview.CustomExpandableTextView
import com.eltator.mpui.indicator.MPCommonNavigator
import com.eltator.mpui.meipianDialog.MPDialogStyle1_6
import com.eltator.mpui.mpimageloader.MPDraweeView
import com.umeng.apm.monitor.AccountSpUtils
import com.umeng.apm.monitor.CollectionDatabase
import com.umeng.apm.monitor.CollectionEntity
import com.umeng.apm.monitor.EventTracker
import com.umeng.apm.monitor.FollowStateRefresh
import com.umeng.apm.monitor.MPShareListener
import com.umeng.apm.monitor.ViewUtils
import com.umeng.apm.monitor.addTo
import io.reactivex.android.schedulers.AndroidSchedulers
import com.umeng.apm.monitor.intValue
import com.umeng.apm.monitor.intValueOr
import com.umeng.apm.monitor.jsonOf
import com.umeng.apm.monitor.stringValue
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.greenrobot.eventbus.EventBus
import java.util.concurrent.TimeUnit
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper

/**
 * The lateinit view fields are assigned in onComponentRender, so that call has to come before any
 * onComponentUpdate action or click that reads them. The host lifecycle callbacks register and
 * unregister the local broadcast receiver, cancel the delayed follow guide on pause, and report
 * the first-follow dialog again on resume.
 */
class CollectionDetailView(activity: FragmentActivity) : AbstractView<CollectionDetailModel>(activity), View.OnClickListener {

  private lateinit var vTabs: MagicIndicator
  private lateinit var vViewPager: ViewPager
  private lateinit var vToolbar: View
  private lateinit var statusBarView: View
  private lateinit var topStatusBarView: View
  private lateinit var vHolder: View
  private lateinit var vBackContent: ConstraintLayout
  private lateinit var vHolderContainer: ConstraintLayout
  private lateinit var vCover: MPDraweeView
  private lateinit var vBigName: TextView
  private lateinit var vName: TextView
  private lateinit var vCollectionDesc: CustomExpandableTextView
  private lateinit var vWorksCount: TextView
  private lateinit var vParticipantCount: TextView
  private lateinit var vParticipantCountDesc: View
  private lateinit var vBackIcon: ImageView
  /**
   * Besides user taps, this button is clicked by the local broadcast receiver, which opens the
   * bottom create sheet through onClick.
   */
  private lateinit var vJoinButton: RelativeLayout
  private lateinit var vBottomCreateView: TopicBottomCreateView
  private lateinit var btnHost: View
  private lateinit var vManagerNewDot: View
  private lateinit var btnShare: View
  private lateinit var vAppbar: AppBarLayout

  private lateinit var vTabsContainer: View
  private lateinit var vCountdown: View
  private lateinit var tvCountdown: TextView
  /**
   * There are two follow buttons with one shared state: the top one shows while the app bar is
   * collapsed and the center one otherwise. Each has its own spinner, shown while a follow request
   * is pending.
   */
  private lateinit var vFollowTop: TextView
  private lateinit var progressTop: View
  private lateinit var vFollowCenter: TextView
  private lateinit var progressCenter: View

  private lateinit var activeUsersContainer: View
  private lateinit var vHollowedAvatars: HollowAvatarView

  private lateinit var tvCenterTitle: TextView
  private lateinit var tvActivityTitle: TextView
  private lateinit var activityContainer: View

  private lateinit var vNotice: View
  private lateinit var btnNotice: View
  private lateinit var vNoticePlaceholder: View
  private lateinit var tvNoticeTitle: TextView

  /**
   * Inflated at most once, when loading fails with code 40001. After inflation the stub has no
   * parent, and the failure handler checks for that.
   */
  private lateinit var removedViewStub: ViewStub
  /**
   * On each load exactly one of these three rows is made visible. The other two are set INVISIBLE,
   * not GONE, so they keep their layout space.
   */
  private lateinit var worksCountContainer: View
  private lateinit var hostContainer: ViewGroup
  private lateinit var applyHostContainer: ViewGroup

  /**
   * Replaced by a new navigator on every initFragments call, sized to the current fragment count.
   */
  private var commonNavigator: MPCommonNavigator? = null
  /**
   * The last page listener that initFragments added. A reload removes it before adding a new one,
   * and while it is still null it also marks that the indicator has not been bound to the pager
   * yet.
   */
  private var pageChangeListener: ViewPager.OnPageChangeListener? = null
  /**
   * Two or three pages, rebuilt on load and on reload. Indices 0, 1 and 2 match the tab titles for
   * latest, hot and vote.
   */
  private var fragments = arrayListOf<Fragment>()
  /**
   * Holds the delayed follow-guide timer. Clearing it in onHostPause drops a timer that has not
   * fired yet.
   */
  private val compositeDisposable = CompositeDisposable()
  /**
   * True from the moment the first-follow dialog is shown until its confirm or dismiss callback
   * runs. onHostResume reads it to report the dialog's exposure again.
   */
  private var isShowCollectionFollowSuccess = false

  override fun onHostCreate(owner: Activity, savedInstanceState: Bundle?) {
    super.onHostCreate(owner, savedInstanceState)
    // Listens for the "_collection_play" local broadcast for as long as the host exists; the
    // matching unregister is in onHostDestroy.
    LocalBroadcastManager.getInstance(owner).registerReceiver(receiver, IntentFilter("_collection_play"))
  }

  override fun onHostDestroy(owner: Activity) {
    super.onHostDestroy(owner)
    // Reset here so a dialog that was still open when the host ended leaves no exposure flag
    // behind.
    isShowCollectionFollowSuccess = false
    LocalBroadcastManager.getInstance(owner).unregisterReceiver(receiver)
  }

  override fun onHostPause(owner: Activity) {
    // Cancels the 1.5 second follow-guide timer if it has not fired, so the guide is not shown
    // over a paused screen.
    compositeDisposable.clear()
    super.onHostPause(owner)
  }

  override fun onHostResume(owner: Activity) {
    super.onHostResume(owner)
    // While the first-follow dialog is still up, coming back to the screen counts as another
    // exposure of that layer.
    if (isShowCollectionFollowSuccess) {
      UmengTracker.track("UM_Event_LayerExposure", mapOf(
        "UM_Key_LayerName" to "首次关注话题的引导"
      ))
    }
  }

  /**
   * Any matching broadcast simulates a tap on the join button, which goes through the
   * disableReclick wrapper set in onComponentRender.
   */
  private val receiver = object : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
      vJoinButton.performClick()
    }
  }

  /**
   * Dispatches on the action string from the model. component carries that action's payload, such
   * as a Long of seconds for countdown ticks or a Throwable for a load failure. Actions not listed
   * below do nothing beyond the super call.
   */
  override fun onComponentUpdate(component: Any, action: String) {
    super.onComponentUpdate(component, action)
    when (action) {
      "collection:load:success" -> {

        // 话题的基本信息
        vName.text = model.collectionName
        vWorksCount.text = model.worksCount
        vParticipantCount.text = model.participantCount
        vCover.setImageUrl(model.coverUrl)
        vBigName.text = model.collectionName
        // lineCount is only known after layout. Posting fixes the title to its real number of
        // lines, and the resize then reads the laid-out height of the header.
        vBigName.post {
          vBigName.setLines(vBigName.lineCount)
          resizeBackContent(isInit = false)
        }

        //保存到数据库
        val entity = CollectionEntity().apply {
          collection_id = model.collectionId
          collection_name = model.collectionName
          image_url = model.coverUrl
          create_time = System.currentTimeMillis() / 1000
        }
        // runBlocking holds the calling thread until the DAO insert finishes, so the rest of the
        // binding runs only after the row is written.
        runBlocking {
          CollectionDatabase.getInstance().collectionDao().insert(entity)
        }

        // 投票状态相关的布局
        updateComponentsForVoteState(model.voteState)

        // Tells EventBus subscribers which collection was just loaded, by its id.
        EventBus.getDefault().post(CollectionFocusOnRedNotice(model.collectionId))

        // 活动
        activityContainer.visibility = View.GONE

        // 加入话题tab显示逻辑
        vJoinButton.visibility = if (model.collectionInfo?.intValueOr("enable_display", true, 1) == 1) {
          View.VISIBLE
        } else {
          View.GONE
        }

        // 话题公告板展示
        vNoticePlaceholder.visibility = if (model.hasNotice) {
          View.VISIBLE
        } else {
          View.GONE
        }
        // The placeholder and the notice bar use the same hasNotice flag, so they are always shown
        // or hidden together.
        vNotice.visibility = if (model.hasNotice) {
          View.VISIBLE
        } else {
          View.GONE
        }

        // The title and the target both come from the "ext" object. The click opens "uri" through
        // RouterWrapper and does nothing when uri is null. When ext is missing, the title and
        // listener stay as they were.
        if (model.hasNotice) {
          model.collectionInfo?.getJSONObject("ext")?.apply {
            tvNoticeTitle.text = getString("affiche_title")
            btnNotice.setOnClickListener(ClickUtils.disableReclick(View.OnClickListener { view ->
              getString("uri")?.let { uri ->
                RouterWrapper.buildPostcard(uri)?.navigation(view.context)
              }
            }))
          }
        }

        // 操作按钮
        val isFollow = model.collectionInfo?.intValueOr("is_follow", true, 0) == 1
        // isFollow is true only when is_follow resolves to 1. Both buttons get the same selected
        // state and label, because toggleFollowBody decides the direction from
        // vFollowCenter.isSelected.
        val followText = if (isFollow) {
          "已订阅"
        } else {
          "订阅"
        }
        vFollowTop.isSelected = isFollow
        vFollowTop.text = followText
        vFollowCenter.isSelected = isFollow
        vFollowCenter.text = followText


        // 话题管理
        if ((model.managerInfo?.intValue("level", true) ?: 0) > 0) {
          // The center entrance appears only when managerInfo.level is above 0; a missing
          // managerInfo counts as 0. Clicking it hides the new-to-do dot locally, without another
          // request.
          btnHost.visibility = View.VISIBLE
          btnHost.setOnClickListener {
            RouterWrapper.buildPostcard(model.collectionInfo?.getString("collection_center")!!)?.navigation(activity)
            UmengTracker.track("UM_Event_ModularClick", mapOf(
              "UM_Key_ButtonName" to "话题中心"
            ))
            vManagerNewDot.visibility = View.GONE
          }
          // The red dot reflects has_new_todo and is hidden when that value is 0 or missing.
          vManagerNewDot.visibility = if ((model.managerInfo?.intValue("has_new_todo", true) ?: 0) > 0) {
            View.VISIBLE
          } else {
            View.GONE
          }
        } else {
          btnHost.visibility = View.GONE
          vManagerNewDot.visibility = View.GONE
        }

        // 申请管理员
        val apply_manager_url = model.collectionInfo?.getString("apply_manager_url")

        // 主持人
        val hostJSON = model.collectionInfo
            ?.getJSONArray("managers")
            ?.map { it as JSONObject }
            ?.find { it.getIntValue("level") == 2 }

        // hostJSON is the first manager with level 2. The rows are chosen in order: the host row,
        // then the apply-host row when apply_manager_url is not blank, then the works count row.
        // In the first two cases the works count moves into the subtitle, built as worksCount, a
        // fixed label and the description.
        if (hostJSON != null) {
          hostContainer.visibility = View.VISIBLE
          // The host page opens with request code 1001, the same code the member list uses.
          hostContainer.setOnClickListener {
            hostJSON.getString("uri")?.let { uri ->
              RouterWrapper.buildPostcard(uri)?.navigation(activity, 1001)
            }
          }
          hostContainer.findViewById<TextView>(R.id.tv_host).text = "主持人：" + hostJSON.getString("nickname")
          hostContainer.findViewById<MPDraweeView>(R.id.iv_host).setImageUrl(hostJSON.getString("head_img_url"))
          worksCountContainer.visibility = View.INVISIBLE
          applyHostContainer.visibility = View.INVISIBLE
          model.updateSubtitle(model.worksCount + "篇内容 · " + model.description)
        } else if (!apply_manager_url.isNullOrBlank()) {
          applyHostContainer.visibility = View.VISIBLE
          applyHostContainer.setOnClickListener {
            // Goes through the login-guarded goToApplyHost and not straight to the browser route.
            goToApplyHost(activity, apply_manager_url)
          }
          hostContainer.visibility = View.INVISIBLE
          worksCountContainer.visibility = View.INVISIBLE
          model.updateSubtitle(model.worksCount + "篇内容 · " + model.description)
        } else {
          worksCountContainer.visibility = View.VISIBLE
          hostContainer.visibility = View.INVISIBLE
          applyHostContainer.visibility = View.INVISIBLE
        }

        // 简介
        vCollectionDesc.text = model.description
        // Expanding or shrinking the description changes the header height. The 100 ms delay lets
        // it lay out again before resizeBackContent reads vBackContent.height.
        vCollectionDesc.setExpandListener(object : CustomExpandableTextView.OnExpandListener {
          override fun onExpand(textView: CustomExpandableTextView?) {
            textView?.postDelayed({
              resizeBackContent(isInit = false)
            }, 100)
          }

          override fun onShrink(textView: CustomExpandableTextView?) {
            textView?.postDelayed({
              resizeBackContent(isInit = false)
            }, 100)
          }
        })

        // 参与者
        val activeUsers = model.collectionInfo
            ?.getJSONArray("active_users")
            ?.filterIsInstance<JSONObject>()
            ?.take(3)
            ?.toMutableList()

        // 避免主持人在列表中出现
        if (hostJSON != null && hostJSON.isNotEmpty()) {
          // The host is removed after take(3), so three users that include the host leave two
          // avatars. A user's "id" is compared with the host's "user_id".
          activeUsers?.removeAll { it.getIntValue("id") == hostJSON.getIntValue("user_id") }
        }

        // This branch runs when at least one non-host active user remains; otherwise the choice
        // depends on participantCount.
        if (!activeUsers.isNullOrEmpty()) {
          activeUsersContainer.visibility = View.VISIBLE
          activeUsersContainer.setOnClickListener {
            // 第三方统计
            var selfIsUser = false
            // Sets selfIsUser when the signed-in user id equals the "id" string of any listed
            // user, and reports it as user_is_expose.
            activeUsers.forEach {
              if (TextUtils.equals(it.stringValue("id", true), AccountSpUtils.getInstance().getUserId())) {
                selfIsUser = true
              }
            }
            // The keys are put into model.trackParams itself, so later events sent from that
            // object also carry talk_id, talk_title and user_is_expose.
            EventTracker.getInstance().trackViewClickExt1("talk", "talk_joining_click", model.trackParams.apply {
              put("talk_id", model.collectionId)
              put("talk_title", model.collectionName)
              put("user_is_expose", if (selfIsUser) 1 else 0)
            }.toJSONString())
            // Managers are split by level: the first level-2 entry becomes "host", and every other
            // entry is sent as "managers".
            val managers = model.collectionInfo?.getJSONArray("managers")
            val host = managers?.map { it as JSONObject }?.find { it.getIntValue("level") == 2 }
            val commentators = managers?.filter { (it as JSONObject).getIntValue("level") != 2 }
            val myScore = model.collectionInfo?.getJSONObject("visitor_info")?.getIntValue("active_score") ?: 0

            // mine_score defaults to 0 when visitor_info or active_score is missing. The member
            // page receives all of this as one JSON string in "extra".
            val extra = jsonOf(
              "host" to host,
              "managers" to commentators,
              "mine_score" to myScore,
              "commentators" to model.collectionInfo?.getJSONArray("commentators"),
            )
            if (!apply_manager_url.isNullOrBlank()) {
              extra["apply_manager_url"] = apply_manager_url
            }
            // Opens the member list for this collection with request code 1001.
            ARouter.getInstance()
                .build("/collection/members")
                .withString("extra", extra.toJSONString())
                .withInt("collection_id", model.collectionId)
                .navigation(activity, 1001)
          }

          when {
            // After take(3) and removing the host, the list holds one to three users, so the ">=
            // 3" branch always gets exactly three. Only the one-avatar case hides the participant
            // count and its label.
            activeUsers.size == 1 -> {
              // setImages runs in a coroutine on the activity's lifecycleScope, which is cancelled
              // if the activity is destroyed first.
              activity.lifecycleScope.launch {
                vHollowedAvatars.setImages(listOf(
                  activeUsers.firstOrNull().let { it as? JSONObject }?.getString("head_img_url")
                ))
              }
              vParticipantCount.visibility = View.GONE
              vParticipantCountDesc.visibility = View.GONE
            }
            activeUsers.size == 2 -> {
              activity.lifecycleScope.launch {
                vHollowedAvatars.setImages(listOf(
                  activeUsers.firstOrNull().let { it as? JSONObject }?.getString("head_img_url"),
                  activeUsers.getOrNull(1).let { it as? JSONObject }?.getString("head_img_url"),
                ))
              }
            }
            activeUsers.size >= 3 -> {
              activity.lifecycleScope.launch {
                vHollowedAvatars.setImages(listOf(
                  activeUsers.firstOrNull().let { it as? JSONObject }?.getString("head_img_url"),
                  activeUsers.getOrNull(1).let { it as? JSONObject }?.getString("head_img_url"),
                  activeUsers.getOrNull(2).let { it as? JSONObject }?.getString("head_img_url"),
                ))
              }
            }
          }

        } else if (model.participantCount == "0") {
          // The row is hidden only when the count string is exactly "0", and the old click
          // listener is removed so a hidden row cannot open the member list.
          activeUsersContainer.visibility = View.GONE
          activeUsersContainer.setOnClickListener(null)
        } else {
          // There are participants but none to show, for example when the host was the only active
          // user. The avatars are cleared while the row stays clickable.
          vHollowedAvatars.setImages(listOf())
          activeUsersContainer.setOnClickListener {
            // user_is_expose is always 0 here because no avatars are shown.
            EventTracker.getInstance().trackViewClickExt1("talk", "talk_joining_click", model.trackParams.apply {
              put("talk_id", model.collectionId)
              put("talk_title", model.collectionName)
              put("user_is_expose", 0)
            }.toJSONString())

            val managers = model.collectionInfo?.getJSONArray("managers")
            val host = managers?.map { it as JSONObject }?.find { it.getIntValue("level") == 2 }
            val commentators = managers?.filter { (it as JSONObject).getIntValue("level") != 2 }
            val myScore = model.collectionInfo?.getJSONObject("visitor_info")?.getIntValue("active_score") ?: 0

            // Unlike the avatar branch, this extra has no commentators and no apply_manager_url.
            val extra = jsonOf(
              "host" to host,
              "managers" to commentators,
              "mine_score" to myScore,
            )
            ARouter.getInstance()
                .build("/collection/members")
                .withString("extra", extra.toJSONString())
                .withInt("collection_id", model.collectionId)
                .navigation(activity, 1001)
          }
        }

        // Runs right away using the current height, before the posted title resize runs again once
        // the title's lines are known.
        resizeBackContent(isInit = false)
        initFragments()
        // The guide ViewModel is scoped to the activity, so the guide UI owned by the activity
        // reads the same name, cover, id and follow fields set here.
        val activityViewModel = ViewModelProviders.of(activity).get(CollectionGuideViewModel::class.java)
        activityViewModel.setCollectionName(model.collectionName)
        activityViewModel.setGuideTitle(model.collectionInfo?.getString("guide_title"))
        activityViewModel.setCoverUrl(model.coverUrl)
        activityViewModel.setCollectionId(model.collectionId)
        activityViewModel.run {
          // Missing keys read as 0 through fastjson's getIntValue and getLongValue; nothing is set
          // when collectionInfo is null.
          model.collectionInfo?.let { json ->
            setIsContributed(json.getIntValue("is_contributed"))
            setLastFollowTime(json.getLongValue("last_follow_time"))
            setIsFollow(json.getIntValue("is_follow"))
          }
        }
        // The follow guide comes 1.5 s after the load, on the main thread. Errors are ignored, and
        // a pause before it fires cancels it through compositeDisposable.
        val complete = Observable.timer(1500, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
              {
                activityViewModel.showFollowGuide(activity)
              },
              { }
            )
        complete.addTo(compositeDisposable)
      }
      "collection:announcement:name:change" -> {
        // Switches to the UI thread before touching views, whatever thread sent the action.
        activity.runOnUiThread {
          model.collectionInfo?.getJSONObject("ext")?.apply {
            tvNoticeTitle.text = getString("affiche_title")
            // hasNotice is recomputed from the new title, so a blank title hides both the
            // placeholder and the notice bar.
            model.hasNotice = !getString("affiche_title").isNullOrBlank()
            vNoticePlaceholder.visibility = if (model.hasNotice) {
              View.VISIBLE
            } else {
              View.GONE
            }
            vNotice.visibility = if (model.hasNotice) {
              View.VISIBLE
            } else {
              View.GONE
            }
          }
        }
      }
      "collection:update:center:entrance" -> {
        // Only shows the entrance. Its click listener is the one set during the last load, if that
        // load showed it.
        btnHost.visibility = View.VISIBLE
      }
      "collection:reload:success" -> initFragments()
      "collection:load:failed" -> {
        // An MPApiThrowable with errorCode 40001 inflates the removed-collection page, but only
        // while the stub still has a parent, which stops being true after the first inflate. Any
        // other MPApiThrowable shows its message as a toast, and any other Throwable is printed.
        val throwable = component as? MPApiThrowable
        if (throwable != null && throwable.errorCode == 40001 && removedViewStub.parent != null) {
          // The inflated page covers the screen; the activity is told through onCollectionRemoved
          // when it is a CollectionDetailActivity.
          val root = removedViewStub.inflate()
          (activity as? CollectionDetailActivity)?.onCollectionRemoved()
          // Pads the inflated root for the status bar, like the main header.
          ScreenUtils.fitStatusBar(activity, root)
          // Opens the subject plaza page on the current web host, with repeat taps blocked.
          root.findViewById<View>(R.id.vbtn_square).setOnClickListener(ClickUtils.disableReclick(View.OnClickListener {
            RouterWrapper.buildPostcard("https://${AppEnvironment.getWebHost()}/raise/subject-plaza")?.navigation(activity)
          }))
          val returnView = root.findViewById<View>(R.id.button_back_iv_text)
          // Focus moves to the back button so it can handle the next input on the removed page.
          returnView.requestFocus()
          returnView.setOnClickListener(ClickUtils.disableReclick(View.OnClickListener {
            activity.onBackPressed()
          }))
        } else {
          (component as? MPApiThrowable)?.let { ErrorToast.showToastMessage(it.message) }
              ?: run { (component as? Throwable)?.printStackTrace() }
        }
      }
      "collection:toggle_follow:success" -> {
        // A follow that was still in progress shows as an unselected top button with a spinner
        // visible. That case finishes the follow on both buttons and posts state 1. Every other
        // success is taken as an unfollow and posts state 0.
        if (!vFollowTop.isSelected && (progressCenter.visibility == View.VISIBLE || progressTop.visibility == View.VISIBLE)) {
          vFollowTop.isSelected = true
          vFollowCenter.isSelected = true
          progressTop.visibility = View.GONE
          progressCenter.visibility = View.GONE
          vFollowTop.text = "已订阅"
          vFollowCenter.text = "已订阅"
          EventBus.getDefault().post(FollowStateRefresh(model.collectionId, 1))
        } else {
          EventBus.getDefault().post(FollowStateRefresh(model.collectionId, 0))
        }
        // The guide is shown again after every successful toggle, not only after the first load.
        ViewModelProviders.of(activity).get(CollectionGuideViewModel::class.java).showFollowGuide(activity)
        // The label decides the dialog, so only a completed follow can show the first-follow
        // dialog.
        if (vFollowTop.text == "已订阅") {
          showCollectionFollowSuccess()
        }
      }
      "collection:toggle_follow:failed" -> {
        // Without a spinner the request was an unfollow, so the followed state is restored.
        // Otherwise the spinners are hidden and the label that toggleFollow cleared is restored.
        if (progressTop.visibility != View.VISIBLE && progressCenter.visibility != View.VISIBLE) {
          vFollowTop.isSelected = true
          vFollowTop.text = "已订阅"
          vFollowCenter.isSelected = true
          vFollowCenter.text = "已订阅"
        } else {
          progressTop.visibility = View.GONE
          progressCenter.visibility = View.GONE
          vFollowTop.text = "订阅"
          vFollowCenter.text = "订阅"
        }
      }
      "vote:countdown:end" -> {
        // The model takes over once the countdown ends; here the view only forwards the event.
        model.onVoteCountdownEnd()
      }
      "vote:countdown:tick" -> {
        (component as? Long)?.let {
          // Splits a second count into hours, minutes and seconds. 3725 gives 1 hour, 125 left, 2
          // minutes and 5 seconds, shown as 01, 02 and 05.
          val hour = it.div(3600)
          var leave = it - hour * 3600
          val minute = leave.div(60)
          leave -= minute * 60
          val second = leave

          // %02d pads each part to two digits. Hours are not capped, so 90000 seconds shows as 25
          // hours.
          tvCountdown.text = String.format("距离投票开始还有：%02d时 %02d分 %02d秒", hour, minute, second)
        }
      }
    }
  }

  /**
   * Header height in pixels, written by resizeBackContent and read by updateActionBar to find
   * where the app bar counts as collapsed.
   */
  private var backContentHeight = 0

  /**
   * Shows the first-follow dialog once for the account, based on the stored follow-tip value.
   */
  private fun showCollectionFollowSuccess() {
    val isFirstCollection = AccountSpUtils.getInstance()
        .getCollectionFollowTip() == 1
    // The tip is set to 1 before the dialog appears, so even a dialog that was never confirmed
    // does not come back on the next follow.
    if (isFirstCollection) return
    AccountSpUtils.getInstance()
        .setCollectionFollowTip(1)
    isShowCollectionFollowSuccess = true
    // The dialog cannot be cancelled by touch or back press, so it closes only through its confirm
    // or dismiss path, and each of these clears the flag.
    MPDialogStyle1_6()
        .setCanCancel(false)
        .setTitle("订阅成功！")
        .setContent("可以在【话题】里查看你订阅的话题")
        .setConfirm("我知道了")
        .setOnMPDialogDismissListener(object : MPDialogStyle1_6.OnMPDialogDismissListener {
          override fun onConfirm() {
            isShowCollectionFollowSuccess = false
            UmengTracker.track("UM_Event_ModularClick", mapOf(
              "UM_Key_ButtonName" to "首次关注话题的引导"
            ))
          }

          override fun onDismiss() {
            isShowCollectionFollowSuccess = false
          }
        })
        .show(activity.supportFragmentManager, "dialog1_6")
    // Exposure is reported once when the dialog is shown, and again from onHostResume while the
    // flag stays true.
    UmengTracker.track("UM_Event_LayerExposure", mapOf(
      "UM_Key_LayerName" to "首次关注话题的引导"
    ))
  }

  /**
   * Callers use this guarded entry point. It passes the view, its name, a closure factory and the
   * arguments to LoginAspect.advise; the work itself is done in goToApplyHostBody.
   */
  @LoginInterceptor
  fun goToApplyHost(activity: Activity, url: String) = LoginAspect.advise(this, "goToApplyHost", { TextShowClosure(it) }, activity, url)

  /**
   * Opens the url in the general browser route through ARouter.
   */
  private fun goToApplyHostBody(activity: Activity, url: String) {
    ARouter
        .getInstance()
        .build("/browser/general")
        .withString("url", url)
        .navigation()
  }

  /**
   * Used from outside the view to start a follow. It clicks whichever follow button is visible, so
   * the flow matches a real tap, including the login guard.
   */
  fun onPopupFollow() {
    if (vFollowTop.visibility == View.VISIBLE) vFollowTop.performClick() else vFollowCenter.performClick()
  }

  /**
   * Sizes the placeholder, cover and app bar from the header content height. isInit measures the
   * content before the first layout, while later calls read the height it already has on screen.
   */
  private fun resizeBackContent(
    isInit: Boolean
  ) {
    backContentHeight = if (isInit) {
      vBackContent.apply {
        // Both measure specs are 0, which means UNSPECIFIED, so the content reports its natural
        // height even before it has been laid out.
        measure(0, 0)
      }
      vBackContent.measuredHeight
    } else {
      vBackContent.height
    }

    // The extra 36 dp matches the countdown bar, and 52 dp matches the tab bar set in
    // updateComponentsForVoteState, which gives 88 dp in total while voting is Coming.
    val countdownHeight = if (model.voteState == CollectionVoteState.Coming) {
      36f
    } else {
      0f
    }

    // 倒计时栏与 tab 栏的高度（dp）
    val tabsHeight = countdownHeight + 52f
    // For example, with 600 px of content and 52 dp converting to 156 px, the app bar is 756 px
    // tall.
    val appbarHeight = backContentHeight + ScreenUtils.dip2px(tabsHeight, activity)

    vHolder.run {
      // The placeholder reserves exactly the content height inside the app bar.
      layoutParams.height = backContentHeight
    }
    vCover.run {
      layoutParams = layoutParams.apply {
        // The cover reaches 20 dp below the content, so the darkened image also sits behind the
        // top of the tab area.
        height = backContentHeight + ViewUtils.dp2px(20)
      }
      // The cover url is set again with each resize, right after its new height.
      setImageUrl(model.coverUrl)
    }
    vAppbar.run {
      layoutParams.height = appbarHeight
    }
    vViewPager.run {
      // The scrolling behavior is set again and the params reassigned, so the pager keeps laying
      // out below the app bar after the height changes.
      val lp = layoutParams as CoordinatorLayout.LayoutParams
      lp.behavior = AppBarLayout.ScrollingViewBehavior()
      layoutParams = lp
    }
  }

  /**
   * Binds every view from the given container and wires the follow, back, join, create and share
   * actions. The state depending on vote status is applied before the first resize, and the
   * container itself is returned as the view.
   */
  override fun onComponentRender(inflater: LayoutInflater, container: ViewGroup): View {
    vTabs = container.findViewById(R.id.v_tabs)
    vViewPager = container.findViewById(R.id.v_viewpager)
    vToolbar = container.findViewById(R.id.v_toolbar)
    statusBarView = container.findViewById(R.id.statusBarView)
    topStatusBarView = container.findViewById(R.id.top_statusBarView)
    vBackContent = container.findViewById(R.id.v_back_content)
    vHolder = container.findViewById(R.id.v_holder)
    vHolderContainer = container.findViewById(R.id.v_holder_container)
    vCover = container.findViewById(R.id.v_cover)
    vBigName = container.findViewById(R.id.v_big_name)
    vName = container.findViewById(R.id.v_name)
    vCollectionDesc = container.findViewById(R.id.v_description)
    vWorksCount = container.findViewById(R.id.v_works_count)
    vParticipantCount = container.findViewById(R.id.v_participant_count)
    vParticipantCountDesc = container.findViewById(R.id.v_participant_des)
    vAppbar = container.findViewById(R.id.v_appbar)
    vTabsContainer = container.findViewById(R.id.v_tabs_container)

    vCountdown = container.findViewById(R.id.clCountdown)
    tvCountdown = container.findViewById(R.id.tvCountdown)

    tvCenterTitle = container.findViewById(R.id.tvCenterTitle)

    vJoinButton = container.findViewById(R.id.v_join_button)
    vBackIcon = container.findViewById(R.id.v_back_icon)
    vBottomCreateView = container.findViewById(R.id.v_bottom_view)

    vFollowTop = container.findViewById(R.id.clFollowTop)
    vFollowCenter = container.findViewById(R.id.clFollowCenter)
    progressTop = container.findViewById(R.id.progressTop)
    progressCenter = container.findViewById(R.id.progressCenter)

    activeUsersContainer = container.findViewById(R.id.activeUsersContainer)
    vHollowedAvatars = container.findViewById(R.id.vhiv_hollowed_avatars)

    activityContainer = container.findViewById(R.id.activityContainer)
    tvActivityTitle = container.findViewById(R.id.tvActivityTitle)

    vNotice = container.findViewById(R.id.vNotice)
    btnNotice = container.findViewById(R.id.btnNotice)
    vNoticePlaceholder = container.findViewById(R.id.noticePlaceholder)
    tvNoticeTitle = container.findViewById(R.id.tvNoticeTitle)

    worksCountContainer = container.findViewById(R.id.cl_works_count_container)
    hostContainer = container.findViewById(R.id.cl_host_container)
    applyHostContainer = container.findViewById(R.id.cl_apply_host_container)

    // Both follow buttons share one listener that goes through the login-guarded toggleFollow.
    val followClick = View.OnClickListener { toggleFollow(activity) }
    vFollowCenter.setOnClickListener(followClick)
    vFollowTop.setOnClickListener(followClick)
    // Dims the cover with a translucent black overlay so the white header text stays readable over
    // any image.
    vCover.hierarchy.setOverlayImage(ColorDrawable(Color.parseColor("#a6000000")))

    // calculateStatusBar returns 0 below API 23. Then both status bar spacers are removed;
    // otherwise both take the status bar height.
    if (calculateStatusBar() == 0) {
      statusBarView.visibility = View.GONE
      topStatusBarView.visibility = View.GONE
    } else {
      statusBarView.layoutParams.height = calculateStatusBar()
      topStatusBarView.layoutParams.height = calculateStatusBar()
    }

    // Must run before the initial resize so the toolbar and tab heights match the current vote
    // state.
    updateComponentsForVoteState(model.voteState)

    resizeBackContent(isInit = true)

    // Every app bar offset change runs updateActionBar, which swaps the title and follow buttons
    // and moves the notice bar.
    vAppbar.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { _, verticalOffset -> updateActionBar(verticalOffset) })
    vBackIcon.setOnClickListener(this)
    // Only the join button is wrapped by disableReclick; back and share reach onClick directly.
    vJoinButton.setOnClickListener(ClickUtils.disableReclick(this))
    vBottomCreateView.setOnClickActionListener(object : TopicBottomCreateView.OnClickActionListener {
      override fun onClickAddAction3() {
        onCreateTalks(activity)
      }

      override fun onClickAddAction1() {
        onContributeArticle(activity)
      }

      override fun onClickAddAction2() {
        onContributeVideo(activity)
      }
    })

    // These are bound after the other views, which is still before any load action reads them.
    btnHost = container.findViewById(R.id.btnHost)
    vManagerNewDot = container.findViewById(R.id.viewNewDot)
    btnShare = container.findViewById(R.id.btnShare)
    btnShare.setOnClickListener(this)

    // Kept so a 40001 failure can inflate the removed-collection layout in place.
    this.removedViewStub = container.findViewById(R.id.vvs_removed)

    return container
  }

  /**
   * Coming adds the 36 dp countdown bar: the toolbar becomes the status bar plus 124 dp and the
   * tab container 88 dp. Every other state uses the status bar plus 88 dp and 52 dp with the
   * countdown hidden.
   */
  private fun updateComponentsForVoteState(state: CollectionVoteState) {
    when (state) {
      CollectionVoteState.Coming -> {
        vToolbar.layoutParams.height = calculateStatusBar() + ScreenUtils.dip2px(124f, activity)
        vTabsContainer.layoutParams.height = ScreenUtils.dip2px(88f, activity)
        vCountdown.visibility = View.VISIBLE
      }
      else -> {
        vToolbar.layoutParams.height = calculateStatusBar() + ScreenUtils.dip2px(88f, activity)
        vTabsContainer.layoutParams.height = ScreenUtils.dip2px(52f, activity)
        vCountdown.visibility = View.GONE
      }
    }
  }

  /**
   * Guarded entry point with loginType 21. It passes a CollectionFollowClosure factory to
   * LoginAspect.advise, and the work is done in toggleFollowBody.
   */
  @LoginInterceptor(loginType = 21)
  private fun toggleFollow(activity: FragmentActivity) = LoginAspect.advise(this, "toggleFollow", { CollectionFollowClosure(*it) }, activity)

  /**
   * The center button's selected state gives the direction. A follow clears the visible button's
   * label and shows its spinner until the success or failed action arrives. An unfollow switches
   * both buttons to the unfollowed label at once.
   */
  private fun toggleFollowBody(activity: FragmentActivity) {
    val toUnFollow = vFollowCenter.isSelected

    if (!toUnFollow) {
      // Only the visible button gets a spinner. The success handler checks either spinner, so both
      // positions are covered.
      if (vFollowTop.visibility == View.VISIBLE) {
        vFollowTop.text = ""
        progressTop.visibility = View.VISIBLE
      } else {
        vFollowCenter.text = ""
        progressCenter.visibility = View.VISIBLE
      }
    } else {
      vFollowTop.isSelected = false
      vFollowTop.text = "订阅"
      vFollowCenter.isSelected = false
      vFollowCenter.text = "订阅"
    }

    // Reports the follow direction and collection id before the request is sent, so the event is
    // recorded even if the request fails.
    UmengTracker.track("UM_Event_TopicFollow", mapOf(
      "UM_Key_ISFollow" to if (toUnFollow) "取消关注" else "关注",
      "UM_Key_TopicID" to model.collectionId
    ))

    // The model reports the result back as "collection:toggle_follow:success" or
    // "collection:toggle_follow:failed" through onComponentUpdate.
    model.toggleFollow(activity, toUnFollow)
  }

  /**
   * Guarded entry point with loginType 5, shared by the three create actions; the work is done in
   * onContributeArticleBody.
   */
  @LoginInterceptor(loginType = 5)
  private fun onContributeArticle(activity: FragmentActivity) = LoginAspect.advise(this, "onContributeArticle", { ActivityAspectClosure(it) }, activity)

  /**
   * Opens the contribute page for a result. RESULT_OK switches the pager to tab 0, the latest tab,
   * and any other result leaves the tab as it is.
   */
  private fun onContributeArticleBody(activity: FragmentActivity) {
    RouterWrapper.startActivityForResult(activity, "/topic/contribute", Bundle().apply {
      putString("collection_id", model.collectionId.toString())
      putString("collection_name", model.collectionName)
      // Passes on the "path" value from trackParams, where the video route uses a fixed path.
      putString("__path__", model.trackParams.stringValue("path", true))
    }, AvoidOnResultHelper.ResultCallback { resultCode, _ ->
      if (resultCode == Activity.RESULT_OK) setCurrentItemPage(0)
    })
    // The type and talk_id keys are written into model.trackParams before it is serialized.
    EventTracker.getInstance().trackViewClickExt1("create_page", "create_content", model.trackParams.apply {
      put("type", "article")
      put("talk_id", model.collectionId)
    }.toJSONString())
  }

  @LoginInterceptor(loginType = 5)
  private fun onContributeVideo(activity: FragmentActivity) = LoginAspect.advise(this, "onContributeVideo", { ViewClosureC(it) }, activity)

  /**
   * Uses the same contribute route as the article, marked with isVideo and a fixed path; no click
   * event is sent for it.
   */
  private fun onContributeVideoBody(activity: FragmentActivity) {
    RouterWrapper.startActivityForResult(activity, "/topic/contribute", Bundle().apply {
      putString("collection_id", model.collectionId.toString())
      putString("collection_name", model.collectionName)
      putString("__path__", "topic_shortvideo")
      putBoolean("isVideo", true)
    }, AvoidOnResultHelper.ResultCallback { resultCode, _ ->
      if (resultCode == Activity.RESULT_OK) setCurrentItemPage(0)
    })
  }

  @LoginInterceptor(loginType = 5)
  private fun onCreateTalks(activity: FragmentActivity) = LoginAspect.advise(this, "onCreateTalks", { ViewClosureD(it) }, activity)

  /**
   * Opens the talks editor for a result and returns to tab 0 on RESULT_OK.
   */
  private fun onCreateTalksBody(activity: FragmentActivity) {
    RouterWrapper.startActivityForResult(activity, "/edit/talks", Bundle().apply {
      // This route takes collection_id as an Int, while the contribute route takes it as a String.
      putInt("collection_id", model.collectionId)
      putString("collection_name", model.collectionName)
      putString("from", "topic_short_content")
      putBoolean("no_jump_follow", true)
      putString("__path__", "topic_detail")
      putBoolean("newanim", true)
    }, AvoidOnResultHelper.ResultCallback { resultCode, _ ->
      if (resultCode == Activity.RESULT_OK) setCurrentItemPage(0)
    })
    EventTracker.getInstance().trackViewClickExt1("create_page", "create_content", model.trackParams.apply {
      put("type", "short_content")
      put("talk_id", model.collectionId)
    }.toJSONString())
  }

  /**
   * Returns the status bar height on API 23 and above, and 0 below, in pixels.
   */
  private fun calculateStatusBar(): Int {
    return if (Build.VERSION.SDK_INT >= 23) ScreenUtils.getStatusBarHeight(activity) else 0
  }

  /**
   * Builds the pages and the tab bar again. It runs on every load and reload, replacing the
   * adapter and navigator and keeping a single page listener on the pager.
   */
  private fun initFragments() {
    fragments = arrayListOf(
      HomeTalkDetailFragment.newInstance(model.collectionId, 0, model.voteState, null, null, model.fragmentParams),
      HomeTalkDetailFragment.newInstance(model.collectionId, 1, model.voteState, model.hotSortType, model.hotTabExtra, model.fragmentParams)
    )

    if (model.voteState != CollectionVoteState.None) {
      // A third page, shown under the vote title, is added only when voteState is not None.
      fragments.add(HomeTalkDetailFragment.newInstance(model.collectionId, 3, model.voteState))
    }

    // The limit is one less than the page count, so with two or three pages every page stays alive
    // off screen.
    vViewPager.offscreenPageLimit = fragments.size - 1
    vViewPager.adapter = FragmentListPagerAdapter(fragmentManager, fragments)
    commonNavigator = MPCommonNavigator(activity, fragments.size, 27)
    commonNavigator?.setPagerAdapterListener(object : MPCommonNavigator.PagerTitleListener {
      override fun onTitleClick(index: Int) {
        // Tapping the tab that is already selected scrolls that page to the top instead of
        // switching. Either way the app bar collapses with animation and a "click" channel event
        // is sent.
        if (vViewPager.currentItem != index)
          vViewPager.currentItem = index
        else {
          if (fragments[index] is HomeTalkDetailFragment)
            (fragments[index] as HomeTalkDetailFragment).contentComponent.scrollToTop()
        }
        vAppbar.setExpanded(false, true)

        val title = getTitle(index)
        EventTracker.getInstance().trackViewClickExt1("talk_detail_channel", "talk_detail_channel_act", model.trackParams.apply {
          put("type", "click")
          put("talk_id", model.collectionId)
          put("channel", title)
        }.toJSONString())
      }

      override fun getTitle(index: Int): String {
        return when (index) {
          0 -> "最新"
          1 -> "热门"
          2 -> "投票"
          else -> ""
        }
      }
    })
    // Binding happens only on the first build; later builds only hand the indicator its new
    // navigator.
    vTabs.setNavigator(commonNavigator)
    // Bound once; the indicator follows whichever navigator it holds after a reload.
    if (pageChangeListener == null) ViewPagerHelper.bind(vTabs, vViewPager)

    // Removing the previous listener first keeps a reload from adding a second copy that would
    // send each event twice.
    pageChangeListener?.let { vViewPager.removeOnPageChangeListener(it) }
    vViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
      // Set when the user starts dragging and cleared only after a page is selected, so only a
      // selection that follows a drag is reported as "slide".
      private var isDragging: Boolean = false
      override fun onPageScrollStateChanged(state: Int) {
        if (state == ViewPager.SCROLL_STATE_DRAGGING) isDragging = true
      }

      override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
      }

      override fun onPageSelected(position: Int) {

        // The current tab is saved in the model so the next initFragments can restore it.
        model.currentTab = position
        if (isDragging) {
          val title: String = when (position) {
            0 -> "最新"
            1 -> "热门"
            2 -> "投票"
            else -> ""
          }
          EventTracker.getInstance().trackViewClickExt1("talk_detail_channel", "talk_detail_channel_act", model.trackParams.apply {
            put("type", "slide")
            put("talk_id", model.collectionId)
            put("channel", title)
          }.toJSONString())
          isDragging = false
        }
      }

    }.also { pageChangeListener = it })
    // A saved tab is restored only if it is in range. Otherwise the pager opens on index 1, the
    // hot tab; for example a saved 2 after the vote page is gone falls back to 1.
    if (model.currentTab >= 0 && model.currentTab < fragments.size) {
      vViewPager.currentItem = model.currentTab
    } else {
      vViewPager.currentItem = 1
    }
  }

  /**
   * Switches pages with no range check here; the create callbacks use it to show tab 0.
   */
  fun setCurrentItemPage(index: Int) {
    vViewPager.currentItem = index
  }

  /**
   * Handles the join button, the back icon and share by view id. The join button opens the bottom
   * create sheet and reports a join event.
   */
  override fun onClick(v: View?) {
    when (v?.id) {
      R.id.v_join_button -> {
        vBottomCreateView.onShow()
        EventTracker.getInstance().trackViewClickExt1("talk_detail", "join_talk", model.trackParams.toJSONString())
      }
      R.id.v_back_icon -> {
        activity.onBackPressed()
      }
      R.id.btnShare -> {
        doShare()
      }
    }
  }

  /**
   * 44 dp in pixels, computed once when the view is created, from the application context.
   */
  private val dip44 = ScreenUtils.dip2px(44f, MPApplication.getInstance().applicationContext)

  /**
   * verticalOffset is 0 when the app bar is fully expanded and turns negative as it collapses.
   */
  private fun updateActionBar(verticalOffset: Int) {
    val actionBarHeightOffset =
        backContentHeight - ScreenUtils.dip2px(44f, activity) - (if (Build.VERSION.SDK_INT >= 23) ScreenUtils.getStatusBarHeight(activity) else 0)
    // The compact state begins once the bar has scrolled past the content height minus 44 dp and
    // the status bar. With 900 px of content, 132 px for 44 dp and a 72 px status bar, the
    // threshold is 696, so an offset of -700 shows the top title and top follow button.
    if (verticalOffset < -actionBarHeightOffset) {
      vName.visibility = View.VISIBLE
      tvCenterTitle.visibility = View.GONE
      vFollowTop.visibility = View.VISIBLE
      vFollowCenter.visibility = View.INVISIBLE
    } else {
      vName.visibility = View.GONE
      tvCenterTitle.visibility = View.VISIBLE
      vFollowTop.visibility = View.GONE
      vFollowCenter.visibility = View.VISIBLE
    }

    // 公告栏随 AppBar 的滚动偏移移动
    if (model.hasNotice) {
      // Past the second threshold the notice top moves down by exactly the extra scroll, which
      // holds it in place on screen. With the numbers above the threshold is 564: an offset of
      // -600 gives a top of 804 instead of 768, and at -564 both branches give 768.
      if (verticalOffset < -(actionBarHeightOffset - dip44)) {
        vNotice.top = backContentHeight - dip44 - (actionBarHeightOffset - dip44) - verticalOffset
        vNotice.bottom = vNotice.top + ScreenUtils.dip2px(76f, activity)
      } else {
        vNotice.top = backContentHeight - dip44
        vNotice.bottom = vNotice.top + ScreenUtils.dip2px(76f, activity)
      }
    }
  }

  /**
   * Reads the title, description, url and cover from the "share" object, with missing values
   * becoming empty strings. It shows a share sheet with invite and social channels in the first
   * row and copy and other in the second.
   */
  fun doShare() {
    EventTracker.getInstance().trackViewClickExt1("topic_detail", "share", model.trackParams.apply {
      put("talk_id", model.collectionId)
    }.toJSONString())

    val shareJSON = model.collectionInfo?.getJSONObject("share")
    val title = shareJSON?.getString("title") ?: ""
    val description = shareJSON?.getString("description") ?: ""
    val url = shareJSON?.getString("share_url") ?: ""
    val cover = shareJSON?.getString("cover_image") ?: ""

    // The extra goes to the share view along with the collection id as a string.
    val extra = jsonOf(
      "type" to 7,
      "mask_id" to model.collectionId.toString()
    )
    val shareView = MPShareViewNew.newInstance(
      title, description, url, cover, "link", extra
    )
    // The invite item comes first and is the only channel this view handles itself; all other keys
    // are left to the share view.
    val meipianShareItem = arrayListOf<ShareMenuItem>()
    meipianShareItem.add(
      ShareMenuItem(
        "topicinvite",
        "邀请参与",
        "",
        R.drawable.logo_topic_invite_selector
      )
    )
    meipianShareItem.add(ShareMenuItem("timeline", "朋友圈", "", R.drawable.logo_wechatmoments_selector))
    meipianShareItem.add(ShareMenuItem("wechat", "微信好友", "", R.drawable.logo_wechat_selector))
    meipianShareItem.add(ShareMenuItem("qq", "QQ", "", R.drawable.logo_qq_selector))
    meipianShareItem.add(ShareMenuItem("qzone", "QQ空间", "", R.drawable.logo_qzone_selector))
    meipianShareItem.add(ShareMenuItem("weibo", "新浪微博", "", R.drawable.logo_sinaweibo_selector))

    val normalShareItem = arrayListOf<ShareMenuItem>()
    normalShareItem.add(ShareMenuItem("copy", "复制链接", "", R.drawable.logo_copy_selector))
    normalShareItem.add(ShareMenuItem("other", "其他", "", R.drawable.logo_shotmessage_selector))
    // shareListener ignores every result, so success, failure and cancel change nothing here.
    shareView.setShareData(meipianShareItem, normalShareItem, shareListener)
    shareView.setItemClickListener(object : ShareItemClickListener {
      override fun onItemClick(meipianShareItem: ShareMenuItem, shareData: MPShareData): Boolean {
        EventTracker.getInstance().trackViewClickExt1("topic_detail", "share_channel", model.trackParams.apply {
          put("talk_id", model.collectionId)
          put("share_channel", ShareManager.getShareMediaName(meipianShareItem.key))
        }.toJSONString())
        // Returning true tells the share view the invite item is handled here; false lets it share
        // through the chosen channel.
        when (meipianShareItem.key) {
          "topicinvite" -> {
            val managers = model.collectionInfo?.getJSONArray("managers")
            // The host's user id comes from the first level-2 manager and is 0 when there is none.
            val hostUserId = managers
                ?.map { it as JSONObject }
                ?.firstOrNull { it.getIntValue("level") == 2 }
                ?.let { it.getIntValue("user_id") } ?: 0

            // Opens the invite page with the raw share JSON, the counts as strings and the host
            // id.
            RouterWrapper.buildPostcard("meipian://topic/invite_contribute")?.let { postcard ->
              postcard.withString("shareJSON", shareJSON?.toJSONString())
              postcard.withInt("collection_id", model.collectionId)
              postcard.withInt("hostUserId", hostUserId)
              postcard.withString("worksCountStr", model.worksCount)
              postcard.withString("participantCountStr", model.participantCount)
              postcard.withString("collection_name", model.collectionName)
              postcard.navigation()
            }
            return true
          }
          else -> return false
        }
      }

      override fun onShow() {
      }

      override fun onDismiss() {
      }

      override fun onShareResult(
        meipianShareItem: ShareMenuItem,
        shareData: MPShareData
      ) {
      }
    })

    shareView.show(activity.supportFragmentManager, "collection_detail")
  }

  /**
   * All three callbacks are empty; the listener only fills the argument that setShareData takes.
   */
  private val shareListener: MPShareListener = object : MPShareListener {
    override fun onShareSuccess(platform: String?) {
    }

    override fun onShareFailed(platform: String?) {
    }

    override fun onShareCancel(platform: String?) {
    }
  }

  /** The bodies of the sign-in-guarded actions, as the login aspect's closures run them. */
  companion object {
    /**
     * Each function calls the matching Body method on the given view. The JoinPoint argument is
     * not used in these bodies.
     */
    @JvmStatic
    fun doContributeArticle(view: CollectionDetailView, activity: FragmentActivity, joinPoint: JoinPoint) = view.onContributeArticleBody(activity)

    @JvmStatic
    fun doContributeVideo(view: CollectionDetailView, activity: FragmentActivity, joinPoint: JoinPoint) = view.onContributeVideoBody(activity)

    @JvmStatic
    fun doCreateTalks(view: CollectionDetailView, activity: FragmentActivity, joinPoint: JoinPoint) = view.onCreateTalksBody(activity)

    @JvmStatic
    fun openBrowserPage(view: CollectionDetailView, activity: Activity, url: String, joinPoint: JoinPoint) = view.goToApplyHostBody(activity, url)

    @JvmStatic
    fun performToggleFollow(view: CollectionDetailView, activity: FragmentActivity, joinPoint: JoinPoint) = view.toggleFollowBody(activity)
  }
}
