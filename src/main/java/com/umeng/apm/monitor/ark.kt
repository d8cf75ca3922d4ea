package com.umeng.apm.monitor

/** Posted when the cover of the article being edited was changed: the image and its crop setting. */
class ark(val imageUrl: String, val conf: String)
