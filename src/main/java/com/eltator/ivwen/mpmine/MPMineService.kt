/*
 * Prepares the current user's database and then reconciles a cached editing draft. initAccountDB
 * first binds AppDatabaseHelper to the current user id and creates the article and video DAOs. It
 * then parses the draft JSON cached by ArticleService, but only when no article is current. A
 * non-empty draft can overwrite a valid stored article with the same id. On launch, if the draft
 * and the stored copy have changed within the last day, their id and JSON are recorded through
 * MmkvUtils and the cache is kept; otherwise the cached JSON is cleared.
 */
package com.eltator.ivwen.mpmine

import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.eltator.ivwen.mpcommon.bean.db.MeipianArticle
import com.eltator.ivwen.service.ArticleService
import com.umeng.apm.monitor.AccountPrefs
import com.umeng.apm.monitor.AppDatabaseHelper
import com.umeng.apm.monitor.AppLogger
import com.umeng.apm.monitor.ArticleDao
import com.umeng.apm.monitor.MmkvUtils
import com.umeng.apm.monitor.VideoDao

class MPMineService {

    companion object {

        /**
         * 初始化数据库
         */
        fun initAccountDB(isLaunch: Boolean) {
            try {
                if (!AppDatabaseHelper.isCreated()) {
                    AppDatabaseHelper.switchUser(AccountPrefs.getInstance().userIdOrDefault)
                } else {
                    AppDatabaseHelper.switchUser(AccountPrefs.getInstance().userIdOrDefault)
                }
                // The DAOs are created only after switchUser. Any failure in this block is logged
                // and swallowed, so the draft check below still runs.
                ArticleDao()
                VideoDao()
            } catch (e: Exception) {
                e.printStackTrace()
                AppLogger.logDebug2("storyapp:database:launch:failed", e.message)
            }
            try {
                var articleId = ArticleService.getCurrentArticleId()
                // The cached draft is examined only when the current article id is -1.
                if(articleId == -1) {
                    var articleTempJson = ArticleService.getArticleJson()
                    var articleTemp = JSON.parseObject(articleTempJson, MeipianArticle::class.java)
                    if(articleTemp != null) {
                        AppLogger.logVerbose2("editing_article_temp1", "上次缓存articleTempTemp: $articleTempJson")
                        if (articleTemp.id != ArticleService.getCurrentArticleId()) {
                            var article = ArticleService.findArticleById(articleTemp.id)
                            // The draft overwrites the stored copy only if it is non-empty and a
                            // stored article with its id exists and passes isValidArticle.
                            if (!ArticleService().isArticleEmpty(articleTemp) && article != null && ArticleService().isValidArticle(article)) { // 如果新文章不是空文章并且有效
                                ArticleService().saveArticle(articleTemp)
                            }
                            if(article != null) {
                                // The labelled block matters: return@compare falls through to
                                // clearing the cached JSON, while the plain return further down
                                // leaves initAccountDB entirely.
                                if (isLaunch) run compare@{
                                    var articleTempTemp = MmkvUtils.getString("ARTICLE_EDIT_TEMP_TEMP", "")
                                    var articleJson = JSON.toJSONString(article)
                                    AppLogger.logVerbose2("editing_article_temp", "上次缓存articleTempTemp2: $articleTempTemp")
                                    AppLogger.logVerbose2("editing_article_temp", "上次缓存articleTempTemp3: $articleJson")
                                    //判断草稿是不是在编辑中
                                    if(TextUtils.isEmpty(articleTempJson) || ArticleService.isSameArticle(articleTempTemp!!, articleTemp)) {
                                        // This check is reached only when the draft matches the
                                        // saved snapshot. If the stored article matches too, the
                                        // draft counts as unchanged and the cache is cleared.
                                        if(TextUtils.isEmpty(articleTempJson) || ArticleService.isSameArticle(articleTempTemp!!, article)) {
                                            AppLogger.logVerbose2("editing_article_temp", "一样")
                                            return@compare
                                        }
                                    }
                                    AppLogger.logVerbose2("editing_article_temp", "空")
                                    // 两篇都为空时不处理
                                    if(ArticleService().isArticleEmpty(articleTemp) && ArticleService().isArticleEmpty(article)) {
                                        return@compare
                                    }
                                    AppLogger.logVerbose2("editing_article_temp", "不为空")
                                    AppLogger.logVerbose2("editing_article_temp", "不一样")
                                    //获取上次保存时间
                                    var lastTime = MmkvUtils.getLong("ARTICLE_EDIT_TEMP_TIME", 0)
                                    // lastTime defaults to 0 when nothing was saved, so the gap
                                    // equals the whole epoch time and the draft is treated as
                                    // older than a day.
                                    var nowTime = System.currentTimeMillis()
                                    AppLogger.logVerbose2("editing_article_temp", "lastTime: $lastTime")
                                    AppLogger.logVerbose2("editing_article_temp", "nowTime: $nowTime")
                                    //毫秒一天
                                    AppLogger.logVerbose2("editing_article_temp", "一天: ${24 * 60 * 60 * 1000}")
                                    //具体间隔
                                    AppLogger.logVerbose2("editing_article_temp", "具体时间: ${nowTime - lastTime}")
                                    // The limit is 24 * 60 * 60 * 1000 = 86,400,000 ms. For
                                    // example, a gap of 3,600,000 ms (one hour) keeps the draft,
                                    // while a gap of 90,000,000 ms clears it.
                                    if (nowTime - lastTime < 24 * 60 * 60 * 1000) {
                                        // 小于一天时间
                                        AppLogger.logVerbose2("editing_article_temp", "小于1天")
                                        // 保存这篇草稿id
                                        MmkvUtils.putInt("ARTICLE_EDIT_TEMP_DBID", articleTemp.id)
                                        MmkvUtils.putString("ARTICLE_EDIT_TEMP_TEMP", articleJson)
                                        // This return leaves initAccountDB, so
                                        // setTempArticleJson("") is skipped and the cached draft
                                        // survives this launch.
                                        return
                                    } else {
                                        AppLogger.logVerbose2("editing_article_temp", "大于1天")
                                    }

                                }
                            }
                            //清空缓存
                            ArticleService.setTempArticleJson("")
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
