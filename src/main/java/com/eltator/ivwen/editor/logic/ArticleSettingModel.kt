/*
 * Holds the editable settings of one article for a settings screen. load() copies the article's
 * stored switches, privacy and container into fields, may fetch fresh details and the
 * original-status record from the server, and reports each stage through notifyChanged keys. The
 * screen edits the fields, then updateArticleSettingConfirm or updateArticleSetting writes them
 * back onto mArticle and builds a JSON request. That request is either saved locally (after
 * publishing) or posted to the server, with codes 9003 or 9004 keeping it in a cache field.
 * mArticle must be assigned before load() or any update is called.
 */
package com.eltator.ivwen.editor.logic

import android.text.TextUtils
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.editor.info.ArticleInfo
import com.eltator.ivwen.editor.ArticleRequest
import com.eltator.ivwen.foundation.enums.Privacy
import com.eltator.ivwen.foundation.enums.WorksType
import com.eltator.ivwen.mpcommon.bean.db.MeipianArticle
import com.eltator.ivwen.mpcommon.bean.db.TrialPricing
import com.eltator.ivwen.mptools.EncryptUtils
import com.eltator.ivwen.service.ContainerService
import com.eltator.ivwen.service.MeipianArticleService
import com.eltator.mpfoundation.net.ApiResultTransformer
import com.eltator.mpfoundation.net.MPApiThrowable
import com.umeng.apm.monitor.AccountPrefs
import com.umeng.apm.monitor.AccountSpUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import com.umeng.apm.monitor.AppLogger
import com.umeng.apm.monitor.ArticleApiService
import com.umeng.apm.monitor.ArticleDao
import com.umeng.apm.monitor.CodedEvent
import com.umeng.apm.monitor.ConfigSpUtils
import io.reactivex.schedulers.Schedulers
import com.umeng.apm.monitor.UserPrefs
import com.umeng.apm.monitor.getString
import com.umeng.apm.monitor.notifyChanged
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import org.greenrobot.eventbus.EventBus
import java.util.HashMap

class ArticleSettingModel : EditorAbstractViewModel() {

    /**
     * Only the value "article_publish_setting" makes isPublish() true; any other value, including
     * this default, takes the settings path.
     */
    var from: String = "article_detail_setting"  //默认文章编辑进入
    /**
     * Holds an already encoded password; it is copied into password_v2 only when privacy is
     * ENCRYPT and this is non-empty.
     */
    var mPassword: String = ""
    /**
     * Every method reads this, so it must be set before load(); reading it unset throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mArticle: MeipianArticle
    /**
     * mPrivacy is the privacy chosen on screen, while mPrivacyTemp keeps the loaded value so
     * updateArticleSettingConfirm can compare old against new.
     */
    var mPrivacy : Privacy = Privacy.PUBLIC   //隐私
    var mPrivacyTemp : Privacy = Privacy.PUBLIC   //创建隐私

    var reward = 0
    var isChangeTitle = false
    var commentState = 1
    var mContainerId = 1
    var flowerState = 1
    var reward_tips: String = ""
    /**
     * Stays null until reqArticleOrigin gets a response; a failed request leaves it unchanged.
     */
    var mArticleOriginResp: JSONObject? = null
    var origin_status = -1
    var isFirstIn = true
    /**
     * Set to true once a settings or cover update has been started; nothing in this class resets
     * it.
     */
    var flag = false
    var section: String =""
    var downloadState = 1
    var waterMarkState = 1
    var shareNickState = 1
    var isUpdate = false
    val articleService = MeipianArticleService()
    var growthExt = 0

    var hasCircleContribution = false      //是否捐赠圈子
    var hasExposure = false                //是否有推流

