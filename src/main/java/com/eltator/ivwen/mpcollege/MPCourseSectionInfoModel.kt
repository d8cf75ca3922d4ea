/*
 * Holds the state of one course section's video page and keeps it in step with the server through
 * MPCollegeService requests. getInfo fetches the section, loadVideoInfoUi copies its fields into
 * this model, then loadCourseData fills slimSectionList with the course head and its sections, and
 * loadCommentData fills slimLists with comment rows. After each stage the model calls a with a
 * string event name such as "course:info:sections:update". Praise, favorite, share, learning
 * progress and listening time go out as separate requests. On success they update the shared
 * fields, and some failure paths revert them. Comment likes are also remembered locally in
 * praisedCache and merged into every fetched comment page.
 */
package com.eltator.ivwen.mpcollege

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.AbstractBaseActivity
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.foundation.enums.WorksType
import com.eltator.ivwen.foundation.umeng.UmengTracker
import com.eltator.ivwen.mpcollege.services.MPCollegeService
import com.umeng.apm.monitor.VideoCommentResp
import com.eltator.ivwen.share.Data.MPShareData
import com.eltator.ivwen.share.logic.ShareManager
import com.eltator.ivwen.storage.IStore
import com.eltator.ivwen.storage.StoreManager
import com.eltator.mpfoundation.aop.LoginInterceptor
import com.eltator.mpfoundation.aop.LoginAspect
import com.eltator.mpfoundation.net.ApiResultTransformer
import com.eltator.mpui.R
import com.umeng.apm.monitor.a
import com.umeng.apm.monitor.axz
import com.umeng.apm.monitor.AppLog
import com.umeng.apm.monitor.CertificateCreatedMessage
import com.umeng.apm.monitor.VideoPraisedMessage
import com.umeng.apm.monitor.VideoUnpraisedMessage
import com.umeng.apm.monitor.GrowthEventTracker
import com.umeng.apm.monitor.MusicLibraryApi
import com.umeng.apm.monitor.b
import com.umeng.apm.monitor.bct
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import com.umeng.apm.monitor.c
import com.umeng.apm.monitor.e
import org.greenrobot.eventbus.EventBus

/**
 * Every request reads its ids from the mutable fields below, so a section switch in getSectionInfo
 * changes what later praise, comment and learning calls send.
 */
open class MPCourseSectionInfoModel : MPCourseAbstractViewModel() {
    /**
     * Built on first access by passing MPCollegeService's class to a on the application's api
     * object, then shared by every request in this model.
     */
    val api: MPCollegeService by lazy {
        MPApplication.current().appComponent().api().a(MPCollegeService::class.java)
    }
    val data = JSONObject()
    var courseId = 0L
    /**
     * Section whose video is shown; getInfo, syncPlayTime, the learning calls and the comment list
     * all send it, and getSectionInfo replaces it only after a successful fetch.
     */
    var courseSectionId = 0L
    /**
     * Index into slimSectionList, not into the sections alone: slot 0 holds the MPCourseHead, so
     * the third section (loop index 2) sits at 3; the default 1 is the first section's slot.
     */
    var courseSectionIndex = 1
    /**
     * Replaced by the "data" object of the course request; createCR reads its "id", so before that
     * request succeeds it sends getLongValue's 0 from the empty object.
     */
    var courseInfo = JSONObject()
    var works_type = 30
    var url = ""
    var coverUrl = ""
    var shareUrl = ""
    var share = JSONObject()
    var shareDescrption = ""
    var title = ""
    var duration = 0
    var mask_id = ""
    var from = ""
    var commentSource = ""
    var videoMaxHeight = 0
    var videoMinHeight = 0
    /**
     * Taken from "liked" as 0 or 1; the praise failure handlers write it back to the opposite
     * state.
     */
    var isPraised = 0
    var praiseCount = 0
    var visitCount = 0
    var praiseCountStr = ""
    var commentCount = 0
    var commentCountStr = "评论"
    var shareCount = 0
    var shareCountStr = "分享"
    var videoInfoJSONObject: JSONObject? = null
    var commentId = 0 //评论id
    var subCommentId = 0
    var be_reply_comment_id = 0
    var videoDataHeight = 0
    var videoDataWidth = 0
    var privacy = 1
    var logoMeipianOn = false
    var logoAudienceOn = false
    var originPosition = 0
    var beCommentVideoInfo: VideoCommentResp.VideoCommentInfo? = null
    var commentClickBean = VideoLandInfoBean.VideoCommentClickBean()
    var rcmdMoreWorksBean = VideoLandInfoBean.RcmdMoreWorksBean()
    var videoDesBean: VideoLandInfoBean.VideoDescBean? = null
    var authorBean = VideoLandInfoBean.VideoAuthorBean() //视频中的作者信息
    /**
     * Extra pairs copied into most request bodies; a "__path__" entry is also reported as path by
     * getVideoTypeForGrowth.
     */
    var sourceKeyMap: Map<String, String>? = null
    var hasComment = false
    var enableComment = true
    var enableShare = true
    var isLandVideo = false //是否横屏视频
    var forbidenShare = true
    /**
     * Comment list rows in order: rcmdMoreWorksBean first, then VideoCommentInfo items, then an
     * MPCourseNoMoreItem once the server reports no further pages.
     */
    val slimLists = arrayListOf<Any>()
    /**
     * Course rows: an MPCourseHead at index 0 followed by one MPCourseSection per section, rebuilt
     * by loadCourseData.
     */
    val slimSectionList = arrayListOf<Any>()

