/*
 * Renders one vote section row in the article editor list and turns its taps, long presses and
 * drag-handle touches into actions on the parent editor. onComponentRender must run first, because
 * it inflates the layout and binds the lateinit views that onComponentUpdate and onClick later
 * read. When the "editor:article:item:load" update arrives, the row fills its text, icon, dimming
 * and insert-button visibility from the model and points the insert popup at it. Clicks open the
 * insert popup, the vote editor route or a delete confirmation, and every resulting change goes
 * through the parent's articleService.
 */
package com.eltator.ivwen.editor.ui

import android.app.Activity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.editor.R
import com.eltator.ivwen.editor.logic.EditorArticleItemModel
import com.eltator.ivwen.editor.view.EditorInsertPopupWindow
import com.eltator.ivwen.mptools.KeyboardUtils
import com.eltator.ivwen.router.ActivityRouteHandler
import com.eltator.ivwen.router.MPRoute
import com.eltator.mpfoundation.utils.ClickUtils
import com.eltator.mpui.meipianDialog.showCommonDeletedDialog
import com.umeng.apm.monitor.AccountPrefs
import com.umeng.apm.monitor.AccountSpUtils
import com.umeng.apm.monitor.GrowthEventTracker

class EditorArticleItemVoteView(activity: FragmentActivity) : AbstractView<EditorArticleItemModel>(activity), View.OnClickListener, View.OnLongClickListener, View.OnTouchListener {

    lateinit var rootView: View
    lateinit var vInsert: ImageView
    lateinit var vSectionBg: ConstraintLayout
    lateinit var vCover: ImageView
    lateinit var vSectionText: TextView
    lateinit var vDelete: RelativeLayout
    lateinit var vSort: RelativeLayout
    /**
     * Created once per row view and reconfigured on every load, so the same popup follows whatever
     * model the row currently shows.
     */
    var editorInsertPopupWindow = EditorInsertPopupWindow(activity)
    override fun onComponentUpdate(sender: Any, propertyName: String) {
        super.onComponentUpdate(sender, propertyName)
        when (propertyName) {
            "editor:article:item:load" -> {
                vSectionText.text = model.getSection().vote.desc
                vCover.setImageResource(R.drawable.editor_icon_vote)
                // When phoneVoteSwitch is off the background drops to 40% opacity, and the same
                // switch makes cover and text clicks do nothing in onClick.
                if (!AccountPrefs.getInstance().phoneVoteSwitch) {
                    vSectionBg.alpha = 0.4f
                }else{
                    vSectionBg.alpha = 1.0f
                }
                editorInsertPopupWindow.setModel(model).setIsUp(null).setTargetView(vInsert)
                // INVISIBLE rather than GONE keeps the button's space, so the row layout stays the
                // same whether insertion is hidden or not.
                if (model.parent.isInsertHidden()) {
                    vInsert.visibility = View.INVISIBLE
                } else {
                    vInsert.visibility = View.VISIBLE
                }
            }
        }
    }

    override fun onComponentRender(inflater: LayoutInflater, container: ViewGroup): View {
        rootView = inflater.inflate(R.layout.editor_item_article_edit_vote, container, false)
        vInsert = rootView.findViewById(R.id.v_insert)
        vSectionBg = rootView.findViewById(R.id.v_section_bg)
        vSectionText = rootView.findViewById(R.id.v_section_text)
        vDelete = rootView.findViewById(R.id.v_delete)
        vSort = rootView.findViewById(R.id.v_sort)
        vCover = rootView.findViewById(R.id.v_cover)
        vCover.setOnClickListener(ClickUtils.disableReclick(this))
        vInsert.setOnClickListener(ClickUtils.disableReclick(this))
        vSectionText.setOnClickListener(ClickUtils.disableReclick(this))
        vDelete.setOnClickListener(ClickUtils.disableReclick(this))
        // The sort handle uses a raw touch listener instead of a long press, so dragging begins on
        // the first finger-down.
        vSort.setOnTouchListener(this)
        vCover.setOnLongClickListener(this)
        vSectionText.setOnLongClickListener(this)
        rootView.setOnLongClickListener(this)
        return rootView
    }

    /**
     * Returning true consumes the long press, so the click listener on the same view does not also
     * fire.
     */
    override fun onLongClick(v: View?): Boolean {
        model.parent.startDrag(model.itemHodler)
        return true
    }

    override fun onClick(v: View) {
        // Captured at tap time and reused by the route callback and the delete dialog, which run
        // later.
        val sectionPosition = model.getSectionPosition()
        when (v.id) {
            R.id.v_insert -> {
                // The focused text field loses focus and the soft keyboard is hidden before the
                // popup is shown above vInsert.
                model.parent.focusedEditText?.clearFocus()
                KeyboardUtils.hideKeyboard(activity as Activity)
                editorInsertPopupWindow.show(vInsert, activity as Activity, null)
                GrowthEventTracker.a().a("edit", "edit_plus_sma", model.parent.articleService.getArticleParams(model.parent.article))
            }
            R.id.v_cover, R.id.v_section_text -> {
                if (AccountPrefs.getInstance().phoneVoteSwitch) {
                    MPRoute.get().articleVoteEdit(activity as Activity, model.getSection().vote, model.parent.articleService.getArticleParams(model.data), object : ActivityRouteHandler() {
                        override fun handle(resultCode: Int, jsonObject: JSONObject?) {
                            super.handle(resultCode, jsonObject)
                            // A null result, or one that parseVoteInfo cannot turn into a vote,
                            // leaves the section unchanged.
                            if (jsonObject != null) {
                                val voteInfo = model.parent.articleService.parseVoteInfo(jsonObject.toJSONString())
                                if (voteInfo != null) {
                                    model.parent.articleService.updateVote(model.data, sectionPosition, voteInfo)
                                }
                            }
                        }
                    })
                }
            }

            R.id.v_delete -> {
                activity.showCommonDeletedDialog("确认要删除当前文章段落？", "EditorVote", {
                    // onArticleChanged runs only when deleteSection reports success, while the
                    // adapter removal below runs after every confirmation.
                    if(model.parent.articleService.deleteSection(model.data, model.data.sections, sectionPosition)){
                        model.parent.onArticleChanged()
                    }
                    model.parent.notifyItemRemoved(model.getPosition())
                })
            }
        }
    }

    override fun onTouch(v: View?, event: MotionEvent): Boolean {
        // Only ACTION_DOWN starts the drag, but returning true for every event keeps the whole
        // gesture on the handle.
        if (event.action == MotionEvent.ACTION_DOWN) {
            model.parent.startDrag(model.itemHodler)
        }
        return true
    }
}
