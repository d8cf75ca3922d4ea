package com.eltator.ivwen.mpmine.sidebar.recycle

import android.view.View
import androidx.fragment.app.FragmentActivity
import com.eltator.ivwen.mpcommon.bean.db.VideoAlbum
import com.eltator.ivwen.mpmine.R
import com.eltator.mpui.meipianDialog.MeipianDialog
import com.eltator.mpui.mpimageloader.MPDraweeView
import net.idik.lib.slimadapter.viewinjector.IViewInjector

/**
 * One album row of the recycle bin: its cover and title; while selecting, a tap checks or unchecks
 * it ([onChanged] redraws the list), otherwise a tap offers to delete it for good.
 */
class RecyclePage(private val activity: FragmentActivity, private val model: MineRecycleModel, album: VideoAlbum,
                  injector: IViewInjector<*>, onChanged: () -> Unit) {

    companion object {
        fun presenterOf(page: RecyclePage): MineRecycleModel = page.model
    }

    init {
        injector.text(R.id.text_title, album.title)
        injector.findViewById<MPDraweeView>(R.id.iv_cover).setImageURI(album.cover_img)
        injector.findViewById<View>(R.id.root_layout).isSelected = album.isChecked
        injector.clicked(R.id.root_layout) {
            if (model.showCheck) {
                album.isChecked = !album.isChecked
                onChanged()
            } else {
                MeipianDialog.DialogBuilder(activity)
                    .setMessage("永久删除后将无法恢复")
                    .addButtonWithColor("永久删除", activity.resources.getColor(R.color.color_s7), true, RecycleDeleteClickListener(this, album))
                    .show3(activity.fragmentManager)
                    .showDialog()
            }
        }
    }

    fun activity(): FragmentActivity = activity

    fun presenter(): MineRecycleModel = model
}
