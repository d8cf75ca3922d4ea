package com.eltator.ivwen.video.logic

import android.text.TextUtils
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.mpcommon.bean.db.VideoAlbum
import com.eltator.ivwen.mpenv.app.AppEnvironment
import com.umeng.apm.monitor.MPAlbumDao

/**
 * The album video's cover chooser (/album/cover/select): lists the album's pictures so that one
 * can be cropped into the cover, after a first take-photo entry (an item with an empty path).
 * The album is the local row found by its dbid (a draft) or by its mask_id (a published album).
 * Tells its view "album:cover:select:load:success" with [albums] filled, or
 * "album:cover:select:load:failed" when the album or its pictures can't be found.
 */
class AlbumCoverSelectModel : AbstractViewModel() {

    /** One cell of the grid: [path] as the album stores it, [cover] the address to show. */
    class AlbumCoverItem(val path: String, val cover: String)

    var albums: MutableList<AlbumCoverItem> = ArrayList()
        private set

    private var dbId = -1
    private var maskId = ""
    private var from = ""

    /** The album's identity handed to the crop screen: its mask_id, or its dbid for a draft. */
    var albumId = ""
        private set

    /** The album's current cover and the crop made of it, to reopen the crop where it was. */
    var coverPath = ""
        private set
    var cropPath = ""
        private set

    fun setDbId(dbId: Int) {
        this.dbId = dbId
    }

    fun setMaskId(maskId: String) {
        this.maskId = maskId
    }

    fun setFrom(from: String) {
        this.from = from
    }

    fun loadData() {
        val album = findAlbum()
        val items = album?.let { pictures(it) }
        if (album == null || items.isNullOrEmpty()) {
            notifyPropertyChanged("album:cover:select:load:failed", this)
            return
        }
        albumId = if (TextUtils.isEmpty(album.mask_id)) album.dbid.toString() else album.mask_id
        coverPath = album.cover_img ?: ""
        cropPath = album.cover_crop ?: ""
        albums = ArrayList<AlbumCoverItem>().apply {
            add(AlbumCoverItem("", ""))
            addAll(items)
        }
        notifyPropertyChanged("album:cover:select:load:success", this)
    }

    private fun findAlbum(): VideoAlbum? {
        val dao = MPAlbumDao()
        if (dbId >= 0) {
            dao.getAlbumById(dbId)?.let { return it }
        }
        return if (TextUtils.isEmpty(maskId)) null else dao.getAlbumByMaskId(maskId)
    }

    /** The pictures in extra.sub_img_files, in the album's order. */
    private fun pictures(album: VideoAlbum): List<AlbumCoverItem> {
        val result = ArrayList<AlbumCoverItem>()
        try {
            val files = JSONObject.parseObject(album.extra)?.getJSONArray("sub_img_files") ?: return result
            for (i in 0 until files.size) {
                val path = files.getJSONObject(i)?.getString("imgPath")
                if (!TextUtils.isEmpty(path)) {
                    result.add(AlbumCoverItem(path!!, displayAddress(path)))
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return result
    }

    /** A local file or full address is shown as it is; a stored key lives on the image CDN. */
    private fun displayAddress(path: String): String {
        if (path.startsWith("/") || path.contains("://")) return path
        return AppEnvironment.getImageBaseUrl().trimEnd('/') + "/" + path
    }
}
