/*
 * Routes property-change events from the preview's models to ArticlePreviewActivity by matching
 * the property name. Most display and error events are wrapped in small task objects that get this
 * listener or the sender and are posted to the UI thread. The VIP template error goes through the
 * activity's delayed runnable instead. The load event is handled inline: it finds the stored style
 * for the article's template and merges the article's template configuration into it. It then
 * pushes the result into the style model, or falls back to the default template when nothing
 * matches.
 */
package com.eltator.ivwen.editor

import com.alibaba.fastjson.JSONObject
import com.eltator.mpfoundation.net.ErrorToast
import com.eltator.mpui.meipianDialog.VipDialogs
import com.umeng.apm.monitor.Observable

internal class PropertyListener(private val activity: ArticlePreviewActivity) : Observable.OnPropertyChangedListener {
    override fun onPropertyChanged(sender: Any?, propertyName: String?) {
        // A null name is dropped; a name that matches no branch falls through the when with no
        // effect.
        if (propertyName == null) {
            return
        }
        // The load, VIP tips and finish branches run on the calling thread; the others hand their
        // work to the UI thread.
        when (propertyName) {
            "ThemeModel:event:displayArticleTemplate" ->
                activity.runOnUiThread(DisplayTemplateTask(this))

            "ThemeModel:event:displayArticleTemplateStyle" ->
                activity.runOnUiThread(DisplayTemplateStyleTask(this))

            "ArticlePreviewActivity:event:error:viptemplate" ->
                ArticlePreviewActivity.setDelayRunnable(activity, VipTemplateErrorTask(this))

            "ThemeModel:event:typeset:vip_tips" ->
                VipDialogs.showMemberDescriptionDialog(activity, "advanced_typesetting")

            "ArticlePreviewActivity:event:error:usertemplate" ->
                activity.runOnUiThread(UserTemplateErrorTask(sender))

            "ArticlePreviewActivity:event:error:usertemplateconfig" ->
                activity.runOnUiThread(UserTemplateConfigErrorTask(this, sender))

            "ThemeModel:event:load" -> {
                // Pending data takes priority: it replaces the style options and is cleared only
                // after it has been applied.
                if (activity.themeModel.needsReload()) {
                    // The non-null assertion assumes pending data exists whenever needsReload is
                    // true.
                    activity.styleModel.setOptions(activity.themeModel.getPendingData()!!)
                    activity.themeModel.clearPendingData()
                } else {
                    val selectTemplate = activity.themeModel.currentTemplate
                    if (selectTemplate != null) {
                        val selectTemplateId = activity.themeModel.currentTemplate?.getString("id")
                        // Styles are looked up under templates by the current template's id;
                        // without such an entry, the template's registered loader is asked
                        // instead.
                        if (activity.themeModel.data.getJSONObject("templates").containsKey(selectTemplateId)) {
                            var selectStyle: JSONObject? = null
                            val styles = activity.themeModel.data.getJSONObject("templates").getJSONArray(selectTemplateId)
                            // The first match ends the search: when vipTemplateId is positive,
                            // only custom styles with that id match; otherwise only non-custom
                            // styles with templateId match.
                            for (t in 0 until styles.size) {
                                val style = styles.getJSONObject(t)
                                // Serialized before any merge below, so applyThemeConfig receives
                                // the style as stored, not the merged copy.
                                val json = style.toJSONString()
                                val isCustom = style.getBooleanValue("is_custom")
                                // 判断是否VIP模板
                                if (activity.themeModel.vipTemplateId > 0) {
                                    // 判断当前是否是选中的VIP模板
                                    if (isCustom && style.getIntValue("id") == activity.themeModel.vipTemplateId) {
                                        // 检测是否具有模板参数配置，若有，执行覆盖操作
                                        if (activity.themeModel.data.containsKey("article_template_config")) {
                                            // putAll overwrites keys already in the style, so the
                                            // article's own template config wins over the stored
                                            // VIP style.
                                            style.putAll(activity.themeModel.data.getJSONObject("article_template_config"))
                                        }
                                        // 配置模板主题
                                        var templateId = activity.themeModel.currentTemplate?.getString("id")!!
                                        val id = style.getIntValue("id")
                                        ArticlePreviewActivity.applyThemeConfig(activity, templateId, id, json)
                                        activity.styleModel.setOptions(style)
                                        selectStyle = style
                                        break
                                    }
                                } else {
                                    // 判断当前是否是选中的非VIP模板
                                    if (!isCustom && style.getIntValue("id") == activity.themeModel.templateId) {
                                        // 配置模板主题
                                        val templateId = activity.themeModel.currentTemplate?.getString("id")!!
                                        val id = style.getIntValue("id")
                                        ArticlePreviewActivity.applyThemeConfig(activity, templateId, id, json)
                                        // If the style has its own template_config, the new and
                                        // previous configs both go to applyNewTemplateConfig;
                                        // otherwise the article's whole config is merged over the
                                        // style.
                                        if (activity.themeModel.data.containsKey("article_template_config")) {
                                            if (style.containsKey("template_config")) {
                                                //非VIP模板有参数配置信息，覆盖使用
                                                val currTemplateJson = style.getJSONObject("template_config")
                                                val prevTemplateJson = activity.themeModel.data.getJSONObject("article_template_config").getJSONObject("template_config")
                                                ArticlePreviewActivity.applyNewTemplateConfig(activity, currTemplateJson, prevTemplateJson)
                                            } else {
                                                //非VIP模板无模板参数配置信息，直接使用文章的模板参数配置
                                                style.putAll(activity.themeModel.data.getJSONObject("article_template_config"))
                                            }
                                        }

                                        activity.styleModel.setOptions(style)
                                        selectStyle = style
                                        break
                                    }
                                }
                            }

                            // The fallback applies only when an id was set but no style matched.
                            // For example, with templateId 5 and no non-custom style of id 5, the
                            // default template is applied and the current template is cleared. If
                            // both ids are 0 and nothing matched, null is passed to
                            // setSelectedTemplate.
                            if (selectStyle == null && (activity.themeModel.templateId != 0 || activity.themeModel.vipTemplateId != 0)) {
                                val jstring = activity.themeModel.defaultTemplate.toJSONString()
                                ErrorToast.showToastMessage("文章模版已下架，切换至默认模版")
                                activity.styleModel.setOffcialTemplateAll(jstring)
                                activity.styleModel.setOptions(activity.themeModel.defaultTemplate)
                                activity.themeModel.currentTemplate = null
                            } else {
                                activity.themeModel.setSelectedTemplate(selectStyle)
                                activity.callOnClickTheme()
                            }
                        } else {
                            // 如果没有配置数据,则尝试使用加载器进行加载
                            val loader = activity.themeModel.templateCallbacks.get(activity.themeModel.currentTemplate?.getString("id"))
                            // If no loader is registered for the id, nothing is loaded; otherwise
                            // both callbacks receive this listener.
                            loader?.loadTemplate(TemplateLoadSuccess(this), TemplateLoadFailure(this))
                        }
                    } else {
                        activity.themeModel.currentTemplate = null
                    }
                }
            }

            "ThemeModel:event:customTemplate" ->
                activity.runOnUiThread(CustomTemplateTask(this))

            "FontModel:event:displayArticleFont" ->
                activity.runOnUiThread(DisplayFontTask(this))

            "MusicModel:event:displayArticleMusic" ->
                activity.runOnUiThread(DisplayMusicTask(this))


            "FontModel:event:finish" -> {
                activity.callHideActionBar()
            }

        }
    }

}
