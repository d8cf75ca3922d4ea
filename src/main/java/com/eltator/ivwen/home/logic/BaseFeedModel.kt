/*
 * Applies user actions on a feed item (favorite, share, follow, delete, praise and unlike) both to
 * the item's fastjson JSONObject and to the server. Most actions first change the item or the
 * list, then send a request through homeService, FollowService or ActionService, and undo the
 * change in the failure or exception callback. The is_follow-based follow variants and the
 * count-free share change nothing before the reply. Subclasses supply adapterModel, whose items
 * list and reset, remove and add calls keep the feed in step, and homeService, which supplies the
 * requests. getSourceKeyMap extracts double-underscore query parameters from detail_uri, and the
 * sourceMap arguments of the actions are merged into request bodies.
 */
package com.eltator.ivwen.home.logic

import android.net.Uri
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.RxViewModel
import com.eltator.ivwen.foundation.enums.WorksType
import com.eltator.ivwen.foundation.umeng.UmengTracker
import com.umeng.apm.monitor.HomeService
import com.eltator.ivwen.mpcommon.bean.eventbus.WorkItemEventBean
import com.eltator.ivwen.service.ActionService
import com.eltator.ivwen.service.FollowListener
import com.eltator.ivwen.service.FollowService
import com.umeng.apm.monitor.SafeJsonGetters
import org.greenrobot.eventbus.EventBus

/**
 * Actions take the feed item itself as jsonViewData and change its fields in place, then ask
 * adapterModel to refresh or reinsert it.
 */
abstract class BaseFeedModel : RxViewModel() {

    /**
     * Feed list state. Its items are scanned for follow propagation and for the delete position,
     * and resetItem, resetItems, removeItem and addItem are the only list calls this class makes.
     */
    abstract val adapterModel: BaseFeedAdapterModel

    /**
     * Supplies the request streams for favorite, share, delete, praise and unlike. Each is
     * consumed with safeSubscribe and an ActionHandler tied to this model, and every handler
     * except the one in doUnlike calls super before doing any rollback.
     */
    abstract val homeService: HomeService

    open fun getPath(jsonViewData: JSONObject): String? {
        var path: String? = ""
        try {
            path = Uri.parse(jsonViewData.getString("detail_uri")).getQueryParameter("__path__")
        } catch (e: Exception) {
        }
        return path
    }

    open fun getSourceKeyMap(jsonViewData: JSONObject): MutableMap<String, String> {
        val map = HashMap<String, String>()
        try {
            val uri = Uri.parse(jsonViewData.getString("detail_uri"))
            for (key in uri.queryParameterNames) {
                if (key.startsWith("__") && key.endsWith("__")) {
                    map[key] = uri.getQueryParameter(key) ?: ""
                }
            }
        } catch (e: Exception) {
        }
        return map
    }

