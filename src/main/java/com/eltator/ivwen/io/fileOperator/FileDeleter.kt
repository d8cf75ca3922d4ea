package com.eltator.ivwen.io.fileOperator

import java.io.File

/** Deletes files the app made (a file, or a folder with what it holds). */
object FileDeleter {

    /** Deletes [path]; false when nothing was there or it could not be deleted. */
    @JvmStatic
    fun delete(path: String?): Boolean {
        if (path.isNullOrEmpty()) {
            return false
        }
        val file = File(path)
        return file.exists() && file.deleteRecursively()
    }
}
