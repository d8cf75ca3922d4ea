package com.eltator.ivwen.mpmine.main.other

import com.eltator.ivwen.share.Data.MPShareData

/** What the author page's share sheet shared last (set when a share went through). */
class MineAuthorShareData {
    var shared: MPShareData? = null
}
