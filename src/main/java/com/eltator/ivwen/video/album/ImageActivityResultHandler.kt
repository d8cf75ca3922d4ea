/*
 * Processes the result returned from the gallery screen that ImageClickListener opens. It handles
 * only RESULT_OK with data and a position inside imageArray. The position indexes the array passed
 * in, and the matching object is then looked up in the presenter's imageList. A delete flag
 * removes the image from the list and the model and may move the cover to the first remaining
 * image. Otherwise, a change flag carrying a new path rewrites imgPath and refreshes the editor,
 * and both branches mark the document changed.
 */
package com.eltator.ivwen.video.album

import android.app.Activity
import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.foundation.avoidonresult.ActivityResult
import com.eltator.ivwen.router.ActivityResultCallback
import com.umeng.apm.monitor.SafeJsonGetters

/**
 * 结果回调
 */
internal class ImageActivityResultHandler(
        private val outer: ImageClickListener,
        private val imageArray: JSONArray,
) : ActivityResultCallback {
    override fun onResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            val resultBundle = result.data
            if (resultBundle != null) { //是否删除
                val isDelete: Boolean = resultBundle.getBooleanExtra("is_delete", false)
                //是否修改
                val isChange: Boolean = resultBundle.getBooleanExtra("is_change", false)
                // -1 is the default when the extra is absent, so the check below skips results
                // without a position.
                val position: Int = resultBundle.getIntExtra("position", -1)
                if (position != -1 && position < imageArray.size) {
                    val imageData = imageArray[position] as JSONObject
                    // targetIndex is taken before any removal, so the current-index comparison
                    // uses the pre-delete position. It is -1 when imageData is not in imageList.
                    val targetIndex = (outer.outer.outer.outer.host.getPresenter() as ChooserPresenter).imageList.indexOf(imageData)
                    val isTargetCurrentIndex = targetIndex == (outer.outer.outer.outer.host.getPresenter() as ChooserPresenter).editor.model.getCurrentIndex()
                    if (isDelete) {
                        (outer.outer.outer.outer.host.getPresenter() as ChooserPresenter).imageList.remove(imageData)
                        (outer.outer.outer.outer.host.getPresenter() as ChooserPresenter).editor.model.removeImage(imageData)
                        // When the deleted image was the current one, the cover is reset to the
                        // model's first image. With no images left, the cover is not set.
                        if (isTargetCurrentIndex) {
                            val firstImage = if ((outer.outer.outer.outer.host.getPresenter() as ChooserPresenter).editor.model.getImageArray().size > 0) {
                                (outer.outer.outer.outer.host.getPresenter() as ChooserPresenter).editor.model.getImageArray().getJSONObject(0)
                            } else {
                                null
                            }
                            firstImage?.let {
                                (outer.outer.outer.outer.host.getPresenter() as ChooserPresenter).editor.model.setCoverPath(it.getString("imgPath"), "", 0)
                            }
                        }
                        (outer.outer.outer.outer.host.getPresenter() as ChooserPresenter).flushChanges()
                        outer.outer.outer.outer.outer.outer.outer.outer.markChanged(true)
                        if ((outer.outer.outer.outer.host.getPresenter() as ChooserPresenter).imageList.size == 1) {
                            ImagesVideoTextEditChooserController.refreshEmptyState(outer.outer.outer.outer.outer.outer.outer.outer)
                        }
                    } else if (isChange) {
                        // The changed image arrives as a JSON string extra, and the value under
                        // its path key becomes this item's new imgPath.
                        val data = JSON.parseObject(resultBundle.getStringExtra("image"))
                        if (data != null) {
                            val updatePath = SafeJsonGetters.a(data, "path", true)
                            if (!TextUtils.isEmpty(updatePath)) {
                                val currentPath = SafeJsonGetters.a(imageData, "imgPath", true)
                                // A different path replaces the item in the model, refreshes the
                                // editor view and calls notifyChanged. An equal path still
                                // replaces the item and refreshes the view, but only when the item
                                // is current and without notifyChanged.
                                if (!TextUtils.equals(currentPath, updatePath)) {
                                    imageData.put("imgPath", updatePath)
                                    (outer.outer.outer.outer.host.getPresenter() as ChooserPresenter).editor.model.replaceItem(targetIndex, imageData, isTargetCurrentIndex)
                                    (outer.outer.outer.outer.host.getPresenter() as ChooserPresenter).editor.view.refresh()
                                    (outer.outer.outer.outer.host.getPresenter() as ChooserPresenter).editor.model.notifyChanged()
                                } else if (isTargetCurrentIndex) {
                                    imageData.put("imgPath", updatePath)
                                    (outer.outer.outer.outer.host.getPresenter() as ChooserPresenter).editor.model.replaceItem(targetIndex, imageData, isTargetCurrentIndex)
                                    (outer.outer.outer.outer.host.getPresenter() as ChooserPresenter).editor.view.refresh()
                                }
                                // Any non-empty returned path marks the document changed, even
                                // when it equals the stored one.
                                outer.outer.outer.outer.outer.outer.outer.outer.markChanged(true)
                            }
                        }
                    }
                }
            }
        }
    }
}
