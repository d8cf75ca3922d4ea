/*
 * Runs the collection management screen. It builds the list through a child layout controller and
 * turns the management model's property-change events into loading indicators, tips, card
 * removals, tracking calls and bottom action sheets. doUpdate is the hub: each event arrives as a
 * property name and is either handled here or forwarded to mainController. Follow actions pass
 * through LoginAspect with join points built from static parts that the companion prepares once.
 * The companion also renders short text labels into bitmaps.
 */
package com.eltator.ivwen.home.ui

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONObject
import com.facebook.drawee.backends.pipeline.Fresco
import com.eltator.ivwen.home.R
import com.eltator.ivwen.home.logic.CollectionManagerModel
import com.eltator.ivwen.mptools.DensityUtils
import com.eltator.ivwen.mvvm2.StatefulViewController
import com.eltator.ivwen.mvvm2.ViewController
import com.eltator.ivwen.mvvm2.ui.MPLayout
import com.eltator.mpfoundation.aop.LoginAspect
import com.eltator.mpfoundation.aop.LoginInterceptor
import com.eltator.mpfoundation.net.ErrorToast
import com.eltator.mpfoundation.net.MPApiThrowable
import com.eltator.mpui.actionSheetView.ActionSheetModel
import com.eltator.mpui.actionSheetView.MoreHelperUtil
import com.eltator.mpui.kprogresshud.KProgressHUD
import com.eltator.mpui.meipianDialog.DeleteDialogs
import com.eltator.mpui.meipianDialog.MPCustomDialog
import com.eltator.mpui.refreshlayout.MPRefreshLayout
import com.umeng.apm.monitor.AccountPrefs
import com.umeng.apm.monitor.EventTracker
import com.umeng.apm.monitor.HudUtils
import com.umeng.apm.monitor.dp
import com.umeng.apm.monitor.safeIntValue
import com.umeng.apm.monitor.safeJSONObject
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.reflect.Factory

/**
 * model holds the list data and emits the operation events handled in doUpdate; removeCard changes
 * its data source directly.
 */
class CollectionManagerView constructor(activity: FragmentActivity, override val model: CollectionManagerModel.ManagerTalkDetailModel) : StatefulViewController<CollectionManagerModel.ManagerTalkDetailModel>(activity) {

    /**
     * Assigned only in build; doUpdate's fallback branch and both host lifecycle callbacks read
     * it, so they throw if they run before build.
     */
    private lateinit var mainController: ViewController


    /**
     * Read only inside the runnables posted for the scroll-to-top and reload events, so it must be
     * initialized before either event arrives.
     */
    private lateinit var listLayout: MPRefreshLayout

    private lateinit var list: RecyclerView


