package com.eltator.ivwen.mpworks

/**
 * Hears the background upload of an article's pictures: each picture's url (first its
 * compressed local path, then its uploaded url), the end of the upload, or a failure.
 */
interface UploadImageListener {
    fun onImageUploaded(url: String)

    fun onUploadComplete()

    fun onUploadFailed(errorCode: Int)
}
