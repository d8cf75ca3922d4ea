/*
 * Shows a works container's settings (name, cover, intro) from a ContainerSettingModel and lets
 * the user edit each one. Renaming uses a bottom edit dialog, while the cover and intro open
 * routed screens for a result. After an edit succeeds, the code updates the model, refreshes the
 * matching view, logs growth and Umeng events, and passes a WorksContainer snapshot of the model
 * to ContainerService. setView writes the lateinit views, so it relies on initView having bound
 * them first.
 */
package com.eltator.ivwen.mpmine.works.container.setting

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.foundation.avoidonresult.AvoidOnResultHelper
import com.eltator.ivwen.foundation.umeng.UmengTracker
import com.eltator.ivwen.mpcommon.bean.other.WorksContainer
import com.eltator.ivwen.mpmine.AbstractView
import com.eltator.ivwen.mpmine.R
import com.eltator.ivwen.mptools.ScreenUtils
import com.eltator.ivwen.router.RouterWrapper
import com.eltator.ivwen.service.ContainerService
import com.eltator.mpfoundation.image.MeipianImageUtils
import com.eltator.mpfoundation.utils.ClickUtils
import com.eltator.mpfoundation.utils.ProgressUtils
import com.eltator.mpui.meipianDialog.BottomEditView
import com.eltator.mpui.mpTextView.MPTextView
import com.eltator.mpui.mpimageloader.MPDraweeView
import com.eltator.mpui.sharedElementTransition.TransitionMaterials
import com.umeng.apm.monitor.ContainerListChangedMessage
import com.umeng.apm.monitor.GrowthEventTracker
import org.greenrobot.eventbus.EventBus

/**
 * Also acts as the click listener for all five clickable views, dispatching in onClick by view id.
 */
