/*
 * Shows an admin item's level icon and optional role icon as inline images in a TextView. On each
 * invoke it tags the current row view with the item and asks the controller's fileCacheManager for
 * the consumer_level_icon and role_icon files. The callback then switches to the UI thread and
 * decodes the returned file paths into bitmaps. It rebuilds the text from those bitmaps only if
 * the row still carries the same tag.
 */
package com.eltator.ivwen.mplive.ui

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.util.Log
import android.widget.TextView
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.mplive.PlaceholderImageSpan
import com.eltator.ivwen.mvvm2.ui.MPView

internal class AdminItemBinder(
    controller: MPLiveRoomInfoAdminListController,
    doUpdateView: MPView,
    sender: Any
) : Function1<TextView, Unit> {
    private val controller: MPLiveRoomInfoAdminListController = controller
    private val sender: Any = sender
    private val doUpdateView: MPView = doUpdateView

    override operator fun invoke(textView: TextView) {
        val view = doUpdateView.B()
        // The tag records which item this row is showing, so the async callback below can drop
        // results meant for an earlier item.
        view!!.tag = sender
        controller.fileCacheManager.downloadAsync(
            sender as JSONObject,
            arrayOf("consumer_level_icon", "role_icon")
        ) { data ->
            doUpdateView.D().runOnUiThread {
                val currentView = doUpdateView.B()
                // the view may have been rebound to another item while the icons were loading
                if (currentView!!.tag == sender) {
                    try {
                        var spann = SpannableStringBuilder()
                        var bitmaps:Array<Bitmap>?  = null
                        // The role icon is optional: a non-empty role_icon path gives two spans
                        // (level, then role); otherwise only the level span is built.
                        if(data.containsKey("role_icon") && !data.getString("role_icon").isNullOrEmpty()){
                            bitmaps = arrayOf(
                                BitmapFactory.decodeFile(data.getString("consumer_level_icon")),
                                BitmapFactory.decodeFile(data.getString("role_icon"))
                            )
                        }else{
                            bitmaps = arrayOf(
                                BitmapFactory.decodeFile(data.getString("consumer_level_icon"))
                            )
                        }

                        for (bitmap in bitmaps) {
                            val spannText = SpannableString("img ")

                            // The span runs from index 0 to length - 1, so for "img " it covers
                            // 0..3 ("img"). The trailing space stays plain text and separates
                            // adjacent icons.
                            spannText.setSpan(
                                PlaceholderImageSpan(
                                    doUpdateView.D(),
                                    bitmap
                                ), 0, spannText.length - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                            spann.append(spannText)
                        }
                        // Text is set only after every span is built; on an exception the
                        // text is cleared instead.
                        textView.text = spann
                    }catch (me:Exception){
                        textView.text = ""
                        Log.w("AdminItemBinder", "building icon spans failed", me)
                    }
                }
            }
        }
    }
}
