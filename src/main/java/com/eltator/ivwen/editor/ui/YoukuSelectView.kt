/*
 * Builds a screen with a two-segment bar that switches between a favorites list and an uploads
 * list, both drawn into one container. Rendering wires the buttons, titles the segments, then
 * renders and loads both lists and shows favorites first. Each segment change tells the model
 * which list is selected and swaps which view is visible.
 */
package com.eltator.ivwen.editor.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.fragment.app.FragmentActivity
import com.eltator.ivwen.editor.R
import com.eltator.ivwen.editor.logic.YoukuSelectModel
import com.eltator.mpui.segment.SegmentedGroup
import com.umeng.apm.monitor.DefaultPrefsStore

class YoukuSelectView(activity: FragmentActivity) : AbstractView<YoukuSelectModel>(activity),
    View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    override fun onComponentRender(inflater: LayoutInflater, container: ViewGroup): View {
        // Left button is handled by its own lambda, so onClick never sees it.
        container.findViewById<View>(R.id.button_left).setOnClickListener { activity.onBackPressed()  }
        container.findViewById<View>(R.id.button_right).setOnClickListener(this)
        // These lateinit fields are set only here; showSegBar and onCheckedChanged throw if they
        // run before rendering.
        segLeft = container.findViewById(R.id.seg_left)
        segRight = container.findViewById(R.id.seg_right)
        segmented = container.findViewById(R.id.segmented)

        vListContainer = container.findViewById(R.id.v_list_container)

        // Must follow the findViewById calls above, since it writes to segLeft, segRight and
        // segmented.
        showSegBar("我收藏的", "我上传的", this)

        // Each list is rendered before its load call, and either render may return null.
        favoriteView =  model.favoriteModel.render(vListContainer, Payload(activity), false)
        model.favoriteModel.load()
        uploadView =  model.uploadModel.render(vListContainer, UploadPayload(activity), false)
        model.uploadModel.load()

        // Both views are stacked in the same FrameLayout, and visibility alone decides which one
        // shows; a null view is simply never added or toggled.
        favoriteView?.run {
            vListContainer.addView(favoriteView)
        }
        uploadView?.run {
            vListContainer.addView(uploadView)
        }
        favoriteView?.run {
            visibility = View.VISIBLE
        }
        uploadView?.run {
            visibility = View.GONE
        }

        return container
    }

    var favoriteView: View? = null
    var uploadView: View? = null

    lateinit var segmented: SegmentedGroup
    lateinit var vListContainer: FrameLayout

    lateinit var segLeft:RadioButton
    lateinit var segRight:RadioButton

    private fun showSegBar(leftTitle: String, rightTitle: String, listener: RadioGroup.OnCheckedChangeListener) {
        // One space of padding is added on each side of the title.
        segLeft.text = " " + leftTitle + " "
        segRight.text = " " + rightTitle + " "
        segmented.visibility = View.VISIBLE
        segmented.setOnCheckedChangeListener(listener)
    }

    /**
     * Any id other than seg_left, including -1 when the group's check is cleared, selects the
     * uploads list.
     */
    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        when (checkedId) {
            R.id.seg_left -> {
                model.selectFavorite(true)

                favoriteView?.run {
                    visibility = View.VISIBLE
                }
                uploadView?.run {
                    visibility = View.GONE
                }
            }
            else -> {
                model.selectFavorite(false)

                favoriteView?.run {
                    visibility = View.GONE
                }
                uploadView?.run {
                    visibility = View.VISIBLE
                }
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.button_right -> {
                // Writes an empty string through DefaultPrefsStore, then finishes the activity
                // instead of calling onBackPressed as the left button does.
                DefaultPrefsStore.a().c(DefaultPrefsStore.b.n, "")
                activity.finish()
            }
        }
    }
}
