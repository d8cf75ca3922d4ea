package com.eltator.ivwen.home.watch

import com.eltator.ivwen.app.AbstractBaseActivity
import com.eltator.ivwen.foundation.enums.WorksType

/** The watch screen of one published work, opened by intent with its mask_id (see MPVideoPublishImpl). */
open class VideoWatchActivity : AbstractBaseActivity() {

    open val worksType: WorksType = WorksType.Video
}