    /**
     * Persistent per-device store of comments this user marked as liked, keyed as built in
     * updatePraisedComment, so likes survive a reload even when the server list says otherwise.
     */
    val praisedCache: IStore<*> = StoreManager.getMMKVInstance("video_info_comment_praised")

    var id = 0
    var isFeed = false
    var position = 0L
    var videoHeight = 0
    var lastPosition = 0
    var videoTags: JSONArray? = null
    /**
     * Set after the first comment response, whether it succeeded or failed.
     */
    var commentHasRequest = false //评论请求过一次
    var importFrom = 3
    var local_path = ""
    var wxmpSharePath = ""
    var isShareNick = 1 //是否分享昵称
    /**
     * Owns the listening-time counters for this model and reads mask_id and works_type from it
     * when reporting.
     */
    var musicListenReportEntity: MusicListenReportEntity = MusicListenReportEntity(this)
    var printEntry: JSONObject? = null
    var scrollComment = false
    var showShare = false
    var hasTop = false
    var giftSwitch = 1
    var activity: AbstractBaseActivity? = null
    var mIsFavorited = false
    var videoState = 0
    private var giftAddCount = 0
    /**
     * Reset to true by loadCommentData and set false as soon as a page reports list_has_more
     * false.
     */
    var hasMore = true
    /**
     * Paging cursor from the last comment page's "next_list"; a missing value becomes "" and
     * loadMoreCommentData sends it as is.
     */
    private var next_id = ""

    companion object {
        /** The woven body of onGiftGiving (SectionInfoClosure). */
        @JvmStatic
        fun sectionInfoAroundBody(target: MPCourseSectionInfoModel?, activity: Activity?, requestCode: Int, joinPoint: org.aspectj.lang.JoinPoint?) =
            target!!.onGiftGivingBody(activity!!, requestCode)
    }

    /**
     * Shows the cached section JSON at once if one exists, then always refetches with getInfo, so
     * the fields and the comment list are loaded twice when a cache is present.
     */
    override fun load() {
        videoInfoJSONObject?.let { model ->
            loadVideoInfoUi("video:info:update:ui", 1000, model)
        }
        getInfo()
    }

    /**
     * Records a certificate image for the current course and, on success, posts
     * CertificateCreatedMessage on the default EventBus.
     */
    fun createCR(img: String) {
        val params = JSONObject()
        params["course_id"] = courseInfo.getLongValue("id")
        params["certificate_image_url"] = img
        api.createCertificate(params)
            .safeSubscribe(object : ResultObserver() {
                override fun onSuccess(json: JSONObject) {
                    EventBus.getDefault().post(CertificateCreatedMessage())
                }
            })

    }

    /**
     * Reports the playback second for the current section; every callback is empty, so the result
     * is ignored and nothing in the model changes.
     */
    fun syncPlayTime(time: Int) {
        val params = JSONObject()
        params["section_id"] = courseSectionId
        params["second"] = time
        sourceKeyMap?.forEach {
            params[it.key] = it.value
        }

        api.syncPlayTime(params)
            .safeSubscribe(object : ResultObserver() {
                override fun onFailure(code: Int, message: String?) {}

                override fun onError(e: Throwable) {}

                override fun onSuccess(json: JSONObject) {}
            })
    }

