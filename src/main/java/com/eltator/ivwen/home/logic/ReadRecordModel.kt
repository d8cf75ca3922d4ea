package com.eltator.ivwen.home.logic

/** The reading history (ReadRecordActivity). */
class ReadRecordModel : AbstractViewModel()
