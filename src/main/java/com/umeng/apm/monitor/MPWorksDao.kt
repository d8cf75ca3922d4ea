/*
 * Wraps an ORMLite Dao for MPWorks rows and treats the pair of mask_id and works_type as a row's
 * identity. Writes look that pair up first, then either create a row or copy the stored dbid and
 * update it. Reads build query-builder filters, most sorted by create_time, newest first. Most
 * methods print exceptions and turn them into -1, null, an empty list or 0; the two contains
 * checks let them reach the caller.
 */
package com.umeng.apm.monitor

import android.text.TextUtils
import com.j256.ormlite.dao.Dao
import com.eltator.ivwen.foundation.enums.WorksPrivacy
import com.eltator.ivwen.foundation.enums.WorksType
import com.eltator.ivwen.mpcommon.bean.db.MPWorks
import com.eltator.ivwen.mpcommon.bean.db.MeipianArticle
import com.eltator.ivwen.mpcommon.bean.db.MeipianVideo
import com.eltator.ivwen.mpcommon.bean.db.VideoAlbum
import com.eltator.ivwen.mpdb.DbContextHolder
import java.sql.SQLException

class MPWorksDao {
    /**
     * The helper is taken from the application context at construction. Its writable database also
     * carries the transaction in insertList.
     */
    private val helper: DatabaseHelper = DatabaseHelper.getHelper(DbContextHolder.provider.getAppContext())
    private val dao: Dao<MPWorks, Int>

    init {
        // This is an unchecked cast; the Int key matches the dbid that update and delete rely on.
        dao = helper.getDao(MPWorks::class.java) as Dao<MPWorks, Int>
    }

    /**
     * Returns the new row's dbid when the pair is absent, the count of updated rows when it
     * exists, and -1 on SQLException.
     */
    fun insertOrUpdate(mpWorks: MPWorks): Int {
        try {
            val tempWorks = queryWorksByMaskId(mpWorks.mask_id,mpWorks.works_type)
            return if (tempWorks == null) {
                dao.createIfNotExists(mpWorks).dbid
            }else {
                // Copying dbid makes update address the row already stored rather than whatever id
                // the incoming object carries.
                mpWorks.dbid = tempWorks.dbid
                dao.update(mpWorks)
            }
        } catch (e: SQLException) {
            e.printStackTrace()
            return -1
        }
    }

    fun update(mpWorks: MPWorks): Int {
        try {
            return dao.update(mpWorks)
        } catch (e: SQLException) {
            e.printStackTrace()
            return -1
        }
    }

    fun insertList(worksList: List<MPWorks>): Int {
        try {
            // All creates and updates share one transaction. If a SQLException stops the loop,
            // endTransaction runs without setTransactionSuccessful, so earlier writes roll back.
            // Other exception types propagate after the finally block.
            helper.writableDatabase.beginTransaction()
            for (works in worksList) {
                val tempWorks = queryWorksByMaskId(works.mask_id,works.works_type)
                if (tempWorks == null) {
                    dao.createIfNotExists(works)
                }else {
                    works.dbid = tempWorks.dbid
                    dao.update(works)
                }
            }
            helper.writableDatabase.setTransactionSuccessful()
        } catch (e: SQLException) {
            e.printStackTrace()
            return -1
        } finally {
            helper.writableDatabase.endTransaction()
        }

        // 1 signals success whatever the list length, an empty list included.
        return 1
    }

    /**
     * 通过maskid获取稿件
     */
    fun getWorksByMaskId(maskId: String,type:Int): MPWorks? {
        // Any exception becomes null here, so callers cannot tell a failure from a missing row.
        try {
            return dao.queryBuilder().where().eq("mask_id", maskId).and().eq("works_type",type).queryForFirst()
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }

    }

    private fun queryWorksByMaskId(maskId: String, type: Int): MPWorks? {
        // Lets SQLException propagate so that insertOrUpdate and insertList can report -1.
        return dao.queryBuilder().where().eq("mask_id", maskId).and().eq("works_type", type).queryForFirst()
    }

