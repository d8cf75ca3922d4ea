/*
 * Renders a user's works-collection list and handles creating, opening, sharing, editing and
 * deleting collections. The model drives it through the property names passed to
 * onComponentUpdate, which fill the list or switch it to empty or error states. onComponentRender
 * must run first, because it sets the lateinit list and registers the row types. Container rows
 * open the detail screen and, for the owner, a manage sheet whose item titles are routed by
 * handleContainerMenu. Create and delete go through ArticleWorksApi; on success they update
 * ContainerService (and ArticleService on delete) and call model.load(), so the list refreshes
 * through the same update path.
 */
package com.eltator.ivwen.mpmine.works.collection

import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.foundation.avoidonresult.AvoidOnResultHelper
import com.eltator.ivwen.foundation.umeng.UmengTracker
import com.eltator.ivwen.mpcommon.bean.other.WorksContainer
import com.eltator.ivwen.mpmine.AbstractView
import com.eltator.ivwen.mptools.FormatUtils
import com.eltator.ivwen.mptools.ScreenUtils
import com.eltator.ivwen.router.RouterWrapper
import com.eltator.ivwen.service.ArticleService
import com.eltator.ivwen.service.ContainerService
import com.eltator.ivwen.tools.UrlUtils
import com.eltator.mpfoundation.net.ApiResultTransformer
import com.eltator.mpfoundation.net.ErrorToast
import com.eltator.mpfoundation.net.LoadingTransformer
import com.eltator.mpui.actionSheetView.ActionSheetModel
import com.eltator.mpui.actionSheetView.CustomActionSheetViewNew
import com.eltator.mpui.meipianDialog.BottomEditView
import com.eltator.mpui.meipianDialog.DeleteDialogs
import com.eltator.mpui.mpimageloader.MPDraweeView
import com.eltator.mpui.mpwidgets.MPRecyclerView
import com.eltator.ivwen.mpmine.R
import com.umeng.apm.monitor.bct
import com.umeng.apm.monitor.ArticleWorksApi
import com.umeng.apm.monitor.AppLog
import com.umeng.apm.monitor.CodedBusEvent
import com.umeng.apm.monitor.GrowthEventTracker
import net.idik.lib.slimadapter.viewinjector.IViewInjector as bsi
import net.idik.lib.slimadapter.SlimInjector
import org.greenrobot.eventbus.EventBus

/**
 * 我的-作品集列表
 */
class MineWorksView(activity: FragmentActivity) : AbstractView<MineWorksModel>(activity) {

    /**
     * Assigned in onComponentRender and read by every other method, so none of them may run before
     * rendering or the lateinit access throws.
     */
    private lateinit var vList: MPRecyclerView

    /**
     * Dispatches on the property name the model reports; unknown names are ignored. Here sender
     * matters only for the error event, where it carries the error code.
     */
    override fun onComponentUpdate(sender: Any, propertyName: String) {
        when (propertyName) {
            "mine:container:load:success" -> {
                // Data is set first, and a successful load with zero items then falls through to
                // the same empty state as the empty event.
                vList.setData(model.containers)

                if (model.containers.size <= 0) {
                    empty()
                }
            }
            "mine:container:load:empty" -> {
                empty()
            }
            "mine:container:load:error" -> {
                // A sender that isn't an Int leaves the list state unchanged.
                if (sender is Int) {
                    // Code 1036 gets an error state with a fixed notice and a no-op click, so no
                    // retry is offered; any other Int code gets a retry that calls model.load().
                    if (sender == 1036) {
                        vList.setLoadState(MPRecyclerView.STATE_ERROR)
                        vList.vEmpty.init(-1, "", "对方设置了权限，你不能查看此内容", "", -1, View.OnClickListener { })
                    } else {
                        vList.setLoadState(MPRecyclerView.STATE_ERROR, View.OnClickListener { v -> model.load() })
                    }
                }
            }
            "mine:works:list:back:top" -> {
                // Scrolls the inner RecyclerView rather than the MPRecyclerView wrapper.
                vList.vList.smoothScrollToPosition(0)
            }
        }
    }

