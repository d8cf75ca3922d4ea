/*
 * Manages video albums kept through MPAlbumDao: creating drafts, moving them to a removed state or
 * deleting them, recovering them, saving them after publishing, and keeping an edit snapshot used
 * to detect changes and to revert. The instance methods handle removal and recovery. For albums
 * flagged isNewDB they call ArticleApiService through RxJava and report the outcome through
 * RemoveAlbumListener; other albums have their local status changed directly. An album counts as
 * published when its mask_id is non-empty, and that decides whether ContentService is also
 * involved. The snapshot in edit_cache is written by setEditMark and read back by isSameAlbum and
 * reverseAlbum.
 */
package com.eltator.ivwen.service

import android.content.Context
import android.graphics.Bitmap
import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.gallery.GalleryFiles
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.foundation.enums.AlbumPrivacy
import com.eltator.ivwen.foundation.enums.WorksType
import com.eltator.ivwen.mpcommon.bean.db.MPWorks
import com.eltator.ivwen.mpcommon.bean.db.VideoAlbum
import com.eltator.ivwen.mptools.BitmapUtils
import com.eltator.ivwen.mptools.FileUtils
import com.eltator.ivwen.storage.StoreManager
import com.eltator.mpui.meipianDialog.VipDialogs
import com.umeng.apm.monitor.AccountSpUtils
import com.umeng.apm.monitor.AppLogger
import com.umeng.apm.monitor.ArticleApiService
import com.umeng.apm.monitor.ConfigSpUtils
import com.umeng.apm.monitor.MPAlbumDao
import com.umeng.apm.monitor.MPWorksDao
import com.umeng.apm.monitor.SafeJsonGetters
import com.umeng.apm.monitor.MmkvUtils
import com.umeng.apm.monitor.getIntValue
import com.umeng.apm.monitor.getJSONArray
import com.umeng.apm.monitor.getString
import io.reactivex.observers.DisposableObserver
import java.io.File

/**
 * The instance holds no state of its own. The only shared state is the companion's
 * currentAlbumDbid and albumsTemp, which exist once per process.
 */
class MPAlbumService {
    /**
     * On the server paths onProcessing is called before the request is sent. onError receives
     * either the server's reply code or 9004 when the request itself fails.
     */
    interface RemoveAlbumListener {
        fun onProcessing()
        fun onSuccess()
        fun onError(errorCode: Int)
    }

    /**
     * Deletes all given albums from the local database in one DAO call and then refreshes the
     * containers. No server request is made, and the DAO result is only logged.
     */
    fun MultipleDeleteAlbum(list: List<VideoAlbum>) {
        val dbRet = MPAlbumDao().MultipleDeleteAll(list)
        AppLogger.logDebug2("RecycleBin:本地影集删除 !=-1 ", dbRet.toString())
        ContainerService.refresh()
    }

    /**
     * A null album skips the delete but still triggers the container refresh.
     */
    fun doForceRemoveAlbum(album: VideoAlbum?) {
        if(album != null) {
            MPAlbumDao().deleteAlbum(album)
        }
        ContainerService.refresh()
    }

    /**
     * Removes an album without going through the recycle state. An unpublished album is deleted
     * locally and reported at once. A published album is first sent to deleteAlbumForce, and it is
     * deleted locally only when the reply code is 1000, 1013 or 1014.
     */
    fun removeForceAlbum(album: VideoAlbum, listener: RemoveAlbumListener) {
        listener.onProcessing()
        if (!isPublished(album)) {
            doForceRemoveAlbum(album)
            listener.onSuccess()
        } else {
            // The request body identifies the album by its mask_id and the album works type.
            val params = JSONObject()
            params.put("mask_id", album.mask_id)
            params.put("works_type", WorksType.Album.value())
            val app = MPApplication.instance
            val remote = app.appRuntime.serviceFactory.getService(ArticleApiService::class.java)
            remote.deleteAlbumForce(params)
                    .subscribe({
                        val code = it.getIntValue("code", true)
                        if (code == 1000 || code == 1013 || code == 1014) {
                            // Prefers the stored row for this mask_id over the passed object, so
                            // the delete and the content removal act on the database copy when one
                            // exists.
                            val albumContent = getAlbumByMaskId(album.mask_id)
                            if (albumContent != null) {
                                doForceRemoveAlbum(albumContent)
                                ContentService.deleteContent(albumContent)
                            } else {
                                doForceRemoveAlbum(album)
                                ContentService.deleteContent(album)
                            }
                            listener.onSuccess()
                            // Decrements the stored network article count by one after a
                            // successful forced delete.
                            val netArticleCount = MmkvUtils.getInt("NET_ARTICLE_COUNT")
                            MmkvUtils.putInt("NET_ARTICLE_COUNT", netArticleCount - 1)
                        } else {
                            listener.onError(code)
                        }
                    }, {
                        // Any stream or transport error is reported as 9004 rather than as a
                        // server code.
                        listener.onError(9004)
                    }, {
                    }, {
                    })
        }
    }

