/*
 * Shows one works container: a collapsing header with cover, name, description, counts and author,
 * above a ViewPager that holds one works-list fragment. onComponentRender binds every view, wires
 * the clicks and asks the model for author info and details. onComponentUpdate and the result
 * callbacks then write into the shared ContainerDetailModel and call setValue to redraw the
 * header. The more icon opens a different sheet for the owner and for a visitor: the owner gets
 * add-works, settings and delete actions plus a custom share row, and a visitor gets MPShareView.
 * onComponentRender has to run before any other method, because every view field is lateinit and
 * is only assigned there.
 */
package com.eltator.ivwen.mpmine.works.container.detail

import com.umeng.apm.monitor.bct

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.Animatable
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONObject
import com.facebook.drawee.controller.BaseControllerListener
import com.facebook.imagepipeline.image.ImageInfo
import com.google.android.material.appbar.AppBarLayout
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.foundation.avoidonresult.AvoidOnResultHelper
import com.eltator.ivwen.foundation.umeng.UmengTracker
import com.eltator.ivwen.mpcommon.bean.other.WorksContainer
import com.eltator.ivwen.mpmine.AbstractView
import com.eltator.ivwen.mpmine.R
import com.eltator.ivwen.mpmine.works.all.MineArticleListFragment
import com.eltator.ivwen.mpmine.works.all.other.ColumnWorksListFragment
import com.eltator.ivwen.mptools.DensityUtils
import com.eltator.ivwen.mptools.FormatUtils
import com.eltator.ivwen.router.RouterWrapper
import com.eltator.ivwen.service.ArticleService
import com.eltator.ivwen.service.ContainerService
import com.eltator.ivwen.share.Data.MPShareData
import com.eltator.ivwen.share.Data.ShareChannels
import com.eltator.ivwen.share.Data.ShareItem
import com.eltator.ivwen.share.Data.ShareMenuItem
import com.eltator.ivwen.share.logic.QQShareService
import com.eltator.ivwen.share.logic.ShareManager
import com.eltator.ivwen.share.ui.ItemSpaceDecoration
import com.eltator.ivwen.share.ui.MPShareView
import com.eltator.ivwen.share.ui.ShareActionListener
import com.eltator.ivwen.tools.UrlUtils
import com.eltator.mpfoundation.net.ApiResultTransformer
import com.eltator.mpfoundation.net.LoadingTransformer
import com.eltator.mpfoundation.utils.ClickUtils
import com.eltator.mpui.FragmentListPagerAdapter
import com.eltator.mpui.actionSheetView.ActionSheetModel
import com.eltator.mpui.actionSheetView.CustomActionSheetViewNew
import com.eltator.mpui.meipianDialog.DeleteDialogs
import com.eltator.mpui.mpimageloader.MPDraweeView
import com.umeng.apm.monitor.AccountSpUtils
import com.umeng.apm.monitor.ConfigSpUtils
import com.umeng.apm.monitor.CodedBusEvent
import com.umeng.apm.monitor.GrowthEventTracker
import com.umeng.apm.monitor.ArticleWorksApi
import com.umeng.apm.monitor.ShareTargetsAdapter
import com.umeng.apm.monitor.ShareResultListener
import org.greenrobot.eventbus.EventBus
import java.util.ArrayList

/**
 * Screen-level view for a container, built on AbstractView with a ContainerDetailModel and acting
 * as its own click listener for the back icon, more icon, header block and big title.
 */