    /**
     * Visitors see a static empty message whose click does nothing; for the owner, tapping the
     * empty view opens the create dialog.
     */
    fun empty() {
        if(!model.isMine){
            vList.setLoadState(MPRecyclerView.STATE_EMPTY)
            vList.vEmpty.init(-1, "", "还没有作品集", "", -1, View.OnClickListener { })
        }else{
            vList.setLoadState(MPRecyclerView.STATE_EMPTY, View.OnClickListener { v -> showAddContainerDialog()  })
        }
    }

    /**
     * 展示添加作品集弹窗
     */
    private fun showAddContainerDialog(){
        GrowthEventTracker.a().a("collected_works", "new_click", JSONObject().apply {
            // Elvis binds tighter than >, so this is (size ?: 0) > 1. A null model or list gives
            // 0, size 1 gives 0 and size 2 gives 1.
            put("is_exist", if(model?.containers?.size ?: 0 > 1) 1 else 0)
        }.toJSONString())
        UmengTracker.track("UM_Event_WorksClick", mapOf(
            "UM_Key_ButtonName" to "新建作品集",
            "UM_Key_WorksId" to "",
            "UM_Key_ContentType" to "",
            "UM_Key_ContentID" to ""
        ))
        // The cap counts the containers cached in ContainerService, not the displayed list. It
        // runs after both tracking calls, so a refused click is still logged. With 10 or more
        // cached containers the toast shows and no dialog opens.
        if(ContainerService.getList(false).size >= 10 ){
            ErrorToast.showToastMessage("最多添加10个作品集")
            return
        }
        BottomEditView.build(activity.fragmentManager, "新建作品集", "", 32, "请输入作品集名称，最多16个字", false, false, "")
                .setOnChangeListener(object: BottomEditView.ChangeListener {
                    override fun onCancel() {
                        GrowthEventTracker.a().a("collected_works", "zpjqx_click", JSONObject().apply {
                            put("is_exist", if(model?.containers?.size ?: 0 > 1) 1 else 0)
                        }.toJSONString())
                        UmengTracker.track("UM_Event_WorksClick", mapOf(
                            "UM_Key_ButtonName" to "新建作品集弹层取消",
                            "UM_Key_WorksId" to "",
                            "UM_Key_ContentType" to "",
                            "UM_Key_ContentID" to ""
                        ))
                    }

                    override fun onConfirm(text: String): Boolean {
                        GrowthEventTracker.a().a("collected_works", "done_click", JSONObject().apply {
                            put("is_exist", if(model?.containers?.size ?: 0 > 1) 1 else 0)
                        }.toJSONString())
                        // Blank input creates nothing but is still tracked, and onConfirm returns
                        // true in both cases.
                        if(!TextUtils.isEmpty(text)){
                            addContainer(text)
                        }
                        UmengTracker.track("UM_Event_WorksClick", mapOf(
                            "UM_Key_ButtonName" to "新建作品集弹层完成",
                            "UM_Key_WorksId" to "",
                            "UM_Key_ContentType" to "",
                            "UM_Key_ContentID" to ""
                        ))
                        return true
                    }
                })
                .show()
    }

    /**
     * Must finish before any model update arrives, since it binds vList and registers the row
     * types through initView.
     */
    override fun onComponentRender(inflater: LayoutInflater, container: ViewGroup): View {
        var view = inflater.inflate(R.layout.mine_fragment_mine_works, container, false)
        vList = view.findViewById(R.id.v_list)
        vList.setBackgroundColor(activity.resources.getColor(R.color.color_FFF1F2F6))
        initView()
        return view
    }