class ContainerSettingView(activity: FragmentActivity) :
    AbstractView<ContainerSettingModel>(activity), View.OnClickListener {

    private lateinit var containerNameLayout: LinearLayout
    private lateinit var containerCoverLayout: ConstraintLayout
    private lateinit var containerIntro: LinearLayout

    private lateinit var containerNameTv: TextView
    private lateinit var containerIntorTv: TextView

    private lateinit var vCover: MPDraweeView
    private lateinit var vCoverChange: MPTextView
    /**
     * One instance serves both the rename and intro edits, showing a wait dialog while
     * editContainer runs and hiding it in both callbacks.
     */
    private val progressUtils = ProgressUtils()

    /**
     * Binds child views inside the supplied container and returns that same container as the
     * component's view.
     */
    override fun onComponentRender(inflater: LayoutInflater, container: ViewGroup): View {
        initView(container)
        return container
    }

    override fun onComponentUpdate(sender: Any, propertyName: String) {
        super.onComponentUpdate(sender, propertyName)
    }

    /**
     * Each listener is wrapped by ClickUtils.disableReclick around this view, so every click still
     * ends up in onClick.
     */
    private fun initView(container: ViewGroup) {
        containerNameLayout = container.findViewById(R.id.rl_container_setting_name)
        containerCoverLayout = container.findViewById(R.id.cl_container_cover)
        containerIntro = container.findViewById(R.id.rl_container_intro)

        containerNameTv = container.findViewById(R.id.container_name_tv)
        containerIntorTv = container.findViewById(R.id.container_intro_tv)

        vCover = container.findViewById(R.id.v_header_big)
        vCoverChange = container.findViewById(R.id.v_cover_change)

        containerNameLayout.setOnClickListener(ClickUtils.disableReclick(this))
        containerCoverLayout.setOnClickListener(ClickUtils.disableReclick(this))
        containerIntro.setOnClickListener(ClickUtils.disableReclick(this))
        vCover.setOnClickListener(ClickUtils.disableReclick(this))
        vCoverChange.setOnClickListener(ClickUtils.disableReclick(this))

        setView()
    }

    /**
     * Fills the name, the intro and the cover from the model's current values; onHostCreate calls
     * it again to re-render.
     */
    private fun setView() {
        containerNameTv.text = model.getContainerName()
        // An empty or null description shows a placeholder instead of a blank line.
        containerIntorTv.text =
            if (!TextUtils.isEmpty(model.getDesc())) model.getDesc() else "未填写"

        updateCoverImgUI()
    }

    /**
     * The label depends only on whether the image URL is empty, so it reads "add" with no cover
     * and "change" once a URL is set.
     */
    private fun updateCoverImgUI() {
        if (TextUtils.isEmpty(model.getImgUrl())) {
            vCoverChange.text = "添加封面"
        } else {
            vCoverChange.text = "更换封面"
        }

        // The cover is requested at 147 by 90 dp, converted to pixels, with the default cover
        // drawable passed along.
        MeipianImageUtils.displayMineListCover(
            model.getImgUrl(),
            model.getOssImgParam(),
            vCover,
            ScreenUtils.dp2px(147f, MPApplication.Companion.getInstance()),
            ScreenUtils.dp2px(90f, MPApplication.Companion.getInstance()),
            R.drawable.article_edit_cover_default_bg
        )
    }

    /**
     * 成长体系统计
     */
    private fun setUpGrowth(item: Int) {
        GrowthEventTracker.a().a(
            "collected_works_setup",
            "set_up_click",
            JSONObject().apply {
                put("item", item)
                put("id", model.getContainerId())
            }.toJSONString()
        )
        // The item code picks the button name: 1 is the name, 2 the cover, 3 the intro; any other
        // value sends an empty button name. For example, setUpGrowth(2) reports the cover-setting
        // label with the current container id.
        var text = ""
        when (item) {
            1 -> text = "名称设置"
            2 -> text = "封面设置"
            3 -> text = "简介设置"
        }
        UmengTracker.track(
            "UM_Event_WorksClick", mapOf(
                "UM_Key_ButtonName" to text,
                "UM_Key_WorksId" to model.getContainerId(),
                "UM_Key_ContentType" to "",
                "UM_Key_ContentID" to ""
            )
        )

    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.rl_container_setting_name -> {
                //容器名称编辑
                changeContainerDialog()
            }
            // The cover layout, the big header image and the change label all open the same cover
            // screen.
            R.id.cl_container_cover, R.id.v_header_big, R.id.v_cover_change -> {
                val args = Bundle()
                args.putString("container_cover_img_url", model.getImgUrl())
                args.putString("container_name", model.getContainerName())
                args.putInt("container_id", model.getContainerId())
                // Transition materials are taken from vCover so the cover screen can animate from
                // the current image.
                args.putParcelableArrayList(
                    "TRANSITION_MATERIALS", TransitionMaterials.createMaterials(
                        vCover
                    ).materials
                )
                RouterWrapper.startActivityForResult(
                    getActivity(),
                    "/container/cover",
                    args,
                    object : AvoidOnResultHelper.ResultCallback {
                        override fun onResult(resultCode: Int, data: Intent?) {
                            // Cancelled or failed results change nothing; data!! assumes an OK
                            // result always carries an Intent.
                            if (resultCode != Activity.RESULT_OK) {
                                return
                            }
                            val coverUrl =
                                data!!.getStringExtra("container_cover_img_url")
                            // An empty URL leaves the current cover in place.
                            if (TextUtils.isEmpty(coverUrl)) {
                                return
                            }
                            setUpGrowth(2)
                            // This branch does not call editContainer; it only updates the local
                            // model and view and then pushes the snapshot.
                            model.setImgUrl(coverUrl!!)
                            updateCoverImgUI()
                            notifyContainerEdit()
                        }
                    })
            }
            // The intro editor gets the current text, a 60-character limit and notempty set to
            // false, so clearing the intro is allowed.
            R.id.rl_container_intro -> {
                val args = Bundle()
                args.putString("title", "简介")
                args.putString("orig", model.getDesc())
                args.putInt("limit", 60)
                args.putBoolean("notempty", false)
                args.putBoolean("selectall", false)
                args.putBoolean("newanim", true)
                RouterWrapper.startActivityForResult(
                    getActivity(),
                    "/edit/normal/text",
                    args,
                    IntroEditResultListener()
                )
            }
        }
    }

    /**
     * The dialog is pre-filled with the current name and a limit of 32; fragmentManager!! throws
     * if no activity is attached.
     */
    private fun changeContainerDialog() {
        GrowthEventTracker.a().a("collected_works", "rename_click")

        BottomEditView.build(
            getActivity()?.fragmentManager!!,
            "重命名作品集",
            model.getContainerName(),
            32,
            "请输入作品集名称，最多16个字"
        ).setOnChangeListener(
            ChangeContainerDialogListener()
        ).show2()
    }

    /**
     * Posting ContainerListChangedMessage on leaving gives EventBus subscribers a signal to reload
     * the container list.
     */
    override fun onHostBackPressed() {
        super.onHostBackPressed()
        EventBus.getDefault().post(
            ContainerListChangedMessage()
        )
    }

    override fun onHostCreate(activity: Activity, savedInstanceState: Bundle?) {
        super.onHostCreate(activity, savedInstanceState)
        setView()
    }

    internal inner class ChangeContainerDialogListener : BottomEditView.ChangeListener {
        override fun onCancel() {
            GrowthEventTracker.a().a("collected_works", "rename_qx_click")
        }

        /**
         * Empty input skips the request entirely, yet the method still returns true in every case.
         */
        override fun onConfirm(text: String): Boolean {
            GrowthEventTracker.a().a("collected_works", "rename_done_click")
            if (!TextUtils.isEmpty(text)) {
                progressUtils.showWaitDialog(getActivity(), "请稍后...")
                // Only the name changes; the id, image and description are resent unchanged from
                // the model. The first lambda handles success and the second handles failure.
                model.editContainer(text,
                    model.getContainerId(),
                    model.getImgUrl(),
                    model.getDesc(),
                    {
                        // The model is updated before notifyContainerEdit, which builds its
                        // WorksContainer from the model and so carries the new name. On failure only
                        // the wait dialog is hidden and the model keeps the old name.
                        setUpGrowth(1)
                        progressUtils.hideWaitDialog(getActivity())
                        model.setContainerName(text)
                        containerNameTv.text = model.getContainerName()
                        notifyContainerEdit()
                    },
                    {
                        progressUtils.hideWaitDialog(getActivity())
                    })
            }
            return true
        }

    }

    inner class IntroEditResultListener : AvoidOnResultHelper.ResultCallback {
        override fun onResult(resultCode: Int, data: Intent?) {
            if (resultCode != Activity.RESULT_OK) {
                return
            }
            // A null or empty "content" extra becomes an empty string, so the trim below never
            // sees null.
            var intro = data!!.getStringExtra("content")
            if (TextUtils.isEmpty(intro)) {
                intro = ""
            }
            // Trim surrounding whitespace and drop line breaks
            val introText = intro!!.trim { it <= ' ' }.replace("\n".toRegex(), "")
            progressUtils.showWaitDialog(getActivity(), "正在修改简介…")
            // The cleaned intro is sent even when empty, which clears the description on success.
            model.editContainer(model.getContainerName(),
                model.getContainerId(),
                model.getImgUrl(),
                introText,
                {
                    setUpGrowth(3)
                    progressUtils.hideWaitDialog(getActivity())
                    // The model must hold the new intro before notifyContainerEdit runs, because
                    // the snapshot reads the description from the model.
                    model.setDesc(introText)
                    containerIntorTv.text =
                        if (!TextUtils.isEmpty(model.getDesc())) model.getDesc() else "未填写"
                    notifyContainerEdit()
                },
                {
                    progressUtils.hideWaitDialog(getActivity())
                })

        }
    }

    /**
     * Copies the id, name, cover URL and description from the model at call time, so it reflects
     * only the setters that have already run.
     */
    fun notifyContainerEdit() {
        val container = WorksContainer()
        container.container_id = model.getContainerId()
        container.container_name = model.getContainerName()
        container.cover_img_url = model.getImgUrl()
        container.desc = model.getDesc()
        ContainerService.updateContainer(container)
    }

}
