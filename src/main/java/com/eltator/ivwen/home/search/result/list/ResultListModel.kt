/*
 * Runs the search result list for one tab. search or loadMore sets the page and calls request,
 * which sends keyword, page, type and scope to SearchApi, times the call and passes the JSON
 * answer to SearchResponseHandler on the main thread. The handler turns the data arrays into hit
 * rows, sends page-one tracking events, rebuilds or extends items for the tab's type, and works
 * out whether the whole total is loaded. It then copies items, drops duplicates, maps hits to
 * their view rows on an io thread, and stores the result in dataList back on the main thread.
 * page, keyword, scope and items are mutable state shared by the model and its handler, so an
 * answer is read against whatever values the model holds when it arrives.
 */
package com.eltator.ivwen.home.search.result.list

import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.ad.AdManager
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.foundation.umeng.UmengTracker
import com.eltator.ivwen.home.search.SearchScope
import com.eltator.ivwen.mptools.DensityUtils
import com.umeng.apm.monitor.jsonOf as a
import com.umeng.apm.monitor.GrowthEventTracker
import com.umeng.apm.monitor.SearchAdItem
import com.umeng.apm.monitor.ArticleSearchHit
import com.umeng.apm.monitor.SearchDividerItem
import com.umeng.apm.monitor.SearchMoreItem
import com.umeng.apm.monitor.CollectionSearchHit
import com.umeng.apm.monitor.NoMoreTextItem
import com.umeng.apm.monitor.SearchSectionItem
import com.umeng.apm.monitor.UserSearchHit
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import com.eltator.ivwen.app.RxViewModel
import com.eltator.ivwen.home.search.result.SearchSourceEnum
import com.eltator.ivwen.router.RouterWrapper
import com.eltator.mpfoundation.net.ApiResultTransformer
import com.umeng.apm.monitor.ArticleResult
import com.umeng.apm.monitor.CollectionResult
import com.umeng.apm.monitor.UserResult
import com.umeng.apm.monitor.SearchApi
import kotlin.jvm.internal.Ref

/**
 * One list of the search results (all, articles, users or topics, [resultType]): [search] asks the server for the
 * keyword's first page, [loadMore] for the next; the rows ([items]) go to the view as "search:loaded" with whether
 * everything is loaded, an empty answer as "search:empty:<type>", a failure as "search:failed". [tabJumpAction]
 * switches the result page's tab (its "more" rows).
 */
class ResultListModel(val resultType: ResultViewType, val tabJumpAction: (Int, Boolean) -> Unit) : RxViewModel() {
    /**
     * Page the next request asks for. search resets it to 1, loadMore raises it first, and a
     * failed later page lowers it again.
     */
    var page = 1
    var keyword = ""
    var keywordType = SearchSourceEnum.Input
    var scope = SearchScope.Home
    /**
     * Topic square target taken from the latest answer, or null when the answer has no
     * collection_center_uri. TopicMoreClick reads it at click time, so a later answer changes what
     * an older row opens.
     */
    var collectionCenterUri: String? = null
    /**
     * Raw rows built up across pages: hits, headers, dividers, more and end rows, and the ad. Page
     * one clears it first and later pages append. The handler maps a copy of it into dataList.
     */
    val items = mutableListOf<Any>()
    /**
     * The latest request, kept so a new search can drop it. It is also held in disposables.
     */
    private var pendingRequest: Disposable? = null

    /** The rows the view shows, as the last answer left them. */
    var dataList: List<Any> = emptyList()

    /**
     * The scope goes into the next request's body and decides which success tracking is sent.
     * Setting it does not run the search again.
     */
    fun changeSearchScope(scope: SearchScope) {
        this.scope = scope
    }

    fun currentViewType() = resultType

    fun keyword() = keyword

    fun searchType() = keywordType

    /**
     * A new keyword starts over at page 1. Disposing the pending request keeps an older answer
     * from being merged into the new keyword's rows.
     */
    fun search(keyword: String, source: SearchSourceEnum) {
        this.keyword = keyword
        this.keywordType = source
        page = 1
        pendingRequest?.dispose()
        request()
    }

    /**
     * page rises before the request, so the handler reads a page above 1 and appends instead of
     * clearing.
     */
    fun loadMore() {
        page++
        request()
    }

