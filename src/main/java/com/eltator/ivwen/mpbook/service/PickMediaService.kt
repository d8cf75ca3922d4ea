package com.eltator.ivwen.mpbook.service

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.alibaba.android.arouter.core.LogisticsCenter
import com.alibaba.android.arouter.facade.template.IProvider
import com.alibaba.android.arouter.launcher.ARouter
import com.eltator.gallery.model.ImageModel
import com.eltator.ivwen.foundation.avoidonresult.AvoidOnResultHelper
import com.eltator.ivwen.mpcommon.bean.image.ImageInfo
import io.reactivex.Observable

/**
 * "/tools/pickMedia": the picking half of UploadMediaService. The pages' pick calls (/js/chooseImages,
 * /js/chooseImage) go through it: it opens the app's picker (/image/select) and hands back the user's pick as the
 * list that uploadMedias takes.
 */
class PickMediaService : IProvider {
    override fun init(context: Context?) {
    }

    /**
     * Opens the picker from [activity] for at most [maxCount] images. The imported pick (ImageModel's selected
     * images) arrives as the one item, followed by completion; leaving the picker is an error.
     */
    fun pickMedias(activity: Activity, maxCount: Int): Observable<List<ImageInfo>> {
        val postcard = ARouter.getInstance().build("/image/select").withInt("maxCount", maxCount)
        LogisticsCenter.completion(postcard)
        return AvoidOnResultHelper(activity)
            .startForResult(Intent(activity, postcard.destination).putExtras(postcard.extras))
            .map { result ->
                if (!result.isOk) {
                    throw Exception("cancelled")
                }
                ImageModel.getInstance().selectedImages
            }
    }
}