    /**
     * Copies one section JSON into the model fields, the author and the video state, then calls a
     * with eventName and reloads the first comment page.
     */
    private fun loadVideoInfoUi(eventName: String, errorType: Int, json: JSONObject) {
        // Cleared here because loadCommentData sets it again only when the new section has
        // comments.
        hasComment = false
        courseId = json.getLongValue("course_id")
        id = json.c("id", true)
        url = json.a("url", true)
        coverUrl = json.a("cover_img_url", true)
        shareUrl = json.a("share_url", true)
        share = json.a("share", true, null as JSONObject?)
        shareDescrption = json.a("first_text", true)
        title = json.a("title", true)
        isPraised = json.c("liked", true)
        praiseCount = json.c("like_count", true)
        visitCount = json.c("visit_count", true)
        praiseCountStr = json.a("like_count_str", true)
        commentCount = json.c("comment_count", true)
        commentCountStr = json.a("comment_count_str", true)
        shareCount = json.c("share_count", true)
        shareCountStr = json.a("share_count_str", true)
        // Both review flags give true only for status 0, while forbidenShare stays true for any
        // forbid_share value except 1; with forbid_share 1 it becomes false.
        enableShare = 0 == json.c("review_share_status", true)
        forbidenShare = 1 != json.c("forbid_share", true)
        enableComment = 0 == json.c("review_comment_status", true)
        duration = json.c("duration", true)
        privacy = json.b("privacy", true, 1)
        // A missing "tags" key gives an empty array rather than keeping the previous section's
        // tags.
        videoTags = if (json.containsKey("tags")) json.getJSONArray("tags") else JSONArray()
        wxmpSharePath = json.a("wxmp_share_path", true)
        giftSwitch = json.b("gift_switch", true, 1)
        isShareNick = bct.a().b(json.c("share_with_nickname", true), 0)
        lastPosition = json.c("learn_progress_second", true)
        // Only the value 1 counts as favorited; 0, 2 or a missing key all give false.
        mIsFavorited = json.c("is_favorited", true) == 1
        videoDataWidth = json.c("width", true)
        videoDataHeight = json.c("height", true)
        logoMeipianOn = json.getBooleanValue("meipian_logo_on")
        logoAudienceOn = json.getBooleanValue("audience_logo_on")
        // Strictly wider than tall: 1920x1080 gives true, while 1080x1080 or 0x0 gives false.
        isLandVideo = videoDataWidth > videoDataHeight
        // All callers in this file pass 1000, so this path always sets videoState to 0.
        videoState(errorType)
        // The author and all fields are filled before a(eventName) runs, and only then are
        // comments requested for the new section.
        loadAuthor(json)
        a(eventName)
        loadCommentData()
    }

    fun thanksGiving(addCount: Int) {
        giftAddCount = addCount
    }

    @LoginInterceptor(loginType = 32)
    fun onGiftGiving(activity: Activity, requestCode: Int) = LoginAspect.advise(this, "onGiftGiving", { SectionInfoClosure(it) }, activity, requestCode)

    /**
     * Opens the gift-giving page for the current work's author, passing the result-returning
     * activity and requestCode to ARouter navigation.
     */
    private fun onGiftGivingBody(activity: Activity, requestCode: Int) {
        // Maps the work type to the page's object type: Article 1, Album 2, Video 3; any other
        // works_type value also gives 1.
        val type = when (works_type) {
            WorksType.Article.value() -> 1
            WorksType.Album.value() -> 2
            WorksType.Video.value() -> 3
            else -> 1
        }
        ARouter.getInstance().build("/user/giftgiving")
            .with(Bundle().apply {
                putBoolean("newanim", true)
                putInt("given_obj_type", type)
                // The author fields come from authorBean, so they describe whichever author the
                // last loaded section carried.
                putString("given_author_id", authorBean.id)
                putString("given_obj_id", mask_id)
                putString("given_author_name", authorBean.nickname)
                putString("mainpage", "")
                putString("given_author_avatar", authorBean.headImgUrl)
                putString("given_author_badge", authorBean.badgeImgUrl)
                putString("given_author_pendant", authorBean.headAttachImg)
            })
            .withTransition(R.anim.popwindow_bottom_enter, R.anim.selectposition_alpha)
            .navigation(activity, requestCode)
    }

    /**
     * Replaces authorBean only when the JSON has an "author" object; without one, the previous
     * section's author stays in place.
     */
    private fun loadAuthor(json: JSONObject) {
        val author = json.getJSONObject("author")
        if (author != null) {
            authorBean = VideoLandInfoBean.VideoAuthorBean().apply {
                // The numeric id is stored as a string, the form the gift page and the tracking
                // maps use.
                id = author.c("id", true).toString()
                nickname = author.a("nickname", true)
                memoName = author.a("memo_name", true)
                headImgUrl = author.a("head_img_url", true)
                uri = author.a("uri", true)
                isFollowed = author.c("is_followed", true)
                relationType = author.c("relation_type", true)
                badgeImgUrl = author.a("badge_img_url", true)
                labelImgUrl = author.a("label_img_url", true)
                memberStatus = author.c("member_status", true)
                memberImg = author.a("member_img", true)
                headAttachImg = author.a("head_attach_img", true)
                badge = author.a("badge", true)
            }
        }
    }

