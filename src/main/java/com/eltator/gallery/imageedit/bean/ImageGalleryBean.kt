package com.eltator.gallery.imageedit.bean

/**
 * One section of the edited work as the image gallery editor gets it (a JSON array): its image
 * (path: a local path or URL, empty when the section has none) and its text.
 */
class ImageGalleryBean {
    var path: String = ""
    var text: String = ""

    override fun toString(): String = "ImageGalleryBean(path=$path, text=$text)"
}
