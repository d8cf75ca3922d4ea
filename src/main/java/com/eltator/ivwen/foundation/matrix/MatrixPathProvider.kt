package com.eltator.ivwen.foundation.matrix

import com.eltator.ivwen.statistics.StatisticsUploader

/**
 * The way the user came before a crash: the names of the last recorded events (pages shown,
 * clicks), oldest first, each followed by a comma. Crash reports carry it.
 */
object MatrixPathProvider {
    fun getPath(): String = try {
        val path = StringBuilder()
        for (event in StatisticsUploader.getEvents()) {
            if (event.key != null) {
                path.append(event.key).append(",")
            }
        }
        path.toString()
    } catch (t: Throwable) {
        ""
    }
}