    // 根据加载结果码更新视频状态
    private fun videoState(code: Int) {
        // Codes outside this table leave videoState unchanged; for example 64229 and 64230 both
        // give 1, and 64232 gives 2.
        when (code) {
            1000 -> videoState = 0
            64227 -> videoState = 3
            64228 -> videoState = 4
            64229, 64230 -> videoState = 1
            64231 -> videoState = 5
            64232 -> videoState = 2
        }
    }

    fun isPublishAlbum(): Boolean {
        return from == "publish_album"
    }

    /**
     * Prefixes the title with bct.a().l() wrapped in 【】 only when isShareNick is 1 and bct.a().z()
     * is false; otherwise the plain title is returned.
     */
    fun getShareTitle(): String {
        val hasName = isShareNick == 1
        var result = title
        if (!bct.a().z()) {
            result = (if (hasName) "【" + bct.a().l() + "】" else "") + result
        }
        return result

    }

    /**
     * Album works use their first text, or a fixed greeting when it is empty; every other type
     * uses a fixed invitation, and genVisitCountStr() is appended in all cases.
     */
    fun getShareContent(): String {
        var string = ""
        if (this.works_type == WorksType.Album.value()) {
            string = if (TextUtils.isEmpty(shareDescrption)) {
                "记录美好，分享感动！欢迎来看我的小视频！" + this.genVisitCountStr()
            } else shareDescrption + this.genVisitCountStr()
        } else {
            string = "点击欣赏精彩小视频！" + this.genVisitCountStr()
        }
        return string
    }

    private fun genVisitCountStr(): String {
        val count = visitCount
        return ""
    }

    /**
     * Fetches the current section; on success it caches the JSON, refreshes the fields, then loads
     * the course. That order matters because loadCourseData sends the courseId that
     * loadVideoInfoUi just set.
     */
    fun getInfo() {
        val params = JSONObject()
        params["section_id"] = courseSectionId

        sourceKeyMap?.forEach {
            params[it.key] = it.value
        }

        api.sectionInfo(params)
            .safeSubscribe(object : ResultObserver() {
                override fun onSuccess(json: JSONObject) {
                    super.onSuccess(json)
                    val data = json.getJSONObject("data")
                    // A response without "data" changes nothing and triggers no event.
                    data?.let { model ->
                        this@MPCourseSectionInfoModel.videoInfoJSONObject = model
                        loadVideoInfoUi("video:info:update:ui", 1000, model)
                        loadCourseData()
                    }
                }

                // Only the superclass handles a server-side failure, so the error event below is
                // not emitted for it.
                override fun onFailure(code: Int, message: String?) {
                    super.onFailure(code, message)
                }

                // Transport errors call a with the error event so the page can leave its loading
                // state.
                override fun onError(e: Throwable) {
                    super.onError(e)
                    this@MPCourseSectionInfoModel.a("video:info:update:ui:error")
                }


            })
    }

    /**
     * Two chained requests: the course details first, then its section list. The sections are
     * requested only after the details arrive, so the head is always at index 0 before sections
     * are added.
     */
    fun loadCourseData() {
        val params = JSONObject()
        params["course_id"] = courseId

        sourceKeyMap?.forEach {
            params[it.key] = it.value
        }

        api.courseInfo(params)
            .safeSubscribe(object : ResultObserver() {
                override fun onSuccess(json: JSONObject) {
                    // The list is cleared before the head is re-added, so a repeated call rebuilds
                    // it instead of appending duplicates.
                    slimSectionList.clear()
                    courseInfo = json.getJSONObject("data")
                    slimSectionList.add(MPCourseHead(courseInfo))
                    this@MPCourseSectionInfoModel.a("course:info:head:update")

                    val listParams = JSONObject()
                    listParams["course_id"] = courseId

                    sourceKeyMap?.forEach {
                        listParams[it.key] = it.value
                    }
                    api.courseSections(listParams)
                            .safeSubscribe(object : ResultObserver() {
                                override fun onSuccess(json: JSONObject) {
                                    // An empty or missing section array leaves only the head in
                                    // the list, and the sections event is not sent.
                                    if ((json.getJSONArray("data")?.size ?:0 )> 0) {
                                        val sections = json.getJSONArray("data")
                                        val size = sections.size
                                        for (i in 0 until size) {
                                            val sectionJson = sections.getJSONObject(i)
                                            // Uses the list size before the add, which is the slot
                                            // this section is about to take; for example, with the
                                            // head and two sections already present, a match gets
                                            // index 3.
                                            if (courseSectionId == sectionJson.getLongValue("id")) {
                                                courseSectionIndex = slimSectionList.size
                                            }
                                            slimSectionList.add(MPCourseSection(sectionJson))
                                        }
                                        this@MPCourseSectionInfoModel.a("course:info:sections:update")
                                    }

                                }
                            })
                }
            })
    }

