package com.eltator.ivwen.mpcommon.bean.other

import androidx.lifecycle.ViewModel

/**
 * State of the main tabs shared by the main screen's fragments: the index of the tab shown.
 */
class MainTabModel : ViewModel() {
    var index: Int = 0
}
