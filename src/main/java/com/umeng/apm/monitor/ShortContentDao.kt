package com.umeng.apm.monitor

/** Room access to the table t_short_content (the short-content drafts and posts), one ShortContentEntity per row. */
interface ShortContentDao {
    /** Inserts or replaces the row; the row id. */
    suspend fun a(entity: ShortContentEntity): Long

    /** Updates the row with the same dbid; the number of rows changed. */
    suspend fun b(entity: ShortContentEntity): Int

    /** Deletes the row with the same dbid; the number of rows deleted. */
    suspend fun c(entity: ShortContentEntity): Int

    /** Every row, read on the calling thread. */
    fun a(): List<ShortContentEntity>

    /** The row with this dbid, or null. */
    suspend fun a(id: Long): ShortContentEntity?

    /** Same as b(). */
    suspend fun update(entity: ShortContentEntity): Int
}