    /**
     * getInfo() is asynchronous, so the download, watermark and nickname values copied below from
     * mArticle can later be overwritten by its callback.
     */
    override fun load() {
        super.load()
        if(!isPublish()){
            getInfo()
        }
        reward_tips = ConfigSpUtils.getInstance().getStringValue("ARTICLE_SETTING_REWARD_POP_TIPS")
        if (TextUtils.isEmpty(reward_tips)) {
            reward_tips = "打赏金额满" + ConfigSpUtils.getInstance().getIntValue("min_withdraw_amount") + "元方可兑换成微信红包，申请后5个工作日内发放完毕。\n\n注意：每次兑换会收取一定额度的手续费。\n\n打赏功能不可用于违法行为，一经发现取消兑换资格。\n\n同意本协议方可启用打赏功能。"
        }
        reward = mArticle.reward_state
        commentState = mArticle.comment_state
        flowerState = mArticle.flower_state
        downloadState = mArticle.enable_download
        // Passes 0 as the server value here; getInfo later passes the server's real value to the
        // same resolver.
        waterMarkState = AccountPrefs.getInstance().resolveArticleLikeState(mArticle.enable_watermark, 0)
        shareNickState = AccountPrefs.getInstance().resolveAppendNicknameState(mArticle.share_with_nickname, 0)
        origin_status = mArticle.originState
        mPrivacy = Privacy.valueOf(mArticle.privacy)
        mPrivacyTemp = Privacy.valueOf(mArticle.privacy)
        mContainerId = mArticle.container_id
        mPassword = mArticle.password_v2
        if(isPublish()){
            val jsonObject = JSONObject()
            jsonObject.put("from","success_page")
            section = jsonObject.toJSONString()
        }else{
            val jsonObject = JSONObject()
            jsonObject.put("from","settings_page")
            section = jsonObject.toJSONString()
        }
        // Sent before the password fallback below, so observers see the state before any generated
        // password is saved.
        notifyChanged("article:setting:load:success")

        //如果有设置密码，但是没有设置密码强度的情况，这里生成
        if (mPrivacyTemp == Privacy.ENCRYPT && TextUtils.isEmpty(mPassword)) {
            // Six random digits are encoded and then saved through updateArticleSetting, which on
            // the settings path also sends them to the server.
            val randomDigits: String = EncryptUtils.genRandomNumbers(6)
            mPassword = MeipianArticleService.encodePassword(randomDigits)
            updateArticleSetting(mArticle)
        }
        reqArticleOrigin()
        // The article password is kept out of the log
        val articleLog = JSONObject.parseObject(JSONObject.toJSONString(mArticle))
        articleLog.remove("password_v2")
        AppLogger.logChunkedStatic("meipian:article:edit:content:setting", articleLog.toJSONString())
    }

    /**
     * 获取文章详情
     */
    fun getInfo() {
        ArticleRequest.getInstance().requestArticleInfo(mArticle.server_id, HashMap<String, String>().apply {
            put("__path__", "article_settings")
        }, object : ArticleRequest.ArticleInfoCallback {
            // Errors are ignored, so the fields keep the values load() copied from the local
            // article.
            override fun onError(errCode: Int) {

            }

            override fun onArticleInfo(info: ArticleInfo) {
                mArticle.enable_download = info.enableDownload
                downloadState = info.enableDownload
                mArticle.enable_watermark = AccountPrefs.getInstance().resolveArticleLikeState(mArticle.enable_watermark, info.enableWatermark)
                waterMarkState = mArticle.enable_watermark
                mArticle.share_with_nickname = AccountPrefs.getInstance().resolveAppendNicknameState(mArticle.share_with_nickname, info.shareWithNickname)
                shareNickState = mArticle.share_with_nickname
                growthExt = info.growthExt
                // An existing collection is replaced only when the server sends a non-empty one.
                info.collection?.let {
                    if (!it.isEmpty()) {
                        mArticle.collection = it.toJSONString()
                    }
                }
                info.payment?.let {
                    // Only amount and trial_section are kept; fastjson's getIntValue yields 0 for
                    // a missing key.
                    val trialPricing = TrialPricing()
                    trialPricing.amount = it.getIntValue("amount")
                    trialPricing.trial_section = it.getIntValue("trial_section")
                    mArticle.payment = JSONObject.toJSONString(trialPricing)
                }
                // Any non-zero server value counts as true.
                hasCircleContribution = info.hasCircleContribution != 0
                hasExposure = info.hasExposure != 0
                this@ArticleSettingModel.notifyChanged("article:info:load:success")
            }
        })
    }

    /**
     * 是否是发表后进入 文章设置
     */
    fun isPublish(): Boolean {
        return TextUtils.equals(from, "article_publish_setting")
    }

    /**
     * 请求文章文章原创状态
     */
    private fun reqArticleOrigin() {
        MPApplication.getInstance().appComponent().api().a(ArticleApiService::class.java).getArticleOrigin(JSONObject().apply {
            // A missing server_id is sent as an empty article_id.
            put("article_id", mArticle.server_id ?: "")
        }).subscribeOn(Schedulers.from(MPApplication.instance.executor())).observeOn(AndroidSchedulers.mainThread()).compose(ApiResultTransformer(true)).subscribe(object : Observer<JSONObject> {
            override fun onComplete() {
            }

            override fun onSubscribe(d: Disposable) {
            }

            // Observed on the main thread, so the UI can read mArticleOriginResp straight from
            // this notification.
            override fun onNext(articleOriginResp: JSONObject) {
                mArticleOriginResp = articleOriginResp
                //刷新ui
                this@ArticleSettingModel.notifyChanged("article:setting:origin:update")
            }

            override fun onError(e: Throwable) {
            }
        })
    }

