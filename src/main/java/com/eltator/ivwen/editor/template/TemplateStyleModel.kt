/*
 * Holds the editor's template style options in one JSONObject. load reads the config items off the
 * main thread, from stored text or a raw resource, and keeps them under STYLE_INFO. setOptions
 * then builds the list shown to the user under DISPLAY_STYLE_INFO from a template's JSON,
 * rewriting current_item and origin_config_item on the shared STYLE_INFO entries as indexes into
 * filtered option lists. textPos reads the chosen text direction back from the display list, and
 * tryUse only forwards an event. STYLE_INFO is written only by load's handler, so setOptions
 * should follow it.
 */
package com.eltator.ivwen.editor.template

import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.IoUtils
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.app.RxViewModel
import com.eltator.ivwen.editor.EditorScope
import com.eltator.ivwen.editor.R
import com.umeng.apm.monitor.AppExecutors
import com.umeng.apm.monitor.FileDownloadService
import com.umeng.apm.monitor.a
import com.umeng.apm.monitor.AppLog
import com.umeng.apm.monitor.ConfigStore
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.Observable
import javax.inject.Inject

@EditorScope
class TemplateStyleModel @Inject constructor(val appExecutors: AppExecutors, val rawHttpService: FileDownloadService) : RxViewModel() {
    /**
     * Single store for both lists; the init block below relies on this being set first, since
     * Kotlin runs initialisers in declaration order.
     */
    val data: JSONObject = JSONObject()

    /**
     * Raw JSON text of the official template, parsed afresh on each setOptions call; when empty,
     * no origin lookup happens and origin_config_item stays at default_item.
     */
    var offcialTemplateAll: String = ""

    companion object {
        const val STYLE_INFO = "template_styles"
        const val DISPLAY_STYLE_INFO = "display_template_styles"
        const val EVENT = "TemplateStyleModel:event:"
        const val EVENT_LOAD = EVENT + "load"
        const val EVENT_TRY_USE = EVENT + "try:use"

    }

    init {
        // Seeding an empty array gives displayTemplateStyles a list to clear and fill before
        // setOptions first runs.
        data[DISPLAY_STYLE_INFO] = JSONArray()
    }

    val templateStyles: JSONArray
        get() = data.a(STYLE_INFO, true, JSONArray())


    val displayTemplateStyles
        get() = data.getJSONArray(DISPLAY_STYLE_INFO)

    /**
     * Falls back to 2 when no text_direction entry exists, and also when any lookup throws, such
     * as a null nested object or current_item past the end of options.
     */
    val textPos: Int
        get() {
            var textPos = 2

            try {
                val styles = displayTemplateStyles
                for (item in styles) {
                    val id = (item as JSONObject).getString("key")
                    if (id == "text_direction") {
                        val options = item.getJSONArray("options")
                        val curPos = item.getIntValue("current_item")
                        // current_item indexes the options list stored on the display entry, which
                        // in the first two setOptions branches is the filtered list, not the full
                        // one.
                        textPos =
                            options.getJSONObject(curPos).getJSONObject("data").getJSONObject("text_direction").getIntValue("value")
                        break
                    }
                }
            } catch (e: Exception) {

            }
            return textPos

        }


