package com.eltator.ivwen.mpcommon.api;

import com.alibaba.fastjson.JSONObject;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * A video's detail page: the video and its comments. Each call posts a JSON body with the video's mask_id and
 * answers the server's envelope (code, msg, data).
 */
public interface VideoService {

    /** The video: title, visit_count, cover_img_url, url and author (user_id, nickname, head_img_url). */
    @POST("video/info")
    Observable<JSONObject> videoInfo(@Body JSONObject body);

    /** The video's comments: data.list, list_has_more and next_list for the next page. */
    @POST("video/comment/list")
    Observable<JSONObject> commentList(@Body JSONObject body);

    /** Adds the caller's comment (content) to the video, or a reply to the comment reply_comment_id; data.comment_id. */
    @POST("video/comment/add")
    Observable<JSONObject> addComment(@Body JSONObject body);

    /** A comment (comment_id) and its replies: data is the comment with data.replies, paged by last_list_id. */
    @POST("video/comment/replies")
    Observable<JSONObject> commentReplies(@Body JSONObject body);

    @POST("video/comment/praise")
    Observable<JSONObject> addCommentPraise(@Body JSONObject body);

    @POST("video/comment/praise/cancel")
    Observable<JSONObject> deleteCommentPraise(@Body JSONObject body);

    @POST("video/comment/delete")
    Observable<JSONObject> deleteComment(@Body JSONObject body);
}
