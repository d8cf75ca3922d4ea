/*
 * Adapts the video info screen to albums by marking the works type as album and copying the mask
 * id and source into params.
 */
package com.eltator.ivwen.home

import android.view.View
import com.eltator.ivwen.foundation.enums.WorksType

class AlbumInfoActivity : VideoInfoActivity(), View.OnClickListener {


    override fun onInit() {
        // The parent's init runs first, so these assignments win over any it makes to the same
        // fields.
        super.onInit()
        model.worksType = WorksType.Album.value()
        params["mask_id"] = model.maskId
        params["from"] = model.from
    }
}