    fun initView() {
        vList.vList.layoutManager = LinearLayoutManager(activity)

        // Rows bind by data type. WorksContainer items use the works row, and a JSONObject item uses
        // the header row with the create and sort buttons.
        vList.register<WorksContainer>(R.layout.mine_item_mine_works_list, SlimInjector<WorksContainer> { data: WorksContainer, injector: bsi<*> ->
            val iv = injector.findViewById<MPDraweeView>(R.id.v_cover)

            // The cover is forced to 132 by 81 dp on each bind, overriding the layout, and
            // animated images do not autoplay.
            iv.layoutParams.height = ScreenUtils.dp2px(81f, activity)
            iv.layoutParams.width = ScreenUtils.dp2px(132f, activity)
            iv.isAutoPlayAnimations = false
            injector.text(R.id.v_title, data.container_name)
                    .text(R.id.v_count, "${data.works_count} 作品")
                    .clicked(R.id.v_root, View.OnClickListener { p0 ->
                        var bundle = Bundle()
                        // Uses the same keys as the bundle in addContainer, but also adds the
                        // model's sourceKeyMap entries.
                        bundle.putString("container_name", data.container_name)
                        bundle.putInt("container_id", data.container_id)
                        bundle.putString("container_cover_img_url", data.cover_img_url)
                        bundle.putString("container_intro", data.desc)
                        bundle.putBoolean("is_mine", model.isMine)
                        // For the owner these profile fields come from bct.a() calls; for a
                        // visitor they come from the model.
                        bundle.putString("nick_name", if (model.isMine) bct.a().l() else model.userNickName)
                        bundle.putString("head_img_url", if (model.isMine) bct.a().s() else model.headImgURL)
                        bundle.putInt("follower_count", if (model.isMine) bct.a().Q() else model.followerCount)
                        bundle.putString("author_id", model.userId)
                        bundle.putString("show_type", if (model.isMine) "0" else "1")
                        // Entries are copied last, so a source key that shares a name with an
                        // earlier key overwrites it.
                        model.sourceKeyMap?.entries?.forEach {
                            bundle.putString(it.key, it.value)
                        }
                        RouterWrapper.startActivity(activity, "/container/detail", bundle)
                    })

            val coverImgUrl = data.cover_img_url
            AppLog.d("tag", "mineworksview and coverimg is $coverImgUrl")
            iv.setImageURI(coverImgUrl)

            // The more button is hidden for visitors, and its click handler checks isMine again. A
            // visitor who somehow saw the button would still trigger nothing.
            if (!model.isMine) {
                injector.gone(R.id.v_more)
            }
            injector.clicked(R.id.v_more, View.OnClickListener {v ->
                if(model.isMine){
                    changeContainerDialog(data)
                    GrowthEventTracker.a().a("collected_works", "three_click")
                    GrowthEventTracker.a().a("collected_works_manage", "show", JSONObject().also {
                        it["source"] = 1
                        it["id"] = data.container_id
                        it["is_self"] = if(model.isMine) 1 else 0
                    }.toJSONString())
                    UmengTracker.track("UM_Event_WorksShow", mapOf(
                        "UM_Key_ButtonName" to "作品集管理弹层展现",
                        "UM_Key_WorksId" to data.container_id,
                        "UM_Key_ContentType" to "",
                        "UM_Key_ContentID" to ""
                    ))
                }
            })
        }).register<JSONObject>(R.layout.mine_item_mine_works_list_header, SlimInjector<JSONObject> { data: JSONObject, injector: bsi<*> ->
            injector.clicked(R.id.v_create, View.OnClickListener { showAddContainerDialog() })
                    .clicked(R.id.v_sort, View.OnClickListener {
                        // Reports the list size minus one, floored at 0: 5 items give 4, and 1 or
                        // 0 items give 0.
                        val number = if(model.containers.size > 1) {
                            model.containers.size - 1
                        }else{
                            0
                        }
                        GrowthEventTracker.a().a("collected_works", "sort_click", JSONObject().also { json ->
                            json["number"] = number
                        }.toJSONString())
                        // Opens the sort screen with a bottom-enter transition and the newanim
                        // flag. Nothing reloads the list at this point.
                        ARouter.getInstance().build("/container/sort")
                                .withTransition(R.anim.popwindow_bottom_enter, R.anim.selectposition_alpha)
                                .withBoolean("newanim", true)
                                .navigation(activity)
                        UmengTracker.track("UM_Event_WorksClick", mapOf(
                            "UM_Key_ButtonName" to "排序",
                            "UM_Key_WorksId" to "",
                            "UM_Key_ContentType" to "",
                            "UM_Key_ContentID" to ""
                        ))
                    })
        })
        // The empty and error states share this view, which is fixed at 300 dp high.
        vList.vEmpty.layoutParams.height = ScreenUtils.dp2px(300f, activity)
    }