    /**
     * Builds the tracking payload: album works are "photo" and all others "shortvideo"; id falls
     * back to 0 without videoDesBean, and path is added only when sourceKeyMap has "__path__".
     */
    fun getVideoTypeForGrowth(): JSONObject {
        val infoJson = JSONObject()
        if (this.works_type == WorksType.Album.value()) {
            infoJson["videotype"] = "photo"
        } else {
            infoJson["videotype"] = "shortvideo"
        }
        infoJson["id"] = this.videoDesBean?.id ?: 0
        infoJson["mask_id"] = this.mask_id
        infoJson["author_id"] = this.authorBean.id
        sourceKeyMap?.let { map ->
            if (map.containsKey("__path__")) {
                infoJson["path"] = map["__path__"]
            }
        }
        return infoJson
    }

    /**
     * Switches to another section of the same course. Section id, mask_id and index are updated
     * only on success, so a failed switch keeps the previous section's state, and the course list
     * is not reloaded.
     */
    fun getSectionInfo(section: MPCourseSection) {
        val params = JSONObject()
        params["section_id"] = section.json.getLongValue("id")

        sourceKeyMap?.forEach {
            params[it.key] = it.value
        }
        api.sectionInfo(params)
            .safeSubscribe(object : ResultObserver() {
                override fun onSuccess(json: JSONObject) {
                    super.onSuccess(json)
                    val data = json.getJSONObject("data")
                    data?.let { model ->
                        this@MPCourseSectionInfoModel.videoInfoJSONObject = model
                        this@MPCourseSectionInfoModel.courseSectionId = section.json.getLongValue("id")
                        this@MPCourseSectionInfoModel.mask_id = this@MPCourseSectionInfoModel.courseSectionId.toString()
                        // indexOf returns -1 when the section object is not in slimSectionList;
                        // courseFinishLearning's getOrNull then finds nothing to mark.
                        this@MPCourseSectionInfoModel.courseSectionIndex = slimSectionList.indexOf(section)
                        loadVideoInfoUi("video:info:update:ui", 1000, model)
                    }
                }

                override fun onFailure(code: Int, message: String?) {
                    super.onFailure(code, message)
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    this@MPCourseSectionInfoModel.a("video:info:update:ui:error")
                }


            })
    }

    /**
     * Loads the first comment page for the current section and rebuilds slimLists from scratch,
     * resetting the paging cursor and hasMore first.
     */
    fun loadCommentData() {
        slimLists.clear()
        hasMore = true
        hasTop = false
        next_id = ""
        val params = JSONObject()
        // The comment thread is addressed by courseSectionId as text, not by the mask_id field.
        params["mask_id"] = courseSectionId.toString()
        params["works_type"] = works_type
        params["next_list"] = next_id
        sourceKeyMap?.forEach {
            params[it.key] = it.value
        }

        api.commentList(params)
            .compose(ApiResultTransformer<JSONObject>())
            .subscribe({ json: JSONObject ->
                commentHasRequest = true
                val data = json.getJSONObject("data")
                if (data != null) {
                    val size = data.getJSONArray("list")?.size ?: 0
                    val listHasMore = data.e("list_has_more", true)
                    next_id = data.getString("next_list") ?: ""
                    // The recommendation row is always added first, even when its count is 0.
                    rcmdMoreWorksBean.count = size
                    slimLists.add(rcmdMoreWorksBean)
                    if (size > 0) {
                        hasComment = true
                        val list = data.getJSONArray("list")
                        // The list is parsed twice: the raw array gives the loop size and the
                        // typed parse gives the objects.
                        val comments = JSON.parseArray(data.getString("list"), VideoCommentResp.VideoCommentInfo::class.java)
                        val listSize = list.size
                        for (i in 0 until listSize) {
                            val comment = comments[i]
                            // Merges local likes: a comment the server reports as not praised but
                            // found in praisedCache is shown as praised, and a count of 0 becomes
                            // 1; a count of 5 stays 5.
                            if (comment.is_praised == 0 && isPraiseComment(comment.id)) {
                                comment.is_praised = 1
                                if (comment.like_count == 0L) {
                                    comment.like_count = comment.like_count + 1L
                                }
                            }
                            // Skips a comment already in slimLists as judged by its equals, so a
                            // repeated item is not listed twice.
                            if (!slimLists.contains(comment)) {
                                slimLists.add(comment)
                            }
                        }
                    }
                    a("video:info:update:list")
                    a("video:info:update:list:comment")
                    // When the server reports no more pages, hasMore becomes false and the end
                    // marker row goes after the comments.
                    if (!listHasMore) {
                        hasMore = false
                        slimLists.add(MPCourseNoMoreItem("没有更多评论了"))
                        a("video:info:update:list:comment:nomore")
                    }
                }
            }, { e: Throwable ->
                commentHasRequest = true
                a("video:info:update:list:failed")
                AppLog.d("tag", "loadCommentData baocuole" + e.stackTrace + e.message)
            })
    }

