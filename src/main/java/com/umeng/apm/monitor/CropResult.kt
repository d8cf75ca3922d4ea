package com.umeng.apm.monitor

/** The cover picked in the crop page (image url and crop), under the name that the crop page uses. */
typealias CropResult = CoverCropResult