    /**
     * Rebuilds the display list from scratch on each call; the branch depends on jsonOptions keys,
     * checked in order: bg_img without id, then template_config, then neither.
     */
    fun setOptions(jsonOptions: JSONObject) {
        displayTemplateStyles.clear()
        var officialTemplateJObj: JSONObject? = null
        if (!TextUtils.isEmpty(offcialTemplateAll)) {
            officialTemplateJObj = JSON.parseObject(offcialTemplateAll)
        }
        // This branch shows every style item, whether or not template_config mentions its key.
        if (jsonOptions.containsKey("bg_img") && !jsonOptions.containsKey("id")) {
            for (i in 0 until templateStyles.size) {
                val templateConfig = jsonOptions.getJSONObject("template_config")
                val templateStyleItem = templateStyles.getJSONObject(i)
                val key = templateStyleItem.getString("key")
                // Reset to default_item first, so a style with no matching option keeps its
                // default rather than a value from an earlier call.
                templateStyleItem["current_item"] = templateStyleItem["default_item"]
                templateStyleItem["origin_config_item"] = templateStyleItem["default_item"]
                val opts = templateStyleItem.a("options", true, JSONArray())
                val filterOpts = JSONArray()
                for (optIndex in 0 until opts.size) {
                    val jopt = opts.getJSONObject(optIndex)
                    val visible = jopt.getJSONObject("ui_data").getIntValue("visible")
                    // Keeps options whose visible flag is 0 or has bit 2 set: visible 5 (binary
                    // 101) passes, visible 2 (binary 010) is dropped.
                    if (visible == 0 || visible.shr(2).and(1) == 1) {
                        filterOpts.add(jopt)
                    }
                }
                if (templateConfig != null) {
                    // The first filtered option whose data[key].value equals the config's value
                    // wins, and the stored index is into filterOpts; if the config lacks the key
                    // and an option lacks data for it, both sides are null and that option
                    // matches.
                    for (optIndex in 0 until filterOpts.size) {
                        val jOpt = filterOpts.getJSONObject(optIndex)
                        val value = jOpt?.getJSONObject("data")?.getJSONObject(key)?.getString("value")
                        val jObj = templateConfig.getJSONObject(key)
                        if (value == jObj?.getString("value")) {
                            templateStyleItem["current_item"] = optIndex
                            break
                        }
                    }
                }
                // Same match against the official template's config, giving the index the user
                // started from.
                if (officialTemplateJObj != null) {
                    for (optIndex in 0 until filterOpts.size) {
                        val jOpt = filterOpts.getJSONObject(optIndex)
                        val oriValue = officialTemplateJObj.getJSONObject("template_config")?.getJSONObject(key)?.getString("value")
                        val curValue = jOpt?.getJSONObject("data")?.getJSONObject(key)?.getString("value")
                        if (oriValue == curValue) {
                            templateStyleItem["origin_config_item"] = optIndex
                            break
                        }
                    }
                }
                AppLog.d("tag", "当前的key 是 $key 当前选中是： ${templateStyleItem["current_item"]} 当前默认是： ${templateStyleItem["origin_config_item"]}")
                // Shallow copy of the style item with options swapped for the filtered list, so
                // the full option list in STYLE_INFO stays intact.
                val displayItem = JSONObject()
                displayItem.putAll(templateStyleItem)
                displayItem["current_item"] = templateStyleItem["current_item"]
                displayItem["origin_config_item"] = templateStyleItem["origin_config_item"]
                displayItem["options"] = filterOpts
                displayTemplateStyles.add(displayItem)
            }
        } else if (jsonOptions.containsKey("template_config")) {
            for (i in 0 until templateStyles.size) {
                val templateConfig = jsonOptions.getJSONObject("template_config")
                val templateStyleItem = templateStyles.getJSONObject(i)
                val key = templateStyleItem.getString("key")
                templateStyleItem["current_item"] = templateStyleItem["default_item"]
                templateStyleItem["origin_config_item"] = templateStyleItem["default_item"]
                // Here only styles named in template_config are shown; others are reset but left
                // out of the display list.
                if (templateConfig != null && templateConfig.containsKey(key)) {
                    val opts = templateStyleItem.a("options", true, JSONArray())
                    val filterOpts = JSONArray()
                    for (optIndex in 0 until opts.size) {
                        val jopt = opts.getJSONObject(optIndex)
                        val visible = jopt.getJSONObject("ui_data").getIntValue("visible")
                        // Custom templates test bit 1 instead (visible 2 or 3 passes), while
                        // others accept only exactly 0 or 1, so visible 5 is dropped here.
                        if (jsonOptions.getBooleanValue("is_custom")) {
                            if (visible == 0 || visible.shr(1).and(1) == 1) {
                                filterOpts.add(jopt)
                            }
                        } else {
                            if (visible == 0 || visible == 1) {
                                filterOpts.add(jopt)
                            }
                        }

                    }
                    for (optIndex in 0 until filterOpts.size) {
                        val jOpt = filterOpts.getJSONObject(optIndex)
                        val value = jOpt?.getJSONObject("data")?.getJSONObject(key)?.getString("value")
                        val jObj = templateConfig.getJSONObject(key)
                        if (value == jObj?.getString("value")) {
                            templateStyleItem["current_item"] = optIndex
                            break
                        }
                    }

                    if (officialTemplateJObj != null) {
                        for (optIndex in 0 until filterOpts.size) {
                            val jOpt = filterOpts.getJSONObject(optIndex)
                            val curValue = jOpt?.getJSONObject("data")?.getJSONObject(key)?.getString("value")
                            val oriValue = officialTemplateJObj.getJSONObject("template_config")?.getJSONObject(key)?.getString("value")
                            if (oriValue == curValue) {
                                templateStyleItem["origin_config_item"] = optIndex
                                break
                            }
                        }
                    }

                    AppLog.d("tag", "当前的key 是 $key 当前选中是： ${templateStyleItem["current_item"]} 当前默认是： ${templateStyleItem["origin_config_item"]}")

                    val displayItem = JSONObject()
                    displayItem.putAll(templateStyleItem)
                    displayItem["current_item"] = templateStyleItem["current_item"]
                    displayItem["origin_config_item"] = templateStyleItem["origin_config_item"]
                    displayItem["options"] = filterOpts
                    displayTemplateStyles.add(displayItem)
                }
            }
        } else {
            // With neither key, only the text_direction item is shown, added as the same object
            // with its full options rather than a filtered copy.
            for (i in 0 until templateStyles.size) {
                AppLog.d("tag", "进到这个分支了")
                val templateStyleItem = templateStyles.getJSONObject(i)
                templateStyleItem["current_item"] = templateStyleItem["default_item"]
                templateStyleItem["origin_config_item"] = templateStyleItem["default_item"]
                val key = templateStyleItem.getString("key")
                if (key == "text_direction") {
                    displayTemplateStyles.add(templateStyleItem)
                }
            }
        }

        // Called once the display list is complete, in every branch.
        this.a(EVENT_LOAD)
    }