    /**
     * Appends the next comment page using the cursor saved by the previous page, without clearing
     * slimLists, so loadCommentData must run first for each section.
     */
    fun loadMoreCommentData() {
        val params = JSONObject()
        params["mask_id"] = courseSectionId.toString()
        params["works_type"] = works_type
        params["next_list"] = next_id
        sourceKeyMap?.forEach {
            params[it.key] = it.value
        }

        api.commentList(params)
            .compose(ApiResultTransformer<JSONObject>())
            .subscribe({ json: JSONObject ->
                val data = json.getJSONObject("data")
                if (data != null) {
                    val size = json.getJSONObject("data")?.getJSONArray("list")?.size ?: 0
                    val listHasMore = data.getBoolean("list_has_more")
                    next_id = data.getString("next_list") ?: ""
                    if (size > 0) {
                        val list = data.getJSONArray("list")
                        val comments = JSON.parseArray(data.getString("list"), VideoCommentResp.VideoCommentInfo::class.java)
                        val listSize = list.size
                        for (i in 0 until listSize) {
                            val comment = comments[i]
                            if (comment.is_praised == 0 && isPraiseComment(comment.id)) {
                                comment.is_praised = 1
                                if (comment.like_count == 0L) {
                                    comment.like_count = comment.like_count + 1L
                                }
                            }
                            if (!slimLists.contains(comment)) {
                                slimLists.add(comment)
                            }
                        }
                        // The list event is sent only when the page added items; an empty last
                        // page only appends the end marker.
                        a("video:info:update:list")
                    }
                    if (!listHasMore) {
                        hasMore = false
                        slimLists.add(MPCourseNoMoreItem("没有更多评论了"))
                        a("video:info:update:list:comment:nomore")
                    }
                }
            }, { e: Throwable ->
                a("video:info:update:list:failed")
                AppLog.d("tag", "loadCommentData baocuole" + e.stackTrace + e.message)
            })
    }

    /**
     * Tells the server that learning of the current section started at the given second; the
     * response is only passed to the superclass.
     */
    fun courseBeginLearning(second: Int) {
        val params = JSONObject()
        params["section_id"] = courseSectionId
        params["second"] = second
        api.beginLearning(params)
            .safeSubscribe(object : ResultObserver() {
                override fun onSuccess(json: JSONObject) {
                    super.onSuccess(json)
                }
            })
    }

    /**
     * Reports the section as finished and, on success, marks the matching row locally so the list
     * shows it without a reload; action receives the response's "data", which may be null.
     */
    fun courseFinishLearning(second: Int, action: ((JSONObject?) -> Unit)? = null) {
        val params = JSONObject()
        params["section_id"] = courseSectionId
        params["second"] = second
        api.finishLearning(params)
            .safeSubscribe(object : ResultObserver() {
                override fun onSuccess(json: JSONObject) {
                    super.onSuccess(json)
                    // getOrNull plus the type check skip the head at index 0 and any index that is
                    // out of range.
                    val section = slimSectionList.getOrNull(courseSectionIndex)
                    if (section is MPCourseSection) {
                        section.json["has_finished_learn"] = true
                    }
                    action?.invoke(json.getJSONObject("data"))
                }
            })
    }

    fun hideCommentSub() {
        a("video:info:comment:sub:hide")
    }

    fun updateData() {
        a("video:info:update:list")
    }

    fun updateCommentCount() {
        a("video:info:comment:count:update")
    }

    /**
     * Stores a like as true under the key, and removes the key on unlike so isPraiseComment falls
     * back to false.
     */
    fun updatePraisedComment(commentId: Int, praised: Boolean) {
        if (praised) {
            AppLog.c("video:info:comment:praised", "true")
            // The key joins works_type, mask_id, the comment id and bct.a().i() with no separator,
            // so works_type 30, mask_id "12" and comment 7 give "30127" followed by that value.
            val key = works_type.toString() + mask_id + commentId + bct.a().i()
            praisedCache.putBoolean(key, true)
        } else {
            AppLog.c("video:info:comment:praised", "false")
            val key = works_type.toString() + mask_id + commentId + bct.a().i()
            praisedCache.remove(key)
        }
    }

