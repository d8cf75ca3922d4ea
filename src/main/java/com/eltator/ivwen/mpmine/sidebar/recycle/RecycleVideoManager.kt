package com.eltator.ivwen.mpmine.sidebar.recycle

import android.view.View
import androidx.fragment.app.FragmentActivity
import com.eltator.ivwen.mpcommon.bean.db.MeipianVideo
import com.eltator.ivwen.mpmine.R
import com.eltator.mpui.mpimageloader.MPDraweeView
import net.idik.lib.slimadapter.viewinjector.IViewInjector

/** One video row of the recycle bin: cover and description; while selecting, a tap checks or unchecks it. */
class RecycleVideoManager(activity: FragmentActivity, model: MineRecycleModel, video: MeipianVideo,
                          injector: IViewInjector<*>, onChanged: () -> Unit) {
    init {
        injector.text(R.id.text_title, video.description)
        injector.visible(R.id.v_video_icon)
        injector.findViewById<MPDraweeView>(R.id.iv_cover).setImageURI(video.cover_url)
        injector.findViewById<View>(R.id.root_layout).isSelected = video.isChecked
        injector.clicked(R.id.root_layout) {
            if (model.showCheck) {
                video.isChecked = !video.isChecked
                onChanged()
            }
        }
    }
}
