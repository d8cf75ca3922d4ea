package com.eltator.mpnotice.bean

/**
 * One notice of a kept notice list (notice/list with a group_type), as the server sends it: who or what it comes
 * from (title, icon, badge, the note name the user gave the sender), what it says, the work's picture and abstract,
 * where a tap goes (uri), and its place in the list (seq_id, newest first).
 */
class NoticePersistListBean {
    var id: Int = 0
    var seq_id: String? = null
    var type: Int = 0
    var title: String? = null
    var memo_name: String? = null
    var icon: String? = null
    var bedge_icon: String? = null
    var detail_text: String? = null
    var display_time: String? = null
    var img: String? = null
    /** The work's abstract ("abstract" is a Kotlin keyword). */
    @com.alibaba.fastjson.annotation.JSONField(name = "abstract")
    var abstractX: String? = null
    var uri: String? = null
}
