/*
 * Reads and writes VideoAlbum rows through an ORMLite Dao that each instance gets once from the
 * shared AppDatabaseHelper, built on the app context. Every method catches database errors, prints
 * the stack trace and returns a fallback: -1 for counts and ids, null for single lookups, an empty
 * list for queries. List queries sort newest first by created_at and filter on edit_mark, status,
 * mask_id or container_id. The batch update runs all its updates inside one helper-managed
 * transaction.
 */
package com.umeng.apm.monitor

import com.j256.ormlite.dao.Dao
import com.eltator.ivwen.mpcommon.bean.db.VideoAlbum
import com.eltator.ivwen.mpdb.DbContextHolder
import java.sql.SQLException

class MPAlbumDao {
    private var helper: AppDatabaseHelper = AppDatabaseHelper.getInstance(DbContextHolder.provider.getAppContext())
    /**
     * The unchecked cast fixes the id type to Int, matching the dbid column used in the lookups.
     */
    private var dao: Dao<VideoAlbum, Int> = helper.getDao(VideoAlbum::class.java) as Dao<VideoAlbum, Int>


    fun insert(data: VideoAlbum): Int {
        var dbid = -1
        try {
            // createIfNotExists gives back the stored row when one with this id already exists,
            // otherwise the newly created data, so dbid comes from whichever row the database
            // holds.
            val result = dao.createIfNotExists(data)
            dbid = result.dbid
        } catch (e: SQLException) {
            e.printStackTrace()
        }

        return dbid
    }

    fun create(data: VideoAlbum): Int {
        try {
            // Returns the ORMLite row count, so -1 marks failure and 0 means nothing was written.
            return dao.create(data)
        } catch (e: SQLException) {
            e.printStackTrace()
            return -1
        }

    }

    fun update(data: VideoAlbum): Int {
        try {
            return dao.update(data)
        } catch (e: SQLException) {
            e.printStackTrace()
            return -1
        }

    }

    fun getAlbumById(dbid: Int): VideoAlbum? {
        try {
            // queryForFirst yields null when no row matches, the same value as on failure, so
            // callers cannot tell the two apart.
            return dao.queryBuilder().where().eq("dbid", dbid).queryForFirst()
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }

    }

    fun getAlbumByMaskId(maskId: String): VideoAlbum? {
        try {
            return dao.queryBuilder().where().eq("mask_id", maskId).queryForFirst()
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }

    }

    fun getAlbumByExtra(extra: String, createdAt: Long): VideoAlbum? {
        try {
            return dao.queryBuilder().where().eq("extra", extra).and().eq("created_at", createdAt).queryForFirst()
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }

    }

    fun getAllDraftAlbum(): List<VideoAlbum> {
        var data: List<VideoAlbum> = ArrayList()
        try {
            // edit_mark 1 selects drafts; getAllNormalDraftAlbum adds status 0, and the container
            // query uses edit_mark 0 instead.
            data = dao.queryBuilder().orderBy("created_at", false).where().eq("edit_mark", 1).query()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return data
    }

    fun getAllNormalDraftAlbum(): List<VideoAlbum> {
        var data: List<VideoAlbum> = ArrayList()
        try {
            data = dao.queryBuilder().orderBy("created_at", false).where().eq("edit_mark", 1).and().eq("status", 0).query()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return data
    }

    /**
     * 获取自定义文件夹下所有相册
     */
    fun getAllNormalAlbumInContainer(containerId: Int): List<VideoAlbum> {
        var data: List<VideoAlbum> = ArrayList()
        try {
            data = dao.queryBuilder().orderBy("created_at", false).where().eq("edit_mark", 0).and().eq("status", 0).and().eq("container_id", containerId).query()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return data
    }

    fun getAllRecycleAlbum(): List<VideoAlbum> {
        var data: List<VideoAlbum> = ArrayList()
        try {
            // Only SQLException is caught here and in getAllAlbum, so any other exception reaches
            // the caller instead of an empty list.
            data = dao.queryBuilder().orderBy("created_at", false).where().eq("status", 2).and().eq("mask_id", "").query()
        } catch (e: SQLException) {
            e.printStackTrace()
        }

        return data
    }

    fun getAllAlbum(): List<VideoAlbum> {
        var data: List<VideoAlbum> = ArrayList()
        try {
            data = dao.queryBuilder().orderBy("created_at", false).query()
        } catch (e: SQLException) {
            e.printStackTrace()
        }

        return data
    }

    /**
     * 真实删除分为两步，一找到，二删除
     */
    fun deleteAlbum(album: VideoAlbum): Int {
        try {
            // The row is re-read by dbid, so -1 covers both a missing row and a failed delete.
            val existing = getAlbumById(album.dbid) ?: return -1
            val delete = dao.delete(existing)
            return delete
        } catch (e: Exception) {
            e.printStackTrace()
            return -1
        }

    }

    //删除所有相册
    fun deleteAll(): Int {

        // getAllAlbum swallows its own errors, so a failed read gives an empty list to delete
        // rather than -1.
        val albums = getAllAlbum()
        try {
            val result = dao.delete(albums)
            return result
        } catch (e: SQLException) {
            e.printStackTrace()
            return -1
        }

    }

    fun MultipleDeleteAll(list: List<VideoAlbum>): Int {
        try {
            val result = dao.delete(list)
            return result
        } catch (e: SQLException) {
            e.printStackTrace()
            return -1
        }

    }

    fun updateAllNormalAlbumInContainer(albumList: List<VideoAlbum>): Int {

        try {
            // setTransactionSuccessful is reached only when every update succeeds; otherwise
            // endTransaction in finally rolls back.
            helper.getWritableDatabase().beginTransaction()
            val count = albumList.size
            for (i in 0 until count) {
                dao.update(albumList[i])
            }
            helper.getWritableDatabase().setTransactionSuccessful()
        } catch (e: SQLException) {
            e.printStackTrace()
            return -1
        } finally {
            // Runs on every path, including after the -1 return and after any exception the catch
            // does not handle.
            helper.getWritableDatabase().endTransaction()
        }

        // Returns 1 whatever the number of rows updated, also for an empty list.
        return 1
    }

}
