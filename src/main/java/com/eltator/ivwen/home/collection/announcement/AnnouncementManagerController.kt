/*
 * Hosts the collection layout (R.layout.home_ui_collection) as a child controller and handles two
 * announcement actions that arrive as property names through doUpdate. Cancel asks for
 * confirmation, then sends an update request and posts an AnnouncementUpdateEvent when the server
 * answers with code 1000. Edit passes the model's announcement fields to the edit screen; on a
 * successful result it writes the new title into the model and the first list item, posts an event
 * and refreshes the list. build must run before the lifecycle and update methods, because it
 * creates the child controller they all use.
 */
package com.eltator.ivwen.home.collection.announcement

import android.app.Activity
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.home.R
import com.eltator.ivwen.mpcommon.bean.eventbus.AnnouncementUpdateEvent
import com.eltator.ivwen.mptools.DensityUtils
import com.eltator.ivwen.mvvm2.ui.MPLayout
import com.eltator.ivwen.router.ActivityResultCallback
import com.eltator.ivwen.router.RouterWrapper
import com.eltator.mplogin.service.OneKeyBindHelper
import com.eltator.mpfoundation.net.ApiResultTransformer
import com.eltator.mpfoundation.net.ErrorToast
import com.eltator.mpui.kprogresshud.KProgressHUD
import com.eltator.mpui.meipianDialog.MPCustomDialog
import com.umeng.apm.monitor.CollectionApi
import com.umeng.apm.monitor.HudUtils
import com.umeng.apm.monitor.StatefulViewController
import com.umeng.apm.monitor.ViewController
import com.umeng.apm.monitor.getIntValue
import org.greenrobot.eventbus.EventBus

