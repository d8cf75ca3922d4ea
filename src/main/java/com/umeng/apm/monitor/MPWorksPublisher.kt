package com.umeng.apm.monitor

/**
 * A row of the works_publisher table: one work waiting to be published or being published, with its
 * publish state (0 waiting) and the extra publish data as JSON text.
 */
class MPWorksPublisher {
    var id: Long = 0
    var works_id: Long = 0
    var works_type: Int = 0
    var works_mask_id: String? = null
    var data: String? = null
    var publish_status: Int = 0
    var error_message: String = ""
    var create_time: Long = 0

    // Kept with the row in memory only; the table has no columns for them.
    var user_id: String? = null
    var last_status_update: Long = 0
    var last_modify_time: Long = 0
}
