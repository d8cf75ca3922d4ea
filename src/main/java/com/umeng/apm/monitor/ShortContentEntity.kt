package com.umeng.apm.monitor

/**
 * A short content (talk) draft or published post, one row of table t_short_content in the works
 * database. [media] is a JSON array of images or one video.
 */
class ShortContentEntity {
    var dbid: Long = 0
    var collection_id: Int = 0
    var collection_name: String = ""
    /** 1 once the user edited a published post locally. */
    var edit_mark: Int = 0
    var mask_id: String = ""
    var content: String = ""
    var media: String = ""
    var create_time: Long = 0
    var longitude: String = ""
    var latitude: String = ""
    var province: String = ""
    var city: String = ""
    var address_title: String = ""
    var address: String = ""
    var target_poi: String = ""

    /** The local id used by the publish queue: the row id. */
    val local_id: String
        get() = dbid.toString()

    /** Works type of short content (WorksType.ShortContent). */
    val works_type: Int
        get() = 15
}

typealias MPWorksShortContent = ShortContentEntity
