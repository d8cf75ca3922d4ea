package com.eltator.ivwen.mpcommon.bean.image

/** The web page's print images (the upload's PrintUploadImageItem under the name the page bridge uses). */
typealias YPUploadImageInfo = PrintUploadImageItem
