/*
 * Lets the user choose which collection (WorksContainer) a single work belongs to, or create a new
 * collection. When the model reports a successful load, a divider String is put at index 0 and the
 * list binds three row kinds: container rows that start a move when tapped, JSONObject footer rows
 * that open the create dialog like the header button, and the blank divider. A move calls one of
 * two API methods depending on works type, then handleMoveResult updates the model's work, local
 * stores and ContainerService, posts bus events and closes the activity. Most taps log the same
 * original container id, mask id and works type to two trackers.
 */
package com.eltator.ivwen.mpmine.works.container.select

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.foundation.enums.WorksType
import com.eltator.ivwen.foundation.umeng.UmengTracker
import com.eltator.ivwen.mpcommon.bean.other.WorksContainer
import com.eltator.ivwen.mpmine.AbstractView
import com.eltator.ivwen.mpmine.R
import com.eltator.ivwen.mptools.ScreenUtils
import com.eltator.ivwen.service.WorksService
import com.eltator.ivwen.service.ArticleService
import com.eltator.ivwen.service.ContainerService
import com.eltator.ivwen.service.MPAlbumService
import com.eltator.ivwen.service.MeipianVideoService
import com.eltator.mpfoundation.net.ApiResultTransformer
import com.eltator.mpfoundation.net.ErrorToast
import com.eltator.mpfoundation.net.LoadingTransformer
import com.eltator.mpfoundation.utils.ClickUtils
import com.eltator.mpui.meipianDialog.BottomEditView
import com.eltator.mpui.mpimageloader.MPDraweeView
import com.eltator.mpui.mpwidgets.MPRecyclerView
import com.umeng.apm.monitor.WorkContainerMovedMessage
import com.umeng.apm.monitor.ContainerListChangedMessage
import com.umeng.apm.monitor.CodedBusEvent
import com.umeng.apm.monitor.SafeJsonGetters
import com.umeng.apm.monitor.GrowthEventTracker
import com.umeng.apm.monitor.ArticleWorksApi
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import org.greenrobot.eventbus.EventBus

/**
 * Reads orgContainerId, maskId, worksType and from off the model, plus whichever of article, video
 * or album matches worksType; the move code force-unwraps that one, so it must be set for the type
 * in use.
 */
class MineContainerSelectView(activity: FragmentActivity) : AbstractView<MineContainerSelectModel>(activity), View.OnClickListener {

    private lateinit var vList: MPRecyclerView
    private lateinit var vRight: RelativeLayout

    override fun onComponentUpdate(sender: Any, propertyName: String) {
        // Index 0 becomes the divider String drawn by the String row type, which is why
        // handleCreateResult inserts new containers at index 1.
        if (propertyName == "mine:container:select:load:success") {
            model.containers.add(0, "分割线")
            vList.setData(model.containers)
        } else if (propertyName == "mine:container:select:load:failed") {
            // A failed load closes the screen instead of showing an empty list.
            activity.finish()
        }
    }

    override fun onComponentRender(inflater: LayoutInflater, container: ViewGroup): View {

        vList = container.findViewById(R.id.v_list)
        vRight = container.findViewById(R.id.v_right)
        // The right header view opens the create dialog by way of onClick.
        vRight.setOnClickListener(ClickUtils.disableReclick(this))
        // The close tap first asks the activity to go back, then reports the original container
        // id, mask id and works type to both trackers.
        container.findViewById<RelativeLayout>(R.id.button_back_iv_text).setOnClickListener(ClickUtils.disableReclick {
            activity.onBackPressed()

            val tracker = GrowthEventTracker.a()
            val obj = JSONObject()
            obj["id"] = model.orgContainerId
            obj["mask_id"] = model.maskId
            obj["item_type"] = model.worksType
            tracker.a("works_manage", "x_click", obj.toJSONString())

            UmengTracker.track("UM_Event_WorksClick", mapOf(
                    "UM_Key_ButtonName" to "选择作品集弹层叉号",
                    "UM_Key_WorksId" to model.orgContainerId,
                    "UM_Key_ContentType" to WorksType.valueOf(model.worksType).nameInHans(),
                    "UM_Key_ContentID" to model.maskId))
        })

        initView()

        return container
    }

