/*
 * Shows the administrator and commentator roles of one collection, with the list drawn by
 * CollectionAdjustJobsController over a CollectionAdjustJobsModel that both share. onCreate wires
 * the controller and buttons, reads the collection id and loads the model. AdjustJobChangeMessage
 * events patch the matching entry and counts or force a reload, and property-change callbacks
 * recolor the add button.
 */
package com.eltator.ivwen.home.collection.adjust

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.AbstractBaseActivity
import com.eltator.ivwen.home.R
import com.eltator.ivwen.mpcommon.bean.eventbus.AdjustJobChangeMessage
import com.eltator.mpfoundation.net.ErrorToast
import com.umeng.apm.monitor.TypeMarker
import com.umeng.apm.monitor.PropertyChangeNotifier
import com.umeng.apm.monitor.AppPropertyChangeHub

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@TypeMarker
class CollectionAdjustJobsActivity : AbstractBaseActivity() {
    private lateinit var main: CollectionAdjustJobsController
    /**
     * Shared with the controller; holds collectionId and the adapter model whose counts and totals
     * drive the add button.
     */
    private val model: CollectionAdjustJobsModel= CollectionAdjustJobsModel()
    /**
     * listener is handed to this object's a in onCreate and to its b in onDestroy.
     */
    private val shalltear: AppPropertyChangeHub = AppPropertyChangeHub.a.a()
    private lateinit var mAdjustAddNew:TextView
    override fun getContentViewID(): Int {
        return R.layout.activity_collection_adjust
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        shalltear.a(listener)
        // The controller is created, built against the container and told the host was created
        // before its view is added to that same container.
        main= CollectionAdjustJobsController(this,model)
        val inflater = LayoutInflater.from(this)
        main.build(inflater, findViewById(R.id.container))
        main.onHostCreate(this,null)
        findViewById<ViewGroup>(R.id.container).addView(main.view)

        findViewById<RelativeLayout>(R.id.button_back_iv_text).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                onBackPressed()
            }
        })

        mAdjustAddNew=findViewById(R.id.tv_adjust_add_new)

        mAdjustAddNew.setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                // Blocked only when both counts equal their totals exactly: administrators 3 of 3
                // with commentators 5 of 5 shows the toast, but 3 of 3 with 4 of 5 opens the
                // search route.
                if (model.adapterModel.commentatorNum==model.adapterModel.commentatorTotal&&model.adapterModel.administratorNum==model.adapterModel.administratorTotal) {
                    ErrorToast.showToastMessage("当前管理员、评论员人数已满")
                } else {
                    ARouter.getInstance().build("/collection/adjust/search/user")
                            .withInt("collection_id", model.collectionId)
                            .withInt("administratorTotal", model.adapterModel.administratorTotal)
                            .withInt("administratorNum", model.adapterModel.administratorNum)
                            .withInt("commentatorTotal", model.adapterModel.commentatorTotal)
                            .withInt("commentatorNum", model.adapterModel.commentatorNum)
                            .navigation()
                }
            }
        })

        // collection_id may arrive as an int or a string; an int of 0 or no int falls back to
        // parsing the string extra, so "42" gives 42 and a non-numeric string throws
        // NumberFormatException.
        model.collectionId = intent.getIntExtra("collection_id", 0)
        if (model.collectionId == 0) {
            var id = intent.getStringExtra("collection_id")
            model.collectionId=id.toInt()
        }
        // Runs last because loading needs the collectionId set just above.
        model.load()
    }

    override fun onDestroy() {
        shalltear.b(listener)
        main.onHostDestroy(this)
        super.onDestroy()
    }

    /**
     * EventBus calls this on the main thread, so the list and counts are changed without switching
     * threads.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMessage(message: AdjustJobChangeMessage) {
        // a user not yet in the list needs a full reload
        var needLoad = true
        // Only the first JSONObject entry whose user_id matches is changed. A message type of 1 or 2
        // adds one administrator or commentator, and 3 or 4 removes one. For example, type 3 with
        // administratorNum 5 leaves 4.
        for (entry in model.adapterModel.items) {
            if (entry is JSONObject) {
                if (entry.getIntValue("user_id") == message.userId) {
                    needLoad = false
                    if (message.type == 1) {
                        model.adapterModel.administratorNum=model.adapterModel.administratorNum + 1
                    }
                    if (message.type == 2) {
                        model.adapterModel.commentatorNum=model.adapterModel.commentatorNum + 1
                    }
                    if (message.type == 3) {
                        model.adapterModel.administratorNum=model.adapterModel.administratorNum - 1
                    }
                    if (message.type == 4) {
                        model.adapterModel.commentatorNum=model.adapterModel.commentatorNum - 1
                    }
                    // The role fields are overwritten in place for any type, even one outside 1 to
                    // 4 that leaves the counts alone, so refreshList can redraw the entry without
                    // a reload.
                    entry["manager_level"] = message.managerLevel
                    entry["is_commentator"] = message.isCommentator
                    break
                }
            }
        }

        if (needLoad) {
            model?.load()
        } else {
            model.adapterModel.refreshList()
        }
    }

    /**
     * Created with the activity instance, so it already exists when onCreate passes it to
     * shalltear.
     */
    private val listener = object : PropertyChangeNotifier.a_2 {
        override fun onPropertyChanged(sender: Any?, propertyName: String?) {
            // Only the "Adjust:add:state" property is acted on; any other name does nothing.
            this@CollectionAdjustJobsActivity.runOnUiThread {

                when (propertyName) {
                    "Adjust:add:state"->{
                        // Grey once both counts reach or pass their totals, as with administrators
                        // 3 of 3 and commentators 6 of 5; otherwise color_000000. The inner
                        // runOnUiThread calls run at once, since this already runs on the UI
                        // thread.
                        if (model.adapterModel.commentatorNum>=model.adapterModel.commentatorTotal&&model.adapterModel.administratorNum>=model.adapterModel.administratorTotal) {
                            this@CollectionAdjustJobsActivity.runOnUiThread {
                                mAdjustAddNew.setTextColor(Color.parseColor("#C6C6C6"))
                            }
                        } else {
                            this@CollectionAdjustJobsActivity.runOnUiThread {
                                mAdjustAddNew.setTextColor(resources.getColor(R.color.color_000000))
                            }
                        }
                    }
                }

            }
        }
    }

    override fun hideActionBar(): Boolean {
        return true
    }

}
