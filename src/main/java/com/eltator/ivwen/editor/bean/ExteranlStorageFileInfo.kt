package com.eltator.ivwen.editor.bean

/**
 * An entry of the phone's audio list: an audio file (type 0) or a folder (type 1) on the external
 * storage, or a track of the media store; its path ([url]), name, size in bytes, duration, singer
 * and last change time.
 */
class ExteranlStorageFileInfo {
    var url: String = ""
    var name: String = ""
    var size: Long = 0
    var duration: Long = 0
    var singer: String = ""
    var type: Int = 0
    var lastModify: Long = 0
}
