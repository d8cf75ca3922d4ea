package com.eltator.ivwen.editor.ui

/** What the location picker reports to the crash log when it cannot make the location's map picture. */
class LocationAddException(message: String, cause: Throwable?) : Exception(message, cause)