class AnnouncementManagerController(activity: FragmentActivity,override var model: AnnouncementManagerModel)
    : StatefulViewController<AnnouncementManagerModel>(activity) {

    /**
     * Assigned only in build; onHostCreate, onHostDestroy and doUpdate throw if they run before
     * build.
     */
    private lateinit var main: ViewController

    override fun build(layoutInflater: LayoutInflater, container: ViewGroup): View {
        main = MPLayout(activity, R.layout.home_ui_collection, init = CollectionLayoutInit(this))
        // rootView!! relies on setRootView having just stored the view built by the child layout.
        setRootView(main.build(layoutInflater,container))
        return rootView!!
    }

    override fun onHostCreate(activity: Activity, savedInstanceState: Bundle?) {
        super.onHostCreate(activity, savedInstanceState)
        // Creation calls super first and then the child, while destruction tears down the child
        // before super, so the child always lives inside the base lifecycle.
        main.onHostCreate(activity, savedInstanceState)
    }

    override fun onHostDestroy(activity: Activity) {
        main.onHostDestroy(activity)
        super.onHostDestroy(activity)
    }

    override fun doUpdate(sender: Any, propertyName: String) {
        super.doUpdate(sender, propertyName)
        // The base class and the child layout see every property change before the two action
        // names below are checked.
        main.doUpdate(sender, propertyName)
        when (propertyName) {
            "Collection:Adjust:cancel" -> {
                confirmAction("\u786e\u5b9a\u8981\u64a4\u9500\u8bdd\u9898\u516c\u544a\u5417\uff1f", "", "", activity.resources.getColor(R.color.color_FF2F92FF)) {
                    // The cancel request is sent only from the confirm button; closing the dialog
                    // any other way sends nothing.
                    cancelAnnouncement()
                }
            }
            "Collection:Adjust:edit" -> {
                // The edit flow sits in continues(), so it runs only if and when OneKeyBindHelper
                // invokes that callback.
                OneKeyBindHelper.bindPhone(activity,object : OneKeyBindHelper.ContinueCallback{
                    override fun continues() {
                        val bundle = Bundle()
                        // The edit screen receives a snapshot of the model fields under the "data"
                        // key; later model changes do not reach it.
                        val jsonObject = JSONObject()
                        jsonObject.put("cover", model.cover)
                        jsonObject.put("mask_id", model.maskId)
                        jsonObject.put("announcement_name", model.announcementName)
                        jsonObject.put("title", model.articleTitle)
                        jsonObject.put("abstract", model.abstract)
                        jsonObject.put("collection_id", model.collectionId)
                        jsonObject.put("type", model.type)
                        jsonObject.put("url", model.url)
                        bundle.putSerializable("data",jsonObject)
                        RouterWrapper.startActivityForCallBack(activity, "/collection/announcement/edit/pop", bundle, ActivityResultCallback {
                            if (it.isOk) {
                                // When the result is OK, the returned intent must be non-null and
                                // carry a "forwardResult" JSON string, or this line throws.
                                val jsonObject = JSONObject.parseObject(it.data!!.getStringExtra("forwardResult"))
                                // If isForwardSuccess is false or absent, neither the model nor
                                // the list changes.
                                if (jsonObject.getBooleanValue("isForwardSuccess")) {
                                        (model.adapterModel.items[0] as JSONObject).put("title", jsonObject.getString("title")).let {
                                        // The first adapter item must be a JSONObject; its title
                                        // and model.announcementName get the same new value, so
                                        // the list and the model stay in step.
                                        model.announcementName = jsonObject.getString("title")
                                        // The edit event carries the name, the URL and the
                                        // collection id, so any listener can update its own copy
                                        // of the announcement.
                                        EventBus.getDefault().post(AnnouncementUpdateEvent(Bundle().apply {
                                            putString("announcement_name", model.announcementName)
                                            putString("announcement_url", model.url)
                                            putInt("collection_id", model.collectionId)
                                        }))
                                        // The item was changed in place, so the list has to be
                                        // refreshed before it shows the new title.
                                        model.adapterModel.refreshList()
                                    }
                                }
                            }
                        })
                    }
                })
            }
        }
    }

    /**
     * Holds the loading HUD from the start of the request until a callback runs, so both the
     * success and the error branch can reach it.
     */
    private var huder : KProgressHUD? = null

    private fun cancelAnnouncement() {
        val jsonObject = JSONObject()
        jsonObject.put("title", model.announcementName)
        jsonObject.put("collection_id", model.collectionId)
        jsonObject.put("mask_id", model.maskId)
        // The request sends the current title, the collection and mask ids, and type 2.
        jsonObject.put("type", 2)
        // A non-cancelable loading HUD keeps the user from dismissing the wait while the request
        // is pending.
        huder = HudUtils.createNonCancelableLoading(activity, "")
        MPApplication.getInstance().appComponent().api().a(CollectionApi::class.java)
                .updateAnnouncement(jsonObject)
                .compose(ApiResultTransformer<JSONObject>(false).apply { setIgnoredCodes(1143, 1144) })
                .subscribe({
                    val jsonObject = it
                    huder?.c()
                    // Only code 1000 posts the event, which carries just the collection id and a
                    // name with no URL; any other code shows the server's "message" field instead.
                    if (jsonObject.getIntValue("code", true) == 1000) {
                        EventBus.getDefault().post(AnnouncementUpdateEvent(Bundle().apply {
                            putString("announcement_name", "")
                            putInt("collection_id", model.collectionId)
                        }))
                    } else {
                        ErrorToast.showToastMessage(jsonObject.getString("message"))
                    }
                }, {
                    // The error branch makes the same HUD call as the success branch before
                    // showing its toast.
                    huder?.c()
                    ErrorToast.showToastMessage("")
                })
    }

    private fun confirmAction(title: String, content: String, confirmText: String,confirmColor: Int,onConfirm: () -> Unit) {
        // The dialog can be dismissed with back or by touching outside it, and neither sends a
        // request.
        val dialog = MPCustomDialog.Builder().setCancelable2(true).setCanceledOnTouchOutside(true)
                .setResourceId(R.layout.mp_dialog_style1_4).setCreatedListener(object : MPCustomDialog.OnDialogCreatedListener {
                    override fun onCreated(customDialog: MPCustomDialog, rootView: View) {
                        val vTitle = rootView.findViewById<TextView>(R.id.v_title)
                        val vTitleIcon = rootView.findViewById<ImageView>(R.id.v_title_icon)
                        val vContent = rootView.findViewById<TextView>(R.id.v_content)
                        val vCancel = rootView.findViewById<TextView>(R.id.v_cancel)
                        val vConfirm = rootView.findViewById<TextView>(R.id.v_confirm)
                        vTitle.text = title
                        // Margins are set only when the title's layout params support them; 25dp
                        // becomes pixels by screen density, e.g. 75px at 3x.
                        if (vTitle.layoutParams is ViewGroup.MarginLayoutParams) {
                            val layoutParams = vTitle.layoutParams as ViewGroup.MarginLayoutParams
                            layoutParams.marginStart = DensityUtils.dp2px(25f, activity)
                            layoutParams.marginEnd = DensityUtils.dp2px(25f, activity)
                        }
                        vContent.text = content
                        vContent.gravity = Gravity.CENTER_HORIZONTAL
                        // A blank content string hides the content view, so the dialog shows only
                        // the title and buttons.
                        if (content.isBlank()) {
                            vContent.visibility = View.GONE
                        }
                        vCancel.text = ""
                        vConfirm.text = confirmText
                        vConfirm.setTextColor(confirmColor)
                        vTitleIcon.visibility = View.GONE
                        vConfirm.setOnClickListener {
                            // onConfirm runs before the dialog closes, so the action starts even
                            // if the dismiss fails.
                            onConfirm.invoke()
                            customDialog.dismissAllowingStateLoss()
                        }
                        // Cancel only closes the dialog and never calls onConfirm.
                        vCancel.setOnClickListener(DismissClickListener(customDialog))
                    }
                }).build()
        dialog.show(activity.supportFragmentManager, "dialog1_4")
    }

}