    /**
     * Reads the same key as updatePraisedComment, so both must build it identically; keys not
     * stored return false.
     */
    fun isPraiseComment(commentId: Int): Boolean {
        val key = works_type.toString() + mask_id + commentId + bct.a().i()
        val praised = praisedCache.getBoolean(key, false)
        AppLog.c("video:info:comment:praised:get", praised.toString())
        return praised
    }

    /**
     * Toggles the course favorite by picking add or delete from the current flag. The flag flips
     * only on success, so a failed call leaves it unchanged. The sourceKeyMap parameter shadows
     * the field of the same name.
     */
    fun doFavorite(sourceKeyMap: Map<String, String>?, action: (() -> Unit)? = null) {
        val params = JSONObject()
        params["course_id"] = courseId
        sourceKeyMap?.forEach {
            params[it.key] = it.value
        }
        (if (!mIsFavorited) api.praiseAdd(params) else api.praiseDelete(params))
            .compose(ApiResultTransformer<JSONObject>(true))
            .subscribe({
                mIsFavorited = !mIsFavorited
                a("video:doFavorite:success")
                action?.invoke()
            }, { throwable: Throwable ->
                a("video:doFavorite:error", throwable)
            })
    }

    fun reloadWithPassword(password: String) {
    }

    /**
     * Sends a music behavior report for the current work with the given action code;
     * shortVideoShare passes 1, shareData is not read, and both results are ignored.
     */
    fun musicBehaviorReportFunc(shareData: MPShareData?, action: Int) {
        val params = JSONObject()
        params["music_url"] = ""
        params["music_id"] = 0
        params["device_id"] = GrowthEventTracker.a().c().g()
        params["user_id"] = bct.a().i()
        params["timestamp"] = System.currentTimeMillis()
        params["action"] = action
        params["device_type"] = 3
        params["entrance"] = 2
        params["works_id"] = mask_id
        params["works_type"] = works_type

        MPApplication.current().appComponent().api().a(MusicLibraryApi::class.java)
            .l(params).subscribe({ }, { })


    }