    private fun request() {
        // Holds the start time until the answer comes, then how long the search took.
        val startTime = Ref.LongRef()
        // doOnNext replaces the start time with the elapsed milliseconds before the switch to the
        // main thread. For example, a start at 1000 and an answer at 1350 leave 350, which the
        // tracking events send as the duration.
        startTime.element = System.currentTimeMillis()
        val disposable = MPApplication.getInstance().appComponent().api().a(SearchApi::class.java)
            .c(com.umeng.apm.monitor.jsonOf("keyword" to keyword, "page" to page, "type" to resultType.type, "scope" to scope.value))
            .compose(ApiResultTransformer<JSONObject>(true))
            .doOnNext { startTime.element = System.currentTimeMillis() - startTime.element }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(SearchResponseHandler<Any>(this, startTime), Consumer<Throwable> {
                // A failed first page keeps page at 1. A failed later page undoes loadMore's
                // increment, for example 3 back to 2, so the next loadMore asks for 3 again.
                if (page > 1) page--
                a("search:failed")
            })
        disposables.add(disposable)
        pendingRequest = disposable
    }

    private class SearchResponseHandler<T>(
        private val model: ResultListModel,
        private val startTime: Ref.LongRef
    ) : Consumer<JSONObject> {
        /**
         * Handles each answer on the main thread, using the model's current page, keyword and
         * resultType.
         */
        override fun accept(response: JSONObject) {
            // A missing data object or array gives an empty list, and entries that are not JSON
            // objects are dropped. Each hit keeps the keyword that is current when the answer
            // arrives.
            val articles = response.getJSONObject("data")?.getJSONArray("articles") ?: JSONArray()
            val articleList = articles.filterIsInstance<JSONObject>().map { ArticleSearchHit(it, model.keyword) }

            val users = response.getJSONObject("data")?.getJSONArray("users") ?: JSONArray()
            val userList = users.filterIsInstance<JSONObject>().map { UserSearchHit(it, model.keyword) }

            val collections = response.getJSONObject("data")?.getJSONArray("collections") ?: JSONArray()
            val collectionList = collections.filterIsInstance<JSONObject>().map { CollectionSearchHit(it, model.keyword) }

            // Sent only for the first page, with one event per tab type. Each flag is 1 when its
            // list is non-empty, else 0. Only the All tab sends the duration.
            if (1 == model.page) {
                when (model.resultType) {
                    ResultViewType.All -> GrowthEventTracker.a()
                        .a(
                            "find",
                            "search_page_show",
                            a(
                                "keyword" to model.keyword,
                                "search_duration" to startTime.element,
                                "is_article" to if (articleList.isEmpty()) 0 else 1,
                                "is_topic" to if (collectionList.isEmpty()) 0 else 1,
                                "is_user_id" to if (userList.isEmpty()) 0 else 1
                            ).toJSONString()
                        )
                    ResultViewType.Collection -> GrowthEventTracker.a()
                        .a(
                            "find",
                            "search_page_topicshow",
                            a(
                                "keyword" to model.keyword,
                                "is_topic" to if (collectionList.isEmpty()) 0 else 1
                            ).toJSONString()
                        )
                    ResultViewType.User -> GrowthEventTracker.a()
                        .a(
                            "find",
                            "search_page_usershow",
                            a(
                                "keyword" to model.keyword,
                                "is_user_id" to if (userList.isEmpty()) 0 else 1
                            ).toJSONString()
                        )
                    ResultViewType.Article -> GrowthEventTracker.a()
                        .a(
                            "find",
                            "search_page_articleshow",
                            a(
                                "keyword" to model.keyword,
                                "is_article" to if (articleList.isEmpty()) 0 else 1
                            ).toJSONString()
                        )
                }
            }

            // True once every result of the current type has been loaded
            val hasMore = Ref.BooleanRef()
            hasMore.element = false
            // Overwritten by every answer, later pages included, and set to null when the answer
            // lacks the field.
            model.collectionCenterUri = response.getJSONObject("data")?.getString("collection_center_uri")
            when (model.resultType) {
                ResultViewType.All -> {
                    if (1 == model.page) {
                        // Page one of All rebuilds the list in a fixed order: topics, then users,
                        // then articles.
                        model.items.clear()

                        if (collectionList.isNotEmpty()) {
                            model.items.add(SearchSectionItem("相关话题"))
                            // At most three topics are shown. The more row is added whenever there
                            // are topics, and its label follows the same size > 3 test that
                            // TopicMoreClick uses.
                            model.items.addAll(collectionList.take(3))
                            GrowthEventTracker.a().a(
                                "find_searchresult", "search_moretopic_show",
                                a(
                                    "keyword" to model.keyword
                                ).toJSONString()
                            )
                            model.items.add(
                                SearchMoreItem(
                                    if (collectionList.size > 3) "查看更多话题" else "发现更多精彩话题",
                                    DensityUtils.dpToPx(15f, MPApplication.Companion.getInstance()),
                                    DensityUtils.dpToPx(15f, MPApplication.Companion.getInstance()),
                                    TopicMoreClick(this, collectionList)
                                )
                            )
                        }

                        if (userList.isNotEmpty()) {
                            // A divider is added only when an earlier section exists, so the first
                            // section never has one above it.
                            if (model.items.isNotEmpty()) {
                                model.items.add(SearchDividerItem())
                            }

                            model.items.add(SearchSectionItem("相关用户"))
                            model.items.addAll(userList.take(3))

                            // The more-users row appears only when there are more than three
                            // users. With exactly three there is none.
                            if (userList.size > 3) {
                                GrowthEventTracker.a().a(
                                    "find_searchresult", "search_moreuser_show",
                                    a(
                                        "keyword" to model.keyword
                                    ).toJSONString()
                                )
                                model.items.add(
                                    SearchMoreItem(
                                        "查看更多用户", DensityUtils.getScreenWidth(MPApplication.Companion.getInstance()).toInt() / 2,
                                        DensityUtils.getScreenWidth(MPApplication.Companion.getInstance()).toInt() / 2, UserMoreClick(this)
                                    )
                                )
                            }
                        }

                        if (articleList.isNotEmpty()) {
                            if (model.items.isNotEmpty()) {
                                model.items.add(SearchDividerItem())
                            }

                            model.items.add(SearchSectionItem("相关文章"))
                            articleList.firstOrNull()?.a(true)
                            model.items.addAll(articleList)
                            // Insert the search ad at its configured position among the articles
                            if (articleList.size >= AdManager.INSTANCE_MANAGER.getCommentAdLocation() - 1) {
                                val courseInfoModel = AdManager.INSTANCE_MANAGER.getCurrentSearchResultAd()
                                if (courseInfoModel != null) {
                                    // The index is the first article's position plus location - 1.
                                    // With 5 rows before the articles, 10 articles and location 4,
                                    // items.size is 15 and the index is 15 - 10 + 3 = 8, right
                                    // after the third article at 7. The size check above keeps the
                                    // index within items.size.
                                    model.items.add(
                                        model.items.size - articleList.size + AdManager.INSTANCE_MANAGER.getCommentAdLocation() - 1,
                                        SearchAdItem(courseInfoModel)
                                    )
                                }
                            }
                        }
                    } else {
                        // Later pages of All append only articles, with no header, divider or ad.
                        // Topics and users come from page one alone.
                        model.items.addAll(articleList)
                    }

                    val total = response.getJSONObject("data")?.getIntValue("article_count") ?: 0
                    // Only ArticleSearchHit rows are counted, so headers, dividers, "more" rows and the ad do
                    // not change the result. A missing article_count gives 0, which ends paging at
                    // once.
                    hasMore.element = model.items.filterIsInstance<ArticleSearchHit>().size >= total
                }
                ResultViewType.Article -> {
                    if (1 == model.page) {
                        model.items.clear()
                    }

                    model.items.addAll(articleList)
                    val total = response.getJSONObject("data")?.getIntValue("article_count") ?: 0
                    // For example, 20 article hits loaded against an article_count of 20 gives
                    // true.
                    hasMore.element = model.items.filterIsInstance<ArticleSearchHit>().size >= total
                }
                ResultViewType.User -> {
                    if (1 == model.page) {
                        model.items.clear()
                    }

                    model.items.addAll(userList)
                    val total = response.getJSONObject("data")?.getIntValue("user_count") ?: 0
                    // Users use user_count as their total, and only UserSearchHit rows are counted.
                    hasMore.element = model.items.filterIsInstance<UserSearchHit>().size >= total
                }
                ResultViewType.Collection -> {
                    if (1 == model.page) {
                        model.items.clear()
                    }

                    model.items.addAll(collectionList)
                    val total = response.getJSONObject("data")?.getIntValue("collection_count") ?: 0
                    // Collections use collection_count, and only CollectionSearchHit rows are counted.
                    hasMore.element = model.items.filterIsInstance<CollectionSearchHit>().size >= total
                }
            }

            // An empty list sends the empty event, adds no end row and skips mapping, so dataList
            // keeps its previous rows.
            if (model.items.isEmpty()) {
                model.a("search:empty:${model.resultType.type}")
            } else {
                if (hasMore.element) {
                    // Once everything is loaded, the Collection tab ends with a topic-square more
                    // row. Other tabs get a NoMoreTextItem with their noMoreTitle, except All when
                    // it holds no article hit, for example only topics and users, which gets no
                    // end row.
                    if (model.resultType == ResultViewType.Collection) {
                        model.items.add(
                            SearchMoreItem(
                                "发现更多精彩话题",
                                DensityUtils.dpToPx(15f, MPApplication.Companion.getInstance()),
                                DensityUtils.dpToPx(15f, MPApplication.Companion.getInstance()),
                                CollectionMoreClick(response)
                            )
                        )
                    } else if (model.resultType != ResultViewType.All
                        || model.items.filterIsInstance<ArticleSearchHit>().size > 0
                    ) {
                        model.items.add(NoMoreTextItem(model.resultType.noMoreTitle))
                    }
                }

                // Works on a copy, so later changes to items do not reach this chain. distinct
                // drops rows that are equal by equals and keeps the first. Mapping runs on io, and
                // the consumers run on the main thread.
                Observable.fromIterable(model.items.toList())
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .distinct()
                    .toList()
                    .map(ResultMapper(this))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        SearchSuccessConsumer(this, hasMore),
                        SearchErrorConsumer(this)
                    )
                    .also { model.disposables.add(it) }
            }

            // Success tracking is sent only for page one. It goes out for the All tab in Home
            // scope with the portal 首页, or the Collection tab in Collection scope with the portal
            // 话题; other combinations send nothing. The recommend flag is read after the end rows
            // were added.
            if (1 == model.page && ResultViewType.All == model.resultType && model.scope == SearchScope.Home) {
                UmengTracker.track(
                    "UM_Event_SearchSuc",
                    a(
                        "UM_Key_SearchKeyword" to model.keyword,
                        "UM_Key_SearchKeywordType" to model.keywordType.traceKey,
                        "UM_Key_SearchPortal" to "首页",
                        "UM_key_SearchRecommend" to if (model.items.isEmpty()) "无" else "有",
                        "UM_Key_ReturnTime" to startTime.element
                    )
                )
            } else if (1 == model.page && ResultViewType.Collection == model.resultType
                && model.scope == SearchScope.Collection
            ) {
                UmengTracker.track(
                    "UM_Event_SearchSuc",
                    a(
                        "UM_Key_SearchKeyword" to model.keyword,
                        "UM_Key_SearchKeywordType" to model.keywordType.traceKey,
                        "UM_Key_SearchPortal" to "话题",
                        "UM_key_SearchRecommend" to if (model.items.isEmpty()) "无" else "有",
                        "UM_Key_ReturnTime" to startTime.element
                    )
                )
            }
        }

