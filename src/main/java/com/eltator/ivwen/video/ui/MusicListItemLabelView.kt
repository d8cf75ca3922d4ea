/*
 * Inflates a single label row and, on the music:item:load event, copies the model's music item
 * label into its text view.
 */
package com.eltator.ivwen.video.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.eltator.ivwen.video.R
import com.eltator.ivwen.video.logic.MusicListItemModel

class MusicListItemLabelView(activity: FragmentActivity) : AbstractView<MusicListItemModel>(activity) {
    private lateinit var vLabel: TextView

    override fun onComponentRender(inflater: LayoutInflater, container: ViewGroup): View {
        // Inflated without attaching to the container, which is left to the caller.
        val rootView = inflater.inflate(R.layout.music_select_label_item, container, false)
        vLabel = rootView.findViewById(R.id.text_label)
        return rootView
    }

    override fun onComponentUpdate(sender: Any, propertyName: String) {
        when (propertyName) {
            "music:item:load" -> {
                // When musicItem is null the previous label text is kept, since the view is not
                // cleared.
                if (null != model.musicItem) {
                    vLabel.text = model.musicItem?.label
                }
            }
        }
    }
}
