package com.umeng.apm.monitor;

import com.alibaba.fastjson.JSONObject;
import com.eltator.ivwen.mpcommon.bean.other.AttentionList;
import com.eltator.ivwen.mpcommon.bean.other.FollowUserList;
import com.eltator.ivwen.mpcommon.bean.other.PraiseList;
import com.eltator.ivwen.mpcommon.bean.other.RecommendResult;

import java.util.Map;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Guest and follow and topic endpoints: guest registration and sync, the followed-users list, recommended users, interest categories and
 * contributing a work to a topic. Every call posts a JSON body.
 */
public interface ayd {

    /** Registers this device as a guest (device_id, user_device_id); data.guest_id is the guest. */
    @POST("guest/register")
    Observable<GuestRegisterResult> a(@Body Map<String, Object> body);

    /** Users whose name holds the keyword, a page (page) at a time. */
    @POST("search/users")
    Observable<com.eltator.ivwen.mpcommon.bean.appold.SearchUserResp> j(@Body Map<String, Object> body);

    /** Registers the partner (chat_user_id) of the caller's private messages with the chat server. */
    @POST("im/chat/register")
    Observable<JSONObject> registerChatUser(@Body Map<String, Object> body);

    /** Hands a guest's data (guest_id) over to the account it signed in to (user_id). */
    @POST("guest/sync")
    Observable<JSONObject> c(@Body Object body);

    /** Interest categories offered to a new user. */
    @POST("user/interest/cates")
    Observable<JSONObject> b(@Body Object body);

    /** Records that the user closed the interest picker without choosing. */
    @POST("user/interest/skip")
    Observable<JSONObject> skipInterestSelect(@Body Object body);

    /** Saves the interest categories the user chose (cates: their ids). */
    @POST("user/interest/set")
    Observable<JSONObject> setInterestCates(@Body Object body);

    /** Contributes an article or a video to a topic. */
    @POST("topic/contribute")
    Observable<TopicContributeResult> d(@Body Object body);

    /** The caller's articles to pick for the topic collection_id (is_contribute 1: sent to it), a page after last_mask_id. */
    @POST("topic/articles")
    Observable<com.eltator.ivwen.mpcommon.bean.other.CollectionList> topicArticles(@Body Map<String, Object> body);

    /** Recommended users shown in a horizontal list. */
    @POST("friend/recommend/horizontal")
    Observable<RecommendResult> e(@Body Object body);

    /** A page of the recommended users pool. */
    @POST("friend/recommend/pool")
    Observable<RecommendUsersResult> f(@Body Object body);

    /** A page of the users followed. */
    @POST("friend/attention/list")
    Observable<AttentionList> g(@Body Object body);

    /** The followed users whose name holds keyword, a page (page, from 0) at a time. */
    @POST("friend/attention/search")
    Observable<JSONObject> searchAttention(@Body Map<String, Object> body);

    /** A page of the people target_user_id follows (is_follow 1) or of their fans (is_follow 0), below max_id. */
    @POST("follow/list")
    Observable<FollowUserList> getFollowUsers(@Body Object body);

    /** Stops fans_id from following the signed-in user. */
    @POST("follow/fans/remove")
    Observable<JSONObject> removeFans(@Body Object body);

    /** A page of who liked article_id (below max_id; praiser_id: the one liker to show first). */
    @POST("article/praise/list")
    Observable<PraiseList> getPraises(@Body Map<String, Object> body);
}