        /** "查看更多话题": the topic tab when there are more than three topics, else the topic square. */
        private class TopicMoreClick(val handler: SearchResponseHandler<*>, val topics: List<Any>) : () -> Unit {
            /**
             * Uses the same more-than-three test as the row's label. Otherwise it opens the
             * model's current collectionCenterUri, and nothing happens when buildPostcard returns
             * null.
             */
            override fun invoke() {
                if (topics.size > 3) {
                    handler.model.tabJumpAction(ResultViewType.Collection.type, true)
                } else {
                    RouterWrapper.buildPostcard(handler.model.collectionCenterUri)?.navigation()
                }
            }
        }

        /** "查看更多用户": the user tab. */
        private class UserMoreClick(val handler: SearchResponseHandler<*>) : () -> Unit {
            override fun invoke() = handler.model.tabJumpAction(ResultViewType.User.type, true)
        }

        /** "发现更多精彩话题" at the end of the topics: the topic square the answer names. */
        private class CollectionMoreClick(val response: JSONObject) : () -> Unit {
            override fun invoke() {
                // Reads the uri from the captured answer, so the row opens the topic square of the
                // answer that built it, not a later one.
                RouterWrapper.buildPostcard(response.getJSONObject("data")?.getString("collection_center_uri"))?.navigation()
            }
        }

