package com.umeng.apm.monitor;

import com.alibaba.fastjson.JSONObject;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Home feed, collections, courses and works interactions (praise, share, exposure). Every call posts a JSON body and answers the server's JSON envelope (code, msg, data).
 */
public interface axz {

    /** from loadChannels */
    @POST("home/channels")
    Observable<JSONObject> a(@Body Object body);

    /** from loadBanner, onPropertyChanged */
    @POST("home/banners")
    Observable<JSONObject> b(@Body Object body);

    /** from onPropertyChanged */
    @POST("home/banner/action")
    Observable<JSONObject> c(@Body Object body);

    /** from onPropertyChanged */
    @POST("home/collection/rate")
    Observable<JSONObject> d(@Body Object body);

    /** from collectTrackJSONArray, reportExposure, run */
    @POST("home/exposure")
    Observable<JSONObject> e(@Body Object body);

    /** from onPropertyChanged, trackExposure */
    @POST("home/activity/click")
    Observable<JSONObject> f(@Body Object body);

    /** from doUnlike */
    @POST("works/unlike")
    Observable<JSONObject> g(@Body Object body);

    /** from voteCollection */
    @POST("collection/vote")
    Observable<JSONObject> M(@Body Object body);

    /** from doPraiseWithH5, onError */
    @POST("works/unpraise")
    Observable<JSONObject> N(@Body Object body);

    /** from doPraise, doPraiseWithH5 */
    @POST("works/praise")
    Observable<JSONObject> O(@Body Object body);

    /** from onCreate */
    @POST("article/another-one")
    Observable<JSONObject> o(@Body Object body);

    /** from loadArticles */
    @POST("home/articles")
    Observable<JSONObject> p(@Body Object body);

    /** from CollectionDetailModel: a topic's detail page (collection_id) */
    @POST("collection/detail")
    Observable<JSONObject> loadCollectionDetail(@Body Object body);

    /** from FollowTopicHelper: follow a topic (collection_id) */
    @POST("collection/follow")
    Observable<JSONObject> followCollection(@Body Object body);

    /** from FollowTopicHelper: stop following a topic (collection_id) */
    @POST("collection/unfollow")
    Observable<JSONObject> unfollowCollection(@Body Object body);

    /** from requestFeeds: a page of a home feed channel (class_tag, next, page_limit) */
    @POST("feed/list")
    Observable<JSONObject> feeds(@Body Object body);

    /** from doShare, doShareHasNotingWithCount */
    @POST("works/share")
    Observable<JSONObject> Q(@Body Object body);

    /** from getPhotography */
    @POST("home/photographers")
    Observable<JSONObject> s(@Body Object body);

    /** from getSelected */
    @POST("home/selected")
    Observable<JSONObject> t(@Body Object body);

    /** from doLoadMore */
    @POST("collection/manage/list")
    Observable<JSONObject> x(@Body Object body);

    /** from doLoadMore */
    @POST("collection/manage/list-first")
    Observable<JSONObject> y(@Body Object body);

    /** from manageCollectionOperate */
    @POST("collection/manage/operate")
    Observable<JSONObject> z(@Body Object body);

    /** from doPraiseWithH5 */
    @POST("article/unpraise")
    Observable<JSONObject> ab(@Body Object body);

    /** from doPraiseWithH5 */
    @POST("article/praise")
    Observable<JSONObject> ac(@Body Object body);

    /** from getDetailRecommendInfo */
    @POST("news/recommend")
    Observable<JSONObject> aD(@Body Object body);

    /** from doShare, doShareHasNotingWithCount */
    @POST("article/share")
    Observable<JSONObject> ad(@Body Object body);

    /** from loadNewsDetail */
    @POST("news/detail")
    Observable<JSONObject> aE(@Body Object body);

    /** from exposurePagePause */
    @POST("news/exposure")
    Observable<JSONObject> aF(@Body Object body);

    /** from getOperateCount */
    @POST("collection/operate-count")
    Observable<JSONObject> aG(@Body Object body);

    /** from setCourseLivingCheckin */
    @POST("course/live/checkin")
    Observable<JSONObject> aI(@Body Object body);

    /** from setCourseLivingCheckout */
    @POST("course/live/checkout")
    Observable<JSONObject> aJ(@Body Object body);

    /** from doLoadMore, doPullRefresh */
    @POST("course/mine")
    Observable<JSONObject> aj(@Body Object body);

    /** from contentFeedback */
    @POST("works/feedback")
    Observable<JSONObject> aK(@Body Object body);

    /** from getCRInfo */
    @POST("course/cr-info")
    Observable<JSONObject> aO(@Body Object body);

    /** from load */
    @POST("collection/announcements")
    Observable<JSONObject> ao(@Body Object body);

    /** from loadData */
    @POST("collection/channel/cards")
    Observable<JSONObject> at(@Body Object body);

