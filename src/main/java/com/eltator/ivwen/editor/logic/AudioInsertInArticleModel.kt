/*
 * Backs the screen that puts a recorded audio file into a new draft article. It gathers the
 * articles the user can pick from, and createDraftArticle builds a draft whose content holds the
 * recording's local path and duration. Callers set fileName, mediaPlayerDuration and sharePath
 * before calling createDraftArticle, and each outcome is sent as an event string.
 */
package com.eltator.ivwen.editor.logic

import com.alibaba.android.arouter.utils.TextUtils
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.foundation.enums.WorksType
import com.eltator.ivwen.mpcommon.bean.db.MeipianArticle
import com.eltator.ivwen.mpworks.MPWorksPublishService
import com.eltator.ivwen.service.ActionService
import com.eltator.ivwen.service.MeipianArticleService
import com.umeng.apm.monitor.ArticleDao
import com.umeng.apm.monitor.EventTracker
import com.umeng.apm.monitor.notifyEvent

class AudioInsertInArticleModel : EditorAbstractViewModel() {
    private var articleService: MeipianArticleService = MeipianArticleService()

    var fileName = "" // 录音的音频本地文件地址

    /**
     * Recording length, copied into the draft's audio_duration field.
     */
    var mediaPlayerDuration = 0

    var sharePath: String = ""

    var allArticles:MutableList<MeipianArticle> = mutableListOf()  //所有文章，普通文章和本地文章

    fun getNormalArticles(): MutableList<MeipianArticle>{
        val list =  ArticleDao().all
        val list2 = mutableListOf<MeipianArticle>()
        // 排除正在发布中的文章
        list.forEach {
            // Articles that MPWorksPublishService reports as queued for publishing under their id
            // are left out of the list.
            if (!MPWorksPublishService.hasWorksInPublishTaskById(it.id, WorksType.Article.value())){
                list2.add(it)
            }
        }
        return list2
    }

    fun getLocalArticles(): MutableList<MeipianArticle>{
        return ActionService.localArticles
    }

    fun getAllDisplayArticles(){
        // allArticles is appended to and never cleared here, so a second call adds the same
        // articles again; the nodata event fires only when both sources were empty.
        allArticles.addAll(getNormalArticles())
        allArticles.addAll(getLocalArticles())
        if(allArticles.isEmpty()){
            notifyEvent("audio:insert:load:article:success:nodata")
        }else{
            notifyEvent("audio:insert:load:article:success")
        }
    }

    fun loginSuccessListener() {
        notifyEvent("audio:insert:login:success")
    }
    fun createDraftArticle(){
        EventTracker.getInstance().trackViewClick("sound_share", "create_click")
        // Without a recorded file, no article is created and the failure event carries 0 instead
        // of an article id.
        if(!TextUtils.isEmpty(fileName)){
            var article = articleService.createArticle(0, "", 0, "")
            var param = JSONObject()
            param.put("type", 8)
            param.put("audio_url","")
            param.put("audio_duration",mediaPlayerDuration)
            param.put("text", "")
            param.put("audio_localpath",fileName)
            param.put("fileName", if(!TextUtils.isEmpty(sharePath)) sharePath else "")
            articleService.saveArticleContent(article,param, 0)
            notifyPropertyChanged("audio:insert:success",article.id)
        }else{
            notifyPropertyChanged("audio:insert:failed", 0)
        }

    }
}
