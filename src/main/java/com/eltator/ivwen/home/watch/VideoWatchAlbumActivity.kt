/*
 * Video watch screen that reports WorksType.Album as its works type.
 */
package com.eltator.ivwen.home.watch

import com.eltator.ivwen.foundation.enums.WorksType

class VideoWatchAlbumActivity : VideoWatchActivity() {

    override val worksType: WorksType = WorksType.Album
}
