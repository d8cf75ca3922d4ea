package com.umeng.apm.monitor

/** Room access to the table t_short_content (the short-content drafts and posts), one bbj per row. */
interface ShortContentDao {
    /** Inserts or replaces the row; the row id. */
    suspend fun a(entity: bbj): Long

    /** Updates the row with the same dbid; the number of rows changed. */
    suspend fun b(entity: bbj): Int

    /** Deletes the row with the same dbid; the number of rows deleted. */
    suspend fun c(entity: bbj): Int

    /** Every row, read on the calling thread. */
    fun a(): List<bbj>

    /** The row with this dbid, or null. */
    suspend fun a(id: Long): bbj?

    /** Same as b(). */
    suspend fun update(entity: bbj): Int
}
