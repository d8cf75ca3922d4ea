/*
 * Opens the full-screen image gallery when a thumbnail is tapped. It builds a JSON array of
 * objects holding a path from the model's images, skipping entries that are not JSONObjects or
 * whose imgPath lookup is empty. It then launches ImageEditGalleryActivity through RouterWrapper,
 * with an ImageActivityResultHandler bound to the same model array.
 */
package com.eltator.ivwen.video.album

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.View
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.gallery.imageedit.ImageEditGalleryActivity
import com.eltator.ivwen.router.RouterWrapper
import com.umeng.apm.monitor.SafeJsonGetters

/**
 * 图片点击，跳转到大图
 */
internal class ImageClickListener(val outer: ImageItemBinder) : View.OnClickListener {
    override fun onClick(view: View) {
        val currentFocusView = outer.outer.outer.outer.outer.outer.outer.getFocusedEditText()
        currentFocusView?.clearFocus()
        val imageArray = (outer.outer.outer.host.getPresenter() as ChooserPresenter).editor.model.getImageArray()
        val imageUrls = JSONArray()
        for (i in 0 until imageArray.size) {
            val obj = imageArray[i]
            if (obj is JSONObject) {
                val imgPath = SafeJsonGetters.a(obj, "imgPath", true)
                if (!TextUtils.isEmpty(imgPath)) {
                    val newObject = JSONObject()
                    newObject.put("path", imgPath)
                    imageUrls.add(newObject)
                }
            }
        }
        // current_position is this item's index in the presenter's imageList, or -1 if the item is
        // not found.
        val index = (outer.outer.outer.host.getPresenter() as ChooserPresenter).imageList.indexOf(outer.jsonViewData)
        // The handler receives the model array itself, and a returned position is resolved against
        // that array.
        val handler = ImageActivityResultHandler(this, imageArray)
        val activity: Activity = outer.view.activity
        val intent = Intent(outer.view.activity, ImageEditGalleryActivity::class.java)
        intent.putExtra("current_position", index)
        intent.putExtra("image_urls", imageUrls.toJSONString())
        intent.putExtra("newanim", true)
        intent.putExtra("source", "photo")
        RouterWrapper.startActivityForCallBack(activity, intent, handler)
    }
}
