/*
 * Holds one article record as mutable fields, most defaulting to zero or empty strings, plus
 * section lists and a few UI flags. Two articles count as the same when their article_id values
 * match, or, when both have a blank article_id, when their numeric id values match. equals and
 * hashCode follow this same rule, so instances act consistently as keys in hash-based sets and
 * maps.
 */
package com.umeng.apm.monitor

import android.text.TextUtils
import androidx.core.util.ObjectsCompat
import com.eltator.ivwen.mpcommon.bean.other.MySection
import com.eltator.ivwen.mpcommon.bean.other.VoteInfo
import java.util.ArrayList

class WorksArticle {
    var id: Long = 0
    var create_time: Long = 0
         var title: String = ""
    var cover_img_url: String = ""
    var content: String = ""
     var type = 0
     var state = 0
     var stick = 0
     var user_template_id = 0
     var font_id = 0
         var theme = 0
    var comment_count = 0
     var praise_count = 0
     var visit_count = 0
    var enable_comment = 0
     var enable_watermark = 0
     var container_id = 0
         var share_count = 0
    var has_reward = 0
    var text_pos = 0
     var music_url: String = ""
         var wxmp_share_path: String? = null
     var sample_version = 0
     var grab = 0
     var privacy = 0
     var article_id: String = ""
     var music_cover: String = ""
         var music_id: String = ""
    var local_id: String = ""
    var has_exposure = 0
         var music_desc: String = ""
    var music_name: String = ""
         var deleted_at: Long = 0
    var music_source: String = ""
    var music_vip = 0
         var recycle_expired_at: Long = 0
    var password: String = ""
    var isChecked = false
         var cover_crop: String = ""
         var gift_switch = 1
    var `abstract`: String = ""
         var first_share = 0
         var origin_status = -1
     var from: String = ""
         var ext1: String = ""
    var cover_cache: String = ""
         var user_template: String = ""
         var grab_link: String = ""
         var share_with_nickname = 0
         var edit_mark = 0
         var collection: String = ""
         var rcmd_state = 0
         var voteInfo: VoteInfo? = null
         var title_style: String = ""
         var setting_cache: String = ""
         var password_v2: String =""
     var mIsFav = false
     var isNewArticle = false
     var isNewDB = false
     var mInsertPos = -1
     /**
      * Both section lists start as new empty lists, so readers need no null check before
      * iterating.
      */
     var sections: List<MySection> = ArrayList()
     var lastSections: List<MySection> = ArrayList()
     var template_config: String = ""
         var preSource: String = ""
    var uri: String? = null
    override fun equals(o: Any?): Boolean {
        if (this === o) {
            return true
        }
        // Comparing javaClass means a subclass instance never equals a WorksArticle, even when the
        // ids match.
        if (o == null || javaClass != o.javaClass) {
            return false
        }
        // The null check above means the !! below cannot throw.
        val article = o as WorksArticle?
        // Articles without a server id are compared by local id only
        return if (TextUtils.isEmpty(article!!.article_id) && TextUtils.isEmpty(article_id)) {
            article.id == id
        } else {
            // If only one side has a blank article_id, the result is false: "abc" versus "" is
            // unequal even when both ids are 5.
            !TextUtils.isEmpty(article.article_id) && !TextUtils.isEmpty(article_id) && article.article_id == article_id
        }
    }

    /**
     * Hashes id when article_id is blank and article_id otherwise, so two articles that are equal
     * always get the same hash.
     */
    override fun hashCode(): Int {
        return if (TextUtils.isEmpty(article_id)) {
            ObjectsCompat.hashCode(id)
        } else ObjectsCompat.hashCode(article_id)
    }

}