    private fun initView() {

        // Rows are registered per item type, WorksContainer, JSONObject and String, matching the
        // three kinds of entries the list can hold.
        vList.register<WorksContainer>(R.layout.mine_item_select_list) { data, holder ->

            (holder.findViewById(R.id.v_cover) as MPDraweeView).setupResizeOption(
                    ScreenUtils.dp2px(110.toFloat(), MPApplication.appContext),
                    ScreenUtils.dp2px(68.toFloat(), MPApplication.appContext)
            )

            // A null or empty cover URL falls back to the bundled default cover drawable.
            if (!TextUtils.isEmpty(data.cover_img_url)) {
                (holder.findViewById(R.id.v_cover) as MPDraweeView).setImageURI(data.cover_img_url)
            } else {
                (holder.findViewById(R.id.v_cover) as MPDraweeView).setActualImageResource(R.drawable.mine_pic_cover_default)
            }

            // The add icon and first line of the shared item layout are hidden for container rows.
            holder.text(R.id.v_name, data.container_name)
                    .gone(R.id.v_add)
                    .gone(R.id.v_line1)

            // The mark shows only on the row matching the container the work started in; for
            // example orgContainerId 5 marks just the row whose container_id is 5.
            if (data.container_id == model.orgContainerId) {
                holder.visible(R.id.v_select)
            } else {
                holder.gone(R.id.v_select)
            }

            // The move starts before tracking; after_id records the chosen target next to the
            // original id.
            holder.clicked(R.id.v_root, View.OnClickListener {
                changeContainer(data)

                val tracker = GrowthEventTracker.a()
                val obj = JSONObject()
                obj["id"] = model.orgContainerId
                obj["mask_id"] = model.maskId
                obj["item_type"] = model.worksType
                obj["after_id"] = data.container_id
                tracker.a("works_manage", "choose_collected_works", obj.toJSONString())

                UmengTracker.track("UM_Event_WorksClick", mapOf(
                        "UM_Key_ButtonName" to "选择作品集弹层选择各作品集",
                        "UM_Key_WorksId" to model.orgContainerId,
                        "UM_Key_ContentType" to WorksType.valueOf(model.worksType).nameInHans(),
                        "UM_Key_ContentID" to model.maskId))
            })
        }
        .register<JSONObject>(R.layout.mine_item_select_list_footer) { data, holder ->
            holder.text(R.id.v_name, SafeJsonGetters.a(data, "name", true))

            (holder.findViewById(R.id.v_cover) as MPDraweeView).setupResizeOption(
                    ScreenUtils.dp2px(110.toFloat(), MPApplication.appContext),
                    ScreenUtils.dp2px(68.toFloat(), MPApplication.appContext)
            )

            // Footer rows show the name field of their JSON data and open the same create dialog
            // as the header button.
            holder.clicked(R.id.v_root, View.OnClickListener { showAddContainerDialog() })
        }
        .register<String>(R.layout.mine_item_divide_blank_bg_ffffff_5_dp) { _, _ -> }
    }

