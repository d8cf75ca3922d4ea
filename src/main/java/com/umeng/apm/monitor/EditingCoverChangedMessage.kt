package com.umeng.apm.monitor

/** Posted when the cover of the article being edited was changed: the image and its crop setting. */
class EditingCoverChangedMessage(val imageUrl: String, val conf: String)
