/*
 * Builds fastjson request bodies for praise, favorite and comment actions on an article and
 * returns the Observable from the matching injected service without subscribing to it. Each
 * builder sets its fixed keys first and then copies every entry of the optional map, so a map key
 * equal to a fixed key replaces that key. In doPraise and doFav the add/remove flag only chooses
 * which service method receives the same body.
 */
package com.eltator.ivwen.editor.logic

import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.RxViewModel
import com.eltator.ivwen.editor.EditorScope
import com.eltator.ivwen.foundation.enums.WorksType
import com.eltator.ivwen.mpcommon.bean.db.MeipianArticle
import com.umeng.apm.monitor.ModelExecutors
import com.umeng.apm.monitor.ArticleWorksApi
import com.umeng.apm.monitor.WorksCommentApi
import com.umeng.apm.monitor.ArticlePraiseApi
import io.reactivex.Observable

@EditorScope
class BrowseSelfModel(private val appExecutors: ModelExecutors, private val praiseService: ArticlePraiseApi, private val articleApiService: ArticleWorksApi, private val commentService: WorksCommentApi) : RxViewModel() {

    var article: MeipianArticle? = null
    var managerInfo: JSONObject = JSONObject()

    /**
     * The isAdd flag picks praiseService.a over praiseService.b; for example, isAdd=false with
     * articleID "7" sends {"article_id":"7"} plus any map entries to b.
     */
    fun doPraise(isAdd: Boolean, articleID: String, map: Map<String, String>?): Observable<JSONObject> {
        var json = JSONObject()
        json.put("article_id", articleID)
        map?.let {
            for (item in it.keys) {
                json.put(item, map[item])
            }
        }
        if (isAdd) {
            return praiseService.a(json)
        } else {
            return praiseService.b(json)
        }
    }

    /**
     * The article ID is sent as mask_id together with the Article works type; isAdd sends the body
     * to A, otherwise to B.
     */
    fun doFav(isAdd: Boolean, articleID: String, map: Map<String, String>?): Observable<JSONObject> {
        var json = JSONObject()
        json.put("mask_id", articleID)
        json.put("works_type", WorksType.Article.value())
        map?.let {
            for (item in it.keys) {
                json.put(item, map[item])
            }
        }
        if (isAdd) {
            return articleApiService.A(json)
        } else {
            return articleApiService.B(json)
        }
    }

    /**
     * Content is trimmed and the flags become numbers (is_forward 1 or 0, scene 2 when review is
     * checked, else 1). reply_comment_id is added only for a positive replyID, so 0 or a negative
     * ID leaves that key out.
     */
    fun addComment(articleID: String, map: Map<String, String>?, content: String, replyID: Int, isForwardChecked: Boolean, isReviewChecked: Boolean): Observable<JSONObject> {
        val json = JSONObject()
        json.put("article_id", articleID)
        json.put("comment", content.trim())
        json.put("is_forward", if (isForwardChecked) 1 else 0)
        json.put("scene", if (isReviewChecked) 2 else 1)
        if (replyID > 0) {
            json.put("reply_comment_id", replyID)
        }
        json.put("wuser_id", 0)
        map?.let {
            for (item in it.keys) {
                json.put(item, map[item])
            }
        }
        return commentService.a(json)
    }

    fun deleteComment(articleID: String, commentID: Int): Observable<JSONObject> {
        val json = JSONObject()
        json.put("article_id", articleID)
        json.put("comment_id", commentID)
        return commentService.b(json)
    }

}
