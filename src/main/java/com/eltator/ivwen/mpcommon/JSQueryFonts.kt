/*
 * Replies with the font list from ArticleService.getFontConfig(), after adding a "downloaded" flag
 * to each entry that tells whether its file exists locally.
 */
package com.eltator.ivwen.mpcommon

import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.explorer.BaseBridgeService
import com.eltator.ivwen.explorer.BridgeCompatPlugin
import com.eltator.ivwen.explorer.CallBackFunction
import com.eltator.ivwen.mptools.FileUtils
import com.eltator.ivwen.service.ArticleService
import com.umeng.apm.monitor.a
import java.io.File

/**
 * 查询字体列表，并标记每个字体是否已下载
 */
class JSQueryFonts : BaseBridgeService() {
    override fun go(plugin: BridgeCompatPlugin, path: String, params: Map<String, Any>?, callback: CallBackFunction?) {
        // A null config is replaced by an empty JSONObject before the list is read.
        val macros = ArticleService.getFontConfig() ?: JSONObject()
        val fonts = macros.a("font_list", true, JSONArray())
        fonts.forEach {
            // Entries that are not JSONObjects get no flag and are sent back unchanged.
            val font = it as? JSONObject ?: return@forEach
            // The file name is the text after the last slash of font_url, so ".../fonts/kai.ttf"
            // checks for kai.ttf; a missing font_url throws.
            val fontPath = File(FileUtils.getFontFilePath(MPApplication.getInstance().applicationContext, font.getString("font_url").substringAfterLast("/"))).exists()
            font["downloaded"] = fontPath
        }
        callback?.onCallBack(fonts.toJSONString())
    }
}