    /**
     * Only the right header view is handled here; clicks on any other view do nothing.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.v_right -> {
                showAddContainerDialog()
            }
        }
    }

    private fun showAddContainerDialog() {
        val tracker = GrowthEventTracker.a()
        val obj = JSONObject()
        obj["id"] = model.orgContainerId
        obj["mask_id"] = model.maskId
        obj["item_type"] = model.worksType
        tracker.a("works_manage", "new_click", obj.toJSONString())
        UmengTracker.track("UM_Event_WorksClick", mapOf(
                "UM_Key_ButtonName" to "选择作品集弹层新建作品集",
                "UM_Key_WorksId" to model.orgContainerId,
                "UM_Key_ContentType" to WorksType.valueOf(model.worksType).nameInHans(),
                "UM_Key_ContentID" to model.maskId))

        // Tracking runs before this check, so a blocked tap is still logged. The cap counts
        // containers held by ContainerService, not rows in this list: with 10 stored the toast
        // shows and no dialog opens, with 9 the dialog opens.
        val containers = ContainerService.getList(false)
        if (containers.size >= 10) {
            ErrorToast.showToastMessage("最多添加10个作品集")
            return
        }
        BottomEditView.build(activity.fragmentManager, "新建作品集", "", 32)
                .setOnChangeListener(object : BottomEditView.ChangeListener {
                    override fun onCancel() {
                        val tracker = GrowthEventTracker.a()
                        val obj = JSONObject()
                        // Because load success puts a divider at index 0, a list of size 1 gives 0
                        // and any larger list gives 1.
                        obj["is_exist"] = if (model.containers.size > 1) 1 else 0
                        tracker.a("collected_works", "zpjqx_click", obj.toJSONString())
                        UmengTracker.track("UM_Event_WorksClick", mapOf(
                                "UM_Key_ButtonName" to "新建作品集弹层取消",
                                "UM_Key_WorksId" to "",
                                "UM_Key_ContentType" to "",
                                "UM_Key_ContentID" to ""))
                    }

                    override fun onConfirm(text: String): Boolean {

                        val tracker = GrowthEventTracker.a()
                        val obj = JSONObject()
                        obj["is_exist"] = if (model.containers.size > 1) 1 else 0
                        tracker.a("collected_works", "done_click", obj.toJSONString())

                        // Empty input sends no request, but the done tap is still logged and true
                        // is still returned.
                        if (!TextUtils.isEmpty(text)) {
                            addContainer(text)
                        }

                        UmengTracker.track("UM_Event_WorksClick", mapOf(
                                "UM_Key_ButtonName" to "新建作品集弹层完成",
                                "UM_Key_WorksId" to "",
                                "UM_Key_ContentType" to "",
                                "UM_Key_ContentID" to ""))

                        return true
                    }
                }).show2()
    }

    /**
     * Sends the name as container_name; only the success callback does work, casting the result to
     * JSONObject for handleCreateResult, while the error, completion and subscribe callbacks are
     * empty.
     */
    fun addContainer(containerName: String) {
        val obj = JSONObject()
        obj["container_name"] = containerName

        MPApplication.getInstance().appComponent().api().a(ArticleWorksApi::class.java)
                .l(obj)
                .compose(ApiResultTransformer<JSONObject>(true))
                .compose(LoadingTransformer(activity, "请稍后…"))
                .subscribe({
                    handleCreateResult(it as JSONObject)
                }, {}, {}, {})
    }

    /**
     * The new container is saved to ContainerService, put in this list and shown, then ContainerListChangedMessage is
     * posted for anyone else listening.
     */
    private fun handleCreateResult(obj: JSONObject) {
        val container = obj.toJavaObject(WorksContainer::class.java)
        ContainerService.updateContainer(container)
        // Index 1 puts the new container right after the divider, so it appears first among the
        // rows; for example [divider, A, B] becomes [divider, New, A, B].
        model.containers.add(1, container)
        vList.notifyDataSetChanged()

        EventBus.getDefault().post(ContainerListChangedMessage())
    }

    /**
     * Moves the screen's work into toContainer, but two cases end early without any request.
     */
    private fun changeContainer(toContainer: WorksContainer) {

        val cid = toContainer.container_id

        // When opened from setting or popsetting, the choice is only broadcast as
        // WorkContainerMovedMessage with the new id and the screen closes; no API call or local
        // update happens here.
        if (TextUtils.equals(model.from, "setting") || TextUtils.equals(model.from, "popsetting")) {
            vList.notifyDataSetChanged()
            EventBus.getDefault().post(WorkContainerMovedMessage(cid))
            activity.finish()
            return
        }

        // Picking the container the work is already in just closes the screen; the check reads the
        // work object of the matching type.
        if (model.worksType == WorksType.Article.value()) {
            if (model.article!!.getContainer_id() == cid) {
                activity.finish()
                return
            }
        } else if (model.worksType == WorksType.Video.value()) {
            if (model.video!!.getContainer_id() == cid) {
                activity.finish()
                return
            }
        } else if (model.worksType == WorksType.Album.value()) {
            if (model.album!!.getContainer_id() == cid) {
                activity.finish()
                return
            }
        }

        // The request carries the target id, the works type and the screen's mask id.
        val obj = JSONObject()
        obj["container_id"] = cid
        obj["works_type"] = model.worksType
        obj["mask_id"] = model.maskId

        // Albums use a different API method from articles and videos. Both paths pass the result
        // and target id to handleMoveResult, and both have empty error callbacks, so a failed
        // request leads to no further step here and the screen stays open.
        if (model.worksType == WorksType.Album.value()) {
            MPApplication.getInstance().appComponent().api().a(ArticleWorksApi::class.java)
                    .y(obj)
                    .compose(ApiResultTransformer<JSONObject>(true))
                    .compose(LoadingTransformer(activity, "请稍后…"))
                    .subscribe(object : Observer<Any> {
                        override fun onComplete() {

                        }

                        override fun onSubscribe(d: Disposable) {

                        }

                        override fun onNext(t: Any) {
                            handleMoveResult(t as JSONObject, cid)
                        }

                        override fun onError(e: Throwable) {
                        }
                    })
        } else {
            MPApplication.getInstance().appComponent().api().a(ArticleWorksApi::class.java)
                    .g(obj)
                    .compose(ApiResultTransformer<JSONObject>(true))
                    .compose(LoadingTransformer(activity, "请稍后…"))
                    .subscribe(object : Observer<Any> {
                        override fun onComplete() {

                        }

                        override fun onSubscribe(d: Disposable) {

                        }

                        override fun onNext(t: Any) {
                            handleMoveResult(t as JSONObject, cid)
                        }

                        override fun onError(e: Throwable) {

                        }
                    })
        }
    }