class ContainerDetailView(activity: FragmentActivity) : AbstractView<ContainerDetailModel>(activity),
    View.OnClickListener {
    /**
     * Hosts the single works-list fragment created in initFragments; its CoordinatorLayout
     * behavior is reset on every resizeBackContent call.
     */
    private lateinit var vViewPager: ViewPager
    private lateinit var vToolbar: View
    private lateinit var statusBarView: View
    private lateinit var topStatusBarView: View
    /**
     * Spacer whose height is set to the measured header height, so the layout reserves room for
     * the header.
     */
    private lateinit var vHolder: View
    /**
     * Header block holding the title, description and counts; its natural height drives the
     * heights of vHolder, vCover and vAppbar.
     */
    private lateinit var vBackContent: ConstraintLayout
    private lateinit var vHolderContainer: ConstraintLayout
    /**
     * Cover image behind the header; it is sized 20dp taller than the measured header and has a
     * fixed color overlay.
     */
    private lateinit var vCover: MPDraweeView
    /**
     * Large multi-line title in the header; for the owner, a tap on it opens the container
     * settings.
     */
    private lateinit var vBigName: TextView
    /**
     * Compact title that appears only after the header has scrolled up (see updateActionBar).
     */
    private lateinit var vName: TextView
    private lateinit var vCollectionDesc: TextView
    private lateinit var vWorksCount: TextView
    private lateinit var vParticipantCount: TextView
    private lateinit var vBackIcon: ImageView
    private lateinit var mMoreIcon: ImageView
    /**
     * Print entry button; it stays hidden unless updatePrintButtonView finds a usable icon and uri
     * and the viewer is the owner.
     */
    private lateinit var btnPrint: MPDraweeView

    private lateinit var tvAuthor: TextView

    private lateinit var vAppbar: AppBarLayout
    /**
     * Replaced with a new list on every initFragments call, and given to the pager adapter there.
     */
    private var fragments = ArrayList<Fragment>()
    /**
     * Click handler for the views registered in onComponentRender; a null view or an unlisted id
     * falls through with no effect.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.v_back_icon -> {
                activity.onBackPressed()
            }
            // The header block, the big title and the more icon share this branch, but only the
            // more icon opens a sheet.
            R.id.v_back_content, R.id.v_big_name, R.id.v_more_icon -> {
                // For the more icon, the show events are recorded and then the owner or visitor
                // sheet opens; the early return keeps it out of the settings path below.
                if (v?.id == R.id.v_more_icon) {
                    GrowthEventTracker.a().a(
                        "collected_works_manage", "show", JSONObject().apply {
                            put("source", 2)
                            put("id", model.getContainerId())
                            put("is_self", if (model.isMine()) 1 else 0)
                        }.toJSONString()
                    )

                    // Umeng show event with empty content type and content id, because this tracks
                    // the sheet rather than a single work.
                    UmengTracker.track(
                        "UM_Event_WorksShow", mapOf(
                            "UM_Key_ButtonName" to "作品集管理弹层展现",
                            "UM_Key_WorksId" to model.getContainerId(),
                            "UM_Key_ContentType" to "",
                            "UM_Key_ContentID" to "",
                        )
                    )

                    // The owner gets the management sheet with a share row; anyone else gets only
                    // the share sheet.
                    if (model.isMine()) {
                        mineShareView()
                    } else {
                        otherShareView()
                    }
                    return
                }
                // A tap on the header block or the big title opens settings for the owner only,
                // reporting growth source 3; for visitors the tap does nothing.
                if (model.isMine()) {
                    gotoContainerSettingView(3)
                }
            }
        }
    }

    /**
     * Reacts to model property notifications; any propertyName other than the two handled here is
     * left to the superclass only.
     */
    override fun onComponentUpdate(sender: Any, propertyName: String) {
        super.onComponentUpdate(sender, propertyName)
        when (propertyName) {
            "mine:container:detailinfo_success" -> {
                // The success payload is cast straight to JSONObject and mapped to WorksContainer;
                // a sender of another type throws ClassCastException here.
                val detailJson = sender as JSONObject
                val containerValue = detailJson.toJavaObject(WorksContainer::class.java)
                model.setName(containerValue.container_name)
                model.setCoverUrl(containerValue.cover_img_url)
                model.setVisitCount(containerValue.visit_count)
                model.setWorksCount(containerValue.works_count)
                model.setDesc(containerValue.desc)
                // A missing author object, or a missing friend_name inside it, both store an empty
                // author name, so the label reads just the prefix.
                detailJson.getJSONObject("author").let {
                    if (it != null) {
                        model.setAuthorName(it.getString("friend_name") ?: "")
                    } else {
                        model.setAuthorName("")
                    }
                }
                // The header is redrawn before the print entry is handled, so text and counts
                // appear even if the print button ends up hidden.
                setValue()
                // print_entry may be absent; the model then holds null and updatePrintButtonView
                // hides the button.
                val container = sender.getJSONObject("print_entry")
                model.setPrintEntry(container)
                updatePrintButtonView()
            }
            "mine:container:detailinfo_update" -> {
                setValue()
            }
        }
    }

    /**
     * Binds every lateinit view from the inflated container; these lookups must come before
     * setValue or initFragments touch them.
     */
    override fun onComponentRender(inflater: LayoutInflater, container: ViewGroup): View {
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
        btnPrint = container.findViewById(R.id.btnPrint)
        tvAuthor = container.findViewById(R.id.tvAuthor)
        // The author label opens the author's column page with the model's author id, whether or
        // not the viewer is the owner.
        tvAuthor.setOnClickListener {
            ARouter.getInstance().build("/user/column")
                .withString("author_id", model.getAuthorId())
                .navigation()
        }

        GrowthEventTracker.a().a("work_collection", "zpj_show")

        vAppbar = container.findViewById(R.id.v_appbar)
        vBackIcon = container.findViewById(R.id.v_back_icon)
        mMoreIcon = container.findViewById(R.id.v_more_icon)
        // The more icon, header block and big title are wrapped by ClickUtils.disableReclick,
        // while the back icon is registered directly further down.
        mMoreIcon.setOnClickListener(ClickUtils.disableReclick(this))
        vBackContent.setOnClickListener(ClickUtils.disableReclick(this))
        vBigName.setOnClickListener(ClickUtils.disableReclick(this))

        // Puts a fixed color overlay over the cover so the white header text stays readable on any
        // image.
        vCover.hierarchy.setOverlayImage(ColorDrawable(Color.parseColor("#a6000000")))

        // Runs after vViewPager is bound, because initFragments sets its adapter and current item.
        initFragments()

        // Below API 23 catulateStatusBar returns 0, so both status-bar spacers are removed instead
        // of being given a zero height.
        if (catulateStatusBar() == 0) {
            statusBarView.visibility = View.GONE
            topStatusBarView.visibility = View.GONE
        } else {
            statusBarView.layoutParams.height = catulateStatusBar()
            topStatusBarView.layoutParams.height = catulateStatusBar()
        }
        // Toolbar height is the status-bar height plus 44dp; for example, a status bar of 72px on
        // a density-3 screen gives 72 + 132 = 204px.
        vToolbar.layoutParams.height = catulateStatusBar() + DensityUtils.dp2px(
            44f,
            activity
        )
        // Each app-bar offset change goes to updateActionBar, which toggles the compact title.
        vAppbar.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
            updateActionBar(verticalOffset)
        })
        vBackIcon.setOnClickListener(this)
        // Author info is requested with the author id the model already holds before the detail
        // load starts.
        model.requestAuthorInfo(model.getAuthorId())
        model.loadDetail()
        // Draws whatever the model holds right now; later data arrives through onComponentUpdate
        // and calls setValue again.
        setValue()
        return container
    }

    /**
     * Copies model fields into the header views and re-fits the collapsing header; it is called
     * after every model change shown in this class.
     */
    fun setValue() {
        vName.text = model.getName()
        vBigName.text = model.getName()
        // lineCount is only correct after layout, so the title is pinned to its real line count in
        // a posted task, and only then is the header re-measured.
        vBigName.post {
            vBigName.setLines(vBigName.lineCount)
            resizeBackContent()
        }
        // Counts go through FormatUtils.formatCount before the fixed prefix is added.
        vWorksCount.text = "作品 ${FormatUtils.formatCount(model.getWorksCount())}"
        vParticipantCount.text = "浏览 ${FormatUtils.formatCount(model.getVisitCount())}"
        tvAuthor.text = "作者：${model.getAuthorName()}"
        vCover.setImageUrl(model.getCoverUrl())

        // An empty description shows the add-description prompt in its place.
        vCollectionDesc.text =
            if (!TextUtils.isEmpty(model.getDesc())) model.getDesc() else "点击添加作品集描述"
        // The prompt is meant for the owner, so for a visitor an empty description hides the view
        // altogether.
        if (!model.isMine() && TextUtils.isEmpty(model.getDesc())) {
            vCollectionDesc.visibility = View.GONE
        } else {
            vCollectionDesc.visibility = View.VISIBLE
        }
        // Same two-step approach as the title: fix the line count after layout, then re-measure
        // the header with the new height.
        vCollectionDesc.post {
            vCollectionDesc.setLines(vCollectionDesc.lineCount)
            resizeBackContent()
        }
        // Resizes once right away so the header fits before the posted tasks run; the posted tasks
        // correct it after text layout.
        resizeBackContent()
    }

    /**
     * Returns DensityUtils.getStatusBarHeight on API 23 and above, and 0 on older releases, where
     * the layout adds no status-bar space.
     */
    private fun catulateStatusBar(): Int {
        var height = 0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            height = DensityUtils.getStatusBarHeight(activity)
        }
        return height
    }

    /**
     * measure(0, 0) passes an UNSPECIFIED spec for both dimensions, so measuredHeight is the
     * block's natural content height. That height becomes the spacer and app-bar height, and the
     * cover gets 20dp more; with a 600px block on a density-3 screen the cover is 660px.
     */
    private fun resizeBackContent() {
        vBackContent.measure(0, 0)
        val measuredHeight = vBackContent.measuredHeight
        vHolder.layoutParams.height = measuredHeight
        vCover.layoutParams.height = measuredHeight + DensityUtils.dp2px(20f, activity)
        vAppbar.layoutParams.height = measuredHeight
        // The ScrollingViewBehavior is re-applied and the params set back, so the pager is laid
        // out again below the resized app bar.
        val params = vViewPager.layoutParams as CoordinatorLayout.LayoutParams
        params.behavior = AppBarLayout.ScrollingViewBehavior()
        vViewPager.layoutParams = params
    }

    // The small title only shows once the header has scrolled far enough up.
    private fun updateActionBar(verticalOffset: Int) {
        // The offset is 0 when fully expanded and negative as the header collapses; an offset of
        // -250 shows the compact title, while -150 or -200 keeps it hidden.
        if (verticalOffset < -200) {
            vName.visibility = View.VISIBLE
        } else {
            vName.visibility = View.GONE
        }
    }

    /**
     * Builds the one page the pager shows: the owner gets MineArticleListFragment keyed by
     * container id, and others get ColumnWorksListFragment keyed by author id, container id and
     * the model's column option.
     */
    private fun initFragments() {
        fragments = ArrayList()
        if (model.isMine()) {
            fragments.add(
                MineArticleListFragment.newInstance(
                    model.getContainerId(),
                    false, "", false, true
                )
            )
        } else {
            fragments.add(
                ColumnWorksListFragment.newInstance(
                    model.getAuthorId(),
                    model.getContainerId(),
                    model.getColumnOption(), true, true
                )
            )
        }
        // With a single fragment in the list, this limit keeps no other pages alive.
        vViewPager.offscreenPageLimit = 1
        // The adapter uses the activity's support fragment manager, so the fragments belong to the
        // hosting activity.
        vViewPager.adapter = FragmentListPagerAdapter(activity.supportFragmentManager, fragments)
        vViewPager.currentItem = 1
    }

    /**
     * Owner-only sheet: three management actions plus a share row built by doShare, all sharing
     * one title, URL and ext payload.
     */
    private fun mineShareView() {
        val containerId = model.getContainerId()
        val userId = bct.a().i()
        var nicknameTemp = bct.a().l()
        // The cover URL falls back to an empty string, so the share data and the encoded
        // mini-program path never hold null.
        val coverImage: String = if (!TextUtils.isEmpty(model.getCoverUrl())) model.getCoverUrl() else ""
        val inviterName = model.getName()
        // The share title is built from the nickname before it is shortened below, so only the
        // author card sees the truncated form.
        val shareTitle: String = nicknameTemp + "的" + inviterName + "作品集"
        val picturTitle: String = "分享自「云笺」"
        val shareUrl = UrlUtils.getShareColumnUrl(userId, containerId)
        val ext: JSONObject = JSONObject()
        ext.put("type", 4)
        ext.put("content", userId)
        // Nicknames longer than 6 characters keep their first 6 and gain "..."; for example,
        // "ABCDEFGH" becomes "ABCDEF...", while a 6-character name stays as it is.
        if (nicknameTemp.length > 6) {
            nicknameTemp = nicknameTemp.substring(0, 6) + "..."
        }
        ext.put("share_title", "这是我的个人作品集，点击查看全部作品")
        val author: JSONObject = JSONObject()
        author.put("head_img_url", bct.a().s())
        author.put("nickname", nicknameTemp)
        author.put("follower_count", FormatUtils.formatCount(bct.a().Q()))
        author.put("visit_count", FormatUtils.formatCount(bct.a().S()))
        ext.put("author", author)
        // Name and cover are URI-encoded, so characters such as & or ? in them cannot break the
        // query string.
        ext.put(
            "wx_miniprogram_path",
            "/pages/me/container/index?id=$containerId&uid=$userId&name=${Uri.encode(inviterName)}&cover=${Uri.encode(
                coverImage
            )}"
        )

        // Handed to setViewCustomizer; it inflates the share row into the sheet's container and
        // closes the dialog when a target is tapped.
        val doShare = { activity: Activity, container: FrameLayout, dialog: Dialog ->
            val view = LayoutInflater.from(activity).inflate(
                R.layout.mine_dialog_share_ui,
                container,
                false
            )
            val shareDefaultList = ArrayList<ShareMenuItem>()
            if (shareDefaultList.isEmpty()) {
                shareDefaultList.clear()
                // The order of the checks below sets each target's position, and the tap callback
                // indexes this list by that position.
                if (ShareManager.getInstance().getWechat().isWXAppInstalled()) {
                    shareDefaultList.add(
                        ShareMenuItem(
                            "timeline",
                            "朋友圈",
                            "",
                            R.drawable.logo_wechatmoments_selector
                        )
                    )
                    shareDefaultList.add(
                        ShareMenuItem(
                            "wechat",
                            "微信好友",
                            "",
                            R.drawable.logo_wechat_selector
                        )
                    )
                }
                if (QQShareService().isInstalled(activity)) {
                    shareDefaultList.add(ShareMenuItem("qq", "QQ", "", R.drawable.logo_qq_selector))
                }
                if (ShareManager.getInstance().getDingDing().isDDSupport) {
                    shareDefaultList.add(
                        ShareMenuItem(
                            "dingding",
                            "钉钉",
                            "",
                            R.drawable.logo_dingding_selector
                        )
                    )
                }
                if (ShareManager.getInstance().getWxWork().isWXWorkSupport()) {
                    shareDefaultList.add(
                        ShareMenuItem(
                            "wxwork",
                            "企业微信",
                            "",
                            R.drawable.logo_wxwork_selector
                        )
                    )
                }
                if (ShareManager.getInstance().getWeibo().isWeiboInstalled(activity)) {
                    shareDefaultList.add(
                        ShareMenuItem(
                            "weibo",
                            "新浪微博",
                            "",
                            R.drawable.logo_sinaweibo_selector
                        )
                    )
                }
                if (ShareManager.getInstance().getQQ().isInstalled(activity)) {
                    shareDefaultList.add(
                        ShareMenuItem(
                            "qzone",
                            "QQ空间",
                            "",
                            R.drawable.logo_qzone_selector
                        )
                    )
                }
            }
            val rv = view.findViewById(com.eltator.ivwen.share.R.id.rv_share_default) as RecyclerView
            val shareItemAdapter =
                ShareTargetsAdapter(activity, shareDefaultList)
            rv.setAdapter(shareItemAdapter)
            rv.addItemDecoration(ItemSpaceDecoration())
            rv.setLayoutManager(LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false))
            shareItemAdapter.a(object : ShareTargetsAdapter.a_2 {
                // The dialog closes before sharing, and the tapped item's key becomes the share
                // medium.
                override fun a(view: View, position: Int) {
                    dialog.dismiss()
                    val shareData = MPShareData(
                        shareTitle,
                        picturTitle,
                        coverImage,
                        shareUrl,
                        ext,
                        "link",
                        shareDefaultList[position].key
                    )
                    // WeChat friends go to the mini program when the config asks for it.
                    shareData.medium = when {
                        "wechat" == shareData.medium && ConfigSpUtils.getInstance()
                            .n() == 1 -> {
                            "wechatmina"
                        }
                        else -> {
                            shareData.medium
                        }
                    }
                    // Shares with an empty ShareResultListener, so this screen does not react to
                    // the share result.
                    ShareManager.getInstance().share(activity, shareData, object : ShareResultListener {})

                    // Guards the index before the key is read again for tracking.
                    if (shareDefaultList.size > position) {
                        // Maps the target key to a tracking channel and a Umeng button name;
                        // "wechat" is logged as singlemessage even when the share medium was
                        // switched to wechatmina, and an unknown key logs empty strings.
                        val shareTo = when (shareDefaultList[position].key) {
                            "wechat" -> {
                                Pair("singlemessage", "作品集管理弹层微信好友")
                            }
                            "timeline" -> {
                                Pair("timeline", "作品集管理弹层朋友圈")
                            }
                            "qq" -> {
                                Pair("qq", "作品集管理弹层QQ")
                            }
                            "dingding" -> {
                                Pair(ShareChannels.dingding, "作品集管理弹层钉钉")
                            }
                            "wxwork" -> {
                                Pair(ShareChannels.wxwork, "作品集管理弹层企业微信")
                            }
                            "weibo" -> {
                                Pair("weibo", "作品集管理弹层微博")
                            }
                            "qzone" -> {
                                Pair("qzone", "作品集管理弹层QQ空间")
                            }
                            else -> {
                                Pair("", "")
                            }
                        }

                        GrowthEventTracker.a().a(
                            "collected_works", "fx_click", JSONObject().apply {
                                put("share_to", shareTo.first)
                            }.toJSONString()
                        )

                        // The owner flow always reports is_self 1; the visitor flow below reports
                        // 0.
                        GrowthEventTracker.a().a(
                            "collected_works_manage", "share", JSONObject().apply {
                                put("source", 2)
                                put("share_channel", shareTo.first)
                                put("id", model.getContainerId())
                                put("is_self", 1)
                            }.toJSONString()
                        )

                        UmengTracker.track(
                            "UM_Event_WorksClick", mapOf(
                                "UM_Key_ButtonName" to shareTo.second,
                                "UM_Key_WorksId" to model.getContainerId(),
                                "UM_Key_ContentType" to "",
                                "UM_Key_ContentID" to "",
                            )
                        )
                    }
                }
            })
            container.addView(view)
        }

        // The three titles here are matched by exact string in handleContainerMenu, so any rename
        // must be made in both places.
        val customActionSheetViewNew = CustomActionSheetViewNew.newInstance(
            ActionSheetModel(
                "添加作品",
                false,
                "#191919",
                R.drawable.mine_icon_menu_works,
                R.drawable.background_white_top_corner_8
            ),
            ActionSheetModel(
                "作品集设置",
                false,
                "#191919",
                R.drawable.mine_icon_menu_setting,
                R.drawable.background_white_center
            ),
            ActionSheetModel(
                "删除",
                false,
                "#F04638",
                R.drawable.mine_icon_menu_delete_red,
                R.drawable.background_white_bottom_corner_8
            )
        ).setViewCustomizer(doShare)
        // Shown through activity.fragmentManager, whereas the visitor share sheet uses
        // supportFragmentManager.
        customActionSheetViewNew.show(activity.fragmentManager, "mine_container")
        // Each picked item is routed by its title to handleContainerMenu; cancel does nothing.
        customActionSheetViewNew.setCallback(object : CustomActionSheetViewNew.ActionSheetCallback {
            override fun onItemClick(index: Int, title: String) {
                if (activity == null) return
                handleContainerMenu(title)
            }

            override fun onCancel2() {}
        })
    }

    /**
     * Dispatches a menu title to add-works, settings or delete; a title matching none of the three
     * does nothing.
     */
    private fun handleContainerMenu(title: String) {
        when (title) {
            "添加作品" -> {
                //添加作品编辑
                GrowthEventTracker.a().a(
                    "collected_works_manage", "edit_click", JSONObject().apply {
                        put("source", 2)
                        put("id", model.getContainerId())
                    }.toJSONString()
                )

                // Opens the works picker for this container with growth source 2 and a custom
                // enter transition.
                val bundle = Bundle()
                bundle.putInt("container_id", model.getContainerId())
                bundle.putBoolean("newanim", true)
                bundle.putInt("growth_source", 2)
                RouterWrapper.startActivityForResultWithTransition(
                    activity, "/container/worksto", bundle,
                    R.anim.popwindow_bottom_enter, R.anim.selectposition_alpha,
                    object : AvoidOnResultHelper.ResultCallback {
                        override fun onResult(resultCode: Int, data: Intent?) {
                            // Only RESULT_OK refreshes the view; a missing works_count or
                            // visit_count extra is stored as 0.
                            if (resultCode == Activity.RESULT_OK) {
                                model.setWorksCount(data!!.getIntExtra("works_count", 0))
                                model.setVisitCount(data.getIntExtra("visit_count", 0))
                                // A print entry replaces the stored one only when it parses to a
                                // non-empty object; if it is absent or empty, the old entry and
                                // button stay.
                                val printEntry = data.getStringExtra("print_entry")
                                val json =
                                    if (printEntry != null) JSONObject.parseObject(printEntry) else null
                                if (json != null && !json.isEmpty()) {
                                    model.setPrintEntry(json)
                                    updatePrintButtonView()
                                }
                                // The counts have changed, so the header is redrawn after the
                                // result is applied.
                                setValue()
                            }
                        }

                    })

                UmengTracker.track(
                    "UM_Event_WorksClick", mapOf(
                        "UM_Key_ButtonName" to "作品集管理弹层添加作品",
                        "UM_Key_WorksId" to model.getContainerId(),
                        "UM_Key_ContentType" to "",
                        "UM_Key_ContentID" to "",
                    )
                )
            }
            "作品集设置" -> {
                // Opening settings from the menu reports source 2; opening it from the header
                // reports source 3.
                gotoContainerSettingView(2)

                GrowthEventTracker.a().a(
                    "collected_works_manage", "setup_click", JSONObject().apply {
                        put("source", 2)
                        put("id", model.getContainerId())
                    }.toJSONString()
                )

                UmengTracker.track(
                    "UM_Event_WorksClick", mapOf(
                        "UM_Key_ButtonName" to "作品集管理弹层作品集设置",
                        "UM_Key_WorksId" to model.getContainerId(),
                        "UM_Key_ContentType" to "",
                        "UM_Key_ContentID" to "",
                    )
                )
            }
            "删除" -> {
                //删除弹层点击量
                GrowthEventTracker.a().a(
                    "collected_works_manage", "delete_click", JSONObject().apply {
                        put("source", 2)
                        put("id", model.getContainerId())
                    }.toJSONString()
                )

                // Only opens the confirmation; the real deletion happens in deleteContainer once
                // the user confirms.
                deleteContainerDialog()
                GrowthEventTracker.a().a("collected_works", "del_click")

                UmengTracker.track(
                    "UM_Event_WorksClick", mapOf(
                        "UM_Key_ButtonName" to "作品集管理弹层删除",
                        "UM_Key_WorksId" to model.getContainerId(),
                        "UM_Key_ContentType" to "",
                        "UM_Key_ContentID" to "",
                    )
                )
            }
        }
    }

    /**
     * Opens the settings screen with the current name, cover, intro and id, then reloads from
     * ContainerService once it returns.
     */
    private fun gotoContainerSettingView(growthSource: Int) {
        val bundle = Bundle()
        bundle.putString("container_name", model.getName())
        bundle.putInt("container_id", model.getContainerId())
        bundle.putString("container_cover_img_url", model.getCoverUrl())
        bundle.putString("container_intro", model.getDesc())
        bundle.putInt("growth_source", growthSource)
        RouterWrapper.startActivityForResult(
            activity, "/mine/containersetting", bundle,
            object : AvoidOnResultHelper.ResultCallback {
                // The result code and data are ignored; the container is re-read from
                // ContainerService whatever the outcome, and a null lookup leaves the view
                // unchanged.
                override fun onResult(resultCode: Int, data: Intent?) {
                    val container = ContainerService.getContainer(model.getContainerId())
                    if (container != null) {
                        model.setName(container.container_name)
                        model.setDesc(container.desc)
                        model.setCoverUrl(container.cover_img_url)
                        setValue()
                    }
                }
            })
    }

    /**
     * The confirmation dialog calls deleteContainer on confirm and has no cancel action.
     */
    private fun deleteContainerDialog() {
        GrowthEventTracker.a().a("collected_works", "see_del_click")
        DeleteDialogs.showCommonDeletedDialog(activity,
            "删除作品集后，作品集中的作品不会被删除",
            "ContainerDetailView", { deleteContainer() }, null
        )
    }

    /**
     * Sends a delete request with container_id, wrapped by ApiResultTransformer and
     * LoadingTransformer for the activity.
     */
    private fun deleteContainer() {
        GrowthEventTracker.a().a("collected_works", "qrsc_click")
        val params = JSONObject()
        params.put("container_id", model.getContainerId())
        MPApplication.getInstance().appComponent().api().a(ArticleWorksApi::class.java)
            .m(params)
            .compose(ApiResultTransformer<JSONObject>(true))
            .compose(LoadingTransformer<JSONObject>(activity))
            .subscribe({
                // On success, the local articles and cached container are removed and the
                // container list is refreshed. After that CodedBusEvent 1001 is posted and the
                // screen closes; the error and completion handlers do nothing.
                ArticleService.deleteByContainer(model.getContainerId())
                ContainerService.deleteContainerCache(model.getContainerId())
                ContainerService.refreshContainerList()
                EventBus.getDefault().post(CodedBusEvent(1001))
                activity.onBackPressed()
            }, {}, {}, {})
    }

    /**
     * Visitor share sheet built on MPShareView, using the author's data from the model instead of
     * the signed-in user's.
     */
    private fun otherShareView() {
        GrowthEventTracker.a().a("collected_works", "share_click")
        // The share title uses the full nickname; only the author card's nickname is shortened.
        val title = "${model.getNickname()}的${model.getName()}作品集"
        val picturTitle = "分享自「云笺」"
        val shareUrl = UrlUtils.getShareColumnUrl(model.getAuthorId(), model.getContainerId())
        val ext = JSONObject()
        // Type 3 with the author id as content, where the owner flow sends type 4 with the user
        // id.
        ext.put("type", 3)
        ext.put("content", model.getAuthorId())
        // Same 6-character limit as the owner flow: longer nicknames become their first 6
        // characters plus "...".
        val authorNickname = model.getNickname().let {
            if (it.length > 6) {
                it.substring(0, 6) + "..."
            } else {
                it
            }
        }
        ext.put("share_title", "向你推荐一个作品集，点击查看全部作品")
        val author = JSONObject()
        author.put("head_img_url", model.getHeadImgUrl())
        author.put("nickname", authorNickname)
        author.put("follower_count", FormatUtils.formatCount(model.getFollowerCount()))
        author.put("visit_count", FormatUtils.formatCount(model.getVisitCount()))
        ext.put("author", author)
        ext.put(
            "wx_miniprogram_path",
            "/pages/me/container/index?id=${model.getContainerId()}&uid=${model.getAuthorId()}&name=${Uri.encode(model.getName())}&cover=${Uri.encode(
                model.getCoverUrl()
            )}"
        )
        val shareView = MPShareView.newInstance(
            title,
            picturTitle,
            shareUrl,
            model.getCoverUrl(),
            "link",
            ext
        )
        // Targets are added only when their app or SDK reports as available; onItemClick later
        // tells them apart by logo resource.
        val shareItems = ArrayList<ShareItem>()
        if (ShareManager.getInstance().getWechat().isWXAppInstalled()) {
            shareItems.add(ShareItem(R.drawable.logo_wechatmoments_selector, "朋友圈"))
            shareItems.add(ShareItem(R.drawable.logo_wechat_selector, "微信好友"))
        }
        if (QQShareService().isInstalled(activity)) {
            shareItems.add(ShareItem(R.drawable.logo_qq_selector, "QQ"))
        }
        if (ShareManager.getInstance().getDingDing().isDDSupport) {
            shareItems.add(ShareItem(R.drawable.logo_dingding_selector, "钉钉"))
        }
        if (ShareManager.getInstance().getWxWork().isWXWorkSupport()) {
            shareItems.add(ShareItem(R.drawable.logo_wxwork_selector, "企业微信"))
        }
        if (ShareManager.getInstance().getWeibo().isWeiboInstalled(activity)) {
            shareItems.add(ShareItem(R.drawable.logo_sinaweibo_selector, "新浪微博"))
        }
        if (ShareManager.getInstance().getQQ().isInstalled(activity)) {
            shareItems.add(ShareItem(R.drawable.logo_qzone_selector, "QQ空间"))
        }
        // Copy-link and other are always offered, and neither has a branch in onItemClick's
        // channel mapping.
        val moreActions = ArrayList<ShareItem>()
        moreActions.add(ShareItem(R.drawable.logo_copy_selector, "复制链接"))
        moreActions.add(ShareItem(R.drawable.logo_shotmessage_selector, "其他"))
        val shareCallbackListener = object : ShareResultListener {}
        shareView.notifyListChanged(shareItems, moreActions, shareCallbackListener)
        // The logo picks a tracking medium; only the WeChat friend case shares from inside this
        // listener.
        shareView.setOnClickListener(object : ShareActionListener {
            override fun onItemClick(shareItem: ShareItem, shareData: MPShareData): Boolean {
                // The logo resource is the key, so two items with the same logo would be treated
                // as one channel.
                val medium = when (shareItem.logo) {
                    R.drawable.logo_wechatmoments_selector -> {
                        "timeline"
                    }
                    R.drawable.logo_sinaweibo_selector -> {
                        "weibo"
                    }
                    R.drawable.logo_qq_selector -> {
                        "qq"
                    }
                    R.drawable.logo_qzone_selector -> {
                        "qzone"
                    }
                    R.drawable.logo_dingding_selector -> {
                        ShareChannels.dingding
                    }
                    R.drawable.logo_wxwork_selector -> {
                        ShareChannels.wxwork
                    }
                    // WeChat friend shares right here, as wechatmina when
                    // ConfigSpUtils.getInstance().n() returns 1 and as wechat otherwise. It logs
                    // the fixed channel singlemessage and returns true; every other branch returns
                    // false.
                    R.drawable.logo_wechat_selector -> {
                        if (ConfigSpUtils.getInstance()
                                .n() == 1
                        ) {
                            shareData.medium = "wechatmina"
                        } else {
                            shareData.medium = "wechat"
                        }
                        ShareManager.getInstance().share(activity, shareData, shareCallbackListener)

                        GrowthEventTracker.a().a(
                            "collected_works_manage", "share", JSONObject().apply {
                                put("source", 2)
                                put("share_channel", "singlemessage")
                                put("id", model.getContainerId())
                                put("is_self", 0)
                            }.toJSONString()
                        )

                        UmengTracker.track(
                            "UM_Event_WorksClick", mapOf(
                                "UM_Key_ButtonName" to "作品集管理弹层微信好友",
                                "UM_Key_WorksId" to model.getContainerId(),
                                "UM_Key_ContentType" to "",
                                "UM_Key_ContentID" to "",
                            )
                        )

                        return true
                    }
                    else -> ""
                }

                // Copy link, other and any unmapped logo leave medium empty, so nothing is tracked
                // for them.
                if (!TextUtils.isEmpty(medium)) {
                    GrowthEventTracker.a().a(
                        "collected_works_manage", "share", JSONObject().apply {
                            put("source", 2)
                            put("share_channel", medium)
                            put("id", model.getContainerId())
                            put("is_self", 0)
                        }.toJSONString()
                    )

                    // The Umeng button name follows medium; a medium outside this table gives an
                    // empty name.
                    val endomen = when (medium) {
                        "timeline" -> {
                            "作品集管理弹层朋友圈"
                        }
                        "weibo" -> {
                            "作品集管理弹层微博"
                        }
                        "qq" -> {
                            "作品集管理弹层QQ"
                        }
                        "qzone" -> {
                            "作品集管理弹层QQ空间"
                        }
                        ShareChannels.dingding -> {
                            "作品集管理弹层钉钉"
                        }
                        ShareChannels.wxwork -> {
                            "作品集管理弹层企业微信"
                        }
                        else -> ""
                    }
                    UmengTracker.track(
                        "UM_Event_WorksClick", mapOf(
                            "UM_Key_ButtonName" to endomen,
                            "UM_Key_WorksId" to model.getContainerId(),
                            "UM_Key_ContentType" to "",
                            "UM_Key_ContentID" to "",
                        )
                    )
                }

                // False for every item except WeChat friend, which already returned true above.
                return false
            }

            override fun onDismiss() {}

            fun onShow() {}

            override fun onItemHold(shareItem: ShareItem, shareData: MPShareData) {}
        })

        shareView.show(activity.supportFragmentManager, "container")
    }

    /**
     * The print button shows only when the stored entry has a non-blank icon and uri and the
     * viewer is the owner; a null entry hides it.
     */
    private fun updatePrintButtonView() {
        val entry = model.getPrintEntry()
        val icon = entry?.getString("icon")
        val uri = entry?.getString("uri")
        if (!icon.isNullOrBlank() && !uri.isNullOrBlank() && model.isMine()) {
            btnPrint.visibility = View.VISIBLE
            btnPrint.controllerListener = object : BaseControllerListener<ImageInfo>() {
                override fun onFinalImageSet(
                    id: String?,
                    imageInfo: ImageInfo?,
                    anim: Animatable?
                ) {
                    // Width follows the image's aspect ratio at the fixed height, and zero sizes
                    // are skipped to avoid dividing by zero; for example, a height of 60 with a
                    // 200x100 image gives a width of 120.
                    if (imageInfo != null && imageInfo.height != 0 && imageInfo.width != 0) {
                        btnPrint.layoutParams.width =
                            btnPrint.layoutParams.height * imageInfo.width / imageInfo.height
                    }
                }

                // A failed icon load falls back to the bundled default print icon, and the button
                // stays visible.
                override fun onFailure(id: String?, throwable: Throwable?) {
                    super.onFailure(id, throwable)
                    btnPrint.setActualImageResource(R.drawable.mine_icon_print_works_default)
                }
            }
            btnPrint.setImageUrl(icon)
            btnPrint.setOnClickListener(
                ClickUtils.disableReclick(
                    View.OnClickListener {
                        // The tap navigates to the entry's uri through ARouter.
                        ARouter.getInstance().build(Uri.parse(uri)).navigation()
                    }
                )
            )
        } else {
            // Hidden whenever the icon or uri is blank or missing, or the viewer is not the owner.
            btnPrint.visibility = View.GONE
        }
    }
}