    companion object {

        /**
         * Built once in the companion init when the class loads and shared by every instance; each
         * part describes one advised method signature that doDelete or doFollow passes to
         * Factory.makeJP.
         */
        private lateinit var deleteStaticPart: JoinPoint.StaticPart

        private lateinit var followStaticPart: JoinPoint.StaticPart

        init {
            // One Factory bound to this class creates both static parts, so they report the same
            // declaring type.
            val factory = Factory("CollectionManagerView.kt", CollectionManagerView::class.java)

            deleteStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("12", "doDelete", "com.eltator.ivwen.home.ui.CollectionManagerView", "android.app.Activity:com.alibaba.fastjson.JSONObject", "activity:jsonViewData", "", "void"), 73)

            followStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("12", "doFollow", "com.eltator.ivwen.home.ui.CollectionManagerView", "android.app.Activity:com.alibaba.fastjson.JSONObject", "activity:jsonViewData", "", "void"), 81)

        }

        /**
         * Cached LoginInterceptor annotation for doDelete; it stays null until the first call
         * looks it up by reflection, and later calls reuse it.
         */
        private var deleteAnnotation: Annotation? = null

        private var followAnnotation: Annotation? = null

        /**
         * Renders the text into a bitmap by measuring a detached TextView with unspecified width
         * and an exact 18dp height, laying it out at its measured size, then drawing it onto an
         * ARGB_8888 canvas. At density 2, the bitmap is 36px tall and as wide as the text plus
         * 24px of horizontal padding.
         */
        fun generateManagedTag(context: Context, text: String, bg: Int, textColor: Int = Color.WHITE): Bitmap {
            val textView = TextView(context)
            textView.setTextColor(textColor)
            textView.textSize = 12f
            textView.gravity = Gravity.CENTER
            textView.text = text
            textView.setBackgroundResource(bg)

            val padding = DensityUtils.dpToPx(6f, context)
            textView.setPadding(padding, 0, padding, 0)
            // The layout call below makes width and height equal the measured values, and
            // createBitmap needs them to be non-zero.
            textView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(DensityUtils.dpToPx(18f, context), View.MeasureSpec.EXACTLY))
            textView.layout(0, 0, textView.measuredWidth, textView.measuredHeight)

            val bitmap = Bitmap.createBitmap(textView.width, textView.height, Bitmap.Config.ARGB_8888)
            textView.draw(Canvas(bitmap))

            return bitmap
        }

        /**
         * A variant of generateManagedTag: a 22dp-tall TextView wrapped in a LinearLayout that
         * adds 4dp of right padding. Both views are drawn one pixel shorter than the measured
         * height, so at density 2 the bitmap is 43px tall and the tag's measured width plus 8px
         * wide.
         */
        fun generateManagedTagHeight(context: Context, text: String, bg: Int, textColor: Int = Color.WHITE): Bitmap {
            val linearLayout=LinearLayout(context)

            val textView = TextView(context)
            textView.setTextColor(textColor)
            textView.textSize = 12f
            textView.gravity = Gravity.CENTER
            textView.text = text
            textView.setBackgroundResource(bg)

            val padding = DensityUtils.dpToPx(1.5f, context)
            textView.setPadding(dp(5), 0, dp(2), padding)
            textView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(DensityUtils.dpToPx(22f, context), View.MeasureSpec.EXACTLY))
            textView.layout(0, 0, textView.measuredWidth, textView.measuredHeight-1)
            // The container is laid out by hand, because it is never attached to a window. Its
            // size decides the bitmap size, so it is set from the child's measured size before the
            // child is added.
            linearLayout.layout(0,0,textView.measuredWidth+dp(4),textView.measuredHeight-1)
            linearLayout.setPadding(0,0,dp(4),0)
            linearLayout.addView(textView)

            val bitmap = Bitmap.createBitmap(linearLayout.width, linearLayout.height, Bitmap.Config.ARGB_8888)
            linearLayout.draw(Canvas(bitmap))

            return bitmap
        }
    }

    // 经 LoginAspect 校验登录后再执行实际逻辑
    @LoginInterceptor
    private fun doDelete(activity: Activity, jsonViewData: JSONObject) {
        val makeJP = Factory.makeJP(deleteStaticPart, this, this, activity, jsonViewData)
        val permissionAspect = LoginAspect.aspectOf()

        val linkClosureAndJoinPoint = ActivityClosureA(arrayOf(this, activity, jsonViewData, makeJP)).linkClosureAndJoinPoint(69648)

        var annotation = deleteAnnotation

        if (null == deleteAnnotation) {
            annotation = CollectionManagerView::class.java.getDeclaredMethod("doDelete", *arrayOf<Class<*>>(Activity::class.java, JSONObject::class.java)).getAnnotation(LoginInterceptor::class.java)
            deleteAnnotation = annotation
        }

        permissionAspect.adviceOnNeedLoginMethod(linkClosureAndJoinPoint, annotation as LoginInterceptor)
    }

    // 经 LoginAspect 校验登录后再执行实际逻辑
    @LoginInterceptor
    private fun doFollow(activity: Activity, jsonViewData: JSONObject) {
        // Captures this call and its arguments as a join point, so the advice can inspect them
        // before the real follow logic runs.
        val makeJP = Factory.makeJP(followStaticPart, this, this, activity, jsonViewData)
        val permissionAspect = LoginAspect.aspectOf()

        // The closure carries the instance, the arguments and the join point; LoginAspect uses it
        // to continue into the follow logic once the login check passes.
        val linkClosureAndJoinPoint = ActivityClosureB(arrayOf(this, activity, jsonViewData, makeJP)).linkClosureAndJoinPoint(69648)

        var annotation = followAnnotation

        // The annotation is looked up by reflection only on the first call and kept in the
        // companion field; after that, every instance reuses the cached value.
        if (null == followAnnotation) {
            annotation = CollectionManagerView::class.java.getDeclaredMethod("doFollow", *arrayOf<Class<*>>(Activity::class.java, JSONObject::class.java)).getAnnotation(LoginInterceptor::class.java)
            followAnnotation = annotation
        }

        // The cast assumes the reflective lookup found the annotation, because the method is
        // declared with @LoginInterceptor.
        permissionAspect.adviceOnNeedLoginMethod(linkClosureAndJoinPoint, annotation as LoginInterceptor)
    }

    /**
     * The delete flow works only for a FragmentActivity; with any other Activity it does nothing.
     * model.delete runs only from the dialog's confirm callback, so dismissing the dialog leaves
     * the item untouched.
     */
    private fun doDelete(thiz: CollectionManagerView, activity: Activity, jsonViewData: JSONObject, joinPoint: JoinPoint) {

        if (activity is FragmentActivity) {

            val maskId = jsonViewData.getString("mask_id")
            val type = jsonViewData.getIntValue("works_type")

            DeleteDialogs.showDeletedTipsialog(activity, maskId, type, false, "recycle_bin_article", null, {
                model.delete(jsonViewData)
            }, null)
        }
    }


    /**
     * 关注和取关 通用的埋点
     */
    private fun doFollow(thiz: CollectionManagerView, activity: Activity, jsonViewData: JSONObject, joinPoint: JoinPoint) {

        // 埋点
        val event = EventTracker.getInstance()

        val eventParams = JSONObject()
        // relation_type decides the tracked state before the follow state changes. For example, 3
        // gives "follow" and 1 gives "cancel".
        val relationType = jsonViewData.safeJSONObject("author", true).getIntValue("relation_type")

        eventParams.put("mask_id", jsonViewData.getString("mask_id"))
        eventParams.put("works_type", jsonViewData.getIntValue("works_type"))
        eventParams.put("path", model.resolvePath(jsonViewData))

        when (relationType) {
            0, 3 -> {
                eventParams.put("state", "follow")
            }
            else -> {
                eventParams.put("state", "cancel")
            }
        }
        event.trackViewClickExt1("delivery_card", "follow_icon", eventParams.toJSONString())

        // The tracking event is sent first, so it records the relation that existed before this
        // click. The model then works out and applies the new state.
        model.updateFollowState(jsonViewData, model.resolveFollowState(jsonViewData))
    }

    /**
     * Created on each operate:start event and dismissed on every operate failure or success; a
     * second start replaces the reference without dismissing the earlier indicator.
     */
    private var huder: KProgressHUD? = null

    private fun showMoreOptions(anchor: View?, data: JSONObject) {

        val rset = ArrayList<FeedCardItemPopupWindow.Item2>()
        val rsetCallback = ItemActionClosure(this, data)

        // allow_operate_types is read from the parent object. If either the parent or the array is
        // missing, all four operation types are offered.
        val parent = data.getJSONObject("parent")
        val allowOperateTypes = parent?.getJSONArray("allow_operate_types")

        val typeAry: List<Int> = if (null != parent && null != allowOperateTypes) {
            // Only elements that are exactly Int survive the filter. For example, [1,3] offers the
            // first and third operations, while non-Int entries are dropped.
            allowOperateTypes.filterIsInstance<Int>()
        } else {
            listOf(1,
                    2,
                    3,
                    4)
        }

        if (typeAry.contains(1)) {
            rset.add(FeedCardItemPopupWindow.Item2(R.drawable.ic_collection_manage_ok, "", callback = rsetCallback))
        }

        if (typeAry.contains(2)) {
            rset.add(FeedCardItemPopupWindow.Item2(R.drawable.ic_collection_manage_recm, "", callback = rsetCallback))
        }

        if (typeAry.contains(3)) {
            rset.add(FeedCardItemPopupWindow.Item2(R.drawable.ic_collection_manage_best, "", callback = rsetCallback))
        }

        if (typeAry.contains(4)) {
            rset.add(FeedCardItemPopupWindow.Item2(R.drawable.ic_collection_manage_remove, "", callback = rsetCallback))
        }

        // The sheet entries always appear in the fixed order 1 to 4, whatever order the server
        // array uses. Each entry is identified by its icon resource.
        val items = ArrayList<ActionSheetModel>()
        if (typeAry.contains(1)) {
            items.add(ActionSheetModel("", false, "", R.drawable.ic_collection_manage_ok))
        }
        if (typeAry.contains(2)) {
            items.add(ActionSheetModel("", false, "", R.drawable.ic_collection_manage_recm))
        }
        if (typeAry.contains(3)) {
            items.add(ActionSheetModel("", false, "", R.drawable.ic_collection_manage_best))
        }
        if (typeAry.contains(4)) {
            items.add(ActionSheetModel("", false, "", R.drawable.ic_collection_manage_remove))
        }

        // Selections are delivered to MoreActionClosure together with the card's data object, so
        // the chosen action can be tied to this card.
        MoreHelperUtil.getInstance().showVideoBottomDialog(
                activity,
                items,
                MoreActionClosure(this, data)
        )

    }

    /**
     * The child MPLayout builds the real view tree. attachView registers it as this controller's
     * root view, which is then returned to the caller.
     */
    override fun build(layoutInflater: LayoutInflater, container: ViewGroup): View {
        mainController = MPLayout(activity, R.layout.home_ui_collection,callback = MainLayoutClosure(this))
        attachView(mainController.build(layoutInflater, container))
        return rootView!!
    }

    /**
     * sender may be any object. A message is shown only when it is an Exception with a non-null
     * message, and the error code is read only when it is an MPApiThrowable.
     */
    private fun handleOperationException(it: Any?) {
        val exception = it as? Exception

        exception?.message?.run {
            ErrorToast.showToastMessage(this)
        }

        val exceptionCode = (it as? MPApiThrowable)?.let {
            it.errorCode
        }

        // For any other error, including a null code when sender is not an MPApiThrowable, the
        // card stays in the list.
        if (listOf(65005, 65002).contains(exceptionCode)) {
            removeCard(model.getCurrentWork())
        }
    }


    /**
     * Removes by equality from the model's list, then sends the list's refresh event so the
     * adapter redraws. If the item is absent, nothing is removed but the refresh still fires.
     */
    private fun removeCard(works: JSONObject) {

        model.getDataSource().items.remove(works)

        model.notifyChanged("MPDataList:event:refresh")
    }

    private fun confirmAction(
            title: String,
            content: String,
            conform: String,
            confirmTextColor: Int,
            action: () -> Unit) {

        MPCustomDialog.Builder()
                .setCancelable2(true)
                .setCanceledOnTouchOutside(true)
                .setResourceId(R.layout.mp_dialog_style1_4)
                .setCreatedListener(object : MPCustomDialog.OnDialogCreatedListener {
                    override fun onCreated(dialog: MPCustomDialog, rootView: View) {

                        val vTitle = rootView.findViewById<TextView>(R.id.v_title)
                        val vTitleIcon = rootView.findViewById<ImageView>(R.id.v_title_icon)
                        val vContent = rootView.findViewById<TextView>(R.id.v_content)
                        val vCancel = rootView.findViewById<TextView>(R.id.v_cancel)
                        val vConfirm = rootView.findViewById<TextView>(R.id.v_confirm)

                        vTitle.text = title
                        val layoutParams = vTitle.layoutParams as? ViewGroup.MarginLayoutParams
                        layoutParams?.run {
                            marginStart = DensityUtils.dpToPx(25f, activity)
                            marginEnd = DensityUtils.dpToPx(25f, activity)
                        }
                        vContent.text = content
                        vContent.gravity = Gravity.CENTER_HORIZONTAL
                        if (content.isBlank()) {
                            vContent.visibility = View.GONE
                        }
                        vCancel.text = ""
                        vConfirm.text = conform
                        vConfirm.setTextColor(confirmTextColor)
                        vTitleIcon.visibility = View.GONE

                        vConfirm.setOnClickListener {
                            action.invoke()
                            dialog.dismissAllowingStateLoss()
                        }

                        vCancel.setOnClickListener { _ ->
                            dialog.dismissAllowingStateLoss()
                        }
                    }

                })
                .build()
                .show(activity.supportFragmentManager, "dialog1_4")
    }


    /**
     * Decides between a toast and a one-time explanation dialog. Codes 1 and 2 read a per-code
     * preference flag, code 3 always shows the dialog, and code 4 keeps confirmed true and so
     * always takes the toast path.
     */
    private fun operationSuccessTip(operationCode: Int, countRemain: Int) {

        var confirmed = true

        when (operationCode) {
            1, 2 -> {
                confirmed = AccountPrefs.getInstance().getBoolean("collection:manage:operation:$operationCode:dialog:shown", false)

            }
            3 -> {
                confirmed = false
            }
        }

        var title = ""
        var content = ""

        if (confirmed) {
            ErrorToast.showToastMessage(title)
        } else {

            when (operationCode) {
                1 -> content = "该内容将会在话题的最新列表中展示"
                2 -> content = "该内容将会出现在话题的推荐列表，有机会被更多人看到"
                3 -> content = "当前话题还可加精 ${countRemain}"
            }

            // The flag is saved before the dialog appears. For example, the second successful
            // operation 1 finds the flag true and skips the dialog.
            AccountPrefs.getInstance().setBoolean("collection:manage:operation:$operationCode:dialog:shown", true)

            MPCustomDialog.Builder()
                    .setCancelable2(true)
                    .setCanceledOnTouchOutside(true)
                    .setResourceId(R.layout.mp_dialog_style1_1)
                    .setCreatedListener(object : MPCustomDialog.OnDialogCreatedListener {
                        override fun onCreated(dialog: MPCustomDialog, rootView: View) {

                            val vTitle = rootView.findViewById<TextView>(R.id.v_title)
                            val vSubTitle = rootView.findViewById<TextView>(R.id.v_sub_title)
                            val v1Image = rootView.findViewById<ImageView>(R.id.v_image)

                            vTitle.visibility = View.GONE
                            vSubTitle.text = content
                            v1Image.setImageResource(R.drawable.phone_publish_img)

                            // A tap anywhere on the dialog dismisses it.
                            rootView.setOnClickListener { _ ->
                                dialog.dismissAllowingStateLoss()
                            }
                        }

                    })
                    .build()
                    .show(activity.supportFragmentManager, "dialog1_1")
        }

    }


    override fun doUpdate(sender: Any, propertyName: String) {
        super.doUpdate(sender, propertyName)
        // Every event is handled here or forwarded to mainController; the listed praise, picture,
        // main-click, comment and share card events are consumed with no action, so they never
        // reach the child controller.
        when (propertyName) {
            "ManagerTalkDetailModel:operate:start" -> {
                huder = HudUtils.createLoading(activity, "")
            }

            "ManagerTalkDetailModel:operate:failed:1",
            "ManagerTalkDetailModel:operate:failed:2",
            "ManagerTalkDetailModel:operate:failed:3",
            "ManagerTalkDetailModel:operate:failed:4" -> {

                huder?.dismiss()

                // The failing sender is passed on so its message and error code can decide whether
                // the current card is removed.
                handleOperationException(sender)
            }
            "ManagerTalkDetailModel:operate:success:1" -> {

                huder?.dismiss()

                operationSuccessTip(1, 0)
                // Each success shows its tip first and then drops the operated card, because the
                // operated item no longer belongs in this management list.
                removeCard(model.getCurrentWork())
            }
            "ManagerTalkDetailModel:operate:success:2" -> {

                huder?.dismiss()

                operationSuccessTip(2, 0)
                removeCard(model.getCurrentWork())
            }
            "ManagerTalkDetailModel:operate:success:3" -> {

                huder?.dismiss()

                // The remaining count comes from the response's data.count. For example,
                // {"data":{"count":2}} gives 2, and a missing data object gives 0.
                val countRemain = (sender as? JSONObject)?.getJSONObject("data")?.safeIntValue("count", true) ?: 0

                operationSuccessTip(3, countRemain)
                removeCard(model.getCurrentWork())
            }
            "ManagerTalkDetailModel:operate:success:4" -> {
                huder?.dismiss()

                operationSuccessTip(4, 0)
                removeCard(model.getCurrentWork())
            }
            "HomeTalkDetailModel:event:scroll:0" -> {
                // The scroll is posted so it runs after pending layout work, and it is skipped
                // while a refresh is in progress so the pull-to-refresh position is not disturbed.
                listLayout.post {
                    if (!listLayout.isRefreshing()) {
                        list.scrollToPosition(0)
                    }
                }
            }
            "HomeTalkDetailModel:event:onScrollStateIdle" -> {
                // The image pipeline is resumed at scroll idle and paused while scrolling, so
                // image loading does not compete with the scroll.
                Fresco.getImagePipeline().resume()
            }
            "HomeTalkDetailModel:event:onScrollStateMove" -> {
                Fresco.getImagePipeline().pause()
            }
            "HomeTalkDetailModel:event:reload" -> {
                // Reload scrolls to the top, then turns refresh back on and starts it, as long as
                // a refresh is not already running.
                listLayout.post {
                    if (!listLayout.isRefreshing()) {
                        list.scrollToPosition(0)
                        listLayout.setRefreshEnabled(true)
                        listLayout.setRefreshing(true)
                    }
                }
            }

            "FeedCardController:content:all" -> {

                // The sender is cast without a check, so this event must carry a JSONObject.
                val content = sender as JSONObject

                val event = EventTracker.getInstance()
                val params = JSONObject()
                params.put("path", model.resolvePath(content))
                params.put("talk_id", content.getString(""))
                event.trackViewClickExt1("talk", "talk_unfold_talk", params.toJSONString())
            }

            "FeedCardController:content:short" -> {

                val content = sender as JSONObject

                val event = EventTracker.getInstance()
                val params = JSONObject()
                params.put("path", model.resolvePath(content))
                params.put("talk_id", content.getString(""))
                event.trackViewClickExt1("talk", "talk_fold_talk", params.toJSONString())
            }

            "FeedCardController:following" -> {

                // Goes through the advised doFollow, so the login check runs before tracking and
                // the follow state change.
                doFollow(activity, sender as JSONObject)

            }
            "FeedCardController:more" -> {

                (sender as FeedCardControllerNew.FeedCardControllerItem).run {
                    // view is the anchor and jsonViewData is the card's data; both come from the
                    // item that raised the event.
                    showMoreOptions(view, jsonViewData)
                }

            }
            "BaseFeedModel:doFav:add:onSuccess",
            "BaseFeedModel:doFav:remove:onSuccess" -> {

                ErrorToast.showToastMessage("")

            }
            "FeedCardController:praise:like",
            "FeedCardController:praise:unlike",
            "FeedCardController:pic:clicked",
            "FeedCardController:main:clicked",
            "FeedCardController:comment",
            "FeedCardController:share" -> {
                // nothing
            }
            else -> mainController.doUpdate(sender, propertyName)
        }
    }

    /**
     * The parent handles creation first and the child controller after; destruction below runs in
     * the reverse order, so the child is torn down before the parent.
     */
    override fun onHostCreate(activity: Activity, savedInstanceState: Bundle?) {
        super.onHostCreate(activity, savedInstanceState)
        mainController.onHostCreate(activity, savedInstanceState)
    }

    override fun onHostDestroy(activity: Activity) {
        mainController.onHostDestroy(activity)
        super.onHostDestroy(activity)
    }

}