    /**
     * Optimistically flips is_fav, then asks the server to match: removeFav when the flag was
     * true, addFav otherwise. A failure or exception restores the previous value. Unlike doShare
     * and doPraise, no resetItem call is made, so the adapter is told about neither the flip nor
     * the rollback.
     */
    open fun doFav(jsonViewData: JSONObject, sourceMap: Map<String, String>? = null) {
        if (jsonViewData.getBooleanValue("is_fav")) {
            jsonViewData["is_fav"] = false
            // The request body holds mask_id and works_type from the item, then every sourceMap
            // entry. Because putAll runs last, a sourceMap key with the same name replaces the
            // item's value.
            val jsonObject = JSONObject()
            jsonObject["mask_id"] = jsonViewData.getString("mask_id")
            jsonObject["works_type"] = jsonViewData.getIntValue("works_type")
            sourceMap?.let { jsonObject.putAll(sourceMap) }
            homeService.removeFav(jsonObject).safeSubscribe(object : ActionHandler(this@BaseFeedModel) {
                override fun onSuccess(t: JSONObject) {
                    super.onSuccess(t)
                    a("BaseFeedModel:doFav:remove:onSuccess", jsonViewData)
                }

                override fun onFailure(errorCode: Int) {
                    super.onFailure(errorCode)
                    // Rollback: the remove request did not go through, so the item is marked as
                    // favorited again.
                    jsonViewData["is_fav"] = true
                }

                override fun onException(e: Throwable) {
                    super.onException(e)
                    jsonViewData["is_fav"] = true
                }
            })
        } else {
            // Builds the same body as the remove branch; here the flag is set before addFav and
            // cleared again if the request fails.
            jsonViewData["is_fav"] = true
            val jsonObject = JSONObject()
            jsonObject["mask_id"] = jsonViewData.getString("mask_id")
            jsonObject["works_type"] = jsonViewData.getIntValue("works_type")
            sourceMap?.let { jsonObject.putAll(sourceMap) }
            homeService.addFav(jsonObject).safeSubscribe(object : ActionHandler(this@BaseFeedModel) {
                override fun onSuccess(t: JSONObject) {
                    super.onSuccess(t)
                    a("BaseFeedModel:doFav:add:onSuccess", jsonViewData)
                }

                override fun onFailure(errorCode: Int) {
                    super.onFailure(errorCode)
                    jsonViewData["is_fav"] = false
                }

                override fun onException(e: Throwable) {
                    super.onException(e)
                    jsonViewData["is_fav"] = false
                }
            })
        }
    }

    /**
     * Bumps share_count and refreshes the row before the request, so 4 becomes 5; a failed or
     * thrown request subtracts one and refreshes again, back to 4. works_type 1 goes to
     * shareArticle and every other type goes to share. shareData is sent unchanged, and
     * jsonViewData is used only for the counter.
     */
    open fun doShare(shareData: JSONObject, jsonViewData: JSONObject) {
        jsonViewData["share_count"] = jsonViewData.getIntValue("share_count") + 1
        adapterModel.resetItem(jsonViewData)
        if (jsonViewData.getIntValue("works_type") != 1) {
            homeService.share(shareData).safeSubscribe(object : ActionHandler(this@BaseFeedModel) {
                override fun onSuccess(t: JSONObject) {
                    super.onSuccess(t)
                }

                override fun onFailure(errorCode: Int) {
                    super.onFailure(errorCode)
                    // The decrement reads the current count rather than a saved one, so any other
                    // change to share_count made while the request was in flight is kept.
                    jsonViewData["share_count"] = jsonViewData.getIntValue("share_count") - 1
                    adapterModel.resetItem(jsonViewData)
                }

                override fun onException(e: Throwable) {
                    super.onException(e)
                    jsonViewData["share_count"] = jsonViewData.getIntValue("share_count") - 1
                    adapterModel.resetItem(jsonViewData)
                }
            })
        } else {
            homeService.shareArticle(shareData).safeSubscribe(object : ActionHandler(this@BaseFeedModel) {
                override fun onSuccess(t: JSONObject) {
                    super.onSuccess(t)
                }

                override fun onFailure(errorCode: Int) {
                    super.onFailure(errorCode)
                    jsonViewData["share_count"] = jsonViewData.getIntValue("share_count") - 1
                    adapterModel.resetItem(jsonViewData)
                }

                override fun onException(e: Throwable) {
                    super.onException(e)
                    jsonViewData["share_count"] = jsonViewData.getIntValue("share_count") - 1
                    adapterModel.resetItem(jsonViewData)
                }
            })
        }
    }

    /**
     * Sends the same share request as doShare, with the same works_type 1 routing, but leaves
     * share_count and the adapter untouched; each callback only defers to ActionHandler.
     */
    open fun doShareHasNotingWithCount(shareData: JSONObject, jsonViewData: JSONObject) {
        if (jsonViewData.getIntValue("works_type") != 1) {
            homeService.share(shareData).safeSubscribe(object : ActionHandler(this@BaseFeedModel) {
                override fun onSuccess(t: JSONObject) {
                    super.onSuccess(t)
                }

                override fun onFailure(errorCode: Int) {
                    super.onFailure(errorCode)
                }

                override fun onException(e: Throwable) {
                    super.onException(e)
                }
            })
        } else {
            homeService.shareArticle(shareData).safeSubscribe(object : ActionHandler(this@BaseFeedModel) {
                override fun onSuccess(t: JSONObject) {
                    super.onSuccess(t)
                }

                override fun onFailure(errorCode: Int) {
                    super.onFailure(errorCode)
                }

                override fun onException(e: Throwable) {
                    super.onException(e)
                }
            })
        }
    }