        /** The found rows as the view binds them; headers, dividers, "more" and end rows stay as they are. */
        private class ResultMapper(val handler: SearchResponseHandler<*>) : Function<List<Any>, List<Any>> {
            /**
             * Hits pass their data and keyword to the view row, and articles also keep
             * hideTopPlaceholder. Every other row is returned unchanged.
             */
            override fun apply(rows: List<Any>): List<Any> = rows.map {
                when (it) {
                    is ArticleSearchHit -> ArticleResult(it.data, it.keyword, it.hideTopPlaceholder)
                    is UserSearchHit -> UserResult(it.data, it.keyword)
                    is CollectionSearchHit -> CollectionResult(it.data, it.keyword)
                    else -> it
                }
            }
        }

        private class SearchSuccessConsumer(val handler: SearchResponseHandler<*>, val allLoaded: Ref.BooleanRef) : Consumer<List<Any>> {
            override fun accept(rows: List<Any>) {
                // dataList is replaced as a whole before the view event carries the all-loaded
                // flag.
                handler.model.dataList = rows
                handler.model.a("search:loaded", allLoaded.element)
            }
        }

        private class SearchErrorConsumer(val handler: SearchResponseHandler<*>) : Consumer<Throwable> {
            override fun accept(e: Throwable) {
                // A mapping failure is reported the same way as a request failure, but page is not
                // lowered here.
                handler.model.a("search:failed")
            }
        }
    }
}
