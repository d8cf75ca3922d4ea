package com.umeng.apm.monitor

/**
 * The works_publisher table (one MPWorksPublisher per row, keyed by id), read and written from
 * coroutines.
 */
interface WorksPublisherDataSource {
    /** Inserts the row; its row id. */
    suspend fun insert(worksPublisher: MPWorksPublisher): Long

    /** The number of rows deleted. */
    suspend fun delete(worksPublisher: MPWorksPublisher): Int

    /** The number of rows changed. */
    suspend fun update(worksPublisher: MPWorksPublisher): Int

    suspend fun getAll(): List<MPWorksPublisher>
}