    /**
     * Toggles the follow state of the item's author in place. relation_type maps 3 to 1, 2 to 0, 1
     * to 3, and anything else (including a missing value, read as 0) to 2. The request unfollows
     * when the old value was 1 or 2 and follows otherwise, so 0 and 3 follow while 1 and 2
     * unfollow. Without an author object nothing happens.
     */
    open fun doFollow(jsonViewData: JSONObject, sourceMap: Map<String, String>? = null) {
        jsonViewData.getJSONObject("author")?.let { author ->
            val relation_type = author.getIntValue("relation_type")
            author["relation_type"] = when (relation_type) {
                3 -> 1
                2 -> 0
                1 -> {
                    3
                }
                else -> 2
            }
            // tag is set to 1 here; it survives only for a follow, because the unfollow branch
            // below and any failure remove it again.
            author["tag"] = 1
            // 更新所有feedItem里的作者
            adapterModel.items.filter {
                val item = it as JSONObject
                author.getString("id") == item.getJSONObject("author")?.getString("id") ||
                        author.getString("id") == item.getJSONObject("work_info")?.getJSONObject("author")?.getString("id")
            }.forEach {
                val item = it as JSONObject
                item["action_update"] = true
                if (item.containsKey("author")) {
                    item.getJSONObject("author")?.let { it_a ->
                        it_a["relation_type"] = author["relation_type"]
                    }
                } else {
                    item.getJSONObject("work_info")?.getJSONObject("author")?.let { it_wi ->
                        it_wi["relation_type"] = author["relation_type"]
                    }
                }
            }
            // A single resetItems call after the loop refreshes all changed rows at once.
            adapterModel.resetItems()
            // jsonExt records the relation_type from before the toggle, together with mask_id,
            // works_type and event_type read from the item through SafeJsonGetters.
            val jsonExt = SafeJsonGetters.a(
                "mask_id" to SafeJsonGetters.a(jsonViewData, "mask_id", true),
                "works_type" to SafeJsonGetters.c(jsonViewData, "works_type", true),
                "event_type" to SafeJsonGetters.b(jsonViewData, "event_type", true, 0),
                "relation_type" to relation_type
            )
            // Items with isRcmdUserFeed equal to 1 add type 18 to the extra data.
            if (SafeJsonGetters.c(jsonViewData, "isRcmdUserFeed", true) == 1) {
                jsonExt["type"] = 18
            }
            // An old value of 1 or 2 means unfollow, so tag is dropped right away and op becomes
            // false.
            val op = if (relation_type == 1 || relation_type == 2) {
                // 取消关注
                author.remove("tag")
                false
            } else {
                true
            }
            // The author id is the target. sourceMap and jsonExt travel with the request, and the
            // listener decides whether the optimistic state stays.
            FollowService.follow(
                op,
                author.getString("id"),
                sourceMap,
                true,
                jsonExt,
                object : FollowListener {
                    // On success, only short-content items do more: they post a WorkItemEventBean
                    // to the default EventBus carrying works_type 15, event 0, the new
                    // relation_type and the mask_id. Other items get no further work here.
                    override fun success(jsonObject: JSONObject) {
                        if (jsonViewData.containsKey("isShortContent") && jsonViewData.getBooleanValue("isShortContent")) {
                            val workItemEventBean = WorkItemEventBean().also {
                                it.works_type = 15
                                it.event = 0
                                it.relation_type = author.getIntValue("relation_type")
                                it.mask_id = jsonViewData.getString("mask_id")
                            }
                            EventBus.getDefault().post(workItemEventBean)
                        }
                    }
                    // Puts the saved relation_type back on the author and, using the same id match
                    // as above, on every matching list entry, then refreshes. The action_update
                    // flag set earlier is left true.
                    override fun failed(errorCode: Int) {
                        // 失败时回退关注状态
                        author["relation_type"] = relation_type
                        author.remove("tag")
                        adapterModel.items.filter {
                            val item = it as JSONObject
                            author.getString("id") == item.getJSONObject("author")?.getString("id") ||
                                    author.getString("id") == item.getJSONObject("work_info")?.getJSONObject("author")?.getString("id")
                        }.forEach {
                            val item = it as JSONObject
                            if (item.containsKey("author")) {
                                item.getJSONObject("author")?.let { it_a ->
                                    it_a["relation_type"] = author["relation_type"]
                                }
                            } else {
                                item.getJSONObject("work_info")?.getJSONObject("author")?.getJSONObject("author")
                                item.getJSONObject("work_info")?.getJSONObject("author")?.let { it_wi ->
                                    it_wi["relation_type"] = author["relation_type"]
                                }
                            }
                        }
                        adapterModel.resetItems()
                    }
                }
            )
        }
    }

