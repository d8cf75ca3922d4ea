/*
 * Sets a publish record to status 4 with an empty error text, then writes it back through the
 * works DAO and returns the Int from update.
 */
package com.eltator.ivwen.mpworks

import com.eltator.ivwen.room.MPWorksDatabase
import com.umeng.apm.monitor.MPWorksPublisher

internal class DismissPublishCardTask(private val mpPublisher: MPWorksPublisher) {

    suspend fun run(): Int {
        // 状态 4：发布卡片已关闭
        mpPublisher.publish_status = 4
        mpPublisher.error_message = ""
        val dao = MPWorksDatabase.getInstance().mpWorksAlbumDao
        return dao.update(mpPublisher)
    }
}
