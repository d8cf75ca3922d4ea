/*
 * Holds the template config alongside ratios, updater and linearView; invoking it with the loaded
 * bitmaps posts a SpacedPuzzleRunnable that reads all four back through this object.
 */
package com.eltator.ivwen.editor.ui

import android.graphics.Bitmap
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.editor.puzzle.LinearView

/**
 * 加载完毕所有图片后回调，将图片拼到画图控件上
 * @param config Puzzle模板配置
 * @param ratios Puzzle布局参数
 * @param updater Puzzle更新器
 * @param linearView 画图控件
 */
class JsonPuzzleCallback(
        val config: JSONObject,
        val ratios: JSONArray,
        val updater: PuzzleRatioUpdater,
        val linearView: LinearView) : (ArrayList<Bitmap>) -> Unit {

    override fun invoke(list: ArrayList<Bitmap>) {
        this.onRatioBitmapsReady(list)
    }

    fun onRatioBitmapsReady(list: ArrayList<Bitmap>) {
        // The runnable keeps a reference to this callback instead of copying its fields, and runs
        // on the view's UI thread.
        linearView.post(SpacedPuzzleRunnable(this, list))
    }
}