    fun addContainer(containerName: String) {
        // Creates a container named containerName. The request passes through ApiResultTransformer
        // and LoadingTransformer before the success handler. The other three handlers are empty,
        // so a failure changes nothing in this view.
        MPApplication.getInstance().appComponent().api()
                .a(ArticleWorksApi::class.java)
                .l(JSONObject().apply { put("container_name", containerName) })
                .compose(ApiResultTransformer<JSONObject>(true))
                .compose(LoadingTransformer<Any>(activity, "请稍后…"))
                .subscribe({ t ->
                    val container = (t as JSONObject).toJavaObject(WorksContainer::class.java)
                    // The response JSON is converted to a WorksContainer and written to
                    // ContainerService before model.load(). This lets the cap check in
                    // showAddContainerDialog count the new container at once. Event 1006 is then
                    // posted for other subscribers.
                    ContainerService.updateContainer(container)
                    model.load()
                    EventBus.getDefault().post(CodedBusEvent(1006))

                    // Opens the new container's detail screen with the same keys as a row click,
                    // but without the sourceKeyMap entries.
                    var bundle = Bundle()
                    bundle.putString("container_name", container.container_name)
                    bundle.putInt("container_id", container.container_id)
                    bundle.putString("container_cover_img_url", container.cover_img_url)
                    bundle.putString("container_intro", container.desc)
                    bundle.putBoolean("is_mine", model.isMine)
                    bundle.putString("nick_name", if (model.isMine) bct.a().l() else model.userNickName)
                    bundle.putString("head_img_url", if (model.isMine) bct.a().s() else model.headImgURL)
                    bundle.putInt("follower_count", if (model.isMine) bct.a().Q() else model.followerCount)
                    bundle.putString("author_id", model.userId)
                    bundle.putString("show_type", if (model.isMine) "0" else "1")
                    RouterWrapper.startActivity(activity, "/container/detail", bundle)
                }, { }, { }, { })
    }

    /**
     * 作品集菜单弹窗
     */
    private fun changeContainerDialog(data: WorksContainer){
        // Share data comes from the current account through bct.a() calls rather than from the
        // model. This sheet is only reached from the owner's more button.
        val containerId = data.container_id
        val uid = bct.a().i()
        val nickName = bct.a().l()
        // TextUtils.isEmpty treats null as empty, so coverUrl is never null and Uri.encode below
        // always gets a string.
        val coverUrl = if (!TextUtils.isEmpty(data.cover_img_url)) data.cover_img_url else ""
        val containerName = data.container_name
        // For example, nickname A and container B give "A的B作品集".
        val shareTitle = "$nickName" + "的$containerName" + "作品集"
        val shareUrl = UrlUtils.getShareColumnUrl(uid, containerId)
        // The name and cover are Uri-encoded so that spaces, & or = in them don't split the query.
        // containerId and uid are inserted raw.
        val sharePath = "/pages/me/container/index?id=$containerId&uid=$uid&name=${Uri.encode(containerName)}&cover=${Uri.encode(coverUrl)}"
        val shareMsgElement = JSONObject().apply {
            put("type", 4)
            put("content", uid)
            // Nicknames longer than 6 characters are cut: an 8-character name keeps its first 6
            // characters plus "...". Names of 6 or fewer characters stay whole.
            val shortName = if (nickName.length > 6) {
                nickName.substring(0, 6) + "..."
            } else nickName
            put("share_title", "这是我的个人作品集，点击查看全部作品")
            put("author", JSONObject().apply {
                put("head_img_url", bct.a().s())
                put("nickname", shortName)
                put("follower_count", FormatUtils.formatCount(bct.a().Q()))
                put("visit_count", FormatUtils.formatCount(bct.a().S()))
            })
            put("wx_miniprogram_path", sharePath)
        }
        // Receives all the share data and is installed as the sheet's view customizer.
        val doShare = ProfileSectionListener(shareTitle, coverUrl, shareUrl, shareMsgElement, data)
        // handleContainerMenu matches these titles by exact string, so changing a title here needs
        // the same change there.
        val actionSheet =  CustomActionSheetViewNew.newInstance(
                ActionSheetModel("添加作品", false, "#191919", R.drawable.mine_icon_menu_works, R.drawable.background_white_top_corner_8),
                ActionSheetModel("作品集设置", false, "#191919", R.drawable.mine_icon_menu_setting, R.drawable.background_white_center),
                ActionSheetModel("删除", false, "#F04638", R.drawable.mine_icon_menu_delete_red, R.drawable.background_white_bottom_corner_8))
                .setViewCustomizer(doShare)
        actionSheet.show(activity.fragmentManager, "mine_container")
        // The callback is attached after show(). Cancelling the sheet does nothing.
        actionSheet.setCallback(object : CustomActionSheetViewNew.ActionSheetCallback {
            override fun onCancel2() {
            }

            override fun onItemClick(index: Int, title: String) {
                activity ?: return
                handleContainerMenu(title, data)
            }
        })
    }

