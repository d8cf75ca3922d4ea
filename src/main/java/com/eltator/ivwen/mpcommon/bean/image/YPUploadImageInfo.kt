package com.eltator.ivwen.mpcommon.bean.image

/** The web page's print images (the upload's ImageItem3 under the name the page bridge uses). */
typealias YPUploadImageInfo = PrintUploadImageItem