    /**
     * Moves an album to the removed state. For isNewDB albums, deleteAlbumRemote is called and
     * nothing local is changed on success. Other albums are taken out of their containers, marked
     * with status 2 and saved locally, and success is reported synchronously.
     */
    fun removeAlbum(album: VideoAlbum, listener: RemoveAlbumListener, forceDelete: Boolean = false) {
        if (album.isNewDB) {
            listener.onProcessing()
            val params = JSONObject()
            params.put("mask_id", album.mask_id)
            params.put("works_type", WorksType.Album.value())
            val app = MPApplication.instance
            val remote = app.appRuntime.serviceFactory.getService(ArticleApiService::class.java)
            remote.deleteAlbumRemote(params)
                    .subscribe(object : DisposableObserver<JSONObject>() {
                        override fun onNext(t: JSONObject) {
                            handleResponse(t)
                        }

                        override fun onError(e: Throwable) {
                            listener.onError(9004)
                        }

                        override fun onComplete() {
                        }

                        // Maps the reply code. 1000 is success. 1015 together with forceDelete
                        // escalates to removeForceAlbum, which calls onProcessing a second time.
                        // Any other code goes to onError.
                        fun handleResponse(res: JSONObject) {
                            val code = res.getIntValue("code", true)
                            if (code == 1000) {
                                listener.onSuccess()
                            } else if (code == 1015 && forceDelete) {
                                removeForceAlbum(album, listener)
                            } else {
                                listener.onError(code)
                            }
                        }
                    })
        } else {
            // Drops the album from its own container and from container 1, which is the container
            // creatAlbum assigns to new albums. contains is checked first so that remove runs only
            // for entries that are present.
            if (ContainerService.contains(album.mask_id, WorksType.Album, album.container_id)) {
                ContainerService.remove(album.mask_id, WorksType.Album, album.container_id)
            }
            if (ContainerService.contains(album.mask_id, WorksType.Album, 1)) {
                ContainerService.remove(album.mask_id, WorksType.Album, 1)
            }
            // Status 2 is the value this file writes for a removed album; doRecoveryAlbum sets it
            // back to 0.
            album.status = 2
            // A published album also has its content hidden through ContentService. Both branches
            // save the status change.
            if (!isPublished(album)) {
                updateAlbum(album)
            } else {
                ContentService.hideContent(album)
                updateAlbum(album)
            }
            ContainerService.refresh()
            listener.onSuccess()
        }
    }

    /**
     * Restores a removed album by setting status 0 and saving through updateAlbumSetting, which
     * also syncs content for a published album. A null album does nothing, not even a refresh.
     */
    fun doRecoveryAlbum(album: VideoAlbum?) {
        if (album != null) {
            album.status = 0
            updateAlbumSetting(album)
            ContainerService.refresh()
        }
    }

    /**
     * Reverses removeAlbum. For isNewDB albums the server's recoverAlbum is called, and the local
     * row is updated only on reply code 1000. Other albums are restored locally and reported at
     * once.
     */
    fun recoveryAlbum(album: VideoAlbum, listener: MPAlbumService.RemoveAlbumListener) {
        if (album.isNewDB) {
            listener.onProcessing()
            val params = JSONObject()
            params.put("mask_id", album.mask_id)
            params.put("works_type", WorksType.Album.value())
            val app = MPApplication.instance
            val remote = app.appRuntime.serviceFactory.getService(ArticleApiService::class.java)
            remote.recoverAlbum(params)
                    .subscribe(object : DisposableObserver<JSONObject>() {
                        override fun onNext(t: JSONObject) {
                            handleResponse(t)
                        }

                        override fun onError(e: Throwable) {
                            listener.onError(9004)
                        }

                        override fun onComplete() {
                        }

                        fun handleResponse(resp: JSONObject) {
                            val code = resp.getIntValue("code", true)
                            if (code == 1000) {
                                // As in the forced delete, the stored row for this mask_id is
                                // preferred over the passed object when it exists.
                                val albumContent = getAlbumByMaskId(album.mask_id)
                                if (albumContent != null) {
                                    doRecoveryAlbum(albumContent)
                                } else {
                                    doRecoveryAlbum(album)
                                }
                                listener.onSuccess()
                            } else {
                                listener.onError(code)
                            }
                        }
                    })
        } else {
            doRecoveryAlbum(album)
            listener.onSuccess()
        }
    }