    /**
     * A title that matches none of the three branches falls through with no action and no
     * tracking.
     */
    private fun handleContainerMenu(title: String, data: WorksContainer) {
        if (title == "添加作品") {
            GrowthEventTracker.a().a("collected_works_manage", "edit_click", JSONObject().also {
                it["source"] = 1
                it["id"] = data.container_id
            }.toJSONString())
            var bundle = Bundle()
            bundle.putInt("container_id", data.container_id)
            bundle.putBoolean("newanim", true)
            bundle.putInt("growth_source", 3)
            // The add-works screen is opened with no result callback, so this view doesn't react
            // when it returns.
            RouterWrapper.startActivityForResultWithTransition(activity, "/container/worksto", bundle,
                    R.anim.popwindow_bottom_enter, R.anim.selectposition_alpha, null)
            UmengTracker.track("UM_Event_WorksClick", mapOf(
                "UM_Key_ButtonName" to "作品集管理弹层添加作品",
                "UM_Key_WorksId" to data.container_id,
                "UM_Key_ContentType" to "",
                "UM_Key_ContentID" to ""
            ))
        } else if (title == "作品集设置") {
            GrowthEventTracker.a().a("collected_works_manage", "setup_click", JSONObject().also {
                it["source"] = 1
                it["id"] = data.container_id
            }.toJSONString())
            var bundle = Bundle()
            bundle.putString("container_name", data.container_name)
            bundle.putInt("container_id", data.container_id)
            bundle.putString("container_cover_img_url", data.cover_img_url)
            bundle.putString("container_intro", data.desc)
            bundle.putInt("growth_source", 1)
            // As with add-works, no result callback is passed, so changes made in settings reach
            // the list only through a later load.
            RouterWrapper.startActivityForResult(activity, "/mine/containersetting", bundle, null as AvoidOnResultHelper.ResultCallback?)
            UmengTracker.track("UM_Event_WorksClick", mapOf(
                "UM_Key_ButtonName" to "作品集管理弹层作品集设置",
                "UM_Key_WorksId" to data.container_id,
                "UM_Key_ContentType" to "",
                "UM_Key_ContentID" to ""
            ))
        } else if (title == "删除") {
            GrowthEventTracker.a().a("collected_works_manage", "delete_click", JSONObject().also {
                it["source"] = 1
                it["id"] = data.container_id
            }.toJSONString())
            // Only the confirm dialog opens here. Nothing is deleted until the user confirms it.
            deleteContainerDialog(data)
            GrowthEventTracker.a().a("collected_works", "del_click")
            UmengTracker.track("UM_Event_WorksClick", mapOf(
                "UM_Key_ButtonName" to "作品集管理弹层删除",
                "UM_Key_WorksId" to data.container_id,
                "UM_Key_ContentType" to "",
                "UM_Key_ContentID" to ""
            ))
        }
    }

    private fun deleteContainerDialog(data: WorksContainer) {
        GrowthEventTracker.a().a("collected_works", "see_del_click")
        // Only the confirm action is wired to a handler; the last argument is null.
        DeleteDialogs.showCommonDeletedDialog(activity, "删除作品集后，作品集中的作品不会被删除", "MineWorksView", {
            deleteContainer(data)
        }, null)
    }

    private fun deleteContainer(data: WorksContainer) {
        // Logged before the request is sent, so a confirmed delete is tracked even if the request
        // fails.
        GrowthEventTracker.a().a("collected_works", "qrsc_click")
        // The delete request sends only the container id. Once it succeeds the container leaves the
        // local store and the list is reloaded; a failure is shown by the result transformer.
        MPApplication.getInstance().appComponent().api()
                .a(ArticleWorksApi::class.java)
                .m(JSONObject().apply { put("container_id", data.container_id) })
                .compose(ApiResultTransformer<JSONObject>(true))
                .compose(LoadingTransformer<JSONObject>(activity))
                .subscribe({
                    ArticleService.deleteByContainer(data.container_id)
                    ContainerService.deleteContainerCache(data.container_id)
                    model.load()
                }, { }, { }, { })
    }

}
