/*
 * Handles a bitmap fetch for a detail text. On success the bitmap becomes a span at the start of
 * the prepared text, and on failure plain detail_text is shown.
 */
package com.eltator.mpnotice.ui

import android.content.Context
import android.graphics.Bitmap
import android.text.SpannableString
import android.text.Spanned
import android.widget.TextView
import com.eltator.mpui.BitmapImageSpan
import com.eltator.mpui.mpimageloader.FetchImageListener

class SpannableIconLoader(private val outer: DetailTextWithIconBinder, private val textView: TextView,
                          private val text: SpannableString) : FetchImageListener<Bitmap> {
    override fun onSuccess(bitmap: Bitmap) {
        var imageSpan = BitmapImageSpan(outer.view.getActivity() as Context, Bitmap.createBitmap(bitmap!!))
        // The span covers characters 0 up to 3, so the text must be at least three characters long
        // or setSpan throws.
        text.setSpan(imageSpan, 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        textView.text = text

    }

    override fun onFail() {
        textView.text = outer.jsonViewData.getString("detail_text")
    }
}