    /**
     * Reports a share of the current work and then a music behavior report; the two requests start
     * independently, and neither waits for the other.
     */
    fun shortVideoShare(shareData: MPShareData?) {
        val params = JSONObject()
        params["mask_id"] = mask_id
        params["works_type"] = works_type
        // Without share data the target is "other"; otherwise ShareManager derives it from the
        // data, and it is sent as both share_to and first_share_to.
        val to = if (shareData == null) {
            "other"
        } else {
            ShareManager.getInstance().getShareTo(shareData)
        }
        params["share_to"] = to
        params["first_share_to"] = to
        params["first_share_uid"] = bct.a().i()
        params["share_user_mpuuid"] = GrowthEventTracker.a().c().g()
        shareData?.let { params["url"] = it.url }
        // The request runs on the IO scheduler, its result is delivered on the Android main
        // thread, and all callbacks are empty.
        MPApplication.current().appComponent().api().a(axz::class.java).share(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .compose(ApiResultTransformer<JSONObject>()).subscribe({ }, { }, { }, { })
        musicBehaviorReportFunc(shareData, 1)
    }


    /**
     * Likes the current work. Video works also post VideoPraisedMessage, and every success is
     * tracked with the work's title, id, type and author.
     */
    fun shortVideoPraiseAdd() {
        val params = JSONObject()
        params["mask_id"] = this.mask_id
        params["works_type"] = this.works_type

        sourceKeyMap?.forEach {
            params[it.key] = it.value
        }

        api.praiseAdd(params)
            .compose(ApiResultTransformer<JSONObject>(true))
            .subscribe({
                if (this@MPCourseSectionInfoModel.works_type == WorksType.Video.value()) {
                    EventBus.getDefault().post(VideoPraisedMessage())
                }
                this@MPCourseSectionInfoModel.a("video:info:praise:add")
                UmengTracker.track("UM_Event_ContentLike", mapOf(
                    "UM_Key_PraiseGrade" to "一级点赞",
                    "UM_Key_IsLike" to "已点赞",
                    "UM_Key_ContentName" to this@MPCourseSectionInfoModel.title,
                    "UM_Key_ContentID" to this@MPCourseSectionInfoModel.mask_id,
                    "UM_Key_ContentType" to WorksType.valueOf(this@MPCourseSectionInfoModel.works_type).nameInHans(),
                    "UM_Key_PublisherID" to this@MPCourseSectionInfoModel.authorBean.id
                ))
            },
                {
                    // Failure puts the work back to not praised and lowers praiseCount by one, so
                    // the count is expected to have been raised before this call.
                    this@MPCourseSectionInfoModel.isPraised = 0
                    this@MPCourseSectionInfoModel.praiseCount = this@MPCourseSectionInfoModel.praiseCount - 1
                    this@MPCourseSectionInfoModel.a("video:info:praise:add:failed")
                },
                { })
    }

    /**
     * Removes the like from the current work, mirroring shortVideoPraiseAdd with
     * VideoUnpraisedMessage and the unlike tracking value.
     */
    fun shortVideoPraiseDelete() {
        val params = JSONObject()
        params["mask_id"] = this.mask_id
        params["works_type"] = this.works_type

        sourceKeyMap?.forEach {
            params[it.key] = it.value
        }

        api.praiseDelete(params)
                .compose(ApiResultTransformer<JSONObject>(true))
                .subscribe({
                    if (this@MPCourseSectionInfoModel.works_type == WorksType.Video.value()) {
                        EventBus.getDefault().post(VideoUnpraisedMessage())
                    }
                    this@MPCourseSectionInfoModel.a("video:info:praise:delete")
                    UmengTracker.track("UM_Event_ContentLike", mapOf(
                        "UM_Key_PraiseGrade" to "一级点赞",
                        "UM_Key_IsLike" to "取消点赞",
                        "UM_Key_ContentName" to this@MPCourseSectionInfoModel.title,
                        "UM_Key_ContentID" to this@MPCourseSectionInfoModel.mask_id,
                        "UM_Key_ContentType" to WorksType.valueOf(this@MPCourseSectionInfoModel.works_type).nameInHans(),
                        "UM_Key_PublisherID" to this@MPCourseSectionInfoModel.authorBean.id
                    ))
                },
                        {
                            // Failure restores the praised state and raises praiseCount by one,
                            // undoing the decrement made before this call.
                            this@MPCourseSectionInfoModel.isPraised = 1
                            this@MPCourseSectionInfoModel.praiseCount = this@MPCourseSectionInfoModel.praiseCount + 1
                            this@MPCourseSectionInfoModel.a("video:info:praise:delete:failed")
                        },
                        { })
    }

    fun canShare(): Boolean {
        return true
    }

    /**
     * Accumulates listening time in milliseconds in last while startTime marks a running interval
     * (0 means none); duration is compared against whole seconds in the report.
     */
    class MusicListenReportEntity(val model: MPCourseSectionInfoModel) {
        var startTime: Long = 0
        var duration = 0
        var last: Long = 0

        /**
         * Closes any running interval, then reports only when mask_id is not empty, at least one
         * whole second has built up, and duration is not 0.
         */
        fun musicListenReportFunc() {
            if (this.startTime > 0L) {
                val t = System.currentTimeMillis() - this.startTime
                // A non-positive elapsed time, as after a clock change, is dropped, but startTime
                // is still cleared.
                if (t > 0L) {
                    this.last += t
                }
                this.startTime = 0L
            }

            // Integer division truncates, so 900 ms gives 0 seconds and no report, while 125000 ms
            // gives 125.
            val duration_of_play = this.last / 1000L
            if (!TextUtils.isEmpty(this.model.mask_id) && duration_of_play > 0 && this.duration != 0) {
                val params = JSONObject()
                params["music_url"] = ""
                params["music_id"] = 0
                // The reported play time is capped at one duration: 125 seconds with duration 60
                // sends 60.
                params["duration_of_play"] = if (duration_of_play > this.duration) this.duration.toLong() else duration_of_play
                params["device_id"] = GrowthEventTracker.a().c().g()
                params["user_id"] = bct.a().i()
                params["timestamp"] = System.currentTimeMillis()
                // Rounds up the number of plays, so 125 seconds over a 60-second duration gives
                // ceil(2.08) = 3.
                params["play_count"] = Math.ceil((duration_of_play.toDouble()/ this.duration)).toInt()
                params["device_type"] = 3
                params["entrance"] = 2
                params["is_share"] = 0
                params["works_id"] = model.mask_id
                params["works_type"] = model.works_type

                // last is cleared only when a report is sent. Below the thresholds,
                // the accumulated time carries over to the next call.
                this.startTime = 0L
                this.last = 0
                MPApplication.current().appComponent().api().a(MusicLibraryApi::class.java)
                    .k(params).subscribe({ }, { })
            }
        }
    }
}
