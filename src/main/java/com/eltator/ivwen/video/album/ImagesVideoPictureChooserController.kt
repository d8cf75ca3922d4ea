package com.eltator.ivwen.video.album

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.mptools.DensityUtils
import com.eltator.ivwen.mvvm2.StatefulViewController
import com.eltator.ivwen.mvvm2.ui.MPList
import com.eltator.ivwen.mvvm2.ui.MPView
import com.eltator.ivwen.video.R
import com.eltator.ivwen.video.album.ImagesVideoModel.PictureChooserModel
import com.eltator.mpui.mpimageloader.MPDraweeView
import com.umeng.apm.monitor.ViewController

/** The photo chooser under the name the preview's binder makes it by. */
typealias PictureChooser = ImagesVideoPictureChooserController

/** The photo panel of the album editor: the album's photos in a row, in their order. */
class ImagesVideoPictureChooserController(activity: FragmentActivity, override val model: PictureChooserModel) : StatefulViewController<PictureChooserModel>(activity) {

    /** The chooser made by the preview's binder: built into [host] (the preview's bottom panel). */
    constructor(videoModel: ImagesVideoModel, layoutInflater: LayoutInflater, host: FrameLayout) :
            this(MPView.activityOf(host.context), videoModel.pictureChooserModel) {
        host.addView(build(layoutInflater, host))
    }

    private lateinit var list: MPList<JSONArray, JSONObject, PictureChooserModel>

    override fun build(layoutInflater: LayoutInflater, container: ViewGroup): View {
        list = MPList(activity, model, listOf<MPList<JSONArray, JSONObject, PictureChooserModel>.() -> ViewController>({
            MPView(activity, R.layout.images_video_preview_picture_ui_layout_item) {
                doUpdate { sender, _ ->
                    val image = sender as JSONObject
                    bind<MPDraweeView>(R.id.layout_picture_item_img) {
                        setupResizeOption(DensityUtils.dpToPx(76f, activity), DensityUtils.dpToPx(76f, activity))
                        setImageURI("file://" + image.getString("imgPath"))
                    }
                }
            }
        }), RecyclerView.HORIZONTAL)
        rootView = list.build(layoutInflater, container)
        return rootView!!
    }

    /** Shows the album's photos as they are now. */
    fun refresh() {
        list.adapter.notifyDataSetChanged()
    }
}