    /**
     * Applies a confirmed move locally, with the same three-branch shape for article, video and
     * album.
     */
    @Suppress("UNUSED_PARAMETER")
    private fun handleMoveResult(jsonObject: JSONObject, cid: Int) {

        if (model.worksType == WorksType.Article.value()) {
            // Unless the original container id is 1, the work is taken out of its old container in
            // ContainerService when it is found there; articles are keyed by server_id, videos and
            // albums by mask_id.
            if (model.orgContainerId != 1) {
                if (ContainerService.isInContainer(model.article!!.server_id, WorksType.Article, model.orgContainerId)) {
                    ContainerService.removeFromContainer(model.article!!.server_id, WorksType.Article, model.orgContainerId)
                }
            }
            // The model's work gets the new id and is saved through WorksService, then a second
            // record looked up by the screen's maskId is updated too if one exists, so both stores
            // carry the new container id.
            model.article!!.setContainer_id(cid)
            WorksService.updateArticle(model.article!!)

            val mArticle = ArticleService.findArticle(model.maskId)
            if (mArticle != null) {
                mArticle.container_id = cid
                ArticleService().updateArticle(mArticle)
            }
        } else if (model.worksType == WorksType.Video.value()) {
            if (model.orgContainerId != 1) {
                if (ContainerService.isInContainer(model.video!!.mask_id, WorksType.Video, model.orgContainerId)) {
                    ContainerService.removeFromContainer(model.video!!.mask_id, WorksType.Video, model.orgContainerId)
                }
            }
            model.video!!.setContainer_id(cid)
            WorksService.updateVideo(model.video!!)

            val video = MeipianVideoService.getVideoByVideoMaskId(model.maskId)
            if (video != null) {
                video.container_id = cid
                MeipianVideoService.updateVideo(video)
            }
        } else if (model.worksType == WorksType.Album.value()) {
            if (model.orgContainerId != 1) {
                if (ContainerService.isInContainer(model.album!!.mask_id, WorksType.Album, model.orgContainerId)) {
                    ContainerService.removeFromContainer(model.album!!.mask_id, WorksType.Album, model.orgContainerId)
                }
            }
            model.album!!.setContainer_id(cid)
            WorksService.updateAlbum(model.album!!)

            val album = MPAlbumService.getAlbumByMaskId(model.maskId)
            if (album != null) {
                album.container_id = cid
                MPAlbumService.updateAlbum(album)
            }
        }

        // Afterwards the list is redrawn, ContainerService refreshes its containers, two coded bus
        // events are posted, and the toast is shown after finish is called.
        vList.notifyDataSetChanged()
        ContainerService.refreshContainers()

        EventBus.getDefault().post(CodedBusEvent(1001))
        EventBus.getDefault().post(CodedBusEvent(1200))
        activity.finish()
        ErrorToast.showToastMessage("已完成")
    }
}