    /** from loadData */
    @POST("collection/channel/following")
    Observable<JSONObject> az(@Body Object body);

    /** collection_id, manager_id */
    @POST("collection/manager/add")
    Observable<JSONObject> addCollectionManager(@Body Object body);

    /** collection_id, manager_id */
    @POST("collection/manager/remove")
    Observable<JSONObject> removeCollectionManager(@Body Object body);

    /** collection_id, commentator_id */
    @POST("collection/commentator/add")
    Observable<JSONObject> addCollectionCommentator(@Body Object body);

    /** collection_id, commentator_id */
    @POST("collection/commentator/remove")
    Observable<JSONObject> removeCollectionCommentator(@Body Object body);

    @POST("collection/members")
    Observable<JSONObject> getCollectionMembers(@Body Object body);

    @POST("collection/members")
    Observable<JSONObject> loadCollectionMembers(@Body Object body);

    /** The followed topics: data {total, list [{id, name, img_url, has_new}]} */
    @POST("collection/followed")
    Observable<JSONObject> fetchFocusOnTopicInfo(@Body Object body);

    /** next, page_limit: the followed topics' newest works, data {list, next} */
    @POST("collection/followed/works")
    Observable<JSONObject> fetchUserFollowedWorkList(@Body Object body);

    /** last_id, page_size, need_decode: the topics' short contents, data [..] */
    @POST("collection/short-contents")
    Observable<JSONObject> I(@Body Object body);

    @POST("collection/discover/feeds")
    Observable<JSONObject> collectionDiscoverFeeds(@Body Object body);

    @POST("collection/discover/user")
    Observable<JSONObject> collectionDiscoverUser(@Body Object body);

    /** remove_followed, ids */
    @POST("collection/recently-visited")
    Observable<JSONObject> collectionRecentlyVisited(@Body Object body);

    @POST("collection/discover/config")
    Observable<JSONObject> collectionDiscoverConfig(@Body Object body);

    @POST("works/fav/add")
    Observable<JSONObject> addFav(@Body Object body);

    @POST("works/fav/remove")
    Observable<JSONObject> removeFav(@Body Object body);

    /** user_id, page_size, last_list_id, need_decode */
    @POST("works/fav/list")
    Observable<JSONObject> getFavList(@Body Object body);

    @POST("works/share")
    Observable<JSONObject> share(@Body Object body);

    @POST("article/share")
    Observable<JSONObject> shareArticle(@Body Object body);

    @POST("works/delete")
    Observable<JSONObject> deleteWork(@Body Object body);

    @POST("works/praise")
    Observable<JSONObject> praise(@Body Object body);

    @POST("works/praise/cancel")
    Observable<JSONObject> cancelPraise(@Body Object body);

    @POST("article/praise")
    Observable<JSONObject> praiseArticle(@Body Object body);

    @POST("article/praise/cancel")
    Observable<JSONObject> cancelArticlePraise(@Body Object body);

    @POST("feeds/unlike")
    Observable<JSONObject> unlike(@Body Object body);

    /** type, page */
    @POST("feeds/hot")
    Observable<JSONObject> n(@Body Object body);

    @POST("feeds/selected/banner")
    Observable<JSONObject> getSelectedBanner(@Body Object body);

    @POST("feeds/photography/banner")
    Observable<JSONObject> getPhotographyBanner(@Body Object body);

    /** owner_id, last_created_at, page_size */
    @POST("user/following")
    Observable<JSONObject> loadFollowing(@Body Object body);

    /** teacher_user_id, page, page_size */
    @POST("course/teacher/list")
    Observable<JSONObject> aL(@Body Object body);

    @POST("course/live/list")
    Observable<JSONObject> getCourseLiveList(@Body Object body);

    @POST("course/live/checkin")
    Observable<JSONObject> setCourseLivingCheckin(@Body Object body);

    @POST("course/live/checkout")
    Observable<JSONObject> setCourseLivingCheckout(@Body Object body);

    /** content_type, mask_id, ... */
    @POST("works/vote")
    Observable<JSONObject> vote(@Body Object body);

    @POST("video/channel/stream")
    Observable<JSONObject> videoStream(@Body Object body);

    @POST("works/report")
    Observable<JSONObject> reportContent(@Body Object body);

    @POST("video/report-stay")
    Observable<JSONObject> reportStay(@Body Object body);

    @POST("article/report-complete-visited")
    Observable<JSONObject> reportCompleteVisited(@Body Object body);

    /** from loadChargeList: the book-coin charge options and the page's tips */
    @POST("yuewen/charge/list")
    retrofit2.Call<JSONObject> chargeList(@Body Object body);

    /** from chargeRequest: the order of a charge option, whose data is the payment's request */
    @POST("yuewen/charge/order")
    retrofit2.Call<JSONObject> chargeOrder(@Body Object body);
}