    /**
     * Builds a response with code 1000 and data parsed from the stored config text, or from the
     * bundled raw resource when that text is empty; parsing runs on the executor's scheduler and
     * delivery on the main thread.
     */
    override fun load() {
        Observable.create<JSONObject> {
            val data = JSONObject()
            val localConfigOptions = ConfigStore.a().o("official_template_config_items.json")
            data["code"] = 1000
            if (!TextUtils.isEmpty(localConfigOptions)) {
                data["data"] = JSON.parseObject(localConfigOptions)
            } else {
                //取资源文件中的json
                data["data"] = JSON.parseObject(IoUtils.readRawResourceAsString(MPApplication.getInstance(), R.raw.official_template_config_items))
            }
            it.onNext(data)
            it.onComplete()
        }
                .subscribeOn(Schedulers.from(appExecutors.c()))
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(object : RxViewModel.ActionHandler(this) {
                    override fun onNext(t: JSONObject) {
                        super.onNext(t)
                        // Replaces STYLE_INFO with data.config_items after super.onNext has run;
                        // this is the only place that writes it.
                        this@TemplateStyleModel.data.put(STYLE_INFO, t.getJSONObject("data").getJSONArray("config_items"))
                    }
                })
    }

    /** The preview's layout panel, once made, loads the style config items. */
    override fun onRendered() {
        super.onRendered()
        load()
    }

    /**
     * Changes no state; only notifies listeners of EVENT_TRY_USE with the given object.
     */
    fun tryUse(jsonObject: JSONObject) {
        this.notifyPropertyChanged(EVENT_TRY_USE, jsonObject)
    }
}