    /**
     * Follow toggle driven by is_follow instead of relation_type. The target is the item's id, and
     * the extra data carries the given type plus the author's relation_type, or -1 when there is
     * no author. is_follow is flipped only after success, and neither outcome touches the adapter;
     * sucAction and errAction are the caller's hooks for each outcome.
     */
    open fun doFollow(
        jsonViewData: JSONObject,
        sourceMap: Map<String, String>? = null,
        type: String,
        sucAction: (() -> Unit)? = null,
        errAction: (() -> Unit)? = null
    ) {
        FollowService.follow(
            !jsonViewData.getBooleanValue("is_follow"),
            jsonViewData.getString("id"),
            sourceMap,
            true,
            JSONObject().also {
                it["type"] = type
                it["relation_type"] = jsonViewData.getJSONObject("author")?.let { author -> SafeJsonGetters.c(author, "relation_type", true) } ?: -1
            },
            object : FollowListener {
                override fun success(jsonObject: JSONObject) {
                    jsonViewData["is_follow"] = !jsonViewData.getBooleanValue("is_follow")
                    sucAction?.invoke()
                }

                override fun failed(errorCode: Int) {
                    errAction?.invoke()
                }
            }
        )
    }

    /**
     * Same flow, but keyed by user_id with type fixed at 15 and an empty failure callback; a
     * failed request leaves is_follow unchanged.
     */
    open fun doFollow(jsonViewData: JSONObject, sourceMap: Map<String, String>? = null, sucAction: (() -> Unit)? = null) {
        FollowService.follow(
            !jsonViewData.getBooleanValue("is_follow"),
            jsonViewData.getString("user_id"),
            sourceMap,
            true,
            JSONObject().also {
                it["type"] = 15
                it["relation_type"] = jsonViewData.getJSONObject("author")?.let { author -> SafeJsonGetters.c(author, "relation_type", true) } ?: -1
            },
            object : FollowListener {
                override fun success(jsonObject: JSONObject) {
                    jsonViewData["is_follow"] = !jsonViewData.getBooleanValue("is_follow")
                    sucAction?.invoke()
                }

                override fun failed(errorCode: Int) { }
            }
        )
    }

