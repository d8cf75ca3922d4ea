package com.eltator.ivwen.mpworks

import android.text.TextUtils
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.mpcommon.bean.db.MeipianArticle
import com.eltator.ivwen.mptools.CryptoUtils
import com.eltator.ivwen.mptools.FileUtils
import com.eltator.ivwen.service.ArticleService

/**
 * What the publisher does to an article's picture sections between the steps of a publish:
 * a compressed picture replaces its original local path, an uploaded one its compressed path.
 * A section's local picture is its img_localpath (where the editor keeps a picked photo), else
 * its img_url.
 */

/**
 * Points the sections whose picture is result's "org_path" at its compressed "path" (and marks
 * them original-size when the result says "is_origin"); save writes the article back.
 */
fun ArticleService.applyCompressResult(article: MeipianArticle?, result: JSONObject, save: Boolean = true) {
    if (article == null) return
    val orgPath = result.getString("org_path") ?: return
    val path = result.getString("path")
    if (TextUtils.isEmpty(path)) return
    var changed = false
    for (section in article.sections) {
        if (TextUtils.equals(ArticleService.getImagePath(section).removePrefix("file://"), orgPath.removePrefix("file://"))) {
            if (TextUtils.isEmpty(section.img_localpath)) section.img_url = path else section.img_localpath = path
            if (result.getBooleanValue("is_origin")) section.is_origin = 1
            changed = true
        }
    }
    if (changed && save) saveArticle(article)
}

/**
 * Points the sections whose local picture has the uploaded file's name at url, and the audio
 * sections whose upload key (md5 of audio_md5, else of the audio's name) it is; save writes the
 * article back.
 */
fun ArticleService.applyUploadedUrl(article: MeipianArticle?, url: String, save: Boolean = true) {
    if (article == null) return
    val name = FileUtils.getFileNameWithoutExtension(url)
    var changed = false
    for ((i, section) in article.sections.withIndex()) {
        val local = ArticleService.getImagePath(section)
        if (!TextUtils.isEmpty(local) && !local.startsWith("http")
            && TextUtils.equals(FileUtils.getFileNameWithoutExtension(local), name)) {
            section.img_url = url
            section.img_localpath = ""
            changed = true
        } else if (!TextUtils.isEmpty(section.audio_localpath) && TextUtils.equals(name,
                CryptoUtils.md5(if (!TextUtils.isEmpty(section.audio_md5)) section.audio_md5 else getAudioName(article, i)))) {
            section.audio_url = url
            changed = true
        }
    }
    if (changed && save) saveArticle(article)
}
