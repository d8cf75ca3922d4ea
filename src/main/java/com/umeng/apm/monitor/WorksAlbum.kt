/*
 * Holds one album's record as mutable properties with defaults, so an instance is usable before
 * any field is set. Equality and hashing use a single identity key: mask_id when it is non-empty,
 * otherwise dbid.
 */
package com.umeng.apm.monitor

import android.text.TextUtils
import androidx.core.util.ObjectsCompat

class WorksAlbum {
    /**
     * Takes part in equals and hashCode only when mask_id is empty.
     */
    var dbid: Long = 0
    var mask_id: String = ""
    var title: String = ""
    var tpl_id: Int = 1
    var created_at: Long = 0
    var updated_at: Long = 0
    var url: String = ""
    var cover_img: String = ""
    var open_state: Int = 1
    var status: Int = 0
    var password: String = ""
    var review_state: Int = 0
    var visit_count: Int = 0
    var praise_count: Int = 0
    var comment_count: Int = 0
    var share_count: Int = 0
    var extra: String = ""
    var container_id: Int = 1
    var setting_cache: String = ""
    var edit_cache: String = ""
    var cover_crop: String = ""
    var edit_mark: Int = 0
    var local_url: String = ""
    var video_width: Int = 0
    var video_height: Int = 0
    var video_length: Int = 0
    var deleted_at: Long = 0
    var recycle_expired_at: Long = 0
    var share_with_nickname: Int = 0
    var collection_id: Int = 0
    var collection_name: String = ""
    var isChecked: Boolean = false
    var isNew: Boolean = false
    var isNewDB: Boolean = false
    var share_url: String = ""
    var wxmp_share_path: String = ""

    // Identity is the mask_id when both sides have one, the local dbid when neither has one.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // The javaClass comparison makes a subclass instance unequal to a plain WorksAlbum, even
        // when the fields match.
        if (other == null || javaClass != other.javaClass) return false
        val album = other as WorksAlbum
        return when {
            TextUtils.isEmpty(album.mask_id) && TextUtils.isEmpty(mask_id) -> album.dbid == dbid
            // In the mixed case, only one side has a mask_id. The result is then false even if
            // both dbids are 5.
            !TextUtils.isEmpty(album.mask_id) && !TextUtils.isEmpty(mask_id) -> mask_id == album.mask_id
            else -> false
        }
    }

    override fun hashCode(): Int {
        // Makes the same empty test as equals, so two equal albums always hash alike.
        return if (TextUtils.isEmpty(mask_id)) ObjectsCompat.hashCode(dbid) else ObjectsCompat.hashCode(mask_id)
    }
}