    /**
     * Removes the item from the list first and remembers its position, so a failed request can put
     * it back at that index. works_type 1, 6 and 10 are deleted through ActionService with the
     * sourceMap's __path__, or "" when it is absent. All other types go to homeService.deleteWork
     * with the usual body.
     */
    open fun doDelete(jsonViewData: JSONObject, sourceMap: Map<String, String>? = null) {
        // The index must be read before removeItem, because afterwards the item is no longer in
        // the list.
        val index = adapterModel.items.indexOf(jsonViewData)
        adapterModel.removeItem(jsonViewData)
        val works_type = jsonViewData.getIntValue("works_type")
        if (works_type != 1 && works_type != 6 && works_type != 10) {
            val jsonObject = JSONObject()
            jsonObject["mask_id"] = jsonViewData.getString("mask_id")
            jsonObject["works_type"] = jsonViewData.getIntValue("works_type")
            sourceMap?.let { jsonObject.putAll(sourceMap) }
            homeService.deleteWork(jsonObject).safeSubscribe(object : ActionHandler(this@BaseFeedModel) {
                override fun onSuccess(t: JSONObject) {
                    super.onSuccess(t)
                }

                override fun onFailure(errorCode: Int) {
                    super.onFailure(errorCode)
                    adapterModel.addItem(index, jsonViewData)
                }

                override fun onException(e: Throwable) {
                    super.onException(e)
                    adapterModel.addItem(index, jsonViewData)
                }
            })
        } else {
            ActionService.deleteWork(
                jsonViewData.getString("mask_id"),
                jsonViewData.getIntValue("works_type"),
                sourceMap?.get("__path__") ?: "",
                object : ActionService.ActionCallback {
                    // Success needs no action because the row is already gone.
                    override fun onSuccess() {
                    }

                    override fun onFailed(errorCode: Int) {
                        adapterModel.addItem(index, jsonViewData)
                    }
                }
            )
        }
    }