    /**
     * 更新数据:发布
     */
    fun updateArticleSettingConfirm(){
        //更新文章的圈子
        ContainerService.isInContainer(mArticle.server_id, WorksType.Article,1)
        // The first check uses container 1, the second the article's current container.
        ContainerService.isInContainer(mArticle.server_id, WorksType.Article,mArticle.container_id)


        //如果是公开文章 / 并且推流状态 / 变为 非公开，
        if(mPrivacyTemp == Privacy.PUBLIC && mArticle.has_exposure != 0 && mPrivacy != Privacy.PUBLIC){
            //弹窗取消推流
            notifyChanged("article:setting:confirm:01")
            return
        }

        updateArticleSetting(mArticle)
    }

    /**
     * 更新数据:设置
     */
    fun updateArticleSetting(article: MeipianArticle) {
        val containerHas = ContainerService.isInContainer(article.server_id, WorksType.Article, article.container_id)
        // When the chosen container differs, the article is taken out of its old one (unless that
        // id is 1 or it is not listed there) before the new id is stored.
        if (mContainerId != mArticle.container_id) {
            if (containerHas) {
                if (mArticle.container_id != 1) {
                    ContainerService.removeFromContainer(mArticle.server_id, WorksType.Article, mArticle.container_id)
                }
            }
            mArticle.container_id = mContainerId
        }
        mArticle.comment_state = commentState
        mArticle.privacy = mPrivacy.value()
        if (mPrivacy == Privacy.ENCRYPT && !TextUtils.isEmpty(mPassword)) {
            mArticle.password_v2 = mPassword
        }
        mArticle.reward_state = reward
        mArticle.flower_state = flowerState
        // A category of 0 is replaced with 99; any other value is kept.
        mArticle.category_id = if (mArticle.category_id == 0) 99 else mArticle.category_id
        mArticle.originState = origin_status
        mArticle.enable_download = downloadState
        mArticle.enable_watermark = waterMarkState
        mArticle.share_with_nickname = shareNickState
        UserPrefs.getInstance().saveInt(UserPrefs.PrefKeys.ARTICLE_REWARD, mArticle.reward_state)
        AccountPrefs.getInstance().setEnableReward(mArticle.reward_state == 1)

        //如果是 非公开，把推流状态取消掉
        if(mArticle.has_exposure != 0 && mPrivacy != Privacy.PUBLIC){
            mArticle.has_exposure = 0
        }

        val json = JSONObject()
        json["article_id"] = mArticle.server_id
        json["has_reward"] = mArticle.reward_state
        json["privacy"] = mArticle.privacy
        // Only the first matching branch is used: ENCRYPT sends the password, PAID sends the
        // payment; the PAID check reads the passed-in article, not mArticle.
        when {
            mArticle.privacy == Privacy.ENCRYPT.value() && !TextUtils.isEmpty(mArticle.password_v2) -> {
                json["password_v2"] = mArticle.password_v2
            }
            Privacy.valueOf(article.privacy) == Privacy.PAID && !TextUtils.isEmpty(article.payment) -> {
                json["payment"] = JSONObject.parseObject(article.payment)
            }
        }
        json["enable_comment"] = mArticle.comment_state
        json["container_id"] = mArticle.container_id
        json["origin_status"] = mArticle.originState
        json["gift_switch"] = mArticle.flower_state
        json["enable_download"] = mArticle.enable_download
        json["enable_watermark"] = mArticle.enable_watermark
        json["share_with_nickname"] = mArticle.share_with_nickname
        // The cache is cleared before sending; only the error path below may fill it again.
        mArticle.setting_cache = ""
        flag = true

        // An empty server_id marks a draft, whose watermark and nickname choices are stored as
        // account defaults.
        if (TextUtils.isEmpty(article.server_id)) {
            //草稿
            AccountPrefs.getInstance().setArticleLikeState(mArticle.enable_watermark)
            AccountPrefs.getInstance().setAppendNicknameState(mArticle.share_with_nickname)
        }
        AccountPrefs.getInstance().setFlowerState(mArticle.flower_state)
        // After publishing, the changes are only written to the local database and no request is
        // sent, so the JSON built above goes unused here.
        if (isPublish()) {
            mArticle.setting_cache = ""
            ArticleDao().update(mArticle)
            ContainerService.refresh()
            EventBus.getDefault().post(CodedEvent<Any>(1001))
            return
        }
        // The request runs on the IO scheduler and its result is handled on the main thread.
        MPApplication.getInstance().appComponent().api().a(ArticleApiService::class.java).updateSetting(json).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(ApiResultTransformer(false)).subscribe(object : Observer<JSONObject> {
            override fun onComplete() {
                // do nothing
            }

            override fun onSubscribe(d: Disposable) {
                // do nothing
            }

            // On success the cache stays empty and the article is saved locally with the new
            // settings.
            override fun onNext(meipianObject: JSONObject) {
                mArticle.setting_cache = ""
                MeipianArticleService().updateArticle(mArticle)
                ContainerService.refresh()
                EventBus.getDefault().post(CodedEvent<Any>(1001))
            }

            override fun onError(e: Throwable) {
                // Codes 9003 and 9004 keep the request JSON in setting_cache; other API errors
                // clear it, and other throwables leave it as cleared above.
                if (e is MPApiThrowable) {
                    if (e.errorCode == 9003 || e.errorCode == 9004) {
                        article.setting_cache = json.toJSONString()
                    } else {
                        article.setting_cache = ""
                    }
                }
                // Whatever the error, the cache is saved, containers are refreshed and event 1001
                // is posted, just as on success.
                MeipianArticleService().updateSettingCache(article)
                ContainerService.refresh()
                EventBus.getDefault().post(CodedEvent<Any>(1001))
            }
        })
    }

