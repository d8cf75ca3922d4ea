/*
 * Builds the footer row of an editor article item: an insert button plus a reusable insert popup
 * anchored to it. On the item-load update, when the editor input is focused, a 50 ms delayed check
 * shows the popup if the keyboard is hidden and the popup is not locked, then a further 50 ms
 * check dismisses it if focus was lost meanwhile. When input is not focused, a single 50 ms check
 * dismisses it. Clicking the button clears edit focus, hides the keyboard and shows the popup.
 * onComponentRender must run before any update or click, since both read the lateinit views.
 */
package com.eltator.ivwen.editor.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import com.eltator.ivwen.editor.R
import com.eltator.ivwen.editor.logic.EditorArticleItemModel
import com.eltator.ivwen.editor.view.EditorInsertPopupWindow
import com.eltator.ivwen.mptools.KeyboardUtils
import com.umeng.apm.monitor.GrowthEventTracker

class EditorArticleFooterView(activity: FragmentActivity) :
    AbstractView<EditorArticleItemModel>(activity), View.OnClickListener {

    /**
     * Assigned only in onComponentRender, so reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var rootView: View

    lateinit var vInsert: ImageView

    /**
     * Created once per footer and reused across loads, so each load re-binds its model and anchor
     * before showing.
     */
    var editorInsertPopupWindow: EditorInsertPopupWindow = EditorInsertPopupWindow(activity)

    override fun onComponentUpdate(sender: Any, propertyName: String) {
        super.onComponentUpdate(sender, propertyName)
        when (propertyName) {
            "editor:article:item:load" -> {
                // Rebinding first means every show below uses the current item's model rather than
                // a previous one.
                editorInsertPopupWindow.setModel(model).setIsUp(false).setTargetView(vInsert)
                if (model.parent.isInputFocused()) {
                    // Handler() binds to the calling thread's Looper, and the lambda re-reads
                    // focus, keyboard and lock state when it runs, so changes within the 50 ms
                    // decide the outcome.
                    val repeatHandler = android.os.Handler()
                    val interval: Long = 50
                    repeatHandler.postDelayed({
                        if (model.parent.isInputFocused()
                            && !model.parent.isKeyboardShown()
                            && !model.parent.isPopupLocked()
                        ) {
                            // Outside touches are enabled only when the article has at least one
                            // section, e.g. an empty sections list sets this to false.
                            editorInsertPopupWindow.isOutsideTouchable =
                                model.data.sections.size > 0
                            editorInsertPopupWindow.show(
                                vInsert,
                                getActivity(),
                                false
                            )
                            // The flag is cleared after expanding, so later loads show the popup
                            // without expanding it.
                            if (model.parent.shouldShowPopup()) {
                                editorInsertPopupWindow.showExpandOutSide()
                                model.parent.setShowOnLoad(false)
                            }
                            val repeatHandler = android.os.Handler()
                            val interval: Long = 50
                            // This follow-up check dismisses the popup only if focus was lost
                            // within another 50 ms and the article still has sections.
                            repeatHandler.postDelayed({
                                if (!model.parent.isInputFocused()) {
                                    try {
                                        // The isFinishing guard skips dismissing on a finishing
                                        // activity, and any exception is printed instead of
                                        // propagated.
                                        if (editorInsertPopupWindow.isShowing() && !getActivity().isFinishing() && model.data.sections.size > 0) {
                                            editorInsertPopupWindow.dismiss()

                                        }
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }
                                }
                            }, interval)
                        }
                    }, interval)
                } else {
                    // Unfocused load: clears any popup left from an earlier load, with no
                    // section-count condition.
                    val repeatHandler = android.os.Handler()
                    val interval: Long = 50
                    repeatHandler.postDelayed({
                        if (!model.parent.isInputFocused()) {
                            try {
                                if (editorInsertPopupWindow.isShowing() && !getActivity().isFinishing()) {
                                    editorInsertPopupWindow.dismiss()
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }, interval)
                }
                if (model.parent.isInsertHidden()) {
                    // INVISIBLE rather than GONE keeps the button's layout space.
                    vInsert.visibility = View.INVISIBLE
                } else {
                    vInsert.visibility = View.VISIBLE
                }

            }
        }
    }

    override fun onComponentRender(inflater: LayoutInflater, container: ViewGroup): View {
        rootView = inflater.inflate(R.layout.editor_item_article_edit_footer, container, false)
        vInsert = rootView.findViewById(R.id.v_insert)
        vInsert.setOnClickListener(this)
        return rootView
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.v_insert -> {
                // Focus and keyboard are cleared before the check below, so that check sees the
                // updated focus state.
                model.parent.getEditText()?.clearFocus()
                KeyboardUtils.hideKeyboard(getActivity())
                if (!model.parent.isInputFocused()) {
                    model.parent.requestEditorFocus()
                }
                // If focus is still not reported after the request, the show waits 200 ms.
                // Otherwise it shows at once.
                if (!model.parent.isInputFocused()) {
                    val repeatHandler = android.os.Handler()
                    val interval: Long = 200
                    repeatHandler.postDelayed({
                        editorInsertPopupWindow.show(vInsert, getActivity(), false)
                    }, interval)
                } else {
                    editorInsertPopupWindow.show(vInsert, getActivity(), false)
                }
                // Logged on every click right away, not after the delayed show.
                GrowthEventTracker.a().a(
                    "edit",
                    "edit_plus_sma",
                    model.parent.getAnalyticsHelper().buildEventParams(model.parent.getSectionIndex())
                )
            }
        }
    }
}
