package com.eltator.ivwen.mpmine.sidebar.recycle

import android.view.View

/** The bin's delete button: the checked works are deleted for good. */
class DeleteClickListener(private val recycleView: MineRecycleView) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (recycleView.model.checkedList().isNotEmpty()) recycleView.model.remove()
    }
}
