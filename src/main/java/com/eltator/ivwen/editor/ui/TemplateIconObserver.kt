/*
 * Observer that, on each emission, loads an ImageView's picture from a local file path stored in
 * the item, keeping the subscription's Disposable in the view's tag until the image is set.
 */
package com.eltator.ivwen.editor.ui

import android.net.Uri
import android.widget.ImageView
import com.alibaba.fastjson.JSONObject
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import java.io.File

class TemplateIconObserver(
    private val imageView: ImageView,
    private val position: Int,
    private val selectedData: JSONObject,
    private val item: JSONObject
) : Observer<JSONObject> {
    override fun onSubscribe(d: Disposable) {
        imageView.tag = d
    }

    /**
     * The emitted object is not read for the path; the path always comes from item.
     */
    override fun onNext(t: JSONObject) {
        applyLocalIcon(t)
    }

    override fun onError(e: Throwable) {
    }

    override fun onComplete() {
    }

    // Shows the selected icon for the current item, the normal icon otherwise.
    fun applyLocalIcon(t: JSONObject) {
        // For example, current_item 3 with position 3 selects local_selected_icon, while any other
        // value selects local_icon.
        val localIconDir = if (selectedData.getIntValue("current_item") == position) "local_selected_icon" else "local_icon"
        val iconPath = item.getString(localIconDir)
        imageView.setImageURI(Uri.fromFile(File(iconPath)))
        imageView.tag = null
    }
}