    /**
     * 通过文集Id查询全部稿件
     */
    fun getAllWorksByContainerId(containerId: Int): List<MPWorks> {
        var list: List<MPWorks> = ArrayList()
        try {
            //containerId =1 查询全部文集
            if (containerId == 1) {
                // The "all" case keeps only rows whose container_id is greater than 0, so rows
                // with 0 or a negative id never appear.
                list = dao.queryBuilder().orderBy("create_time", false).where().gt("container_id", 0).query()
            } else {
                list = dao.queryBuilder().orderBy("create_time", false).where().eq("container_id", containerId).query()
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }

        return list
    }

    /**
     * 通过文集Id查询全部稿件，根据排序和文集筛选合并
     */
    fun getAllWorksByContainerIdJoinFilters(worksProperty: String, worksType: String, worksPrivacy: String): List<MPWorks> {
        var list: List<MPWorks> = ArrayList()
        try {

            val builder = dao.queryBuilder()
            // The label chooses the column sorted in descending order; any unmatched label, an
            // empty one included, falls back to create_time.
            when (worksProperty) {
                "最新修改" -> {
                    builder.orderBy("updated_at", false)
                }
                "最多阅读" -> {
                    builder.orderBy("visit_count", false)
                }
                else -> {
                    builder.orderBy("create_time", false)
                }
            }
            // After the container filter, a type label may add one AND clause. The refined-article
            // label checks is_refined with no works_type condition, and an unmatched label adds
            // nothing.
            val where = builder.where().gt("container_id", 0)  //查询containerId > 0的稿件
            // works_type: 1 文章, 6 视频, 10 影集
            when (worksType) {
                "文章" -> {
                    where.and().eq("works_type", 1)
                }
                "视频" -> {
                    where.and().`in`("works_type", 6, 10)
                }
                "加精文章" -> {
                    where.and().eq("is_refined", true)
                }
                else -> {
                }
            }
            // An empty label or the all-status label leaves privacy unfiltered. Any other label
            // maps to a WorksPrivacy value, with unknown labels mapping to PUBLIC.
            if (!TextUtils.isEmpty(worksPrivacy)) {
                if (!TextUtils.equals("全部状态", worksPrivacy)) {
                    where.and().eq("work_privacy", when (worksPrivacy) {
                        "所有人可见" -> {
                            WorksPrivacy.PUBLIC.value()
                        }
                        "被分享人可见" -> {
                            WorksPrivacy.PRIVATE.value()
                        }
                        "付费阅读全文" -> {
                            WorksPrivacy.PAID.value()
                        }
                        "凭密码可见" -> {
                            WorksPrivacy.ENCRYPT.value()
                        }
                        "仅自己可见" -> {
                            WorksPrivacy.SECRET.value()
                        }
                        else -> {
                            WorksPrivacy.PUBLIC.value()
                        }
                    })
                }
            }

            // All clauses are ANDed. For example, the video label plus a privacy label returns
            // rows whose type is 6 or 10 and whose work_privacy equals that value.
            list = where.query()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return list
    }

    fun containsRefinedArticle(): Boolean {
        // There is no try/catch here, so a SQLException reaches the caller. The result is true as
        // soon as one refined row of type 1 exists.
        val work = dao.queryBuilder().where().eq("works_type",1).and().eq("is_refined",true).queryForFirst()
        return work != null
    }

    fun containsPaidArticle(): Boolean {
        val work = dao.queryBuilder().where().eq("works_type",1).and().eq("work_privacy",WorksPrivacy.PAID.value()).queryForFirst()
        return work != null
    }

    /**
     * 获取全部文章
     */
    fun getAllArticleWorks(): List<MPWorks> {
        var list: List<MPWorks> = ArrayList()
        try {
            list = dao.queryBuilder().orderBy("create_time", false).where().eq("works_type", WorksType.Article.value()).query()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return list
    }

    /**
     * 获取全部稿件
     */
    fun getAllWorks(): List<MPWorks> {
        var list: List<MPWorks> = ArrayList()
        try {
            list = dao.queryBuilder().orderBy("create_time", false).query()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return list
    }

    /**
     * 获取全部稿件数量
     */
    fun getAllWorksCount(): Long {
        try {
            // Counts every row with no filter; 0 also stands for a failed count.
            return dao.queryBuilder().countOf()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return 0
    }


    fun deleteWorks(mpWorks: MPWorks): Int {
        try {
            // Deletes by the object's dbid and returns the rows removed, or -1 after an exception.
            return dao.delete(mpWorks)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return -1
    }

    /**
     * 通过Id删除稿件
     */
    fun deleteWorks(maskId: String,type: Int): Int {
        try {
            // -1 covers both a missing row and a failure, because getWorksByMaskId already turns
            // errors into null.
            val tempWorks = getWorksByMaskId(maskId,type)
            return if (tempWorks != null) {
                dao.delete(tempWorks)
            } else -1
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return -1
    }
    /**
     * 批量删除文章、视频、相册
     */
    fun MultipleDeleteWorks(multipList: List<Any>,type :Int):Int{
        try {
            // The type decides how the list is cast. Type 1 means articles matched by server_id,
            // while types 6 and 10 mean videos and albums matched by mask_id; other types delete
            // nothing. The cast is unchecked, so a wrong element type throws ClassCastException
            // inside the loop; it is caught below, and earlier deletions stay in place.
            when(type){
                // 文章
                1 -> {
                    val articleList = multipList as List<MeipianArticle>
                    for (article in articleList) {
                        val serverId = article.server_id
                        val tempWorks = getWorksByMaskId(serverId,type)
                        if (null != tempWorks){
                            // Each delete's row count goes only to the debug log.
                            AppLogger.logDebug2("RecycleBin:MyWorks:本地文章删除 !=-1 ","${dao.delete(tempWorks)}")
                        }

                    }
                }
                // 视频
                6 -> {
                    val videoList = multipList as List<MeipianVideo>
                    for (video in videoList) {
                        val maskId  = video.mask_id
                        val tempWorks = getWorksByMaskId(maskId,type)
                        if (null != tempWorks){
                            AppLogger.logDebug2("RecycleBin:MyWorks:本地视频删 !=-1 ","${dao.delete(tempWorks)}")
                        }

                    }
                }
                // 影集
                10 -> {
                    val albumList = multipList as List<VideoAlbum>
                    for( album in  albumList){
                        val maskId  = album.mask_id
                        val tempWorks = getWorksByMaskId(maskId,type)
                        if (null != tempWorks){
                            AppLogger.logDebug2("RecycleBin:MyWorks:本地影集删除 !=-1 ","${dao.delete(tempWorks)}")
                        }

                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // The result is -1 on every path, so it says nothing about how many rows were removed.
        return -1

    }
}
