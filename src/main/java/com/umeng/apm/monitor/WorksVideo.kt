package com.umeng.apm.monitor

import android.text.TextUtils

class WorksVideo {
    var dbid: Long = 0

    var id = 0

    var cover_width = 0//封面的宽

    var cover_height = 0//封面的长

    var url: String = ""//视频路径

    var isChecked = false//是否被勾选中

    var status = 0

    var video_width = 0// 视频宽度

    var video_height = 0// 视频高度

    var duration = 0//时长

    var cover_url: String = ""//封面路径

    var description: String = ""//描述

    var mask_id: String = ""

    var music_id = 0//音乐id

    var visit_count = 0//观看数量

    var praise_count = 0//点赞数量

    var comment_count = 0//评论数量

    var share_count = 0//分享数量

    var share_url: String = ""//分享路径

    var privacy = 0//隐私

    var filter_id = 0//滤镜id

    var video_uri: String = ""

    var is_praised = 0//是否已经点赞

    var creation_method = 0

    var persistent_id: String = ""

    var create_time: Long = 0//创建时间

    var video_data: String = ""

    var recycle_expired_at: Long = 0//回收站过期时间

    var uri: String = ""

    var review_status = 0

    var review_comment_status = 0

    var review_share_status = 0

    var container_id = 1//容器ID

    var deleted_at: Long = 0

    // 双方 id 都非 0 时比较 id；只有一方为 0 时比较 mask_id；都为 0 时比较 dbid
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Requires the exact same class, so a subclass instance never equals a WorksVideo.
        if (other == null || javaClass != other.javaClass) return false

        val that = other as WorksVideo?
        return if (that!!.id != 0 || this.id != 0) {
            // With only one id set, both mask_id values must be non-empty and equal. For example,
            // id 5 and id 0 sharing mask_id "m" match, but two empty mask_ids never do.
            if (that.id != 0 && this.id != 0) this.id == that.id else !TextUtils.isEmpty(
                that.mask_id
            ) && !TextUtils.isEmpty(mask_id) && TextUtils.equals(that.mask_id, mask_id)
        } else that.dbid == dbid
    }

    override fun hashCode(): Int {
        // equals can match by id, mask_id or dbid, so only a constant stays consistent with it
        return 0
    }
}
