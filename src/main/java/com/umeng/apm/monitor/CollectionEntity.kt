package com.umeng.apm.monitor

/**
 * A topic (collection) the user visited, one row of table topic_visit_content; create_time is in
 * seconds.
 */
class CollectionEntity {
    var collection_id: Int = 0
    var collection_name: String = ""
    var image_url: String = ""
    var create_time: Long = 0
    var longitude: String = ""
    var latitude: String = ""
    var province: String = ""
    var city: String = ""
    var address: String = ""
}
