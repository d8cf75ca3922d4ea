package com.eltator.ivwen.mpworks

import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.mpcommon.bean.db.MeipianArticle

/**
 * Hears the compression of an article's local pictures: one result per picture (its "path" and
 * sizes), the end with the article, or a failure with its error code (9019).
 */
interface CompressImageListener {
    fun onImageCompressed(result: JSONObject)

    fun onCompressComplete(source: MeipianArticle)

    fun onCompressFailed(errorCode: Int)
}