    /**
     * Helpers that are mostly thin layers over MPAlbumDao, ContentService and ContainerService,
     * plus parsing of the album's extra JSON, whose sub_img_files array holds each image's imgPath
     * and dTexts.
     */
    companion object {
        /**
         * Holds the dbid of the selected album, or -1 when none is selected. saveAlbumsToNewDB
         * moves it to the new id when that album is written again.
         */
        var currentAlbumDbid = -1
        /**
         * Holds the albums read by loadOldAlbums until saveAlbumsToNewDB writes them back. An
         * empty list makes that copy do nothing.
         */
        var albumsTemp: List<VideoAlbum> = ArrayList()
        /**
         * Does not delete anything. Each existing file whose absolute path does not contain the
         * cache directory path is renamed into that directory under the same name. Missing files
         * and files already in the cache are skipped. An exception stops the loop for the
         * remaining paths and is only logged.
         */
        fun deleteLocalGrabImages(list: ArrayList<String>) {
            // Runs before the loop so that the target directory is prepared before any rename.
            MPApplication.instance.prepareCacheDir()
            try {
                for (localPath in list) {
                    val imgOrginFile = File(localPath)
                    val cacheDirPath = FileUtils.getCacheDirPath(MPApplication.instance)
                    if (imgOrginFile.exists()) {
                        if (!imgOrginFile.absolutePath.contains(cacheDirPath)) {
                            val moveTo = File(cacheDirPath + imgOrginFile.name)
                            imgOrginFile.renameTo(moveTo)
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                AppLogger.logVerbose2("MPAlbumService", "deleteLocalGrapImages " + e.message)
            }
        }

        /**
         * Returns true only if BitmapUtils.saveBitmap returns a non-null path without throwing.
         * Once the save is attempted, the finally block recycles the bitmap whether it succeeded
         * or not, so callers must not use it afterwards. A null bitmap or an empty path returns
         * false before this point and leaves the bitmap untouched.
         */
        fun saveBitmapToSD(bt: Bitmap?, target_path: String?): Boolean {
            if (bt == null || target_path == null || target_path.isEmpty()) {
                AppLogger.logVerbose2("MPAlbumService", "bitmap save failed")
                return false
            }
            try {
                val path = BitmapUtils.saveBitmap(bt, target_path)
                if (path == null) {
                    return false
                }
            } catch (e: Exception) {
                e.printStackTrace()
                AppLogger.logVerbose2("MPAlbumService", "bitmap save failed " + e.message)
                return false
            } finally {
                bt.recycle()
            }
            return true
        }

        /**
         * Looks for the "-temp" variant of the name (a.jpg becomes a-temp.jpg), first in the pics
         * directory and then in the cache directory, and after that under the gallery name. If no
         * candidate exists, the pics-directory path is returned anyway, so the result may name a
         * file that does not exist yet.
         */
        fun getBlurImageCache(context: Context, file: File): String {
            val fileTempPath = FileUtils.getMsPicsDirPath(context) + file.nameWithoutExtension + "-temp." + file.extension
            if (File(fileTempPath).exists()) {
                return fileTempPath
            } else {
                val cacheFileTempPath = FileUtils.getCacheDirPath(context) + file.nameWithoutExtension + "-temp." + file.extension
                if (File(cacheFileTempPath).exists()) {
                    return cacheFileTempPath
                }
            }
            return getBlurImageOriginCache(context, file, fileTempPath)
        }

        /**
         * Repeats the "-temp" lookup using the name GalleryFiles maps the file to, but keeps the
         * original file's extension. An empty gallery name, or no existing file, returns the given
         * fallback path.
         */
        private fun getBlurImageOriginCache(context: Context, file: File, cachePath: String): String {
            val galleryName = GalleryFiles.getGalleryName(file.nameWithoutExtension)
            if (!TextUtils.isEmpty(galleryName)) {
                val nameWithoutExtension = FileUtils.getFileNameWithoutExtension(galleryName)
                var fileOrgPath = FileUtils.getMsPicsDirPath(context) + nameWithoutExtension + "-temp." + file.extension
                if (File(fileOrgPath).exists()) {
                    return fileOrgPath
                } else {
                    fileOrgPath = FileUtils.getCacheDirPath(context) + nameWithoutExtension + "-temp." + file.extension
                    if (File(fileOrgPath).exists()) {
                        return fileOrgPath
                    }
                }
            }
            return cachePath
        }

        /**
         * Builds the pics-directory "-temp" path without checking that the file exists. It is the
         * same path getBlurImageCache tries first.
         */
        fun getBlurImagePath(context: Context, file: File): String {
            return FileUtils.getMsPicsDirPath(context) + file.nameWithoutExtension + "-temp." + file.extension
        }

        /**
         * First half of a copy: snapshots every album from the DAO into albumsTemp for
         * saveAlbumsToNewDB to write.
         */
        fun loadOldAlbums() {
            albumsTemp = MPAlbumDao().getAllAlbum()
        }

        /**
         * Passes each held album to MPAlbumDao.create. For the album matching currentAlbumDbid,
         * the new row is looked up again by extra and created_at, and both album.dbid and
         * currentAlbumDbid are moved to its id so the selection survives the copy. A create result
         * of -1 skips that lookup. Any exception stops the loop for the remaining albums.
         */
        fun saveAlbumsToNewDB() {
            try {
                for (album in albumsTemp) {
                    if (-1 != currentAlbumDbid && currentAlbumDbid == album.dbid) {
                        val dbRet = MPAlbumDao().create(album)
                        if (dbRet != -1) {
                            val albumTemp = MPAlbumDao().getAlbumByExtra(album.extra, album.created_at)
                            if (albumTemp != null) {
                                album.dbid = albumTemp.dbid
                                currentAlbumDbid = albumTemp.dbid
                            }
                        }
                    } else {
                        MPAlbumDao().create(album)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /** A secret (password-phrase) album publishes through its own endpoint. */
        fun isSecretAlbum(album: VideoAlbum): Boolean {
            return album.open_state == AlbumPrivacy.SECRET.value()
        }

        /**
         * The composed video can be published again as it is: it was uploaded already, or its
         * local file is still there.
         */
        fun canSkipCompose(album: VideoAlbum): Boolean {
            // A url starting with "http" counts as uploaded. Otherwise local_url must be non-empty
            // and name an existing file.
            return album.url.startsWith("http") || (!TextUtils.isEmpty(album.local_url) && File(album.local_url).exists())
        }

        /** Removes the draft row of a published album, without putting it in the recycle bin. */
        fun doDeleteAlbumWithoutArchive(album: VideoAlbum) {
            MPAlbumDao().deleteAlbum(album)
            ContainerService.refresh()
        }

        /**
         * The album as the server keeps it after publishing (its id and mask_id) is stored again
         * locally and joins the works list.
         */
        fun saveAlbumOnlineAfterPublish(album: VideoAlbum, userId: String, data: JSONObject, result: JSONObject) {
            // Once the reply gives a non-empty mask_id, isPublished becomes true for this album.
            album.mask_id = SafeJsonGetters.a(result, "mask_id", true)
            // These flags make removeAlbum and recoveryAlbum take their server paths, and they
            // stop isSameAlbum from treating the album as new.
            album.isNewDB = true
            album.isNew = false
            album.edit_mark = 0
            album.updated_at = System.currentTimeMillis() / 1000L
            // The value returned by insert becomes the album's dbid.
            album.dbid = MPAlbumDao().insert(album)
            // Reuses the works entry for this mask_id and the album type, or starts a new one.
            // Either way its container, privacy, creation time and the album serialized as JSON
            // are overwritten before insertOrUpdate.
            val works = MPWorksDao().getWorksByMaskId(album.mask_id, WorksType.Album.value())
                    ?: MPWorks().apply { mask_id = album.mask_id; works_type = WorksType.Album.value() }
            works.container_id = album.container_id
            works.work_privacy = album.open_state
            works.create_time = album.created_at
            works.content = JSON.toJSONString(album)
            MPWorksDao().insertOrUpdate(works)
            ContainerService.refresh()
        }

        /**
         * Delegates unchanged to saveAlbumOnlineAfterPublish, so secret albums are stored the same
         * way as others.
         */
        fun saveSecretAlbumOnline(album: VideoAlbum, userId: String, data: JSONObject, result: JSONObject) {
            saveAlbumOnlineAfterPublish(album, userId, data, result)
        }

        /**
         * Creates and inserts an empty draft at once: created_at in Unix seconds, an empty extra,
         * isNew set, container 1 and the account's share-with-nickname setting. The returned album
         * carries the dbid that insert returned.
         */
        fun creatAlbum(): VideoAlbum {
            val album = VideoAlbum()
            album.created_at = System.currentTimeMillis() / 1000L
            album.extra = ""
            album.isNew = true
            album.container_id = 1
            album.share_with_nickname = AccountSpUtils.getInstance().shareWithNickname
            album.dbid = MPAlbumDao().insert(album)
            return album
        }

        fun getAlbumByDbId(dbid: Int): VideoAlbum? {
            return MPAlbumDao().getAlbumById(dbid)
        }

        fun getAlbumByMaskId(maskId: String): VideoAlbum? {
            return MPAlbumDao().getAlbumByMaskId(maskId)
        }

        /**
         * Uses the stored share_url when it is present. Otherwise it builds a URL from the
         * configured domain, a fixed video path, the mask_id and type 10.
         */
        fun getShareURL(album: VideoAlbum): String {
            return if (TextUtils.isEmpty(album.share_url)) {
                "https://" + ConfigSpUtils.getInstance().storedDomain + "/wap/video?id=" + album.mask_id + "&type=10"
            } else {
                album.share_url
            }
        }

        /**
         * The share text is the first non-empty caption from extra. For isNewDB albums without
         * one, the stored row for the mask_id is tried next. Without any caption a fixed greeting
         * is used, and genVisitCountStr is appended in both cases.
         */
        fun getShareContent(album: VideoAlbum, isNewDB: Boolean): String {
            var content = getFirstDText(album)
            if (isNewDB && TextUtils.isEmpty(content)) {
                val albumContent = getAlbumByMaskId(album.mask_id)
                if (albumContent != null) {
                    content = getFirstDText(albumContent)
                }
            }
            return if (TextUtils.isEmpty(content)) {
                "记录美好，分享感动！欢迎来看我的影集！" + genVisitCountStr(album)
            } else {
                content + genVisitCountStr(album)
            }
        }

        fun genVisitCountStr(album: VideoAlbum): String {
            val visit_count = album.visit_count
            return ""
        }

        /**
         * Walks sub_img_files in order and returns the first entry whose dTexts[0] is a non-empty
         * string. An entry that is not an object, has no dTexts, has an empty dTexts or a
         * non-string first item is logged and skipped. Unparsable extra or a missing array gives
         * an empty string.
         */
        fun getFirstDText(album: VideoAlbum): String {
            try {
                val albumExtra = JSONObject.parseObject(album.extra).getJSONArray("sub_img_files")
                for (subJson in albumExtra) {
                    try {
                        val dTextsArray = (subJson as JSONObject).getJSONArray("dTexts")
                        val content = dTextsArray[0] as String
                        if (!TextUtils.isEmpty(content)) {
                            return content
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return ""
        }

        /**
         * Concatenates the first caption of every image, each preceded by a space, so captions a
         * and b give " a b". Entries with an empty dTexts or a non-string first item add nothing.
         * Failures are handled as in getFirstDText.
         */
        fun getAllText(album: VideoAlbum): String {
            var allText = ""
            try {
                val albumExtra = JSONObject.parseObject(album.extra).getJSONArray("sub_img_files")
                for (subJson in albumExtra) {
                    try {
                        val dTextsArray = (subJson as JSONObject).getJSONArray("dTexts", true)
                        if (dTextsArray.size > 0) {
                            val content = dTextsArray[0] as? String
                            if (!TextUtils.isEmpty(content)) {
                                allText = "$allText $content"
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return allText
        }

        /**
         * A plain DAO update with no content sync; returns the DAO result.
         */
        fun updateAlbum(album: VideoAlbum): Int {
            return MPAlbumDao().update(album)
        }

        /**
         * A published album is synced to ContentService before the local row is saved.
         */
        fun updateAlbumSetting(album: VideoAlbum): Int {
            if (isPublished(album)) {
                ContentService.syncContent(album)
            }
            return MPAlbumDao().update(album)
        }

        /**
         * Copies only setting_cache onto the stored album with the same mask_id and saves that
         * row, syncing content first if the album is published. Returns -1 when no stored row
         * matches. The passed album itself is not changed.
         */
        fun updateAlbumSettingCache(album: VideoAlbum): Int {
            val localAlbum = getAlbumByMaskId(album.mask_id)
            if (localAlbum != null) {
                localAlbum.setting_cache = album.setting_cache
                if (isPublished(localAlbum)) {
                    ContentService.syncContent(localAlbum)
                }
            }
            return if (localAlbum != null) MPAlbumDao().update(localAlbum) else -1
        }

        /**
         * ContentService.mergeContent produces the album to save from the JSON, and its result is
         * stored as it is.
         */
        fun updateAlbumContent(album: VideoAlbum, jsonObject: JSONObject) {
            val localAlbum = ContentService.mergeContent(album, jsonObject)
            updateAlbum(localAlbum)
        }

        /**
         * The JSON is converted into a new VideoAlbum. With no local album it is inserted;
         * otherwise it replaces the local row under the same dbid. An album with edit_mark 1 is
         * left alone, which keeps local edits in progress.
         */
        fun udpateAlubmStat(album: VideoAlbum?, jsonObject: JSONObject) {
            val transAlbum = JSON.parseObject(jsonObject.toJSONString(), VideoAlbum::class.java)
            if (album == null) {
                MPAlbumDao().insert(transAlbum)
            } else {
                if (isChanged(album)) {
                    return
                }
                transAlbum.dbid = album.dbid
                updateAlbum(transAlbum)
            }
        }

        /**
         * Setting the mark also snapshots the album into edit_cache for isSameAlbum and
         * reverseAlbum. Clearing the mark keeps the old snapshot. The album is saved in both
         * cases.
         */
        fun setEditMark(album: VideoAlbum, mark: Boolean) {
            album.edit_mark = if (mark) 1 else 0
            if (mark) {
                album.edit_cache = getEditCache(album).toString()
            }
            updateAlbum(album)
        }

        /**
         * This snapshot is what reverseAlbum parses back into an VideoAlbum and what isSameAlbum
         * compares against. A field not put here is not restored by a revert.
         */
        fun getEditCache(album: VideoAlbum): JSONObject {
            val cache = JSONObject()
            // The snapshot's dbid is stored, but reverseAlbum replaces it with the live album's
            // dbid.
            cache["dbid"] = album.dbid
            cache["mask_id"] = album.mask_id
            cache["title"] = album.title
            cache["tpl_id"] = album.tpl_id
            cache["tpl_url"] = album.tpl_url
            cache["created_at"] = album.created_at
            cache["updated_at"] = album.updated_at
            cache["url"] = album.url
            cache["cover_img"] = album.cover_img
            cache["open_state"] = album.open_state
            cache["status"] = album.status
            cache["password"] = album.password
            cache["review_state"] = album.review_state
            cache["visit_count"] = album.visit_count
            cache["praise_count"] = album.praise_count
            cache["comment_count"] = album.comment_count
            cache["share_count"] = album.share_count
            cache["extra"] = album.extra
            cache["container_id"] = album.container_id
            cache["setting_cache"] = album.setting_cache
            cache["cover_crop"] = album.cover_crop
            cache["edit_mark"] = album.edit_mark
            cache["local_url"] = album.local_url

            cache["video_width"] = album.video_width
            cache["video_height"] = album.video_height
            cache["video_length"] = album.video_length

            cache["collection_id"] = album.collection_id
            cache["collection_name"] = album.collection_name

            cache["address"] = album.address
            cache["address_title"] = album.address_title
            cache["longitude"] = album.longitude
            cache["latitude"] = album.latitude
            cache["province"] = album.province

            cache["rcmd_state"] = album.rcmd_state
            return cache
        }

        /**
         * Builds data for a membership prompt: a fixed title plus vip_options. The only option
         * checked is exclusive music. It is added when the account is not isTypeTwo, extra flags
         * is_vip_music and VipDialogs returns an entry; otherwise vip_options stays empty.
         */
        fun checkAlbumVipStatus(album: VideoAlbum): JSONObject {
            val resp = JSONObject()
            resp["title"] = "影集中使用了以下会员专属特权\n请开通会员后发布"
            val options = JSONArray()
            if (!AccountSpUtils.getInstance().isTypeTwo && isUsedVipMusic(album)) {
                val entity = VipDialogs.getEquity("exclusive_music")
                if (entity != null) {
                    options.add(entity)
                }
            }
            resp["vip_options"] = options
            return resp
        }

        // 音乐是否为会员专属音乐
        fun isUsedVipMusic(album: VideoAlbum): Boolean {
            // Parses extra on every call, and any value above 0 counts as VIP music.
            val albumExtraData = JSONObject.parseObject(album.extra)
            val is_vip_music = albumExtraData.getIntValue("is_vip_music", true)
            return is_vip_music > 0
        }

        /**
         * A non-empty mask_id is what this file treats as published, and it chooses between
         * local-only paths and server or content paths throughout.
         */
        fun isPublished(album: VideoAlbum): Boolean {
            return !TextUtils.isEmpty(album.mask_id)
        }

        /**
         * edit_mark 1 is the value setEditMark(true) writes.
         */
        fun isChanged(album: VideoAlbum): Boolean {
            return album.edit_mark == 1
        }

        /**
         * The album is empty when extra is empty or sub_img_files has no items. If parsing throws
         * or the array is missing, the exception is logged and the album counts as not empty.
         */
        fun isEmptyContent(album: VideoAlbum): Boolean {
            if (TextUtils.isEmpty(album.extra)) {
                return true
            }
            try {
                val albumSubFiles = JSON.parseObject(album.extra).getJSONArray("sub_img_files")
                if (albumSubFiles.size <= 0) {
                    return true
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return false
        }

        /**
         * An empty title falls back to getDefaultTitle.
         */
        fun getTitle(album: VideoAlbum): String {
            if (TextUtils.isEmpty(album.title)) {
                return getDefaultTitle()
            }
            return album.title
        }

        /**
         * Non-default users get their display name in the default title; default users get a fixed
         * title.
         */
        fun getDefaultTitle(): String {
            return if (!AccountSpUtils.getInstance().isDefaultUser) {
                AccountSpUtils.getInstance().displayName + "的美篇影集"
            } else {
                "我的美篇影集"
            }
        }

        /**
         * Matches four exact forms: two fixed titles and the same two endings with the nickname in
         * front. Any extra character makes it a non-default title.
         */
        fun isDefaultTitle(title: String, nickname: String): Boolean {
            return TextUtils.equals(title, "我的影集") ||
                    TextUtils.equals(title, nickname + "的影集") ||
                    TextUtils.equals(title, "我的美篇影集") ||
                    TextUtils.equals(title, nickname + "的美篇影集")
        }

        /**
         * Priority is the album title, then originTitle, then the default title.
         */
        fun getTitleInSetting(album: VideoAlbum, originTitle: String): String {
            return if (!TextUtils.isEmpty(album.title)) {
                album.title
            } else if (!TextUtils.isEmpty(originTitle)) {
                originTitle
            } else {
                getDefaultTitle()
            }
        }

        /**
         * Replaces local references whose path contains the file name of url: cover_img and each
         * imgPath in extra. For a matching local_url it sets url and leaves local_url as it is.
         * The album is then saved. An exception, including one from an empty extra, skips the save
         * after the in-memory changes already made.
         */
        fun updateAlbumResource(album: VideoAlbum, url: String) {
            try {
                val fileName = FileUtils.getFileNameFromUrl(url)
                if (!TextUtils.isEmpty(album.cover_img) && album.cover_img.contains(fileName)) {
                    album.cover_img = url
                }
                if (!TextUtils.isEmpty(album.local_url) && album.local_url.contains(fileName)) {
                    album.url = url
                }
                val albumExtraData = JSON.parseObject(album.extra)
                val subImgPathArray = albumExtraData.getJSONArray("sub_img_files")
                subImgPathArray?.let {
                    for (item in subImgPathArray) {
                        if (item is JSONObject) {
                            val localPath = item.getString("imgPath", true)
                            if (localPath.contains(fileName)) {
                                item.put("imgPath", url)
                            }
                        }
                    }
                }
                album.extra = albumExtraData.toJSONString()
                updateAlbum(album)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * Applies the path replacement to the album and, if one exists, to its edit_cache
         * snapshot, so later isSameAlbum or revert calls see the same paths. The snapshot is
         * rebuilt with getEditCache. A failure there is logged and the album is still saved.
         */
        fun updateAlbumLocalResource(album: VideoAlbum, jsonObject: JSONObject) {
            try {
                doUpdateAlbumLocalResource(album, jsonObject)
                try {
                    val cacheStr = album.edit_cache
                    if (!TextUtils.isEmpty(cacheStr)) {
                        val cacheAlbumContent = JSON.parseObject(cacheStr, VideoAlbum::class.java)
                        if (cacheAlbumContent != null) {
                            doUpdateAlbumLocalResource(cacheAlbumContent, jsonObject)
                            album.edit_cache = getEditCache(cacheAlbumContent).toString()
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                updateAlbum(album)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }


        /**
         * Replaces exact matches of org_path with path in cover_img and in each imgPath of
         * sub_img_files; unlike updateAlbumResource, this is an equality match, not a substring
         * match. The new extra is written back into the passed album, and the caller saves it.
         */
        private fun doUpdateAlbumLocalResource(albumContent: VideoAlbum, localFilePath: JSONObject) {
            try {
                val originalLocalPath = localFilePath.getString("org_path", true)
                val jpgLocalPath = localFilePath.getString("path", true)
                if (TextUtils.equals(albumContent.cover_img, originalLocalPath)) {
                    albumContent.cover_img = jpgLocalPath
                }
                val albumExtraData = JSON.parseObject(albumContent.extra)
                val subImgPathArray = albumExtraData.getJSONArray("sub_img_files")
                subImgPathArray?.let {
                    for (item in subImgPathArray) {
                        if (item is JSONObject) {
                            val localPath = item.getString("imgPath", true)
                            if (localPath == originalLocalPath) {
                                item.put("imgPath", jpgLocalPath)
                            }

                        }
                    }
                }
                albumExtraData.put("sub_img_files", subImgPathArray)
                albumContent.extra = albumExtraData.toJSONString()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * Compares the album with its own edit_cache snapshot.
         */
        fun isSameAlbum(album1: VideoAlbum): Boolean {
            val cache = album1.edit_cache
            return isSameAlbum(album1, cache)
        }

        /**
         * Returns false for new albums, for an empty snapshot and for one that parses to null.
         * Otherwise the album is the same only if the cover file names, cover_crop, tpl_id, title
         * and the isSameAlbumExtra checks all match. Comparing file names lets an uploaded cover
         * URL match a local file with the same name.
         */
        fun isSameAlbum(album1: VideoAlbum, editCache: String): Boolean {
            if (album1.isNew) {
                return false
            }
            if (TextUtils.isEmpty(editCache)) {
                return false
            }
            val cacheContent = JSON.parseObject(editCache, VideoAlbum::class.java)
            if (cacheContent != null) {
                val isSameAlbumExtra = isSameAlbumExtra(album1, cacheContent)
                try {
                    // The logging is wrapped so that a failure in it cannot change the result.
                    AppLogger.logVerbose2("album:same", album1.cover_img)
                    AppLogger.logVerbose2("album:same", cacheContent.cover_img)
                    AppLogger.logVerbose2("album:same", album1.cover_crop)
                    AppLogger.logVerbose2("album:same", cacheContent.cover_crop)
                    AppLogger.logVerbose2("album:same", album1.tpl_id.toString())
                    AppLogger.logVerbose2("album:same", cacheContent.tpl_id.toString())
                    AppLogger.logVerbose2("album:same", album1.title)
                    AppLogger.logVerbose2("album:same", cacheContent.title)
                    AppLogger.logVerbose2("album:same", album1.extra)
                    AppLogger.logVerbose2("album:same", cacheContent.extra)
                    AppLogger.logVerbose2("album:same", isSameAlbumExtra.toString())
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                return TextUtils.equals(FileUtils.getFileNameFromUrl(album1.cover_img), FileUtils.getFileNameFromUrl(cacheContent.cover_img)) &&
                        TextUtils.equals(album1.cover_crop, cacheContent.cover_crop) &&
                        isSameAlbumExtra &&
                        album1.tpl_id == cacheContent.tpl_id &&
                        TextUtils.equals(album1.title, cacheContent.title)
            }
            return false
        }

        // Compares music, cover index and each image (by file name or cached original path) with its texts
        private fun isSameAlbumExtra(albumContent: VideoAlbum, cacheContent: VideoAlbum): Boolean {
            val isSameMusic = TextUtils.equals(getAlbumMusic(albumContent), getAlbumMusic(cacheContent))
            val isSameCover = (getAlbumCoverIndex(albumContent) == getAlbumCoverIndex(cacheContent))
            var isSameImage = true
            // When either extra is empty, the image check is skipped and counts as the same; music
            // and cover index are still compared.
            if (!TextUtils.isEmpty(albumContent.extra) && !TextUtils.isEmpty(cacheContent.extra)) {
                try {
                    val albumExtra = JSONObject.parseObject(albumContent.extra)
                    val cacheExtra = JSONObject.parseObject(cacheContent.extra)
                    if (albumExtra == null || cacheExtra == null) {
                        isSameImage = true
                    } else {
                        val albumSubImageFiles = albumExtra.getJSONArray("sub_img_files")
                        val cacheSubImageFiles = cacheExtra.getJSONArray("sub_img_files")
                        // Image lists of different lengths differ. A pair of images matches when
                        // the file names agree, or when the current path equals the original path
                        // cached in mp_image_org_cache under the snapshot's name without
                        // extension, and their dTexts serialize identically. The first mismatch
                        // ends the loop.
                        isSameImage = if (albumSubImageFiles.size == cacheSubImageFiles.size) {
                            for (i in 0 until albumSubImageFiles.size) {
                                val currentImageUrl = albumSubImageFiles.getJSONObject(i).getString("imgPath")
                                val cacheImageUrl = cacheSubImageFiles.getJSONObject(i).getString("imgPath")
                                val currentDText = albumSubImageFiles.getJSONObject(i).getJSONArray("dTexts")?.toJSONString().orEmpty()
                                val cacheDText = cacheSubImageFiles.getJSONObject(i).getJSONArray("dTexts")?.toJSONString().orEmpty()

                                isSameImage = (TextUtils.equals(FileUtils.getFileNameFromUrl(currentImageUrl), FileUtils.getFileNameFromUrl(cacheImageUrl))
                                        || TextUtils.equals(currentImageUrl, StoreManager.getSPInstance(StoreManager.context, "mp_image_org_cache").getString(FileUtils.getFileNameWithoutExtension(cacheImageUrl), "")))
                                        && TextUtils.equals(currentDText, cacheDText)

                                if (!isSameImage) break
                            }
                            isSameImage
                        } else {
                            false
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    // Any parse or access failure counts as a change.
                    isSameImage = false
                }
            }
            return isSameMusic && isSameImage && isSameCover
        }

        /**
         * Returns extra's music value, or an empty string when extra is empty.
         */
        private fun getAlbumMusic(albumContent: VideoAlbum): String {
            if (!TextUtils.isEmpty(albumContent.extra)) {
                val extraData = JSONObject.parseObject(albumContent.extra)
                if (extraData != null) {
                    return extraData.getString("music", true)
                }
            }
            return ""
        }

        /**
         * Returns extra's cover_index, or 0 when extra is empty.
         */
        private fun getAlbumCoverIndex(albumContent: VideoAlbum): Int {
            if (!TextUtils.isEmpty(albumContent.extra)) {
                val extraData = JSONObject.parseObject(albumContent.extra)
                if (extraData != null) {
                    return extraData.getIntValue("cover_index", true)
                }
            }
            return 0
        }

        /**
         * Saves the snapshot under the live album's dbid and gives it a fresh snapshot of itself
         * as edit_cache, so edit_mark and every other stored field come from the snapshot. An
         * empty string does nothing.
         */
        fun reverseAlbum(album1: VideoAlbum, editCache: String) {
            if (!TextUtils.isEmpty(editCache)) {
                val cacheContent = JSON.parseObject(editCache, VideoAlbum::class.java)
                if (cacheContent != null) {
                    cacheContent.dbid = album1.dbid
                    cacheContent.edit_cache = getEditCache(cacheContent).toString()
                    updateAlbum(cacheContent)
                }
            }
        }

        /**
         * Uses the album's own edit_cache, and a new album is deleted instead of restored.
         */
        fun reverseAlbum(album1: VideoAlbum) {
            val cacheStr = album1.edit_cache
            if (album1.isNew) {
                MPAlbumDao().deleteAlbum(album1)
            } else {
                if (!TextUtils.isEmpty(cacheStr)) {
                    val cacheContent = JSON.parseObject(cacheStr, VideoAlbum::class.java)
                    if (cacheContent != null) {
                        cacheContent.dbid = album1.dbid
                        cacheContent.edit_cache = getEditCache(cacheContent).toString()
                        updateAlbum(cacheContent)
                    }
                }
            }

        }

        //获取所有原图路径
        fun getAllGalleryOriginImage(album: VideoAlbum): JSONArray {
            // Local image paths are kept as they are. Otherwise the original path from
            // GalleryFiles is mapped to its gallery name, which is added when both are non-empty.
            // A bad entry is skipped, and extra that cannot be parsed gives an empty array.
            val pathArray = JSONArray()
            try {
                val subImgFiles = JSONObject.parseObject(album.extra).getJSONArray("sub_img_files")
                for (subJson in subImgFiles) {
                    try {
                        val path = (subJson as JSONObject).getString("imgPath", true)
                        if (GalleryFiles.isLocalPath(path)) {
                            pathArray.add(path)
                        } else {
                            val originalPath = GalleryFiles.getOriginalPath(path)
                            if (!TextUtils.isEmpty(originalPath)) {
                                val galleryName = GalleryFiles.getGalleryName(originalPath)
                                if (!TextUtils.isEmpty(galleryName)) {
                                    pathArray.add(galleryName)
                                }
                            }
                        }

                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return pathArray
        }
    }
}
