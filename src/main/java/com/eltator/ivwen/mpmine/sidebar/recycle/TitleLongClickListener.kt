package com.eltator.ivwen.mpmine.sidebar.recycle

import android.view.View
import com.eltator.mpfoundation.net.ErrorToast

/** Debug builds: a long press on the bin's title shows the title's full text. */
class TitleLongClickListener : View.OnLongClickListener {
    override fun onLongClick(v: View): Boolean {
        ErrorToast.showToastMessage((v as android.widget.TextView).text.toString())
        return true
    }
}