    /**
     * 更新专题信息
     */
    fun updateContainerMessage(containerId: Int) {
        // Stores the new container and then runs the same confirm path as the save button, which
        // can stop at the exposure prompt.
        mContainerId = containerId
        notifyChanged("article:setting:update:data")
        updateArticleSettingConfirm()
    }

    /**
     * 更新封面信息
     */
    fun updateCoverMessage(crop: String, cover: String) {
        // Empty crop or cover arguments keep the article's existing values; only a new cover
        // triggers the cover notification.
        if (!TextUtils.isEmpty(crop)) {
            mArticle.cover_crop = crop
        }
        if (!TextUtils.isEmpty(cover)) {
            mArticle.cover_img_url = cover
            notifyChanged("article:setting:update:cover")
            flag = true
        }
        // The cover is marked as user-selected even when both arguments were empty.
        mArticle.coverImgIsSelcetByUser = 1
        val json = JSONObject()
        json["article_id"] = mArticle.server_id
        json["title"] = mArticle.title
        json["cover_img_url"] = mArticle.cover_img_url
        json["rich_text_title"] = mArticle.rich_text_title
        // The crop is left out when empty or when it equals either of these two fixed strings.
        if (!TextUtils.isEmpty(mArticle.cover_crop) &&
                !TextUtils.equals(mArticle.cover_crop, "0.0x0.0a0.0a0.0") &&
                !TextUtils.equals(mArticle.cover_crop, "0.0x0.0aNaNaNaN")) {
            json["cover_crop"] = mArticle.cover_crop
        }
        // Both subscribe and observe use the IO scheduler, so these callbacks run off the main
        // thread and send no notifyChanged.
        MPApplication.getInstance().appComponent().api().a(ArticleApiService::class.java).updateCover(json).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).compose(ApiResultTransformer(false)).subscribe({ meipianObject: JSONObject ->
            val data = meipianObject.getJSONObject("data")
            data?.run {
                // The server's title replaces the local one only when it is non-empty.
                val title = getString("title", true)
                if (!TextUtils.isEmpty(title)) {
                    mArticle.title = title
                }
            }
            mArticle.cover_cache = ""
            MeipianArticleService().updateArticle(mArticle)
            ContainerService.refresh()
            EventBus.getDefault().post(CodedEvent<Any>(1001))
        }, { throwable ->
            if (throwable is MPApiThrowable) {
                // Same rule as the settings request: codes 9003 and 9004 keep the JSON in
                // cover_cache, other API errors clear it.
                if (throwable.errorCode == 9003 || throwable.errorCode == 9004) {
                    mArticle.cover_cache = json.toJSONString()
                } else {
                    mArticle.cover_cache = ""
                }
            }
            MeipianArticleService().updateCoverCache(mArticle)
            ContainerService.refresh()
            EventBus.getDefault().post(CodedEvent<Any>(1001))
        }, {
        }, {
        })
    }
}