    /**
     * Toggles the praise state optimistically. is_praised is written as the Int 1 or 0, and
     * praise_count moves by one with it: 1 and 10 become 0 and 9, and a failure or exception
     * restores 1 and 10. works_type 1 uses the article endpoints, sending mask_id as article_id
     * with no works_type; other types send mask_id and works_type. onSuccess receives true after a
     * praise and false after a cancel.
     */
    open fun doPraise(
        jsonViewData: JSONObject,
        sourceMap: Map<String, String>? = null,
        onSuccess: ((Boolean) -> Unit)? = null
    ) {
        // action_update is set before either branch and is not cleared on rollback.
        jsonViewData["action_update"] = true
        // getBooleanValue lets fastjson read a stored 1 as true, so both the Int values written
        // below and boolean values already in the item are understood.
        if (jsonViewData.getBooleanValue("is_praised")) {
            jsonViewData["is_praised"] = 0
            jsonViewData["praise_count"] = jsonViewData.getIntValue("praise_count") - 1
            adapterModel.resetItem(jsonViewData)
            if (jsonViewData.getIntValue("works_type") != 1) {
                val jsonObject = JSONObject()
                jsonObject["mask_id"] = jsonViewData.getString("mask_id")
                jsonObject["works_type"] = jsonViewData.getIntValue("works_type")
                sourceMap?.let { jsonObject.putAll(sourceMap) }
                homeService.cancelPraise(jsonObject).safeSubscribe(object : ActionHandler(this@BaseFeedModel) {
                    override fun onSuccess(t: JSONObject) {
                        super.onSuccess(t)
                        onSuccess?.invoke(false)
                        // The analytics label depends on the field's current value: an Int 0 gives
                        // the cancel label and anything else gives the praised label. Unless a
                        // later toggle changed the field, it still holds the value written before
                        // this request. The name comes from share.title and the publisher from
                        // author.id, each "" when missing.
                        val is_praised = jsonViewData["is_praised"]
                        val wrokName =
                            jsonViewData.getJSONObject("share")?.getString("title") ?: ""
                        val publisherId =
                            jsonViewData.getJSONObject("author")?.getString("id") ?: ""
                        val map = mapOf(
                            "UM_Key_PraiseGrade" to "一级点赞",
                            "UM_Key_IsLike" to if (is_praised is Int && is_praised == 0) "取消点赞" else "已点赞",
                            "UM_Key_ContentName" to wrokName,
                            "UM_Key_ContentID" to jsonViewData.getString("mask_id"),
                            "UM_Key_ContentType" to WorksType.valueOf(jsonViewData.getIntValue("works_type")).nameInHans(),
                            "UM_Key_PublisherID" to publisherId
                        )
                        // The event is sent only after a successful request; failures are not
                        // tracked.
                        UmengTracker.track("UM_Event_ContentLike", map)
                    }

                    override fun onFailure(errorCode: Int) {
                        super.onFailure(errorCode)
                        jsonViewData["is_praised"] = 1
                        jsonViewData["praise_count"] = jsonViewData.getIntValue("praise_count") + 1
                        adapterModel.resetItem(jsonViewData)
                    }

                    override fun onException(e: Throwable) {
                        super.onException(e)
                        jsonViewData["is_praised"] = 1
                        jsonViewData["praise_count"] = jsonViewData.getIntValue("praise_count") + 1
                        adapterModel.resetItem(jsonViewData)
                    }
                })
            } else {
                // Article praise is cancelled by article id alone, though sourceMap entries are
                // still merged in.
                val jsonObject = JSONObject()
                jsonObject["article_id"] = jsonViewData.getString("mask_id")
                sourceMap?.let { jsonObject.putAll(sourceMap) }
                homeService.cancelArticlePraise(jsonObject).safeSubscribe(object : ActionHandler(this@BaseFeedModel) {
                    override fun onSuccess(t: JSONObject) {
                        super.onSuccess(t)
                        onSuccess?.invoke(false)
                        val is_praised = jsonViewData["is_praised"]
                        val wrokName = jsonViewData.getJSONObject("share")?.getString("title") ?: ""
                        val publisherId = jsonViewData.getJSONObject("author")?.getString("id") ?: ""
                        val map = mapOf(
                            "UM_Key_PraiseGrade" to "一级点赞",
                            "UM_Key_IsLike" to if (is_praised is Int && is_praised == 0) "取消点赞" else "已点赞",
                            "UM_Key_ContentName" to wrokName,
                            "UM_Key_ContentID" to jsonViewData.getString("mask_id"),
                            "UM_Key_ContentType" to WorksType.valueOf(jsonViewData.getIntValue("works_type")).nameInHans(),
                            "UM_Key_PublisherID" to publisherId
                        )
                        UmengTracker.track("UM_Event_ContentLike", map)
                    }

                    override fun onFailure(errorCode: Int) {
                        super.onFailure(errorCode)
                        jsonViewData["is_praised"] = 1
                        jsonViewData["praise_count"] = jsonViewData.getIntValue("praise_count") + 1
                        adapterModel.resetItem(jsonViewData)
                    }

                    override fun onException(e: Throwable) {
                        super.onException(e)
                        jsonViewData["is_praised"] = 1
                        jsonViewData["praise_count"] = jsonViewData.getIntValue("praise_count") + 1
                        adapterModel.resetItem(jsonViewData)
                    }
                })
            }
        } else {
            // The praise branch mirrors the cancel branch: it adds one before praise or
            // praiseArticle and subtracts it again on failure.
            jsonViewData["is_praised"] = 1
            jsonViewData["praise_count"] = jsonViewData.getIntValue("praise_count") + 1
            adapterModel.resetItem(jsonViewData)
            if (jsonViewData.getIntValue("works_type") != 1) {
                val jsonObject = JSONObject()
                jsonObject["mask_id"] = jsonViewData.getString("mask_id")
                jsonObject["works_type"] = jsonViewData.getIntValue("works_type")
                sourceMap?.let { jsonObject.putAll(sourceMap) }
                homeService.praise(jsonObject).safeSubscribe(object : ActionHandler(this@BaseFeedModel) {
                    override fun onSuccess(t: JSONObject) {
                        super.onSuccess(t)
                        onSuccess?.invoke(true)
                        val is_praised = jsonViewData["is_praised"]
                        val wrokName =
                            jsonViewData.getJSONObject("share")?.getString("title") ?: ""
                        val publisherId =
                            jsonViewData.getJSONObject("author")?.getString("id") ?: ""
                        val map = mapOf(
                            "UM_Key_PraiseGrade" to "一级点赞",
                            "UM_Key_IsLike" to if (is_praised is Int && is_praised == 0) "取消点赞" else "已点赞",
                            "UM_Key_ContentName" to wrokName,
                            "UM_Key_ContentID" to jsonViewData.getString("mask_id"),
                            "UM_Key_ContentType" to WorksType.valueOf(jsonViewData.getIntValue("works_type")).nameInHans(),
                            "UM_Key_PublisherID" to publisherId
                        )
                        UmengTracker.track("UM_Event_ContentLike", map)
                    }

                    override fun onFailure(errorCode: Int) {
                        super.onFailure(errorCode)
                        jsonViewData["is_praised"] = 0
                        jsonViewData["praise_count"] = jsonViewData.getIntValue("praise_count") - 1
                        adapterModel.resetItem(jsonViewData)
                    }

                    override fun onException(e: Throwable) {
                        super.onException(e)
                        jsonViewData["is_praised"] = 0
                        jsonViewData["praise_count"] = jsonViewData.getIntValue("praise_count") - 1
                        adapterModel.resetItem(jsonViewData)
                    }
                })
            } else {
                val jsonObject = JSONObject()
                jsonObject["article_id"] = jsonViewData.getString("mask_id")
                sourceMap?.let { jsonObject.putAll(sourceMap) }
                homeService.praiseArticle(jsonObject).safeSubscribe(object : ActionHandler(this@BaseFeedModel) {
                    override fun onSuccess(t: JSONObject) {
                        super.onSuccess(t)
                        onSuccess?.invoke(true)
                        val is_praised = jsonViewData["is_praised"]
                        val wrokName = jsonViewData.getJSONObject("share")?.getString("title") ?: ""
                        val publisherId = jsonViewData.getJSONObject("author")?.getString("id") ?: ""
                        val map = mapOf(
                            "UM_Key_PraiseGrade" to "一级点赞",
                            "UM_Key_IsLike" to if (is_praised is Int && is_praised == 0) "取消点赞" else "已点赞",
                            "UM_Key_ContentName" to wrokName,
                            "UM_Key_ContentID" to jsonViewData.getString("mask_id"),
                            "UM_Key_ContentType" to WorksType.valueOf(jsonViewData.getIntValue("works_type")).nameInHans(),
                            "UM_Key_PublisherID" to publisherId
                        )
                        UmengTracker.track("UM_Event_ContentLike", map)
                    }

                    override fun onFailure(errorCode: Int) {
                        super.onFailure(errorCode)
                        jsonViewData["is_praised"] = 0
                        jsonViewData["praise_count"] = jsonViewData.getIntValue("praise_count") - 1
                        adapterModel.resetItem(jsonViewData)
                    }

                    override fun onException(e: Throwable) {
                        super.onException(e)
                        jsonViewData["is_praised"] = 0
                        jsonViewData["praise_count"] = jsonViewData.getIntValue("praise_count") - 1
                        adapterModel.resetItem(jsonViewData)
                    }
                })
            }
        }
    }

    /**
     * Keeps the two-argument call form and passes no success callback.
     */
    open fun doPraise(jsonViewData: JSONObject, sourceMap: Map<String, String>? = null) {
        doPraise(jsonViewData, sourceMap, null)
    }

    /**
     * Drops the item from the list at once and, when jsonData is given, reports it through unlike;
     * with a null jsonData only the local removal happens. Both failure callbacks are overridden
     * without calling super and never restore the item, so the removal stands whatever the server
     * answers; onSuccess keeps ActionHandler's default.
     */
    open fun doUnlike(jsonData: JSONObject?, jsonViewData: JSONObject) {
        adapterModel.removeItem(jsonViewData)
        jsonData?.let {
            homeService.unlike(jsonData).safeSubscribe(object : ActionHandler(this@BaseFeedModel){
                override fun onFailure(errorCode: Int) {
                }

                override fun onException(e: Throwable) {
                }
            })
        }
    }

}
